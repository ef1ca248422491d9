/*
 * Activity where a signed-in user picks a date range, loads the payments for each day in it, and
 * sees them as a line or column chart in a WebView that can be printed or saved as PDF. Generar
 * turns the range into a list of dd-MM-yyyy dates, at most 180 of them, and starts
 * GraficoPamentosRecebidosPagamentosLoader on a new thread behind a progress dialog. LoadCallback
 * then replaces the fields pagamentos and datas with the loaded lists, and ChartShower calls
 * gerarGrafico. gerarGrafico goes through ChartRenderer and ChartPageLoader to load the chart
 * page, whose JavaScript reads the lists, the chosen dates and the chart type back through
 * ChartBridge.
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
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

public class GraficoPamentosRecebidos extends AppCompatActivity {

    public class ChartBridge {

        /**
         * These are the list objects handed to the constructor, not copies, so the page reads them
         * as they stand when it calls in.
         */
        List pagamentos;
        List datas;

        public ChartBridge(List pagamentos, List datas){
            this.pagamentos = pagamentos;
            this.datas = datas;
        }

        @JavascriptInterface
        public int getTamanhoLista_Pagamentos(){
            return pagamentos.size();
        }

        @JavascriptInterface
        public int getTamanhoLista_Datas(){
            return datas.size();
        }

        /**
         * Returns the date string at index, cast from the list item. The page must keep index
         * within 0 to getTamanhoLista_Datas() - 1, because List.get throws outside that range.
         */
        @JavascriptInterface
        public String getData(int index){
            return (String)datas.get(index);
        }

        @JavascriptInterface
        public String getData_Inicial(){
            return dataInicial.getText().toString();
        }

        @JavascriptInterface
        public String getData_Final(){
            return dataFinal.getText().toString();
        }

        /**
         * Picks the type from whichever radio button is checked. When neither is checked it
         * returns an empty string, and the page must handle that case.
         */
        @JavascriptInterface
        public String gettipoGrafico(){
            if (radioLinha.isChecked()){
                return "LINHA";
            } else if (radioColuna.isChecked()){
                return "COLUNA";
            }

            return "";
        }

        /**
         * Adds getValor of every payment whose getData equals the given text exactly, so the page
         * must pass the same date form the payments store. The result is a plain number, not
         * currency: values 10.0 and 2.5 on the same date give "12.5", and no match gives "0.0".
         */
        @JavascriptInterface
        public String getTotalPgtosData(String data){
            Double totalDia = 0.0;

            for (int i = 0; i < pagamentos.size(); i++){
                if (((Pagamentos)pagamentos.get(i)).getData().equals(data)){
                    totalDia = totalDia + ((Pagamentos)pagamentos.get(i)).getValor();
                }
            }

            return String.valueOf(totalDia);
        }

        /**
         * Counts the payments whose date text matches exactly, returned as a decimal string; it is
         * "0" when none match.
         */
        @JavascriptInterface
        public String getQTDPgtosData(String data){
            int qtdPgtos = 0;

            for (int i = 0; i < pagamentos.size(); i++){
                if (((Pagamentos)pagamentos.get(i)).getData().equals(data)){
                    qtdPgtos++;
                }
            }

            return String.valueOf(qtdPgtos);
        }

        /**
         * Adds up every loaded payment and formats the total with formatarMoeda, unlike the
         * per-day totals, which come back unformatted.
         */
        @JavascriptInterface
        public String getTotalPagamentos(){
            Double totalPgtos = 0.0;

            for (int i = 0; i < pagamentos.size(); i++){
                totalPgtos = totalPgtos + ((Pagamentos)pagamentos.get(i)).getValor();
            }

            return formatarMoeda(totalPgtos);
        }

    }

    //--------------------------------------------------------------
    // Componentes
    //--------------------------------------------------------------
    TextView dataInicial, dataFinal;
    /**
     * These layouts act as buttons. layOpcoesImpressao is hidden at start and at every new search,
     * and only ChartShower shows it again, when payments were found.
     */
    LinearLayout layDataInicial, layDataFinal, layGerar, layPdf,
                    layImprimir, layOpcoesImpressao;
    RadioButton radioLinha, radioColuna;
    WebView webView;
    //--------------------------------------------------------------
    // Firebase
    //--------------------------------------------------------------
    FirebaseDatabase database;
    /**
     * Set in verificarUsuarioLogado; databaseRef points at the database root.
     */
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser usuario;
    //--------------------------------------------------------------
    List pagamentos = new ArrayList();
    List datas = new ArrayList();


    //--------------------------------------------------------------
    // Imprimir
    //--------------------------------------------------------------
    private void imprimirWebView(final WebView webView){
        PrintManager print = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        print.print("Documento Impressão", adapter, builder.build());
    }

    //--------------------------------------------------------------
    // Definir Login
    //--------------------------------------------------------------
    private void verificarUsuarioLogado(){
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        usuario = auth.getCurrentUser();

        if (usuario == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    //--------------------------------------------------------------
    // Gerar Lista de Datas
    //--------------------------------------------------------------
    private List gerarListaDatas(String dtInicio, String dtFim, Handler handler){
        List datas = new ArrayList();

        try {

            DateFormat formatar = new SimpleDateFormat("dd-MM-yyyy");
            Date dataInicio = formatar.parse(dtInicio);
            Date dataFim = formatar.parse(dtFim);
            Calendar data = Calendar.getInstance();
            data.setTime(dataInicio);
            boolean continuar = false;

            // continuar is set only when the start is on or before the end.
            if (dataInicio.compareTo(dataFim) == -1)                //Anterior
                continuar = true;
            if (dataInicio.compareTo(dataFim) == 0)                 //Igual
                continuar = true;
            // When the start is after the end, the warning is posted through the handler and the
            // list stays empty; the Gerar click checks for that and stops.
            if (dataInicio.compareTo(dataFim) == 1) {                //Posterior
                final Handler fHandler = handler;
                fHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mostrarAviso("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            if (continuar == true){

                // The current day is added before the test, so the end day is included and equal
                // dates give one entry; the loop stops once the current day reaches or passes the
                // end.
                while (true){

                    datas.add(dtInicio);

                    if (dataInicio.compareTo(dataFim) >= 0){
                        break;
                    }

                    // Steps the Calendar itself rather than the Date, so the day rolls over
                    // correctly into the next month or year.
                    data.add(Calendar.DATE, 1);
                    dataInicio = data.getTime();
                    dtInicio = formatar.format(dataInicio);

                }

            }

        } catch (Exception ex){
            // Any failure, such as text that does not parse as dd-MM-yyyy, shows this warning and
            // returns the days collected so far, usually none.
            mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return datas;
    }

    //--------------------------------------------------------------
    // Parser Date
    //--------------------------------------------------------------
    private Date parseData(String data){
        DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date converte;

        try {
            converte = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            converte = null;
        }

        return converte;
    }

    //--------------------------------------------------------------
    // Carregar Pagamentos FireBase
    //--------------------------------------------------------------
    private void carregarPagamentos(List datasProcura){
        ProgressDialog progressDialog = ProgressDialog.show(GraficoPamentosRecebidos.this, "Aguarde...", "Baixando os pagamentos do período...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable value of true given to show, so Back cannot close the dialog
        // while payments load.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handleCarregarPagamentos = new Handler();
        GraficoPamentosRecebidosPagamentosLoader carregar = new GraficoPamentosRecebidosPagamentosLoader(GraficoPamentosRecebidos.this, datasProcura, handleCarregarPagamentos, progressDialog);
        new Thread(carregar).start();
    }

    //--------------------------------------------------------------
    // Gerar Gráfico
    //--------------------------------------------------------------
    final void gerarGrafico(List pagamentos, List datas){
        ProgressDialog progressDialog = ProgressDialog.show(GraficoPamentosRecebidos.this, "Aguarde...", "Gerando o gráfico dos pagamentos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handleGerarGrafico = new Handler();
        ChartRenderer render = new ChartRenderer(GraficoPamentosRecebidos.this, handleGerarGrafico, pagamentos, datas, progressDialog);
        new Thread(render).start();
    }

    //--------------------------------------------------------------
    // Gerar PDF
    //--------------------------------------------------------------
    private void gerarPdf(WebView view, String nameFile){
        String name = this.getString(R.string.app_name) + " Document";

        PrintAttributes attrib = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        File dir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File pdfFile = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nameFile + ".pdf");

        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        PdfPrinter printerPdf = new PdfPrinter(attrib, GraficoPamentosRecebidos.this);
        printerPdf.print(view.createPrintDocumentAdapter(name + ""), dir, nameFile + ".pdf");
    }

    //--------------------------------------------------------------
    // Data Atual
    //--------------------------------------------------------------
    private String dataAtual(){
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String dataCompleta = format.format(data);

        return dataCompleta;
    }

    /**
     * Returns today moved by days, as dd-MM-yyyy. Going through dataAtual and parseData drops the
     * time of day; for example, -30 gives the default start date thirty days back.
     */
    private String dataComDeslocamento(int days){
        Date data = new Date();
        data = parseData(dataAtual());
        Calendar cal;
        cal = Calendar.getInstance();
        cal.setTime(data);
        cal.add(Calendar.DATE, days);
        data = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(data);
    }

    //--------------------------------------------------------------
    // Formatar Moeda
    //--------------------------------------------------------------
    public String formatarMoeda(Double valor){
        NumberFormat brasil = NumberFormat.getCurrencyInstance();
        return brasil.format(valor);
    }

    //--------------------------------------------------------------
    // Selecionar Data (Clique TextView)
    //--------------------------------------------------------------
    private void selecionarData(final String data, final TextView campoEscolher){
        final Dialog dialogData = new Dialog(this);
        dialogData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogData.setContentView(R.layout.custom_alterar_data);
        final DatePicker escolherData = dialogData.findViewById(R.id.dateSelecionarData);
        LinearLayout layDefinirData = dialogData.findViewById(R.id.layoutSelecionarData_Definir);

        Date convertStringData = parseData(data);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(convertStringData);
        escolherData.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        layDefinirData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int dataDia = escolherData.getDayOfMonth();
                // DatePicker months start at 0, hence the +1. The text built below has no padding,
                // such as 5-3 for day and month, so it is parsed and reformatted to get two-digit
                // day and month again.
                int dataMes = (escolherData.getMonth() + 1);
                int dataAno = escolherData.getYear();

                String dataCompleta = dataDia + "-" + dataMes + "-" + dataAno;
                Date dataAlterada = parseData(dataCompleta);
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                dataCompleta = format.format(dataAlterada);

                campoEscolher.setText(dataCompleta);
                dialogData.dismiss();

            }
        });

        dialogData.show();
    }

    //--------------------------------------------------------------
    // Mostrar Aviso
    //--------------------------------------------------------------
    final void mostrarAviso(final String titulo, final String msg, final String msgBotao){
        final Dialog dialogMsg = new Dialog(this);
        dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMsg.setContentView(R.layout.custom_msg_aviso);
        dialogMsg.setCancelable(false);

        LinearLayout btOk = dialogMsg.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo = dialogMsg.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg = dialogMsg.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBtMsg = dialogMsg.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitulo.setText(titulo);
        textMsg.setText(msg);
        campoBtMsg.setText(msgBotao);

        btOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogMsg.dismiss();
            }
        });

        dialogMsg.show();
    }

    //--------------------------------------------------------------
    // Criar Activity
    //--------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafico_pamentos_recebidos);

        //Componentes
        dataInicial = (TextView) findViewById(R.id.cpGrafPgtoPer_DatIni);
        dataFinal = (TextView) findViewById(R.id.cpGrafPgtoPer_DatFim);
        // The default range is the last 30 days up to today. Both texts are dd-MM-yyyy, the form
        // that gerarListaDatas and selecionarData parse.
        dataInicial.setText(dataComDeslocamento(-30));
        dataFinal.setText(dataAtual());
        layDataInicial = (LinearLayout) findViewById(R.id.layGrafPgtoPer_DatIni);
        layDataFinal = (LinearLayout) findViewById(R.id.layGrafPgtoPer_DatFim);
        layGerar = (LinearLayout) findViewById(R.id.layGrafPgtoPer_Gerar);
        layPdf = (LinearLayout) findViewById(R.id.layGrafPgtoPer_PDF);
        layImprimir = (LinearLayout) findViewById(R.id.layGrafPgtoPer_Print);
        layOpcoesImpressao = (LinearLayout) findViewById(R.id.layGrafPgtoPer_PrintOptions);
        // Hidden until a chart with payments has been drawn.
        layOpcoesImpressao.setVisibility(LinearLayout.GONE);
        radioLinha = (RadioButton) findViewById(R.id.radGrafPgtoPer_Linha);
        radioColuna = (RadioButton) findViewById(R.id.radGrafPgtoPer_Coluna);
        webView = (WebView) findViewById(R.id.webGrafPgtoPer_View);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //Definir Usuário Logado
        verificarUsuarioLogado();

        //Selecionar Data Inicial
        layDataInicial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selecionarData(dataInicial.getText().toString(), dataInicial);
            }
        });

        //Selecionar Data Final
        layDataFinal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selecionarData(dataFinal.getText().toString(), dataFinal);
            }
        });

        //Gerar
        layGerar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List datasPesquisa = new ArrayList();
                Handler handlerGerarDatas = new Handler();
                // The handler lets gerarListaDatas post its start-after-end warning rather than
                // show it inline.
                datasPesquisa = gerarListaDatas(dataInicial.getText().toString(), dataFinal.getText().toString(), handlerGerarDatas);

                //Período inválido: o aviso já foi mostrado e não há o que carregar
                if (datasPesquisa.size() == 0){
                    return;
                }

                // Periods of up to 180 days are loaded; longer ones only show a warning and keep
                // the current chart. Hiding the print options here means only a new load that
                // finds payments brings them back.
                if (datasPesquisa.size() <= 180){
                    carregarPagamentos(datasPesquisa);
                    layOpcoesImpressao.setVisibility(LinearLayout.GONE);
                } else {
                    mostrarAviso("Período inválido!", "Você não pode consultar um período maior que 180 dias.", "Ok!");
                }
            }
        });

        //Linha
        radioLinha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Redraws only when a previous load left both lists non-empty; the page reads the
                // newly checked type through gettipoGrafico when it reloads.
                if (datas.size() > 0 && pagamentos.size() > 0)
                    gerarGrafico(pagamentos, datas);
            }
        });

        //Coluna
        radioColuna.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (datas.size() > 0 && pagamentos.size() > 0)
                    gerarGrafico(pagamentos, datas);
            }
        });

        //PDF
        layPdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // PDF output needs API 21 or newer; older versions get a warning instead.
                if (Build.VERSION.SDK_INT >= 21){
                    gerarPdf(webView, "Gráfico Recebidos");
                } else {
                    mostrarAviso("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        //Imprimir
        layImprimir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imprimirWebView(webView);
            }
        });

    }
}
