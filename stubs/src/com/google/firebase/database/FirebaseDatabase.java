// Stand-in for Firebase Realtime Database (a server, not had here): one in-memory JSON tree per
// process. Listeners are called on the main thread after the registering call returns: once with
// the current value, and persistent ones again after each write that changes the value they
// watch, until they are removed. A write's listener events run before its Task or
// CompletionListener completes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Unlike the Firebase client, nothing is sent to a server or saved on disk, so the tree is lost
 * when the process ends.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A copy of the value at path: a String, Boolean, Long or Double, a map, or null. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Sets each child path under path to its value, then tells the listeners once. */
    synchronized void update(String path, Map<String, ?> children, final Runnable onComplete) {
        for (Map.Entry<String, ?> child : children.entrySet()) {
            set(keys(path + "/" + child.getKey()), convert(child.getValue()));
        }
        final List<Registration> changed = new ArrayList<>();
        final List<Object> values = new ArrayList<>();
        for (Registration registration : registrations) {
            Object now = registration.query.evaluate();
            if (!Objects.equals(now, registration.last)) {
                registration.last = now;
                changed.add(registration);
                values.add(now);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < changed.size(); i++) {
                    changed.get(i).deliver(values.get(i));
                }
                onComplete.run();
            }
        });
    }

    private void set(List<String> keys, Object converted) {
        if (keys.isEmpty()) {
            root.clear();
            if (converted instanceof Map) {
                root.putAll(castMap(converted));
            }
        } else {
            TreeMap<String, Object> parent = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                Object next = parent.get(key);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    parent.put(key, next);
                }
                parent = castMap(next);
            }
            String last = keys.get(keys.size() - 1);
            if (converted == null) {
                parent.remove(last);
            } else {
                parent.put(last, converted);
            }
            prune(root);
        }
    }

    synchronized void register(Query query, ValueEventListener listener, boolean once) {
        final Registration registration = new Registration(query, listener);
        registration.last = query.evaluate();
        final Object value = registration.last;
        if (!once) {
            registrations.add(registration);
        }
        post(new Runnable() {
            @Override
            public void run() {
                registration.deliver(value);
            }
        });
    }

    /** Events already on their way to a removed listener are dropped too. */
    synchronized void unregister(String path, ValueEventListener listener) {
        for (Registration registration : registrations) {
            registration.removed |= registration.listener == listener && registration.query.path.equals(path);
        }
        registrations.removeIf(registration -> registration.removed);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Keys are not checked here, while the Firebase client rejects paths that contain '.', '#',
     * '$', '[' or ']'.
     */
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** Strings, booleans and numbers are kept; maps and objects (by public fields) become nodes. */
    private static Object convert(Object value) {
        // Only public fields are read here, while the Firebase client also maps bean getters. A
        // class with only getters is therefore written as nothing, which removes the value.
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return number.doubleValue() == number.longValue() ? (Object) number.longValue() : number.doubleValue();
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), convert(entry.getValue()));
            }
        } else {
            try {
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        putChild(node, field.getName(), convert(field.get(value)));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object child) {
        if (child != null) {
            node.put(key, child);
        }
    }

    /** Removes nodes left empty, as the real database holds no empty nodes. */
    private static boolean prune(TreeMap<String, Object> node) {
        node.values().removeIf(child -> child instanceof TreeMap && prune(castMap(child)));
        return node.isEmpty();
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : castMap(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> castMap(Object node) {
        return (TreeMap<String, Object>) node;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        boolean removed;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver(Object value) {
            if (!removed) {
                listener.onDataChange(new DataSnapshot(query.getRef(), value));
            }
        }
    }
}
