/*
 * Opens the sales list, period, per-client, edit and delete screens against records written
 * straight into the database for a fresh user, then checks what the screens show and what remains
 * stored afterwards. Static builders fill every field a header, cart line, payment, installment or
 * product needs, with fixed hours, seller and client name. Dialogs are reached through inDialog,
 * which searches every shown dialog for a view id, and tapInDialog clicks one and then settles.
 * Each step that changes data is followed by settle before anything is read. The After method
 * closes all screens between tests.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.SellingTestSupport.*;
import static fenvovan.rodsoftware.br.com.fenvovan.InstallmentsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;

import rodsoftware.br.com.fenvovan.R;

/** Sales lists and sale deletion, run from their screens as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SalesListsTest {

    @After
    public void closeScreens() {
        // Closes every screen opened by open, so dialogs and screens from one test do not show up
        // in inDialog for the next.
        closeAll();
    }

    /**
     * Profit is always 0 and the seller is "Administrador", so only status, totals and dates tell
     * these sales apart.
     */
    static Cabecalho_Venda sale(String uid, int num, String cliente, String uidCliente, String data,
                                String status, double total, double restante) {
        Cabecalho_Venda c = new Cabecalho_Venda();
        c.setUid(uid);
        c.setOrdenacao(num);
        c.setCliente(cliente);
        c.setUid_cliente(uidCliente);
        c.setData(data);
        c.setHora("10:00:00");
        c.setStatus(status);
        c.setTotal(total);
        c.setRestante(restante);
        c.setLucro(0.0);
        c.setVendedor("Administrador");
        c.setUser_vendedor("Administrador");
        c.setObs("");
        return c;
    }

    static Detalhe_Venda item(String uid, String sale, String tipo, String produto, String uidProduto,
                              double qtd, double total) {
        Detalhe_Venda d = new Detalhe_Venda();
        d.setUid(uid);
        d.setUid_cabecalho(sale);
        d.setTipo_item(tipo);
        d.setProduto(produto);
        d.setUid_produto(uidProduto);
        d.setQuantidade(qtd);
        // A zero quantity would divide by zero, so lines like the discount keep their whole total
        // as unit value. For example, 2 units for 60.00 give a unit value of 30.00.
        d.setValor_uni(qtd == 0 ? total : total / qtd);
        d.setValor_total(total);
        d.setDesconto(0.0);
        d.setAcrescimo(0.0);
        d.setLucro(0.0);
        return d;
    }

    /**
     * The client name is always "ANA" and the method "DINHEIRO". Only the sale link, amount and
     * date vary.
     */
    static Pagamentos payment(String uid, String sale, double valor, String data) {
        Pagamentos p = new Pagamentos();
        p.setUid(uid);
        p.setUid_cab_venda(sale);
        p.setValor(valor);
        p.setData(data);
        p.setHora("11:00:00");
        p.setCliente("ANA");
        p.setFormapgto("DINHEIRO");
        return p;
    }

    static Parcelas installment(String uid, String sale, int num, double valor, double restante,
                                String vencimento, String status) {
        Parcelas p = new Parcelas();
        p.setUid(uid);
        p.setUid_cab_venda(sale);
        p.setNum_parcela(num);
        p.setValor(valor);
        p.setRestante(restante);
        p.setVencimento(vencimento);
        p.setStatus(status);
        p.setCliente("ANA");
        return p;
    }

    /**
     * Minimum stock 0, price 10 and cost 5 are fixed. monitorRep decides whether returning stock
     * writes a restock history entry.
     */
    static Produtos product(String uid, String nome, double stock, boolean monitorRep) {
        Produtos p = new Produtos();
        p.setUid(uid);
        p.setProduto(nome);
        p.setEstoque_atual(stock);
        p.setEstoque_minimo(0.0);
        p.setValor_venda(10.0);
        p.setValor_custo(5.0);
        p.setUnidade("UN");
        p.setMonitor_rep(monitorRep);
        return p;
    }

    /** The view id of the last shown dialog that holds one (progress dialogs come and go on top). */
    @SuppressWarnings("unchecked")
    static <V extends View> V inDialog(int id) {
        // Keeps the last match rather than the first, so a newer dialog with the same layout wins.
        // Returns null when no shown dialog holds the id, and callers then fail on use.
        V found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(id) != null) {
                // The cast is unchecked; a wrong V shows up as a ClassCastException at the caller.
                found = (V) shown.findViewById(id);
            }
        }
        return found;
    }

    static void tapInDialog(int id) {
        // Throws NullPointerException when no shown dialog holds the view.
        inDialog(id).performClick();
        settle();
    }


    static String money(double v) {
        // Uses the default locale's currency format, so expected strings match whatever the
        // runtime locale prints.
        return NumberFormat.getCurrencyInstance().format(v);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the date field, sets day/month/year in the picker dialog and confirms it. */
    static void pickDate(View field, int day, int month, int year) {
        // The click opens the picker dialog, and settle lets it show before inDialog searches for
        // it.
        field.performClick();
        settle();
        ((DatePicker) inDialog(R.id.dateSelecionarData)).updateDate(year, month - 1, day);
        tapInDialog(R.id.layoutSelecionarData_Definir);
    }

    /** Opens VendasPeriodoNovo, picks 1st..last day of March 2024 and searches every status. */
    static VendasPeriodoNovo searchPeriod(int first, int last) {
        VendasPeriodoNovo screen = open(VendasPeriodoNovo.class, new Intent());
        pickDate(screen.findViewById(R.id.layVendPer_DatIni), first, 3, 2024);
        pickDate(screen.findViewById(R.id.layVendPer_DatFim), last, 3, 2024);
        ((android.widget.CheckBox) screen.findViewById(R.id.chckVendPer_Todos)).performClick();
        screen.findViewById(R.id.layVendPer_Pesq).performClick();
        settle();
        return screen;
    }

    /** Seeds two days of sales: ANA (paid, with a payment), ANA (instalments, one overdue) and BIA (pending). */
    static void seedPeriod(String user) {
        // v1 is paid on 1 March and covered by payment g1 of 40.00.
        ref("Cab_Venda").child(user).child("v1").setValue(sale("v1", 1, "ANA", "c1", "01-03-2024", "PAGO", 40.0, 0.0));
        // v2 is split into two 50.00 installments, r1 due in 2020 (overdue) and r2 due in 2099
        // (not yet due).
        ref("Cab_Venda").child(user).child("v2").setValue(sale("v2", 2, "ANA", "c1", "02-03-2024", "PARCELADO", 100.0, 0.0));
        // v3 is the one pending sale, owing all of its 30.00.
        ref("Cab_Venda").child(user).child("v3").setValue(sale("v3", 3, "BIA", "c2", "02-03-2024", "PENDENTE", 30.0, 30.0));
        // v4 on 5 March falls outside the 1 to 3 March searches and must never be counted.
        ref("Cab_Venda").child(user).child("v4").setValue(sale("v4", 4, "ANA", "c1", "05-03-2024", "PAGO", 70.0, 0.0));
        ref("Pagamentos").child(user).child("g1").setValue(payment("g1", "v1", 40.0, "01-03-2024"));
        ref("Parcelas").child(user).child("r1").setValue(installment("r1", "v2", 1, 50.0, 50.0, "01-01-2020", "PENDENTE"));
        ref("Parcelas").child(user).child("r2").setValue(installment("r2", "v2", 2, 50.0, 50.0, "01-01-2099", "PENDENTE"));
        settle();
    }

    @Test
    public void salesMadeListNewestFirstAndOpenFilter() {
        String user = freshUser();
        ref("Cab_Venda").child(user).child("v1").setValue(sale("v1", 1, "ANA", "c1", "01-03-2024", "PAGO", 40.0, 0.0));
        ref("Cab_Venda").child(user).child("v2").setValue(sale("v2", 2, "BIA", "c2", "01-03-2024", "ABERTA", 10.0, 10.0));
        ref("Cab_Venda").child(user).child("v3").setValue(sale("v3", 3, "ANA", "c1", "02-03-2024", "PARCELADO", 100.0, 0.0));
        ref("Cab_Venda").child(user).child("v4").setValue(sale("v4", 4, "CAIO", "c3", "02-03-2024", "PENDENTE", 30.0, 30.0));
        settle();

        VendasRealizadas screen = open(VendasRealizadas.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        ListView list = screen.findViewById(R.id.listVendas_Vendas);
        // With the Administrador id every sale is listed, ordered by number from highest to
        // lowest: 4 first, 1 last.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(4, ((Cabecalho_Venda) list.getAdapter().getItem(0)).getOrdenacao());
        assertEquals(1, ((Cabecalho_Venda) list.getAdapter().getItem(3)).getOrdenacao());
        assertEquals("Últimas 4 Vendas", text(screen.getWindow().getDecorView(), R.id.campoVendas_QtdVendas));

        ((RadioButton) screen.findViewById(R.id.radioVendas_Aberto)).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ABERTA", ((Cabecalho_Venda) list.getAdapter().getItem(0)).getStatus());
    }

    @Test
    public void employeeSeesOnlyOwnSalesAndCannotDelete() {
        String user = freshUser();
        Funcionarios joao = new Funcionarios();
        joao.setUid("e1");
        joao.setNome("JOAO");
        joao.setUsuario("joao");
        joao.setAtivo(true);
        joao.setVender(true);
        ref("Funcionarios").child(user).child("e1").setValue(joao);
        Cabecalho_Venda mine = sale("v1", 1, "ANA", "c1", "01-03-2024", "PENDENTE", 40.0, 40.0);
        // Only this sale carries the employee's user name, and the other keeps "Administrador".
        mine.setUser_vendedor("joao");
        ref("Cab_Venda").child(user).child("v1").setValue(mine);
        ref("Cab_Venda").child(user).child("v2").setValue(sale("v2", 2, "BIA", "c2", "01-03-2024", "PAGO", 10.0, 0.0));
        settle();

        // Opening with the employee's id is expected to list only the sales whose seller user
        // matches that employee's usuario, and to show the employee's name.
        VendasRealizadas screen = open(VendasRealizadas.class, new Intent().putExtra("UID_Funcionario", "e1"));
        ListView list = screen.findViewById(R.id.listVendas_Vendas);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("v1", ((Cabecalho_Venda) list.getAdapter().getItem(0)).getUid());
        assertEquals("JOAO", text(screen.getWindow().getDecorView(), R.id.campoVendas_Func));

        tapRow(list, 0);
        // For an employee the options dialog hides both delete and receive.
        assertEquals(View.GONE, inDialog(R.id.layoutOpCabVenda_Deletar).getVisibility());
        assertEquals(View.GONE, inDialog(R.id.layoutOpCabVenda_Receber).getVisibility());
    }

    @Test
    public void newSaleNeedsActivePlan() {
        String user = freshUser();
        Usuario profile = new Usuario();
        profile.setNome("LOJA");
        profile.setPlano("VENCIDO");
        profile.setStatus(false);
        ref("Usuarios").child(user).child("Dados_usuario").setValue(profile);
        settle();

        VendasRealizadas screen = open(VendasRealizadas.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        screen.findViewById(R.id.btnVendas_Nova).performClick();
        settle();
        assertTrue(inDialog(R.id.layoutPlanoVencido_Assinar).isShown());
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        // next may be null or some other activity, so only IniciarVenda is excluded.
        assertTrue(next == null || !IniciarVenda.class.getName().equals(next.getComponent().getClassName()));

        ref("Usuarios").child(user).child("Dados_usuario").child("status").setValue(true);
        settle();
        screen.findViewById(R.id.btnVendas_Nova).performClick();
        settle();
        // getNextStartedActivity removed earlier intents, so this one comes from the second tap.
        next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(IniciarVenda.class.getName(), next.getComponent().getClassName());
        // The employee id passed in is handed on to the new sale screen.
        assertEquals("Administrador", next.getStringExtra("UID_Funcionario"));
    }

    @Test
    public void salesOfPeriodShowTotalsOfSalesPaymentsAndInstallments() {
        String user = freshUser();
        seedPeriod(user);

        VendasPeriodoNovo screen = searchPeriod(1, 3);

        View root = screen.getWindow().getDecorView();
        ListView list = screen.findViewById(R.id.listVendPer_Lista);
        assertEquals(3, list.getAdapter().getCount());
        // v1, v2 and v3 are in range. Total 40 + 100 + 30 = 170, owed on pending sales 30,
        // payments 40, installments 50 + 50 = 100 split 50 overdue and 50 to come.
        assertEquals("3", text(root, R.id.cpVendPer_QtdVend));
        assertEquals(money(170.0), text(root, R.id.cpVendPer_Total));
        assertEquals(money(30.0), text(root, R.id.cpVendPer_Fiado));
        assertEquals(money(40.0), text(root, R.id.cpVendPer_Pgtos));
        assertEquals(money(100.0), text(root, R.id.cpVendPer_TotalParc));
        assertEquals(money(50.0), text(root, R.id.cpVendPer_ParcVenc));
        assertEquals(money(50.0), text(root, R.id.cpVendPer_ParcAVenc));
        // Total on credit 130 = pending sale balance 30 + installments 100.
        assertEquals(money(130.0), text(root, R.id.cpVendPer_TotFiado));

        // only pending sales
        ((android.widget.CheckBox) screen.findViewById(R.id.chckVendPer_Todos)).performClick();
        ((android.widget.CheckBox) screen.findViewById(R.id.chckVendPer_Pend)).performClick();
        screen.findViewById(R.id.layVendPer_Pesq).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("BIA", ((Cabecalho_Venda) list.getAdapter().getItem(0)).getCliente());
    }

    @Test
    public void salesOfPeriodReportPageGetsTheFigures() {
        String user = freshUser();
        seedPeriod(user);
        VendasPeriodoNovo screen = searchPeriod(1, 3);

        screen.findViewById(R.id.layVendPer_PDF).performClick();
        settle();
        android.webkit.WebView page = inDialog(R.id.custWebView_Print);
        // The report is an HTML asset that pulls its data from the bridge registered as "Android".
        assertEquals("file:///android_asset/Vendas_Por_Periodo.html",
                org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
        // the page calls the bridge once per sale, then reads the totals
        VendasPeriodoNovo.ReportJsBridge bridge = (VendasPeriodoNovo.ReportJsBridge)
                org.robolectric.Shadows.shadowOf(page).getJavascriptInterface("Android");
        assertEquals(3, bridge.getContListaVendas());
        // Every per-sale getter is called for each index in the page's order, as the test comment
        // describes, before any total is read.
        for (int i = 0; i < 3; i++) {
            String uid = bridge.getUidCab_Venda(i);
            bridge.getTotalRecebido(uid);
            bridge.getSaldoDevedor(uid);
            bridge.getParcelasVencidas(uid);
            bridge.getParcelasAVencer(uid);
        }
        assertEquals(money(170.0), bridge.getTotalVendido());
        assertEquals(money(40.0), bridge.getTotalPagamentos());
        assertEquals(money(130.0), bridge.getTotalFiado());
        assertEquals(money(50.0), bridge.getParcelaVencido());
        assertEquals(money(50.0), bridge.getParcelaAVencer());
    }

    @Test
    public void oneClientSalesForPeriodWithTotals() {
        String user = freshUser();
        seedPeriod(user);
        Clientes ana = new Clientes();
        ana.setUid("c1");
        ana.setNome("ANA");
        ana.setApelido("");
        ana.setTelefone("");
        ana.setCelular("");
        ana.setStatus(true);
        ref("Clientes").child(user).child("c1").setValue(ana);
        settle();

        VendasPorCliente screen = open(VendasPorCliente.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        screen.findViewById(R.id.layoutVendCli_PesCli).performClick();
        settle();
        tapRow((ListView) inDialog(R.id.listPesCli_Lista), 0);
        ((android.widget.CheckBox) screen.findViewById(R.id.checkVendCli_TodoPeriodo)).performClick();
        pickDate(screen.findViewById(R.id.layoutVendCli_DatIni), 1, 3, 2024);
        pickDate(screen.findViewById(R.id.layoutVendCli_DatFim), 3, 3, 2024);
        screen.findViewById(R.id.layoutVendCli_Pesq).performClick();
        settle();

        View root = screen.getWindow().getDecorView();
        assertEquals("ANA", text(root, R.id.campoVendCli_Cli));
        assertEquals(2, ((ListView) screen.findViewById(R.id.listVendCli_Lista)).getAdapter().getCount());
        assertEquals("2", text(root, R.id.cpVendCli_QTD));
        // Client c1 has v1 and v2 in range; v4 is left out by date. 40 + 100 = 140 sold, 40 paid
        // and 100 in installments, 50 of them overdue. The credit balance 100 comes only from
        // installments, because both headers owe 0.
        assertEquals(money(140.0), text(root, R.id.cpVendCli_Vendido));
        assertEquals(money(40.0), text(root, R.id.cpVendCli_Pgtos));
        assertEquals(money(100.0), text(root, R.id.cpVendCli_TotParc));
        assertEquals(money(50.0), text(root, R.id.cpVendCli_ParcVenc));
        assertEquals(money(100.0), text(root, R.id.cpVendCli_SaldoFiado));
    }

    @Test
    public void salesByPeriodForAllClientsOrOne() {
        String user = freshUser();
        seedPeriod(user);
        Clientes bia = new Clientes();
        bia.setUid("c2");
        bia.setNome("BIA");
        bia.setApelido("");
        bia.setTelefone("");
        bia.setCelular("");
        bia.setStatus(true);
        ref("Clientes").child(user).child("c2").setValue(bia);
        settle();

        VendasPorPeriodo screen = open(VendasPorPeriodo.class, new Intent());
        pickDate(screen.findViewById(R.id.layoutVendPer_DatIni), 1, 3, 2024);
        pickDate(screen.findViewById(R.id.layoutVendPer_DatFim), 3, 3, 2024);
        ((RadioButton) screen.findViewById(R.id.radioVendPer_Todos)).performClick();
        screen.findViewById(R.id.layoutVendPer_Pesq).performClick();
        settle();

        View root = screen.getWindow().getDecorView();
        ListView list = screen.findViewById(R.id.listVendPer_Lista);
        assertEquals(3, list.getAdapter().getCount());
        // This screen lists the oldest sale first (number 1), unlike VendasRealizadas.
        assertEquals(1, ((Cabecalho_Venda) list.getAdapter().getItem(0)).getOrdenacao());
        assertEquals(money(170.0), text(root, R.id.campoVendPer_Total));
        assertEquals(money(30.0), text(root, R.id.campoVendPer_TotRest));
        assertEquals(money(100.0), text(root, R.id.campoVendPer_TotParcPend));
        assertEquals(money(50.0), text(root, R.id.campoVendPer_TotParcVenc));

        ((android.widget.CheckBox) screen.findViewById(R.id.checkVendPer_DefCli)).performClick();
        settle();
        // Only client c2 is stored in Clientes, so row 0 of the picker is that client.
        tapRow((ListView) inDialog(R.id.listPesCli_Lista), 0);
        screen.findViewById(R.id.layoutVendPer_Pesq).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("BIA", ((Cabecalho_Venda) list.getAdapter().getItem(0)).getCliente());
        // With that client defined, only v3 remains and the total drops to 30.
        assertEquals(money(30.0), text(root, R.id.campoVendPer_Total));
    }

    @Test
    public void editingSaleIsBlockedByInstallmentsElseReopensIt() {
        String user = freshUser();
        seedPeriod(user);
        // A one-day search on 2 March returns v2 and v3. Row 0 is checked to be v2, and row 1 is
        // taken to be v3.
        VendasPeriodoNovo screen = searchPeriod(2, 2);
        ListView list = screen.findViewById(R.id.listVendPer_Lista);
        assertEquals("v2", ((Cabecalho_Venda) list.getAdapter().getItem(0)).getUid());

        tapRow(list, 0);
        tapInDialog(R.id.layoutOpCabVenda_Editar);
        // Editing v2 is refused with a message naming its 2 installments, and its status stays
        // PARCELADO.
        assertTrue(((TextView) inDialog(R.id.campoMsgAviso_Msg)).getText().toString().contains("parcelas (2)"));
        assertEquals("PARCELADO", read("Cab_Venda/" + user + "/v2/status").getValue(String.class));

        tapRow(list, 1);
        tapInDialog(R.id.layoutOpCabVenda_Editar);
        tapInDialog(R.id.layConfEditVend_Sim);
        // Confirming the edit of v3 sets its status to ABERTA and opens Vendendo with the sale's
        // id.
        assertEquals("ABERTA", read("Cab_Venda/" + user + "/v3/status").getValue(String.class));
        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Vendendo.class.getName(), next.getComponent().getClassName());
        assertEquals("v3", next.getStringExtra("UID_Cab_Venda"));
    }

    @Test
    public void deletingSaleRemovesItemsPaymentsInstallmentsAndReturnsStock() {
        String user = freshUser();
        ref("Produtos").child(user).child("p1").setValue(product("p1", "CAMISA", 5.0, true));
        ref("Cab_Venda").child(user).child("v1").setValue(sale("v1", 7, "ANA", "c1", "01-03-2024", "PARCELADO", 50.0, 20.0));
        ref("Det_Venda").child(user).child("v1").child("d1").setValue(item("d1", "v1", "PRODUTO", "CAMISA", "p1", 2.0, 60.0));
        // A discount line has no product id and quantity 0, so it returns no stock.
        ref("Det_Venda").child(user).child("v1").child("d2").setValue(item("d2", "v1", "DESCONTO", "DESCONTO", "", 0.0, -10.0));
        ref("Pagamentos").child(user).child("g1").setValue(payment("g1", "v1", 30.0, "01-03-2024"));
        ref("Parcelas").child(user).child("r1").setValue(installment("r1", "v1", 1, 20.0, 20.0, "01-04-2024", "PENDENTE"));
        // another sale's records stay untouched
        ref("Pagamentos").child(user).child("g2").setValue(payment("g2", "v2", 5.0, "01-03-2024"));
        settle();

        ExcluirVenda screen = open(ExcluirVenda.class, new Intent().putExtra("UID_Cab_Venda", "v1"));
        // the loader reads header, cart, payments and installments one after another
        waitFor(() -> ((TextView) screen.findViewById(R.id.cpExclVend_QtdParc)).getText().length() > 0);
        assertEquals("#7", ((TextView) screen.findViewById(R.id.cpExclVend_Num)).getText().toString());
        assertEquals("ANA", ((TextView) screen.findViewById(R.id.cpExclVend_Cli)).getText().toString());
        // Both cart lines are counted, the discount included.
        assertEquals("2", ((TextView) screen.findViewById(R.id.cpExclVend_QtdCar)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.cpExclVend_QtdPgto)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.cpExclVend_QtdParc)).getText().toString());

        ((LinearLayout) screen.findViewById(R.id.layExclVend_Delet)).performClick();
        settle();
        tapInDialog(R.id.layMsgConfDelVend_Delet);
        settle();

        assertFalse(read("Cab_Venda/" + user + "/v1").exists());
        assertFalse(read("Det_Venda/" + user + "/v1").exists());
        assertFalse(read("Pagamentos/" + user + "/g1").exists());
        assertFalse(read("Parcelas/" + user + "/r1").exists());
        assertTrue(read("Pagamentos/" + user + "/g2").exists());
        // Stock returns 5 + 2 = 7. Because monitorRep is true, one history entry records quantity
        // 2, stock before 5 and stock after 7.
        assertEquals(7.0, read("Produtos/" + user + "/p1/estoque_atual").getValue(Double.class), 0.001);
        DataSnapshot history = read("Historico_Rep/" + user + "/p1");
        assertEquals(1, history.getChildrenCount());
        HistoricoReposicao entry = history.getChildren().iterator().next().getValue(HistoricoReposicao.class);
        assertEquals(2.0, entry.getQtd(), 0.001);
        assertEquals(5.0, entry.getEstoq_anterior(), 0.001);
        assertEquals(7.0, entry.getEstoque_final(), 0.001);
        assertTrue(inDialog(R.id.layMsgDelVend_Ok).isShown());
    }

    @Test
    public void deletingWithoutRestockMonitorWritesNoHistoryAndMissingSaleStops() {
        String user = freshUser();
        ref("Produtos").child(user).child("p1").setValue(product("p1", "CAMISA", 1.0, false));
        ref("Cab_Venda").child(user).child("v1").setValue(sale("v1", 3, "ANA", "c1", "01-03-2024", "PAGO", 20.0, 0.0));
        ref("Det_Venda").child(user).child("v1").child("d1").setValue(item("d1", "v1", "PRODUTO", "CAMISA", "p1", 3.0, 20.0));
        // A service line with an empty product id is expected not to touch stock, so only the 3
        // units return: 1 + 3 = 4.
        ref("Det_Venda").child(user).child("v1").child("d2").setValue(item("d2", "v1", "SERVICO", "AJUSTE", "", 1.0, 5.0));
        settle();

        ExcluirVenda screen = open(ExcluirVenda.class, new Intent().putExtra("UID_Cab_Venda", "v1"));
        screen.findViewById(R.id.layExclVend_Delet).performClick();
        settle();
        tapInDialog(R.id.layMsgConfDelVend_Delet);
        assertFalse(read("Cab_Venda/" + user + "/v1").exists());
        assertFalse(read("Det_Venda/" + user + "/v1").exists());
        assertEquals(4.0, read("Produtos/" + user + "/p1/estoque_atual").getValue(Double.class), 0.001);
        // With monitorRep false no restock history is written.
        assertFalse(read("Historico_Rep/" + user).exists());

        // v9 does not exist, so the screen shows its error dialog. Tapping OK closes the screen.
        ExcluirVenda missing = open(ExcluirVenda.class, new Intent().putExtra("UID_Cab_Venda", "v9"));
        assertTrue(inDialog(R.id.layMsgErroDelVend_Ok).isShown());
        tapInDialog(R.id.layMsgErroDelVend_Ok);
        assertTrue(missing.isFinishing());
    }

    /** Seeds a pending sale of 60.00 less a 10.00 discount, 20.00 of it paid. */
    static void seedDiscountedSale(String user) {
        // Header total 50 = 60 - 10 with 30 left to pay, so 20 counts as paid although no payment
        // record is written.
        ref("Cab_Venda").child(user).child("v1").setValue(sale("v1", 1, "ANA", "c1", "01-03-2024", "PENDENTE", 50.0, 30.0));
        ref("Det_Venda").child(user).child("v1").child("d1").setValue(item("d1", "v1", "PRODUTO", "CAMISA", "p1", 2.0, 60.0));
        ref("Det_Venda").child(user).child("v1").child("d2").setValue(item("d2", "v1", "DESCONTO", "DESCONTO", "", 0.0, -10.0));
        settle();
    }

    @Test
    public void removingDiscountDeletesItsLineAndRecalculatesTheSale() {
        String user = freshUser();
        seedDiscountedSale(user);
        VendasRealizadas screen = open(VendasRealizadas.class, new Intent().putExtra("UID_Funcionario", "Administrador"));
        tapRow((ListView) screen.findViewById(R.id.listVendas_Vendas), 0);
        tapInDialog(R.id.layoutOpCabVenda_RemDesc);
        ListView cart = inDialog(R.id.listDetCarrinho_Produtos);
        assertEquals(2, cart.getAdapter().getCount());
        // The cart order is not fixed, so the discount row is found by its item type.
        int discountRow = "DESCONTO".equals(((Detalhe_Venda) cart.getAdapter().getItem(0)).getTipo_item()) ? 0 : 1;
        tapRow(cart, discountRow);
        tapInDialog(R.id.layoutOpDelDesc_Deletar);
        tapInDialog(R.id.layoutMsgSimNao_Sim);

        assertFalse(read("Det_Venda/" + user + "/v1/d2").exists());
        Cabecalho_Venda header = read("Cab_Venda/" + user + "/v1").getValue(Cabecalho_Venda.class);
        // Deleting the discount line brings the total back to 60. The remaining amount grows by
        // the same 10, from 30 to 40, so the 20 already paid is kept.
        assertEquals(60.0, header.getTotal(), 0.001);
        assertEquals(40.0, header.getRestante(), 0.001);
    }
}
