/*
 * Stand-in for Firebase Authentication (a sign-in service; no registry here serves it): accounts with
 * e-mail and password kept in memory. Only the members the app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;

/** One account; its fields change only under FirebaseAuth.LOCK. */
public class FirebaseUser {
    private final String uid;
    String email;
    String password;
    private String displayName;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() { return uid; }

    public String getEmail() {
        synchronized (FirebaseAuth.LOCK) { return email; }
    }

    public String getDisplayName() {
        synchronized (FirebaseAuth.LOCK) { return displayName; }
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (FirebaseAuth.LOCK) {
            FirebaseUser owner = FirebaseAuth.find(credential.email);
            if (!exists() || owner == null) return FirebaseAuth.failed(FirebaseAuth.NO_USER);
            if (!owner.password.equals(credential.password)) return FirebaseAuth.failed(FirebaseAuth.WRONG_PASSWORD);
            return owner == this ? Tasks.<Void>forResult(null) : FirebaseAuth.<Void>failed(FirebaseAuth.OTHER_USER);
        }
    }

    /**
     * Like updatePassword and delete, this never asks for a recent sign-in, while Firebase fails
     * these changes with a recent-login error once the last sign-in is too old.
     */
    public Task<Void> updateEmail(String newEmail) {
        synchronized (FirebaseAuth.LOCK) {
            if (!exists()) return FirebaseAuth.failed(FirebaseAuth.NO_USER);
            String problem = FirebaseAuth.checkEmail(newEmail, this);
            if (problem != null) return FirebaseAuth.failed(problem);
            FirebaseAuth.ACCOUNTS.remove(email);
            email = newEmail.toLowerCase(Locale.ROOT);
            FirebaseAuth.ACCOUNTS.put(email, this);
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updatePassword(String newPassword) {
        synchronized (FirebaseAuth.LOCK) {
            if (!exists()) return FirebaseAuth.failed(FirebaseAuth.NO_USER);
            String problem = FirebaseAuth.checkPassword(newPassword);
            if (problem != null) return FirebaseAuth.failed(problem);
            password = newPassword;
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (FirebaseAuth.LOCK) {
            if (!exists()) return FirebaseAuth.failed(FirebaseAuth.NO_USER);
            // A request that never set a name clears the name here; Firebase changes only the
            // fields that the request sets.
            displayName = request.getDisplayName();
            return Tasks.forResult(null);
        }
    }

    /** Removes the account; when it is the signed-in one, nobody is signed in afterwards. */
    public Task<Void> delete() {
        synchronized (FirebaseAuth.LOCK) {
            if (!exists()) return FirebaseAuth.failed(FirebaseAuth.NO_USER);
            FirebaseAuth.ACCOUNTS.remove(email);
            FirebaseAuth.getInstance().forget(this);
            return Tasks.forResult(null);
        }
    }

    private boolean exists() {
        return FirebaseAuth.ACCOUNTS.get(email) == this;
    }
}
