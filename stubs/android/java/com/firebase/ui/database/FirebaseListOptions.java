/*
 * Stand-in for FirebaseUI's firebase-ui-database (com.firebase.ui.database): served, but built on
 * firebase-database, which is not, so it comes with the firebase-database stand-in. Says which
 * query a FirebaseListAdapter shows, as which class, and with which item layout.
 */
package com.firebase.ui.database;

import androidx.annotation.LayoutRes;

import com.google.firebase.database.Query;

public class FirebaseListOptions<T> {

    final Query query;
    final Class<T> modelClass;
    final int layout;

    private FirebaseListOptions(Query query, Class<T> modelClass, int layout) {
        this.query = query;
        this.modelClass = modelClass;
        this.layout = layout;
    }

    public static class Builder<T> {
        private Query query;
        private Class<T> modelClass;
        private int layout;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            this.query = query;
            this.modelClass = modelClass;
            return this;
        }

        public Builder<T> setLayout(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public FirebaseListOptions<T> build() {
            if (query == null || layout == 0) {
                throw new IllegalStateException("Query and layout must be set");
            }
            return new FirebaseListOptions<>(query, modelClass, layout);
        }
    }
}
