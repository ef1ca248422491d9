/*
 * Stand-in for Firebase start-up (no registry here serves Firebase): nothing to set up, it lets the
 * app's code run. It keeps the application context (Storage reads content: URIs through it).
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private volatile Context applicationContext;

    private FirebaseApp() {}

    /**
     * Every call returns the same instance. It keeps the latest application context (one per process
     * on a device; a new one per test under Robolectric).
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // No options are read, so this always returns the instance, while Firebase gives null when
        // it finds none.
        if (instance == null) instance = new FirebaseApp();
        Context app = context.getApplicationContext();
        instance.applicationContext = app != null ? app : context;
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() { return applicationContext; }
}
