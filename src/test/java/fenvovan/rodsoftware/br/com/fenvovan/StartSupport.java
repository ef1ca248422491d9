/*
 * Lets the start tests reset the account, write and read values, type and click in screens and
 * dialogs, and wait for work done on other threads. `waitFor` is the core: it idles the main
 * looper with short sleeps until a condition holds or eight seconds pass. `read`, `waitForStart`
 * and `waitForMessage` are built on it. `employee` builds records through `map` with the password
 * hashed the same way the app is expected to store it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Shared steps of the start part's tests: stand-in reset, waiting for worker threads, reading dialogs. */
final class StartSupport {
    private StartSupport() {}

    /** Empties the database stand-in and signs in a fresh account; returns its uid. */
    static String freshAccount(String password) {
        // Removing the root clears every path; the random prefix keeps each new email unused, and
        // `password` becomes the account's sign-in password.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                "u" + UUID.randomUUID().toString().substring(0, 8) + "@teste.com", password);
        settle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Idles just once, unlike the looping `settle` of the selling tests; callers waiting on other
     * threads use `waitFor`.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (screens do their work on short-lived threads). */
    static void waitFor(BooleanSupplier cond) {
        // On timeout the error carries every text of the newest dialog, to show what appeared
        // instead.
        long end = System.currentTimeMillis() + 8000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Dialog d = ShadowDialog.getLatestDialog();
                throw new AssertionError("timed out" + (d == null ? "" : "; last dialog: " + texts(d.getWindow().getDecorView())));
            }
            settle();
            // The sleep gives worker threads time to post their results; an interruption ends the
            // wait as a `RuntimeException`.
            try { Thread.sleep(15); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        settle();
    }

    static Intent waitForStart() {
        final Intent[] got = new Intent[1];
        // `getNextStartedActivity` removes the intent it returns, so each call yields the next
        // screen started; the array carries it out of the lambda.
        waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Waits for a message dialog (custom_msg_aviso) and returns its title. */
    static String waitForMessage() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Checking `isShowing` stops an earlier, dismissed message dialog from counting, since
            // it stays the latest until a new one appears.
            return d != null && d.isShowing() && d.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Titulo) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // Dismissed before reading so the next `waitForMessage` waits for a new dialog; its views
        // can still be found afterwards.
        d.dismiss();
        return ((TextView) d.findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Titulo)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Reads one value of the database stand-in. */
    static Object read(String path) {
        final Object[] out = new Object[1];
        final boolean[] done = new boolean[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            // `getValue` gives a `Map` for a node and a plain value for a leaf, and null for an
            // empty path.
            @Override public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); done[0] = true; }
            // Cancellation also ends the wait, leaving null, so a refused read and an empty path
            // both return null.
            @Override public void onCancelled(DatabaseError e) { done[0] = true; }
        });
        waitFor(() -> done[0]);
        return out[0];
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        settle();
    }

    /** A map from key, value, key, value... */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // An odd count throws `ArrayIndexOutOfBoundsException`, and a repeated key keeps its last
        // value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> employee(String uid, String user, String password, boolean active) {
        // The password is hashed here so the record matches what the login dialog compares
        // against.
        return map("uid", uid, "usuario", user, "senha", security.PasswordHasher.hash(password), "ativo", active);
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Depth-first; buttons and edit fields are `TextView`s, so their text is included as well.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
