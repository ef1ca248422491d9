/*
 * Exercises PerfilUsuario under Robolectric, as a user would drive it. Each test starts from an
 * emptied database, a fresh signed-in user and no owned subscriptions. It seeds the profile and
 * data with node(), then builds the activity with open(), which waits until the dashboard panels
 * have filled in. Assertions read the screen's text views, the newest showing dialog that holds a
 * given view, or database values fetched with read(). settle() and waitFor() drive the main looper
 * so that callbacks posted by the database and the screen run before each check.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import rodsoftware.br.com.fenvovan.R;
import security.PasswordHasher;

/** The administrator's main menu PerfilUsuario, driven as a user does, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PerfilUsuarioTest {

    /**
     * uid is the signed-in user's id, set in signIn and used in every seeded path. screen is the
     * activity under test, replaced on every open().
     */
    private String uid;
    private PerfilUsuario screen;

    @Before
    public void signIn() {
        // Clears the whole database, signs out and resets owned subscriptions to none, so no test
        // sees another test's rows, user or purchases.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        BillingClient.setOwnedPurchasesForTest("subs", Collections.<Purchase>emptyList());
        // A random address gives each test a new account. settle lets the sign-up complete before
        // the current user's uid is read.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(
                "adm" + UUID.randomUUID().toString().substring(0, 8) + "@teste.com", "segredo123");
        settle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @After
    public void close() {
        // Resets owned subscriptions again, so a purchase set by one test does not carry into the
        // next.
        BillingClient.setOwnedPurchasesForTest("subs", Collections.<Purchase>emptyList());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void dashboardShowsTheDayTheSixPastDaysInstallmentsStockNewsAndTrialBanner() {
        // A trial profile due in three days, with the terms accepted and no financial password.
        profile("VISITANTE", day(3), true, true, null);
        node("Config", map("jornal", "Promoção de fim de ano", "ultima_versao", 1L, "novidade", "nada", "chat", true));
        // Today's sales are 100 + 50 + 20 = 170 over 3 rows; v4 is from yesterday and stays out.
        // The expected values follow: 30 to receive matches v1's restante, 70 partly received is
        // v1's 100 − 30, and 50 received is the PAGO v2. One ABERTA sale is in progress, and
        // profit is 40 + 20 + 5 = 65.
        node("Cab_Venda/" + uid + "/v1", map("data", day(0), "total", 100.0, "lucro", 40.0, "status", "PENDENTE", "restante", 30.0));
        node("Cab_Venda/" + uid + "/v2", map("data", day(0), "total", 50.0, "lucro", 20.0, "status", "PAGO", "restante", 0.0));
        node("Cab_Venda/" + uid + "/v3", map("data", day(0), "total", 20.0, "lucro", 5.0, "status", "ABERTA", "restante", 20.0));
        node("Cab_Venda/" + uid + "/v4", map("data", day(-1), "total", 999.0, "lucro", 1.0, "status", "PAGO", "restante", 0.0));
        // Today's payments are 25.5 + 10 = 35.5 in two rows. The seven-day panel spans day −6 to
        // today: 5.0 on its first day, 40.0 yesterday and 35.5 today, 80.5 in all. p5, at day −7,
        // falls outside the panel.
        payment("p1", day(0), 25.5);
        payment("p2", day(0), 10.0);
        payment("p3", day(-1), 40.0);
        payment("p4", day(-6), 5.0);
        payment("p5", day(-7), 100.0);
        node("Despesas/" + uid + "/d1", map("data", day(0), "valor", 12.0, "despesa", "Luz"));
        // Installments fall before today (a, 30), today (b, 20) and after (c, 15). d, 40 days
        // ahead, is left out of the after total.
        installment("a", day(-2), 30.0);
        installment("b", day(0), 20.0);
        installment("c", day(5), 15.0);
        installment("d", day(40), 99.0);
        stock();

        open();

        assertEquals(day(0), text(R.id.cpPerfUsu_Data));
        assertEquals(money(170.0), text(R.id.cpPerfUsu_TotGeral));
        assertEquals("3", text(R.id.cpPerfUsu_QtdGeral));
        assertEquals(money(30.0), text(R.id.cpPerfUsu_TotReceber));
        assertEquals(money(70.0), text(R.id.cpPerfUsu_TotRecParcial));
        assertEquals(money(50.0), text(R.id.cpPerfUsu_TotRecebido));
        assertEquals("1", text(R.id.cpPerfUsu_QtdAndamento));
        assertEquals(money(65.0), text(R.id.cpPerfUsu_Lucro));
        assertEquals(money(35.5), text(R.id.cpPerfUsu_TotPgtos));
        assertEquals("2 Pagamentos", text(R.id.cpPerfUsu_QtdPgtos));
        assertEquals(money(12.0), text(R.id.cpPerfUsu_TotDespesas));
        assertEquals("1 Despesa", text(R.id.cpPerfUsu_QtdDespesas));

        assertEquals(day(-6), text(R.id.cpPainResPgto_Dat1));
        assertEquals(money(5.0), text(R.id.cpPainResPgto_Tot01));
        assertEquals(money(40.0), text(R.id.cpPainResPgto_Tot06));
        assertEquals(money(35.5), text(R.id.cpPainResPgto_TotHoje));
        assertEquals(money(80.5), text(R.id.cpPainResPgto_TotGeral));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layPainResPgto_Excel).getVisibility());
        // The Excel action writes the seven-day sheet into the app's RELATORIOS folder. Both the
        // success alert and a non-empty file are required.
        screen.findViewById(R.id.layPainResPgto_Excel).performClick();
        assertEquals("Planilha gerada!", alertTitle());
        assertTrue(new File(screen.getExternalFilesDir("RELATORIOS"), "Pagamentos 7 dias.xls").length() > 0);

        assertEquals(money(30.0), text(R.id.cpResParc_TotAntes));
        assertEquals(money(20.0), text(R.id.cpResParc_TotHoje));
        assertEquals(money(15.0), text(R.id.cpResParc_TotDepois));
        assertEquals("1 - Parcelas(s)", text(R.id.cpResParc_QtdAntes));

        // The stock values follow from stock(). Cost is 10 × 2.5 + 1 × 3 = 28 and sale value is 10
        // × 5 + 1 × 6 = 56. One item is below its minimum (Caneta, 1 of 5), and restocking it
        // costs (5 − 1) × 3 = 12.
        assertEquals("2 Produto(s)", text(R.id.cpPainEst_TotProd));
        assertEquals(money(28.0), text(R.id.cpPainEst_Custo));
        assertEquals(money(56.0), text(R.id.cpPainEst_Venda));
        assertEquals("1 Iten(s)", text(R.id.cpPainEst_QtdBaixo));
        assertEquals(money(12.0), text(R.id.cpPainEst_CustoRep));
        assertTrue(screen.findViewById(R.id.layPerfUsu_ResEst).isShown());

        assertEquals("Promoção de fim de ano", text(R.id.cpPerfUsu_Letreiro));
        // Config's jornal text and chat flag drive the banner and the support chat entry. A trial
        // plan due in three days counts 4 days, today included.
        assertEquals(View.VISIBLE, screen.chatSuporteResumo.getVisibility());
        assertEquals("Ana", text(R.id.cpPerfUsu_Nome));
        assertEquals(View.VISIBLE, screen.avisoVisitanteMenu.getVisibility());
        assertEquals(View.VISIBLE, screen.fimVisitanteMenu.getVisibility());
        assertEquals("4 Dias", text(R.id.cpPerfUsu_DiasPlano));
        // unpaid billing stand-in: no order is sent
        assertNull(read("Contratar_GP/" + uid).getValue());
    }

    @Test
    public void choosingAnotherDateRecountsTheDay() {
        // The only sale is from yesterday, so today's total starts at zero. Setting the selected
        // date and calling showSalesSummary with yesterday recounts to 80, with one received sale.
        profile("PREMIUM", day(30), true, true, null);
        node("Cab_Venda/" + uid + "/v1", map("data", day(-1), "total", 80.0, "lucro", 10.0, "status", "PAGO", "restante", 0.0));
        open();
        assertEquals(money(0.0), text(R.id.cpPerfUsu_TotGeral));

        screen.dataSelecionada.setText(day(-1));
        screen.showSalesSummary(day(-1));
        waitFor(() -> text(R.id.cpPerfUsu_TotGeral).equals(money(80.0)));
        assertEquals("1", text(R.id.cpPerfUsu_QtdRecebido));
    }

    @Test
    public void changingTheFinancialPasswordStoresTheNewHash() {
        // The stored hash is of 1234. A wrong old password shows Senha inválida!, leaves the
        // dialog open and keeps the stored hash. The right one stores the hash of the new
        // password.
        profile("PREMIUM", day(30), true, true, PasswordHasher.hash("1234"));
        open();

        Dialog dialog = changePassword("0000", "9999");
        assertEquals("Senha inválida!", alertTitle());
        assertTrue(dialog.isShowing());
        assertEquals(PasswordHasher.hash("1234"), read("Usuarios/" + uid + "/Dados_usuario/senha_financeiro").getValue());

        changePassword("1234", "9999");
        assertEquals("Sucesso!", alertTitle());
        assertEquals(PasswordHasher.hash("9999"), read("Usuarios/" + uid + "/Dados_usuario/senha_financeiro").getValue());
    }

    @Test
    public void oldMd5PasswordIsAcceptedToo() {
        // A hash made by the screen's hashMd5 is stored after open. The old password still
        // validates with it, and the stored value is replaced by a PasswordHasher hash.
        profile("PREMIUM", day(30), true, true, null);
        open();
        node("Usuarios/" + uid + "/Dados_usuario/senha_financeiro", screen.hashMd5("1234"));
        changePassword("1234", "5678");
        assertEquals(PasswordHasher.hash("5678"), read("Usuarios/" + uid + "/Dados_usuario/senha_financeiro").getValue());
    }

    @Test
    public void menuEntriesOpenTheirScreensAndTellTheAdminRole() {
        profile("PREMIUM", day(30), true, true, null);
        open();
        // Each row holds the menu view, the activity it must start and the UID_Funcionario extra
        // expected. Rows with null expect no such extra, since getStringExtra returns null for an
        // absent key.
        Object[][] entries = {
                {R.id.layPerfUsu_Clientes, OpcoesClientes.class, "Administrador"},
                {R.id.layPerfUsu_Produtos, OpcoesProdutos.class, "Administrador"},
                {R.id.layPerfUsu_Pagamentos, OpcoesPagamentos.class, "Administrador"},
                {R.id.layPerfUsu_Parcelas, OpcoesGerenciarParcelas.class, "Administrador"},
                {R.id.layPerfUsu_Categorias, OpcoesCategorias.class, null},
                {R.id.layPerfUsu_Planos, Planos_Marco_DoisMilDezenove.class, null},
                {R.id.layPerfUsu_Backup, GerarArquivoBackup.class, null},
                {R.id.layPerfUsu_PainelFinanceiro, PainelFinanceiro.class, null},
        };
        for (Object[] e : entries) {
            screen.findViewById((Integer) e[0]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against its own intent.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            assertEquals(e[2], next.getStringExtra("UID_Funcionario"));
        }
    }

    @Test
    public void chargingAnOverdueInstallmentBuildsTheMessageForItsClient() {
        profile("PREMIUM", day(30), true, true, null);
        // The seeded installment points to client c1, and the company name comes from Empresa. The
        // charge message must hold the client name, the amount owed, the due date and the company.
        node("Clientes/" + uid + "/c1", map("uid", "c1", "nome", "Maria", "celular", "9999-0000", "email", "m@x.com"));
        node("Empresa/" + uid, map("empresa", "Loja da Ana"));
        installment("a", day(-2), 30.0);
        open();

        // Opening the overdue panel shows a list dialog; clicking its first row opens the charge
        // dialog.
        screen.findViewById(R.id.layResParc_Vencido).performClick();
        settle();
        ListView list = dialogWith(R.id.lvPerfUsu_Parcelas).findViewById(R.id.lvPerfUsu_Parcelas);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();

        Dialog charge = dialogWith(R.id.cpOpCobParc_Msg);
        assertEquals("Maria", ((TextView) charge.findViewById(R.id.cpOpCobParc_Nome)).getText().toString());
        String msg = ((EditText) charge.findViewById(R.id.cpOpCobParc_Msg)).getText().toString();
        assertTrue(msg, msg.contains("Maria") && msg.contains(money(30.0)) && msg.contains(day(-2)) && msg.contains("Loja da Ana"));
    }

    @Test
    public void lowStockListLeadsToTheSupplierAndTheRestockSheet() {
        profile("PREMIUM", day(30), true, true, null);
        stock();
        open();

        // Only Caneta is below its minimum, so the list has one row. Clicking it shows an alert
        // with the supplier Distribuidora, reached through uid_fornecedor, and the restock cost of
        // 12.
        screen.findViewById(R.id.layPainEst_ExcelProdRep).performClick();
        ListView list = dialogWith(R.id.lvPerfUsu_EstBaixo).findViewById(R.id.lvPerfUsu_EstBaixo);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        assertEquals("Repor Caneta", alertTitle());
        assertTrue(alertText().contains("Distribuidora") && alertText().contains(money(12.0)));

        // The second action writes the restock sheet into RELATORIOS.
        screen.findViewById(R.id.layPainEst_VerProdRep).performClick();
        settle();
        assertEquals("Planilha gerada!", alertTitle());
        assertTrue(new File(screen.getExternalFilesDir("RELATORIOS"), "Reposicao de Estoque.xls").length() > 0);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void expiredPlanShowsItsDialogAndJoinMenu() {
        // A plan that expired three days ago, with inactive status. The expired alert and the join
        // menu show, the trial banners hide, and joining starts TornarPremium.
        profile("VENCIDO", day(-3), false, true, null);
        open();
        assertEquals("Plano vencido!", alertTitle());
        assertEquals(View.VISIBLE, screen.aderirPlanoMenu.getVisibility());
        assertEquals(View.GONE, screen.avisoVisitanteMenu.getVisibility());
        assertEquals(View.GONE, screen.fimVisitanteMenu.getVisibility());
        screen.aderirPlanoMenu.performClick();
        assertEquals(TornarPremium.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPaymentAndLastTrialDayBanners() {
        // Three profiles in one test, each followed by open(), which finishes the previous screen.
        // A refused payment shows its banner, and a trial due today reads SOMENTE HOJE. A trial
        // six days ahead hides the end-of-trial banner that a trial three days ahead shows.
        profile("PAGAMENTO RECUSADO", day(10), false, true, null);
        open();
        assertEquals(View.VISIBLE, screen.pagamentoRecusadoMenu.getVisibility());
        assertEquals(View.GONE, screen.fimVisitanteMenu.getVisibility());

        profile("VISITANTE", day(0), true, true, null);
        open();
        assertEquals("SOMENTE HOJE", text(R.id.cpPerfUsu_DiasPlano));

        profile("VISITANTE", day(6), true, true, null);
        open();
        assertEquals(View.GONE, screen.fimVisitanteMenu.getVisibility());
    }

    @Test
    public void trialUserAcceptsTheTerms() {
        // The terms are not yet accepted, so the terms dialog appears, and accepting stores true
        // in termo_avalicao.
        profile("VISITANTE", day(5), true, false, null);
        open();
        dialogWith(R.id.layTermoPerfUsu_Aceitar).findViewById(R.id.layTermoPerfUsu_Aceitar).performClick();
        settle();
        assertEquals(true, read("Usuarios/" + uid + "/Dados_usuario/termo_avalicao").getValue());
    }

    @Test
    public void ownedSubscriptionIsSentOnceForAnalysis() throws Exception {
        // With one owned subscription purchase, opening writes one order under Contratar_GP,
        // status EM ANALISE, of 12.99. Opening again must not add a second order.
        profile("VISITANTE", day(5), true, true, null);
        BillingClient.setOwnedPurchasesForTest("subs", Arrays.asList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"productId\":\"mensal_mp\",\"purchaseState\":1,\"purchaseToken\":\"tk\"}", "")));
        open();
        DataSnapshot orders = read("Contratar_GP/" + uid);
        assertEquals(1, orders.getChildrenCount());
        DataSnapshot order = orders.getChildren().iterator().next();
        assertEquals("EM ANALISE", order.child("status_pedido").getValue());
        assertEquals(12.99, ((Number) order.child("valor").getValue()).doubleValue(), 0.001);

        open();
        assertEquals(1, read("Contratar_GP/" + uid).getChildrenCount());
    }

    @Test
    public void dateListIsInclusiveAndEmptyWhenReversed() {
        profile("PREMIUM", day(30), true, true, null);
        open();
        Handler handler = new Handler(Looper.getMainLooper());
        // gerarListaDatas includes both ends, even across a month boundary. A reversed range
        // returns an empty list and, once the handler runs, shows a Data inválida! alert.
        // diasEntreDatas is signed: −3 when the end date is earlier, and 31 across one month.
        assertEquals(Arrays.asList("28-02-2024", "29-02-2024", "01-03-2024"),
                screen.gerarListaDatas("28-02-2024", "01-03-2024", handler));
        assertEquals(0, screen.gerarListaDatas("02-03-2024", "01-03-2024", handler).size());
        settle();
        assertEquals("Data inválida!", alertTitle());
        assertEquals(-3, screen.diasEntreDatas("01-03-2024", "27-02-2024"));
        assertEquals(31, screen.diasEntreDatas("01-03-2024", "01-04-2024"));
    }

    @Test
    public void storedEmailIsFixedAndAMissingProfileIsAskedFor() {
        profile("PREMIUM", day(30), true, true, null);
        // A stale stored email is replaced by the signed-in account's email when the screen opens.
        node("Usuarios/" + uid + "/Dados_usuario/email", "antigo@teste.com");
        open();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                read("Usuarios/" + uid + "/Dados_usuario/email").getValue());

        // With the whole profile node removed, opening asks the user to complete the sign-up, and
        // OK starts DadosUsuario.
        FirebaseDatabase.getInstance().getReference().child("Usuarios/" + uid + "/Dados_usuario").removeValue();
        settle();
        open();
        assertEquals("Complete seu cadastro", alertTitle());
        dialogWith(R.id.layoutMsgAviso_OK).findViewById(R.id.layoutMsgAviso_OK).performClick();
        assertEquals(DadosUsuario.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ steps

    private void open() {
        // Finishes any earlier instance, so only the newest screen is in play when a test opens
        // more than once.
        if (screen != null) {
            screen.finish();
        }
        screen = Robolectric.buildActivity(PerfilUsuario.class).setup().get();
        // the payments report reads seven days one after another
        waitFor(() -> !text(R.id.cpPainResPgto_TotGeral).isEmpty() && !text(R.id.cpPainEst_TotProd).isEmpty()
                && !text(R.id.cpResParc_QtdHoje).isEmpty() && !text(R.id.cpPerfUsu_QtdDespesas).isEmpty());
        // The final settle runs whatever the screen posted after its last panel filled, such as
        // dialogs.
        settle();
    }

    /**
     * Opens the password dialog, types the old password, then the new one twice (new and
     * confirmation), and saves. The dialog is returned so callers can check whether it stayed
     * open.
     */
    private Dialog changePassword(String oldPw, String newPw) {
        screen.findViewById(R.id.layPerfUsu_SenhaAdm).performClick();
        Dialog dialog = dialogWith(R.id.cpSenhaAdm_Antiga);
        ((EditText) dialog.findViewById(R.id.cpSenhaAdm_Antiga)).setText(oldPw);
        ((EditText) dialog.findViewById(R.id.cpSenhaAdm_Nova)).setText(newPw);
        ((EditText) dialog.findViewById(R.id.cpSenhaAdm_Confirma)).setText(newPw);
        dialog.findViewById(R.id.laySenhaAdm_Salvar).performClick();
        settle();
        return dialog;
    }

    /**
     * Writes the whole Dados_usuario node, replacing any earlier profile. The email is the
     * signed-in one, status and termo_avalicao take the given flags, and senha_financeiro is
     * written only when senha is not null.
     */
    private void profile(String plano, String venc, boolean status, boolean termo, String senha) {
        Map<String, Object> u = map("uid", uid, "email", FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                "nome", "Ana", "data_cadastro", day(0), "plano", plano, "data_venc_plano", venc,
                "status", status, "termo_avalicao", termo);
        if (senha != null) {
            u.put("senha_financeiro", senha);
        }
        node("Usuarios/" + uid + "/Dados_usuario", u);
    }

    /**
     * Every payment belongs to client Maria; only the id, date and amount vary.
     */
    private void payment(String id, String data, double valor) {
        node("Pagamentos/" + uid + "/" + id, map("uid", id, "data", data, "valor", valor, "cliente", "Maria"));
    }

    /**
     * restante equals valor, so each seeded installment is wholly unpaid: number 1, PENDENTE, of
     * client c1.
     */
    private void installment(String id, String venc, double restante) {
        node("Parcelas/" + uid + "/" + id, map("uid", id, "vencimento", venc, "restante", restante, "valor", restante,
                "uid_cliente", "c1", "num_parcela", 1L, "status", "PENDENTE"));
    }

    /**
     * Lápis is well above its minimum. Caneta is below its minimum and links to supplier f1, which
     * is seeded with it.
     */
    private void stock() {
        node("Produtos/" + uid + "/pr1", map("uid", "pr1", "produto", "Lápis", "estoque_atual", 10.0, "estoque_minimo", 2.0,
                "valor_custo", 2.5, "valor_venda", 5.0));
        node("Produtos/" + uid + "/pr2", map("uid", "pr2", "produto", "Caneta", "estoque_atual", 1.0, "estoque_minimo", 5.0,
                "valor_custo", 3.0, "valor_venda", 6.0, "uid_fornecedor", "f1"));
        node("Fornecedores/" + uid + "/f1", map("uid", "f1", "nome", "Distribuidora", "telefone", "3333-0000"));
    }

    /**
     * Builds a map from alternating keys and values: kv[0] → kv[1], kv[2] → kv[3]. An odd count
     * throws ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException. A
     * later duplicate key overwrites the earlier one.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Replaces whatever is at path, then settles so the write is visible before the next step.
     */
    private static void node(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        settle();
    }

    /**
     * A one-element array lets the anonymous listener hand back the snapshot, and settle gives the
     * callback time to run. null is returned if the callback never runs, and a cancelled read
     * fails the test.
     */
    private static DataSnapshot read(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        settle();
        return out[0];
    }

    /**
     * Formats today shifted by offset days as dd-MM-yyyy in the default locale, the form the
     * seeded rows and the asserted screen dates share.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /**
     * Formats the amount as currency in the default locale; the expected screen texts are compared
     * against this formatting.
     */
    private static String money(double v) {
        return NumberFormat.getCurrencyInstance().format(v);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The newest showing dialog that holds view id. */
    private static Dialog dialogWith(int id) {
        // Reversed so the most recently shown dialog is tried first; dialogs already dismissed are
        // skipped.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog d : shown) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    private static String alertTitle() {
        return ((TextView) dialogWith(R.id.campoMsgAviso_Titulo).findViewById(R.id.campoMsgAviso_Titulo)).getText().toString();
    }

    private static String alertText() {
        return ((TextView) dialogWith(R.id.campoMsgAviso_Msg).findViewById(R.id.campoMsgAviso_Msg)).getText().toString();
    }

    /**
     * Twenty rounds of idling the main looper with a 10 ms pause let work finishing off the main
     * thread post its results. The last idle runs anything posted during the final pause. On
     * interruption the thread's interrupt flag is set again rather than swallowed.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper between checks, and fails with timed out
     * once the deadline has passed.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
