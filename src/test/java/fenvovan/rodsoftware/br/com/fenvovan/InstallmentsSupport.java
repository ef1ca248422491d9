/*
 * Resets the database, signs in a new account and runs Robolectric's main looper until
 * asynchronous work has landed, for the payment and installment tests. Every write (put), read
 * (node) and tap (click, clickRow) runs the looper afterwards, so posted callbacks finish before
 * the next check, and waitFor is the polling loop the rest builds on. The seed helpers write fixed
 * ids such as c1 and v1 that the tests then open screens on, and pickFirstMethod expects exactly
 * one method row.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rodsoftware.br.com.fenvovan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps the part-9 tests share: a fresh account, waiting for the screens' worker threads, the database, taps. */
final class InstallmentsSupport {
    private InstallmentsSupport() {}

    /** Empties the database stand-in and signs in a new account; returns its uid. */
    static String freshUser() {
        // Clearing the root first means each test sees only what it seeds.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // The nanosecond suffix gives each call a different address, so repeated calls never ask
        // for an account that already exists.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("loja" + System.nanoTime() + "@teste.com.br", "segredo123");
        // Account creation completes through the looper, so the looper is run before the current
        // user is read.
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Runs the main-looper tasks that are due now; callbacks posted from worker threads only reach
     * the screens through this.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Runs the main looper while worker threads finish, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 s, idling the looper before each check.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; sleep()) {
            idle();
            try {
                // An AssertionError from the condition counts as not yet true, so a check may call
                // dialog(), which throws until a dialog is up; any other exception escapes at
                // once.
                if (condition.getAsBoolean()) return;
            } catch (AssertionError notYet) { // e.g. the dialog is not up yet
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets worker threads and their posted callbacks run for a while. */
    static void settle() { for (int i = 0; i < 25; i++, sleep()) idle(); }

    /**
     * Interruption is turned into an AssertionError so the test fails instead of carrying on
     * early.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the date offset days from today in the dd-MM-yyyy form the seeded records use;
     * negative values go back, and 0 is today.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    static Intent open(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the unpaired key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    static void put(String path, Object value) { FirebaseDatabase.getInstance().getReference().child(path).setValue(value); idle(); }

    /** The node stored at path as a map (empty when absent). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> node(String path) {
        // Slot 0 holds the read value and slot 1 the done flag; an array is used because the
        // listener can only touch effectively final locals.
        final Object[] result = {null, false};
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { result[0] = snapshot.getValue(); result[1] = true; }
            @Override public void onCancelled(DatabaseError error) { result[1] = true; }
        });
        waitFor(() -> (Boolean) result[1]);
        // A cancelled read and an absent node both give an empty map; a leaf value would fail the
        // Map cast, so paths must name objects.
        return result[0] == null ? new HashMap<>() : (Map<String, Object>) result[0];
    }

    /**
     * Goes through Number so it works whether the value reads back as a Long or a Double, for
     * example a stored 100.0 read as 100.
     */
    static double number(Map<String, Object> node, String key) { return ((Number) node.get(key)).doubleValue(); }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static void seedClient(String uid) { put("Clientes/" + uid + "/c1", map("uid", "c1", "nome", "MARIA SOUZA", "apelido", "", "telefone", "", "celular", "99999-0000")); }

    static void seedSale(String uid, double restante, String status) {
        // Seeds sale v1 dated ten days back with a total of 100, leaving the owed amount and
        // status to the caller.
        put("Cab_Venda/" + uid + "/v1", map("uid", "v1", "cliente", "MARIA SOUZA", "uid_cliente", "c1", "data", day(-10),
                "hora", "10:00:00", "total", 100.0, "restante", restante, "status", status, "ordenacao", 7));
    }

    static void seedMethod(String uid, String id, String name) { put("FormaPgto/" + uid + "/" + id, map("uid", id, "forma_pagamento", name, "observacoes", "")); }

    /** The newest dialog still on screen, progress dialogs aside. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips hidden and progress dialogs, so a spinner still on top
        // does not hide the message under it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        }
        throw new AssertionError("no dialog is showing");
    }

    static String text(Dialog dialog, int id) { return ((TextView) dialog.findViewById(id)).getText().toString(); }
    static String text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    static void setText(Activity activity, int id, String text) { ((TextView) activity.findViewById(id)).setText(text); }
    static void click(Dialog dialog, int id) { dialog.findViewById(id).performClick(); idle(); }

    static void click(Activity activity, int id) { activity.findViewById(id).performClick(); idle(); }

    /** Waits for the list to hold count rows. */
    static ListView rows(View list, int count) {
        ListView rows = (ListView) list;
        // The adapter may not be set yet, so null counts as not ready.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
        return rows;
    }

    /** Taps row position, as a finger does. */
    static void clickRow(ListView list, int position) {
        // A list that was never laid out has no size to place rows in, so it is measured and laid
        // out at 1080 by 4000 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The row view comes straight from the adapter and the id from getItemId, matching what a
        // real tap passes to the listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Picks the first payment method in the list dialog the opener shows. */
    static void pickFirstMethod(Activity screen, int opener) { click(screen, opener); clickRow(rows(dialog().findViewById(R.id.listPesFormaPgto_Lista), 1), 0); }
    /**
     * Each call takes the next started intent off the shadow's queue, or returns null when none is
     * left.
     */
    static Intent next(Activity activity) { return shadowOf(activity).getNextStartedActivity(); }
}
