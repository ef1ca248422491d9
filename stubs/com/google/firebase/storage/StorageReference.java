/*
 * Stand-in for Firebase Storage (no registry here serves Firebase): files kept as bytes in memory.
 * Only the members the app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A path in the store; the root is the empty path. */
public class StorageReference {
    static final String NOT_FOUND = "Object does not exist at location.";
    private static final int CHUNK = 256 * 1024;

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * An empty pathString here returns the same path; Firebase rejects it with
     * IllegalArgumentException.
     */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(part);
        }
        return new StorageReference(storage, joined.toString());
    }

    public String getName() { return path.substring(path.lastIndexOf('/') + 1); }

    public String getPath() { return "/" + path; }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        byte[] bytes;
        synchronized (storage.files) { bytes = storage.files.get(path); }
        // The returned task is already complete and fails with a plain Exception, whereas Firebase
        // fetches over the network and fails with a StorageException.
        if (bytes == null) return Tasks.forException(new Exception(NOT_FOUND));
        if (bytes.length > maxDownloadSizeBytes) {
            return Tasks.forException(new Exception("The object is larger than the maximum allowed size of "
                    + maxDownloadSizeBytes + " bytes."));
        }
        return Tasks.forResult(bytes.clone());
    }

    /** The files directly under this path; deeper ones are not items. */
    public Task<ListResult> listAll() {
        String prefix = path.isEmpty() ? "" : path + "/";
        List<StorageReference> items = new ArrayList<>();
        synchronized (storage.files) {
            for (String key : storage.files.tailMap(prefix).keySet()) {
                if (!key.startsWith(prefix)) break;
                if (key.indexOf('/', prefix.length()) < 0) items.add(new StorageReference(storage, key));
            }
        }
        return Tasks.forResult(new ListResult(items));
    }

    /**
     * Reads the whole file now (a content: URI through the context FirebaseApp keeps, any other
     * through its path); then, on the main thread, reports progress per chunk, stores the bytes and
     * succeeds.
     */
    public UploadTask putFile(Uri uri) {
        final UploadTask task = new UploadTask();
        final List<Long> offsets = new ArrayList<>();
        final byte[] bytes;
        try (InputStream in = "content".equals(uri.getScheme())
                ? FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)
                : new FileInputStream(uri.getPath())) {
            if (in == null) throw new IOException("Cannot open " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[CHUNK];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
                offsets.add((long) out.size());
            }
            bytes = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            // Read errors surface here as the raw IOException or RuntimeException rather than as a
            // Firebase StorageException.
            task.source.setException(e);
            return task;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (long done : offsets) task.progress(new UploadTask.TaskSnapshot(done, bytes.length));
                synchronized (storage.files) { storage.files.put(path, bytes); }
                task.source.setResult(new UploadTask.TaskSnapshot(bytes.length, bytes.length));
            }
        });
        return task;
    }

    public Task<Void> delete() {
        synchronized (storage.files) {
            // This is a plain Exception here, not a StorageException as in Firebase.
            if (storage.files.remove(path) == null) return Tasks.forException(new Exception(NOT_FOUND));
        }
        return Tasks.forResult(null);
    }
}
