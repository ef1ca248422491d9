/*
 * Drives the instalment screens through Robolectric on seeded database data and checks what they
 * show. Both tests seed the same four instalments of sale v1 through seedInstalments. They then
 * reach each screen the way a user does, by building a menu or sale screen, clicking an entry and
 * starting the next activity from the intent it fired. Results arrive asynchronously, so every
 * check waits with waitFor before asserting. The printable pages are checked through the
 * JavaScript object their WebView registers as Android.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.InstallmentsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rodsoftware.br.com.fenvovan.R;

/** All instalments by status and dates, one sale's instalments, and the payment booklet. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaParcelasTest {

    /**
     * Writes four instalments of 25 each, all for client c1 and sale v1, under the user's Parcelas
     * node. Each row gives the key, number, due date, status and remaining amount. Relative to
     * today, p1 (yesterday) and p2 (today) are pending and overdue, p3 (tomorrow) is pending, and
     * p4 (two days ago) is paid with nothing left.
     */
    static void seedInstalments(String uid) {
        String[][] rows = {{"p1", "1", day(-1), "PENDENTE", "25.0"}, {"p2", "2", day(0), "PENDENTE", "25.0"},
                {"p3", "3", day(1), "PENDENTE", "25.0"}, {"p4", "4", day(-2), "PAGO", "0.0"}};
        for (String[] r : rows) {
            put("Parcelas/" + uid + "/" + r[0], map("uid", r[0], "num_parcela", Integer.parseInt(r[1]), "vencimento", r[2], "status", r[3],
                    "valor", 25.0, "restante", Double.parseDouble(r[4]), "uid_cab_venda", "v1", "uid_cliente", "c1", "cliente", "MARIA SOUZA"));
        }
    }

    @Test
    public void listsAllInstalmentsByStatusWithinTheDates() {
        String uid = freshUser();
        seedInstalments(uid);
        OpcoesGerenciarParcelas menu = Robolectric.buildActivity(OpcoesGerenciarParcelas.class, open(OpcoesGerenciarParcelas.class, "UID_Funcionario", "Administrador")).setup().get();
        click(menu, R.id.layoutOpParc_PesParc);
        ConsultarParcelas screen = Robolectric.buildActivity(ConsultarParcelas.class, next(menu)).setup().get();
        setText(screen, R.id.campoParcVencida_DatFim, day(5));
        // status radio -> expected count and total still owed; due today counts as overdue
        Object[][] cases = {{R.id.radioParcVencida_Todos, "4", "75"}, {R.id.radioParcVencida_Vencido, "2", "50"},
                {R.id.radioParcVencida_Pendente, "1", "25"}, {R.id.radioParcVencida_Pago, "1", "0"}};
        // The expected totals are sums of the remaining amounts. All four give 25+25+25+0 = 75,
        // overdue p1 and p2 give 50, p3 alone gives 25, and the paid p4 gives 0.
        for (Object[] c : cases) {
            click(screen, (Integer) c[0]);
            // Clearing the count first makes each wait see the result of the new search. Without
            // it, Pendente and Pago both expect "1", so the second wait could pass on the leftover
            // value before the search ends.
            setText(screen, R.id.campoParcVencida_Qtd, "");
            click(screen, R.id.layoutParcVencida_Pes);
            waitFor(() -> text(screen, R.id.campoParcVencida_Qtd).equals(c[1]));
            assertTrue(text(screen, R.id.campoParcVencida_Total).contains((String) c[2]));
        }
        // A range that leaves the later due dates out.
        click(screen, R.id.radioParcVencida_Todos);
        // With start and end both set to today, only p2 falls inside the range, so the count drops
        // to 1.
        setText(screen, R.id.campoParcVencida_DatIni, day(0));
        setText(screen, R.id.campoParcVencida_DatFim, day(0));
        click(screen, R.id.layoutParcVencida_Pes);
        waitFor(() -> text(screen, R.id.campoParcVencida_Qtd).equals("1"));

        // The printable list page reads the shown instalments through its bridge.
        click(screen, R.id.layoutParcVencida_PDF);
        WebView page = dialog().findViewById(R.id.custWebView_Print);
        waitFor(() -> "file:///android_asset/Lista_Parcelas.html".equals(shadowOf(page).getLastLoadedUrl()));
        ConsultarParcelas.ParcelasBridge bridge = (ConsultarParcelas.ParcelasBridge) shadowOf(page).getJavascriptInterface("Android");
        // The bridge sees only the single row left by the date filter, which is p2.
        assertEquals(1, bridge.getContLista());
        assertEquals("receber.png", bridge.getTipoIcone(0)); // due today, unpaid
    }

    @Test
    public void showsOneSalesInstalmentsAndItsBooklet() {
        String uid = freshUser();
        seedClient(uid);
        seedSale(uid, 0.0, "PARCELADO");
        seedInstalments(uid);
        put("Empresa/" + uid, map("uid", uid, "empresa", "LOJA DA ANA", "cidade", "RECIFE", "estado", "PE", "cnpj", "12.345.678/0001-90"));

        ParcelasDeUmaVenda sale = Robolectric.buildActivity(ParcelasDeUmaVenda.class, open(ParcelasDeUmaVenda.class, "UID_Cliente", "c1", "UID_Venda", "v1")).setup().get();
        // The sale screen counts p4 as received, p1 and p2 as overdue and p3 as still to come,
        // four in all. Waiting on the received count makes the reads that follow see loaded data.
        waitFor(() -> text(sale, R.id.campoParcVend_QtdRecebido).equals("1"));
        assertEquals("2", text(sale, R.id.campoParcVend_QtdVencido));
        assertEquals("1", text(sale, R.id.campoParcVend_QtdAVencer));
        assertEquals("4", text(sale, R.id.campoParcVend_TotGerQtdParc));
        assertEquals("PARCELADO", text(sale, R.id.campoParcVend_Status));

        click(sale, R.id.layoutParcVend_GerarCarne);
        GerarCarneParcelas booklet = Robolectric.buildActivity(GerarCarneParcelas.class, next(sale)).setup().get();
        waitFor(() -> text(booklet, R.id.cpGerCarne_Parcelas).equals("4"));
        WebView page = booklet.findViewById(R.id.webGerarCarne_Carne);
        waitFor(() -> "file:///android_asset/Carne_Parcelas_Novo.html".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("MARIA SOUZA", text(booklet, R.id.cpGerCarne_Cliente));
        GerarCarneParcelas.CarneJsBridge bridge = (GerarCarneParcelas.CarneJsBridge) shadowOf(page).getJavascriptInterface("Android");
        assertEquals(4, bridge.Cont_Parcelas());
        assertEquals("LOJA DA ANA", bridge.getEmpresa());
        assertEquals("MARIA SOUZA", bridge.getCliente_Nome());
        // The sale number 7 must match what seedSale writes for v1. Index 0 is instalment 1, which
        // falls due yesterday.
        assertEquals(7, bridge.getCabVend_NumVenda());
        assertEquals(1, bridge.getParcela_NumeroParcela(0));
        assertEquals(day(-1), bridge.getParcela_Vencimento(0));
    }
}
