/*
 * Stand-in for Firebase Authentication (a sign-in service; no registry here serves it): accounts with
 * e-mail and password kept in memory. Only the members the app calls.
 */
package com.google.firebase.auth;

public class UserProfileChangeRequest {
    private final String displayName;

    private UserProfileChangeRequest(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }

    public static class Builder {
        private String displayName;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public UserProfileChangeRequest build() { return new UserProfileChangeRequest(displayName); }
    }
}
