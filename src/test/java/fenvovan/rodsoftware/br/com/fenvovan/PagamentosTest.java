/*
 * Tests recording, listing, reversing and totalling payments, with each screen opened straight
 * from an intent or from a menu's started intent. Records are seeded with the support helpers, all
 * on sale v1, and results are read back by path, so the sale's restante and status show the effect
 * of each payment or reversal. Date filters are exercised with day() offsets against payments
 * seeded today, yesterday, three days back and forty days back.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.InstallmentsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.RelPagamentoPorTipo;
import rodsoftware.br.com.fenvovan.R;

/** Payments: record one on a sale, list a sale's and a client's, reverse one, totals per method, all payments. */
@RunWith(RobolectricTestRunner.class)
public class PagamentosTest {

    /**
     * Every payment belongs to sale v1; the client name follows from the client id, MARIA SOUZA
     * for c1 and JOAO otherwise, and both balance fields are zero.
     */
    static void payment(String uid, String id, String client, double valor, String data, String forma, String formaUid) {
        put("Pagamentos/" + uid + "/" + id, map("uid", id, "uid_cab_venda", "v1", "uid_cliente", client, "cliente", client.equals("c1") ? "MARIA SOUZA" : "JOAO",
                "valor", valor, "data", data, "hora", "09:00:00", "formapgto", forma, "uid_formapgto", formaUid, "nome_fun", "Administrador",
                "user_fun", "Administrador", "saldo_anterior", 0.0, "novo_saldo", 0.0));
    }

    @Test
    public void recordsPaymentsOnASaleAndListsThem() {
        String uid = freshUser();
        // The sale owes 100 and is pending; PIX is the only method, which pickFirstMethod needs.
        seedSale(uid, 100.0, "PENDENTE");
        seedMethod(uid, "f1", "PIX");

        CadastrarPagamentos screen = Robolectric.buildActivity(CadastrarPagamentos.class,
                open(CadastrarPagamentos.class, "UID_Cab_Venda", "v1", "UID_Funcionario", "Administrador")).setup().get();
        // Waiting for the remaining amount shows the sale has loaded before anything is typed.
        waitFor(() -> text(screen, R.id.campoReceber_Resto).contains("100"));
        setText(screen, R.id.campoReceber_Valor, "40");
        click(screen, R.id.layoutReceber_Salvar);
        assertEquals("Ops, e a forma de pagamento?", text(dialog(), R.id.campoMsgAviso_Titulo));
        click(dialog(), R.id.layoutMsgAviso_OK);

        pickFirstMethod(screen, R.id.layoutReceber_FormaPgto);
        // 150 is more than the 100 owed, so this save is refused and nothing is written.
        setText(screen, R.id.campoReceber_Valor, "150");
        click(screen, R.id.layoutReceber_Salvar);
        waitFor(() -> text(dialog(), R.id.campoMsgAviso_Titulo).equals("Não podemos continuar!"));
        click(dialog(), R.id.layoutMsgAviso_OK);
        assertTrue(node("Pagamentos/" + uid).isEmpty());

        setText(screen, R.id.campoReceber_Valor, "40");
        click(screen, R.id.layoutReceber_Salvar);
        waitFor(() -> screen.isFinishing());
        // 100 - 40 leaves 60, and the status stays PENDENTE because something is still owed.
        assertEquals(60.0, number(node("Cab_Venda/" + uid + "/v1"), "restante"), 0.0);
        assertEquals("PENDENTE", node("Cab_Venda/" + uid + "/v1").get("status"));
        @SuppressWarnings("unchecked")
        Map<String, Object> first = (Map<String, Object>) node("Pagamentos/" + uid).values().iterator().next();
        // The payment records the balance before and after it: 100, then 60.
        assertEquals(100.0, number(first, "saldo_anterior"), 0.0);
        assertEquals(60.0, number(first, "novo_saldo"), 0.0);
        assertEquals("PIX", first.get("formapgto"));
        // Saving also starts the receipt screen and passes it the new payment's uid.
        Intent receipt = next(screen);
        assertEquals(ReciboPagamento.class.getName(), receipt.getComponent().getClassName());
        assertEquals(first.get("uid"), receipt.getStringExtra("UID_Pagamento"));

        // "Total" fills in the remaining balance; paying it marks the sale PAGO.
        CadastrarPagamentos rest = Robolectric.buildActivity(CadastrarPagamentos.class,
                open(CadastrarPagamentos.class, "UID_Cab_Venda", "v1", "UID_Funcionario", "Administrador")).setup().get();
        waitFor(() -> text(rest, R.id.campoReceber_Resto).contains("60"));
        click(rest, R.id.radioReceber_Total);
        // Total fills in the 60 still owed, shown as 60.0.
        waitFor(() -> text(rest, R.id.campoReceber_Valor).equals("60.0"));
        pickFirstMethod(rest, R.id.layoutReceber_FormaPgto);
        click(rest, R.id.layoutReceber_Salvar);
        // Paying all of the 60 brings restante to zero and the status to PAGO.
        waitFor(() -> "PAGO".equals(node("Cab_Venda/" + uid + "/v1").get("status")));
        assertEquals(0.0, number(node("Cab_Venda/" + uid + "/v1"), "restante"), 0.0);
        waitFor(() -> node("Pagamentos/" + uid).size() == 2);

        PagamentosDeUmaVenda list = Robolectric.buildActivity(PagamentosDeUmaVenda.class, open(PagamentosDeUmaVenda.class, "UID_Venda", "v1")).setup().get();
        waitFor(() -> text(list, R.id.campoPgtoVend_QtdPgto).equals("2"));
        // The two payments add up to 40 + 60 = 100.
        assertTrue(text(list, R.id.campoPgtoVend_TotPgto).contains("100"));
        rows(list.findViewById(R.id.listPgtoVend_Lista), 2);
        // The image draws the sale and title blocks above the list.
        click(list, R.id.layoutPgtoVend_IMG);
        // The image is written to the app's RELATORIOS folder in external files, and a non-empty
        // file shows it was drawn.
        assertTrue(new java.io.File(list.getExternalFilesDir("RELATORIOS"), "Pagamentos_Recebidos.png").length() > 0);
    }

    @Test
    public void listsAClientsPaymentsAndReversesOne() {
        String uid = freshUser();
        seedClient(uid);
        // The sale starts fully paid, so the reversal below is what makes it owed again.
        seedSale(uid, 0.0, "PAGO");
        payment(uid, "pg1", "c1", 30.0, day(0), "PIX", "f1");
        payment(uid, "pg2", "c1", 20.0, day(-1), "PIX", "f1");
        // pg3 belongs to another client and must never show on Maria's list.
        payment(uid, "pg3", "c2", 99.0, day(0), "PIX", "f1");

        OpcoesPagamentos menu = Robolectric.buildActivity(OpcoesPagamentos.class, open(OpcoesPagamentos.class, "UID_Funcionario", "Administrador")).setup().get();
        click(menu, R.id.layoutOpPgto_PgtoCli);
        ListarPagamentosPorCliente screen = Robolectric.buildActivity(ListarPagamentosPorCliente.class, next(menu)).setup().get();
        click(screen, R.id.layoutPgto_SelecCli);
        // The client dialog holds only c1.
        clickRow(rows(dialog().findViewById(R.id.listPesCli_Lista), 1), 0);
        // Today's filter is the default, so only pg1 shows.
        ListView rows = rows(screen.findViewById(R.id.listListPgto_Lista), 1); // today's
        assertTrue(text(screen, R.id.campoListPgto_Total).contains("30"));

        click(screen, R.id.radioListPgto_Ontem);
        waitFor(() -> text(screen, R.id.campoListPgto_Total).contains("20"));
        click(screen, R.id.radioListPgto_Periodo);
        // From yesterday onward, pg1 and pg2 both qualify: 30 + 20 = 50.
        setText(screen, R.id.campoListPgto_DatIni, day(-1));
        click(screen, R.id.layoutListPgto_Pes);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertTrue(text(screen, R.id.campoListPgto_Total).contains("50"));

        // reverse today's 30.00: it goes back onto the sale, which is owed again.
        int today = ((Pagamentos) rows.getAdapter().getItem(0)).getValor() == 30.0 ? 0 : 1;
        // The 30.00 row is found by value because row order is not assumed.
        clickRow(rows, today);
        click(dialog(), R.id.layoutOpRec_Exc);
        assertTrue(text(dialog(), R.id.cpEstPgto_Valor).contains("30"));
        click(dialog(), R.id.layEstPgto_Estornar);
        waitFor(() -> !node("Pagamentos/" + uid).containsKey("pg1"));
        // restante goes from 0 back to 0 + 30 = 30.
        assertEquals(30.0, number(node("Cab_Venda/" + uid + "/v1"), "restante"), 0.0);
        assertEquals("PENDENTE", node("Cab_Venda/" + uid + "/v1").get("status"));
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Only pg2 is left on the list, so the total falls to 20.
        assertTrue(text(screen, R.id.campoListPgto_Total).contains("20"));
    }

    @Test
    public void totalsPaymentsPerMethodAndListsAllPaymentsOfAPeriod() {
        String uid = freshUser();
        seedMethod(uid, "f1", "PIX");
        seedMethod(uid, "f2", "DINHEIRO");
        payment(uid, "pg1", "c1", 30.0, day(0), "PIX", "f1");
        payment(uid, "pg2", "c2", 20.0, day(0), "DINHEIRO", "f2");
        payment(uid, "pg3", "c1", 10.1, day(-3), "PIX", "f1");
        // Over the last seven days, PIX is 30 + 10.1 = 40.1 and DINHEIRO is 20, for 60.10 in all;
        // pg4, forty days back, is left out.
        payment(uid, "pg4", "c1", 99.0, day(-40), "PIX", "f1");

        OpcoesFormaPagamento methods = Robolectric.buildActivity(OpcoesFormaPagamento.class).setup().get();
        click(methods, R.id.layoutOpFormaPgto_PgtoXForm);
        PagamentosPorTipoPgto perMethod = Robolectric.buildActivity(PagamentosPorTipoPgto.class, next(methods)).setup().get();
        setText(perMethod, R.id.campoPgtoTipPgto_DatIni, day(-7));
        click(perMethod, R.id.layoutPgtoTipPgto_Pes);
        ListView rows = rows(perMethod.findViewById(R.id.listPgtoTipPgto_Lista), 2);
        // Either decimal separator is accepted, since money formatting follows the locale.
        assertTrue(text(perMethod, R.id.campoPgtoTipPgto_TotPgto).contains("60,10") || text(perMethod, R.id.campoPgtoTipPgto_TotPgto).contains("60.10"));
        RelPagamentoPorTipo top = (RelPagamentoPorTipo) rows.getAdapter().getItem(0);
        // The test expects PIX, the larger total, on top.
        assertEquals("PIX", top.getFormapgto());
        assertEquals(40.1, top.getTotal(), 0.0);
        assertEquals(20.0, ((RelPagamentoPorTipo) rows.getAdapter().getItem(1)).getTotal(), 0.0);

        OpcoesPagamentos menu = Robolectric.buildActivity(OpcoesPagamentos.class, open(OpcoesPagamentos.class, "UID_Funcionario", "Administrador")).setup().get();
        click(menu, R.id.layoutOpPgto_ListPgto);
        ListarPagamentos all = Robolectric.buildActivity(ListarPagamentos.class, next(menu)).setup().get();
        // Opening without a period shows today's two payments, 30 + 20 = 50.
        waitFor(() -> text(all, R.id.campoListPgtos_Qtd).equals("2"));
        assertTrue(text(all, R.id.campoListPgtos_Total).contains("50"));
        setText(all, R.id.campoListPgtos_DatIni, day(-7));
        click(all, R.id.layoutListPgtos_Pes);
        waitFor(() -> text(all, R.id.campoListPgtos_Qtd).equals("3"));
        ListView allRows = all.findViewById(R.id.listListPgtos_Lista);
        // Row 0 is expected to be pg3, the oldest of the three in range.
        assertEquals(10.1, ((Pagamentos) allRows.getAdapter().getItem(0)).getValor(), 0.0);

        // A start date of tomorrow is refused as an invalid period.
        setText(all, R.id.campoListPgtos_DatIni, day(1));
        click(all, R.id.layoutListPgtos_Pes);
        assertEquals("Período inválido", text(dialog(), R.id.campoMsgAviso_Titulo));
    }

    @Test
    public void employeeMenusHideAdminOptionsAndForwardTheEmployee() {
        String uid = freshUser();
        put("Funcionarios/" + uid + "/func1", map("uid", "func1", "nome", "ANA", "usuario", "ana"));
        OpcoesPagamentos menu = Robolectric.buildActivity(OpcoesPagamentos.class, open(OpcoesPagamentos.class, "UID_Funcionario", "func1")).setup().get();
        // When the menu is opened for an employee, the list-all and per-client options are hidden.
        assertFalse(menu.findViewById(R.id.layoutOpPgto_ListPgto).isShown());
        assertFalse(menu.findViewById(R.id.layoutOpPgto_PgtoCli).isShown());
        OpcoesGerenciarParcelas parcelas = Robolectric.buildActivity(OpcoesGerenciarParcelas.class, open(OpcoesGerenciarParcelas.class, "UID_Funcionario", "func1")).setup().get();
        // The employee record is loaded asynchronously into the screen's funcionario field.
        waitFor(() -> "ANA".equals(parcelas.funcionario.getNome()));
        click(parcelas, R.id.layoutOpParc_ParcCli);
        // The employee's uid is forwarded to the screen the tap starts.
        assertEquals("func1", next(parcelas).getStringExtra("UID_Funcionario"));
    }
}
