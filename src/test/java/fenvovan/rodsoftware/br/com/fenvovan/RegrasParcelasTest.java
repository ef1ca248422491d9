/*
 * Exercises the installment screens against the rules of splitting and receiving. A split count
 * must be a whole number from 1 to 24 and needs an open balance. An installment of a sale not
 * marked as split is refused, and receiving the last open one settles the sale. Deleting an unpaid
 * installment puts its remaining amount back on the header. Each test seeds data through
 * InstallmentsSupport, opens a screen from the Intent it builds, waits on the UI or the database,
 * and then reads nodes back to see what was or was not written.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.InstallmentsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import rodsoftware.br.com.fenvovan.R;

/** Rules the instalment jobs rest on: limits of a split, when a receipt is refused, how balances and statuses move. */
@RunWith(RobolectricTestRunner.class)
public class RegrasParcelasTest {

    static void instalment(String uid, String id, double restante) {
        // Writes one PENDENTE installment of 50.00 on sale v1, due three days ahead, with the
        // remaining amount chosen by the caller.
        put("Parcelas/" + uid + "/" + id, map("uid", id, "num_parcela", 1, "vencimento", day(3), "status", "PENDENTE", "valor", 50.0,
                "restante", restante, "uid_cab_venda", "v1", "uid_cliente", "c1", "cliente", "MARIA SOUZA"));
    }

    @Test
    public void aSplitNeedsABalanceAndAtMost24Instalments() {
        String uid = freshUser();
        seedSale(uid, 0.0, "PAGO");
        // open only builds the Intent; the activity is built from it separately.
        ParcelarVenda screen = Robolectric.buildActivity(ParcelarVenda.class, open(ParcelarVenda.class, "UID_Cab_Venda", "v1")).setup().get();
        // The client name appearing is taken as the sign that the sale has loaded before the
        // fields are used.
        waitFor(() -> text(screen, R.id.campoParcelar_Cliente).equals("MARIA SOUZA"));
        setText(screen, R.id.campoParcelar_QtdParcela, "25");
        click(screen, R.id.layoutParcelas_Calcular);
        assertEquals("Ops, Fora do limite!", text(dialog(), R.id.campoMsgAviso_Titulo));
        // 25 is refused and the field is clamped back to the upper bound of 24.
        assertEquals("24", text(screen, R.id.campoParcelar_QtdParcela));
        click(dialog(), R.id.layoutMsgAviso_OK);
        click(screen, R.id.layoutParcelas_Calcular);
        // With 24 accepted, the zero balance of the PAGO sale is refused next, so nothing is
        // written.
        waitFor(() -> text(dialog(), R.id.campoMsgAviso_Titulo).equals("Ops, cadê os valores"));
        assertTrue(node("Parcelas/" + uid).isEmpty());
    }

    @Test
    public void aSplitCountMustBeAWholeNumberOfAtLeastOne() {
        String uid = freshUser();
        seedSale(uid, 100.0, "PENDENTE");
        ParcelarVenda screen = Robolectric.buildActivity(ParcelarVenda.class, open(ParcelarVenda.class, "UID_Cab_Venda", "v1")).setup().get();
        waitFor(() -> text(screen, R.id.campoParcelar_Cliente).equals("MARIA SOUZA"));
        setText(screen, R.id.campoParcelar_QtdParcela, "0");
        click(screen, R.id.layoutParcelas_Calcular);
        settle();
        assertEquals("Ops, Fora do limite!", text(dialog(), R.id.campoMsgAviso_Titulo));
        // 0 is clamped up to the lower bound of 1.
        assertEquals("1", text(screen, R.id.campoParcelar_QtdParcela));
        click(dialog(), R.id.layoutMsgAviso_OK);
        setText(screen, R.id.campoParcelar_QtdParcela, "2.5");
        click(screen, R.id.layoutParcelas_Calcular);
        assertEquals("Ops, dados faltando!", text(dialog(), R.id.campoMsgAviso_Titulo));
        // A fraction gets a different refusal, and the field is expected back at 1.
        assertEquals("1", text(screen, R.id.campoParcelar_QtdParcela));
        assertTrue(node("Parcelas/" + uid).isEmpty());
    }

    @Test
    public void anInstalmentOfAPendingSaleIsNotReceivedAndTheLastOneSettlesTheSale() {
        String uid = freshUser();
        // The header is PENDENTE, not PARCELADO, so the first attempt to receive p1 must be
        // refused.
        seedSale(uid, 0.0, "PENDENTE");
        instalment(uid, "p1", 50.0);
        seedMethod(uid, "f1", "PIX");
        ReceberParcela refused = Robolectric.buildActivity(ReceberParcela.class, open(ReceberParcela.class, "UID_Funcionario", "Administrador", "UID_Parcela", "p1")).setup().get();
        waitFor(() -> text(refused, R.id.campoRecParc_Rest).contains("50"));
        // The extra settle lets the rest of the loading land before the radio is clicked.
        settle();
        click(refused, R.id.radioRecParc_Total);
        pickFirstMethod(refused, R.id.layoutRecParc_PesForPgto);
        click(refused, R.id.layoutRecParc_Salvar);
        waitFor(() -> text(dialog(), R.id.campoMsgAviso_Titulo).equals("Venda com Saldo Pendente/Fiado"));
        assertTrue(node("Pagamentos/" + uid).isEmpty());

        // Switching the header to PARCELADO lets a freshly opened screen receive p1.
        put("Cab_Venda/" + uid + "/v1/status", "PARCELADO");
        ReceberParcela receive = Robolectric.buildActivity(ReceberParcela.class, open(ReceberParcela.class, "UID_Funcionario", "Administrador", "UID_Parcela", "p1")).setup().get();
        waitFor(() -> text(receive, R.id.campoRecParc_Rest).contains("50"));
        settle();
        click(receive, R.id.radioRecParc_Total);
        // Choosing full payment copies p1's 50.0 remaining amount into the payment field.
        assertEquals("50.0", text(receive, R.id.campoRecParc_ValPagto));
        pickFirstMethod(receive, R.id.layoutRecParc_PesForPgto);
        click(receive, R.id.layoutRecParc_Salvar);
        // p1 was the only open installment and the header's restante is 0, so paying p1 is
        // expected to mark the sale PAGO.
        waitFor(() -> "PAGO".equals(node("Cab_Venda/" + uid + "/v1").get("status")));
        assertEquals("PAGO", node("Parcelas/" + uid + "/p1").get("status"));
        assertEquals(0.0, number(node("Parcelas/" + uid + "/p1"), "restante"), 0.0);
        waitFor(() -> receive.isFinishing());
        // Once finishing, the screen has started the payment receipt.
        assertEquals(ReciboPagamento.class.getName(), next(receive).getComponent().getClassName());
    }

    @Test
    public void payingTheRestOfASaleWithOpenInstalmentsLeavesItParcelado() {
        String uid = freshUser();
        // The header holds 20 of its own balance, with one open installment of 30 beside it.
        seedSale(uid, 20.0, "PENDENTE");
        instalment(uid, "p1", 30.0);
        seedMethod(uid, "f1", "PIX");
        CadastrarPagamentos screen = Robolectric.buildActivity(CadastrarPagamentos.class,
                open(CadastrarPagamentos.class, "UID_Cab_Venda", "v1", "UID_Funcionario", "Administrador")).setup().get();
        waitFor(() -> text(screen, R.id.campoReceber_Resto).contains("20"));
        // Paying exactly the header's 20 brings its restante to 0, yet the sale stays PARCELADO
        // while p1 still holds 30.
        setText(screen, R.id.campoReceber_Valor, "20");
        pickFirstMethod(screen, R.id.layoutReceber_FormaPgto);
        click(screen, R.id.layoutReceber_Salvar);
        waitFor(() -> node("Pagamentos/" + uid).size() == 1);
        assertEquals("PARCELADO", node("Cab_Venda/" + uid + "/v1").get("status"));
        assertEquals(0.0, number(node("Cab_Venda/" + uid + "/v1"), "restante"), 0.0);
    }

    @Test
    public void deletingAnUnpaidInstalmentPutsItsRestBackOnTheSale() {
        String uid = freshUser();
        seedClient(uid);
        // The header's 10 plus p1's 35.5 gives the 45.5 expected after the delete.
        seedSale(uid, 10.0, "PARCELADO");
        instalment(uid, "p1", 35.5);
        ConsultarParcelasCliente screen = Robolectric.buildActivity(ConsultarParcelasCliente.class,
                open(ConsultarParcelasCliente.class, "UID_Funcionario", "Administrador")).setup().get();
        // The test picks the client in the search dialog, taps the single upcoming installment,
        // then confirms the delete across two dialogs.
        click(screen, R.id.layoutParc_PesCli);
        clickRow(rows(dialog().findViewById(R.id.listPesCli_Lista), 1), 0);
        clickRow(rows(screen.findViewById(R.id.listParc_Avencer), 1), 0);
        click(dialog(), R.id.layoutItemListParc_Delet);
        click(dialog(), R.id.layoutMsgSimNao_Sim);
        waitFor(() -> node("Parcelas/" + uid).isEmpty());
        Map<String, Object> sale = node("Cab_Venda/" + uid + "/v1");
        assertEquals(45.5, number(sale, "restante"), 0.0);
        // PENDENTE is expected because a balance is back on the sale and no installment remains.
        assertEquals("PENDENTE", sale.get("status"));
    }
}
