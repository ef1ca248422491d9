/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final Object node;

        Result(boolean success, Object node) {
            this.success = success;
            this.node = node;
        }
    }

    public static Result success(MutableData data) { return new Result(true, data.holder[0]); }

    public static Result abort() { return new Result(false, null); }
}
