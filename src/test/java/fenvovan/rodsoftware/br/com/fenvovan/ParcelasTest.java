/*
 * Drives the instalment screens end to end under Robolectric, on data seeded through the
 * InstallmentsSupport helpers. The first test seeds a sale of 100.0 and splits it on
 * ParcelarVenda. It checks the rounding and due dates, fails one validation and passes another,
 * then saves and follows the booklet offer. The second test seeds two instalments of 50.0 and
 * reaches the client's lists from OpcoesGerenciarParcelas. It moves one due date to today and pays
 * part of that instalment on ReceberParcela. Each step polls with waitFor on stored data or screen
 * text before asserting the next.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.InstallmentsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import rodsoftware.br.com.fenvovan.R;

/** Instalments: split a sale in three, see a client's, move a due date, receive one. */
@RunWith(RobolectricTestRunner.class)
public class ParcelasTest {

    /**
     * Scans every instalment stored under the user's Parcelas node and returns the first whose
     * num_parcela equals num. The number is read through Number, so it matches whether it was
     * stored as Integer or Long. Fails the test with an AssertionError when no instalment has that
     * number.
     */
    static Map<String, Object> instalment(String uid, int num) {
        for (Object value : node("Parcelas/" + uid).values()) {
            @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) value;
            if (((Number) p.get("num_parcela")).intValue() == num) return p;
        }
        throw new AssertionError("no instalment " + num);
    }

    /**
     * Edits one row the way a user does: tap the row, type the new value into the edit dialog,
     * then tap Save.
     */
    static void editValue(ListView rows, int row, String value) {
        clickRow(rows, row);
        ((TextView) dialog().findViewById(R.id.campoEditParc_Valor)).setText(value);
        click(dialog(), R.id.layoutEditParc_Salvar);
    }

    @Test
    public void splitsASaleIntoThreeInstalmentsAndSavesThem() {
        String uid = freshUser();
        seedSale(uid, 100.0, "PENDENTE");
        // The sale uid v1 reaches ParcelarVenda as the UID_Cab_Venda extra. Waiting for the client
        // name proves the sale has loaded before any tap.
        ParcelarVenda screen = Robolectric.buildActivity(ParcelarVenda.class, open(ParcelarVenda.class, "UID_Cab_Venda", "v1")).setup().get();
        waitFor(() -> text(screen, R.id.campoParcelar_Cliente).equals("MARIA SOUZA"));
        // Two taps on the plus control must bring the count to 3, as asserted just below.
        click(screen, R.id.imgParcelar_Mais);
        click(screen, R.id.imgParcelar_Mais);
        assertEquals("3", text(screen, R.id.campoParcelar_QtdParcela));
        click(screen, R.id.layoutParcelas_Calcular);
        ListView rows = rows(screen.findViewById(R.id.listParcelar_Parcelas), 3);
        // 100.0 / 3 is 33.333…, cut to 33.33 for each row. 3 × 33.33 = 99.99, so the last row
        // carries 33.34 to reach 100.00. The delta of 0.0 demands exact doubles.
        double[] expected = {33.33, 33.33, 33.34}; // the rounding cent goes to the last one
        for (int i = 0; i < 3; i++) {
            Parcelas p = (Parcelas) rows.getAdapter().getItem(i);
            assertEquals(expected[i], p.getValor(), 0.0);
            // Due dates step 30 days apart: 30, 60 and 90 days from today for rows 0, 1 and 2.
            assertEquals(day(30 + 30 * i), p.getVencimento());
        }

        editValue(rows, 0, "40"); // the sum no longer matches: Save hides until validated
        assertEquals(View.GONE, screen.findViewById(R.id.layoutParcelas_Salvar).getVisibility());
        // With row 0 at 40 the rows add to 40 + 33.33 + 33.34 = 106.67, which is above the sale's
        // 100.0, so validating warns with a message containing MAIOR.
        click(screen, R.id.layoutParcelas_Validar);
        assertTrue(text(dialog(), R.id.campoMsgAviso_Msg).contains("MAIOR"));
        click(dialog(), R.id.layoutMsgAviso_OK);
        // Putting 33.33 back restores the sum of 100.00, and validating then shows Save again.
        editValue(rows, 0, "33.33");
        click(screen, R.id.layoutParcelas_Validar);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutParcelas_Salvar).getVisibility());

        click(screen, R.id.layoutParcelas_Salvar);
        // Saving asks for confirmation, answered Sim here.
        click(dialog(), R.id.layoutMsgSimNao_Sim);
        // Once saved, the sale is marked PARCELADO with restante 0.0 and three instalments exist.
        // The third one's restante equals its full 33.34, since nothing has been paid yet.
        waitFor(() -> "PARCELADO".equals(node("Cab_Venda/" + uid + "/v1").get("status")));
        assertEquals(0.0, number(node("Cab_Venda/" + uid + "/v1"), "restante"), 0.0);
        assertEquals(3, node("Parcelas/" + uid).size());
        assertEquals(33.34, number(instalment(uid, 3), "restante"), 0.0);
        assertEquals("PENDENTE", instalment(uid, 3).get("status"));
        // settle lets the booklet offer appear before its Sim button is tapped. The started intent
        // must carry the sale uid and the client uid c1 seeded by seedSale.
        settle();
        click(dialog(), R.id.layMsgGerarCarne_Sim); // offer of the booklet
        Intent booklet = next(screen);
        assertEquals(GerarCarneParcelas.class.getName(), booklet.getComponent().getClassName());
        assertEquals("v1", booklet.getStringExtra("UID_Cab_Venda"));
        assertEquals("c1", booklet.getStringExtra("UID_Cliente"));
    }

    @Test
    public void clientInstalmentsAreSplitByDueDateAndCanBeReDatedAndReceived() {
        String uid = freshUser();
        seedClient(uid);
        // The sale is seeded already split, with restante 0.0, and its two instalments of 50.0 are
        // written directly.
        seedSale(uid, 0.0, "PARCELADO");
        // Due offsets are 30n − 25 days: 5 days for p1 and 35 for p2, so both start as not yet
        // due.
        for (int n = 1; n <= 2; n++) {
            put("Parcelas/" + uid + "/p" + n, map("uid", "p" + n, "num_parcela", n, "valor", 50.0, "restante", 50.0, "status", "PENDENTE",
                    "vencimento", day(30 * n - 25), "uid_cab_venda", "v1", "uid_cliente", "c1", "cliente", "MARIA SOUZA"));
        }
        seedMethod(uid, "f1", "DINHEIRO");
        // The menu opens with UID_Funcionario set to Administrador, and that role travels to the
        // client screen, whose user field must show it.
        OpcoesGerenciarParcelas menu = Robolectric.buildActivity(OpcoesGerenciarParcelas.class, open(OpcoesGerenciarParcelas.class, "UID_Funcionario", "Administrador")).setup().get();
        click(menu, R.id.layoutOpParc_ParcCli);
        ConsultarParcelasCliente screen = Robolectric.buildActivity(ConsultarParcelasCliente.class, next(menu)).setup().get();
        assertEquals("Administrador", text(screen, R.id.campoParc_User));
        click(screen, R.id.layoutParc_PesCli);
        // The client search dialog lists the one seeded client; picking row 0 loads that client's
        // instalments.
        clickRow(rows(dialog().findViewById(R.id.listPesCli_Lista), 1), 0);
        waitFor(() -> text(screen, R.id.campoParc_QtdAVencer).equals("2"));
        assertEquals("0", text(screen, R.id.campoParc_QtdVencido));

        clickRow(screen.findViewById(R.id.listParc_Avencer), 0); // move the first due date to today
        click(dialog(), R.id.layoutItemListParc_Edit);
        Dialog edit = dialog();
        // Tapping the due-date field opens a date dialog on top of the edit dialog. The edit
        // dialog is kept in a variable because dialog() then reaches the picker.
        click(edit, R.id.campoEditParc_Vcto);
        Calendar today = Calendar.getInstance();
        ((DatePicker) dialog().findViewById(R.id.dateSelecionarData)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(dialog(), R.id.layoutSelecionarData_Definir);
        click(edit, R.id.layoutEditParc_Salvar);
        // Waits for p1's stored due date to become today, then for the lists to recount. The
        // notice dialog shown afterwards is dismissed with OK.
        waitFor(() -> day(0).equals(node("Parcelas/" + uid + "/p1").get("vencimento")));
        waitFor(() -> text(screen, R.id.campoParc_QtdVencido).equals("1")); // due today counts as overdue
        assertEquals("1", text(screen, R.id.campoParc_QtdAVencer));
        click(dialog(), R.id.layoutMsgAviso_OK);

        // The re-dated p1 now sits in the overdue list, and Receber starts ReceberParcela with p1
        // as UID_Parcela.
        clickRow(screen.findViewById(R.id.listParc_Vencido), 0);
        click(dialog(), R.id.layoutItemListParc_Receber);
        Intent toReceive = next(screen);
        assertEquals("p1", toReceive.getStringExtra("UID_Parcela"));
        ReceberParcela receive = Robolectric.buildActivity(ReceberParcela.class, toReceive).setup().get();
        // The screen shows 50 remaining once p1 loads; settle lets the rest of its data arrive
        // before any typing.
        waitFor(() -> text(receive, R.id.campoRecParc_Rest).contains("50"));
        settle();
        // A payment of 60 is above the 50 owed, so saving must warn and keep the screen open.
        setText(receive, R.id.campoRecParc_ValPagto, "60");
        pickFirstMethod(receive, R.id.layoutRecParc_PesForPgto);
        assertEquals("DINHEIRO", text(receive, R.id.campoRecParc_FormPgto));
        click(receive, R.id.layoutRecParc_Salvar); // more than is owed
        assertTrue(text(dialog(), R.id.campoMsgAviso_Msg).contains("maior que o saldo devedor"));
        click(dialog(), R.id.layoutMsgAviso_OK);
        // Paying 20 of the 50 leaves 30 in restante and keeps p1 PENDENTE, and one payment record
        // of 20.0 is stored.
        setText(receive, R.id.campoRecParc_ValPagto, "20");
        click(receive, R.id.layoutRecParc_Salvar);
        waitFor(() -> receive.isFinishing());
        assertEquals(30.0, number(node("Parcelas/" + uid + "/p1"), "restante"), 0.0);
        assertEquals("PENDENTE", node("Parcelas/" + uid + "/p1").get("status"));
        @SuppressWarnings("unchecked")
        Map<String, Object> payment = (Map<String, Object>) node("Pagamentos/" + uid).values().iterator().next();
        assertEquals(20.0, number(payment, "valor"), 0.0);
        // Builds two maps over the same five fields, one expected and one read from the payment,
        // so a single assertion compares them and ignores any other fields. The data field must be
        // today and nome_fun must be the administrator.
        assertEquals(map("formapgto", "DINHEIRO", "uid_cab_venda", "v1", "uid_cliente", "c1", "data", day(0), "nome_fun", "Administrador"),
                map("formapgto", payment.get("formapgto"), "uid_cab_venda", payment.get("uid_cab_venda"),
                        "uid_cliente", payment.get("uid_cliente"), "data", payment.get("data"), "nome_fun", payment.get("nome_fun")));
        // After saving, ReciboPagamento is started with the new payment's uid. The client screen,
        // still alive, must then show the 30 left in its overdue total.
        Intent receipt = next(receive);
        assertEquals(ReciboPagamento.class.getName(), receipt.getComponent().getClassName());
        assertEquals(payment.get("uid"), receipt.getStringExtra("UID_Pagamento"));
        waitFor(() -> text(screen, R.id.campoParc_TotVencido).contains("30")); // the client's screen follows
    }
}
