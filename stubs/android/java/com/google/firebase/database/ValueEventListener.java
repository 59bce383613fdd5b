/*
 * Stand-in for firebase-database (com.google.firebase.database), which no registry serves: hears a
 * location's value on the main looper (see FirebaseDatabase).
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
