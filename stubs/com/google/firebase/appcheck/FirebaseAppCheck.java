/*
 * Stand-in for Firebase App Check (no registry here serves it): it does nothing but let the app's
 * code run.
 */
package com.google.firebase.appcheck;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    private FirebaseAppCheck() {}

    public static FirebaseAppCheck getInstance() { return INSTANCE; }

    /** No token is ever asked for here, so the factory is not used. */
    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {}

    /**
     * The flag is ignored; nothing is refreshed here.
     */
    public void setTokenAutoRefreshEnabled(boolean enabled) {}
}
