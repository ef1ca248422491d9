/*
 * Lists the signed-in user's clients for a chosen region, or the clients with no region, and turns
 * that list into a report the user can print or save as PDF. A persistent Firebase listener
 * downloads the regions once into the shared regioes list. RegiaoSearcher filters them on a worker
 * thread, and SearchResultUpdater shows the matches in a dialog that is built once and reused.
 * Picking a region runs a one-shot query that refills the shared clientes list. For the report,
 * ReportLoader and WebViewSetup load an HTML page that reads clientes and the selected region
 * through ClientesJsBridge.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import app.adapter.ClienteAdapter;
import app.adapter.RegiaoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import pdf.PdfPrinter;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class ClientesRegiao extends AppCompatActivity {

    /**
     * Database handle and reference, both set in verificarLogin; every query builds its path from
     * databaseRef.getRoot().
     */
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseRef;

    /**
     * Signed-in user; its uid is the key under both Clientes and Regiao, so every query needs it
     * non-null.
     */
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;

    ListView listaClientes;

    TextView textRegiao;
    LinearLayout layoutPesquisa;
    LinearLayout layoutPdf;

    /**
     * Clients currently on screen, cleared and refilled by both loaders; mostrarRelatorio hands
     * this same list object to the report bridge.
     */
    List clientes = new ArrayList();
    /**
     * Region picked in the dialog, or a placeholder named SEM REGIÃO while the checkbox is ticked;
     * the PDF button treats a non-null name as a finished selection.
     */
    Regioes regiaoSelecionada = new Regioes();

    /**
     * Scroll positions captured before each adapter swap and reapplied after it, so refreshing a
     * list does not jump back to the top.
     */
    Parcelable regioesListState;
    Parcelable clientesListState;

    /**
     * All of the user's regions, rebuilt on every change by the listener from carregarRegioes and
     * read by RegiaoSearcher on a worker thread.
     */
    List regioes = new ArrayList();
    CheckBox checkSemRegiao;

    /**
     * Non-null once the region download has started; abrirPesquisaRegiao uses it to avoid a second
     * download, and onBackPressed and onDestroy use it to detach regioesEventListener.
     */
    Query regioesListener;
    ValueEventListener regioesEventListener;

    /**
     * Hands the page rendered in the WebView to the system print service with A4 preselected; the
     * printer and other options are chosen in the system dialog.
     */
    private void imprimirWebView(WebView webview){
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter();
        PrintAttributes.Builder builderAtrib = new PrintAttributes.Builder();
        builderAtrib.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        String job = "Documento Impressão";
        printManager.print(job, printAdapter, builderAtrib.build());

    }

    /**
     * Initialises Firebase and installs App Check with the Play Integrity provider before any
     * database use, then gets the database and auth singletons. Without a signed-in user it opens
     * Login and finishes this activity; the queries later dereference firebaseUser and depend on
     * this check.
     */
    private void verificarLogin() {

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck config = FirebaseAppCheck.getInstance();
        config.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Prepara o acesso no Firebase:
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRef = this.firebaseDatabase.getReference();
        firebaseAuth = FirebaseAuth.getInstance();

        //Verificar se já existe um login
        firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    /**
     * Sorts the given list in place by name, so every client needs a non-null name, then binds a
     * new ClienteAdapter to the client ListView. Tapping a row only shows that client's name in a
     * toast.
     */
    private void mostrarClientes(List clientList) {

        //Ordenar por nome
        Collections.sort(clientList, new Comparator<Clientes>() {
            @Override
            public int compare(Clientes cliente, Clientes cliente2) {
                return cliente.getNome().compareTo(cliente2.getNome());
            }
        });

        // The state must be read before setAdapter replaces the rows and applied again afterwards.
        saveClientesListState(listaClientes);

        ClienteAdapter adapter = new ClienteAdapter(ClientesRegiao.this, clientList);
        listaClientes.setAdapter(adapter);

        //Evento de clique
        listaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listview, View vue, int position, long arg3) {

                Clientes cliente = new Clientes();

                cliente = (Clientes) listview.getItemAtPosition(position);

                Toast.makeText(getApplicationContext(), "Cliente: " + cliente.getNome(), Toast.LENGTH_LONG).show();

            }
        });

        restoreClientesListState(listaClientes);

    }

    private void saveClientesListState (ListView listClient){
        this.clientesListState = listClient.onSaveInstanceState();
    }

    private void saveRegioesListState(ListView listRegioes){
        this.regioesListState = listRegioes.onSaveInstanceState();
    }

    /**
     * Splits the search on single spaces and requires each word to appear in text either exactly
     * as typed or fully upper-cased; the first missing word returns false. Example: text "CENTRO
     * NORTE" matches "centro" through "CENTRO", but "centro sul" fails on "sul". A search made
     * only of spaces splits into no words and returns false, while doubled spaces produce empty
     * words that any text contains.
     */
    final boolean matchesSearch(final String text, final String search)
    {
        boolean  allWordsContained = false;

        String[] searchStrings=search.split(" ");

        for(int i=0;i<searchStrings.length;i++)
        {
            if (text.contains(searchStrings[i]) ||  text.contains(searchStrings[i].toUpperCase())) {
                allWordsContained = true;
            } else
            {
                return false;
            }
        }
        return allWordsContained;
    }

    /**
     * Does nothing until a state has been saved, so the first binding keeps the default position.
     */
    private void restoreClientesListState(ListView listClient) {
        if (this.clientesListState != null) {
            listClient.onRestoreInstanceState(this.clientesListState);
        }
    }

    private void restoreRegioesListState(ListView listaRegioes){
        if(this.regioesListState!=null){
            listaRegioes.onRestoreInstanceState(this.regioesListState);
        }
    }

    /**
     * Loads, with a single-value query, the clients whose uid_reg equals the region's uid,
     * replaces the contents of clientes with them and redisplays the list. The worker thread only
     * registers the listener; Firebase delivers the callbacks on the main thread, so onDataChange
     * can update the ListView directly.
     */
    private void carregarClientesDaRegiao(final Regioes regiao) {

        final ProgressDialog dialogClientes = ProgressDialog.show(ClientesRegiao.this, "Aguarde...", "Baixando os clientes da região...", false, true);

        dialogClientes.setIcon(R.mipmap.ic_launcher);
        // This overrides the cancelable flag passed to ProgressDialog.show, so only the query
        // callbacks below close this dialog.
        dialogClientes.setCancelable(false);
        dialogClientes.show();

        final Handler handler = new Handler();

        final Runnable pesquisaClientes = new Runnable() {

            @Override
            public void run() {

                // Clients are stored under Clientes/<uid>; the equalTo filter on uid_reg keeps
                // only the children linked to this region.
                Query clientesQuery = databaseRef.getRoot().child("Clientes").child(firebaseUser.getUid()).orderByChild("uid_reg").equalTo(regiao.getUid());

                clientesQuery.addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError p1) {
                        // On failure, clientes and the screen keep their previous contents.
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar listar os clientes que fazem parte desta região:\n\n" + p1.getMessage(), "Ok!");
                        if(dialogClientes!=null){
                            dialogClientes.dismiss();
                        }
                    }
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // Clearing first means an empty snapshot leaves an empty list, not the
                        // previous region's clients.
                        clientes.clear();

                        for (DataSnapshot dt : snapshot.getChildren()) {

                            clientes.add(dt.getValue(Clientes.class));
                        }

                        mostrarClientes(clientes);

                        if(dialogClientes!=null){
                            dialogClientes.dismiss();
                        }

                    }
                });
            }

        };

        Thread threadCliente = new Thread(pesquisaClientes);
        threadCliente.start();

    }

    /**
     * Fetches every client of the user once and keeps only those whose uid_reg is null or empty,
     * so this filter runs on the device and not in the query.
     */
    private void carregarClientesSemRegiao(){

        final ProgressDialog dialogClientes = ProgressDialog.show(ClientesRegiao.this, "Aguarde...", "Baixando os clientes da região...", false, true);

        dialogClientes.setIcon(R.mipmap.ic_launcher);
        dialogClientes.setCancelable(false);
        dialogClientes.show();

        final Handler handler = new Handler();

        final Runnable pesquisaClientes = new Runnable() {

            @Override
            public void run() {

                Query clientesQuery = databaseRef.getRoot().child("Clientes").child(firebaseUser.getUid());

                clientesQuery.addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError p1) {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao pesquisar os clientes:\n\n" + p1.getMessage().toString(), "Ok!");
                        if(dialogClientes!=null){
                            dialogClientes.dismiss();
                        }
                    }
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        clientes.clear();


                        for (DataSnapshot dt : snapshot.getChildren()) {

                            // Any client whose uid_reg holds a non-empty value is skipped; each
                            // getValue call deserialises the child again.
                            if(dt.getValue(Clientes.class).getUid_reg() == null || dt.getValue(Clientes.class).getUid_reg().equals("")){

                                clientes.add(dt.getValue(Clientes.class));

                            }

                        }

                        mostrarClientes(clientes);

                        if(dialogClientes!=null){
                            dialogClientes.dismiss();
                        }

                    }

                });
            }

        };

        Thread threadCliente = new Thread(pesquisaClientes);
        threadCliente.start();

    }

    /**
     * Attaches a persistent listener to the user's Regiao node, so regioes is rebuilt now and
     * again on every later change while the listener stays attached. Each update reruns the region
     * search with the text currently in the dialog's search field, which refreshes the dialog's
     * list.
     */
    private void carregarRegioes(final Dialog dialogRegioes) {

        final ProgressDialog dialogCarregarRegioes = ProgressDialog.show(ClientesRegiao.this, "Aguarde...", "Baixando lista das Regiões...", false, true);

        dialogCarregarRegioes.setIcon(R.mipmap.ic_launcher);
        dialogCarregarRegioes.setCancelable(false);
        dialogCarregarRegioes.show();

        final Handler handler = new Handler();

        final Runnable pesquisarRegioes = new Runnable() {

            @Override
            public void run() {

                // Regions are stored under Regiao/<uid>; mostrarListaRegioes sorts them by name
                // later, whatever order the snapshot has.
                regioesListener = databaseRef.getRoot().child("Regiao").child(firebaseUser.getUid()).orderByKey();

                // The returned listener is kept so it can be removed when the user leaves the
                // activity.
                regioesEventListener = regioesListener.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError p1) {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter a lista das regiões:\n\n" + p1.getMessage(), "Ok, vou verificar!");
                        if(dialogCarregarRegioes!=null){
                            dialogCarregarRegioes.dismiss();
                        }
                    }
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // Rebuilt from scratch on each event, so deleted regions also leave the
                        // shared list.
                        regioes.clear();

                        for (DataSnapshot dt : snapshot.getChildren()) {

                            regioes.add(dt.getValue(Regioes.class));
                        }

                        //Caso não hajam Regiões...
                        if(regioes.size() <= 0){
                            mostrarAvisoSemRegioes("Sem regiões...", "Primeiro faça o cadastro de alguma região. Que tal já fazer o cadastro da sua região agora?");
                        }

                        // pesquisarRegioes opens its own progress dialog, which
                        // SearchResultUpdater dismisses.
                        EditText refCampo = (EditText) dialogRegioes.findViewById(R.id.cpPesReg_Pes);
                        pesquisarRegioes(refCampo.getText().toString(), dialogRegioes);

                        if (dialogCarregarRegioes != null) {
                            dialogCarregarRegioes.dismiss();
                        }

                    }
                });
            }

        };

        Thread threadRegiao = new Thread(pesquisarRegioes);
        threadRegiao.start();

    }

    /**
     * Shows a progress dialog that is not closed here; it passes through ReportLoader into
     * ClientesJsBridge and is dismissed when the loaded page calls Concluiu_Montagem. The Handler
     * is created on the calling main thread, so the worker started here only posts WebViewSetup
     * back to that thread, where the WebView can be used.
     */
    private void gerarListagemPdf(final List clientList, final Regioes regiao, final WebView webview) {

        final ProgressDialog montarDialog = ProgressDialog.show(ClientesRegiao.this, "Aguarde...", "Gerando a lista dos clientes", false, true);

        montarDialog.setIcon(R.mipmap.ic_launcher);
        montarDialog.setCancelable(false);
        montarDialog.show();

        final Handler handlerWebview = new Handler();

        ReportLoader loaderRunnable = new ReportLoader(ClientesRegiao.this, handlerWebview, webview, clientList, regiao, montarDialog);

        Thread threadCarregaWebView = new Thread(loaderRunnable);
        threadCarregaWebView.start();

    }

    /**
     * Filters the stored regioes on a worker thread through RegiaoSearcher; the handler, made on
     * the calling main thread, brings the matches back to mostrarListaRegioes. An empty regioes
     * gives an empty result.
     */
    private void pesquisarRegioes(String textPes, Dialog dialogRegioes) {

        final ProgressDialog progressDialog = ProgressDialog.show(ClientesRegiao.this, "Aguarde...", "Procurando suas regiões...", false, true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        RegiaoSearcher pesquisaRegiao = new RegiaoSearcher(ClientesRegiao.this, textPes, handler, dialogRegioes, progressDialog);

        Thread threadPesquisar = new Thread(pesquisaRegiao);
        threadPesquisar.start();

    }

    /**
     * Renders the WebView through PdfPrinter into <nomeRelatorio>.pdf in the app's external
     * RELATORIOS folder, on A4 at 600 by 600 dpi with no margins. An earlier file with the same
     * name is deleted first, so each save replaces the last one; for example, "Clientes_Regiao"
     * gives RELATORIOS/Clientes_Regiao.pdf. createPrintDocumentAdapter with a document name needs
     * API 21, which the caller checks.
     */
    private void salvarPdf(WebView webview, String nomeRelatorio) {

        //Pronto para API 21 ou superior

        String nomeApp = getString(R.string.app_name);
        String pdfDocument = nomeApp + " Document";

        //Configurações do arquivo pdf...
        PrintAttributes printAttr = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).
         setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).
         setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // This is the target folder; PdfPrinter receives the folder and the file name separately.
        File file = new File(this.getExternalFilesDir("RELATORIOS").getAbsolutePath());

        //Deletar o arquivo, caso exista...
        File arquivo = new File(this.getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomeRelatorio + ".pdf");

        if (arquivo.exists()) {
            arquivo.delete();
        }

        PdfPrinter printer = new PdfPrinter(printAttr, this);

        printer.print(webview.createPrintDocumentAdapter(pdfDocument), file, (nomeRelatorio + ".pdf"));

    }

    /**
     * Message dialog with a custom title, text and button label; because it is not cancelable, its
     * button is the only way to close it.
     */
    private void mostrarAviso(String tituloMsg, String msg, String textoBtn) {

        final Dialog dialogAviso = new Dialog(this);
        dialogAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAviso.setContentView(R.layout.custom_msg_aviso);
        dialogAviso.setCancelable(false);

        LinearLayout btnOk = (LinearLayout) dialogAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView textPrBtn = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitulo.setText(tituloMsg);

        textMsg.setText(msg);

        textPrBtn.setText(textoBtn);


        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {

                dialogAviso.dismiss();
            }
        });

        dialogAviso.show();

    }

    /**
     * Cancelable prompt with two actions: close it, or close it and open CadastrarRegiao to
     * register a region.
     */
    private void mostrarAvisoSemRegioes(String tituloMsg, String msg){

        final Dialog dialogMostrarAviso = new Dialog(ClientesRegiao.this);
        dialogMostrarAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMostrarAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMostrarAviso.setContentView(R.layout.custom_msg_proibido);
        dialogMostrarAviso.setCancelable(true);

        TextView textTitulo = (TextView) dialogMostrarAviso.findViewById(R.id.customMsgProib_Titulo);
        TextView textMsg = (TextView) dialogMostrarAviso.findViewById(R.id.customMsgProib_Msg);

        TextView txtBtnFechar = (TextView) dialogMostrarAviso.findViewById(R.id.customMsgProib_Fechar);
        TextView txtBtnIrPara = (TextView) dialogMostrarAviso.findViewById(R.id.customMsgProib_IrPara);

        textTitulo.setText(tituloMsg);

        textMsg.setText(msg);

        txtBtnFechar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {

                dialogMostrarAviso.dismiss();
            }
        });

        txtBtnIrPara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {

                dialogMostrarAviso.dismiss();

                Intent intentCadRegioes = new Intent(getApplicationContext(), CadastrarRegiao.class);
                startActivity(intentCadRegioes);

            }
        });

        dialogMostrarAviso.show();

    }

    /**
     * Shows the reused region dialog and fills it: the first opening downloads the regions through
     * carregarRegioes, and later openings only filter the stored list again with the current
     * search text. Each opening sets the search icon's listener again, replacing the earlier one.
     */
    private void abrirPesquisaRegiao(Dialog dialogRegioes){

        dialogRegioes.show();

        final EditText refCampoPes = (EditText) dialogRegioes.findViewById(R.id.cpPesReg_Pes);
        ImageView refImgPesquisar = (ImageView) dialogRegioes.findViewById(R.id.imgPesReg_Pes);

        if (regioesListener != null) {
            Log.i("AVISOS", "Apenas pesquisar...");
            pesquisarRegioes(refCampoPes.getText().toString(), dialogRegioes);
        } else {
            Log.i("AVISOS", "Baixar as regiões...");
            carregarRegioes(dialogRegioes);
        }

        refImgPesquisar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {

                pesquisarRegioes(refCampoPes.getText().toString(), dialogRegioes);

            }

        });

    }

    /**
     * Opens a full-screen dialog whose WebView shows the report, with one button to print it and
     * one to save it as PDF. File access, zoom and the wide viewport are set before
     * gerarListagemPdf loads the page.
     */
    private void mostrarRelatorio(List listaClientes, Regioes regiao){
        final Dialog dialogRelatorio = new Dialog(ClientesRegiao.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogRelatorio.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRelatorio.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogRelatorio.setContentView(R.layout.custom_html_print);
        dialogRelatorio.setCancelable(true);
        dialogRelatorio.show();

        final WebView webview = (WebView) dialogRelatorio.findViewById(R.id.custWebView_Print);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        LinearLayout layoutSalvarPdf = (LinearLayout) dialogRelatorio.findViewById(R.id.layWebView_Compart);

        LinearLayout layoutImprimir = (LinearLayout) dialogRelatorio.findViewById(R.id.layWebView_Print);

        layoutImprimir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                imprimirWebView(webview);
            }
        });

        layoutSalvarPdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {

                // Saving as PDF is offered from API 21 (Lollipop) up; older versions get a notice
                // instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    salvarPdf(webview, "Clientes_Regiao");
                }else{
                    mostrarAviso("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        gerarListagemPdf(listaClientes, regiao, webview);

    }

    /**
     * Sorts the given regions in place by name, so names must be non-null, and binds them to the
     * dialog's list while keeping its scroll position. Tapping a region makes it the selection,
     * unticks the no-region checkbox, closes the dialog and loads that region's clients. The
     * counter shows the size of the filtered list, not the total number of regions.
     */
    public void mostrarListaRegioes(List listaRegioes, Dialog dialogRegioes){

        //Ordenar por nome
        Collections.sort(listaRegioes, new Comparator<Regioes>() {
            @Override
            public int compare(Regioes reg1, Regioes reg2) {
                return reg1.getNome().compareTo(reg2.getNome());
            }
        });

        final Dialog refDialog = dialogRegioes;
        ListView listaRegioesDialog = (ListView) refDialog.findViewById(R.id.listPesReg_Lista);

        saveRegioesListState(listaRegioesDialog);

        RegiaoAdapter adapter = new RegiaoAdapter(ClientesRegiao.this, listaRegioes);

        listaRegioesDialog.setAdapter(adapter);

        //Evento de clique
        listaRegioesDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listview, View vue, int position, long arg3) {

                Regioes regiao = new Regioes();

                regiao = (Regioes) listview.getItemAtPosition(position);

                // Stored so the PDF button and the report know which region the listed clients
                // belong to.
                regiaoSelecionada = regiao;

                textRegiao.setText(regiaoSelecionada.getNome());
                checkSemRegiao.setChecked(false);

                refDialog.dismiss();

                carregarClientesDaRegiao(regiao);

            }
        });

        restoreRegioesListState(listaRegioesDialog);

        TextView numeroRegioes = (TextView) refDialog.findViewById(R.id.cpPesReg_QTD);
        numeroRegioes.setText(String.valueOf(listaRegioes.size()));

    }

    /**
     * Detaches the region listener so regioes stops being refilled after the user leaves;
     * onDestroy does the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(regioesListener != null){
            regioesListener.removeEventListener(regioesEventListener);
            Log.i("AVISOS", "Destruiu o listener Regiões");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(regioesListener!=null){
            regioesListener.removeEventListener(regioesEventListener);
            Log.i("AVISOS", "Destruiu o listener Regiões");
        }

    }

    /**
     * Builds the region dialog once and reuses it for every search, so its search text and list
     * persist between openings. The login check runs before the click handlers are attached, and
     * the search, report and checkbox handlers all read or replace the shared regiaoSelecionada
     * and clientes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_regiao);

        final Dialog dialogRegioes = new Dialog(ClientesRegiao.this);
        dialogRegioes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRegioes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogRegioes.setContentView(R.layout.activity_listar_regioes);
        dialogRegioes.setCancelable(true);

        textRegiao = (TextView) findViewById(R.id.cpCliReg_Regiao);
        layoutPesquisa = (LinearLayout) findViewById(R.id.layCliReg_Pes);
        layoutPdf = (LinearLayout) findViewById(R.id.layCliReg_PDF);
        listaClientes = (ListView) findViewById(R.id.listCliReg_Lista);
        checkSemRegiao = (CheckBox) findViewById(R.id.chCliReg_SemRegiao);

        verificarLogin();

        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                abrirPesquisaRegiao(dialogRegioes);

            }
        });

        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // A selection counts as made once regiaoSelecionada has a name, which happens when
                // a region is picked or the checkbox is ticked.
                if(regiaoSelecionada.getNome() != null){

                    // An empty clientes blocks the report, so no page is built without rows.
                    if(clientes.size() > 0){
                        mostrarRelatorio(clientes, regiaoSelecionada);
                    }else{
                        mostrarAviso("Sem clientes...", "Não é possível gerar a listagem, pois não há clientes cadastrados na regiao: " + regiaoSelecionada.getNome(), "Ok!");
                    }

                }else{
                    mostrarAviso("Selecione a região!", "Primeiro selecione uma região para depois garar o relatório.", "Ok!");
                }
            }
        });

        checkSemRegiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {

                // Ticking replaces the selection with a placeholder named SEM REGIÃO and loads the
                // clients without a region; unticking resets the selection and shows an empty list
                // until a region is picked.
                if(checkSemRegiao.isChecked() == true){

                        regiaoSelecionada = new Regioes();

                        regiaoSelecionada.setNome("SEM REGIÃO");

                        clientes.clear();

                        textRegiao.setText("SEM REGIÃO");

                        carregarClientesSemRegiao();

                }

                // The two checks exclude each other, so exactly one branch runs per click.
                if(checkSemRegiao.isChecked() == false){

                        regiaoSelecionada = new Regioes();

                        textRegiao.setText("SELECIONE UMA REGIÃO");

                        clientes.clear();

                        mostrarClientes(clientes);

                }

            }
        });

    }


    class ClientesJsBridge{

        List clientesLista;
        Regioes regiao;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        //Construtor
        public ClientesJsBridge(List lista, Regioes regiao, WebView webView, Handler handler, ProgressDialog progressDialog){

            this.clientesLista = lista;
            this.regiao = regiao;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;

        }

        //Métodos
        @JavascriptInterface
        public void Concluiu_Montagem(){
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public int Tamanho_Lista(){
            // Valid indexes for the getters below run from 0 to this size minus one; any other
            // index throws IndexOutOfBoundsException.
            return this.clientesLista.size();
        }

        @JavascriptInterface
        public String getCliente(int index){
            return ((Clientes) this.clientesLista.get(index)).getNome();
        }

        @JavascriptInterface
        public String getCelular(int index){
            return ((Clientes) this.clientesLista.get(index)).getCelular();
        }

        @JavascriptInterface
        public String getFixo(int index){
            return ((Clientes) this.clientesLista.get(index)).getTelefone();
        }

        @JavascriptInterface
        public String getEmail(int index){
            return ((Clientes) this.clientesLista.get(index)).getEmail();
        }

        @JavascriptInterface
        public String getRegiao(){
            // The checkbox is read live when the page calls this method, so a ticked box returns
            // the fixed SEM REGIÃO description instead of the stored region's name.
            if(checkSemRegiao.isChecked() == true){
                return "SEM REGIÃO - Todos os clientes que não possuem nenhum vínculo com  alguma região de atuação.";
            }
                return this.regiao.getNome();
        }

        @JavascriptInterface
        public String getBairro(){
            // With no region there are no getBai, getCid or getObs values, so these methods return
            // empty strings.
            if(checkSemRegiao.isChecked() == true){
                return "";
            }
                return this.regiao.getBai();
        }

        @JavascriptInterface
        public String getCidade(){
            if(checkSemRegiao.isChecked() == true){
                return "";
            }
                return this.regiao.getCid();
        }

        @JavascriptInterface
        public String getObs(){
            if(checkSemRegiao.isChecked() == true){
                return "";
            }
                return this.regiao.getObs();
        }

    }

}
