/*
 * Builds a stock-check report for the signed-in user. After confirming a Firebase login, it reads
 * that user's products once, sorts them by name and hands the list to a WebView page, which reads
 * the rows through a JavaScript bridge. The read listener is attached from a worker thread.
 * generateReport then hands off through ReportPostTask and ReportPageLoader, which use a Handler
 * so the WebView is set up on the main thread. The productList field is passed by reference into
 * the bridge, so the page sees whatever that list holds when it calls back. Two buttons either
 * save the rendered page as an A4 PDF or send it to the system print service.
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
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import pdf.PdfPrinter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class GerarPDF_Conferir_Estoque extends AppCompatActivity {

    /**
     * Clickable layouts that act as the save-PDF and print buttons.
     */
    LinearLayout pdfLayout, printLayout;

    /**
     * Set by checkLogin; loadProducts later reads databaseReference and user, so checkLogin must
     * run before any product load.
     */
    private FirebaseAuth auth;
    private FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference databaseReference;

    /**
     * Filled by loadProducts and passed, uncopied, to the report bridge; it is cleared before each
     * refill so repeated loads do not duplicate rows.
     */
    List<Produtos> productList = new ArrayList<>();
    /**
     * Shows the generated report and is also the source rendered by both printing and PDF saving.
     */
    WebView webView;


    // ====================================================================================================
    /* Método para imprimir usando a impressora */
    private void printWebView(WebView webView){
        // Hands the WebView's current rendering to the system print service, which opens its own
        // dialog; the job is titled "Documento Impressão" and defaults to A4 paper.
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView
                .createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        printManager.print("Documento Impressão", printAdapter,
                builder.build());
    }


    // ====================================================================================================
    /* Método para verificar o Login */
    private void checkLogin() {

        // Firebase and App Check with the Play Integrity provider are set up before the database
        // and auth instances are fetched, so every later read goes through the configured app.
        com.google.firebase.FirebaseApp.initializeApp(GerarPDF_Conferir_Estoque.this);

        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // With no signed-in user it shows a prompt, opens Login and finishes this screen, so
        // loadProducts never runs without a user whose uid it needs.
        if ( user == null ) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            loadProducts();
        }

    }


    // ====================================================================================================
    /* Método para baixar a lista dos produtos do servidor */
    private void loadProducts() {

        // Cria o dialog... só que esse método vai criar o ProgressDialog ...
        final ProgressDialog progressDialog = ProgressDialog.show(
                GerarPDF_Conferir_Estoque.this,
                "Aguarde...",
                "Baixando a lista dos produtos...",
                false,
                true
        );
        // Ajusta alguns parâmetros do ProgressDialog...
        progressDialog.setIcon(R.mipmap.ic_launcher); // coloca o ícone do app..
        // Overrides the cancelable argument passed to show, so Back cannot close the dialog while
        // the list is loading.
        progressDialog.setCancelable(false); // desativa o botão VOLTAR ...
        progressDialog.show(); //exibe o ProgressDialog

        Handler handler = new Handler(); // apenas instancia o Handler( )

        // agora cria uma tarefa para ser executada em paralelo ...
        java.lang.Runnable runnable = new java.lang.Runnable(){
            @Override
            public void run(){ // abre o método RUN como um Processo Paralelo

                /* COMANDOS QUE CONSOMEM TEMPO → LEITURA DO FIREBASE POR EXEMPLO ...
                 ==================================================================== */

                /* Carrega a lista de Produtos do Firebase ... */
                final DatabaseReference produtosRef =
                        databaseReference.getRoot().child("Produtos")
                                .child(user.getUid());
                // A single-value listener fires once with the whole node and then detaches, so
                // later changes on the server do not rebuild the report.
                produtosRef.addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {

                                // Limpa a lista para que dados já fiquem lá atualizados!
                                productList.clear();

                                // Each child of the user's node becomes one Produtos; an empty
                                // node gives an empty list and the report is still generated, just
                                // with no rows.
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    productList.add(data.getValue(Produtos.class));
                                }

                                // Sorts by name with String.compareTo, which is case-sensitive:
                                // "Zinco" comes before "arroz" because uppercase letters sort
                                // ahead of lowercase ones.
                                Collections.sort(productList, new Comparator<Produtos>() {
                                    @Override
                                    public int compare(Produtos o1, Produtos o2) {
                                        // Esse comando abaixo ordena em ordem alfabética ...
                                        return o1.getProduto().compareTo(o2.getProduto());
                                    }
                                });

                                // Após a lista ser baixada do Firebase, processa gerando o relatório ...
                                generateReport(productList, webView);

                                // fecha o  ProgressDialog...
                                if ( progressDialog != null ){
                                    // This dialog closes only after generateReport has already
                                    // shown its own dialog, so a progress dialog stays on screen
                                    // from download through page assembly.
                                    progressDialog.dismiss();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // On a failed read the error text goes into the custom alert, the
                                // dialog is closed and no report is generated.
                                showAlert( "Ops, um erro :(",
                                        "Ocorreu um erro ao tentar baixar a lista de seus produtos:\n\n"
                                                + databaseError.getMessage().toString(), "Ok!" );
                                    // fecha o  ProgressDialog...
                                    if (progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                            }
                        }
                );

            }
        };

        // esse comando abaixo, inicia o Runnable( ) ...
        Thread procParaleloRunnable = new Thread(runnable); // <<<< inicia o método RUN ...
        procParaleloRunnable.start();

    }



    // ====================================================================================================
    /* Método para gerar o relatório em HTML */
    private void generateReport(List<Produtos> products, WebView webView) {
        // Cria o dialog... só que esse método vai criar o ProgressDialog ...
        final ProgressDialog progressDialog = ProgressDialog.show(
                GerarPDF_Conferir_Estoque.this,
                "Aguarde...",
                "Gerando a lista dos produtos",
                false,
                true
        );
        // Ajusta alguns parâmetros do ProgressDialog...
        progressDialog.setIcon(R.mipmap.ic_launcher); // coloca o ícone do app..
        // Same pattern as the loading dialog: Back cannot dismiss it, so it stays until the page
        // signals that it is finished.
        progressDialog.setCancelable(false); // desativa o botão VOLTAR ...
        progressDialog.show(); //exibe o ProgressDialog

        // Created on the main thread, because generateReport runs from onDataChange, so this
        // Handler posts to the main looper; ReportPostTask relies on that to touch the WebView on
        // the UI thread.
        Handler handler = new Handler(); // apenas instancia o Handler( )

        // The dialog goes into the JavaScript bridge, which dismisses it only when the page calls
        // Concluiu_Montagem; since it is not cancelable, it stays up until that call arrives.
        Runnable m = new ReportPostTask(this, handler, webView, products, progressDialog);

        Thread mThread = new Thread(m);

        mThread.start();
    }


    // ====================================================================================================
    /* Método para salvar o PDF no Aparelho */
    private void savePdf(WebView webview,String title)  {
        // Document name for createPrintDocumentAdapter(String), the API 21 overload, which is why
        // the PDF button checks for Lollipop; for example, "<app_name> Document".
        String extra = getString(R.string.app_name)+" Document";
        // PDF output uses an A4 page, 600×600 dpi and no minimum margins.
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes
                        .Resolution("pdf", "pdf",600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build() ;

        // caminho onde o arquivo será gravado ...
        File folder = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        // Target path is <app external files>/RELATORIOS/<title>.pdf; the button passes
        // "Confere_Estoque", so any earlier Confere_Estoque.pdf is deleted first and each save
        // replaces the previous report.
        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath()+"/"+title+".pdf");

        if (file.exists()){
            boolean deleted = file.delete();
        }

        // nome do arquivo → é uma boa ideia colocar a mesma coisa do título ...
        PdfPrinter pdfPrinter = new PdfPrinter(printAttributes, this);
        // PdfPrinter receives the folder and file name separately; the name matches the deleted
        // file's name, so the new PDF takes its place.
        pdfPrinter.print(webview.createPrintDocumentAdapter(extra),folder,title+".pdf");
    }


    // ====================================================================================================
    /* Método para mostrar mensagens ao usuário */
    private void showAlert(String textoTitulo, String textoMsg, String textoBotao) {

        // The shared message dialog comes from custom_msg_aviso with no title bar and a
        // transparent window, so only the layout's own shape shows; because it is not cancelable,
        // tapping the OK area is the only way to close it.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);

        dialog.setCancelable(false);

        // define os componentes na tela ....
        LinearLayout layOK_Aviso = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        // Seta os dados de acordo com o método com a função ShowAlert()
        campoTitulo.setText(textoTitulo);
        campoMsg.setText(textoMsg);
        msgButton.setText(textoBotao);

        layOK_Aviso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    // ====================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_pdf__conferir__estoque);

        /* --------------------------------------------------------- */
        /* ESCONDE O TECLADO QUANDO ENTRA NA CLASSE ...*/
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        /* -------------------------------------------------------- */

        pdfLayout = (LinearLayout) findViewById(R.id.layPDFConfEst_PDF);
        printLayout = (LinearLayout) findViewById(R.id.layPDFConfEst_Print);
        webView = (WebView) findViewById(R.id.webPDFConfEst_Web);
        // Wide viewport with overview mode opens the report zoomed out to the screen width, and
        // built-in zoom lets the user enlarge the rows; onCreate then calls checkLogin, which
        // starts the download.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Verifica se já está logado... caso esteja, baixa a lista dos produtos ...
        checkLogin();

        // --------------------------------------------------------------------
        /* Gera o PDF quando usuário clica no botão Gerar PDF */
        pdfLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The PDF path needs API 21 for createPrintDocumentAdapter(String); older devices
                // get an explanatory alert instead of a file.
                if (android.os.Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP){
                    savePdf( webView, "Confere_Estoque");
                } else {
                    showAlert("Não disponível...",
                            "Sua versão do Android não suporta este tipo de operação. "
                                    + "É necessário ter o Android (LOLLIPOP) ou superior.", "Ok!" );
                }
            }
        });

        // --------------------------------------------------------------------
        /* Imprime o documento do HTML */
        printLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Prints whatever the WebView shows at click time; pressing before the report
                // finishes loading prints the page as it currently stands.
                printWebView(webView);
            }
        });

    }

    // ====================================================================================================
    /* Classe que traz as informações do Banco de dados e coloca para o Javascript trabalhar */
    class ProductJsBridge {
        /**
         * A raw List of Produtos read by index: every getter casts products.get(index), so the
         * page must pass indexes from 0 to getTamanho_Lista()-1, or get throws
         * IndexOutOfBoundsException.
         */
        List products;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        public ProductJsBridge(List products, WebView webView, Handler handler, ProgressDialog progressDialog) {
            this.products = products;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @JavascriptInterface
        public int getTamanho_Lista(){
            // Size is read live from the shared productList, so a reload that clears and refills
            // the list changes what the page sees.
            return products.size();
        }

        @JavascriptInterface
        public String getProduto(int index) {
            Produtos e = (Produtos) products.get(index);
            return e.getProduto();
        }

        @JavascriptInterface
        public String getCod_Bar(int index) {
            Produtos e = (Produtos) products.get(index);
            return e.getCod_barra();
        }

        @JavascriptInterface
        public String getTamanho(int index) {
            Produtos e = (Produtos) products.get(index);
            return e.getTam();
        }

        @JavascriptInterface
        public String getMarca(int index) {
            Produtos e = (Produtos) products.get(index);
            return e.getMarca();
        }

        @JavascriptInterface
        public String getUnidade(int index) {
            Produtos e = (Produtos) products.get(index);
            return e.getUnidade();
        }

        @JavascriptInterface
        public String getEstoqueAtual(int index) {
            Produtos e = (Produtos) products.get(index);
            // Stock values reach the page as text via toString, so the JavaScript receives strings
            // rather than numbers.
            return e.getEstoque_atual().toString();
        }

        @JavascriptInterface
        public String getEstoqueMinimo(int index) {
            Produtos e = (Produtos) products.get(index);
            return e.getEstoque_minimo().toString();
        }

        @JavascriptInterface
        public void Concluiu_Montagem() {
            // Called from JavaScript off the main thread, so dismissal is posted to the
            // main-thread Handler; this is the only place the report's progress dialog closes.
            handler.post(new Runnable() { @Override public void run() {
                // fecha o  ProgressDialog...
                progressDialog.dismiss();
            } });
        }

    }

}
