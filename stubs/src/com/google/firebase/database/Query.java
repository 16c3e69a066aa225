// Stand-in for Firebase Realtime Database queries: a path, optionally filtered to the children
// whose child orderByChild(key) equals equalTo(value).
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderKey;
    private final String equalValue;

    Query(FirebaseDatabase database, String path, String orderKey, String equalValue) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    /**
     * Unlike Firebase, which sorts by the child's value, matches here come back sorted by key.
     */
    public Query orderByChild(String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, true);
    }

    /** Stops the listener's calls for this query's path. */
    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener);
    }

    DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    Object evaluate() {
        Object value = database.read(path);
        if (orderKey == null || !(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> matches = new TreeMap<>();
        for (Map.Entry<String, Object> child : FirebaseDatabase.castMap(value).entrySet()) {
            // Children without the ordering key are dropped here. Firebase keeps such children and
            // sorts their null value first.
            Object key = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderKey) : null;
            if (key != null && (equalValue == null || equalValue.equals(key))) {
                matches.put(child.getKey(), child.getValue());
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}
