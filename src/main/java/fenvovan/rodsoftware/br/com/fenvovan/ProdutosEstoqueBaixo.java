/*
 * Shows the signed-in user's products that need restocking, read from the Firebase Realtime
 * Database node Produtos/<uid>. Each data change reloads the full list and filters it by the
 * selected radio button: below minimum stock, or negative stock. It then filters by the search
 * text on a worker thread and posts the result back to the main thread, where it is sorted by name
 * and shown with its item count and total restock cost. The report dialog loads an HTML asset into
 * a WebView and gives its script a bridge named "Android" over a copy of the displayed list. From
 * that WebView the report can be printed or saved as a PDF.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.LowStockAdapter;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import pdf.PdfPrinter;

import rodsoftware.br.com.fenvovan.R;

public class ProdutosEstoqueBaixo extends AppCompatActivity {

    TextView textQtdItens;
    TextView textCustoTotal;
    EditText campoPesquisa;
    LinearLayout layoutPdf;
    RadioButton radioTodos;
    RadioButton radioNegativo;
    ListView listaProdutos;
    LinearLayout layoutPesquisaLista;

    /*
        FIREBASE
    */
    private FirebaseAuth auth;
    private FirebaseUser usuario;
    FirebaseDatabase database;
    DatabaseReference rootRef;
    Query produtosRef;
    ValueEventListener produtosListener;

    /**
     * Every product read from the database for the current user, unfiltered; onDataChange clears
     * and refills it on each update.
     */
    List produtos = new ArrayList<Produtos>();
    /**
     * Holds the sorted list on screen. exibirProdutos replaces this reference, and the report
     * bridge reads a copy of the list that was assigned when the report was opened.
     */
    List produtosExibidos = new ArrayList<Produtos>();

    /**
     * Scroll position of the ListView, captured before a new adapter is set and reapplied after,
     * so refreshing the list does not jump back to the top.
     */
    Parcelable estadoLista;

    /**
     * Created on a new thread by gerarRelatorioHtml, but its only work is to post
     * ReportPageLoadTask through the handler, so the WebView is touched only on the thread that
     * created the handler.
     */
    class ReportLoader implements Runnable {
        final ProdutosEstoqueBaixo activity;
        final Handler handler;
        final WebView webView;
        final ProgressDialog progressDialog;

        ReportLoader(ProdutosEstoqueBaixo baixo, Handler handlerRef, WebView view, ProgressDialog dialog) {
            this.activity = baixo;
            this.handler = handlerRef;
            this.webView = view;
            this.progressDialog = dialog;
        }

        public void run() {
            this.handler.post(new ReportPageLoadTask(this));
        }
    }

    /**
     * Registers the bridge before loadUrl so the interface is present when the asset page runs its
     * script. The bridge gets a new ArrayList copied from produtosExibidos at this moment.
     */
    class ReportPageLoadTask implements Runnable {
        final ReportLoader loader;

        ReportPageLoadTask(ReportLoader reportLoader) {
            this.loader = reportLoader;
        }

        public void run() {
            ReportLoader reportLoader = this.loader;
            WebView view = reportLoader.webView;
            ProdutosEstoqueBaixo activity = reportLoader.activity;
            view.addJavascriptInterface(activity.new ReportBridge(new ArrayList<Produtos>(activity.produtosExibidos),
                    view, reportLoader.handler, reportLoader.progressDialog), "Android");
            this.loader.webView.getSettings().setJavaScriptEnabled(true);
            this.loader.webView.loadUrl("file:///android_asset/Produtos_Repor.html");
            this.loader.webView.getSettings().setLoadWithOverviewMode(true);
            this.loader.webView.getSettings().setUseWideViewPort(true);
        }
    }

    /**
     * Methods called by the report page's JavaScript. WebView runs these calls on its own thread,
     * not the UI thread, which is why Concluiu_Montagem posts its work to the handler.
     */
    class ReportBridge {
        /**
         * Running sum fed only by getCustoRepor. It counts only the rows the page has already
         * asked for, and asking for the same index twice adds its cost twice.
         */
        Double totalRepor = 0.0;
        List produtos;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        public ReportBridge(List lista, WebView webViewRef, Handler handlerRef, ProgressDialog progress) {
            this.produtos = lista;
            this.webView = webViewRef;
            this.handler = handlerRef;
            this.progressDialog = progress;
        }

        @JavascriptInterface
        public void Concluiu_Montagem() {
            // The progress dialog was made non-cancelable in gerarRelatorioHtml, so this call from
            // the page is what closes it.
            this.handler.post(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public String getCodigo(int index) {
            return ((Produtos) this.produtos.get(index)).getCod_barra();
        }

        @JavascriptInterface
        public int getContListaProd() {
            return this.produtos.size();
        }

        /**
         * Restock cost is (minimum - current) * unit cost. For example, minimum 10, current 4 and
         * cost 2.5 give 6 * 2.5 = 15.0, formatted as currency. The result is also added to
         * totalRepor.
         */
        @JavascriptInterface
        public String getCustoRepor(int index) {
            Double estoqueAtual = ((Produtos) this.produtos.get(index)).getEstoque_atual();
            Double estoqueMinimo = ((Produtos) this.produtos.get(index)).getEstoque_minimo();
            Double valorCusto = ((Produtos) this.produtos.get(index)).getValor_custo();

            Double qtdRepor = estoqueMinimo - estoqueAtual;
            Double custoRepor = qtdRepor * valorCusto;

            this.totalRepor = this.totalRepor + custoRepor;

            return ProdutosEstoqueBaixo.this.formatarMoeda(custoRepor);
        }

        @JavascriptInterface
        public String getCustoTotalRepor() {
            return ProdutosEstoqueBaixo.this.formatarMoeda(this.totalRepor);
        }


        /**
         * Whole numbers drop their decimal part: 5.0 gives "5" and -3.0 gives "-3", because -3.0 %
         * 1 is zero. Fractional values such as 2.5 are returned as is.
         */
        @JavascriptInterface
        public String getEstoqueAtual(int index) {
            if (ProdutosEstoqueBaixo.this.isValorInteiro(((Produtos) this.produtos.get(index)).getEstoque_atual())) {
                return String.valueOf(ProdutosEstoqueBaixo.this.toInt(((Produtos) this.produtos.get(index)).getEstoque_atual()));
            } else {
                return String.valueOf(((Produtos) this.produtos.get(index)).getEstoque_atual());
            }
        }

        @JavascriptInterface
        public String getEstoqueMinimo(int index) {
            if (ProdutosEstoqueBaixo.this.isValorInteiro(((Produtos) this.produtos.get(index)).getEstoque_minimo())) {
                return String.valueOf(ProdutosEstoqueBaixo.this.toInt(((Produtos) this.produtos.get(index)).getEstoque_minimo()));
            } else {
                return String.valueOf(((Produtos) this.produtos.get(index)).getEstoque_minimo());
            }
        }

        @JavascriptInterface
        public String getProduto(int index) {
            return ((Produtos) this.produtos.get(index)).getProduto();
        }

        /**
         * Quantity to buy is minimum minus current. Minimum 10 with current -2 gives 12.0,
         * returned as "12".
         */
        @JavascriptInterface
        public String getQTDRepor(int index) {
            Double estoqueAtual = ((Produtos) this.produtos.get(index)).getEstoque_atual();
            Double estoqueMinimo = ((Produtos) this.produtos.get(index)).getEstoque_minimo();
            Double qtdRepor = estoqueMinimo - estoqueAtual;
            if (ProdutosEstoqueBaixo.this.isValorInteiro(qtdRepor)) {
                return String.valueOf(ProdutosEstoqueBaixo.this.toInt(qtdRepor));
            } else {
                return String.valueOf(qtdRepor);
            }
        }

        /**
         * Reads the radio buttons at call time, so the header follows the selection made when the
         * page asks for it. It returns an empty string if neither button is checked.
         */
        @JavascriptInterface
        public String getTipoPesquisa() {
            if (ProdutosEstoqueBaixo.this.radioTodos.isChecked()) {
                return "Todos os produtos com estoque inferior ao mínimo.";
            } else if (ProdutosEstoqueBaixo.this.radioNegativo.isChecked()) {
                return "Todos os produtos com o estoque negativo.";
            }
            return "";
        }

        @JavascriptInterface
        public String getUnidade(int index) {
            return ((Produtos) this.produtos.get(index)).getUnidade();
        }
    }

    /**
     * Runs on a worker thread. It collects the products from source whose name plus barcode
     * contain every search term, keeping their order. An empty term keeps all of them. It then
     * hands resultado to the handler's thread.
     */
    class ProdutoSearchFilter implements Runnable {
        final ProdutosEstoqueBaixo activity;
        final Handler handler;
        List resultado;
        final String termo;
        final List source;

        ProdutoSearchFilter(ProdutosEstoqueBaixo baixo, List lista, String texto, Handler handlerRef) {
            this.activity = baixo;
            this.source = lista;
            this.termo = texto;
            this.handler = handlerRef;
            this.resultado = new ArrayList();
        }

        public void run() {
            for (int index = 0; index < this.source.size(); index++) {
                // The name and barcode are joined with a space, so a term can match either field.
                // For example, "arroz 789" matches name "ARROZ" with barcode "7891".
                if (this.termo.equals("") || ProdutosEstoqueBaixo.this.contemTermos(((Produtos) this.source.get(index)).getProduto() + " " + ((Produtos) this.source.get(index)).getCod_barra(), this.termo)) {
                    this.resultado.add((Produtos) this.source.get(index));
                }
            }
            this.handler.post(new SearchResultDisplayTask(this));
        }
    }

    class SearchResultDisplayTask implements Runnable {
        final ProdutoSearchFilter filter;

        SearchResultDisplayTask(ProdutoSearchFilter produtoSearchFilter) {
            this.filter = produtoSearchFilter;
        }

        public void run() {
            ProdutoSearchFilter search = this.filter;
            // Runs on the handler's thread, so exibirProdutos can update views.
            search.activity.exibirProdutos(search.resultado);
        }
    }

    private void filtrarLista(String texto, List lista) {
        // The Handler is bound to the calling thread's looper. Callers are onDataChange and click
        // listeners, both on the main thread, so results come back to the UI thread.
        Handler handler = new Handler();
        new Thread(new ProdutoSearchFilter(this, lista, texto, handler)).start();
    }

    // Verdadeiro somente se todos os termos do filtro estiverem no texto
    final boolean contemTermos(String texto, String filtro) {
        // Each word of the filter must appear in texto, either as typed or in upper case. Case is
        // not otherwise folded, so a lower-case term will not match mixed-case text such as
        // "Arroz". A filter made only of spaces splits into no terms, so this returns false and
        // nothing matches.
        String[] termos = filtro.split(" ");
        String campo = texto;
        boolean retorno = false;

        for (String str : termos) {
            if (!campo.contains(str) && !campo.contains(str.toUpperCase())) {
                return false;
            }
            retorno = true;
        }
        return retorno;
    }

    private void verificarLogin() {
        // Firebase and App Check with the Play Integrity provider are set up before the database
        // and auth instances are obtained.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        /*
            FIREBASE
        */
        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        usuario = auth.getCurrentUser();

        // Without a signed-in user, the screen opens Login and closes itself, and no database
        // listener is attached. produtosRef then stays null, which onDestroy checks for.
        if (usuario == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            carregarProdutos();
        }
    }

    /**
     * The listener is attached from a worker thread, but Firebase delivers onDataChange and
     * onCancelled on the main thread, so they can update views directly.
     */
    private void carregarProdutos() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando a lista dos produtos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                /*
                    FIREBASE - Produtos
                */
                produtosRef = rootRef.child("Produtos").child(usuario.getUid());
                // A persistent listener: onDataChange fires once with the current data and again
                // on every later change, each time re-running the filters. The same reference is
                // kept so onDestroy can detach it.
                produtosListener = produtosRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar baixar a lista de produtos:\n" + databaseError.getMessage().toLowerCase(), "Ok");
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Clearing first makes each snapshot replace the list instead of appending
                        // duplicates.
                        produtos.clear();
                        for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                            produtos.add(postSnapShot.getValue(Produtos.class));
                        }
                        filtrarProdutos();
                        // The dialog is shown only until the first result. Later updates dismiss a
                        // dialog that is already closed.
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Truncates toward zero.
     */
    private int toInt(Double valorDouble) {
        return valorDouble.intValue();
    }

    /**
     * True when the value has no fractional part. For example, 4.0 % 1 is 0, while 4.5 % 1 is 0.5.
     */
    private boolean isValorInteiro(Double valorDouble) {
        return valorDouble % 1 == 0;
    }

    /**
     * The PDF goes under the app-specific external files directory "RELATORIOS" with the given
     * name plus ".pdf".
     */
    private void salvarPdf(WebView webView, String nome) {
        //Nome do trabalho de impressão
        String jobName = getString(R.string.app_name) + " Document";

        //Atributos de impressão do pdf
        PrintAttributes attrib = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        //Definindo o diretório onde o pdf será salvo.
        File dir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        File arquivo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nome + ".pdf");
        // Any earlier report with the same name is deleted before writing.
        if (arquivo.exists()) {
            arquivo.delete();
        }

        //Criando o objeto PdfPrinter para fazer a impressão
        new PdfPrinter(attrib, this)
                .print(webView.createPrintDocumentAdapter(jobName), dir, nome + ".pdf");

    }

    /**
     * Reusable notice dialog with a custom layout. It is non-cancelable, so only a tap on the OK
     * area closes it.
     */
    private void mostrarAviso(String titulo, String msg, String msgBotao) {

        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.setContentView(R.layout.custom_msg_aviso);
        alertDialog.setCancelable(false);

        LinearLayout linearLayoutOk = (LinearLayout) alertDialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) alertDialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) alertDialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgButton = (TextView) alertDialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButton.setText(msgBotao);

        linearLayoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * Opens a full-screen dialog holding the report WebView with Print and Share actions, then
     * starts building the report. The WebView must exist before gerarRelatorioHtml, since the
     * bridge is attached to it.
     */
    private void mostrarDialogImpressao() {
        //Chamando dialog para exibição dos relatórios
        final Dialog dialogRelatorio = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialogRelatorio.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRelatorio.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogRelatorio.setContentView(R.layout.custom_html_print);
        dialogRelatorio.setCancelable(true);

        dialogRelatorio.show();


        final WebView webView = (WebView) dialogRelatorio.findViewById(R.id.custWebView_Print);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout linearLayoutPrint = (LinearLayout) dialogRelatorio.findViewById(R.id.layWebView_Print);
        LinearLayout linearLayoutCompart = (LinearLayout) dialogRelatorio.findViewById(R.id.layWebView_Compart);

        linearLayoutPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imprimirWebView(webView);
            }
        });

        linearLayoutCompart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving as PDF is offered only on API 21 and above; older devices get a notice
                // instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    salvarPdf(webView, "Histórico de Baixas");
                } else {
                    mostrarAviso("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        gerarRelatorioHtml(webView);
    }

    /**
     * The progress dialog stays up until the page calls Concluiu_Montagem through the bridge.
     */
    private void gerarRelatorioHtml(final WebView webView) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Gerando a lista dos produtos a repor...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);

        progressDialog.show();

        final Handler handler = new Handler();
        new Thread(new ReportLoader(this, handler, webView, progressDialog)).start();
    }

    /**
     * Hands the current WebView content to the system print service with A4 paper; the user picks
     * the printer or destination there.
     */
    private void imprimirWebView(WebView webView) {

        //Getting the print manager and creating the print job.
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter, builder.build());

    }

    /**
     * First stage of filtering: selects products by stock rule from the full list, then passes
     * them to the text search. If neither radio button is checked, the list is empty and nothing
     * is shown.
     */
    private void filtrarProdutos() {
        List<Produtos> listaFiltrada = new ArrayList<Produtos>();
        if (radioTodos.isChecked()) {
            for (int cont = 0; cont < produtos.size(); cont++) {
                // Strictly below the minimum; a product exactly at its minimum is not listed.
                if (((Produtos) produtos.get(cont)).getEstoque_atual() < ((Produtos) produtos
                        .get(cont)).getEstoque_minimo()) {
                    listaFiltrada.add((Produtos) produtos.get(cont));
                }
            }
        }
        if (radioNegativo.isChecked()) {
            for (int cont = 0; cont < produtos.size(); cont++) {
                // Negative stock is checked alone, whatever the minimum is.
                if (((Produtos) produtos.get(cont)).getEstoque_atual() < 0) {
                    listaFiltrada.add((Produtos) produtos.get(cont));
                }
            }
        }

        // The current search text is read each time, so every database update keeps the user's
        // search applied.
        filtrarLista(campoPesquisa.getText().toString(), listaFiltrada);
    }

    /**
     * Replaces the displayed list. The report bridge holds its own copy, so clearing the old list
     * here does not affect a report that is already open.
     */
    public void exibirProdutos(List<Produtos> lista) {
        produtosExibidos.clear();
        produtosExibidos = lista;
        // The report button is shown only when there is at least one product to report.
        if (lista.size() > 0) {
            layoutPdf.setVisibility(View.VISIBLE);
        } else {
            layoutPdf.setVisibility(View.GONE);
        }
        // Sorts the given list in place by product name, using String.compareTo, so upper-case
        // names sort before lower-case ones.
        Collections.sort(lista, new Comparator<Produtos>() {

            public int compare(Produtos obj1, Produtos obj2) {
                return obj1.getProduto().compareTo(obj2.getProduto());
            }
        });

        textQtdItens.setText(String.valueOf(lista.size()));

        // Same formula as the report: the sum of (minimum - current) * cost. For example, items
        // needing 6 at 2.5 and 3 at 10.0 give 15.0 + 30.0 = 45.0.
        Double totalRepor = 0.0;
        for (int cont = 0; cont < lista.size(); cont++) {
            Double qtdRepor = ((Produtos) lista.get(cont)).getEstoque_minimo() - ((Produtos) lista.get(cont)).getEstoque_atual();
            Double valorCusto = ((Produtos) lista.get(cont)).getValor_custo();

            totalRepor += valorCusto * qtdRepor;
        }
        textCustoTotal.setText(formatarMoeda(totalRepor));

        // State is saved from the old adapter before the new one is set, then restored, keeping
        // the scroll position across refreshes.
        salvarEstadoLista(listaProdutos);
        LowStockAdapter adapter = new LowStockAdapter(this, lista);
        listaProdutos.setAdapter(adapter);

        listaProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Produtos produto = (Produtos) new Produtos();
                produto = (Produtos) parent.getItemAtPosition(position);

            }
        });
        restaurarEstadoLista(listaProdutos);
    }

    private void salvarEstadoLista(ListView lista) {
        estadoLista = lista.onSaveInstanceState();
    }

    private void restaurarEstadoLista(ListView lista) {
        if (estadoLista != null) lista.onRestoreInstanceState(estadoLista);
    }

    /**
     * Uses the device's default locale for the currency symbol and separators.
     */
    public String formatarMoeda(Double valor) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        return formatter.format((double) valor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_produtos_estoque_baixo);

        getWindow().setSoftInputMode(3);

        textQtdItens = (TextView) findViewById(R.id.campoProdRepor_QtdItens);
        textCustoTotal = (TextView) findViewById(R.id.campoProdRepor_Custo);
        campoPesquisa = (EditText) findViewById(R.id.campoProdRepor_PesqDentro);
        layoutPdf = (LinearLayout) findViewById(R.id.layoutProdRepor_PDF);
        // Hidden until exibirProdutos finds at least one product.
        layoutPdf.setVisibility(View.GONE);

        layoutPesquisaLista = (LinearLayout) findViewById(R.id.layoutProdRepor_PesqDentroList);
        radioTodos = (RadioButton) findViewById(R.id.radProdRepor_Todos);
        radioNegativo = (RadioButton) findViewById(R.id.radProdRepor_Negativo);
        listaProdutos = (ListView) findViewById(R.id.listProdRepor_Lista);

        // Called after every view is bound, because the data callbacks it leads to use the radio
        // buttons, search field and list.
        verificarLogin();

        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialogImpressao();
            }
        });

        // Tapping the search area re-runs both filter stages with the current text.
        layoutPesquisaLista.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                filtrarProdutos();
            }
        });

        radioTodos.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                filtrarProdutos();
            }
        });

        radioNegativo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                filtrarProdutos();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops database updates from reaching a destroyed activity. The
        // reference is null when the user was not signed in.
        if (produtosRef != null) {
            produtosRef.removeEventListener(produtosListener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }
}
