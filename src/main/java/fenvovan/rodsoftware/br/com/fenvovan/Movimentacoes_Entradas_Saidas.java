/*
 * Shows a chosen product's stock entries and exits over a date range, and can turn them into a
 * printable or PDF report. The product arrives as an Intent extra or is picked in a search dialog
 * fed by a live Firebase listener. Pesquisar converts the two dd-MM-yyyy fields to epoch seconds
 * and starts HistoricoLoadTask, whose results come back through buildMovimentacoes into
 * listaMovimentacoes and the on-screen list. The report dialog loads an HTML asset in a WebView
 * that reads listaMovimentacoes through RelatorioJsBridge. Worker threads only start reads or
 * filter lists; UI changes are posted through Handlers made on the main thread, and both live
 * listeners are removed in onDestroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.ProdutoSimplesAdapter;

import pdf.PdfPrinter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class Movimentacoes_Entradas_Saidas extends AppCompatActivity {

    TextView tvProduto;
    TextView tvCodigoBarra;
    TextView tvValor;
    TextView tvDataInicio;
    TextView tvDataFim;

    LinearLayout layDataInicio;
    LinearLayout layDataFim;
    LinearLayout layProduto;
    LinearLayout layPesquisar;
    LinearLayout layRelatorioPdf;
    /**
     * Product key taken from the Intent extra UID_Produto; it stays empty when the screen opens
     * without one, and then no product loads until one is picked.
     */
    String uidProduto = "";

    /**
     * One search dialog built in onCreate and reused on every opening, so its list and search
     * field keep their contents between openings.
     */
    Dialog dialogPesquisa;
    //Classes do Firebase
    FirebaseDatabase database;
    /**
     * Root reference set in initFirebase; every read here walks down from getRoot() by node name,
     * user uid and product uid.
     */
    DatabaseReference databaseReference;
    private FirebaseAuth firebaseAuth;
    /**
     * Signed-in user from initFirebase; its uid is the second path segment of every Produtos and
     * history read.
     */
    FirebaseUser currentUser;

    /**
     * Set when loadProdutosList registers its listener; onDestroy uses it to remove
     * produtoListener.
     */
    Query produtoQuery;

    /**
     * Starts as an empty Produtos so the Pesquisar click can test getUid() for null before any
     * product is chosen; replaced by loadProduto's listener when the node exists, or by a click in
     * the search list.
     */
    Produtos produtoSelecionado = new Produtos();

    /**
     * Merged, time-sorted rows built by buildMovimentacoes; shared with the screen adapter and the
     * report bridge, and its size decides whether the PDF button opens the report.
     */
    List listaMovimentacoes = new ArrayList();
    /**
     * Full product list, rebuilt by the live listener in loadProdutosList and read by
     * ProdutoSearchTask to produce filtered results.
     */
    List listaProdutos = new ArrayList();

    /**
     * Stays null until the product list is first loaded, which is how showProductSearch chooses
     * between loading and filtering.
     */
    ValueEventListener produtoListener = null;

    /**
     * Live reference and listener for the product from the Intent, kept so onDestroy can detach
     * them.
     */
    private DatabaseReference produtoSelecionadoRef;
    private ValueEventListener produtoSelecionadoListener;

    /**
     * Scroll state of the search list, saved before an adapter swap and restored after it, so
     * filtering keeps the user's position.
     */
    Parcelable listViewState;

    /**
     * Opens a date dialog preset to the date already in the TextView and, on confirm, writes the
     * chosen date back as dd-MM-yyyy. dataString must fit parseDate's pattern, since a bad string
     * gives a null Date.
     */
    private void showDatePicker(String dataString, final TextView tv){

        final Dialog dialogDate = new Dialog(Movimentacoes_Entradas_Saidas.this);
        dialogDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDate.setContentView(R.layout.custom_alterar_data);
        final DatePicker dateSelecionarData = dialogDate.findViewById(R.id.dateSelecionarData);
        LinearLayout layDefiniData = dialogDate.findViewById(R.id.layoutSelecionarData_Definir);

        Date dataConvertida = parseDate(dataString);

        Calendar calendarData = Calendar.getInstance();
        calendarData.setTime(dataConvertida);
        dateSelecionarData.init(calendarData.get(Calendar.YEAR),calendarData.get(Calendar.MONTH),calendarData.get(Calendar.DAY_OF_MONTH),null);

        layDefiniData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int dia = dateSelecionarData.getDayOfMonth();
                // DatePicker months run from 0 to 11, so 1 is added to get the month number used
                // in dd-MM-yyyy text.
                int mes = dateSelecionarData.getMonth() + 1;
                int ano = dateSelecionarData.getYear();
                //conversão para data pt-br (dd-mm-yyyy)
                Date data = parseDate(dia + "-" + mes + "-" + ano);
                // Parsing and then formatting pads single digits: day 5 and month 3 arrive as
                // 5-3-yyyy and are written as 05-03-yyyy, the form read back by parseDate and
                // dateToSeconds.
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                String dateFormatada = format.format(data);

                tv.setText(dateFormatada);

                dialogDate.dismiss();

            }
        });

        dialogDate.show();

    }


    /**
     * Shows a non-cancellable custom warning with the given title, message and button text; only
     * its button closes it. The error runnables reach it through a Handler post.
     */
    final void showMessageDialog(String titulo, String MsgDialog, String MsgButton){

        final Dialog dialogAviso = new Dialog(Movimentacoes_Entradas_Saidas.this);
        dialogAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAviso.setContentView(R.layout.custom_msg_aviso);
        dialogAviso.setCancelable(false);
        LinearLayout btnOk = dialogAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvTitulo = dialogAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvMsg = dialogAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvMsgButton = dialogAviso.findViewById(R.id.campoMsgAviso_MsgButton);
        //Define titulo, msg e botão
        tvTitulo.setText(titulo);
        tvMsg.setText(MsgDialog);
        tvMsgButton.setText(MsgButton);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAviso.dismiss();
            }
        });

        dialogAviso.show();

    }


    /**
     * Opens a full-screen dialog holding the report WebView with print and share buttons, then
     * starts filling it through generateReport. The dialog is shown before its views are looked up
     * and set up.
     */
    private void showPrintDialog(){

        final Dialog dialogPrint = new Dialog(Movimentacoes_Entradas_Saidas.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialogPrint.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPrint.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPrint.setContentView(R.layout.custom_html_print);
        dialogPrint.setCancelable(true);
        dialogPrint.show();

        final WebView webView = dialogPrint.findViewById(R.id.custWebView_Print);
        final LinearLayout btnCompart = dialogPrint.findViewById(R.id.layWebView_Compart);
        LinearLayout btnPrint = dialogPrint.findViewById(R.id.layWebView_Print);
        //Ativando habilidades do WebView
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printWebView(webView);
            }
        });

        btnCompart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //gera o pdf
                if (Build.VERSION.SDK_INT >= 21){
                    // The PDF export runs only on API level 21 or later; older devices get a
                    // warning instead.
                    printToPdf(webView, "Relatorio_Movimentacao_ES");
                }else {
                    showMessageDialog("Indisponível...","Sua versão do Android não suporta este tipo de impressão. Necessário API (21)",
                            "Ok!");
                }
            }
        });

        // The report uses listaMovimentacoes as it stands, so its rows match the last search shown
        // on screen.
        generateReport(listaMovimentacoes, webView);

    }


    /**
     * Shows the search dialog. The first opening registers the live product listener; later
     * openings re-run the filter with the text already in the field. Each call attaches a click
     * listener and a TextWatcher to the same views.
     */
    private void showProductSearch(){

        dialogPesquisa.show();
        ImageView imgPesquisar = dialogPesquisa.findViewById(R.id.imgPesProd_Pesquisar);
        final EditText edProduto = dialogPesquisa.findViewById(R.id.cpPesProd_Pesquisar);
        //Carrega a lista na primeira vez, depois apenas filtra os dados
        if (produtoListener == null) {
            loadProdutosList();
        }else{
            // Filters the listaProdutos already held in memory, so reopening the dialog does not
            // start a new Firebase read.
            filterProdutos(edProduto.getText().toString());
        }

        imgPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Filtrar no clique do botão
                filterProdutos(edProduto.getText().toString());

            }
        });

        edProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //Filtrar a cada alteração do texto
                filterProdutos(edProduto.getText().toString());

            }
        });

    }

    /**
     * Detaches both live Firebase listeners so they stop calling back into this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // produtoQuery is non-null only after loadProdutosList has run, and produtoListener is
        // assigned in that same step.
        if (produtoQuery != null){
            //Remove o listener dos produtos
            produtoQuery.removeEventListener(produtoListener);
            Log.i("AVISOS","Destruiu o listener Produtos");
        }

        if (produtoSelecionadoRef != null && produtoSelecionadoListener != null){
            produtoSelecionadoRef.removeEventListener(produtoSelecionadoListener);
        }

    }

    /**
     * Converts a dd-MM-yyyy date and an HH:mm:ss time in the device time zone to epoch seconds.
     * The search bounds and every history entry go through it, so both sides of the range test
     * share one scale. For example, the same day at 00:00:00 and at 23:59:59 gives values 86399
     * apart.
     */
    final long dateToSeconds(String strData, String strHora){
        Date dataConv = parseDateTime(strData,strHora);

        return TimeUnit.MILLISECONDS.toSeconds(dataConv.getTime());

    }

    /**
     * Stores the ListView's scroll state in listViewState; called before a new adapter replaces
     * the old one.
     */
    final void saveListState(ListView listView) {
        listViewState = listView.onSaveInstanceState();
    }

    /**
     * True only if every space-separated word of pesquisar occurs in s, either as typed or in
     * upper case; it stops at the first miss. Example: s CAFE 500G with pesquisar cafe 500
     * matches, because CAFE and 500 are both found, while cafe 700 fails on 700. Doubled spaces
     * produce empty words, which always count as found.
     */
    final boolean matchesSearch(String s, String pesquisar) {
        //Verifica se a String contém todas as palavras da pesquisa
        String[] palavras = pesquisar.split(" ");
        boolean retorna = false;
        for (int i = 0; i < palavras.length; i++) {
            if (s.contains(palavras[i]) || s.contains(palavras[i].toUpperCase())) {
                retorna = true;
            } else {
                retorna = false;
                break;
            }
        }
        return retorna;
    }

    /**
     * Does nothing while no scroll state has been saved.
     */
    private void restoreListState(ListView listView) {
        if (listViewState != null) {
            listView.onRestoreInstanceState(listViewState);
        }
    }

    /**
     * Paired with toInt so whole values print without a decimal part: 10.0 prints as 10, while
     * 10.5 stays 10.5.
     */
    private boolean isWholeNumber(Double value){
        //Ex.: verifica se o valor é "10" ou "10.5", ou seja, se não há decimais!
        return value % 1 == 0;
    }

    /**
     * The cast truncates toward zero, so -2.7 gives -2; callers use it only after isWholeNumber,
     * so nothing is lost.
     */
    private int toInt(Double value){
        //Retorna somente o número INT(eiro), ex: 20.5 retorna 20.
        return (int) value.doubleValue();
    }

    /**
     * Takes epoch milliseconds and returns device-local wall time: the zone offset is added to the
     * instant and the result is printed as UTC. Example: 0 ms with a -3 h offset becomes -10800000
     * ms, printed as 21:00:00 of the previous day. Any exception, including one from a null value,
     * returns an empty string.
     */
    private String formatTimestamp(Long value){
        //Formata o TS nos modelos dd-MM-yyyy HH:mm:ss.
        try{
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(value);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date currentTimeZone = calendar.getTime();
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            return sdf.format(currentTimeZone);

        }catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the WebView's current content to the system print service as one A4 job; the system
     * print screen handles the rest.
     */
    private void printWebView(WebView contentWeb){
        //Abre o dialog de impressão do Android
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = contentWeb.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        printManager.print("Documento Impressão",printAdapter,builder.build() );


    }

    /**
     * Shows a non-cancellable progress dialog, then starts RelatorioRunnable, which posts the
     * WebView setup back through a Handler bound to this main thread. The dialog stays up until
     * the loaded page calls Concluiu_Montagem.
     */
    private void generateReport(List list, WebView contentWeb){

        final WebView webView = contentWeb;
        final ProgressDialog progress = ProgressDialog.show(Movimentacoes_Entradas_Saidas.this, "Aguarde...", "Gerando o seu Relatório de Movimentações E/S...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        RelatorioRunnable relatorio = new RelatorioRunnable(this,handler,webView,list,progress);
        new Thread(relatorio).start();


    }

    /**
     * Passes the WebView, with A4 pages at 600 dpi and no margins, to PdfPrinter to produce
     * nomeArquivo.pdf in the app's RELATORIOS external files folder. Any existing file with that
     * name is deleted first, so each export replaces the last one.
     */
    private void printToPdf(WebView contentWeb, String nomeArquivo){

        final String jobName = getString(R.string.app_name) + " Document";
        final File inDir;
        final File inDoc;

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", 
                        "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        inDir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        inDoc = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomeArquivo + ".pdf");

        if (inDoc.exists()){
            inDoc.delete();
        }

        PrintDocumentAdapter printAdapter = contentWeb.createPrintDocumentAdapter(jobName);
        //Gera o arquivo PDF na pasta de relatórios
        PdfPrinter pdfPrinter = new PdfPrinter(attributes, this);
        pdfPrinter.print(printAdapter, inDir, nomeArquivo + ".pdf");


    }

    class RelatorioJsBridge { //Classe para passar informações para o HTML via JavaScript
        List items;
        WebView webView;
        Handler handler;
        ProgressDialog dialog;

        public RelatorioJsBridge(List list, WebView contentWeb, Handler handle, ProgressDialog progress) {
            //Construtor
            this.items = list;
            this.webView = contentWeb;
            this.handler = handle;
            this.dialog = progress;
        }

        @JavascriptInterface
        public int getQTDItensLista() {
            //Retorna a quantidade de itens da lista
            return items.size();
        }

        /**
         * Reads both date fields at call time, so the heading shows the range on screen when the
         * page asks, as dd-MM-yyyy  até o dia  dd-MM-yyyy.
         */
        @JavascriptInterface
        public String getPeriodoPesquisa(){
            return tvDataInicio.getText().toString() + "  até o dia  " + tvDataFim.getText().toString();
        }

        /**
         * Name of the currently selected product, read at call time.
         */
        @JavascriptInterface
        public String getNomeProdutoSelecionado(){
            return produtoSelecionado.getProduto();
        }

        //Específicos da lista deste relatório
        @JavascriptInterface
        public String getMovimentacao(int posicao) {
            // Signed quantity text: E rows get a plus sign, S rows get a minus sign, and whole
            // values drop the decimal. For example, E with 5.0 gives +5 and S with 2.5 gives -2.5.
            // For any other operation, a whole value gives an empty string and a fractional one
            // gives the bare number.
            if (isWholeNumber(((MovimentacaoItem) items.get(posicao)).getQuantidade())){
                //Retorna +/- nnn
                if (((MovimentacaoItem) items.get(posicao)).getOperacao2().equals("E")){
                    return "+" + toInt(((MovimentacaoItem) items.get(posicao)).getQuantidade());
                }else if (((MovimentacaoItem) items.get(posicao)).getOperacao2().equals("S")){
                    return "-" + toInt(((MovimentacaoItem) items.get(posicao)).getQuantidade());
                }

                return "";
            }else{
                //Retorna + / - nnn.nn
                if (((MovimentacaoItem) items.get(posicao)).getOperacao2().equals("E")){
                    return "+" + String.valueOf(((MovimentacaoItem) items.get(posicao)).getQuantidade());
                }else if (((MovimentacaoItem) items.get(posicao)).getOperacao2().equals("S")){
                    return "-" + String.valueOf(((MovimentacaoItem) items.get(posicao)).getQuantidade());
                }

                return String.valueOf(((MovimentacaoItem) items.get(posicao)).getQuantidade());

            }
        }

        /**
         * Operation letter, E or S as set in buildMovimentacoes.
         */
        @JavascriptInterface
        public String getOperacao(int posicao) {
            return ((MovimentacaoItem) items.get(posicao)).getOperacao2();
        }

        @JavascriptInterface
        public String getProduto(int posicao) {
            return ((MovimentacaoItem) items.get(posicao)).getProduto3();
        }

        /**
         * Row timestamps are stored in seconds, so they are multiplied by 1000 to give the
         * milliseconds formatTimestamp expects.
         */
        @JavascriptInterface
        public String getData(int posicao){
            //Formata data hora nos modelos dd-MM-yyyy HH:mm:ss.
            return Movimentacoes_Entradas_Saidas.this.formatTimestamp(((((MovimentacaoItem) items.get(posicao)).getTimestamp() * 1000L)));
        }

        @JavascriptInterface
        public String getFuncionario(int posicao){
            return ((MovimentacaoItem) items.get(posicao)).getFuncionario2();

        }

        /**
         * Prior stock as text, with the decimal dropped for whole values: 12.0 gives 12, while
         * 12.5 stays 12.5.
         */
        @JavascriptInterface
        public String getEstoqueAnterior(int posicao){
            if (isWholeNumber(((MovimentacaoItem) items.get(posicao)).getEstoqueAnterior2())){
                return String.valueOf(toInt(((MovimentacaoItem) items.get(posicao)).getEstoqueAnterior2()));
            }else{
                return String.valueOf(((MovimentacaoItem) items.get(posicao)).getEstoqueAnterior2());
            }

        }

        /**
         * Returns the same row count as getQTDItensLista.
         */
        @JavascriptInterface
        public int Tamanho_Lista_Relatorios() {
            //Retorna o tamanho da lista
            return items.size();
        }

        /**
         * Stock after the movement, formatted the same way as getEstoqueAnterior.
         */
        @JavascriptInterface
        public String getEstoqueFinal(int posicao){
            if (isWholeNumber(((MovimentacaoItem) items.get(posicao)).getEstoqueFinal2())){
                return String.valueOf(toInt(((MovimentacaoItem) items.get(posicao)).getEstoqueFinal2()));
            }else{
                return String.valueOf(((MovimentacaoItem) items.get(posicao)).getEstoqueFinal2());
            }

        }

        /**
         * Page script calls this once the table is built. Bridge calls arrive on a WebView
         * background thread, so dismissing the progress dialog is posted through the handler.
         */
        @JavascriptInterface
        public void Concluiu_Montagem() {
            //Ao concluir o carregamento da pagina web
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });

        }

    }

    /**
     * Blocks input with a non-cancellable progress dialog and starts HistoricoLoadTask on a new
     * thread with the inclusive second bounds. The Handler made here on the main thread carries
     * its UI updates, and FinishLoadRunnable closes the dialog.
     */
    private void loadMovimentacoes(Long dataIni, Long dataFim){
        //Traz o histórico de reposições e baixas através da data inicial/final e do produto selecionado.
        final Handler handler = new Handler();
        //Barra de progresso para não permitir a ação no botão enquanto carrega os dados
        //Barra de progresso sobrepondo a Thread
        final ProgressDialog progress = ProgressDialog.show(Movimentacoes_Entradas_Saidas.this, "Aguarde...", "Obtendo as movimentações de E/S deste produto...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        HistoricoLoadTask historicoLoad = new HistoricoLoadTask(this,handler,progress,dataIni,dataFim);
        new Thread(historicoLoad).start();

    }

    /**
     * Registers, from a worker thread, a live listener on Produtos, then the user uid, then
     * uidProduto. Its callbacks refresh the three product fields on every change and dismiss the
     * progress dialog each time. If the node is gone, a not-found message is posted instead and
     * produtoSelecionado keeps its previous value.
     */
    private void loadProduto(){
        //Traz os dados do produto
        //Handler
        final Handler handler = new Handler();
        //Barra de progresso para não permitir a ação no botão enquanto carrega os dados
        //Barra de progresso sobrepondo a Thread
        final ProgressDialog progress = ProgressDialog.show(Movimentacoes_Entradas_Saidas.this, "Aguarde...", "Obtendo os dados do produto...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Runnable loadProduto = new Runnable() {
            @Override
            public void run() {
                produtoSelecionadoRef = databaseReference.getRoot().child("Produtos").
                        //Linha, irá filtrar conforme o uid do usuário
                                child(currentUser.getUid()).
                        //Linha, irá filtrar conforme o uid do produto selecionado
                                        child(uidProduto);
                // addValueEventListener keeps firing on every later change until onDestroy removes
                // it, unlike the single-value reads in HistoricoLoadTask.
                produtoSelecionadoListener = produtoSelecionadoRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                //Exibe aviso incluindo a msg de erro
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter os dados do produto:\n\n" +
                                                databaseError.getMessage(),"Ok, vou verificar!");
                                    }
                                });

                                // Dismisses the dialog on the error path too, so the screen is not
                                // left blocked.
                                if (progress != null){progress.dismiss();}

                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                //Caso exista o produto na base de dados
                                if (dataSnapshot.exists()){
                                    //Obtem o objeto contendo os dados dos produtos
                                    produtoSelecionado = dataSnapshot.getValue(Produtos.class);
                                    //Exibe os dados nos TV das linhas
                                    tvProduto.setText(produtoSelecionado.getProduto());
                                    tvCodigoBarra.setText(produtoSelecionado.getCod_barra());
                                    tvValor.setText(formatCurrency(produtoSelecionado.getValor_venda()));

                                }else{//Produto removido
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessageDialog("Produto não localizado!","O produto selecionado não foi localizado, ele foi excluído.","Ok!");

                                        }
                                    });

                                }

                                if (progress != null){progress.dismiss();}

                            }
                        });

            }
        };

        Thread thProduto = new Thread(loadProduto);
        thProduto.start();

    }

    /**
     * Registers the live listener over all of the user's Produtos. Each change rebuilds
     * listaProdutos, sorts it by product name and shows the full list. onCancelled only closes the
     * progress dialog.
     */
    private void loadProdutosList(){
        //Traz os dados dos produtos do Firebase
        //Barra de progresso sobrepondo a Thread
        final ProgressDialog progress = ProgressDialog.show(Movimentacoes_Entradas_Saidas.this, "Aguarde...", "Obtendo os dados do produto...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        //Handler
        final Handler handler = new Handler();

        Runnable loadProdutos = new Runnable() {
            @Override
            public void run() {

                produtoQuery = databaseReference.getRoot().child("Produtos").
                        //Linha, irá filtrar conforme o uid do usuário
                                child(currentUser.getUid());
                produtoListener = produtoQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        //ERRO
                        if (progress.isShowing()){progress.dismiss();}

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Cleared first because every callback delivers the whole node rather than
                        // only what changed; without it, products would repeat.
                        listaProdutos.clear();
                        for (DataSnapshot dados: dataSnapshot.getChildren()){

                            listaProdutos.add(dados.getValue(Produtos.class));
                        }
                        //Ordena por nome do produto
                        Collections.sort(listaProdutos, new Comparator<Produtos>() {
                            @Override
                            public int compare(Produtos produtos, Produtos t1) {
                                // Uses plain String compareTo, so ordering follows character
                                // codes: names starting in upper case sort before those starting
                                // in lower case.
                                return produtos.getProduto().compareTo(t1.getProduto());
                            }
                        });

                        // Shows every product after a change, whatever filter text is currently
                        // typed in the dialog.
                        showProdutosList(listaProdutos);
                        if (progress.isShowing()){progress.dismiss();}
                    }
                });


            }
        };

        Thread thProduto = new Thread(loadProdutos);
        thProduto.start();

    }

    /**
     * Runs the text filter on a worker thread through ProdutoSearchTask, and the Handler made here
     * on the calling main thread brings the result back to showProdutosList. Each call starts its
     * own thread, so typing starts one per text change.
     */
    private void filterProdutos(String value){

        Handler handler = new Handler();
        ProdutoSearchTask produtoSearchTask = new ProdutoSearchTask(this,value, handler);
        new Thread(produtoSearchTask).start();

    }

    /**
     * Puts list into the search list, keeping the scroll position, and updates the count shown. A
     * row click copies the chosen product into the three fields and produtoSelecionado, then
     * closes the dialog. Reached on the main thread from the Firebase callback or from
     * ProdutoSearchDoneRunnable.
     */
    public void showProdutosList(List list){

        ListView listView = dialogPesquisa.findViewById(R.id.listPesProd_Lista);
        // Saved before setAdapter, which would otherwise start the new list from the top.
        saveListState(listView);
        ProdutoSimplesAdapter produtosAdapter = new ProdutoSimplesAdapter(this,list);
        listView.setAdapter(produtosAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Produtos dados = new Produtos();
                dados = (Produtos) parent.getItemAtPosition(position);
                //Seta os dados do view
                tvProduto.setText(dados.getProduto());
                tvCodigoBarra.setText(dados.getCod_barra());
                tvValor.setText(formatCurrency(dados.getValor_venda()));
                //seta a classe com os dados
                produtoSelecionado = dados;
                //fecha a janela de pesquisa
                dialogPesquisa.dismiss();

            }
        });


        //Preenche o total de linhas localizadas no order/filtro
        TextView tvQTDProduto = dialogPesquisa.findViewById(R.id.cpPesProd_QTDProd);
        tvQTDProduto.setText(String.valueOf(list.size()));

        restoreListState(listView);

    }

    /**
     * Initialises Firebase and installs Play Integrity App Check before taking any database
     * reference, then requires a signed-in user. Without one, the Login screen starts and this
     * activity finishes. With one, a UID_Produto extra triggers loadProduto.
     */
    private void initFirebase(){
        //Configuração do Firebase
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        //Iniciando Firebase
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        //Verificando o usuário
        if (currentUser == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }else{
            Bundle dados_recebidos = getIntent().getExtras();
            if (dados_recebidos != null){
                uidProduto = dados_recebidos.getString("UID_Produto");
                //Carrega o produto
                loadProduto();
            }

        }

    }

    /**
     * Current device date as dd-MM-yyyy, the format that every date field and parser here uses.
     */
    public String today(){

        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String dateFormatada = format.format(data);
        return dateFormatada;

    }

    /**
     * Returns today plus days as dd-MM-yyyy, counted from midnight because today() carries no
     * time. Calendar.add carries across month and year ends, so -30 taken from the 5th lands in
     * the previous month.
     */
    public String dateOffset(int days){

        Date now = new Date();
        now = parseDate(today());
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.add(Calendar.DATE, days);
        now = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String dateFormatada = format.format(now);
        return dateFormatada;

    }

    public String formatCurrency(Double int_value) {
        //Formata o valor como moeda no padrão do aparelho
        String answer = NumberFormat.getCurrencyInstance().format(Double.valueOf(int_value.doubleValue()));
        return answer;
    }

    /**
     * Turns reposições into E rows and baixas into S rows, giving each row an epoch-second
     * timestamp from its date and time, then sorts all rows oldest first and shows them. S rows
     * carry their sale header and detail uids and zero costs; E rows carry empty sale uids and the
     * stored costs. Collections.sort is stable, so an E row and an S row with the same second keep
     * E first.
     */
    public void buildMovimentacoes(List reposicoes, List baixas) {
        //Montar a lista de movimentações
        listaMovimentacoes.clear();

        for (int i = 0; i < reposicoes.size(); i++) {
            MovimentacaoItem item = new MovimentacaoItem();
            item.setOperacao("E");
            item.setUidProduto(((HistoricoReposicao) reposicoes.get(i)).getUid_produto());
            item.setProduto(((HistoricoReposicao) reposicoes.get(i)).getProduto());
            item.setTimestamp(dateToSeconds(((HistoricoReposicao) reposicoes.get(i)).getData(),((HistoricoReposicao) reposicoes.get(i)).getHora()));

            item.setUnidade(((HistoricoReposicao) reposicoes.get(i)).getUnidade());
            item.setFuncionario(((HistoricoReposicao) reposicoes.get(i)).getUser_funcionario());
            item.setUidCabVenda("");
            item.setUidDetVenda("");
            item.setQuantidade(((HistoricoReposicao) reposicoes.get(i)).getQtd());
            item.setEstoqueAnterior(((HistoricoReposicao) reposicoes.get(i)).getEstoq_anterior());
            item.setEstoqueFinal(((HistoricoReposicao) reposicoes.get(i)).getEstoque_final());
            item.setValorCusto(((HistoricoReposicao) reposicoes.get(i)).getValor_custo());
            item.setValorVenda(((HistoricoReposicao) reposicoes.get(i)).getValor_venda());
            item.setCustoRepor(((HistoricoReposicao) reposicoes.get(i)).getCusto_repor());

            listaMovimentacoes.add(item);

        }

        for (int i = 0; i < baixas.size(); i++) {
            MovimentacaoItem item = new MovimentacaoItem();
            item.setOperacao("S");
            item.setUidProduto(((Historico_Baixa) baixas.get(i)).getUid_produto());
            item.setProduto(((Historico_Baixa) baixas.get(i)).getProduto());
            item.setTimestamp(dateToSeconds(((Historico_Baixa) baixas.get(i)).getData(),((Historico_Baixa) baixas.get(i)).getHora()));

            item.setUnidade(((Historico_Baixa) baixas.get(i)).getUnidade());
            item.setFuncionario(((Historico_Baixa) baixas.get(i)).getUser_funcionario());
            item.setUidCabVenda(((Historico_Baixa) baixas.get(i)).getUid_cab_venda());
            item.setUidDetVenda(((Historico_Baixa) baixas.get(i)).getUid_det_venda());
            item.setQuantidade(((Historico_Baixa) baixas.get(i)).getQtd());
            item.setEstoqueAnterior(((Historico_Baixa) baixas.get(i)).getEstoq_anterior());
            item.setEstoqueFinal(((Historico_Baixa) baixas.get(i)).getEstoque_final());
            // Baixa entries carry no cost or price here, so the three value fields are set to 0.00
            // instead of being left null.
            item.setValorCusto(0.00);
            item.setValorVenda(0.00);
            item.setCustoRepor(0.00);

            listaMovimentacoes.add(item);

        }

        //Ordena por data/hora da movimentação
        Collections.sort(listaMovimentacoes, new Comparator<MovimentacaoItem>() {
            @Override
            public int compare(MovimentacaoItem historicoReposicao, MovimentacaoItem t1) {
                // Compares epoch seconds, giving oldest-first order.
                return historicoReposicao.getTimestamp().compareTo(t1.getTimestamp());

            }
        });

        // The list belongs to the activity layout, so this step needs the main thread, which it
        // gets when FinishLoadRunnable posts it.
        ListView listView = (ListView)findViewById(R.id.listMovES);
        MovimentacaoAdapter adapter = new MovimentacaoAdapter(this, listaMovimentacoes);
        listView.setAdapter(adapter);

        // Clicking a row only logs its product and timestamp.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MovimentacaoItem Item = new MovimentacaoItem();
                Item = (MovimentacaoItem) parent.getItemAtPosition(position);

                Log.i("AVISOS","Item clicado: " + Item.getProduto3() + " TS: " + Item.getTimestamp() );

            }
        });

    }

    /**
     * One row on screen and in the report, merged from either history type. operacao holds E or S
     * as set in buildMovimentacoes and decides which half of the row layout is shown; timestamp is
     * in epoch seconds.
     */
    private class MovimentacaoItem{
        String uidProduto;
        String produto;
        String operacao;
        Long timestamp;
        String unidade;
        String funcionario;
        String uidCabVenda;
        String uidDetVenda;
        Double quantidade;
        Double estoqueAnterior;
        Double estoqueFinal;
        Double valorCusto;
        Double valorVenda;
        Double custoRepor;

        public MovimentacaoItem() {
        }

        public String getProduto3() {
            return produto;
        }

        public String getOperacao2() {
            return operacao;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public String getFuncionario2() {
            return funcionario;
        }

        public Double getEstoqueAnterior2() {
            return estoqueAnterior;
        }

        public Double getEstoqueFinal2() {
            return estoqueFinal;
        }

        public Double getQuantidade() {
            return quantidade;
        }

        public void setCustoRepor(Double custoRepor) {
            this.custoRepor = custoRepor;
        }

        public void setEstoqueAnterior(Double estoqueAnterior) {
            this.estoqueAnterior = estoqueAnterior;
        }

        public void setEstoqueFinal(Double estoqueFinal) {
            this.estoqueFinal = estoqueFinal;
        }


        public void setOperacao(String operacao) {
            this.operacao = operacao;
        }

        public void setProduto(String produto) {
            this.produto = produto;
        }

        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }


        public void setUidCabVenda(String uidCabVenda) {
            this.uidCabVenda = uidCabVenda;
        }

        public void setUidDetVenda(String uidDetVenda) {
            this.uidDetVenda = uidDetVenda;
        }

        public void setUidProduto(String uidProduto) {
            this.uidProduto = uidProduto;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public void setFuncionario(String funcionario) {
            this.funcionario = funcionario;
        }


        public void setValorCusto(Double valorCusto) {
            this.valorCusto = valorCusto;
        }

        public void setValorVenda(Double valorVenda) {
            this.valorVenda = valorVenda;
        }
    }

    /**
     * Renders rows from items and inflates a new view on each call. The row layout holds an
     * entrada part and a saída part, and getView hides the one that does not match operacao.
     * Quantities and stocks print without decimals when whole.
     */
    private class MovimentacaoAdapter extends ArrayAdapter<MovimentacaoItem> {
        private final Context context;
        private final List items;

        public MovimentacaoAdapter(Context context, List items) {
            super(context, R.layout.item_lista_relatorio_mov_es, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_lista_relatorio_mov_es, parent, false);
            //Objetos visuais ENTRADAS
            TextView tvEProduto = rowView.findViewById(R.id.itemLisRelMov_EProduto);
            TextView tvEData = rowView.findViewById(R.id.itemLisRelMov_EDataHora);
            TextView tvEFuncionario = rowView.findViewById(R.id.itemLisRelMov_EFunc);
            TextView tvEAntes = rowView.findViewById(R.id.itemLisRelMov_EAntes);
            TextView tvEEntrada = rowView.findViewById(R.id.itemLisRelMov_EEntrada);
            TextView tvEFinal = rowView.findViewById(R.id.itemLisRelMov_EFinal);
            LinearLayout layELinha = rowView.findViewById(R.id.itemLisRelMov_ELinha);
            //Objetos visuais SAÍDAS
            TextView tvSProduto = rowView.findViewById(R.id.itemLisRelMov_SProduto);
            TextView tvSData = rowView.findViewById(R.id.itemLisRelMov_SDataHora);
            TextView tvSFuncionario = rowView.findViewById(R.id.itemLisRelMov_SFunc);
            TextView tvSAntes = rowView.findViewById(R.id.itemLisRelMov_SAntes);
            TextView tvSSaida = rowView.findViewById(R.id.itemLisRelMov_SSaida);
            TextView tvSFinal = rowView.findViewById(R.id.itemLisRelMov_SFinal);
            LinearLayout layLinha = rowView.findViewById(R.id.itemLisRelMov_SLinha);



            // A row whose operation is neither E nor S keeps both parts visible and unfilled.
            if (((MovimentacaoItem) items.get(position)).getOperacao2().equals("E")){
                //ENTRADA: oculta a linha de saída
                layLinha.setVisibility(View.GONE);
                tvEProduto.setText(((MovimentacaoItem) items.get(position)).getProduto3());
                // Seconds times 1000 gives the milliseconds that formatTimestamp expects.
                tvEData.setText(formatTimestamp(((((MovimentacaoItem) items.get(position)).getTimestamp() * 1000L))));
                tvEFuncionario.setText(((MovimentacaoItem) items.get(position)).getFuncionario2());
                tvEAntes.setText((isWholeNumber(((MovimentacaoItem) items.get(position)).getEstoqueAnterior2()) ?
                        String.valueOf(toInt(((MovimentacaoItem) items.get(position)).getEstoqueAnterior2()))
                        :String.valueOf(((MovimentacaoItem) items.get(position)).getEstoqueAnterior2())));
                tvEEntrada.setText((isWholeNumber(((MovimentacaoItem) items.get(position)).getQuantidade()) ?
                        String.valueOf(toInt(((MovimentacaoItem) items.get(position)).getQuantidade()))
                        : String.valueOf(((MovimentacaoItem) items.get(position)).getQuantidade())));
                tvEFinal.setText((isWholeNumber(((MovimentacaoItem) items.get(position)).getEstoqueFinal2()) ?
                        String.valueOf(toInt(((MovimentacaoItem) items.get(position)).getEstoqueFinal2()))
                        :String.valueOf(((MovimentacaoItem) items.get(position)).getEstoqueFinal2())));

            }else if (((MovimentacaoItem) items.get(position)).getOperacao2().equals("S")) {
                //SAÍDA: oculta a linha de entrada
                layELinha.setVisibility(View.GONE);
                tvSProduto.setText(((MovimentacaoItem) items.get(position)).getProduto3());
                tvSData.setText(formatTimestamp(((((MovimentacaoItem) items.get(position)).getTimestamp() * 1000L))));
                tvSFuncionario.setText(((MovimentacaoItem) items.get(position)).getFuncionario2());
                tvSAntes.setText((isWholeNumber(((MovimentacaoItem) items.get(position)).getEstoqueAnterior2()) ?
                        String.valueOf(toInt(((MovimentacaoItem) items.get(position)).getEstoqueAnterior2()))
                        : String.valueOf(((MovimentacaoItem) items.get(position)).getEstoqueAnterior2())));
                tvSSaida.setText((isWholeNumber(((MovimentacaoItem) items.get(position)).getQuantidade()) ?
                        String.valueOf(toInt(((MovimentacaoItem) items.get(position)).getQuantidade()))
                        : String.valueOf(((MovimentacaoItem) items.get(position)).getQuantidade())));
                tvSFinal.setText((isWholeNumber(((MovimentacaoItem) items.get(position)).getEstoqueFinal2()) ?
                        String.valueOf(toInt(((MovimentacaoItem) items.get(position)).getEstoqueFinal2()))
                        : String.valueOf(((MovimentacaoItem) items.get(position)).getEstoqueFinal2())));

            }

            return rowView;
        }

    }

    /**
     * Parses dd-MM-yyyy at midnight in the device time zone; on a ParseException it prints the
     * stack trace and returns null.
     */
    public Date parseDate(String toParse){
        //Converte a String para data
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date data = null;
        try{
            data = format.parse(toParse);
        }catch (ParseException e){
            e.printStackTrace();
        }

        return data;

    }

    /**
     * Joins the date and time with a space and parses them as dd-MM-yyyy HH:mm:ss in the device
     * time zone. Returns null if either part does not fit the pattern; dateToSeconds builds on it.
     */
    public Date parseDateTime(String strData, String strHora){
        //Converte a String para data + hora
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date data = null;
        try{
            data = format.parse(strData + " " + strHora);
        }catch (ParseException e){
            e.printStackTrace();
        }

        return data;

    }

    /**
     * Finds the views, builds the reusable search dialog, presets the range to the last 30 days
     * through today, initialises Firebase and wires the five buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimentacoes_entradas_saidas);

        //Definição dos componentes visuais
        tvProduto = findViewById(R.id.cpOpProdSelec_Produto);
        tvCodigoBarra = findViewById(R.id.cpOpProdSelec_Codigo);
        tvValor = findViewById(R.id.cpOpProdSelec_Valor);
        tvDataInicio = findViewById(R.id.cpMovES_DatIni);
        tvDataFim = findViewById(R.id.cpMovES_DatFim);
        layDataInicio = findViewById(R.id.layMovES_DatIni);
        layDataFim = findViewById(R.id.layMovES_DatFim);
        layProduto = findViewById(R.id.layMovES_Produto);
        layPesquisar = findViewById(R.id.layMovES_Pesquisar);
        layRelatorioPdf = findViewById(R.id.layMovES_RelatorioPDF);
        //Dialog de pesquisa de produtos
        dialogPesquisa = new Dialog(Movimentacoes_Entradas_Saidas.this);
        dialogPesquisa.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPesquisa.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPesquisa.setContentView(R.layout.custom_pesquisar_produto);
        dialogPesquisa.setCancelable(true);
        //Data padrão inicial e final
        tvDataInicio.setText(dateOffset(-30)); //Data atual - 30 dias
        tvDataFim.setText(today()); //Data atual

        // Called after the views are found because loadProduto's listener writes into tvProduto,
        // tvCodigoBarra and tvValor.
        initFirebase();

        layDataInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(tvDataInicio.getText().toString(),tvDataInicio);

            }
        });

        layDataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(tvDataFim.getText().toString(),tvDataFim);

            }
        });

        layProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showProductSearch();

            }
        });

        layPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getUid() stays null until a product comes from loadProduto or from the search
                // list.
                if (produtoSelecionado.getUid() != null){

                    //Timestamp data inicial
                    Long dtini = dateToSeconds(tvDataInicio.getText().toString(),"00:00:00");
                    //Timestamp data final
                    Long dtfinal = dateToSeconds(tvDataFim.getText().toString(),"23:59:59");

                    // A start at 00:00:00 and an end at 23:59:59 make both days inclusive;
                    // choosing the same day for both is valid and spans 86399 seconds.
                    if (dtini <= dtfinal){

                        loadMovimentacoes(dtini,dtfinal);

                    }else{
                        showMessageDialog("Período inválido!","A data inicial não pode ser maior que a data final.","Ok!");
                    }


                }else{
                    showMessageDialog("Selecione o Produto","Você deve selecionar o produto primeiro.","Ok!");
                }

            }
        });

        layRelatorioPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //relatório
                if (listaMovimentacoes.size() > 0){

                    // The report needs rows from a finished search; listaMovimentacoes stays empty
                    // until buildMovimentacoes fills it.
                    showPrintDialog();

                }else{

                    showMessageDialog("Efetue a pesquisa!","Não há dados suficientes para gerar o relatório em PDF.","Ok");

                }

            }
        });

    }

}
