// Stand-in for Firebase Realtime Database references: writes go to the in-memory tree of
// FirebaseDatabase, and their Tasks come from the real play-services-tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", FirebaseDatabase.keys(this.path + "/" + path)));
    }

    /** null removes the value. */
    public Task<Void> setValue(Object value) {
        return updateChildren(Collections.singletonMap("", value));
    }

    /** Sets each given child path to its value in one change; other children stay. */
    public Task<Void> updateChildren(Map<String, Object> children) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.update(path, children, new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(final CompletionListener listener) {
        database.update(path, Collections.singletonMap("", null), new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
