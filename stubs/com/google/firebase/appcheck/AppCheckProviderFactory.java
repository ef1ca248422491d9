/*
 * Stand-in for Firebase App Check (no registry here serves it): it does nothing but let the app's
 * code run.
 */
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
