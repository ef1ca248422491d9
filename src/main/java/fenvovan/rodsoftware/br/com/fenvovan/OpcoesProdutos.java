/*
 * Runs a menu screen for product features: most entries just start another screen, while the two
 * print entries build a product report inside a full-screen web view. The report path runs
 * mostrarRelatorioImpressao, then baixarListaProdutos, which queries the database through
 * BaixarListaProdutos. Its listener calls gerarListaProdutos, which through MontarListaProdutos
 * loads an HTML asset that pulls each product from ProdutosJsBridge. The download and the
 * rendering each show their own progress dialog, and the second closes when the page calls
 * Concluiu_Montagem. The database reference and user set by inicializarFirebase are shared with
 * those helper classes, and the manual stock write-off entry depends on the employee id and the
 * user's subscription status.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import pdf.PdfPrinter;
import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;
import com.google.firebase.appcheck.FirebaseAppCheck;

import java.io.File;
import java.util.List;

public class OpcoesProdutos extends AppCompatActivity {

    //Layouts
    LinearLayout
    layoutNovo,
    layoutListar,
    layoutPDF,
    layoutMaisVendidos,
    layoutEstoqueBaixo,
    layoutPorCategoria,
    layoutPorFornecedor,
    layoutPDFEstoqueBaixo,
    layoutCatalogo,
    layoutRepEstoque,
    layoutRelExcel,
    layoutInfoEstoque,
    layoutGradeTamanhos,
    layoutMarcas,
    layoutConfEstoque,
    layoutBaixaManual,
    layoutPrintProdutos,
    layoutBalanco,
    layoutMovRapido;

    //Firebase
    FirebaseDatabase database;
    /**
     * Root reference, set in inicializarFirebase and read both here and by BaixarListaProdutos,
     * which builds its Produtos query from it.
     */
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    /**
     * Signed-in user. Its uid selects the Produtos/<uid> and Usuarios/<uid> branches, so both
     * queries need a user who is logged in.
     */
    FirebaseUser user;

    /**
     * Stays empty until a UID_Funcionario extra arrives. The exact value Administrador is the only
     * one that lets the manual write-off button reach verificarPlano.
     */
    String uidFuncionario = "";//id do funcionário

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // activity_opcoes_produtos must contain every id looked up below, because each field is
        // dereferenced when its click listener is set.
        setContentView(R.layout.activity_opcoes_produtos);

        //Layout
        layoutNovo = (LinearLayout) findViewById(R.id.layoutOpProd_Novo);
        layoutListar = (LinearLayout) findViewById(R.id.layoutOpProd_Listar);
        layoutPDF = (LinearLayout) findViewById(R.id.layoutOpProd_PDF);
        layoutMaisVendidos = (LinearLayout) findViewById(R.id.layoutOpProd_MaisVend);
        layoutEstoqueBaixo = (LinearLayout) findViewById(R.id.layoutOpProd_EstBaixo);
        layoutPorCategoria = (LinearLayout) findViewById(R.id.layoutOpProd_PorCateg);
        layoutPorFornecedor = (LinearLayout) findViewById(R.id.layoutOpProd_PorForn);
        layoutPDFEstoqueBaixo = (LinearLayout) findViewById(R.id.layoutOpProd_PDF_EstBaixo);
        layoutCatalogo = (LinearLayout) findViewById(R.id.layoutOpProd_Catalogo);
        layoutRepEstoque = (LinearLayout) findViewById(R.id.layoutOpProd_RepEstoque);
        layoutRelExcel = (LinearLayout) findViewById(R.id.layoutOpProd_RelExcel);
        layoutInfoEstoque = (LinearLayout) findViewById(R.id.layoutOpProd_InfoEst);
        layoutGradeTamanhos = (LinearLayout) findViewById(R.id.layoutOpProd_GradeTamanhos);
        layoutMarcas = (LinearLayout) findViewById(R.id.layoutOpProd_Marcas);
        layoutConfEstoque = (LinearLayout) findViewById(R.id.layoutOpProd_ConfEst);
        layoutBaixaManual = (LinearLayout) findViewById(R.id.layoutOpProd_BaixaManual);
        layoutPrintProdutos = (LinearLayout) findViewById(R.id.layoutOpProd_PrintProdutos);
        layoutBalanco = (LinearLayout) findViewById(R.id.layOpProd_Balanco);
        layoutMovRapido = (LinearLayout) findViewById(R.id.layoutOpProd_MovRapido);

        //Inicializar o Firebase
        inicializarFirebase();

        //Ação de cliques
        layoutNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries like this one only start another screen and pass no extras.
                Intent intent = new Intent(getApplicationContext(), CadastrarProdutos.class);
                startActivity(intent);
            }
        });

        //Ação de cliques
        layoutMovRapido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MovEstoqueRapido.class);
                startActivity(intent);
            }
        });

        layoutInfoEstoque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), InformacoesEstoque.class);
                startActivity(intent);
            }
        });

        layoutListar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ListarProdutos.class);
                //Enviar ID do funcionário
                Bundle bundle = new Bundle();
                // Forwards the employee id this menu received, which is empty when none was passed
                // in.
                bundle.putString("UID_Funcionario", uidFuncionario);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the print preview dialog, which downloads and renders the product list
                // before its print and PDF buttons have any content.
                mostrarRelatorioImpressao();
            }
        });

        layoutMaisVendidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ProdutosMaisVendidos.class);
                startActivity(intent);
            }
        });

        layoutEstoqueBaixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // layoutPDFEstoqueBaixo below opens this same screen.
                Intent intent = new Intent(getApplicationContext(), ProdutosEstoqueBaixo.class);
                startActivity(intent);
            }
        });

        //Lista de produtos por categoria
        layoutPorCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ProdutosPorCategoria.class);
                startActivity(intent);
            }
        });

        //Lista de produtos por fornecedor
        layoutPorFornecedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ProdutosPorFornecedor.class);
                startActivity(intent);
            }
        });

        //Configurações da grade de tamanho e cores
        layoutGradeTamanhos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ListaGradeTamanho.class);
                startActivity(intent);
            }
        });

        //Produtos com estoque baixo PDF
        layoutPDFEstoqueBaixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ProdutosEstoqueBaixo.class);
                startActivity(intent);
            }
        });

        //Tela do catálogo de produtos
        layoutCatalogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CatalogoProdutos.class);
                startActivity(intent);
            }
        });

        //Tela do repor estoque
        layoutRepEstoque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ReporEstoque.class);
                //Enviar ID do funcionário
                Bundle bundle = new Bundle();
                // Sends the fixed string Administrador rather than uidFuncionario, so this screen
                // always receives the administrator id.
                bundle.putString("UID_Funcionario", "Administrador");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //Tela do relatório dos produtos em formado do Excel
        layoutRelExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RelatoriosExcelProdutos.class);
                startActivity(intent);
            }
        });

        //Tela para listar as marcas dos produtos cadastrados
        layoutMarcas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ListarMarcas.class);
                startActivity(intent);
            }
        });

        //Tela para configurar a contagem de estoque (inventário)
        layoutConfEstoque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), GerarPDF_Conferir_Estoque.class);
                startActivity(intent);
            }
        });

        //Tela da baixa manual no estoque
        layoutBaixaManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string Administrador passes. An empty id, from a launch without
                // extras, falls through to the message below.
                if (uidFuncionario.equals("Administrador")){
                    verificarPlano(); //Verificar se o plano dele ainda é válido
                }else {
                    mostrarMensagem("Não é possível!","Somente o administrador tem acesso a esta " +
                                "funcionalidade. Caso você seja administrador basta sair e logar como um " +
                                "administrador e não como funcionário.","Ok!");
                }
            }
        });


        // Shares mostrarRelatorioImpressao with layoutPDF, so both entries open the same print
        // preview.
        layoutPrintProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrarRelatorioImpressao();
            }
        });

        layoutBalanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stock balance entry opens the sales-by-period screen.
                Intent intent = new Intent(getApplicationContext(), ProdutosVendidosPeriodo.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Hands the web view's current content to the system print service as one job. The adapter
     * prints what the page shows at the moment the button is tapped.
     */
    private void imprimirWebView(WebView view) {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
        //Defina o tamanho da folha
        final PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // A4 is only the preselected paper size; the system print dialog still lets the user pick
        // another.
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        //Definindo o nome do documento
        String jobName = "Documento Impressão";
        printManager.print(jobName, printAdapter, builder.build());
    }

    /**
     * Sets up Firebase, App Check and authentication. A user who is not logged in is sent to Login
     * and this screen finishes; otherwise the employee id extra is read.
     */
    private void inicializarFirebase() {
        //Iniciar o Firebase
        FirebaseApp.initializeApp(this);
        // The Play Integrity provider is installed after the app is initialized and before the
        // database instance is obtained and queried.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        //Iniciar o Firebase Auth
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        if(user == null) { //User não está logado
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            // finish removes this menu from the back stack, but onCreate still goes on to wire all
            // the click listeners after this returns.
            finish();
        }else {//User logado
            //Recebendo os valores
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Replaces the empty default only when extras exist; getString returns null if the
                // bundle lacks this key.
                uidFuncionario = bundle.getString("UID_Funcionario");
            }
        }
    }

    //Gerar a lista dos produtos em HTML no WebView.
    final void gerarListaProdutos(List produtos, WebView view) {
        //Mostrar progresso
        final ProgressDialog dialog = ProgressDialog.show(OpcoesProdutos.this, "Aguarde...",
                "Gerando a lista dos produtos", false, true);
        // setCancelable(false) overrides the cancelable flag passed to show, so the back key
        // cannot close it; it is dismissed only through the bridge's Concluiu_Montagem.
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        //Gerar a lista de produtos em HTML
        final Handler handler = new Handler();

        // new Handler() above binds to the looper of the calling thread, here the database
        // listener's callback on the main thread, so later posts from the worker thread and from
        // JavaScript run there.
        MontarListaProdutos montarProdutos = new MontarListaProdutos(this, handler, view, produtos, dialog);
        // The worker does no rendering itself; it only posts the web view setup back through the
        // handler.
        new Thread(montarProdutos).start();

    }

    /**
     * Shows the download progress dialog and starts BaixarListaProdutos on a new thread.
     * BaixarListaProdutosListener dismisses this dialog on either outcome, and on success
     * gerarListaProdutos opens a second dialog.
     */
    private void baixarListaProdutos(WebView view) {
        //Mostrar progresso
        final ProgressDialog dialog = ProgressDialog.show(OpcoesProdutos.this, "Aguarde...",
                "Baixando a lista dos produtos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();

        BaixarListaProdutos baixarLista = new BaixarListaProdutos(this, dialog, view);
        new Thread(baixarLista).start();
    }
    
    //Verificar o plano do usuário
    private void verificarPlano(){
        //Mostrar progresso
        final ProgressDialog progressDialog = ProgressDialog.show(OpcoesProdutos.this, "Aguarde...",
                "Verificando seu perfil...", false, true);
        // As in the other loaders, the back key cannot close this dialog; one of the two listener
        // callbacks below dismisses it.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        //Runnable - Processamento paralelo
        Runnable runnable = new Runnable() {
            // The thread only registers a one-time read of Usuarios/<uid>/Dados_usuario/status;
            // the callbacks run later, after the thread has ended.
            @Override
            public void run() {
            //Verificar o status do plano de assinatura
            databaseRef.getRoot().child("Usuarios").child(user.getUid()).child("Dados_usuario").
            child("status").addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onCancelled(DatabaseError error) {
                    //Falha ao ler o banco
                    mostrarMensagem("Ops, um erro :(","Ocorreu um erro ao tentar verificar o " +
                    "status do seu plano:\n\n" + error.getMessage().toString(), "Ok!");

                    //Parar progresso
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    //Status
                    Boolean status = (Boolean) dataSnapshot.getValue();
                    Log.i("AVISOS","Status Recebido = " + status);

                    // The status node must exist and hold a boolean, because this if unboxes it.
                    // true opens BaixaEstoqueManual, and false shows the subscription message.
                    if (status) { //Status VÁLIDO
                        Intent intent = new Intent(getApplicationContext(), BaixaEstoqueManual.class);
                        startActivity(intent);
                    }else { // Status ativo false
                        mostrarMensagem("Não disponível!","Função disponível apenas para usuários " +
                                        "assinantes.\n\nVolte ao Menu Principal e selecione a opção " +
                                        "Tornar-me Premium e escolha um dos planos disponíveis.","Ok!");
                    }

                    //Parar progresso
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            }
        };

        //Iniciar processamento paralelo.
        new Thread(runnable).start();
    }

    //Gerar PDF do relatório e salvar o PDF no dispositivo
    private void gerarPdfRelatorio(WebView view, String titulo) {
        //Exibição PDF
        String jobName = getString(R.string.app_name) + " Document";

        // PDF settings: A4 paper, 600 by 600 dpi resolution and no minimum margins, so content may
        // reach the page edge.
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                                            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                            .setResolution(new
                                            PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                                            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        //Definindo o caminho do arquivo PDF
        File diretorioArquivo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        // The target is RELATORIOS/<titulo>.pdf under the app's external files directory. For
        // example, the title Relatório Produtos gives RELATORIOS/Relatório Produtos.pdf.
        File arquivoDiretorio = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() +
                                                    "/" + titulo + ".pdf");
        //Verifica se o arquivo existe, caso exista exclua o arquivo
        if (arquivoDiretorio.exists()) {
            // An existing report with the same title is deleted first, before the new one is
            // produced.
            arquivoDiretorio.delete();
        }

        // PdfPrinter receives the directory and the file name separately, and the adapter's job
        // name is the app name followed by Document.
        PdfPrinter printer = new PdfPrinter(printAttributes, this);
        printer.print(
                 view.createPrintDocumentAdapter(jobName),    // Nome ou título do documento PDF
                 diretorioArquivo,       // Caminho do documento PDF
                 titulo + ".pdf"         // Nome do documento
        );
    }

    /**
     * Shows a custom alert that the user cannot cancel, with the given title, text and button
     * label; only that button closes it. It builds a Dialog, so callers such as the database
     * listeners must call it on the main thread.
     */
    final void mostrarMensagem(String titulo, String mensagem, String mensagemButton) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the custom_msg_aviso layout's own drawing
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        // All four ids must exist in custom_msg_aviso, since each view is used without a null
        // check.
        LinearLayout ok =  dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo =  dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMensagem =  dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView textButton =  dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitulo.setText(titulo);
        textMensagem.setText(mensagem);
        textButton.setText(mensagemButton);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens a full-screen dialog that the user can cancel, holding a web view. It wires the print
     * and PDF buttons and then starts the download that fills the page, so both buttons act on
     * whatever the web view holds when tapped.
     */
    private void mostrarRelatorioImpressao() {
        //Criar objeto dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //tornar transparente
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        //Configurando o WebView
        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Overview mode together with a wide viewport fits the page width to the screen;
        // CarregarListaWebView sets these two flags again after loading.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        //Referenciar layout
        LinearLayout sair =  dialog.findViewById(R.id.layWebView_Compart);
        // The variable sair refers to layWebView_Compart and triggers PDF generation below, while
        // confirmar triggers printing.
        LinearLayout confirmar =  dialog.findViewById(R.id.layWebView_Print);
        //Ação do botão imprimir
        confirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imprimirWebView(webView);//Mostrar e imprimir o documento
            }
        });
        //Ação do botão gerar PDF
        sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gerarPdfRelatorio is called only on API 21 or newer; older versions get a
                // message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    gerarPdfRelatorio(webView, "Relatório Produtos");
                }else {
                    mostrarMensagem("Indisponível...","Sua versão do Android não suporta este tipo " +
                                "de impressão. Necessário API (21)","Ok!");
                }
            }
        });
        // Called last, after the dialog is shown and its buttons are wired, so the download's
        // progress dialog opens on top of the report dialog.
        baixarListaProdutos(webView);
    }

    //Classe que expõe os dados dos produtos para a página HTML (interface JavaScript)
    class ProdutosJsBridge {

        /**
         * Products passed in from BaixarListaProdutosListener. The page, which sees this object
         * under the name Android, reads them by index from 0 to Tamanho_Lista() - 1.
         */
        List produtos;
        WebView view;
        /**
         * Handler on the main thread. It is needed because JavaScript interface methods are called
         * on a WebView background thread, not on the UI thread.
         */
        Handler handler;
        ProgressDialog dialog;


        public ProdutosJsBridge(List produtos, WebView view, Handler handler, ProgressDialog dialog) {
            this.produtos = produtos;
            this.view = view;
            this.handler = handler;
            this.dialog = dialog;
        }

        @JavascriptInterface
        public void Concluiu_Montagem() {
            // The page calls this when it has finished building the list. The dismiss is posted to
            // the handler because this call arrives off the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }

        /** Retorna o tamanho da lista **/
        @JavascriptInterface
        public int Tamanho_Lista() {
            // Returns 0 when the user's product branch has no children.
            return produtos.size();
        }

        @JavascriptInterface
        public String getCategoria(int i) {
            // Each getter casts element i to Produtos; an index outside 0 to size - 1 throws
            // IndexOutOfBoundsException.
            return ((Produtos)produtos.get(i)).getCategoria();
        }

        @JavascriptInterface
        public String getCod_Bar(int i) {
            return ((Produtos)produtos.get(i)).getCod_barra();
        }

        @JavascriptInterface
        public String getEstoqueAtual(int i) {
            // Numeric fields are sent as the text from their own toString, so the stored value
            // must be non-null.
            return ((Produtos)produtos.get(i)).getEstoque_atual().toString();
        }

        @JavascriptInterface
        public String getEstoqueMinimo(int i) {
            return ((Produtos)produtos.get(i)).getEstoque_minimo().toString();
        }

        @JavascriptInterface
        public String getFornecedor(int i) {
            return ((Produtos)produtos.get(i)).getFornecedor();
        }

        @JavascriptInterface
        public String getMarca(int i) {
            return ((Produtos)produtos.get(i)).getMarca();
        }

        @JavascriptInterface
        public String getProduto(int i) {
            return ((Produtos)produtos.get(i)).getProduto();
        }

        @JavascriptInterface
        public String getTamanho(int i) {
            return ((Produtos)produtos.get(i)).getTam();
        }

        @JavascriptInterface
        public String getUnidade(int i) {
            return ((Produtos)produtos.get(i)).getUnidade();
        }

        @JavascriptInterface
        public String getValorCusto(int i) {
            // Prices go to the page without rounding or currency formatting; any formatting has to
            // be done in the page.
            return ((Produtos)produtos.get(i)).getValor_custo().toString();
        }

        @JavascriptInterface
        public String getValorVenda(int i) {
            return ((Produtos)produtos.get(i)).getValor_venda().toString();
        }
    }
}
