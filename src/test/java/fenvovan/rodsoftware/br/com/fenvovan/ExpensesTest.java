/*
 * Drives the expense and bills-to-pay screens as a user would and checks the records they leave
 * under the signed-in uid in Despesas, Categoria_Desp and ContasPagar, plus the totals the summary
 * and report screens show. registerCategory, registerExpense and registerBill fill and save the
 * forms and pick the first listed category, so each test registers a category before any expense
 * or bill. Dates come from StockTest.day as offsets from today, and money is compared in the
 * default currency format. Some tests write model objects straight to the database to set up exact
 * records.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ProductsTest.*;
import static fenvovan.rodsoftware.br.com.fenvovan.StockTest.day;
import static fenvovan.rodsoftware.br.com.fenvovan.StockTest.read;
import static fenvovan.rodsoftware.br.com.fenvovan.StockTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

import rodsoftware.br.com.fenvovan.R;

/** The expenses part's jobs, each driven from its screen as a user does, on the database stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    /**
     * uid of the account created before each test; every read is under it.
     */
    String uid;

    @Before
    public void signIn() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // A nanoTime-based e-mail gives each test a new account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("despesa" + System.nanoTime() + "@teste.com", "segredo1");
        uid = FirebaseAuth.getInstance().getUid();
    }

    void registerCategory(String name) {
        CadastrarCategoriaDespesa screen = start(CadastrarCategoriaDespesa.class);
        type(root(screen), R.id.campoCadCategDesp_Nome, name);
        click(root(screen), R.id.layoutCadCategDesp_Salvar);
        // The save must end with "Salvo com sucesso!", so a failed save stops the calling test
        // here.
        assertEquals("Salvo com sucesso!", messageTitle());
    }

    void registerExpense(String text, String value, String date) {
        CadastrarDespesas screen = start(CadastrarDespesas.class);
        View root = root(screen);
        type(root, R.id.campoCadDesp_Desc, text);
        type(root, R.id.campoCadDesp_Valor, value);
        ((TextView) root.findViewById(R.id.campoCadDesp_Data)).setText(date);
        click(root, R.id.layCadDesp_PesCateg);
        // The first listed category is picked; tests using this helper have registered exactly one
        // category.
        pick(waitList(R.id.listPesCategDesp_Lista, 1), 0);
        click(root, R.id.layoutCadDesp_Salvar);
        assertEquals("Salvo com sucesso!", messageTitle());
    }

    @Test
    public void registersCategoriesAndExpensesAndListsAPeriodByWord() {
        CadastrarCategoriaDespesa blank = start(CadastrarCategoriaDespesa.class);
        click(root(blank), R.id.layoutCadCategDesp_Salvar);
        // An empty name is refused before anything is saved.
        assertEquals("Informe a categoria!", messageTitle());
        // The trailing space and lower case show the name is stored trimmed and upper-cased, as
        // "ALUGUEL".
        registerCategory("aluguel ");
        DataSnapshot cats = read("Categoria_Desp", uid);
        assertEquals("ALUGUEL", cats.getChildren().iterator().next().child("categoria").getValue(String.class));
        CadastrarDespesas noCategory = start(CadastrarDespesas.class);
        type(root(noCategory), R.id.campoCadDesp_Desc, "sem categoria");
        type(root(noCategory), R.id.campoCadDesp_Valor, "10");
        click(root(noCategory), R.id.layoutCadDesp_Salvar);
        // A missing category is refused with its own message, so the expense is not saved.
        assertEquals("Ops!", messageTitle());
        assertEquals("Informe a categoria desta despesa!", text(root(message()), R.id.campoMsgAviso_Msg));

        // Expenses dated 3, 1 and 90 days ago; the list's default search returns 2, so the
        // 90-day-old one falls outside it.
        registerExpense("aluguel da loja", "1200.5", day(-3));
        registerExpense("conta de luz", "180", day(-1));
        registerExpense("aluguel antigo", "900", day(-90));
        waitUntil(() -> read("Despesas", uid).getChildrenCount() == 3);

        ListarDespesas list = start(ListarDespesas.class);
        click(root(list), R.id.layoutListDesp_Pesq);
        ListView lv = list.findViewById(R.id.listListDesp_Lista);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // "loja" narrows the result to the single 1200.5 expense, which becomes the total.
        type(root(list), R.id.campoListDesp_Pesquisa, "loja");
        click(root(list), R.id.layoutListDesp_Pesq);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        assertEquals(java.text.NumberFormat.getCurrencyInstance().format(1200.5), text(root(list), R.id.campoListDesp_Total));
    }

    /**
     * A null paidOn leaves the bill open; otherwise the paid box is ticked and the payment date
     * filled in.
     */
    void registerBill(String title, String value, String due, String paidOn) {
        CadastrarContasAPagar screen = start(CadastrarContasAPagar.class);
        View root = root(screen);
        type(root, R.id.cpCadCP_Titulo, title);
        type(root, R.id.cpCadCP_Desc, "conta " + title);
        type(root, R.id.cpCadCP_Val, value);
        ((TextView) root.findViewById(R.id.cpCadCP_Data)).setText(due);
        click(root, R.id.layCadCP_PesCateg);
        pick(waitList(R.id.listPesCateg_Lista, 1), 0);
        if (paidOn != null) {
            click(root, R.id.chkCadCP_Pago);
            ((TextView) root.findViewById(R.id.cpCadCP_DataPgto)).setText(paidOn);
        }
        click(root, R.id.layCadCP_Salvar);
        assertEquals("Sucesso!", messageTitle());
    }

    /**
     * Uses the default locale's currency format, the same format the screens' totals are compared
     * against.
     */
    static String money(double v) { return java.text.NumberFormat.getCurrencyInstance().format(v); }

    @Test
    public void billsSplitIntoDueTodayLaterOverdueAndPaid() {
        registerCategory("energia");
        CadastrarContasAPagar blank = start(CadastrarContasAPagar.class);
        ((TextView) root(blank).findViewById(R.id.cpCadCP_Data)).setText(day(0));
        // With only a due date filled in, the missing category is what is refused.
        click(root(blank), R.id.layCadCP_Salvar);
        assertEquals("Informe a Categoria", messageTitle());

        registerBill("hoje", "100", day(0), null);
        registerBill("depois", "40", day(5), null);
        registerBill("vencida", "25.5", day(-3), null);
        // Only the paid bill posts an expense, which is why Despesas ends with one record of 60.
        registerBill("paga", "60", day(-2), day(-1));
        waitUntil(() -> read("ContasPagar", uid).getChildrenCount() == 4 && read("Despesas", uid).getChildrenCount() == 1);
        DataSnapshot expense = read("Despesas", uid).getChildren().iterator().next();
        // The posted expense takes its text from the bill title, upper-cased: "paga" becomes
        // "PAGA".
        assertEquals("PAGA", expense.child("despesa").getValue(String.class));
        assertEquals(60.0, expense.child("valor").getValue(Double.class), 0.001);

        OpcoesContasAPagar summary = start(OpcoesContasAPagar.class);
        // The four buckets: paid 60, due today 100, due in 5 days 40, overdue by 3 days 25.5.
        waitUntil(() -> text(root(summary), R.id.cpOpCP_Pago).equals(money(60)) && text(root(summary), R.id.cpOpCP_Hoje).equals(money(100)));
        assertEquals(money(40), text(root(summary), R.id.cpOpCP_AVencer));
        assertEquals(money(25.5), text(root(summary), R.id.cpOpCP_Vencido));
    }

    @Test
    public void listsBillsByDueDateAndMarksOnePaidPostingTheExpense() {
        registerCategory("agua");
        registerBill("agua", "75", day(2), null);
        // The second bill is due in 40 days, and the filtered list shows one bill totalling 75, so
        // the default filter leaves it out.
        registerBill("fora", "10", day(40), null);
        waitUntil(() -> read("ContasPagar", uid).getChildrenCount() == 2);

        ListarContasAPagar screen = start(ListarContasAPagar.class);
        click(root(screen), R.id.layFiltrar);
        ListView bills = waitList(R.id.listListaContas, 1);
        assertEquals(money(75), text(bills.getRootView(), R.id.cpTotalContas));
        pick(bills, 0);
        // Marking it paid posts an expense dated today with the bill's 75, and the bill stores
        // that expense key as uidDesp.
        tap(R.id.layOpCont_MarcPago);
        tap(R.id.layContMarcPago_Salvar);
        waitUntil(() -> read("Despesas", uid).getChildrenCount() == 1);
        DataSnapshot bill = null;
        for (DataSnapshot b : read("ContasPagar", uid).getChildren()) if ("AGUA".equals(b.child("tit").getValue(String.class))) bill = b;
        assertEquals(Boolean.TRUE, bill.child("pago").getValue(Boolean.class));
        DataSnapshot expense = read("Despesas", uid).getChildren().iterator().next();
        assertEquals(bill.child("uidDesp").getValue(String.class), expense.getKey());
        assertEquals(day(0), expense.child("data").getValue(String.class));
        assertEquals(75.0, expense.child("valor").getValue(Double.class), 0.001);

        pick(waitList(R.id.listListaContas, 1), 0);
        tap(R.id.layOpCont_Delet);
        tap(R.id.layoutMsgSimNao_Sim);
        // Choosing "both" deletes the bill and its linked expense, leaving one bill and no
        // expenses.
        tap(R.id.layOpDelCon_Ambos);
        waitUntil(() -> read("ContasPagar", uid).getChildrenCount() == 1 && read("Despesas", uid).getChildrenCount() == 0);
    }

    @Test
    public void anOverdueBillBlinksOnlyWhileItsRowIsShown() throws Exception {
        registerCategory("internet");
        registerBill("atrasada", "90", day(-4), null);
        waitUntil(() -> read("ContasPagar", uid).getChildrenCount() == 1);

        ListarContasAPagar screen = start(ListarContasAPagar.class);
        click(root(screen), R.id.layFiltrar);
        ListView bills = waitList(R.id.listListaContas, 1);
        // A row built straight from the adapter is never attached; after 700 ms it is still
        // VISIBLE, so blinking touches only the attached row.
        View scrolledOff = bills.getAdapter().getView(0, null, bills).findViewById(R.id.cpItCont_QtdVcto);
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, scrolledOff.getVisibility());
        View shown = bills.getChildAt(0).findViewById(R.id.cpItCont_QtdVcto);
        int was = shown.getVisibility();
        // The attached row's visibility must flip at some point.
        waitUntil(() -> shown.getVisibility() != was);
    }

    void expense(String id, String text, String category, String categoryUid, double value) {
        // The expense is dated today at 09:00:00 and stored under the given key.
        Despesas d = new Despesas();
        d.setUid(id); d.setDespesa(text); d.setCategoria(category); d.setUid_categ(categoryUid);
        d.setData(day(0)); d.setHora("09:00:00"); d.setOrdenacao(1); d.setValor(value);
        FirebaseDatabase.getInstance().getReference().child("Despesas").child(uid).child(id).setValue(d);
    }

    @Test
    public void reportsExpensesByCategoryAndDeletesACategory() {
        registerCategory("luz");
        registerCategory("frete");
        String luz = null;
        for (DataSnapshot c : read("Categoria_Desp", uid).getChildren()) if ("LUZ".equals(c.child("categoria").getValue(String.class))) luz = c.getKey();
        expense("d1", "CONTA DE LUZ", "LUZ", luz, 180);
        // The second expense points to category uid "outra", which matches no registered category,
        // so the LUZ filter drops it.
        expense("d2", "FRETE LOJA", "FRETE", "outra", 45);

        GerarRelatorioDespesas_PDF report = start(GerarRelatorioDespesas_PDF.class);
        click(root(report), R.id.layRelDespPDF_Pesq);
        // Unfiltered, the report lists both expenses: 180 + 45 = 225.
        waitUntil(() -> text(root(report), R.id.cpRelDespPDF_QtdLista).equals("2"));
        assertEquals(money(225), text(root(report), R.id.cpRelDespPDF_TotLista));
        click(root(report), R.id.layRelDespPDF_PesCategDesp);
        ListView cats = waitList(R.id.listPesCategDesp_Lista, 2);
        // The category order in the list is not assumed, so LUZ is chosen by reading item 0.
        pick(cats, "LUZ".equals(((fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas) cats.getAdapter().getItem(0)).getCategoria()) ? 0 : 1);
        click(root(report), R.id.layRelDespPDF_Pesq);
        waitUntil(() -> text(root(report), R.id.cpRelDespPDF_QtdLista).equals("1"));
        assertEquals(money(180), text(root(report), R.id.cpRelDespPDF_TotLista));

        ListarCategoriasDespesas list = start(ListarCategoriasDespesas.class);
        ListView lv = list.findViewById(R.id.listPesCategDesp_Lista);
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        pick(lv, 0);
        tap(R.id.layoutOpCateg_Delete);
        tap(R.id.layoutMsgSimNao_Sim);
        // Deleting after confirmation leaves one of the two categories.
        waitUntil(() -> read("Categoria_Desp", uid).getChildrenCount() == 1);
    }

    @Test
    public void editingAnExpenseThatNoLongerExistsClosesTheWaitDialog() {
        // "apagada" has no record, and the wait dialog must still close.
        start(CadastrarDespesas.class, new Intent().putExtra("UID_Despesa", "apagada"));
        ProgressDialog wait = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        waitUntil(() -> !wait.isShowing());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aPaymentCannotBeDatedInTheFuture() {
        registerCategory("gas");
        CadastrarContasAPagar screen = start(CadastrarContasAPagar.class);
        View root = root(screen);
        type(root, R.id.cpCadCP_Titulo, "gas");
        type(root, R.id.cpCadCP_Val, "30");
        ((TextView) root.findViewById(R.id.cpCadCP_Data)).setText(day(0));
        click(root, R.id.layCadCP_PesCateg);
        pick(waitList(R.id.listPesCateg_Lista, 1), 0);
        click(root, R.id.chkCadCP_Pago);
        ((TextView) root.findViewById(R.id.cpCadCP_DataPgto)).setText(day(2));
        click(root, R.id.layCadCP_Salvar);
        // A payment date two days ahead is refused, and no bill is saved.
        assertEquals("Data do Pagamento Inválido!", messageTitle());
        assertEquals(0, read("ContasPagar", uid).getChildrenCount());
    }

    @Test
    public void paidSummaryCountsOnlyTheLastFifteenDays() throws Exception {
        // Dates are parsed as UTC midnight and stored as seconds.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("dd-MM-yyyy");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        int[] daysAgo = {3, 20};
        for (int n : daysAgo) {
            fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar c = new fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar();
            long paid = utc.parse(day(-n)).getTime() / 1000;
            // Values are 10 times days ago: 30 for 3 days, 200 for 20 days; only 30 falls within
            // the paid total's window.
            c.setUid("c" + n); c.setTit("CONTA " + n); c.setVal(10.0 * n); c.setPago(true);
            c.setDatpgto(paid); c.setVcto(paid); c.setDatLcto(paid); c.setUidDesp("d" + n);
            FirebaseDatabase.getInstance().getReference().child("ContasPagar").child(uid).child("c" + n).setValue(c);
        }
        OpcoesContasAPagar summary = start(OpcoesContasAPagar.class);
        waitUntil(() -> text(root(summary), R.id.cpOpCP_Pago).equals(money(30)));
        // Both bills are already paid, so even with past due dates nothing counts as overdue.
        assertEquals(money(0), text(root(summary), R.id.cpOpCP_Vencido));
    }
}
