/*
 * Builds an expense report for a date range, optionally limited to one category, lists the result
 * and renders it as HTML for printing or saving as PDF. onCreate binds the views, runs
 * initFirebase and attaches click handlers; the search button turns the two date fields into a
 * list of dd-MM-yyyy days and passes it to DespesasLoadTask, whose listeners fill despesas and
 * call showDespesas. The category picker loads categories through a live Firebase listener and
 * filters them with CategoriaSearchTask. The PDF button opens a WebView preview whose page reads
 * data through PrintDataBridge, so despesas must be filled first.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import app.adapter.ExpenseCategoryAdapter;
import app.adapter.ExpensesPdfAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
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

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;
import pdf.PdfPrinter;

import rodsoftware.br.com.fenvovan.R;

public class GerarRelatorioDespesas_PDF extends AppCompatActivity {

    FirebaseDatabase database;
    private FirebaseAuth auth;
    DatabaseReference rootRef;
    FirebaseUser usuario;
    /**
     * Last search result, replaced as a whole when every day query has answered; the PDF button
     * checks it and the report bridge reads it.
     */
    List despesas = new ArrayList();
    /**
     * Every category of the user, cleared and refilled on each Firebase change;
     * CategoriaSearchTask filters from this list.
     */
    List<CategoriasDespesas> categorias = new ArrayList();
    /**
     * Kept as fields so the live category listener can be removed when the picker closes, on back
     * and on destroy.
     */
    Query categoriasListener;
    ValueEventListener categoriasValueListener;
    /**
     * An empty instance until a category is picked; the expense filter only reads it while
     * checkTodas is unchecked.
     */
    CategoriasDespesas categoriaSelecionada = new CategoriasDespesas();
    /**
     * Scroll state of the category list, saved before each filter and restored after the list is
     * rebuilt.
     */
    Parcelable listState;

    TextView campoDataInicial, campoDataFinal, campoCategoria, campoQtdLista, campoTotLista;
    ListView listaDespesas;
    CheckBox checkTodas;

    LinearLayout layTitulo, layTotal, layPeriodo, layDatIni, layDatFim,
            layPesCateg, layPesq, layPDF;

    // #########################################################################################
    // #################################### MÉTODOS ############################################
    // #########################################################################################
    private long dateToSeconds(String data) {

        // parseDate returns null for text it cannot parse, and getTime on that null throws, so
        // data must be a valid dd-MM-yyyy string.
        Date date = parseDate(data);
        // Whole seconds since the epoch, e.g. 1500 ms becomes 1.
        return TimeUnit.MILLISECONDS.toSeconds(date.getTime());
    }
    private void printWebView(WebView webView) {

        // Hands the WebView content to the Android print framework as an A4 job; the framework
        // shows its own dialog.
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter,
                builder.build());
    }
    private void initFirebase(){

        // Firebase is initialized and the Play Integrity App Check provider installed before any
        // database or auth instance is obtained.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // Iniciar as instancias do Firebase
        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        usuario = auth.getCurrentUser();

        // Without a signed-in user Login is opened and this activity finishes; onCreate still
        // continues and attaches its listeners after this returns.
        if(usuario == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent registrar = new Intent(getApplicationContext(), Login.class);
            startActivity(registrar);
            finish();
        }
    }
    /**
     * Returns each day from data1 to data2 inclusive as dd-MM-yyyy strings, so three consecutive
     * days give three entries. The first entry is data1 exactly as passed; later ones come from
     * df.format.
     */
    private List buildDateList(final String data1, String data2, Handler handler) {

        final List datas = new ArrayList();

        try {

            String datInicial = data1;
            String datFinal = data2;

            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            Date dateInicial = df.parse(datInicial);
            Date dateFinal = df.parse(datFinal);
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateInicial);

            boolean boo;

            // The three checks set boo: an earlier or equal start enables the loop, a later start
            // disables it and posts a warning, leaving the list empty.
            if(dateInicial.compareTo(dateFinal) == -1){
                boo = true;
            }else{
                boo = false;
            }

            if(dateInicial.compareTo(dateFinal) == 0){
                boo = true;
            }

            if(dateInicial.compareTo(dateFinal) == 1){
                boo = false;
                // Only the message is posted; the method still returns the empty list to the
                // caller at once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Data inválida!",
                                "A data inicial não pode ser maior que a data final.",
                                "Ok, vou corrigir!"
                        );
                    }
                });
            }

            // ########## GERA A LISTA COM OS DIAS DO PERÍODO SELECIONADO ###########
            if (boo == true) {

                do {
                    datas.add(datInicial);

                    // Checked after adding, so the last day is included and an equal start and end
                    // yield exactly one entry.
                    if (dateInicial.compareTo(dateFinal) >= 0) {
                        break;
                    }

                    // Calendar.add rolls over month and year ends, so a range crossing a month
                    // boundary continues with day 1 of the next month.
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    dateInicial = cal.getTime();
                    datInicial = df.format(dateInicial);

                } while (true);
            }

            return datas;

        } catch (Exception e) {
            showMessage("Ops, um erro :(",
                    "Ocorreu um erro ao gerar a lista de datas do período selecionado!",
                    "Ok, vou verificar!"
            );
        }

        return datas;
    }
    /**
     * Called by CategoriaSearchTask before each filter so showCategorias can put the rebuilt list
     * back at the same scroll position.
     */
    final void saveListState(ListView listView) {

        // Salva a posição da lista de categorias
        listState = listView.onSaveInstanceState();
    }
    /**
     * Splits dados on single spaces and returns true at the first word found in campo in all upper
     * or all lower case; e.g. campo 'CASA' with dados 'luz casa' is true, while campo 'Casa' with
     * 'casa' is false because neither form matches.
     */
    final boolean containsAnyWord(String campo, String dados){

        String[] split = dados.split(" ");

        for (String embaralhar : split) {
            if (campo.contains(embaralhar.toUpperCase()) || campo.contains(embaralhar.toLowerCase())){

                return true;
            }
        }
        return false;
    }
    private void restoreListState(ListView listView) {

        // Coloca a lista de categorias na posição que estava antes.
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }
    /**
     * Registers a persistent value listener on the user's categories ordered by categoria; each
     * change refills categorias and reruns the search with the dialog's current text, so the list
     * stays filtered after remote edits.
     */
    private void loadCategorias(final Dialog dialog){

        // Inicializa o ProgressDialog para informar a busca das categorias
        final ProgressDialog load = ProgressDialog.show(GerarRelatorioDespesas_PDF.this,
                "Aguarde...",
                "Baixando lista das categorias de despesas...", false, true);
        load.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show, so the user cannot dismiss the wait dialog
        // themselves.
        load.setCancelable(false);
        load.show();
        final Handler handler = new Handler();

        // Faz a busca pelo firebase
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Stored in fields so the picker's dismiss listener, onBackPressed and onDestroy
                // can detach it; reopening the picker replaces both fields.
                categoriasListener = rootRef.getRoot().child("Categoria_Desp")
                        .child(usuario.getUid()).orderByChild("categoria");

                categoriasValueListener = categoriasListener.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Cleared first so each snapshot, which holds the whole node, rebuilds the
                        // list without duplicates.
                        categorias.clear();

                        for(DataSnapshot ds : dataSnapshot.getChildren()){

                            CategoriasDespesas categDesp = ds.getValue(CategoriasDespesas.class);
                            categorias.add(categDesp);
                        }

                        final EditText campoPesquisa = dialog.findViewById(R.id.campoPesCategDesp_Edit);

                        // Reruns the filter with whatever is typed, so the list on screen matches
                        // the field after each change.
                        searchCategorias(campoPesquisa.getText().toString(), dialog);

                        // Closed after the first result; later change events dismiss an already
                        // closed dialog.
                        if(load != null) {
                            load.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessage("Ops, um erro :(",
                                "Ocorreu um erro ao obter a lista das categorias de despesas:\n\n" +
                                        databaseError.getMessage(),
                                "Ok, vou verificar!"
                        );

                        if(load != null) {
                            load.dismiss();
                        }
                    }
                });
            }
        };
        // The thread only registers the listener; Firebase delivers onDataChange on the main
        // thread, where the dialog views are touched.
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * keys is the day list from buildDateList; DespesasLoadTask queries each day and its listeners
     * close this dialog when the last day answers, or the task closes it at once when keys is
     * empty.
     */
    private void loadDespesas(List keys){

        // Inicializa o ProgressDialog para informar a busca das despesas
        ProgressDialog load = ProgressDialog.show(GerarRelatorioDespesas_PDF.this,
                "Aguarde...",
                "Baixando lista das despesas...", false, true);
        load.setIcon(R.mipmap.ic_launcher);
        load.setCancelable(false);
        load.show();
        Handler handler = new Handler();

        // Faz a busca pelo firebase
        Runnable carregarDespesas = new DespesasLoadTask(this, keys, load);
        Thread thread = new Thread(carregarDespesas);
        thread.start();
    }
    /**
     * The dialog stays open until the bridge's Concluiu_Montagem posts its dismiss through this
     * handler.
     */
    private void showReportHtml(WebView webView){

        ProgressDialog load = ProgressDialog.show(GerarRelatorioDespesas_PDF.this,
                "Aguarde...",
                "Gerando a lista das despesas...", false, true);
        load.setIcon(R.mipmap.ic_launcher);
        load.setCancelable(false);
        load.show();
        Handler handler = new Handler();

        // ReportHtmlTask only posts back to this handler, so the WebView is configured on the main
        // thread, where WebView must be used.
        Runnable printHtml = new ReportHtmlTask(this, handler, webView, load);
        Thread thread = new Thread(printHtml);
        thread.start();
    }
    /**
     * Each call opens its own progress dialog and thread; the matching CategoriaSearchCallback
     * fills the list and closes that dialog.
     */
    private void searchCategorias(String categoria, Dialog dialog){

        ProgressDialog load = ProgressDialog.show(GerarRelatorioDespesas_PDF.this,
                "Aguarde...",
                "Procurando as Categorias de Despesas...", false, true);
        load.setIcon(R.mipmap.ic_launcher);
        load.setCancelable(false);
        load.show();
        Handler handler = new Handler();

        // Procura as categorias em segundo plano.
        Runnable search = new CategoriaSearchTask(this, dialog, categoria, handler, load);
        Thread thread = new Thread(search);
        thread.start();
    }
    // Obtém os dados do html
    class PrintDataBridge {

        WebView webView;
        /**
         * The activity's despesas list at setup; every index getter reads it, so i must be from 0
         * to Tamanho_Lista() - 1.
         */
        List despesasLista;
        Handler handler;
        ProgressDialog progressDialog;

        public PrintDataBridge(List despesas, WebView view, Handler h, ProgressDialog p) {
            despesasLista = despesas;
            webView = view;
            handler = h;
            progressDialog = p;
        }
        /**
         * The dismiss is posted because this call arrives on the WebView's bridge thread, not the
         * thread owning the dialog.
         */
        @JavascriptInterface
        public void Concluiu_Montagem(){

            handler.post(new Runnable() {
                @Override
                public void run() {

                    progressDialog.dismiss();
                }
            });
        }
        @JavascriptInterface
        public int Tamanho_Lista(){

            int tamanho = despesasLista.size();
            return tamanho;
        }
        @JavascriptInterface
        public String getValor(int i) {
            // Formatted with the device locale's currency via formatCurrency.
            return formatCurrency(((Despesas) despesasLista.get(i)).getValor());
        }
        @JavascriptInterface
        public String getDespesa(int i) {
            return ((Despesas) despesasLista.get(i)).getDespesa();
        }
        @JavascriptInterface
        public String getCategoria(int i) {
            return ((Despesas) despesasLista.get(i)).getCategoria();
        }
        @JavascriptInterface
        public String getDataHora(int i) {
            // Date and time joined with ' / '.
            return ((Despesas) despesasLista.get(i)).getData()
                    + " / " +
                    ((Despesas) despesasLista.get(i)).getHora();
        }
        /**
         * Read from the fields at call time, so this shows the current text even if it was edited
         * after the search.
         */
        @JavascriptInterface
        public String getDataInicial() {
            return campoDataInicial.getText().toString();
        }
        @JavascriptInterface
        public String getDataFinal() {
            return campoDataFinal.getText().toString();
        }
        @JavascriptInterface
        public String getTotalDespesas() {

            // Sums getValor over the bridge list and formats once, e.g. values 10.5 and 4.5 give
            // the currency text for 15.0.
            Double total = 0.0;
            for(int i=0 ; i < despesasLista.size() ; i++){

                total += ((Despesas) despesasLista.get(i)).getValor();
            }

            return formatCurrency(total);
        }
    }
    private void savePdf(WebView webView, String nomePDF){

        final String jobName = getString(R.string.app_name) + " Document";

        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        // Folder and file both sit in the app-specific external directory RELATORIOS;
        // getExternalFilesDir returns null when that storage is unavailable.
        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomePDF + ".pdf");

        // An existing report with the same name is deleted before the new one is written.
        if (file.exists()){
            file.delete();
        }

        // PdfPrinter gets the A4, 600 dpi, marginless attributes with the WebView's print adapter,
        // the folder and the file name.
        PdfPrinter pdfPrinter = new PdfPrinter(printAttributes, this);
        pdfPrinter.print(webView.createPrintDocumentAdapter(jobName),
                path,
                nomePDF + ".pdf");
    }
    /**
     * Opens a date picker starting at dia and writes the chosen date back into campo as
     * dd-MM-yyyy.
     */
    private void pickDate(String dia, final TextView campo){

        final Dialog dialogData = new Dialog(GerarRelatorioDespesas_PDF.this);
        dialogData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogData.setContentView(R.layout.custom_alterar_data);

        final DatePicker date = (DatePicker) dialogData.findViewById(R.id.dateSelecionarData);
        LinearLayout definir = (LinearLayout) dialogData.findViewById(R.id.layoutSelecionarData_Definir);
        // parseDate returns null for unparseable text and setTime would then throw, so campo must
        // already hold a valid date; onCreate seeds both fields with todayString.
        Date dataAtual = parseDate(dia);

        Calendar dtFin = Calendar.getInstance();
        dtFin.setTime(dataAtual);

        date.init(dtFin.get(Calendar.YEAR), dtFin.get(Calendar.MONTH), dtFin.get(Calendar.DAY_OF_MONTH), null);

        // Ação para o botão
        definir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int dia = date.getDayOfMonth();
                // DatePicker months are 0-based, hence the +1.
                int mes = (date.getMonth() + 1);
                int ano = date.getYear();

                // Parts are unpadded here; SimpleDateFormat parses single digits, and df.format
                // below pads day and month to two digits.
                Date data = parseDate(dia + "-" + mes + "-" + ano);

                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String t = df.format(data);

                campo.setText(t);

                dialogData.dismiss();
            }
        });

        dialogData.show();
    }
    /**
     * Builds a custom alert that only its OK area can close; it creates a Dialog, so it must run
     * on the main thread.
     */
    final void showMessage(String titulo, String msg, String textoBotao){

        final Dialog dialog = new Dialog(GerarRelatorioDespesas_PDF.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView textButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitulo.setText(titulo);
        textMsg.setText(msg);
        textButton.setText(textoBotao);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Opens a fullscreen dialog with a WebView, wires the print and share buttons, then starts
     * rendering through showReportHtml.
     */
    private void showReportPreview() {

        final Dialog dialog = new Dialog(GerarRelatorioDespesas_PDF.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);

        dialog.setCancelable(true);
        dialog.show();

        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        // File access lets the WebView load the report page from the app's asset folder.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout imprimir = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        LinearLayout compartilhar = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWebView(webView);
            }
        });

        compartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // createPrintDocumentAdapter with a job name exists from API 21, so older devices
                // get a message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    savePdf(webView, "Relatório de Despesas");

                } else {
                    showMessage("Indisponível...",
                            "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)",
                            "Ok!"
                    );
                }
            }
        });

        showReportHtml(webView);
    }
    /**
     * Opens the category picker, wires search and cleanup, and starts the live category load that
     * also runs the first filter.
     */
    private void showCategoriaSearch(){

        final Dialog dialogCateg = new Dialog(GerarRelatorioDespesas_PDF.this);
        dialogCateg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCateg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCateg.setContentView(R.layout.activity_listar_categorias_despesas);
        dialogCateg.setCancelable(true);
        dialogCateg.show();

        final EditText campoPesquisa = (EditText) dialogCateg.findViewById(R.id.campoPesCategDesp_Edit);
        ImageView lupa = (ImageView) dialogCateg.findViewById(R.id.imgPesCategDesp_Lupa);
        LinearLayout addCatDesp = (LinearLayout) dialogCateg.findViewById(R.id.layoutPesCategDesp_Add);

        // The add-category area of the reused layout is hidden here.
        addCatDesp.setVisibility(View.GONE);

        // Detaching on dismiss stops database changes from refreshing a closed dialog.
        dialogCateg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (categoriasListener != null) {
                    categoriasListener.removeEventListener(categoriasValueListener);
                }
            }
        });

        // Ação ao clicar na lupa para realizar a pesquisa.
        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Filters the already loaded categorias without querying Firebase again.
                searchCategorias(campoPesquisa.getText().toString(), dialogCateg);
            }
        });

        // The first snapshot fills categorias and filters with the empty field, which lists every
        // category.
        loadCategorias(dialogCateg);
    }

    public String formatCurrency(Double valor) {

        // Symbol and separators follow the device's default locale.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String precoFormat = nf.format(valor);
        return precoFormat;
    }
    /**
     * Called on the main thread by CategoriaSearchCallback; rebuilds the adapter from the filtered
     * list each time, so the scroll position is restored afterwards.
     */
    public void showCategorias(List lista, final Dialog dialog){

        // Pegar a referência da quantidade de categorias na lista.
        TextView text = (TextView) dialog.findViewById(R.id.campoPesCategDesp_Qtd);
        text.setText(String.valueOf(lista.size()));


        // Adaptar a lista obtida do firebase para a lista na tela.
        final ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(this, lista);

        // Puxar a referência da lista de categorias do xml da tela e configurar o adapter
        final ListView listaCategoria = (ListView) dialog.findViewById(R.id.listPesCategDesp_Lista);
        listaCategoria.setAdapter(adapter);

        listaCategoria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CategoriasDespesas categ = new CategoriasDespesas();
                categ = (CategoriasDespesas) parent.getItemAtPosition(position);

                // Picking a category unchecks checkTodas, so the next search keeps only expenses
                // with this category's uid.
                categoriaSelecionada = categ;
                campoCategoria.setText(categoriaSelecionada.getCategoria());
                checkTodas.setChecked(false);

                dialog.dismiss();
            }
        });

        // Recolocar a lista de categorias na posição salva.
        ListView listMenu = (ListView) dialog.findViewById(R.id.listPesCategDesp_Lista);
        restoreListState(listMenu);
    }
    public void showDespesas(List lista){

        // Comparator para ordenar as despesas por DATA DECRESCENTE.
        Collections.sort(lista, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {

                Despesas p1 = (Despesas) o1;
                Despesas p2 = (Despesas) o2;

                // Seconds since the epoch; date2 - date1 is positive when p2 is later, so newer
                // days come first, e.g. p2 one day after p1 gives 86400 and sorts ahead.
                int date1 = (int) dateToSeconds(p1.getData());
                int date2 = (int) dateToSeconds(p2.getData());

                return (date2 - date1);
            }
        });

        // Count and total cover the whole sorted list.
        campoQtdLista.setText(String.valueOf(lista.size()));

        Double total = 0.0;
        for(int i=0 ; i < lista.size() ; i++){

            total += ((Despesas) lista.get(i)).getValor();
        }
        campoTotLista.setText(formatCurrency(total));

        final ExpensesPdfAdapter adapter = new ExpensesPdfAdapter(this, lista);
        listaDespesas.setAdapter(adapter);

        listaDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Despesas despesas = new Despesas();
                despesas = (Despesas) parent.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), despesas.getDespesa(), Toast.LENGTH_LONG).show();
            }
        });
    }
    // ################################## Funções de data ###############################
    public Date parseDate(String data) {

        // Returns null and prints the stack trace when data is not dd-MM-yyyy; dateToSeconds and
        // pickDate use the result without a check.
        Date dataF = null;
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        try {
            dataF = df.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataF;
    }
    public String todayString(){

        // Same dd-MM-yyyy pattern that parseDate and buildDateList expect.
        Date hoje = new Date(System.currentTimeMillis());
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String datAtual = df.format(hoje);

        return datAtual;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The null check covers leaving before the picker was ever opened; onDestroy repeats the
        // same removal.
        if(categoriasListener != null) {
            categoriasListener.removeEventListener(categoriasValueListener);
            Log.i("AVISOS", "Destruiu o listener Categoria Despesa");
        }
    }
    // #########################################################################################
    // ################################### EVENTOS #############################################
    // #########################################################################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_relatorio_despesas__pdf);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        campoDataInicial = (TextView) findViewById(R.id.cpRelDespPDF_DatIni);
        // Both dates start at today, so an unchanged search covers a single day.
        campoDataInicial.setText(todayString());
        campoDataFinal = (TextView) findViewById(R.id.cpRelDespPDF_DatFim);
        campoDataFinal.setText(todayString());

        campoCategoria = (TextView) findViewById(R.id.cpRelDespPDF_Categ);
        campoQtdLista = (TextView) findViewById(R.id.cpRelDespPDF_QtdLista);
        campoTotLista = (TextView) findViewById(R.id.cpRelDespPDF_TotLista);
        listaDespesas = (ListView) findViewById(R.id.listRelDespPDF_ListaDep);
        checkTodas = (CheckBox) findViewById(R.id.checkRelDespPDF_Todas);
        // All categories is the default, so the expense filter ignores categoriaSelecionada until
        // one is picked.
        checkTodas.setChecked(true);

        layTitulo = (LinearLayout) findViewById(R.id.layRelDespPDF_Titulo);
        layTotal = (LinearLayout) findViewById(R.id.layRelDespPDF_Total);
        layPeriodo = (LinearLayout) findViewById(R.id.layRelDespPDF_Periodo);
        layDatIni = (LinearLayout) findViewById(R.id.layRelDespPDF_DatIni);
        layDatFim = (LinearLayout) findViewById(R.id.layRelDespPDF_DatFim);
        layPesCateg = (LinearLayout) findViewById(R.id.layRelDespPDF_PesCategDesp);
        layPesq = (LinearLayout) findViewById(R.id.layRelDespPDF_Pesq);
        layPDF = (LinearLayout) findViewById(R.id.layRelDespPDF_PDF);

        // Runs after the views are bound; with no signed-in user it finishes the activity, yet the
        // listeners below are still attached.
        initFirebase();


        // #####################################################################################
        // ##################################### EVENTOS #######################################
        // #####################################################################################
        layDatIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickDate(campoDataInicial.getText().toString(), campoDataInicial);
            }
        });
        layDatFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pickDate(campoDataFinal.getText().toString(), campoDataFinal);
            }
        });
        layPesCateg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCategoriaSearch();
            }
        });
        checkTodas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checking 'all' resets the selection; unchecking it by hand keeps the previous
                // category object.
                if(checkTodas.isChecked() == true){
                    categoriaSelecionada = new CategoriasDespesas();
                    campoCategoria.setText("SELECIONE A CATEGORIA");
                }
            }
        });
        layPesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // buildDateList runs synchronously here; an invalid range yields an empty list,
                // and loadDespesas then just closes its dialog.
                Handler handler = new Handler();
                loadDespesas(
                        buildDateList(campoDataInicial.getText().toString(),
                                campoDataFinal.getText().toString(),
                                handler)
                );
            }
        });
        layPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // despesas is only filled once every day query has answered, so no search or an
                // empty result both show the message.
                if (despesas.size() > 0) {
                    showReportPreview();
                } else {
                    showMessage("Sem dados...",
                            "Não é possível gerar o relatório, pois não há dados a serem listados.\n\nPode ser que você não tocou no botão 'PESQUISAR DESPESAS'",
                            "Ok!"
                    );
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Same removal as on back press, checked again because either path may come first.
        if(categoriasListener != null) {
            categoriasListener.removeEventListener(categoriasValueListener);
            Log.i("AVISOS", "Destruiu o listener Categoria Despesa");
        }
    }
}
