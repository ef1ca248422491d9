/*
 * Stand-in for Firebase Authentication (a sign-in service; no registry here serves it): accounts with
 * e-mail and password kept in memory. Only the members the app calls.
 */
package com.google.firebase.auth;

/** The e-mail and password a user typed, to confirm who they are (see EmailAuthProvider). */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
