/*
 * Stand-in for Firebase Storage (no registry here serves Firebase): files kept as bytes in memory.
 * Only the members the app calls.
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
