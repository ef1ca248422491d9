/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

/** Writes kept until this client goes offline (FirebaseDatabase.goOffline), then applied. */
public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public void removeValue(DatabaseReference.CompletionListener listener) {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        synchronized (db.lock) {
            db.onDisconnect.add(() -> ref.removeValue());
        }
        // The listener fires as soon as the write is queued, whereas Firebase calls it once the
        // server has accepted the queued operation.
        FirebaseDatabase.post(() -> listener.onComplete(null, ref));
    }
}
