/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Guards root and registrations; a write and the events it raises happen under it. */
    final Object lock = new Object();
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    final List<Runnable> onDisconnect = new ArrayList<>();

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    public DatabaseReference getReference() { return new DatabaseReference(Collections.emptyList()); }

    public DatabaseReference getReference(String path) { return getReference().child(path); }

    /**
     * Does nothing here, and the store serves reads and writes whether or not goOffline was
     * called; in Firebase this reconnects after goOffline.
     */
    public void goOnline() {}

    /** The client leaves: the writes queued by onDisconnect() run, as the server would run them. */
    public void goOffline() {
        List<Runnable> queued;
        synchronized (lock) {
            queued = new ArrayList<>(onDisconnect);
            onDisconnect.clear();
        }
        for (Runnable r : queued) r.run();
    }

    /**
     * Ignored: nothing is kept on disk, unlike Firebase, which when enabled caches synced data and
     * pending writes on disk.
     */
    public void setPersistenceEnabled(boolean enabled) {}

    // ---- the store

    /** A value listener on a query; once = a single read, dropped after it fires. */
    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object lastNode, lastView;
        boolean active = true;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    Object read(List<String> path) {
        synchronized (lock) {
            return node(path);
        }
    }

    /** The node at path; .info/connected is true: this client is always connected to its store. */
    private Object node(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            return Mapper.at(Collections.singletonMap("connected", Boolean.TRUE), path.subList(1, path.size()));
        }
        return Mapper.at(root, path);
    }

    /** Applies each path -> node in order, raises the value events, then completes on the main looper. */
    Task<Void> write(Map<List<String>, Object> nodes, DatabaseReference ref, DatabaseReference.CompletionListener listener) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        synchronized (lock) {
            for (Map.Entry<List<String>, Object> e : nodes.entrySet()) root = Mapper.put(root, e.getKey(), 0, e.getValue());
            for (Registration r : registrations) {
                Object node = node(r.query.path);
                if (r.once || node == r.lastNode) continue;
                r.lastNode = node;
                Object view = r.query.view(node);
                if (Objects.equals(view, r.lastView)) continue;
                r.lastView = view;
                deliver(r, view);
            }
            // The task always succeeds and the listener always gets a null error, while in
            // Firebase a write the server rejects, such as one denied by its rules, fails the task
            // and reaches the listener with an error.
            post(() -> {
                done.setResult(null);
                if (listener != null) listener.onComplete(null, ref);
            });
        }
        return done.getTask();
    }

    void listen(Query query, ValueEventListener listener, boolean once) {
        synchronized (lock) {
            Registration r = new Registration(query, listener, once);
            r.lastNode = node(query.path);
            r.lastView = query.view(r.lastNode);
            registrations.add(r);
            deliver(r, r.lastView);
        }
    }

    void unlisten(Query query, ValueEventListener listener) {
        synchronized (lock) {
            registrations.removeIf(r -> {
                boolean match = r.listener == listener && r.query.path.equals(query.path);
                if (match) r.active = false;
                return match;
            });
        }
    }

    private void deliver(Registration r, Object view) {
        DataSnapshot snapshot = new DataSnapshot(r.query.getRef(), view);
        post(() -> {
            synchronized (lock) {
                if (!r.active) return;
                if (r.once) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
            r.listener.onDataChange(snapshot);
        });
    }

    // ---- push keys: 8 characters of time in milliseconds, then 12 random ones, raised by one within a millisecond

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            for (; i > 0 && lastRandom[i] == 63; i--) lastRandom[i] = 0;
            lastRandom[i]++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now & 63));
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }
}
