/*
 * Stand-in for Firebase Authentication (a sign-in service; no registry here serves it): accounts with
 * e-mail and password kept in memory. Only the members the app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Accounts live for the whole process. Every call does its work at once and hands back a finished
 * Task, whose listeners the served Task library runs on the main thread.
 */
public class FirebaseAuth {
    static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    static final String BAD_EMAIL = "The email address is badly formatted.";
    static final String EMAIL_IN_USE = "The email address is already in use by another account.";
    static final String WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]";
    static final String OTHER_USER = "The supplied credentials do not correspond to the previously signed in user.";

    /** Guards every account and the signed-in user; the app calls from worker threads too. */
    static final Object LOCK = new Object();
    /** Accounts by e-mail in lower case. */
    static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The signed-in user is not kept across processes, so a new process starts signed out, unlike
     * Firebase, which restores the last user.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseUser getCurrentUser() {
        synchronized (LOCK) { return currentUser; }
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (LOCK) {
            if (!wellFormed(email)) return failed(BAD_EMAIL);
            FirebaseUser user = find(email);
            if (user == null) return failed(NO_USER);
            if (!user.password.equals(password)) return failed(WRONG_PASSWORD);
            return signIn(user);
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (LOCK) {
            String problem = checkEmail(email, null);
            if (problem == null) problem = checkPassword(password);
            if (problem != null) return failed(problem);
            StringBuilder uid = new StringBuilder();
            while (uid.length() < 28) uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
            FirebaseUser user = new FirebaseUser(uid.toString(), email.toLowerCase(Locale.ROOT), password);
            ACCOUNTS.put(user.email, user);
            return signIn(user);
        }
    }

    /** Succeeds for a known e-mail; no mail leaves this stand-in. */
    public Task<Void> sendPasswordResetEmail(String email) {
        synchronized (LOCK) {
            if (!wellFormed(email)) return failed(BAD_EMAIL);
            return find(email) == null ? failed(NO_USER) : Tasks.forResult(null);
        }
    }

    public void signOut() {
        synchronized (LOCK) { currentUser = null; }
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() { return user; }
        });
    }

    /** Called under LOCK when an account goes away. */
    void forget(FirebaseUser user) {
        if (currentUser == user) currentUser = null;
    }

    static FirebaseUser find(String email) {
        return email == null ? null : ACCOUNTS.get(email.toLowerCase(Locale.ROOT));
    }

    private static boolean wellFormed(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** Why email cannot name the account of self (null for a new one), or null when it can. */
    static String checkEmail(String email, FirebaseUser self) {
        if (!wellFormed(email)) return BAD_EMAIL;
        FirebaseUser owner = find(email);
        return owner != null && owner != self ? EMAIL_IN_USE : null;
    }

    static String checkPassword(String password) {
        return password == null || password.length() < 6 ? WEAK_PASSWORD : null;
    }

    static <T> Task<T> failed(String message) {
        // Every failure is a plain Exception carrying the message, while Firebase fails with typed
        // FirebaseAuthException subclasses (invalid user, invalid credentials, collision, weak
        // password), so instanceof checks on these never match here.
        return Tasks.forException(new Exception(message));
    }
}
