/*
 * Gives the report tests their shared fixtures and gestures. It creates a new signed-in account
 * after clearing the database, and writes sales, payments, expenses, items, products and
 * installments at paths keyed by the account uid. It also taps views and list rows, finds the
 * current dialog, and reaches a WebView's script bridge. Every write and tap is followed by idling
 * the main looper, and waitFor polls while background threads finish, so tests read results only
 * after the screens have posted them.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Steps the part-11 (reports) tests share: a fresh account, sales, payments and expenses, waiting, taps. */
final class ReportsSupport {
    private ReportsSupport() {}

    /** Empties the database stand-in and signs in a new account; returns its uid. */
    static String freshUser() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // nanoTime keeps each address unique across the run.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("rel" + System.nanoTime() + "@teste.com.br", "segredo123");
        idle();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Runs only tasks already queued on the main looper; work still on other threads is not waited
     * for.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Runs the main looper while the screens' worker threads finish, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Polls every 10 ms for up to 15 s, idling before each check so posted updates are
        // visible. The loop's update step does the sleep.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; sleep()) {
            idle();
            try {
                // Any exception from the condition counts as not yet, so a lookup that fails
                // before the UI appears keeps polling.
                if (condition.getAsBoolean()) return;
            } catch (AssertionError | RuntimeException notYet) { // e.g. no dialog up yet
            }
        }
        throw new AssertionError("timed out");
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static String day(int offset) {
        // The offset is in days from today: 3 is three days ahead, -5 five days back. Calendar
        // rolls months and years over.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /**
     * Uses the default locale, so expected amounts follow whatever locale the test runs under.
     */
    static String money(double value) { return NumberFormat.getCurrencyInstance().format(value); }

    /**
     * A slash-separated path reaches nested children in one child call. The write is idled
     * afterwards.
     */
    static void put(String path, Object value) { FirebaseDatabase.getInstance().getReference().child(path).setValue(value); idle(); }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static void sale(String uid, String id, int numero, String data, double total, double lucro, double restante, String status) {
        // numero is stored as ordenacao. Client and seller are fixed.
        put("Cab_Venda/" + uid + "/" + id, map("uid", id, "cliente", "MARIA SOUZA", "uid_cliente", "c1", "data", data, "hora", "10:00:00",
                "total", total, "lucro", lucro, "restante", restante, "status", status, "ordenacao", numero, "obs", "", "vendedor", "Administrador"));
    }

    static void payment(String uid, String id, String data, double valor, String forma) {
        // The sale key is always v1, and uid_formapgto is 'f' followed by the method name.
        put("Pagamentos/" + uid + "/" + id, map("uid", id, "uid_cab_venda", "v1", "uid_cliente", "c1", "cliente", "MARIA SOUZA", "valor", valor,
                "data", data, "hora", "09:00:00", "formapgto", forma, "uid_formapgto", "f" + forma, "nome_fun", "Administrador", "user_fun", "Administrador",
                "saldo_anterior", 0.0, "novo_saldo", 0.0));
    }

    static void expense(String uid, String id, String data, double valor, String categoria) {
        put("Despesas/" + uid + "/" + id, map("uid", id, "despesa", "Conta " + id, "categoria", categoria, "uid_categ", "k" + categoria,
                "data", data, "hora", "08:00:00", "valor", valor, "ordenacao", 1));
    }

    static void item(String uid, String id, String sale, String produto, String uidProduto, double qtd, double valor, double lucro, String tipo) {
        // valor_total is qtd times valor; for example, 3 pens at 2.0 give 6.0.
        put("Det_Venda/" + uid + "/" + sale + "/" + id, map("uid", id, "uid_cabecalho", sale, "uid_produto", uidProduto, "produto", produto,
                "quantidade", qtd, "valor_uni", valor, "valor_total", qtd * valor, "lucro", lucro, "desconto", 0.0, "acrescimo", 0.0, "tipo_item", tipo));
    }

    static void product(String uid, String id, String nome, double estoque, double minimo, double custo, double venda) {
        put("Produtos/" + uid + "/" + id, map("uid", id, "produto", nome, "unidade", "UN", "categoria", "Geral", "marca", "Marca", "cod_barra", "789" + id,
                "tam", "U", "estoque_atual", estoque, "estoque_minimo", minimo, "valor_custo", custo, "valor_venda", venda));
    }

    static void installment(String uid, String id, String vencimento, double restante, String status) {
        // The sale key is always v2, and valor and restante both take the given amount.
        put("Parcelas/" + uid + "/" + id, map("uid", id, "uid_cab_venda", "v2", "uid_cliente", "c1", "cliente", "MARIA SOUZA", "status", status,
                "vencimento", vencimento, "valor", restante, "restante", restante, "num_parcela", 1));
    }

    /** Taps row position of a list, as a finger does. */
    static void clickRow(ListView list, int position) {
        // The list is measured and laid out at a fixed 1080 x 4000 first, so it has a size when
        // its row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The row view comes fresh from the adapter and is passed with its position and id, as the
        // list's OnItemClickListener would receive them from a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Two products and the items of sales v1 and v2: pens and pencils, and one service. */
    static void seedItems(String uid) {
        put("Clientes/" + uid + "/c1", map("uid", "c1", "nome", "MARIA SOUZA", "apelido", "", "telefone", "3333-0000", "celular", "99999-0000"));
        // CANETA's stock of 5 is below its minimum of 10, while LAPIS's 20 is above its 2.
        product(uid, "a", "CANETA", 5.0, 10.0, 2.0, 3.5);
        product(uid, "b", "LAPIS", 20.0, 2.0, 1.0, 1.5);
        // v1 holds 3 pens and 4 pencils. v2 holds 2 pens and a service whose product key s has no
        // product record.
        item(uid, "i1", "v1", "CANETA", "a", 3.0, 2.0, 6.0, "PRODUTO");
        item(uid, "i2", "v1", "LAPIS", "b", 4.0, 1.0, 4.0, "PRODUTO");
        item(uid, "i3", "v2", "CANETA", "a", 2.0, 2.0, 4.0, "PRODUTO");
        item(uid, "i4", "v2", "EMBRULHO", "s", 1.0, 5.0, 5.0, "SERVICO");
    }

    /** The newest dialog still on screen, progress dialogs aside. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest, skipping closed dialogs and progress dialogs. Throwing when
        // none is found lets waitFor treat it as not yet.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) return shown.get(i);
        }
        throw new AssertionError("no dialog is showing");
    }

    /** Whether a progress dialog with this message has been shown. */
    static boolean progressShown(String message) {
        // Searches every dialog ever shown, open or closed, and compares the message as text.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && message.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) return true;
        return false;
    }

    static String text(Dialog dialog, int id) { return ((TextView) dialog.findViewById(id)).getText().toString(); }
    static String text(Activity activity, int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }
    static void click(Activity activity, int id) { activity.findViewById(id).performClick(); idle(); }
    static void click(Dialog dialog, int id) { dialog.findViewById(id).performClick(); idle(); }
    static boolean shown(Activity activity, int id) { return activity.findViewById(id).getVisibility() == View.VISIBLE; }

    static int count(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // -1 tells an unset adapter apart from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The object a screen's WebView hands its page as "Android", once the page is set up. */
    static Object bridge(WebView view) {
        Object bridge = shadowOf(view).getJavascriptInterface("Android");
        // Throws instead of returning null, so waitFor keeps polling until the page has registered
        // its bridge.
        if (bridge == null) throw new AssertionError("page not set up yet");
        return bridge;
    }

    /** Calls a no-argument or int-argument method of a page bridge, as the page's script does. */
    static Object call(Object bridge, String method, Object... args) {
        try {
            for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                // Methods are matched by name and parameter count only, so between overloads of
                // equal arity the first from getMethods is used. setAccessible allows calling
                // public methods of a non-public class, and invoke unboxes int arguments.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) { m.setAccessible(true); return m.invoke(bridge, args); }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no " + method);
    }
}
