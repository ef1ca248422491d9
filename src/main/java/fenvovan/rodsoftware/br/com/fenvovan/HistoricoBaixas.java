/*
 * Shows the stock write-off history of one product over a date range. The user picks a product
 * from a reusable search dialog fed by a live Firebase listener, and picks start and end dates
 * with a custom date picker. Pressing search builds a day-by-day list of dd-MM-yyyy strings.
 * loadProductSales, filterByPeriod and showSales then run as a chain of worker threads and
 * Firebase callbacks that ends on the UI thread. Changing a date, the product or its code clears
 * the results. The shown results can be rendered in a WebView from a bundled HTML page, through a
 * JavaScript bridge, then printed or saved as PDF.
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
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.ProdutoAdapter;
import app.adapter.StockWriteOffAdapter;

import pdf.PdfPrinter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Fields are package-visible because the helper Runnable and listener classes read them directly.
 * They read databaseRef and currentUser to build queries, produtos to filter products, and baixas
 * to feed the report. The shared produtos list is rebuilt by the Firebase listener on the main
 * thread and read by ProductSearchTask on a worker thread.
 */
public class HistoricoBaixas extends AppCompatActivity {

    //INI Lista dos produtos
    List<Produtos> produtos = new ArrayList<>();

    //INI Ouvinte da lista dos produtos
    ValueEventListener produtosListener;

    //INI Consulta dos produtos
    Query produtosRef;

    //INI Banco de dados
    FirebaseDatabase database;
    /**
     * Root reference, set in checkLogin. Both product queries and write-off queries are built from
     * its root, so checkLogin must run before any search.
     */
    DatabaseReference databaseRef;

    //INI Autenticador
    private FirebaseAuth auth;
    /**
     * Its uid is the per-user key under both the Produtos node and the Historico_Baixa node. It
     * stays null when nobody is logged in.
     */
    FirebaseUser currentUser;

    //INI Produto selecionado
    Produtos produtoSelecionado = new Produtos();

    //INI Lista baixas de produtos
    List<Historico_Baixa> baixas = new ArrayList<>();

    //INI Parcelable salvar estado lista
    Parcelable listState;

    //INI CAMPOS
    TextView textProduto, textCodigo, textDataInicial, textDataFinal;

    //INI Listas
    ListView listaBaixas;

    //INI Layouts
    LinearLayout layoutPesquisaProduto, layoutDataInicialBtn, layoutDataInicial, layoutPesquisa, layoutPdf;

    /**
     * Opens a title-less dialog with a DatePicker preset to the date already shown in the given
     * TextView. Confirming writes the chosen date back to that TextView in dd-MM-yyyy form. That
     * change fires the field's TextWatcher, which clears the current results.
     */
    private void showDatePicker(String dataRecebida, TextView textoData){
        Dialog customDatePicker = new Dialog(HistoricoBaixas.this);

        customDatePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDatePicker.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDatePicker.setContentView(R.layout.custom_alterar_data);


        //INI Layout
        LinearLayout layoutDateBtn;

        //INI Ligações
        DatePicker datePicker = customDatePicker.findViewById(R.id.dateSelecionarData);
        layoutDateBtn = customDatePicker.findViewById(R.id.layoutSelecionarData_Definir);

        //INI Convertendo a data recebida do TextView
        Date dateConvertida = parseDate(dataRecebida);

        //Montando DatePicker baseado na data recebida
        Calendar calendar = Calendar.getInstance();//get the current day
        // dataRecebida comes from a field that is always written in dd-MM-yyyy, so parseDate can
        // read it. parseDate returns null for text it cannot parse.
        calendar.setTime(dateConvertida); //set the calendar with your datetime

        //call the calender method
        datePicker.init(calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH),null);

        //INI Ouvinte do botão layout
        layoutDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //INI Obtendo a data selecionada no datePicker
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, so index 2 becomes month 3 to match the
                // dd-MM-yyyy pattern used everywhere else.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                //INI Convertendo a data obtida do datePecker para um objeto DATE
                Date dateCriar = parseDate(day
                        +"-"+month
                        +"-"+year);

                //INI Convertendo o objeto DATE para uma String formato(dd-MM-yyyy)
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // The string built above is unpadded, such as day 5 and month 3 giving "5-3-" plus
                // the year. Parsing it and formatting it again yields "05-03-" plus the year,
                // which is the exact form PeriodFilterTask compares against stored records.
                String SDate = sdf.format(dateCriar);

                //INI Enviando para o TextView
                textoData.setText(SDate);//Modificado o texto do TextView

                customDatePicker.dismiss();
            }
        });
        customDatePicker.show();
        //FIM
    }

    /**
     * Generic one-button notice built from custom_msg_aviso. It is package-visible so
     * LoadProductSalesListener and PeriodFilterUpdater can call it through their owner reference.
     * It must be called on the UI thread, which is why worker code reaches it through a Handler.
     */
    final void showWarningDialog(String titulo, String msg, String txtButton){
        //INI Customizar dialog
        Dialog msgBox = new Dialog(HistoricoBaixas.this);

        //INI Removendo o título da DIALOG
        msgBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgBox.setContentView(R.layout.custom_msg_aviso);

        //Ligação
        LinearLayout btnDlg = (LinearLayout) msgBox.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo = (TextView) msgBox.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg = (TextView) msgBox.findViewById(R.id.campoMsgAviso_Msg);
        TextView textButton = (TextView) msgBox.findViewById(R.id.campoMsgAviso_MsgButton);

        //Aribuindo as Msgs
        textTitulo.setText(titulo);
        textMsg.setText(msg);
        textButton.setText(txtButton);

        btnDlg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                msgBox.dismiss();
            }
        });

        // Only the OK button closes this dialog; back presses and outside touches are ignored.
        msgBox.setCancelable(false);
        msgBox.show();
        //FIM
    }

    /**
     * Two-button dialog used when the user has no products. One button closes it; the other closes
     * it and opens the product registration screen. Unlike the warning dialog, this one can be
     * cancelled.
     */
    private void showForbiddenDialog(String titulo, String msg){
        //INI Customizar dialog
        Dialog msgBox = new Dialog(HistoricoBaixas.this);

        //INI Removendo o título da DIALOG
        msgBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgBox.setContentView(R.layout.custom_msg_proibido);

        //Ligação
        TextView textTitulo = (TextView) msgBox.findViewById(R.id.customMsgProib_Titulo);
        TextView textMsg = (TextView) msgBox.findViewById(R.id.customMsgProib_Msg);
        TextView bntVoltar = (TextView) msgBox.findViewById(R.id.customMsgProib_Fechar);
        TextView btnIrPara = (TextView) msgBox.findViewById(R.id.customMsgProib_IrPara);

        //Aribuindo as Msgs
        textTitulo.setText(titulo);
        textMsg.setText(msg);

        //FIM INI Ouvinte botão fechar
        bntVoltar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                msgBox.dismiss();
            }
        });
        //FIM

        //FIM INI Ouvinte botão ir para
        btnIrPara.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                msgBox.dismiss();
                Intent irPara = new Intent(getApplicationContext(), CadastrarProdutos.class);
                startActivity(irPara);
            }
        });
        //FIM

        msgBox.setCancelable(true);
        msgBox.show();
        //FIM
    }

    /**
     * Shows the product dialog and wires its search. On the first opening produtosRef is still
     * null, so loadProducts registers the Firebase listener. On later openings the cached produtos
     * list is just filtered with the text already in the field. The dialog is created once in
     * onCreate, so the typed text survives between openings.
     */
    private void setupProductSearch(Dialog opcoesProdEstoque){
        //INI Configurando Lista e pesquisa
        opcoesProdEstoque.show();

        //INI Ligações
        EditText campoPesquisa = opcoesProdEstoque.findViewById(R.id.campoPesProd_Edit);
        ImageView btnPes = opcoesProdEstoque.findViewById(R.id.imgPesProd_Lupa);
        LinearLayout btnAddProduto = opcoesProdEstoque.findViewById(R.id.layoutPesProd_AddNew);

        // The shared product-list layout has an add-new button, which is hidden here because this
        // screen only selects products.
        btnAddProduto.setVisibility(View.GONE);

        //INI Se já houver itens na lista abrir a lista
        if(produtosRef!=null)
            searchProducts(campoPesquisa.getText().toString(), opcoesProdEstoque);
        else
            loadProducts(opcoesProdEstoque);

        //INI Ouvinte do botão de pesquisa(Lupa)
        btnPes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchProducts(campoPesquisa.getText().toString(), opcoesProdEstoque);
            }
        });

        //INI Pesquisando enquanto digita
        campoPesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each text change starts a new ProductSearchTask thread. Each thread posts its
                // own result, so the list shown is whichever search finishes last.
                searchProducts(campoPesquisa.getText().toString(), opcoesProdEstoque);
            }
        });
    }
    /**
     * Opens a full-screen dialog holding the WebView report. The report is loaded asynchronously
     * by loadHtmlReport. The two buttons then send that WebView to the system print service or to
     * PDF export.
     */
    private void showPrintDialog(){
        //INI Customizar dialog
        Dialog  msgBox = new Dialog(HistoricoBaixas.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen );

        //INI Removendo o título da DIALOG
        msgBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgBox.setContentView(R.layout.custom_html_print);

        msgBox.setCancelable(true);
        msgBox.show();

        //Ligação
        WebView webView = (WebView) msgBox.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //INI Montar o HTML
        loadHtmlReport(webView);

        //INI Botões
        LinearLayout layoutExportar = msgBox.findViewById(R.id.layWebView_Compart);
        LinearLayout layoutImprimir = msgBox.findViewById(R.id.layWebView_Print);

        layoutImprimir.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                printWebView(webView);
            }
        });

        layoutExportar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // exportPdf is only reached on Lollipop (API 21) or later. Older devices get a
                // warning instead.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                    exportPdf(webView,"Histórico de Baixas");
                } else
                    showWarningDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");

            }
        });

        //FIM
    }
    /**
     * Casts toward zero, so 3.0 gives 3 and -2.7 gives -2. Callers only use it after isWholeNumber
     * has confirmed there is no fraction.
     */
    private int toInt(Double numreal){
        int valor = 0;
        valor= (int) numreal.doubleValue();

        return valor;
    }
    /**
     * Hands the WebView's current page to the Android print framework, which shows the system
     * print dialog with A4 preselected. The output is only as complete as the page the script has
     * built by the time of the click.
     */
    private void printWebView(WebView webView) {
        //Criando um GerenciadorWeb

        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        //Criar um pring adapter para a WebView
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        //inicializando um construtor de attributes do pring
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        //Criando uma tarefa de pring, e atribuindo ao Adapter
        printManager.print("Documento Impressão", printAdapter, builder.build());
    }
    /**
     * Initializes Firebase, installs the Play Integrity App Check provider, and caches the
     * database root and the current user for later queries. With no signed-in user it shows a
     * toast, opens Login and finishes this activity.
     */
    private void checkLogin(){
        FirebaseApp.initializeApp(HistoricoBaixas.this);

        // The App Check provider is installed before any database access, so later queries carry
        // App Check tokens.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //INI Conexão banco de dados
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        //FIM

        //INI Verifica se há usuário logado
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if(currentUser==null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
        //FIM
    }

    /**
     * Formats the current moment as dd-MM-yyyy with the default locale and time zone. This is the
     * same pattern used by parseDate and by the period filter.
     */
    public String getTodayDate(){
        Date today = new Date(System.currentTimeMillis());
        return  new SimpleDateFormat("dd-MM-yyyy").format(today);
    }

    /**
     * Returns today shifted by offset days, as dd-MM-yyyy. The unused local today is left as it
     * stands.
     */
    public String getDateOffset(int offset) {
        Date today = new Date();
        // Formatting and re-parsing today drops the time of day, so the calendar starts at
        // midnight.
        Date todatDateConvertida = parseDate(getTodayDate());

        Calendar c = Calendar.getInstance();
        c.setTime(todatDateConvertida);
        // Calendar.DATE rolls across months and years, so an offset of -30 from the 31st of a
        // 31-day month lands on the 1st of that same month.
        c.add(Calendar.DATE, offset);
        Date newDate = c.getTime();

        return new SimpleDateFormat("dd-MM-yyyy").format(newDate);
    }


    ///PRIVATE METODO RUNNABLE
    ///PRIVATE METODO RUNNABLE
    private List buildDateList(String dataInicial, String dataFinal, Handler handler){
        // Expands the inclusive range into one dd-MM-yyyy string per day. An empty list means no
        // search should run. When the start is after the end, a warning is posted through handler
        // and nothing is added. Any parse failure jumps to the catch below.
        List listDatas = new ArrayList();
        try {

            Calendar calendar = Calendar.getInstance(); //Instância de data

            //Converter data selecionada para String e depois para DATE
            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date datInicial = formatter.parse(dataInicial);
            Date datFinal = formatter.parse(dataFinal);

            calendar.setTime(datInicial); // Começa pela data inicial

            //INI Validações
            boolean podeBuscar;
            // Date.compareTo returns -1, 0 or 1, so only a start strictly before the end, or the
            // branch below for equal dates, enables the loop.
            podeBuscar = datInicial.compareTo(datFinal) == -1;

            if(datInicial.compareTo(datFinal) == 0) //Se as datas são iguais
                podeBuscar=true;

            // Posted through handler rather than shown directly. The list stays empty here, so the
            // search button's size check skips the load.
            if(datInicial.compareTo(datFinal) == 1) {//Se a data inicial for maior que a final
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showWarningDialog("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }
            //FIM


            if(podeBuscar){

                //INI Malha para preencher a lista de datas
                while(true){

                    // The first entry is the input string as received, and later entries come from
                    // the formatter. A range from the 1st to the 3rd of a month yields three
                    // entries. Equal dates yield exactly one, because the break is checked after
                    // adding.
                    listDatas.add(dataInicial); //Adiciona a data na lista
                    if((datInicial.compareTo(datFinal) >= 0))
                        break;

                    calendar.add(Calendar.DATE, 1); //Adiciona 1 dia na data para que o loop continue

                    //atualiza a data
                    datInicial = calendar.getTime();

                    dataInicial = formatter.format(datInicial);

                }
                //FIM
            }//FIM
            //FIM
        }catch (Exception e){
            // On a parse error the list returned is empty, or partial if the failure happened
            // mid-loop. The caller then treats an empty list as nothing to search.
            showWarningDialog("Ops, um erro :(","Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return listDatas;
    }
    /**
     * True when the value has no fractional part: 3.0 gives true and 2.5 gives false. The bridge
     * uses it to print whole quantities without a trailing ".0".
     */
    private boolean isWholeNumber(Double num) {
        return num % 1 == 0;
    }
    /**
     * Stores the list's scroll state in the listState field so showProductList can restore it
     * after swapping in a new adapter.
     */
    private void saveListState(ListView listView) {
        listState = listView.onSaveInstanceState();
    }
    /**
     * Returns true only when every space-separated word of the search text occurs in itemTexto,
     * either as typed or in upper case. For the item "ARROZ TIPO 1 789" and the search "arroz 1",
     * "ARROZ" and "1" both occur, so it matches. Searching "arroz feijao" fails on the second
     * word.
     */
    final boolean matchesSearch(String itemTexto, String textoPesquisado) {

        boolean contem = false;
        String[] palavras = textoPesquisado.split(" ");

        for (int i = 0; i < palavras.length; i++) {


            // Only the search word is uppercased, never the item text, so mixed-case item names
            // match only words typed in the same case or in all caps.
            if (itemTexto.contains(palavras[i]) || itemTexto.contains(palavras[i].toUpperCase())) //INI filtrando enquanto digita
                contem = true;
            else
                return false;

        }//FIM
        return contem;
    }
    /**
     * Does nothing until saveListState has stored a state at least once.
     */
    private void restoreListState(ListView listView) {
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }
    /**
     * Shows a blocking progress dialog, then starts LoadProductSalesTask on a new thread. That
     * task's Firebase listener dismisses the dialog and continues with filterByPeriod.
     */
    private void loadProductSales(Produtos produtoSelecionado, List dates){

        //INI Waiting
        ProgressDialog dialog = ProgressDialog.show(HistoricoBaixas.this,"Aguarde...", "Baixando histórico de baixa...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        //FIN

        Handler handler = new Handler();
        // The Handler created here is never passed on. The task reaches the UI only through
        // Firebase callbacks and the owner's methods.
        LoadProductSalesTask  runnable = new LoadProductSalesTask(HistoricoBaixas.this, produtoSelecionado, dialog, dates);
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Shows a progress dialog and, on a worker thread, registers a persistent value listener on
     * the signed-in user's Produtos node. The listener stays active until onDestroy removes it, so
     * every later change to the user's products refreshes the list.
     */
    private void loadProducts(Dialog alertDialog) {

        //INI Waiting
        ProgressDialog dialog = ProgressDialog.show(HistoricoBaixas.this,"Aguarde...", "Baixando lista dos produtos...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        //FIN

        Handler mHand = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //INI Buscar todos os produtos para disponibilizar no dialog
                produtosRef = databaseRef.getRoot().child("Produtos").child(currentUser.getUid()).orderByKey();
                produtosListener = produtosRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The whole list is replaced on every snapshot, so edits and deletions
                        // elsewhere show up without duplicates.
                        produtos.clear();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {

                            produtos.add(child.getValue(Produtos.class));
                        }

                        //INI Se a lista estiver vazia
                        if (produtos.size() <= 0)
                            showForbiddenDialog("Sem produtos...","Primeiro faça o cadastro de algum produto. Que tal já fazer o seu primeiro cadastro de produto agora?");
                        //FIM

                        EditText campoPesquisa = alertDialog.findViewById(R.id.campoPesProd_Edit);
                        // Re-applies whatever text is in the search field, so a live update keeps
                        // the user's current filter.
                        searchProducts(campoPesquisa.getText().toString(), alertDialog);

                        // The progress dialog is also dismissed on later snapshots, where it is
                        // already gone.
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        //Erro
                        showWarningDialog("Ops, um erro :(","Ocorreu um erro ao obter a lista dos produtos:\n\n" + databaseError.getMessage() , "Ok, vou verificar!");
                        //FIN
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });
                //FIN
            }
        });
        thread.start();
    }
    /**
     * Package-visible entry point used by LoadProductSalesListener. It shows a progress dialog,
     * then filters the downloaded records against the date list on a worker thread.
     */
    final void filterByPeriod(List dates, List salesTemp){

        //INI Waiting
        ProgressDialog dialog = ProgressDialog.show(HistoricoBaixas.this,"Aguarde...", "Aplicando filtro do período...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        //FIN

        Handler handler = new Handler();
        // The Handler is created here on the UI thread, so PeriodFilterTask can post its result
        // back to the UI thread.
        PeriodFilterTask  runnable = new PeriodFilterTask(HistoricoBaixas.this, dates, salesTemp, dialog, handler);
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Shows a progress dialog while the report page is built. The worker thread only posts
     * PrintWebViewSetup back to the UI thread. The dialog is dismissed later by the page's script
     * through the bridge's Concluiu_Montagem.
     */
    private void loadHtmlReport(WebView report) {

        //INI Waiting
        ProgressDialog dialog = ProgressDialog.show(HistoricoBaixas.this,"Aguarde...", "Gerando a lista dos pagamentos...",false,true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        //FIN

        Handler handler = new Handler();
        // The WebView is created on the UI thread, so it must only be touched there. This is why
        // the task posts through handler instead of configuring the view itself.
        PrintWebViewLoadTask  runnable = new PrintWebViewLoadTask(HistoricoBaixas.this, handler, report, dialog);
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Filters the cached produtos list off the UI thread. The result reaches showProductList
     * through ProductSearchUpdater, posted on this Handler.
     */
    private void searchProducts(String textoPesquisa, Dialog alertDialog){
        Handler handler = new Handler();
        ProductSearchTask  runnable = new ProductSearchTask(HistoricoBaixas.this, textoPesquisa, handler, alertDialog);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Renders the WebView's page to nomeO.pdf in the app-specific external RELATORIOS folder,
     * through PdfPrinter.
     */
    private void exportPdf(WebView report, String nomeO) {
        String jobName = getString(R.string.app_name) + " Document";

        // A4 paper, 600 dpi in both directions and no margins. The two "pdf" strings are the
        // resolution's id and label.
        PrintAttributes printAttributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        PrintDocumentAdapter printManager = report.createPrintDocumentAdapter(jobName);

        File pastaAlvo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/"+nomeO+".pdf");

        // An existing file with the same name is removed first, so each export replaces the
        // previous report.
        if(file.exists())
            file.delete();

        new PdfPrinter(printAttributes, HistoricoBaixas.this).print(printManager, pastaAlvo , nomeO + ".pdf");

    }

    /**
     * Sorts the records, makes them the activity's current result set, shows them in the main
     * ListView, and shows the PDF button only when there is something to export. An empty list is
     * how the TextWatchers clear the screen.
     */
    public void showSales(List baixasSalvas){

        Collections.sort(baixasSalvas, new Comparator<Historico_Baixa>() {
            @Override
            public int compare(Historico_Baixa p1, Historico_Baixa p2) {
                // Ascending by the integer ordenacao field; a record with ordenacao 3 comes before
                // one with 7.
                return p1.getOrdenacao() - p2.getOrdenacao(); // Ascending
            }

        });

        baixas.clear();
        // The field now points to the caller's list itself. The report bridge later receives this
        // list, so the PDF shows exactly what is on screen.
        baixas = baixasSalvas;

        if(baixasSalvas.size() <= 0)
            layoutPdf.setVisibility(View.GONE);
        else
            layoutPdf.setVisibility(View.VISIBLE);

        StockWriteOffAdapter adapter = new StockWriteOffAdapter(HistoricoBaixas.this, baixasSalvas);
        listaBaixas.setAdapter(adapter);

        //INI Obtendo o item da lista que foi selecionado
        listaBaixas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long l) {
                Historico_Baixa baixaClicada = new Historico_Baixa();
                baixaClicada = (Historico_Baixa) adapter.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), "Baixa: " + baixaClicada.getProduto(), Toast.LENGTH_LONG).show();
            }
        });
        //FIN
    }
    /**
     * Sorts the filtered products by name and shows them in the dialog's ListView, keeping the
     * scroll position. A tapped product becomes produtoSelecionado and closes the dialog.
     */
    public void showProductList(List listaProdutosEncontradosEditada, Dialog alertDialog){

        //INI Colocando a lista em ordem alfabética
        Collections.sort(listaProdutosEncontradosEditada, new Comparator<Produtos>() {
            @Override
            public int compare(Produtos p1, Produtos p2) {
                return p1.getProduto().compareTo(p2.getProduto());
            }
        });
        //FIM

        ListView mListView = alertDialog.findViewById(R.id.listPesProd_Lista);

        //INI Savando estado da lista ao atualizar
        saveListState(mListView);
        //FIM

        // Cria o adapter
        ProdutoAdapter adapter = new ProdutoAdapter(HistoricoBaixas.this, listaProdutosEncontradosEditada);
        // Define o Adapter
        mListView.setAdapter(adapter);

        //INI Obtendo o item da lista que foi selecionado
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long l) {
                //Obtemos o item clicado
                Produtos produtoClicado = new Produtos();
                produtoClicado = (Produtos) adapter.getItemAtPosition(position);

                //INI Selecinando o produto na lista e exibindo no Campo_Produto
                produtoSelecionado = produtoClicado;
                // Setting the name and code texts fires their TextWatchers, which clear any
                // results shown for the previous product.
                textProduto.setText(produtoClicado.getProduto());
                textCodigo.setText(produtoSelecionado.getCod_barra());
                //FIM

                alertDialog.dismiss();

            }
        });
        //FIN

        //INI Voltar o estado da lista
        restoreListState(mListView);
        //FIM

        TextView campoQudadeProds = alertDialog.findViewById(R.id.campoPesProd_Qtd);
        // Shows how many products passed the current filter, not how many the user has in total.
        campoQudadeProds.setText("Listagem: "+listaProdutosEncontradosEditada.size());
    }//FIM

    /**
     * Parses dd-MM-yyyy with a lenient SimpleDateFormat, so "5-3-" plus a year is accepted. It
     * returns null and logs the stack trace when the text does not match.
     */
    public Date parseDate(String date) {
        //Função destinada a converter uma String para TIPO DATE
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date parsedDate = null;
        try {
            parsedDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    ///PROTECTED METODO
    ///PROTECTED METODO
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden before super.onCreate, and the layout is set right after.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_baixas);

        //INI Customizar dialog de códigos do produto
        Dialog opcoesProdEstoque = new Dialog(HistoricoBaixas.this);

        //INI Removendo o título da DIALOG
        opcoesProdEstoque.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opcoesProdEstoque.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        opcoesProdEstoque.setContentView(R.layout.activity_listar_produtos);

        // This product dialog is built once and reused by every press of the product search
        // button, so its views, text and listeners live as long as the activity.
        opcoesProdEstoque.setCancelable(true);
        //FIM

        //INI checar e colocar para revalidar a sessão de login
        checkLogin();
        //FIM

        //INI Ligações
        textProduto = (TextView) findViewById(R.id.cpHistBaixa_Prod);
        textCodigo = (TextView) findViewById(R.id.cpHistBaixa_Cod);
        textDataInicial = (TextView) findViewById(R.id.cpHistBaixa_DatIni);
        textDataFinal = (TextView) findViewById(R.id.cpHistBaixa_DatFim);

        //Atribuindo o texto DEFAULT
        textDataInicial.setText(getDateOffset(-30));
        // The default window covers the last 30 days up to today, both inclusive in buildDateList.
        textDataFinal.setText(getTodayDate());

        layoutDataInicialBtn = (LinearLayout) findViewById(R.id.layHistBaixa_DatIni);
        layoutDataInicial = (LinearLayout) findViewById(R.id.layHistBaixa_DatFim);
        layoutPesquisa = (LinearLayout) findViewById(R.id.layHistBaixa_Pes);
        layoutPdf = (LinearLayout) findViewById(R.id.layHistBaixa_PDF);

        layoutPesquisaProduto = (LinearLayout) findViewById(R.id.layHistBaixa_PesProd);

        listaBaixas = (ListView) findViewById(R.id.listHistBaixa_Lista);
        //FIN

        //INI Ouvinte do botão pesquisa do produto
        layoutPesquisaProduto.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setupProductSearch(opcoesProdEstoque);
            }
        });
        //FIM

        //INI Ouvinte do botão data inicial
        layoutDataInicialBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showDatePicker(textDataInicial.getText().toString(), textDataInicial);
            }
        });
        //FIM

        //INI Ouvinte do botão data final
        layoutDataInicial.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showDatePicker(textDataFinal.getText().toString(), textDataFinal);
            }
        });
        //FIM

        //INI Ouvinte do botão pesquisar
        layoutPesquisa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //INI Obtendo as datas no período
                List datasMontadas = new ArrayList();
                Handler handler1 = new Handler();
                // buildDateList runs here on the UI thread. Its Handler only delays the
                // invalid-range warning.
                datasMontadas = buildDateList(textDataInicial.getText().toString(), textDataFinal.getText().toString(), handler1);

                //INI Carregando as baixas do produto selecionado
                if(datasMontadas.size()>0)
                    if(produtoSelecionado.getUid()!=null)
                        loadProductSales(produtoSelecionado, datasMontadas);
                    else
                        showWarningDialog("Produto inválido!", "Primeiro selecione um produto para depois efetuar a busca.","Ok!");
                //FIM
            }
        });
        //FIM

        //INI Listerner de data
        textDataInicial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the start date empties the results and hides the PDF button, so
                // results from the old period are never exported. The end date, product and code
                // fields do the same.
                List nullList = new ArrayList();
                showSales(nullList);
            }
        });
        textDataFinal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                List nullList = new ArrayList();
                showSales(nullList);
            }
        });
        //FIM

        //INI Listerner de produto
        textProduto.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                List nullList = new ArrayList();
                showSales(nullList);
            }
        });
        textCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                List nullList = new ArrayList();
                showSales(nullList);
            }
        });
        //FIM

        //INI Ouvinte do botão de exportar
        layoutPdf.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The report only ever reads baixas, which holds the list last passed to
                // showSales.
                showPrintDialog();

            }
        });
        //FIM

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //INI Desligar ouvinte produtos
        if (produtosRef != null) {
            // Detaches the persistent product listener registered in loadProducts, so its
            // callbacks stop after the activity is gone.
            produtosRef.removeEventListener(produtosListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
        //FIM
    }

    /**
     * Object exposed to Historico_Baixas.html under the name Android. The page's script calls
     * these methods to read the header fields and each record by index, then calls
     * Concluiu_Montagem when the page is done. JavascriptInterface methods run on a WebView
     * background thread, not the UI thread.
     */
    class HistoricoBaixasJsBridge{
        //INI Váriáveis globais

        WebView webMontado;
        Handler handMontado;
        ProgressDialog progMontado;
        List<Historico_Baixa> baixasCarregadas;
        //FIM

        public HistoricoBaixasJsBridge(List baixasParam, WebView webView, Handler handMont, ProgressDialog progMont){
            // The record list is captured when the report is opened. Positions passed by the
            // script index into this list, from 0 to getTamanhoListBaixa minus one.
            baixasCarregadas = baixasParam;
            webMontado = webView;
            handMontado = handMont;
            progMontado = progMont;
        }//FIM

        /**
         * Reads the live TextView text, in dd-MM-yyyy form.
         */
        @JavascriptInterface
        public String getDataInicial(){
            String data = textDataInicial.getText().toString();

            return data;
        }

        @JavascriptInterface
        public String getNomeProduto(){
            // Reads the product selected at the moment of the call, not a stored copy.
            String nomeProd = produtoSelecionado.getProduto();
            return nomeProd;
        }

        @JavascriptInterface
        public String getDataFinal(){
            String data = textDataFinal.getText().toString();

            return data;
        }

        @JavascriptInterface
        public String getDataHora(int position){

            // The record's date and time joined by two spaces.
            return baixasCarregadas.get(position).getData()+"  "+baixasCarregadas.get(position).getHora();
        }

        @JavascriptInterface
        public String getFuncionario(int position){
            String str = "";

            // A missing employee becomes an empty string, so the page never receives null. The
            // result is uppercased.
            if(baixasCarregadas.get(position).getFuncionario()==null)
                str="";
            else
                str = baixasCarregadas.get(position).getFuncionario();

            return str.toUpperCase();
        }

        @JavascriptInterface
        public int getTamanhoListBaixa(){
            // Upper bound for the script's loop over the records.
            return baixasCarregadas.size();
        }

        @JavascriptInterface
        public String getQTDAdd(int position){

            // A quantity of 3.0 is sent as "3", while 2.5 stays "2.5". The two stock values below
            // use the same rule.
            if(isWholeNumber(baixasCarregadas.get(position).getQtd()))
                return String.valueOf(toInt(baixasCarregadas.get(position).getQtd()));
            else
                return String.valueOf(baixasCarregadas.get(position).getQtd());
        }

        @JavascriptInterface
        public String getUnidadeMedida(int position){

            return baixasCarregadas.get(position).getUnidade();
        }

        @JavascriptInterface
        public String getEstAnterior(int position){

            if(isWholeNumber(baixasCarregadas.get(position).getEstoq_anterior()))
                return String.valueOf(toInt(baixasCarregadas.get(position).getEstoq_anterior()));
            else
                return String.valueOf(baixasCarregadas.get(position).getEstoq_anterior());
        }

        @JavascriptInterface
        public String getEstFinal(int position){

            if(isWholeNumber(baixasCarregadas.get(position).getEstoque_final()))
                return String.valueOf(toInt(baixasCarregadas.get(position).getEstoque_final()));
            else
                return String.valueOf(baixasCarregadas.get(position).getEstoque_final());
        }

        @JavascriptInterface
        public String getUidCabVenda(int position){

            return baixasCarregadas.get(position).getUid_cab_venda();
        }

        /**
         * Called by the page's script when the report is built. The dismiss is posted to
         * handMontado because this method runs off the UI thread.
         */
        @JavascriptInterface
        public void Concluiu_Montagem(){

            //INI Exibindo o relatório completo
            handMontado.post(new Runnable() {
                @Override
                public void run() {

                    progMontado.dismiss();
                }
            });
            //FIM

        }
    }

}//FIM CLASS
