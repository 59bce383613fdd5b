/*
 * Stand-in for firebase-database (com.google.firebase.database), which no registry serves. The
 * in-process tree has no server to refuse or lose a write, so no error is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
