/*
 * Gives the selling tests one place to reset the data and sign-in, open screens under Robolectric,
 * drive their views and read values back. `open` records every controller in a static list that
 * `closeAll` tears down, so a test should call `closeAll` once its screens are done. `freshUser`,
 * `read`, `tapRow` and `open` all end in `settle`, which runs main-looper work posted from other
 * threads before the caller asserts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Shared steps of the selling tests: a fresh database and account, waiting for work, reading back. */
final class SellingTestSupport {

    private SellingTestSupport() {}

    /**
     * Shared by every test in the same JVM; only `closeAll` empties it, so a test that skips
     * `closeAll` leaves its screens and their listeners alive into the next test.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Starts screen with intent as the system does and waits for its first loads. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // `setup` takes the screen through create, start and resume, so any loads it starts there
        // are already queued when `settle` runs.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        settle();
        return controller.get();
    }

    /** Destroys the screens a test opened, so their database listeners go away with them. */
    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            try {
                // The calls go in lifecycle order, pause then stop then destroy, because a
                // controller refuses steps out of order.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself is already past these steps
            }
        }
        // Cleared after the loop so no controller is closed twice by a later `closeAll`.
        OPEN.clear();
        settle();
    }

    /** Empties the database stand-in and signs in a new account; returns its uid. */
    static String freshUser() {
        // Removing the root clears every path, so data from an earlier test cannot leak in; the
        // random eight-character prefix keeps each new email unused.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                "loja" + UUID.randomUUID().toString().substring(0, 8) + "@teste.com", "segredo123");
        settle();
        // Throws `NullPointerException` if account creation has not finished within the `settle`
        // window.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** Lets worker threads finish and runs what they posted to the main thread. */
    static void settle() {
        // Always waits the full 25 rounds of about 15 ms each, roughly 375 ms, with no early exit
        // once the work is done.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever was posted to the main thread during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The snapshot at path, read once through the database stand-in. */
    static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand its result out.
        final DataSnapshot[] out = new DataSnapshot[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Turns a refused read into a test failure instead of a null result.
                throw new AssertionError(error.getMessage());
            }
        });
        settle();
        // Null if the listener has not fired within the `settle` window.
        return out[0];
    }

    /** The newest dialog shown that holds a view with id. */
    static android.app.Dialog dialogWith(int id) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Walks from the end because later-shown dialogs sit later in the list, so the newest
        // match wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with that view");
    }

    /** A database node built from key, value pairs. */
    static java.util.Map<String, Object> map(Object... pairs) {
        java.util.Map<String, Object> node = new java.util.HashMap<>();
        // Pairs are read two at a time: an odd count throws `ArrayIndexOutOfBoundsException`, a
        // non-String key throws `ClassCastException`, and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            node.put((String) pairs[i], pairs[i + 1]);
        }
        return node;
    }

    /** The text shown by view id of a screen or dialog. */
    static String text(Object holder, int id) {
        // Any holder that is not an `Activity` is cast to `Dialog`, so other types fail here.
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((android.app.Dialog) holder).findViewById(id);
        return ((android.widget.TextView) v).getText().toString();
    }

    /** Types value into the field id of a screen or dialog. */
    static void type(Object holder, int id, String value) {
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((android.app.Dialog) holder).findViewById(id);
        ((android.widget.EditText) v).setText(value);
    }

    /** Taps the view id of the newest dialog that holds it. */
    static void tapInDialog(int id) {
        dialogWith(id).findViewById(id).performClick();
    }

    /** Taps row position of list as a user does. */
    static void tapRow(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, and `performItemClick` calls the
        // list's item listener with the adapter's id for that position, as a real tap would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
    }
}
