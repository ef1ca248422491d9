/*
 * Opens each receipt screen under Robolectric with pt-BR resources on the single sale written by
 * seedSale, then checks the values shown and the text given to the share chooser. It also checks
 * the PNG and HTML files written and the object exposed to the HTML page as "Android". open passes
 * one record id extra plus UID_Funcionario "Administrador" and settles, and sharedText unwraps the
 * SEND intent nested in the chooser. printPage finds the print WebView in the shown dialogs. Other
 * cases cover a paid overdue installment, a manual copy blocked by a folder of the same name, and
 * a CPF typed with dots and a dash.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.dialogText;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.freshUser;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.plain;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.seedSale;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.settle;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.text;
import static fenvovan.rodsoftware.br.com.fenvovan.ReceiptsTestSupport.typeKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import rodsoftware.br.com.fenvovan.R;

/** The receipt screens, opened on one seeded sale as the sales lists open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ReceiptsTest {

    private static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        // Every screen is opened as "Administrador" through UID_Funcionario, alongside the one
        // record id it reads.
        Intent intent = new Intent().putExtra(extra, value).putExtra("UID_Funcionario", "Administrador");
        // setup runs the activity through create, start and resume, and settle lets its data loads
        // finish before the checks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The text handed to the share chooser the screen started last. */
    private static String sharedText(Activity screen) {
        // getNextStartedActivity consumes the started Intent, so each share must be followed by
        // its own call.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent in EXTRA_INTENT, and its text is passed through
        // plain before comparison.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return plain(send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The WebView of the HTML receipt dialog shown last. */
    private static WebView printPage() {
        // Stays null if no shown dialog holds the print view; when several do, the last one wins.
        WebView page = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.custWebView_Print) != null) page = dialog.findViewById(R.id.custWebView_Print);
        }
        return page;
    }

    @Test
    public void saleReceiptShowsTheSaleAndSharesItsText() {
        seedSale(freshUser());
        ReciboVenda screen = open(ReciboVenda.class, "UID_Cab_Venda", "venda1");

        assertEquals("MARIA SOUZA", text(screen.getWindow().getDecorView(), R.id.campoRecibo_Cli));
        assertEquals("PARCELADO", text(screen.getWindow().getDecorView(), R.id.campoRecibo_Status));
        // The totals: products 35,50 plus services 30,00 make 65,50, and after discounts the sale
        // is 60,00.
        assertEquals("R$ 60,00", text(screen.getWindow().getDecorView(), R.id.campoRecibo_Total));
        assertEquals(4, ((ListView) screen.findViewById(R.id.listRecibo_ListaProd)).getAdapter().getCount());

        screen.findViewById(R.id.layoutRecibo_Share).performClick();
        settle();
        String shared = sharedText(screen);
        // The quantity is printed as a decimal: 2.0 times R$ 10,00 gives R$ 20,00.
        assertTrue(shared, shared.contains("CAMISETA\nQTD: 2.0  x  R$ 10,00  =  R$ 20,00"));
        assertTrue(shared, shared.contains("PRODUTOS = R$ 35,50"));
        assertTrue(shared, shared.contains("SERVIÇOS = R$ 30,00"));
        assertTrue(shared, shared.contains("(GERAL - DESCONTOS) = R$ 60,00"));
        assertTrue(shared, shared.contains("P - 1  -  Vcto: 10-04-2025"));
        // With 10,00 paid out of 60,00, 50,00 remains, spread over the installments.
        assertTrue(shared, shared.contains("Restante parcelado: R$ 50,00"));
        assertTrue(shared, shared.endsWith("Obrigada pela preferência!"));

        // Nothing is left to pay outside the installments, so no discount can be applied.
        screen.findViewById(R.id.layoutRecibo_Desconto).performClick();
        assertEquals("Ops, não podemos!", dialogText(R.id.campoMsgAviso_Titulo));
        // A sale split into installments cannot go back to editing.
        screen.findViewById(R.id.layoutRecibo_Editar).performClick();
        // The edit is confirmed with Yes first; the refusal appears only after that.
        ShadowDialog.getLatestDialog().findViewById(R.id.layConfEditVend_Sim).performClick();
        settle();
        assertEquals("Não podemos Editar!", dialogText(R.id.campoMsgAviso_Titulo));
        screen.findViewById(R.id.layoutRecibo_Termica).performClick();
        Intent thermal = shadowOf(screen).getNextStartedActivity();
        // The thermal button starts the thermal screen with the same sale id.
        assertEquals(GerarReciboVendaTermica.class.getName(), thermal.getComponent().getClassName());
        assertEquals("venda1", thermal.getStringExtra("UID_Cab_Venda"));
    }

    @Test
    public void fullReceiptShowsCompanyClientItemsInstallmentsAndPaymentsInWords() {
        seedSale(freshUser());
        GerarReciboVenda screen = open(GerarReciboVenda.class, "UID_Cab_Venda", "venda1");
        // Fields are read from the window's root view.
        View root = screen.getWindow().getDecorView();

        assertEquals("LOJA DA ANA", text(root, R.id.campoGerRec_Emp));
        assertEquals("11.222.333/0001-81", text(root, R.id.campoGerRec_CNPJ));
        assertEquals("MARIA SOUZA", text(root, R.id.campoGerRec_Cliente));
        assertEquals("R$ 35,50", text(root, R.id.campoGerRec_TotProd));
        assertEquals("R$ 30,00", text(root, R.id.campoGerRec_TotServ));
        // One installment is overdue and one is still to come; the remaining amount adds both to the header's.
        assertEquals("R$ 25,00", text(root, R.id.campoGerRec_TotVencido));
        assertEquals("R$ 25,00", text(root, R.id.campoGerRec_TotAVencer));
        // Worked check: 25,00 overdue plus 25,00 to come gives the 50,00 total, which matches
        // 60,00 minus the 10,00 paid.
        assertEquals("R$ 50,00", text(root, R.id.campoGerRec_TotGeral));
        assertEquals("R$ 50,00", text(root, R.id.campoGerRec_Rest));
        assertEquals("R$ 10,00", text(root, R.id.campoGerRec_TotPgto));
        ListView payments = (ListView) screen.findViewById(R.id.listGerRec_ListPagtos);
        View row = payments.getAdapter().getView(0, null, payments);
        // The first payment row spells out its 10,00 amount in words.
        assertEquals("dez reais", text(row, R.id.campoGerRec_Extenso));
        // The chain ends by offering the receipt formats: the image one writes RELATORIOS/Recibo_Venda.png.
        assertTrue(screen.MyDialog.isShowing());
        screen.MyDialog.findViewById(R.id.lay_RecIMG).performClick();
        settle();
        assertTrue(new File(screen.getExternalFilesDir("RELATORIOS"), "Recibo_Venda.png").length() > 0);
        // The HTML page is copied next to the logo and reads the receipt through the "Android" bridge.
        screen.MyDialog.findViewById(R.id.lay_CompartPDFRec).performClick();
        settle();
        WebView page = printPage();
        assertEquals("file://" + new File(screen.getExternalFilesDir("LOGO"), "Recibo_Venda.html"), shadowOf(page).getLastLoadedUrl());
        GerarReciboVenda.ReceiptJsBridge bridge = (GerarReciboVenda.ReceiptJsBridge) shadowOf(page).getJavascriptInterface("Android");
        assertEquals("MARIA SOUZA", bridge.getCli_Nome());
        // The bridge reports two products and two installments, and its subtotal matches the
        // products total shown on screen.
        assertEquals(2, bridge.getProdutos_Cont());
        assertEquals(2, bridge.getParcelas_Cont());
        assertEquals("R$ 35,50", plain(bridge.getTotal_SubTotal()));
    }

    @Test
    public void withStoragePermissionGrantedTheFullReceiptLoadsAndAPaidPastInstallmentShowsPaid() {
        String uid = freshUser();
        seedSale(uid);
        // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms back, formatted as dd-MM-yyyy, puts installment
        // p1 in the past.
        String fiveDaysAgo = new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000));
        DatabaseReference p1 = FirebaseDatabase.getInstance().getReference().child("Parcelas").child(uid).child("p1");
        p1.child("vencimento").setValue(fiveDaysAgo);
        // p1 is then marked fully paid: nothing remaining and status PAGO.
        p1.child("restante").setValue(0.0);
        p1.child("status").setValue("PAGO");
        // Storage read permission is granted before the screen is built, so the full receipt loads
        // along the granted path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GerarReciboVenda screen = open(GerarReciboVenda.class, "UID_Cab_Venda", "venda1");

        assertEquals("LOJA DA ANA", text(screen.getWindow().getDecorView(), R.id.campoGerRec_Emp));
        ListView installments = (ListView) screen.findViewById(R.id.listGerRec_ListParc);
        // Row 0 is the paid installment; it shows PAGO with its paid layout visible.
        View paid = installments.getAdapter().getView(0, null, installments);
        assertEquals("PAGO", text(paid, R.id.campoGerRec_Status));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.layoutGerRec_Pago).getVisibility());
    }

    @Test
    public void thermalReceiptSharesThePlainText() {
        seedSale(freshUser());
        GerarReciboVendaTermica screen = open(GerarReciboVendaTermica.class, "UID_Cab_Venda", "venda1");
        screen.findViewById(R.id.layPrintTermal_PrintOutros).performClick();
        settle();
        String shared = sharedText(screen);
        assertTrue(shared, shared.startsWith("LOJA DA ANA\nCNPJ: 11.222.333/0001-81\n"));
        assertTrue(shared, shared.contains("MARIA SOUZA"));
        // The thermal text uses "RS" and raw decimals such as 60.0 rather than the formatted R$
        // values.
        assertTrue(shared, shared.contains("Total da venda: RS 60.0"));
        assertTrue(shared, shared.contains("Total já pago: RS 10.0"));
        assertTrue(shared, shared.contains("Restante a ser pago: RS 50.0"));
    }

    @Test
    public void thermalReceiptManualThatCannotBeCopiedShowsTheErrorAndOpensNoViewer() throws Exception {
        ProductsTest.forgetFileProviderRoots();
        seedSale(freshUser());
        GerarReciboVendaTermica screen = open(GerarReciboVendaTermica.class, "UID_Cab_Venda", "venda1");
        // A folder already holds the manual's name, so the copy cannot write the file.
        File manual = new File(screen.getExternalFilesDir("MANUAL"), "MANUAL_QP.pdf");
        // mkdirs creates a folder at the manual's own path, so the copy cannot write the file, the
        // error dialog shows and no viewer starts.
        assertTrue(manual.mkdirs());
        screen.findViewById(R.id.layPrintTermal_HelpQuick).performClick();
        settle();
        assertEquals("Ops, um erro :(", dialogText(R.id.campoMsgAviso_Titulo));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Once the folder is gone the copy succeeds and the manual opens in a viewer.
        assertTrue(manual.delete());
        screen.findViewById(R.id.layPrintTermal_HelpQuick).performClick();
        settle();
        // After the folder is deleted the same button copies the manual, which is then non-empty,
        // and starts an ACTION_VIEW intent.
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(manual.length() > 0);
    }

    @Test
    public void aCpfTypedWithDotsAndDashPrintsMaskedOnThePaymentReceipt() {
        seedSale(freshUser());
        // The company form is opened without extras; the CPF option is chosen and the number is
        // typed key by key with its dots and dash.
        CadastrarMinhaEmpresa company = Robolectric.buildActivity(CadastrarMinhaEmpresa.class).setup().get();
        settle();
        company.findViewById(R.id.radioCadEmp_CPF).performClick();
        typeKeys(company.findViewById(R.id.campoCadEmp_CPF), "314.159.265-90");
        company.findViewById(R.id.layoutCadEmp_Salvar).performClick();
        settle();
        ReciboPagamento screen = open(ReciboPagamento.class, "UID_Pagamento", "pg1");
        // The payment receipt prints the CPF with the same dots and dash it was typed with.
        assertEquals("314.159.265-90", text(screen.getWindow().getDecorView(), R.id.campoRecPgto_CPF));
    }

    @Test
    public void paymentReceiptShowsThePaymentAndTheClientsBalance() {
        seedSale(freshUser());
        ReciboPagamento screen = open(ReciboPagamento.class, "UID_Pagamento", "pg1");
        View root = screen.getWindow().getDecorView();
        assertEquals("LOJA DA ANA", text(root, R.id.campoRecPgto_Empresa));
        assertEquals("MARIA SOUZA", text(root, R.id.campoRecPgto_Cliente));
        assertEquals("R$ 10,00", text(root, R.id.campoRecPgto_ValPgto));
        assertEquals("DINHEIRO", text(root, R.id.campoRecPgto_FormaPgto));

        // Checking the balance box shows the client's balance: 60,00 minus the 10,00 payment gives
        // 50,00.
        screen.findViewById(R.id.checkRecPgto_ExibSaldDev).performClick();
        settle();
        assertEquals("R$ 50,00", text(root, R.id.campoRecPgto_SaldDev));

        screen.findViewById(R.id.layoutRecPgto_IMG).performClick();
        settle();
        // The payment receipt's image is written under the same Recibo_Venda.png name the sale
        // receipt uses.
        assertTrue(new File(screen.getExternalFilesDir("RELATORIOS"), "Recibo_Venda.png").length() > 0);
        screen.findViewById(R.id.layoutRecPgto_PDFNovo).performClick();
        settle();
        WebView page = printPage();
        assertEquals("file://" + new File(screen.getExternalFilesDir("LOGO"), "Recibo_Pagamento.html"), shadowOf(page).getLastLoadedUrl());
        ReciboPagamento.ReciboJsInterface bridge = (ReciboPagamento.ReciboJsInterface) shadowOf(page).getJavascriptInterface("Android");
        assertEquals("MARIA SOUZA", bridge.getNomeCliente());
        assertTrue(bridge.getMostrar_Saldo());
        // The bridge reports the balance flag set by the checkbox, and gives the balance as the
        // raw string "50.0" rather than in R$ format.
        assertEquals("50.0", bridge.getSaldo_Devedor());
    }
}
