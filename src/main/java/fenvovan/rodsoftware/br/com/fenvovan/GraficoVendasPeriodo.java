/*
 * Screen that charts sales over a chosen date range, which defaults to the last 30 days up to
 * today. Pesquisar expands the range into one dd-MM-yyyy string per day, and showChart_Periodo
 * starts a SalesQueryTask thread that runs one Firebase query per day. When the last SalesListener
 * answers, it stores the dates and sales in lista_Datas and vendas and posts ChartReloadTask,
 * which leads to showChart, ChartLoadTask and ChartDisplayTask. The chart page then pulls every
 * value through ChartBridge. The radio buttons redraw from the stored lists, and the print and
 * share buttons send the WebView to the system printer or to a PDF.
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
import android.view.WindowManager;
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class GraficoVendasPeriodo extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    FirebaseDatabase database;
    DatabaseReference databaseReference;

    TextView text_DataInicial;
    TextView text_DataFinal;

    LinearLayout layout_DataInicial;
    LinearLayout layout_DataFinal;
    LinearLayout layout_Pesquisa;
    LinearLayout layout_Print;
    LinearLayout layout_Share;
    LinearLayout layout_PrintOption;

    RadioButton radio_Linha;
    RadioButton radio_Coluna;

    /**
     * Dates and sales of the last completed search. SalesListener replaces both objects rather
     * than filling them, and the chart-type radios redraw only when both are non-empty.
     */
    List<String> lista_Datas = new ArrayList<String>();
    List<Cabecalho_Venda> vendas = new ArrayList<Cabecalho_Venda>();

    WebView webView_Grafico;

    /**
     * App Check must be installed before the database is used. When nobody is signed in, it opens
     * Login and finishes, but finish() does not return, so onCreate still goes on to set up the
     * views.
     */
    private void Config_Firebase(){
        FirebaseApp.initializeApp(GraficoVendasPeriodo.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //iniciando Firebase DB
        database = FirebaseDatabase.getInstance();
        //iniciando a 'Database Reference'
        databaseReference = database.getReference();


        //iniciando Firebase Authentication
        firebaseAuth = FirebaseAuth.getInstance();
        //capturando dados do usuario logado
        firebaseUser = firebaseAuth.getCurrentUser();
        //testando se tem alguem de fato logado, se não tiver => levar para tela de login...
        if (firebaseUser == null){
            //vai direto para a tela de login
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns every day from data_inicial to data_final inclusive, or an empty list when the start
     * is after the end or parsing fails. Date.compareTo returns exactly -1, 0 or 1, so the three
     * checks cover every case.
     */
    private List<String> lista_Datas_Periodo(String data_inicial, String data_final, final Handler handler){
        List<String> datas = new ArrayList<String>();
        try {
            SimpleDateFormat formatar_Data = new SimpleDateFormat("dd-MM-yyyy");
            Date date_Inicial = formatar_Data.parse(data_inicial);
            Date date_Final = formatar_Data.parse(data_final);

            //inserir data para fazer a contagem
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date_Inicial);
            boolean error_Data = false;
            // A start before or equal to the end enables the loop; a start after the end posts the
            // warning and leaves the list empty.
            if (date_Inicial.compareTo(date_Final) == (-1)){
                error_Data = true;
            }
            if (date_Inicial.compareTo(date_Final) == (0)){
                error_Data = true;
            }
            if (date_Inicial.compareTo(date_Final) == (1)){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //exibir mensagem
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
                error_Data = false;
            }

            // The current day is added before the end check, so both ends are included: equal
            // dates give 1 entry, and a start 3 days before the end gives 4. The first entry is
            // the input text as given, and later ones come from the formatter.
            while (error_Data) {
                datas.add(data_inicial);
                if (date_Inicial.compareTo(date_Final) >= 0){
                    break;
                }

                //aumenta um dia para continuar o looping
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                date_Inicial = calendar.getTime();
                data_inicial = formatar_Data.format(date_Inicial);
            }
        }
        catch (Exception ex){
            // Called directly, not through the handler, because this method runs from the
            // Pesquisar click on the UI thread.
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return datas;
    }

    /**
     * Parses dd-MM-yyyy text. It returns null and prints the stack trace when the text does not
     * parse.
     */
    private Date StringDate(String data){
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;
        try {
            date = formato.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Opens a progress dialog that the user cannot cancel; setCancelable(false) overrides the true
     * passed to show. The Handler is created here on the UI thread, so ChartLoadTask's post from
     * the new thread comes back to it, and ChartDisplayTask dismisses the dialog.
     */
    final void showChart(final List<Cabecalho_Venda> lista_Venda, final List<String> lista_Data) {

        ProgressDialog dialog = ProgressDialog.show(GraficoVendasPeriodo.this, "Aguarde...",
                "Gerando o gráfico de vendas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();
        new Thread(
                new ChartLoadTask(
                        this,
                        handler,
                        lista_Venda,
                        lista_Data,
                        dialog
                )
        ).start();
    }

    /**
     * Same pattern as showChart, but the thread runs SalesQueryTask. SalesListener dismisses the
     * dialog once every date's query has answered, and ProgressUpdateTask rewrites its message
     * along the way.
     */
    private void showChart_Periodo(List<String> lista_Data) {

        ProgressDialog dialog = ProgressDialog.show(GraficoVendasPeriodo.this, "Aguarde...",
                "Obtendo a lista de vendas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();

        new Thread(
                new SalesQueryTask(
                        this,
                        lista_Data,
                        handler,
                        dialog
                )
        ).start();
    }

    public class ChartBridge {

        List<String> dates;
        List<Cabecalho_Venda> sales;

        public ChartBridge(List<Cabecalho_Venda> lista_Venda, List<String> lista_Data){
            dates = lista_Data;
            sales = lista_Venda;
        }

        @JavascriptInterface
        public int getTamanhoLista_Datas(){
            return dates.size();
        }

        @JavascriptInterface
        public String getData(int i){
            return dates.get(i);
        }

        @JavascriptInterface
        public String getData_Inicial(){
            return text_DataInicial.getText().toString();
        }

        @JavascriptInterface
        public String getData_Final(){
            return text_DataFinal.getText().toString();
        }

        /**
         * The radio buttons are read each time the page asks, so it follows the current selection.
         * An empty string means neither button is checked.
         */
        @JavascriptInterface
        public String getTipoGrafico(){
            if (radio_Coluna.isChecked()){
                return "COLUNA";
            }
            else if (radio_Linha.isChecked()){
                return "LINHA";
            }
            else {
                return "";
            }
        }

        @JavascriptInterface
        public String getVendidoData(int i){
            Double vendido_Data = 0.0;

            for (int j = 0; j < sales.size(); j++){
                if (sales.get(j).getData().equals(dates.get(i))){
                    vendido_Data += sales.get(j).getTotal();
                }
            }
            return String.valueOf(vendido_Data);
        }

        @JavascriptInterface
        public String getLucroData(int i){
            Double lucro_Data = 0.0;

            for (int j = 0; j < sales.size(); j++){
                if (sales.get(j).getData().equals(dates.get(i))){
                    lucro_Data += sales.get(j).getLucro();
                }
            }
            return String.valueOf(lucro_Data);
        }

        @JavascriptInterface
        public int getNumeroVendasData(int i){
            int NUMERO_VENDAS = 0;

            for (int j = 0; j < sales.size(); j++){
                if (sales.get(j).getData().equals(dates.get(i))){
                    NUMERO_VENDAS++;
                }
            }
            return NUMERO_VENDAS;
        }

        @JavascriptInterface
        public String getQTDVendas(){
            return sales.size() + " Venda(s)";
        }

        @JavascriptInterface
        public String getTotalVenda(){
            Double total = 0.0;

            for (int j = 0; j < sales.size(); j++){
                total += sales.get(j).getTotal();
            }

            return formatarValor(total);
        }

        @JavascriptInterface
        public String getTotalLucro(){
            Double lucro = 0.0;

            for (int j = 0; j < sales.size(); j++){
                lucro += sales.get(j).getLucro();
            }

            return formatarValor(lucro);
        }
    }

    /**
     * Builds a 600 dpi A4 print job with no margins for the WebView content. output is the
     * app-specific external directory RELATORIOS, and any earlier file with the same name is
     * deleted first so the new PDF replaces it.
     */
    private void exportPdf(WebView webView, String nome_Pdf)  {
        String jobName = getString(R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        File output = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File pdfFile = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nome_Pdf + ".pdf");
        if(pdfFile.exists()){
            pdfFile.delete();
        }

        PdfPrinter pdfPrinter = new PdfPrinter(attributes, GraficoVendasPeriodo.this);
        pdfPrinter.print(webView.createPrintDocumentAdapter(jobName), output, nome_Pdf + ".pdf");
    }

    /**
     * Today's date as dd-MM-yyyy text, the format every date string on this screen uses.
     */
    private String data_Atual(){
        Date time = new Date(System.currentTimeMillis());
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
        String dateObj = curFormater.format(time);

        return dateObj;
    }

    /**
     * Today plus dias days as dd-MM-yyyy. Going through data_Atual drops the time of day, and -30
     * gives the date 30 days back across month or year ends.
     */
    private String data_InserirDias(int dias){
        Date date = new Date();
        date = StringDate(data_Atual());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, dias);  // numero DIAS a adicionar pode ser + ou -
        Date newDate = calendar.getTime();

        SimpleDateFormat curFormaterr = new SimpleDateFormat("dd-MM-yyyy");
        String a = curFormaterr.format(newDate);

        return a;
    }

    /**
     * Shows a DatePicker set to the date in data and writes the picked date into text when the
     * user confirms.
     */
    private void alterarData(String data, final TextView text){
        //CRIAR DIALOG
        final Dialog dialog = new Dialog(GraficoVendasPeriodo.this);
        //sem titulo
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //definir o fundo transparente
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //definir o conteudo
        dialog.setContentView(R.layout.custom_alterar_data);
        final DatePicker dataPicker = dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layout_Salvar = dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date date_Config = StringDate(data);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date_Config);
        dataPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        layout_Salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int day = dataPicker.getDayOfMonth();
                // DatePicker months start at 0, hence the +1. Day 5 and month index 2 build "5-3-"
                // plus the year, which the parser accepts, and formatting pads it to "05-03-" plus
                // the year.
                int month = dataPicker.getMonth() +1;
                int year = dataPicker.getYear();

                Date date_Recept = StringDate(day + "-" + month + "-" + year);

                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
                String dateObj = curFormater.format(date_Recept);

                text.setText(dateObj);
                dialog.dismiss();
            }
        });

        //EXIBIR A DIALOG
        dialog.show();
    }

    /**
     * A warning dialog that only its OK button closes. It is package-visible so the posted
     * runnable in lista_Datas_Periodo and SalesListener can show errors.
     */
    final void showMessage(String title, String message, String msg_Button){
        //CRIAR O DIALOG
        final Dialog dialog = new Dialog(GraficoVendasPeriodo.this);
        //SEM TITULO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //DEFINIR O FUNDO TRANSPARENTE
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //definir o conteudo
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        //instanciar obj dialog
        LinearLayout layout_Ok = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView text_Titulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView text_Message = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView text_Ok = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        text_Titulo.setText(title);
        text_Message.setText(message);
        text_Ok.setText(msg_Button);

        layout_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //MOSTRAR A DIALOG
        dialog.show();
    }

    /**
     * Formats a value as currency for the device's default locale.
     */
    public String formatarValor(Double valor) {
        NumberFormat formatador = NumberFormat.getCurrencyInstance();
        return (formatador.format(valor));
    }

    /**
     * Hands the WebView content to the system print service on A4 paper, where the user picks a
     * printer or saves the job.
     */
    public void printWebView(WebView webView){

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
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_grafico_vendas_periodo);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //INICINALIZANDO OS COMPONENTEs DO FIREBASE
        Config_Firebase();

        //inicia o webView
        webView_Grafico = (WebView) findViewById(R.id.webView_Grafico);
        webView_Grafico.getSettings().setBuiltInZoomControls(true);
        webView_Grafico.getSettings().setLoadWithOverviewMode(true);
        webView_Grafico.getSettings().setUseWideViewPort(true);

        //inicia os obj da tela
        text_DataInicial = (TextView) findViewById(R.id.cpGrafVend_DatIni);
        // The default range is the last 30 days through today, both written by the same formatter
        // the date checks expect.
        text_DataInicial.setText(data_InserirDias(-30));
        text_DataFinal = (TextView) findViewById(R.id.cpGrafVend_DatFim);
        text_DataFinal.setText(data_Atual());

        layout_DataInicial = (LinearLayout) findViewById(R.id.layGrafVend_DatIni);
        layout_DataFinal = (LinearLayout) findViewById(R.id.layGrafVend_DatFim);
        layout_Pesquisa = (LinearLayout) findViewById(R.id.layGrafVend_Pesq);

        //PRINT BUTTON
        layout_Print = (LinearLayout) findViewById(R.id.layGrafVendPeriodo_Print);
        // Print and print options stay hidden until ChartDisplayTask draws a chart.
        layout_Print.setVisibility(View.GONE);
        //SHARE BUTTON
        layout_Share = (LinearLayout) findViewById(R.id.layGrafVendPeriodo_Compartilhar);
        layout_PrintOption = (LinearLayout) findViewById(R.id.layGrafPgtoPer_PrintOptions);
        layout_PrintOption.setVisibility(View.GONE);

        radio_Linha = (RadioButton) findViewById(R.id.radGrafVend_Linha);
        radio_Coluna = (RadioButton) findViewById(R.id.radGrafVend_Coluna);

        // DATA INICIAL
        layout_DataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alterarData(text_DataInicial.getText().toString(), text_DataInicial);
            }
        });

        //DATA FINAL
        layout_DataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alterarData(text_DataFinal.getText().toString(), text_DataFinal);
            }
        });

        //PESQUISAR
        layout_Pesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //vai verificar
                final Handler handler = new Handler();
                // An empty list means the period was invalid and the error has already been shown,
                // so nothing is queried.
                List<String> l = lista_Datas_Periodo(text_DataInicial.getText().toString(), text_DataFinal.getText().toString(), handler);
                //periodo invalido: a mensagem de erro ja foi exibida
                if (l.isEmpty()){
                    return;
                }
                // Periods of up to 180 days, both ends counted, go to Firebase; longer ones only
                // show a message with the day count.
                if (l.size() <=180){
                    showChart_Periodo(l);
                }
                else {
                    //não é possivel
                    showMessage("Não é possível!", "Você não pode gerar gráficos com um período maior que 62 dias."
                            + "\n\nPeríodo selecionado: " + l.size() + " dia(s).", "Ok!");
                }
            }
        });

        //PRINT
        layout_Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both print and PDF export run only on Lollipop or later; older versions get a
                // message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //PRINT WEBVIEW (CONTEUDO)
                    printWebView(webView_Grafico);
                }
                else{
                    //não suporta
                    showMessage("Não é possível...", "Sua versão do Android não permite gerar este tipo de impressão.", "Ok!");
                }
            }
        });

        //SHARE
        layout_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    exportPdf(webView_Grafico, "Gráfico Vendas Realizadas");
                }
                else{
                    showMessage("Não é possível...", "Sua versão do Android não suporta fazer este tipo de operação (WebView to PDF).", "Ok!");
                }
            }
        });

        //ALTERAR TIPO DO GRAFICO
        radio_Linha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A redraw needs a finished search. The chart type is not passed along; the page
                // reads it through getTipoGrafico.
                if (lista_Datas.size() > 0 && vendas.size() > 0){
                    showChart(vendas, lista_Datas);
                }
            }
        });
        //ALTERAR TIPO DO GRAFICO
        radio_Coluna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (lista_Datas.size() > 0 && vendas.size() > 0){
                    showChart(vendas, lista_Datas);
                }
            }
        });
    }
}
