/*
 * Stand-in for FirebaseUI's firebase-ui-database (com.firebase.ui.database): served, but built on
 * firebase-database, which is not, so it comes with the firebase-database stand-in. A ListView
 * adapter over the children of a query: while listening, every change of the query's value (heard
 * on the main looper) becomes the list, each child read as the model class, and each row is the
 * options' layout filled in by populateView.
 */
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    private final FirebaseListOptions<T> options;
    private final List<T> models = new ArrayList<>();

    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            models.clear();
            for (DataSnapshot child : snapshot.getChildren()) {
                models.add(child.getValue(options.modelClass));
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    public FirebaseListAdapter(FirebaseListOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        options.query.addValueEventListener(listener);
    }

    public void stopListening() {
        options.query.removeEventListener(listener);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public T getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(options.layout, viewGroup, false);
        }
        populateView(view, getItem(position), position);
        return view;
    }

    protected abstract void populateView(View v, T model, int position);
}
