/*
 * Lets a signed-in user pick a start and end date, loads that period's sale headers and expenses
 * from Firebase Realtime Database, and shows totals of sales, profit, expenses and balance, split
 * into paid and pending sales. A search runs as a chain: gerarListaDatas expands the range into
 * one "dd-MM-yyyy" string per day, BuscadorVendas and then BuscadorDespesas query each day, and
 * CalculadorTotais groups the sales by status and writes the figures to the screen. The activity
 * fields vendas, vendasPagas, vendasPendentes, vendasAbertas and despesas carry results between
 * those steps and into the report. The report is an HTML asset in a WebView that pulls its data
 * through RelatorioJsInterface and can be printed or saved as PDF.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import pdf.PdfPrinter;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LucrosDespesasPeriodo extends AppCompatActivity {

    /**
     * Set in verificarLogin; databaseReference is the database root and firebaseUser supplies the
     * uid under which every query reads.
     */
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;

    /**
     * Clickable rows for the two date pickers, the search, the report button, the result panel
     * (hidden until totals are computed) and the open-sales notice.
     */
    LinearLayout layDataInicio, layDataFim, layPesquisar, layResultado, layVendasAbertas, layPdf;

    /**
     * vendas holds every sale loaded by the last search; the next three are status subsets that
     * CalculadorTotais clears and refills in place rather than replacing.
     */
    List vendas = new ArrayList();
    List vendasAbertas = new ArrayList();
    List vendasPagas = new ArrayList();
    List vendasPendentes = new ArrayList();
    /**
     * BuscadorDespesas points this field at a new list on each search after clearing the old one,
     * so code that kept the old reference sees an empty list.
     */
    List despesas = new ArrayList();

    /**
     * The two date fields hold "dd-MM-yyyy" text and are the only source of the search range and
     * of the report's period.
     */
    TextView txtDataInicial, txtDataFinal,
                txtQtdVendas, txtTotVendas, txtTotLucro,
                txtQtdPagas, txtTotPagas, txtLucroPagas,
                txtQtdPendentes, txtTotPendentes, txtLucroPendentes,
                txtQtdVendasAbertas,
                txtQtdDespesas, txtTotDespesas,
                txtTotDespesasL1, txtTotDespesasL2,
                txtTotPago, txtTotFiado, txtSaldo1, txtSaldo2,
                txtTotalLucro, txtTotalDespesas, txtTotalSaldo;

    /**
     * Truncates toward zero; called only after isInteiro has found no fractional part, so nothing
     * is lost within int range.
     */
    private int toInt(Double d) {
        return (int) d.doubleValue();
    }

    /**
     * d % 1 is the fractional part with the sign of d, so 25.0 gives true while 33.3333 or -2.5
     * give false; NaN and infinities yield NaN here and so give false, which leaves them to
     * String.valueOf unchanged.
     */
    private boolean isInteiro (Double d){
        double aux = d % 1;
        return (aux == 0);
    }
    /**
     * new BigDecimal(double) takes the exact binary value, so 2.675 (stored just below that) with
     * 2 places gives 2.67, and only exact ties go to the even digit. NaN or infinite input makes
     * the constructor throw NumberFormatException. The result returns through its string form,
     * e.g. 33.33333 becomes 33.3333.
     */
    public Double arredondar(Double valor, int casas){
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(casas, RoundingMode.HALF_EVEN);
        return Double.valueOf(String.valueOf(bd));
    }


    /**
     * Symbol, separators and fraction digits follow the device's default locale, so the same value
     * reads differently on differently configured devices.
     */
    public String formatarMoeda(Double valor){
        NumberFormat formatador = NumberFormat.getCurrencyInstance();
        return formatador.format(valor);
    }


    /**
     * Parses the "dd-MM-yyyy" text used throughout the screen; on text that does not match, the
     * stack trace is printed and null is returned. The default SimpleDateFormat is lenient, so a
     * single-digit day or month such as "5-3-" plus a year also parses.
     */
    public Date parseData (String data){
        Date d = null;
        DateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        try {
            d = formato.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }


    /**
     * Seconds since the epoch at local midnight of the given date; used to sort expenses
     * chronologically, because "dd-MM-yyyy" strings compared as text would order by day first
     * across months.
     */
    final long toEpochSeconds(String d) {
        return TimeUnit.MILLISECONDS.toSeconds(parseData(d).getTime());
    }




    /**
     * Hands the WebView page to the system print service with A4 preselected; the user still picks
     * the printer or destination in the system dialog.
     */
    private void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter,
                    builder.build());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucros_despesas_periodo);

        layDataInicio = findViewById(R.id.layLucDesp_DatIni);
        layDataFim = findViewById(R.id.layLucDesp_DatFim);
        layPesquisar = findViewById(R.id.layLucDesp_Pesq);
        layResultado = findViewById(R.id.layLucDesp_Result);
        // Both stay hidden until CalculadorTotais posts its results.
        layResultado.setVisibility(View.GONE);
        layVendasAbertas = findViewById(R.id.layLucDesp_VendAberta);
        layVendasAbertas.setVisibility(View.GONE);

        txtDataInicial = findViewById(R.id.cpLucDesp_DatIni);
        // Both dates start at today, so an immediate search covers a single day.
        txtDataInicial.setText(dataAtual());
        txtDataFinal = findViewById(R.id.cpLucDesp_DatFim);
        txtDataFinal.setText(dataAtual());
        txtQtdVendas = findViewById(R.id.cpLucDesp_QtdVend);
        txtTotVendas = findViewById(R.id.cpLucDesp_TotVend);
        txtTotLucro = findViewById(R.id.cpLucDesp_TotLucro);
        txtQtdPagas = findViewById(R.id.cpLucDespPg_QTD);
        txtTotPagas = findViewById(R.id.cpLucDespPg_Total);
        txtLucroPagas = findViewById(R.id.cpLucDespPg_TotLuc);
        txtQtdPendentes = findViewById(R.id.cpLucDespPend_QTD);
        txtTotPendentes = findViewById(R.id.cpLucDespPend_Total);
        txtLucroPendentes = findViewById(R.id.cpLucDespPend_TotLuc);
        txtQtdVendasAbertas = findViewById(R.id.cpLucDesp_QtdVendAberta);
        txtQtdDespesas = findViewById(R.id.cpLucDesp_QTDDesp);
        txtTotDespesas = findViewById(R.id.cpLucDesp_TotDesp);
        txtTotDespesasL1 = findViewById(R.id.cpLucDespL1_TotDesp);
        txtTotDespesasL2 = findViewById(R.id.cpLucDespL2_TotDesp);
        txtTotPago = findViewById(R.id.cpLucPago_Total);
        txtTotFiado = findViewById(R.id.cpLucFiado_Total);
        txtSaldo1 = findViewById(R.id.cpLucDesp_Saldo1);
        txtSaldo2 = findViewById(R.id.cpLucDesp_Saldo2);
        txtTotalLucro = findViewById(R.id.cpLucDesp_TotalLuc);
        txtTotalDespesas = findViewById(R.id.cpLucDesp_TotalDesp);
        txtTotalSaldo = findViewById(R.id.cpLucDesp_TotalSald);
        layPdf = findViewById(R.id.layLucDesp_PDF);

        // Runs after the views are found; with no signed-in user it opens Login and finishes this
        // activity.
        verificarLogin();

        layDataInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the field's current text so the picker opens on the date already chosen.
                selecionarData(txtDataInicial.getText().toString(), txtDataInicial);
            }
        });
        layDataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarData(txtDataFinal.getText().toString(), txtDataFinal);
            }
        });

        layPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Created on the main thread, so the warning that gerarListaDatas posts through it
                // runs on the UI thread.
                Handler handler = new Handler();
                List lista = new ArrayList();

                // An inverted range or an unparsable date yields an empty list, which the checks
                // below turn into no search.
                lista = gerarListaDatas(txtDataInicial.getText().toString(), txtDataFinal.getText().toString(), handler);

                // The list includes both ends, so a start 364 days before the end is the widest
                // allowed range; one day more shows the warning with the actual count.
                if (lista.size() <= 365) {
                    if (lista.size() > 0) {
                        buscarVendas(lista);
                    }
                } else {
                    mostrarAviso("Período inválido!", "Você pode selecionar um período de até 365 dias. Período atual " + lista.size() + " dias.", "Ok!");
                }
            }
        });

        layPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the report with whatever the last search left in the lists; before any
                // search they are empty and the report shows zero totals.
                mostrarRelatorio();

            }
        });


    }

    private void verificarLogin() {

        // FirebaseApp and App Check are set up before the database and auth instances are taken,
        // so the Play Integrity provider is in place for the requests that follow.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseDatabase = FirebaseDatabase.getInstance();
        // Root reference; the search classes call getRoot() on it and descend to the Cab_Venda and
        // Despesas nodes.
        databaseReference = firebaseDatabase.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();

        // firebaseUser is dereferenced for its uid in every query, so the screen does not stay
        // open without it.
        if (firebaseUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    /**
     * Today's date in the device's default time zone, in the same "dd-MM-yyyy" form the date
     * fields and queries use.
     */
    public String dataAtual(){

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
        String dataString = formatador.format(date);

        return dataString;
    }

    /**
     * Shows a picker dialog preset to dataOriginal and, on confirm, writes the chosen date back
     * into campoData in "dd-MM-yyyy" form.
     */
    private void selecionarData(String dataOriginal, TextView campoData){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker dateSelecionarData = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutSelecionarData_Definir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        // dataOriginal is the text that dataAtual or this dialog wrote into the field.
        Date data = parseData(dataOriginal);

        int diaData, mesData, anoData;
        Calendar c = Calendar.getInstance();
        c.setTime(data);

        diaData = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH and DatePicker both count months from zero, so the value passes to init
        // unchanged.
        mesData = c.get(Calendar.MONTH);
        anoData = c.get(Calendar.YEAR);

        dateSelecionarData.init(anoData, mesData, diaData, null);

        layoutSelecionarData_Definir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int dia, mes, ano;
                String data;

                dia = dateSelecionarData.getDayOfMonth();
                // getMonth is zero-based; adding one gives the calendar month the text format
                // needs.
                mes = dateSelecionarData.getMonth()+1;
                ano = dateSelecionarData.getYear();

                // Built without zero padding, e.g. day 5 of month 3 gives "5-3-" plus the year;
                // parsing and reformatting below turn that into "05-03-" plus the year.
                data = dia+"-"+mes+"-"+ano;

                Date d = parseData(data);
                String nData = new SimpleDateFormat("dd-MM-yyyy").format(d);
                campoData.setText(nData);


                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens a full-screen dialog with the report WebView and its print and share buttons, then
     * fills the page through gerarRelatorio.
     */
    private void mostrarRelatorio() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        final WebView webView = dialog.findViewById(R.id.custWebView_Print);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout layoutImprimir = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        LinearLayout layoutCompartilhar = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        layoutImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                printWebView(webView);

            }
        });

        layoutCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // createPrintDocumentAdapter(String), used by gerarPdf, exists from API 21, so
                // older versions get a notice instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The name becomes the PDF file name, "Relatório Produtos.pdf", and gerarPdf
                    // deletes any earlier file of that name first.
                    gerarPdf(webView, "Relatório Produtos");
                } else {
                    mostrarAviso("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }

            }
        });

        // Runs after dialog.show(), so the progress dialog opened there sits above the report.
        gerarRelatorio(webView);

    }


    /**
     * Shows a progress dialog that stays until the page calls Concluiu_Montagem, then starts a
     * worker thread that immediately posts the WebView work back to the main thread.
     */
    private void gerarRelatorio(WebView webView) {
        ProgressDialog dialogo = ProgressDialog.show(this, "Aguarde...", "Gerando o relatório de lucros - despesas", false, true);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setCancelable(false);
        dialogo.show();

        // Created on the main thread; both the loader and the JavaScript bridge use it to get back
        // to that thread.
        Handler handler = new Handler();
        CarregadorRelatorio runnable = new CarregadorRelatorio(handler, webView, dialogo);
        new Thread(runnable).start();
    }

    /**
     * Does no work of its own on the worker thread: WebView methods must be called on the thread
     * that created the view, so everything is posted to handler.
     */
    class CarregadorRelatorio implements Runnable {

        final Handler handler;
        final WebView webView;
        final ProgressDialog dialog;

        CarregadorRelatorio(Handler h, WebView w, ProgressDialog d) {
            handler = h;
            webView = w;
            dialog = d;
        }

        @Override
        public void run() {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Registered before loadUrl because an added interface becomes visible to a
                    // page only on the next load; the page reaches it under the name "Android". A
                    // new bridge is made for each report, capturing the lists as they stand at
                    // that moment.
                    webView.addJavascriptInterface(new RelatorioJsInterface(vendasPagas, vendasPendentes, despesas, webView, handler, dialog), "Android");
                    webView.getSettings().setJavaScriptEnabled(true);
                    // The progress dialog is non-cancelable and closed only through the bridge's
                    // Concluiu_Montagem, so this page has to call it.
                    webView.loadUrl("file:///android_asset/Lucros_Despesas.html");

                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);

                }
            });
        }
    }

    class RelatorioJsInterface {
        List vendasPagas;
        List vendasPendentes;
        List despesas;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        /**
         * Holds references, not copies: vendasPagas and vendasPendentes are the activity lists
         * refilled in place, and despesas is whatever list the activity field pointed to when the
         * report opened.
         */
        public RelatorioJsInterface(List vp, List vpe, List d, WebView wv, Handler h, ProgressDialog p) {
            vendasPagas = vp;
            vendasPendentes = vpe;
            despesas = d;
            webView = wv;
            handler = h;
            progressDialog = p;
        }

        /**
         * Row counts let the page loop over each list; the indexed getters below accept 0 up to
         * the count minus one and throw IndexOutOfBoundsException beyond it.
         */
        @JavascriptInterface
        public int Tamanho_Lista_Pago() {
            return vendasPagas.size();
        }
        @JavascriptInterface
        public int Tamanho_Lista_Fiado() {
            return vendasPendentes.size();
        }
        @JavascriptInterface
        public int Tamanho_Lista_Despesas() {
            return despesas.size();
        }
        /**
         * Reads the on-screen field, so it shows the dates currently displayed, which differ from
         * those of the last search if the user changed them since.
         */
        @JavascriptInterface
        public String getDataInicial(){
            return txtDataInicial.getText().toString();
        }
        @JavascriptInterface
        public String getDataFinal() {
            return txtDataFinal.getText().toString();
        }
        /**
         * Recomputes the sum on every call; with no pending sales the result is the formatted
         * zero.
         */
        @JavascriptInterface
        public String getTotalVendas_Pend() {
            Double total = 0.0;
            for(int i = 0; i < vendasPendentes.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPendentes.get(i);
                total += v.getTotal();
            }
            return formatarMoeda(total);
        }
        @JavascriptInterface
        public String getTotalVendas_Pago() {
            Double total = 0.0;
            for(int i = 0; i < vendasPagas.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPagas.get(i);
                total += v.getTotal();
            }
            return formatarMoeda(total);
        }
        /**
         * Profit of pending sales only; getTotalLucros_Pago below does the same over vendasPagas.
         */
        @JavascriptInterface
        public String getTotalLucros_Pend() {
            Double total = 0.0;
            for(int i = 0; i < vendasPendentes.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPendentes.get(i);
                total += v.getLucro();
            }
            return formatarMoeda(total);
        }
        @JavascriptInterface
        public String getTotalLucros_Pago() {
            Double total = 0.0;
            for(int i = 0; i < vendasPagas.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPagas.get(i);
                total += v.getLucro();
            }
            return formatarMoeda(total);
        }

        @JavascriptInterface
        public String getTotalDespesas() {
            Double total = 0.0;
            for(int i = 0; i < despesas.size(); i++) {
                Despesas d = (Despesas) despesas.get(i);
                total += d.getValor();
            }
            return formatarMoeda(total);
        }

        /**
         * Covers only paid and pending sales, so a sale with status "ABERTA" or any other status
         * counts in the screen's total profit but not here. Example: paid profit 60, pending 40
         * and an open sale with 15 give 100 here against 115 on screen.
         */
        @JavascriptInterface
        public String getTotalLucro_Periodo() {
            Double total1 = 0.0;
            for(int i = 0; i < vendasPendentes.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPendentes.get(i);
                total1 += v.getLucro();
            }
            Double total2 = 0.0;
            for(int i = 0; i < vendasPagas.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPagas.get(i);
                total2 += v.getLucro();
            }
            Double total = total1 + total2;
            return formatarMoeda(total);
        }

        /**
         * Profit of paid plus pending sales minus all expenses; profits 60 and 40 with expenses 30
         * return the formatted 70. Like getTotalLucro_Periodo it leaves out open sales, unlike
         * saldoFinal on screen.
         */
        @JavascriptInterface
        public String getSaldoFinal() {
            Double total1 = 0.0;
            for(int i = 0; i < vendasPendentes.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPendentes.get(i);
                total1 += v.getLucro();
            }
            Double total2 = 0.0;
            for(int i = 0; i < vendasPagas.size(); i++) {
                Cabecalho_Venda v = (Cabecalho_Venda) vendasPagas.get(i);
                total2 += v.getLucro();
            }
            Double totalLucro =  total1 + total2;
            Double totalDespesa = 0.0;
            for(int i = 0; i < despesas.size(); i++) {
                Despesas d = (Despesas) despesas.get(i);
                totalDespesa += d.getValor();
            }

            Double saldo = totalLucro - totalDespesa;
            return formatarMoeda(saldo);
        }

        //GETs Venda Paga
        @JavascriptInterface
        public String getPagoNumVenda(int i){
            // getOrdenacao is also the key BuscadorVendas sorts by, returned here as the sale
            // number.
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPagas.get(i);
            return String.valueOf(cabecalhoVenda.getOrdenacao());
        }
        @JavascriptInterface
        public String getPagoTotalVenda(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPagas.get(i);
            return formatarMoeda(cabecalhoVenda.getTotal());
        }
        @JavascriptInterface
        public String getPagoCliente(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPagas.get(i);
            return cabecalhoVenda.getCliente();
        }
        @JavascriptInterface
        public String getPagoDataHora(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPagas.get(i);
            // Date and time of the sale joined with " - ".
            return cabecalhoVenda.getData() + " - " + cabecalhoVenda.getHora();
        }
        @JavascriptInterface
        public String getPagoStatus(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPagas.get(i);
            return cabecalhoVenda.getStatus();
        }
        @JavascriptInterface
        public String getPagoLucro(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPagas.get(i);
            return formatarMoeda(cabecalhoVenda.getLucro());
        }
        /**
         * Example: total 30 and lucro 10 give 33.333..., rounded to 33.3333, shown as "33.3333%".
         * Total 40 and lucro 10 give 25.0, shown as "25%". A total of zero yields infinity or NaN,
         * which is left unrounded, since arredondar cannot take it.
         */
        @JavascriptInterface
        public String getPagoPercentLucro(int i){
            Cabecalho_Venda cv = (Cabecalho_Venda) vendasPagas.get(i);
            Double total = cv.getTotal();
            Double lucro = cv.getLucro();
            Double percent = (lucro * 100) / total;
            if (!percent.isNaN() && !percent.isInfinite()) {
                percent = arredondar(percent, 4);
            }

            String resultFinal;
            if(isInteiro(percent)) {
                resultFinal = String.valueOf(toInt(percent));
            }else {
                resultFinal = String.valueOf(percent);
            }
            return resultFinal+"%";
        }
        @JavascriptInterface
        public String getPagoRestante(int i){
            Cabecalho_Venda cv = (Cabecalho_Venda) vendasPagas.get(i);
            // A "PARCELADO" sale returns a text pointing to its instalments instead of an amount;
            // any other status returns the formatted remaining amount.
            if(cv.getStatus().equals("PARCELADO")) {
                return "Consulte Parcelas";

            }else
                return formatarMoeda(cv.getRestante());
        }

        //GETs Venda Pendente
        @JavascriptInterface
        public String getPendNumVenda(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPendentes.get(i);
            return String.valueOf(cabecalhoVenda.getOrdenacao());
        }
        @JavascriptInterface
        public String getPendTotalVenda(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPendentes.get(i);
            return formatarMoeda(cabecalhoVenda.getTotal());
        }
        @JavascriptInterface
        public String getPendCliente(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPendentes.get(i);
            return cabecalhoVenda.getCliente();
        }
        @JavascriptInterface
        public String getPendDataHora(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPendentes.get(i);
            return cabecalhoVenda.getData() + " - " + cabecalhoVenda.getHora();
        }
        @JavascriptInterface
        public String getPendStatus(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPendentes.get(i);
            return cabecalhoVenda.getStatus();
        }
        @JavascriptInterface
        public String getPendLucro(int i){
            Cabecalho_Venda cabecalhoVenda = (Cabecalho_Venda) vendasPendentes.get(i);
            return formatarMoeda(cabecalhoVenda.getLucro());
        }
        /**
         * Same rule as getPagoPercentLucro, over the pending list: total 100 and lucro 12.5 give
         * 12.5, which is not whole, so "12.5%".
         */
        @JavascriptInterface
        public String getPendPercentLucro(int i){
            Cabecalho_Venda cv = (Cabecalho_Venda) vendasPendentes.get(i);
            Double total = cv.getTotal();
            Double lucro = cv.getLucro();
            Double percent = (lucro * 100) / total;
            if (!percent.isNaN() && !percent.isInfinite()) {
                percent = arredondar(percent, 4);
            }

            String resultFinal;
            if(isInteiro(percent)) {
                resultFinal = String.valueOf(toInt(percent));
            }else {
                resultFinal = String.valueOf(percent);
            }
            return resultFinal+"%";
        }
        @JavascriptInterface
        public String getPendRestante(int i){
            Cabecalho_Venda cv = (Cabecalho_Venda) vendasPendentes.get(i);
            // Pending sales include the "PARCELADO" ones, so here the branch chooses between the
            // instalment note and the formatted remaining amount.
            if(cv.getStatus().equals("PARCELADO")) {
                return "Consulte Parcelas";

            }else
                return formatarMoeda(cv.getRestante());
        }

        //GETs Despesas
        @JavascriptInterface
        public String getDespesa(int i){
            // Expense description, date-time, category and formatted value are read by index from
            // the captured despesas list, which BuscadorDespesas sorted by date.
            Despesas d = (Despesas) despesas.get(i);
            return d.getDespesa();
        }
        @JavascriptInterface
        public String getDespDataHora(int i){
            Despesas d = (Despesas) despesas.get(i);
            return d.getData() + " - " + d.getHora();
        }
        @JavascriptInterface
        public String getCateg(int i){
            Despesas despesa = (Despesas) despesas.get(i);
            return despesa.getCategoria();
        }
        @JavascriptInterface
        public String getDespValor(int i){
            Despesas d = (Despesas) despesas.get(i);
            return formatarMoeda(d.getValor());
        }

        /**
         * Called by the page once it has finished building; it is the only path that closes the
         * non-cancelable progress dialog from gerarRelatorio, and it posts because bridge calls
         * arrive off the main thread.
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

    }


    /**
     * Expands the inclusive range into consecutive "dd-MM-yyyy" strings, e.g. a start two days
     * before the end gives three entries. An inverted range posts a warning through h and returns
     * an empty list; on an exception a warning is shown and what was built is returned, which is
     * empty when a date cannot be parsed.
     */
    private List gerarListaDatas(String data1, String data2, Handler h){

        List datas = new ArrayList();
        boolean flag = true;

        try {

            DateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");
            Date date_inicial = fmt.parse(data1);
            Date date_final = fmt.parse(data2);

            Calendar c = Calendar.getInstance();
            c.setTime(date_inicial);

            // Date.compareTo returns exactly -1, 0 or 1, so these three tests cover every case;
            // only a start after the end clears flag.
            if (date_inicial.compareTo(date_final) == -1) {
                flag = true;
            }
            if (date_inicial.compareTo(date_final) == 0) {
                flag = true;
            }
            if (date_inicial.compareTo(date_final) == 1) {
                flag = false;

                h.post(new Runnable() {
                    @Override
                    public void run() {
                        mostrarAviso("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }
            if (flag) {
                while (true) {
                    // The first entry is data1 as typed; later entries come from fmt.format and so
                    // are always zero-padded.
                    datas.add(data1);

                    // Checked after adding, so the end date is included and an equal start and end
                    // give one entry.
                    if (date_inicial.compareTo(date_final) >= 0) {
                        break;
                    }
                    // Calendar.add rolls over month and year ends, so the walk crosses them
                    // without special cases.
                    c.add(Calendar.DATE, 1);
                    date_inicial = c.getTime();
                    data1 = fmt.format(date_inicial);
                }
            }
        } catch (Exception erro1) {
            mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return datas;
    }

    /**
     * Starts the search chain; the progress dialog created here is dismissed by BuscadorVendas
     * when every date has answered.
     */
    private void buscarVendas(List datas) {

        ProgressDialog dialogo = ProgressDialog.show(this, "Aguarde...", "Baixando as vendas do período...", false, true);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setCancelable(false);
        dialogo.show();

        Handler handler = new Handler();
        BuscadorVendas runnable = new BuscadorVendas(datas, handler, dialogo);
        new Thread(runnable).start();
    }

    /**
     * Issues one single-value query per date and counts the answers. The Firebase client delivers
     * these callbacks on the main thread in no fixed order, so results are collected and sorted
     * only when the count reaches datas.size().
     */
    class BuscadorVendas implements Runnable {

        final List datas;
        final Handler handler;
        final ProgressDialog dialog;

        /**
         * Accumulates sales across all per-date answers; it becomes the activity's vendas list
         * once complete.
         */
        List vendasCarregadas;
        int contadorVendas;

        BuscadorVendas(List d, Handler h, ProgressDialog p) {
            datas = d;
            handler = h;
            dialog = p;
            vendasCarregadas = new ArrayList();
            contadorVendas = 0;
        }

        @Override
        public void run() {

            for (int i = 0; i < datas.size(); i++) {
                // Reads Cab_Venda/<uid>, matching the child "data" exactly against the date
                // string, so a stored sale is found only if its date uses the same "dd-MM-yyyy"
                // text.
                databaseReference.getRoot().child("Cab_Venda").child(firebaseUser.getUid())
                        .orderByChild("data")
                        .equalTo((String) datas.get(i))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    Cabecalho_Venda c = ds.getValue(Cabecalho_Venda.class);
                                    vendasCarregadas.add(c);
                                }

                                // Counted per answered date, not per sale; a date with no sales
                                // still counts, so 30 dates finish after 30 answers.
                                contadorVendas++;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setMessage("Prorando vendas: " + contadorVendas + " de " + datas.size());
                                    }
                                });

                                // True only for the answer that completes the set, so sorting and
                                // the next step run once.
                                if (contadorVendas == datas.size()) {

                                    // Empties the previous result before the field is pointed at
                                    // the new list below.
                                    vendas.clear();

                                    // Ascending by getOrdenacao, e.g. keys 7, 3, 5 become 3, 5, 7.
                                    Collections.sort(vendasCarregadas, new Comparator<Cabecalho_Venda>() {
                                        @Override
                                        public int compare(Cabecalho_Venda p1, Cabecalho_Venda p2) {
                                            return p1.getOrdenacao() - p2.getOrdenacao(); // Ascending
                                        }
                                    });

                                    vendas = vendasCarregadas;

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    // Expenses are loaded only after every sale has arrived, so
                                    // calcularValores later sees both lists complete.
                                    buscarDespesas(datas);

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                // A failed read still advances the counter so the dialog can
                                // close; the chain goes on to buscarDespesas only from
                                // onDataChange, when a successful answer is the one that completes
                                // the count.
                                mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter as vendas da data selecionada:\n\n" + databaseError.getDetails().toString(), "Ok!");

                                contadorVendas++;

                                if (contadorVendas == datas.size()) {

                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        }
    }


    /**
     * Second step of the chain, same pattern as buscarVendas, started from the answer that
     * completes the sales.
     */
    final void buscarDespesas(List datas) {

        ProgressDialog dialogo = ProgressDialog.show(this, "Aguarde...", "Baixando as vendas do período...", false, true);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setCancelable(false);
        dialogo.show();

        Handler handler = new Handler();
        BuscadorDespesas runnable = new BuscadorDespesas(datas, handler, dialogo);
        new Thread(runnable).start();
    }

    /**
     * Mirrors BuscadorVendas for the Despesas node and, on completion, hands off to
     * calcularValores.
     */
    class BuscadorDespesas implements Runnable {

        final List datas;
        final Handler handler;
        final ProgressDialog dialog;

        List despesasCarregadas;
        int contadorDespesas;

        BuscadorDespesas(List d, Handler h, ProgressDialog p) {
            datas = d;
            handler = h;
            dialog = p;
            despesasCarregadas = new ArrayList();
            contadorDespesas = 0;
        }

        @Override
        public void run() {

            for (int i = 0; i < datas.size(); i++) {
                // Reads Despesas/<uid> by exact match of the child "data", so expenses need the
                // same date text as the queries.
                databaseReference.getRoot().child("Despesas").child(firebaseUser.getUid())
                        .orderByChild("data")
                        .equalTo((String) datas.get(i))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    Despesas c = ds.getValue(Despesas.class);
                                    despesasCarregadas.add(c);
                                }
                                contadorDespesas++;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.setMessage("Prorando despesas: " + contadorDespesas + " de " + datas.size());
                                    }
                                });
                                if (contadorDespesas == datas.size()) {

                                    despesas.clear();

                                    // Orders by day via toEpochSeconds; expenses of the same day
                                    // keep their order of arrival because Collections.sort is
                                    // stable.
                                    Collections.sort(despesasCarregadas, new Comparator<Despesas>() {
                                        @Override
                                        public int compare(Despesas p1, Despesas p2) {
                                            return Long.valueOf(toEpochSeconds(p1.getData())).compareTo(toEpochSeconds(p2.getData()));
                                        }
                                    });

                                    // Reassigned rather than refilled, so a bridge built before
                                    // this point keeps the old list, which was cleared above.
                                    despesas = despesasCarregadas;

                                    Log.i("AVISOS", "LISTA_DESPESAS: " + despesas.size());
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    // Both lists are complete here; CalculadorTotais reads the
                                    // expenses from the despesas field.
                                    calcularValores(vendas, despesas);

                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                                // As with sales, a failure advances the count, and the totals step
                                // starts only from onDataChange.
                                mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter as despesas da data selecionada:\n\n" + databaseError.getDetails().toString(), "Ok!");

                                contadorDespesas++;

                                if (contadorDespesas == datas.size()) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Last step of the chain: sums and groups on a worker thread, then posts the figures to the
     * views.
     */
    final void calcularValores(List vendas, List despesas) {

        ProgressDialog dialogo = ProgressDialog.show(this, "Aguarde...", "Calculando os valores...", false, true);
        dialogo.setIcon(R.mipmap.ic_launcher);
        dialogo.setCancelable(false);
        dialogo.show();

        Handler handler = new Handler();
        CalculadorTotais runnable = new CalculadorTotais(vendas, handler, dialogo);
        new Thread(runnable).start();
    }

    /**
     * Running sums live in Double fields that start at zero, so each search uses a new instance.
     */
    class CalculadorTotais implements Runnable {

        final List vendasSelecionadas;
        final Handler handler;
        final ProgressDialog dialog;

        Double totalVendas = 0.0, totalLucro = 0.0,
                totalVendasPagas = 0.0, lucroPagas = 0.0,
                totalVendasPendentes = 0.0, lucroPendentes = 0.0,
                totalDespesas = 0.0,
                saldoPagas = 0.0, saldoPendentes = 0.0,
                saldoFinal = 0.0;

        CalculadorTotais(List v, Handler h, ProgressDialog p) {
            vendasSelecionadas = v;
            handler = h;
            dialog = p;
        }

        @Override
        public void run() {

            //Somando Todas Vendas
            for (int i = 0; i < vendasSelecionadas.size(); i++) {
                Cabecalho_Venda c = (Cabecalho_Venda) vendasSelecionadas.get(i);
                // Totals over every loaded sale regardless of status, so open sales count here.
                totalVendas += c.getTotal();
                totalLucro += c.getLucro();
            }

            //Separando Vendas
            vendasPagas.clear();
            vendasPendentes.clear();
            vendasAbertas.clear();

            for (int i = 0; i < vendasSelecionadas.size(); i++) {
                Cabecalho_Venda c = (Cabecalho_Venda) vendasSelecionadas.get(i);

                // Exact, case-sensitive match: "PAGO" goes to paid, "PENDENTE" and "PARCELADO"
                // both go to pending, "ABERTA" goes to open, and any other status joins no group
                // while still counted in the totals above. The non-short-circuit | gives the same
                // result as || here.
                if (c.getStatus().equals("PAGO")) {
                    vendasPagas.add(c);
                } else if
                        (c.getStatus().equals("PENDENTE") | (c.getStatus().equals("PARCELADO"))) {
                    vendasPendentes.add(c);
                } else if
                        (c.getStatus().equals("ABERTA")) {
                    vendasAbertas.add(c);
                }
            }

            //Somando Total Vendas Pagas
            for (int i = 0; i < vendasPagas.size(); i++) {
                Cabecalho_Venda c = (Cabecalho_Venda) vendasPagas.get(i);
                totalVendasPagas += c.getTotal();
                lucroPagas += c.getLucro();
            }
            //Somando Total Vendas Pendentes
            for (int i = 0; i < vendasPendentes.size(); i++) {
                Cabecalho_Venda c = (Cabecalho_Venda) vendasPendentes.get(i);
                totalVendasPendentes += c.getTotal();
                lucroPendentes += c.getLucro();
            }
            //Somando Todas Despesas
            for (int i = 0; i < despesas.size(); i++) {
                // Reads the activity's despesas field, which BuscadorDespesas set before starting
                // this step.
                Despesas d = (Despesas) despesas.get(i);
                totalDespesas += d.getValor();
            }

            //Calculando Saldo Final
            saldoFinal = totalLucro - totalDespesas;
            // Each group is charged the full expenses: with no open sales, paid profit 60, pending
            // profit 40 and expenses 30 give saldoFinal 70, saldoPagas 30 and saldoPendentes 10.
            saldoPagas = lucroPagas - totalDespesas;
            saldoPendentes = lucroPendentes - totalDespesas;

            // View updates are posted because run executes on a worker thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    layResultado.setVisibility(View.VISIBLE);
                    txtQtdVendas.setText(String.valueOf(vendasSelecionadas.size()));
                    txtTotVendas.setText(formatarMoeda(totalVendas));
                    txtTotLucro.setText(formatarMoeda(totalLucro));
                    txtTotalLucro.setText(formatarMoeda(totalLucro));

                    txtQtdPagas.setText(String.valueOf(vendasPagas.size()));
                    txtTotPagas.setText(formatarMoeda(totalVendasPagas));
                    txtLucroPagas.setText(formatarMoeda(lucroPagas));
                    // txtTotPago and txtTotFiado repeat the paid and pending profit figures.
                    txtTotPago.setText(formatarMoeda(lucroPagas));

                    txtQtdPendentes.setText(String.valueOf(vendasPendentes.size()));
                    txtTotPendentes.setText(formatarMoeda(totalVendasPendentes));
                    txtLucroPendentes.setText(formatarMoeda(lucroPendentes));
                    txtTotFiado.setText(formatarMoeda(lucroPendentes));

                    // The open-sales notice shows only when some sale has status "ABERTA";
                    // otherwise it is hidden and its count reset to "0".
                    if (vendasAbertas.size() > 0) {
                        layVendasAbertas.setVisibility(View.VISIBLE);
                        txtQtdVendasAbertas.setText(String.valueOf(vendasAbertas.size()));
                    } else {
                        layVendasAbertas.setVisibility(View.GONE);
                        txtQtdVendasAbertas.setText("0");
                    }

                    txtQtdDespesas.setText(String.valueOf(despesas.size()));
                    txtTotDespesas.setText(formatarMoeda(totalDespesas));
                    txtTotDespesasL1.setText(formatarMoeda(totalDespesas));
                    txtTotDespesasL2.setText(formatarMoeda(totalDespesas));
                    txtTotalDespesas.setText(formatarMoeda(totalDespesas));

                    txtTotalSaldo.setText(formatarMoeda(saldoFinal));
                    txtSaldo1.setText(formatarMoeda(saldoPagas));
                    txtSaldo2.setText(formatarMoeda(saldoPendentes));
                }
            });

            if (dialog != null) {
                dialog.dismiss();
            }

        }
    }


    /**
     * Builds an A4, 600 dpi, margin-free PDF of the WebView page and hands it to PdfPrinter with
     * the RELATORIOS directory under the app's external files area and the file name nome plus
     * ".pdf".
     */
    private void gerarPdf(WebView webView, String nome) {

        String jobName = getString(R.string.app_name) + " Document";

        //Creating pdf adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        //Creating print document attributes for pdf
        PrintAttributes attr = new PrintAttributes.Builder().
                setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                build();

        //Creating pdf printer instance
        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nome + ".pdf");
        PdfPrinter pdfPrinter = new PdfPrinter(attr, this);

        // An older file with the same name is removed before printing starts.
        if (file.exists()) {
            file.delete();
        }

        //Print (pdf creation)
        pdfPrinter.print(printAdapter, path, nome + ".pdf");
    }


    //CUSTOM ALERT DIALOG
    final void mostrarAviso(String titulo, String msg, String msgButton) {

        // Non-cancelable, so back presses and outside taps do nothing and only the button
        // dismisses it; title, message and button text come from the arguments.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout dialogButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txt_aviso_titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txt_aviso_Msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txt_aviso_MsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        txt_aviso_titulo.setText(titulo);
        txt_aviso_Msg.setText(msg);
        txt_aviso_MsgButton.setText(msgButton);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
