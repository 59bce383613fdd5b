/*
 * Stand-in for firebase-database (com.google.firebase.database), which no registry serves. The data
 * tree lives in this process (one static tree: what one reference writes, another reads), values are
 * kept as Firebase keeps them (maps of String, Long, Double, Boolean), and value listeners hear of
 * each change of their location on the main looper, as the real client raises its events.
 * Tests use the same API as the app; getReference().removeValue() empties the tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree: null when empty, otherwise a TreeMap (keys sort as push ids need). */
    private Object data;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** One listener on one query; a single-value one is never kept in the list. */
    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener);
        if (!single) {
            registrations.add(registration);
        }
        raise(registration, view(query), single);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.query.path.equals(query.path)) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    /** Writes an already converted value (null removes) and tells every listener whose view changed. */
    synchronized void write(List<String> path, Object value) {
        List<Registration> affected = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            if (overlaps(registration.query.path, path)) {
                affected.add(registration);
                before.add(view(registration.query));
            }
        }
        data = put(data, path, 0, value);
        for (int i = 0; i < affected.size(); i++) {
            Object after = view(affected.get(i).query);
            if (!Objects.equals(before.get(i), after)) {
                raise(affected.get(i), after, false);
            }
        }
    }

    private void raise(Registration registration, Object value, boolean single) {
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    /** A copy of what the query sees now: the node at its path, cut to the last N children if limited. */
    private Object view(Query query) {
        Object node = data;
        for (String key : query.path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        Object copy = ValueMapper.copy(node);
        if (query.limitToLast > 0 && copy instanceof TreeMap) {
            TreeMap<String, Object> map = (TreeMap<String, Object>) copy;
            while (map.size() > query.limitToLast) {
                map.pollFirstEntry();
            }
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }
}
