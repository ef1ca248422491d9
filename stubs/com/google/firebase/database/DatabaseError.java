/*
 * Stand-in for Firebase Realtime Database (no registry here serves Firebase): an in-memory tree that
 * does the real work for this app. Only the members the app calls.
 */
package com.google.firebase.database;

public class DatabaseError {
    static final int USER_CODE_EXCEPTION = -11;

    private final int code;
    private final String message, details;

    DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details == null ? "" : details;
    }

    public String getMessage() { return message; }

    public String getDetails() { return details; }

    public int getCode() { return code; }

    public DatabaseException toException() { return new DatabaseException("Firebase Database error: " + message); }

    @Override
    public String toString() { return "DatabaseError: " + message; }
}
