/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(Collections.unmodifiableList(path));
    }

    public DatabaseReference child(String path) { return new DatabaseReference(Mapper.concat(this.path, Mapper.split(path))); }

    public OnDisconnect onDisconnect() { return new OnDisconnect(this); }

    public DatabaseReference push() { return child(FirebaseDatabase.pushKey()); }

    public String getKey() { return path.isEmpty() ? null : path.get(path.size() - 1); }

    public DatabaseReference getParent() { return path.isEmpty() ? null : new DatabaseReference(path.subList(0, path.size() - 1)); }

    public DatabaseReference getRoot() { return new DatabaseReference(Collections.emptyList()); }

    public Task<Void> setValue(Object value) { return set(value, null); }

    public void setValue(Object value, CompletionListener listener) { set(value, listener); }

    public Task<Void> updateChildren(Map<String, Object> update) { return update(update, null); }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) { update(update, listener); }

    public Task<Void> removeValue() { return set(null, null); }

    public void removeValue(CompletionListener listener) { set(null, listener); }

    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        FirebaseDatabase.post(() -> {
            Transaction.Result result;
            DatabaseError error = null;
            Object node;
            synchronized (db.lock) {
                MutableData data = new MutableData(new Object[] {db.read(path)}, Collections.emptyList(), getKey());
                try {
                    // The handler runs once, on the value current under the lock, so a transaction
                    // never retries here; Firebase may call doTransaction again when the server's
                    // value differs.
                    result = handler.doTransaction(data);
                } catch (RuntimeException e) {
                    error = new DatabaseError(DatabaseError.USER_CODE_EXCEPTION,
                            "User code called from the Firebase Database runloop threw an exception:\n" + e, null);
                    result = null;
                }
                if (result != null && result.success) db.write(Collections.singletonMap(path, result.node), this, null);
                node = db.read(path);
            }
            boolean committed = result != null && result.success;
            DatabaseError failure = error;
            DataSnapshot snapshot = new DataSnapshot(this, node);
            FirebaseDatabase.post(() -> handler.onComplete(failure, committed, snapshot));
        });
    }

    /**
     * Does nothing here, as every read comes from the in-memory tree; in Firebase it keeps this
     * location's data synced in the local cache.
     */
    public void keepSynced(boolean keepSynced) {}

    @Override
    public DatabaseReference getRef() { return this; }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() { return path.hashCode(); }

    @Override
    public String toString() { return "/" + String.join("/", path); }

    private Task<Void> set(Object value, CompletionListener listener) {
        return FirebaseDatabase.getInstance().write(Collections.singletonMap(path, Mapper.toNode(value)), this, listener);
    }

    private Task<Void> update(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet())
            nodes.put(Mapper.concat(path, Mapper.split(e.getKey())), Mapper.toNode(e.getValue()));
        return FirebaseDatabase.getInstance().write(nodes, this, listener);
    }
}
