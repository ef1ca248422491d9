/*
 * Shows a product catalog for the signed-in Firebase user and can print it or save it as a PDF. On
 * start, verificarLogin sets the shared databaseRef and user fields, then loadEmpresa fills
 * empresa. A search click runs ProdutosLoader, whose ProdutosLoadCallback filters the products and
 * calls buildProductList. CatalogoWebLoader then posts WebViewSetupRunnable, which loads a bundled
 * HTML page into the WebView. That page reads products and company data through CatalogoJsBridge
 * and calls Concluiu_Montagem when done. verificarLogin must run before any search, because the
 * helper classes read databaseRef and user straight from this activity.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import pdf.PdfPrinter;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import java.io.File;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class CatalogoProdutos extends AppCompatActivity {

    private FirebaseAuth auth;
    /**
     * Assigned in verificarLogin and read directly by ProdutosLoader, so they stay null until that
     * method has found a signed-in user.
     */
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    FirebaseUser user;

    /**
     * Starts as an empty Empresa and is replaced by the stored record in loadEmpresa. The bridge
     * captures whichever object is here at the moment WebViewSetupRunnable runs.
     */
    Empresa empresa = new Empresa();

    LinearLayout layoutPesquisa, layoutPdf, layoutImprimir;
    CheckBox checkPosicao, checkExibirEstoque;
    WebView webView;

    /**
     * Sends whatever the WebView has rendered at that moment to the system print service on A4
     * paper.
     */
    private void printWebView(WebView webView) {
        PrintManager printManager;
        printManager = (PrintManager) this.getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter, builder.build());
    }

    private void verificarLogin(){
        // CONFIRAMAR O LOGIN do usuário
        FirebaseApp.initializeApp(CatalogoProdutos.this);
        // App Check is installed before the database and auth instances are taken, so every later
        // read in this screen goes out after the provider is in place.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database    = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth        = FirebaseAuth.getInstance();
        user        = auth.getCurrentUser();
        // No signed-in user: go to Login and close this screen, so loadEmpresa and the product
        // query never run with a null user.
        if(user == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }else {
            loadEmpresa();
        }
    }

    private void loadProdutos(String pesquisa, final WebView webView) {
        // Made non-cancelable so it stays up until ProdutosLoadCallback dismisses it, on either
        // success or error.
        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Baixando a lista dos produtos...", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();
        Handler handler = new Handler();
        // The thread only starts the query; the results arrive later in ProdutosLoadCallback.
        ProdutosLoader loader = new ProdutosLoader(this, pesquisa, loading, webView);
        new Thread(loader).start();
    }

    private void loadEmpresa(){
       ProgressDialog loading = ProgressDialog.show(this,"Aguarde...","Obtendo dados da empresa...",false,true);
       loading.setIcon(R.mipmap.ic_launcher);
       loading.setCancelable(false);
       loading.show();
       Handler handler = new Handler();

       Runnable r = new Runnable() {
           @Override
           public void run() {

               // Single read of Empresa/<uid>. Firebase delivers the callback on the main thread,
               // so showing dialogs from it is allowed.
               databaseRef.getRoot()
                       .child("Empresa")
                       .child(user.getUid())
                       .addListenerForSingleValueEvent(new ValueEventListener() {
                           @Override
                           public void onDataChange(DataSnapshot dataSnapshot) {

                               if (dataSnapshot.exists()){
                                    empresa = dataSnapshot.getValue(Empresa.class);
                               }else{
                                    mostrarCadastroEmpresa();
                               }
                               // Dismissed on both paths, so the non-cancelable dialog never stays
                               // open after the read finishes.
                               loading.dismiss();
                           }
                           @Override
                           public void onCancelled(DatabaseError databaseError) {
                               mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da empresa:\n\n" + databaseError.getMessage(), "Ok!");
                               loading.dismiss();
                           }
                       });
           }
       };
        new Thread(r).start();
    }

    /**
     * Called from ProdutosLoadCallback on the main thread, so the Handler created here posts back
     * to the main thread. The new dialog stays up until the page calls Concluiu_Montagem.
     */
    final void buildProductList(final List produtos, final WebView webView) {

        ProgressDialog loading = ProgressDialog.show(this, "Aguarde...", "Gerando a lista dos produtos", false, true);
        loading.setIcon(R.mipmap.ic_launcher);
        loading.setCancelable(false);
        loading.show();
        Handler handler = new Handler();
        CatalogoWebLoader cWLoader = new CatalogoWebLoader(this, handler, webView, produtos,loading);
        new Thread(cWLoader).start();
    }

    /**
     * Exposed to the page under the name Android. The page reads the count from getTamanho_Lista,
     * then fetches each product's fields with pos from 0 to count-1, plus the company fields. A
     * pos outside that range makes List.get throw IndexOutOfBoundsException.
     */
    class CatalogoJsBridge {
        List produtos;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;
        Empresa empresa;

        public CatalogoJsBridge(Empresa emp, List produtos, WebView webView, Handler handler, ProgressDialog progressDialog) {
            this.produtos = produtos;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
            this.empresa = emp;
        }

        /**
         * JavaScript-interface methods run on a WebView thread rather than the UI thread, so the
         * dismiss is posted through the handler.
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
        public boolean Exibir_Estoque(){
            // Read at each call, so toggling the checkbox only affects pages rendered after the
            // change.
            return checkExibirEstoque.isChecked();
        }
        @JavascriptInterface
        public  String getBairro(){
            return empresa.getBairro();
        }

        @JavascriptInterface
        public  String getCategoria(int pos){
            return ((Produtos)produtos.get(pos)).getCategoria();
        }

        @JavascriptInterface
        public String getCidade(){
            return empresa.getCidade();
        }

        @JavascriptInterface
        public String getCNPJ(){
            return  empresa.getCnpj();
        }

        @JavascriptInterface
        public String getCPF(){
            return  empresa.getCpf();
        }

        @JavascriptInterface
        public String getCod_Bar(int pos){
            return ((Produtos)produtos.get(pos)).getCod_barra();
        }

        @JavascriptInterface
        public  String getDDD(){
            return empresa.getDdd();
        }

        @JavascriptInterface
        public  String getEmail(){
            return empresa.getEmail();
        }

        @JavascriptInterface
        public  String getEmpresa(){
            return  empresa.getEmpresa();
        }

        @JavascriptInterface
        public  String getEndereco(){
            return empresa.getEndereco();
        }

        @JavascriptInterface
        public String getEstado(){
            return empresa.getEstado();
        }

        @JavascriptInterface
        public String getEstoqueAtual(int pos){
            // toString is called on the stored stock value, so that value must be non-null for
            // every product.
            String est_atual = ((Produtos)produtos.get(pos)).getEstoque_atual().toString();
            return est_atual;
        }

        @JavascriptInterface
        public String getInscEstadual(){
            return empresa.getInsc_est();
        }

        @JavascriptInterface
        public  String getMarca(int pos){
            return ((Produtos)produtos.get(pos)).getMarca();
        }

        @JavascriptInterface
        public  String getNumero(){
            return empresa.getNumero();
        }

        @JavascriptInterface
        public  String getProduto(int pos){
            return ((Produtos)produtos.get(pos)).getProduto();
        }

        @JavascriptInterface
        public  String getTamanho(int pos){
            return ((Produtos)produtos.get(pos)).getTam();
        }

        @JavascriptInterface
        public int getTamanho_Lista(){
            // Size of the list captured at setup; for a POSITIVO search where 2 of 5 products have
            // stock, this returns 2.
            return this.produtos.size();
        }

        @JavascriptInterface
        public  String getTelefone(){
            return empresa.getTelefone();
        }

        @JavascriptInterface
        public  String getUnidade(int pos){
            return ((Produtos)produtos.get(pos)).getUnidade();
        }

        @JavascriptInterface
        public String getValorVenda(int pos){
            // Same as getEstoqueAtual: the stored sale value is turned into a string and must be
            // non-null.
            String valor_venda = ((Produtos)produtos.get(pos)).getValor_venda().toString();
            return valor_venda;
        }


    }

    /**
     * Writes the current WebView contents as an A4 PDF at 600 dpi with no margins into the app's
     * external RELATORIOS folder. For example, nomeArq "Catalogo" gives RELATORIOS/Catalogo.pdf.
     */
    private void savePdf(WebView webView, String nomeArq) {
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        // This is the folder, not the file; PdfPrinter receives the folder and the file name as
        // separate arguments.
        File arquivo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        File arquivo_pdf = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomeArq + ".pdf");

        // A file left by an earlier export with the same name is deleted first.
        if(arquivo_pdf.exists()){
            arquivo_pdf.delete();
        }

        PdfPrinter printer = new PdfPrinter(attributes, this);
        printer.print(webView.createPrintDocumentAdapter(jobName), arquivo, nomeArq + ".pdf");

    }

    /**
     * Shown when no company record exists. Its only button opens CadastrarMinhaEmpresa and
     * finishes this activity, so the catalog is not used without a company.
     */
    private void mostrarCadastroEmpresa() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_cadastrar_empresa);
        dialog.setCancelable(false);
        dialog.show();

        //Region LINEAR LAYOUTS DA JANELA
        LinearLayout btnCadEmp_OK = (LinearLayout) dialog.findViewById(R.id.layAvisoCadEmp_Ok);
        //ENDREGION

        //AÇÕES DOS LINEAR LAYOUTS
        btnCadEmp_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent it = new Intent(getApplicationContext(), CadastrarMinhaEmpresa.class);
                startActivity(it);
                finish();
            }
        });
    }

    /**
     * Modal warning used by the error paths in loadEmpresa and ProdutosLoadCallback. It cannot be
     * dismissed by back or by an outside tap, only by its OK layout.
     */
    final void mostrarAviso(String titulo, String msg, final String textoBtn) {
        // PROCEDIMENTOS PARA MOSTRAR JANELA CUSTOMIZADA DE AVISO DE ERRO OU PROBLEMA
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        //Region LINEAR LAYOUTS DA JANELA
        LinearLayout btnMsgAviso_OK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        //ENDREGION

        //Region TEXTVIEWS da JANELA
        TextView txtTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMsg    = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtBtnOk  = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        //ENDREGION

        txtTitulo.setText(titulo);
        txtMsg.setText(msg);
        txtBtnOk.setText(textoBtn);

        //AÇÕES DOS LINEAR LAYOUTS
        btnMsgAviso_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogo_produtos);

        layoutPesquisa  = (LinearLayout) findViewById(R.id.layoutCatalog_Pesq);
        layoutPdf       = (LinearLayout) findViewById(R.id.layoutCatalog_PDF);
        layoutImprimir  = (LinearLayout) findViewById(R.id.layoutCatalog_Imprimir);
        checkPosicao    = (CheckBox)     findViewById(R.id.checkCatalog_EstPosi);
        checkExibirEstoque = (CheckBox)  findViewById(R.id.checkCatalog_ExibirEstoque);
        webView         = (WebView)      findViewById(R.id.webCatalog_WebView);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);


        // Runs before the listeners are attached. empresa arrives asynchronously, so a very fast
        // search can build the page before the company data has been read.
        verificarLogin();


        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pesquisa = (checkPosicao.isChecked()) ? "POSITIVO" : "TODOS";
                loadProdutos(pesquisa , webView);
            }
        });

        layoutImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWebView(webView);
            }
        });

        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // PDF export runs only on API 21 (Lollipop) or newer; older systems get a warning
                // instead.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    savePdf(webView,"Catalogo");
                } else {
                    mostrarAviso("Ops, não é possível!", "Seu sistema operacional do Android não suporta esta funcionalidade. Necessário API 21.", "Ok!");
                }
            }
        });

    }
}
