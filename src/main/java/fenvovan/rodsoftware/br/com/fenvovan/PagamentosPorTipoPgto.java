/*
 * Reports received payments grouped by payment method over a chosen range of days. A search turns
 * the two date fields into a list of day strings, reads the user's payment methods and then the
 * payments for those days. The listeners fill the shared formas and pagamentos lists and call
 * buildReportByType, which sums each method and shows the sums sorted in a list. Tapping a row
 * opens a filterable dialog of that method's payments, and the PDF button opens a WebView page
 * that reads the same lists through JsBridge to print or export.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import pdf.PdfPrinter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.PagamentoTipoAdapter;
import app.adapter.PagamentosAdapter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.RelPagamentoPorTipo;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PagamentosPorTipoPgto extends AppCompatActivity {

    TextView dataIniView, dataFimView, totalPgtosView, qtdTiposView;
    LinearLayout layDatIni, layDatFim, layPesquisa, layPdf;
    RadioButton pizzaRadio, linhaRadio, colunaRadio;
    ListView formasList;

    /**
     * Filled by the payments listener, which replaces this reference with a new list on each
     * completed search, so anything holding the old reference keeps a stale list.
     */
    List pagamentos = new ArrayList();
    /**
     * Filled by the methods listener, which clears it first; buildReportByType makes one report
     * row per entry.
     */
    List formas = new ArrayList();

    private int pendingRequests = 0;
    private int completedRequests = 0;


    /**
     * Shows the count and the currency-formatted sum of the given list in the default locale; an
     * empty list shows 0 and a zero amount.
     */
    private void showTotals(List pagamentos, TextView qtdView, TextView totalView){

        Double total = 0.00;
        qtdView.setText(String.valueOf(pagamentos.size()));

        for (int i = 0; i < pagamentos.size(); i++) {
            total += ((Pagamentos) pagamentos.get(i)).getValor();
        }

        totalView.setText(formatCurrency(total));

    }

    /**
     * Builds the main report: the total of all payments, the number of methods (not of payments),
     * and one row per method with the sum of the payments whose method uid matches. Each addition
     * is rounded to cents, e.g. payments of 12.5 and 7.25 give 19.75. A method with no payments
     * still gets a row with 0, and a payment whose uid matches no method counts only in the
     * overall total.
     */
    final void buildReportByType(List formas, List pagamentos) {

        Double total = 0.00;
        for (int i = 0; i < pagamentos.size(); i++) {
            total += ((Pagamentos) pagamentos.get(i)).getValor();
        }

        totalPgtosView.setText(formatCurrency(total));
        qtdTiposView.setText(String.valueOf(formas.size()));

        List pagamentosPorTipo = new ArrayList();
        for (int i = 0; i < formas.size(); i++) {

            RelPagamentoPorTipo rel = new RelPagamentoPorTipo();
            Double totalPgtoModalidade = 0.00;
            String uid = ((FormaPagamento) formas.get(i)).getUid();

            for (int j = 0; j < pagamentos.size(); j++) {
                // The full payment list is scanned once per method, so the work grows with methods
                // times payments.
                if (((Pagamentos) pagamentos.get(j)).getUid_formapgto().toString().equals(uid)) {
                    totalPgtoModalidade = roundCurrency(totalPgtoModalidade + ((Pagamentos) pagamentos.get(j)).getValor());
                }
            }

            rel.setFormapgto(((FormaPagamento) formas.get(i)).getForma_pagamento());
            rel.setUid_formapgto(((FormaPagamento) formas.get(i)).getUid());
            rel.setTotal(roundCurrency(totalPgtoModalidade));
            pagamentosPorTipo.add(rel);
        }

        // highest total first
        Collections.sort(pagamentosPorTipo, new Comparator<RelPagamentoPorTipo>() {
            @Override
            public int compare(RelPagamentoPorTipo o1, RelPagamentoPorTipo o2) {
                // The arguments are reversed to sort in descending order; Collections.sort is
                // stable, so equal totals keep the order of the method list.
                return Double.compare(o2.getTotal(), o1.getTotal());
            }
        });

        fillReportList(pagamentosPorTipo);
    }

    /**
     * Sends the WebView's current content to the system print dialog on A4 paper, using the
     * adapter created without a document name.
     */
    private void printWebView(WebView webView) {

        //criar objeto da classe printManager
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        //Criar um Adapter
        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();

        //Criar um "Job"
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        printManager.print("Documento Impressão", printDocumentAdapter, builder.build());
    }

    /**
     * Must run before any fetch: it sets up Firebase and App Check with Play Integrity, then the
     * root reference and signed-in user that the fetchers read. With no signed-in user it opens
     * the login screen and finishes this one, and onCreate still goes on to set its click
     * handlers.
     */
    private void initFirebase() {

        // initialize services used by this screen
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    /**
     * Opens a full-screen dialog whose WebView renders the report page; its print button prints
     * the page and its share button exports a PDF. The page content is loaded last, after both
     * buttons are wired, from the lists left by the latest search.
     */
    private void showPrintPreview() {

        Dialog custPrint_Dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        custPrint_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custPrint_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custPrint_Dialog.setContentView(R.layout.custom_html_print);
        custPrint_Dialog.setCancelable(true);
        custPrint_Dialog.show();

        WebView webView = (WebView) custPrint_Dialog.findViewById(R.id.custWebView_Print);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);


        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout layImprimir = (LinearLayout) custPrint_Dialog.findViewById(R.id.layWebView_Print);
        LinearLayout layCompart = (LinearLayout) custPrint_Dialog.findViewById(R.id.layWebView_Compart);

        layImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWebView(webView);
            }
        });

        layCompart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The named createPrintDocumentAdapter used by exportPdf needs API 21, so older
                // devices get a message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    exportPdf(webView, "Pagamentos Recebidos");
                } else {
                    showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        loadReportHtml(webView);

    }

    /**
     * Rounds half up to two decimals, but new BigDecimal(double) takes the exact binary value, so
     * 1.005, which is stored just below itself, becomes 1.0 rather than 1.01.
     */
    public Double roundCurrency(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Uses the currency symbol and digit grouping of the device's default locale.
     */
    public String formatCurrency(Double value) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        return format.format(value);
    }

    /**
     * Attaches a payment adapter to the given list view; tapping a row only toasts that payment's
     * method name. Called again with a filtered list to replace the rows shown.
     */
    public void fillPaymentList(List lista, ListView listView) {

        PagamentosAdapter adapter = new PagamentosAdapter(PagamentosPorTipoPgto.this, lista);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Pagamentos pag = new Pagamentos();
                pag = (Pagamentos) adapterView.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), pag.getFormapgto(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Shows the report rows in the main list; tapping one opens the detail dialog with the
     * activity's current payments, filtered to that row's method.
     */
    public void fillReportList(List lista) {

        PagamentoTipoAdapter adapter = new PagamentoTipoAdapter(PagamentosPorTipoPgto.this, lista);
        formasList.setAdapter(adapter);

        formasList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RelPagamentoPorTipo rel = new RelPagamentoPorTipo();
                rel = (RelPagamentoPorTipo) adapterView.getItemAtPosition(position);
                showPaymentDetails(pagamentos, rel);
            }
        });

    }

    /**
     * Parses day-month-year text with dashes. SimpleDateFormat is lenient by default, so unpadded
     * parts such as 5-3 still parse; on failure it prints the stack trace and returns null.
     */
    public Date parseDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a non-cancelable progress dialog that stays up until the page script calls
     * Concluiu_Montagem on the bridge, then starts a worker whose only job is to post the WebView
     * setup back to this thread.
     */
    private void loadReportHtml(WebView webView) {

        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...",
                "Gerando a lista dos pagamentos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the main thread, so anything posted through it runs there.
        Handler handler = new Handler();
        Runnable r = new WebPageLoader(this, handler, webView, progressDialog);
        new Thread(r).start();
    }

    /**
     * The object the report page's script calls as Android to read dates, methods, payments,
     * totals and chart type. It keeps the list references it was given, so an open page does not
     * see a later search that replaces the activity's payment list. WebView calls these methods on
     * a background thread, which is why UI work goes through handler.
     */
    class JsBridge {

        List pagamentos, formas;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        public JsBridge(List pagamentos, List formas, WebView webView, Handler handler, ProgressDialog progressDialog) {
            this.pagamentos = pagamentos;
            this.formas = formas;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @JavascriptInterface
        public String getDataInicial() {
            return dataIniView.getText().toString();
        }

        @JavascriptInterface
        public String getDataFinal() {
            return dataFimView.getText().toString();
        }

        /**
         * The size and index getters let the script loop over positions 0 to size minus 1; an
         * index outside that range throws IndexOutOfBoundsException.
         */
        @JavascriptInterface
        public int getTamanho_ListaFormas() {
            return formas.size();
        }

        @JavascriptInterface
        public String getUidFormPfto(int position) {
            return ((FormaPagamento) formas.get(position)).getUid();
        }

        @JavascriptInterface
        public String getFormFpgto(int position) {
            return ((FormaPagamento) formas.get(position)).getForma_pagamento();
        }

        /**
         * Sums the payments whose method uid equals the argument, without rounding, and returns
         * currency text; an unknown uid yields a formatted zero.
         */
        @JavascriptInterface
        public String getTotalFormPfto(String uidFpagto) {
            Double total = 0.00;
            for (int i = 0; i < pagamentos.size(); i++) {
                if (((Pagamentos) pagamentos.get(i)).getUid_formapgto().equals(uidFpagto)) {
                    total += ((Pagamentos) pagamentos.get(i)).getValor();
                }
            }
            return formatCurrency(total);
        }

        @JavascriptInterface
        public int getTamanho_ListaPgto() {
            return pagamentos.size();
        }

        @JavascriptInterface
        public String getUidFormPgto(int position) {
            return ((Pagamentos) pagamentos.get(position)).getUid_formapgto();
        }

        @JavascriptInterface
        public String getPgto_Cliente(int position) {
            return ((Pagamentos) pagamentos.get(position)).getCliente();
        }

        @JavascriptInterface
        public String getPgto_DataHora(int position) {
            return ((Pagamentos) pagamentos.get(position)).getData() + " - " + ((Pagamentos) pagamentos.get(position)).getHora();
        }

        @JavascriptInterface
        public String getPgto_FormPgto(int position) {
            return ((Pagamentos) pagamentos.get(position)).getFormapgto();
        }

        @JavascriptInterface
        public String getPgto_Valor(int position) {
            return formatCurrency(((Pagamentos) pagamentos.get(position)).getValor());
        }

        @JavascriptInterface
        public String getPgto_Func(int position) {
            return ((Pagamentos) pagamentos.get(position)).getNome_fun();
        }

        /**
         * Total of every payment in this bridge's list, formatted like the main screen's total.
         */
        @JavascriptInterface
        public String getTotalPgtos() {
            Double total = 0.00;
            for (int i = 0; i < pagamentos.size(); i++) {
                total += ((Pagamentos) pagamentos.get(i)).getValor();
            }
            return formatCurrency(total);
        }

        /**
         * Checks the three radio buttons in order, so the last checked one wins; with none checked
         * it answers PIZZA.
         */
        @JavascriptInterface
        public String getTipoGrafico() {

            String tipo = "PIZZA";

            if (pizzaRadio.isChecked()) {
                tipo = "PIZZA";
            }

            if (colunaRadio.isChecked()) {
                tipo = "COLUNA";
            }

            if (linhaRadio.isChecked()) {
                tipo = "LINHA";
            }

            return tipo;
        }

        /**
         * Called by the page when it has finished building; the dismissal is posted so the
         * progress dialog closes on the main thread.
         */
        @JavascriptInterface
        public void Concluiu_Montagem() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        /**
         * Same sum as getTotalFormPfto, but rounded half up to cents and returned as
         * Double.toString text rather than currency, e.g. 19.75 gives "19.75" and 20 gives "20.0".
         * Each call logs the uid and the raw total.
         */
        @JavascriptInterface
        public String getTotalModalidade(String uidFormPgto) {
            Log.i("AVISOS", "UID_FormaPgto: " + uidFormPgto);
            Double total = 0.00;
            for (int i = 0; i < pagamentos.size(); i++) {
                if (((Pagamentos) pagamentos.get(i)).getUid_formapgto().equals(uidFormPgto)) {
                    total += ((Pagamentos) pagamentos.get(i)).getValor();
                }
            }
            Log.i("AVISOS", "Retorno do Total: " + total);
            return String.valueOf(roundCurrency(total));
        }

    }

    /**
     * Step one of a search: shows a non-cancelable dialog and starts a worker that registers the
     * methods read; the methods listener closes this dialog and then calls fetchPayments with the
     * same date list.
     */
    private void fetchPaymentMethods(List datas) {
        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...",
                "Obtendo Formas de Pagamento...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r = new FormasFetcher(this, dialog, datas);
        new Thread(r).start();
    }

    /**
     * Step two, reached only after the method list has been refilled: shows a second dialog and
     * starts the payments worker for the date list. The payments listener closes it once every
     * date has answered and posts progress through the handler created here.
     */
    final void fetchPayments(List list) {
        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...",
                "Obtendo a lista de pagamentos recebidos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable r = new PagamentosPorTipoPgtoPaymentsFetcher(this, list, handler, dialog);
        new Thread(r).start();
    }

    /**
     * Writes the WebView to fileName plus .pdf in the app's RELATORIOS external files folder, as
     * A4 at 600 dpi with no margins. Any file of that name is deleted first so the new export
     * replaces it.
     */
    private void exportPdf(WebView webView, String fileName) {
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        File dir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File f = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + fileName + ".pdf");
        if (f.exists()) f.delete();

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        PdfPrinter pdfPrinter = new PdfPrinter(attributes, this);
        pdfPrinter.print(printAdapter, dir, fileName + ".pdf");
    }


    /**
     * Set by initFirebase; the fetch workers read rootRef and currentUser to build the user's
     * database paths.
     */
    FirebaseDatabase database;
    DatabaseReference rootRef;
    private FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;

    /**
     * Opens a date picker preset from the given text and, on confirm, writes the chosen date back
     * to the field. The text is expected to parse as day-month-year with dashes, and in this
     * screen the fields only ever hold text from todayString or from this method.
     */
    private void pickDate(String data, TextView campoData){

        Dialog custData_Dialog = new Dialog(this);
        custData_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custData_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Configurar layout para o Dialog
        custData_Dialog.setContentView(R.layout.custom_alterar_data);

        //Configurar componentes
        DatePicker dateSelecionarData = custData_Dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutSelecionarData_Definir = custData_Dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Obter data do DateEdittext e formatar
        Date dataMov = parseDate(data);
        Calendar c = Calendar.getInstance();
        c.setTime(dataMov);

        dateSelecionarData.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), null);

        layoutSelecionarData_Definir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int dia = dateSelecionarData.getDayOfMonth();
                // DatePicker months start at 0, hence the +1.
                int mes = dateSelecionarData.getMonth() + 1;
                int ano = dateSelecionarData.getYear();
                // Built without zero padding, e.g. day 5 and picker month 2 give 5-3 before the
                // year; the parse and format below turn it into the padded 05-03 form.
                String data = dia + "-" + mes + "-" + ano;
                Date dataConvertida = parseDate(data);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                data = sdf.format(dataConvertida);
                campoData.setText(data);
                custData_Dialog.dismiss();
            }
        });


        custData_Dialog.show();
    }

    /**
     * Shows a non-cancelable dialog with the given title, text and button label; only the button
     * closes it.
     */
    final void showMessage(String titulo, String msg, String botao) {

        Dialog custMsg_Dialog = new Dialog(this);
        custMsg_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custMsg_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Configurar layout para o Alert
        custMsg_Dialog.setContentView(R.layout.custom_msg_aviso);
        custMsg_Dialog.setCancelable(false);

        LinearLayout layoutMsgAviso_OK = (LinearLayout) custMsg_Dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtTitulo = (TextView) custMsg_Dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMsg = (TextView) custMsg_Dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtMsgBotao = (TextView) custMsg_Dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        txtTitulo.setText(titulo);
        txtMsg.setText(msg);
        txtMsgBotao.setText(botao);

        layoutMsgAviso_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custMsg_Dialog.dismiss();
            }
        });

        custMsg_Dialog.show();

    }

    /**
     * Today as day-month-year with dashes, in the default time zone, which is the format every
     * date parse here expects.
     */
    public String todayString() {
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(today);
    }

    /**
     * Detail dialog for one report row: it keeps the payments whose method uid matches the row,
     * then lists them with their count and total. The search button filters that subset and the
     * clear button restores it; both rebuild the list and the totals.
     */
    private void showPaymentDetails(List pagamentos, RelPagamentoPorTipo rel){

        Dialog custPgtoTipo_Dialog = new Dialog(PagamentosPorTipoPgto.this);
        custPgtoTipo_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custPgtoTipo_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        custPgtoTipo_Dialog.setContentView(R.layout.custom_pgto_por_tipo);
        custPgtoTipo_Dialog.setCancelable(true);
        custPgtoTipo_Dialog.show();

        LinearLayout layCustomPgtoTp_Pesq = (LinearLayout) custPgtoTipo_Dialog.findViewById(R.id.layoutCustomPgtoTp_Pesq);
        LinearLayout layCustomPgtoTp_Clear = (LinearLayout) custPgtoTipo_Dialog.findViewById(R.id.layoutCustomPgtoTp_Clear);

        final TextView campoCustomPgtoTp_FormPgto = (TextView) custPgtoTipo_Dialog.findViewById(R.id.campoCustomPgtoTp_FormPgto);
        final EditText campoCustomPgtoTp_Pesq = (EditText) custPgtoTipo_Dialog.findViewById(R.id.campoCustomPgtoTp_Pesq);

        final TextView campoCustomPgtoTp_Qtd = (TextView) custPgtoTipo_Dialog.findViewById(R.id.campoCustomPgtoTp_Qtd);
        final TextView campoCustomPgtoTp_Total = (TextView) custPgtoTipo_Dialog.findViewById(R.id.campoCustomPgtoTp_Total);
        final ListView listCustomPgtoTp_Lista = (ListView) custPgtoTipo_Dialog.findViewById(R.id.listCustomPgtoTp_Lista);

        campoCustomPgtoTp_FormPgto.setText(rel.getFormapgto());

        final List listaPgtoTp = new ArrayList();
        for (int i = 0; i < pagamentos.size(); i++) {
            if(((Pagamentos) pagamentos.get(i)).getUid_formapgto().equals(rel.getUid_formapgto()))
            {
                listaPgtoTp.add((Pagamentos) pagamentos.get(i));
            }
        }

        fillPaymentList(listaPgtoTp, listCustomPgtoTp_Lista);
        showTotals(listaPgtoTp, campoCustomPgtoTp_Qtd, campoCustomPgtoTp_Total);

        layCustomPgtoTp_Pesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final List listaFiltrada = new ArrayList();
                String campo = campoCustomPgtoTp_Pesq.getText().toString();
                for (int i = 0; i < listaPgtoTp.size(); i++) {
                    // Matches when the client name contains the query converted to upper case, or
                    // when the value's Double.toString contains the raw query, e.g. 15.5 matches
                    // "15.5" but not "15,50". An empty query matches every payment.
                    if (((Pagamentos) listaPgtoTp.get(i)).getCliente().contains(campo.toUpperCase()) || ((Pagamentos) listaPgtoTp.get(i)).getValor().toString().contains(campo)) {
                        listaFiltrada.add((Pagamentos) listaPgtoTp.get(i));
                    }
                }
                fillPaymentList(listaFiltrada, listCustomPgtoTp_Lista);
                showTotals(listaFiltrada, campoCustomPgtoTp_Qtd, campoCustomPgtoTp_Total);
            }
        });

        layCustomPgtoTp_Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                campoCustomPgtoTp_Pesq.setText("");
                fillPaymentList(listaPgtoTp, listCustomPgtoTp_Lista);
                showTotals(listaPgtoTp, campoCustomPgtoTp_Qtd, campoCustomPgtoTp_Total);
            }
        });

    }

    /**
     * Binds the views and sets both date fields to today, then initializes Firebase and wires the
     * date pickers and the search and PDF buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamentos_por_tipo_pgto);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Variáveis
        layDatIni = (LinearLayout) findViewById(R.id.layoutPgtoTipPgto_DatIni);
        layDatFim = (LinearLayout) findViewById(R.id.layoutPgtoTipPgto_DatFim);
        layPesquisa = (LinearLayout) findViewById(R.id.layoutPgtoTipPgto_Pes);
        layPdf = (LinearLayout) findViewById(R.id.layoutPgtoTipPgto_PDF);

        dataIniView = (TextView) findViewById(R.id.campoPgtoTipPgto_DatIni);
        dataFimView = (TextView) findViewById(R.id.campoPgtoTipPgto_DatFim);

        dataIniView.setText(todayString());
        dataFimView.setText(todayString());

        totalPgtosView = (TextView) findViewById(R.id.campoPgtoTipPgto_TotPgto);
        qtdTiposView = (TextView) findViewById(R.id.campoPgtoTipPgto_QtdTipos);
        formasList = (ListView) findViewById(R.id.listPgtoTipPgto_Lista);

        pizzaRadio = (RadioButton) findViewById(R.id.radPgtoTipPgto_Pizza);
        linhaRadio = (RadioButton) findViewById(R.id.radPgtoTipPgto_Linha);
        colunaRadio = (RadioButton) findViewById(R.id.radPgtoTipPgto_Coluna);

        initFirebase();

        layDatIni.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickDate(dataIniView.getText().toString(),dataIniView);
            }
        });

        layDatFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(dataFimView.getText().toString(),dataFimView);
            }
        });

        layPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Handler handler = new Handler();
                List datas = new ArrayList();

                // The handler lets buildDateList post its error dialog to the main thread.
                datas = buildDateList(dataIniView.getText().toString(), dataFimView.getText().toString(), handler);
                // There is one entry per day with both ends included, so a range from a day to the
                // same day gives 1, and 181 days is the first length rejected. An empty list means
                // the dates were invalid and a message was already shown, so nothing is fetched.
                if (datas.size() <= 180) {
                    if (datas.size() > 0) {
                        fetchPaymentMethods(datas);
                    }
                } else {
                    showMessage("Período inválido!", "Você pode selecionar um período de até 180 dias. Você selecionou um período com " + datas.size() + " dias", "Ok!");
                }

            }

        });

        layPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrintPreview();
            }
        });


    }

    /**
     * Returns one day-month-year string per day from start to end, both included. The list is
     * empty when the start is after the end or either date fails to parse, and in both cases a
     * message is shown.
     */
    private List buildDateList(String dataIni, String dataFim, Handler handler) {
        List datas = new ArrayList();
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            Date inicial = sdf.parse(dataIni);
            Date fim = sdf.parse(dataFim);

            Calendar cal = Calendar.getInstance();
            cal.setTime(inicial);

            // Date.compareTo returns exactly -1, 0 or 1, so these three checks cover every case.
            boolean valido = inicial.compareTo(fim) == -1;
            if (inicial.compareTo(fim) == 0) {
                valido = true;
            }
            if (inicial.compareTo(fim) == 1) {
                valido = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            if (valido) {

                // ADICIONA AS DATAS
                while (true) {
                    // The first entry is the start text as given, and later entries are
                    // reformatted with padding. E.g. a start two days before the end yields three
                    // entries, and the loop stops when the current day reaches the end.
                    datas.add(dataIni);
                    if (inicial.compareTo(fim) >= 0) {
                        break;
                    }
                    cal.add(Calendar.DATE, 1);
                    inicial = cal.getTime();
                    dataIni = sdf.format(inicial);
                }

            }
        } catch (Exception e) {
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return datas;
    }

}
