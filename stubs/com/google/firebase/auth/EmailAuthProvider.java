/*
 * Stand-in for Firebase Authentication (a sign-in service; no registry here serves it): accounts with
 * e-mail and password kept in memory. Only the members the app calls.
 */
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
