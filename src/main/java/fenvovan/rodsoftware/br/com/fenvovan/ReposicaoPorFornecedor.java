/*
 * Lets a signed-in user pick one of their suppliers, loads that supplier's products from Firebase
 * Realtime Database and shows how many products are below minimum stock and what restocking them
 * would cost. Suppliers arrive through a persistent listener on Fornecedores/<uid> and are
 * filtered locally by SupplierSearchTask. Picking a supplier runs a one-time query on
 * Produtos/<uid>, and refreshReorderSummary then fills supplierProducts and reorderProducts. Three
 * buttons open a full-screen WebView dialog that loads an HTML asset through a Loader/Page pair,
 * and the page reads its data from one of three inner bridge classes registered as "Android". Each
 * report can be printed on A4 or exported to a PDF in the app's RELATORIOS folder.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.FornecedorAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import pdf.PdfPrinter;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReposicaoPorFornecedor extends AppCompatActivity
{

    LinearLayout searchLayout, infoResultLayout, printAdminLayout, printReorderLayout, printSupplierProductsLayout;
    TextView supplierNameText, productCountText, reorderCountText, reorderCostText, cnpjText,
            phoneText, cellphoneText, emailText;
    DatabaseReference databaseRef;
    /**
     * Stays null until loadSuppliers attaches the supplier listener. showSupplierPicker treats a
     * non-null value as "suppliers already loaded", and onBackPressed and onDestroy use it
     * together with supplierValueListener to detach.
     */
    Query supplierListener;
    ValueEventListener supplierValueListener;
    FirebaseDatabase database;
    /**
     * supplierProducts is cleared and refilled in place by loadSupplierProducts. reorderProducts
     * is swapped for a new list on every refreshReorderSummary and holds only the products whose
     * current stock is below the minimum. The report buttons check these sizes before they open a
     * report.
     */
    List supplierProducts = new ArrayList<Produtos>(), reorderProducts = new ArrayList<Produtos>();
    /**
     * Every supplier of the user as last delivered by the Firebase listener. onDataChange rebuilds
     * it, and SupplierSearchTask reads it on a worker thread.
     */
    List suppliers = new ArrayList<Fornecedores>();
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    /**
     * Starts as an empty Fornecedores and is replaced by the row tapped in showSupplierList. All
     * three reports take their header data from it.
     */
    Fornecedores selectedSupplier = new Fornecedores();
    /**
     * Scroll state of the supplier ListView, captured just before each new adapter is set so the
     * list keeps its position after a new search.
     */
    Parcelable listState;

    /**
     * Opens a full-screen dialog with a WebView and fills it with the administrative report of
     * reorderProducts. The click handler in onCreate calls this only when that list is not empty.
     * The print button sends the page to the system print service, and the share button exports it
     * to PDF.
     */
    private void showReorderAdminReport()
    {
        //Abre o layout no formato WEBVIEW com o conteúdo html.
        final Dialog dialog = new Dialog(ReposicaoPorFornecedor.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        // Zoom controls plus overview mode and wide viewport let a page laid out at print width
        // fit on the phone screen.
        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //Viewgroups do modal HTML
        final LinearLayout compartLayout, trPrint = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        compartLayout = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        //Ação do botão imprimir
        trPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                printView(webView);
            }
        });


        //Ação do botão compartilhar
        compartLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The PDF export runs only on API 21 and above; older devices get a message
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // All three report dialogs pass this same name, so each export replaces the
                    // PDF written by the previous one.
                    exportPdf(webView, "Relatório Produtos");
                }
                else
                {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        //Chama o relatório
        generateAdminReport(selectedSupplier, reorderProducts, webView);
    }

    /**
     * Same dialog as showReorderAdminReport, but the report covers every product of the selected
     * supplier (supplierProducts), including those with enough stock.
     */
    private void showSupplierProductsReport()
    {
        //Abre o layout no formato WEBVIEW com o conteúdo html.
        final Dialog dialog = new Dialog(ReposicaoPorFornecedor.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //Viewgroups do modal HTML
        final LinearLayout compartLayout, trPrint = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        compartLayout = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        //Ação do botão imprimir
        trPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                printView(webView);
            }
        });


        //Ação do botão compartilhar
        compartLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    exportPdf(webView, "Relatório Produtos");
                }
                else
                {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        //Chama o relatório
        generateSupplierProductsReport(selectedSupplier, supplierProducts, webView);
    }

    /**
     * Same dialog again, this time loading the reorder order page for the products in
     * reorderProducts.
     */
    private void showReorderOrderReport()
    {
        //Abre o layout no formato WEBVIEW com o conteúdo html.
        final Dialog dialog = new Dialog(ReposicaoPorFornecedor.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //Viewgroups do modal HTML
        final LinearLayout compartLayout, trPrint = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        compartLayout = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        //Ação do botão imprimir
        trPrint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                printView(webView);
            }
        });


        //Ação do botão compartilhar
        compartLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    exportPdf(webView, "Relatório Produtos");
                }
                else
                {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        //Chama o relatório
        generateReorderList(selectedSupplier, reorderProducts, webView);
    }


    /**
     * The work is posted to a Handler of the calling thread. Here that thread is the main thread
     * running the Firebase callback, so the TextViews are updated on the UI thread after the
     * current callback returns.
     */
    private void refreshReorderSummary(final List listaProdutos)
   {
       //Separa os produtos abaixo do estoque mínimo e soma o custo total da reposição.

       new Handler().post(new Runnable()
       {

           @Override
           public void run()
           {
               // Example: a product with minimum 10, current 4 and cost 2.50 needs 6 units and
               // adds 15.00 to custoTotal. A product with current 10 and minimum 10 is not
               // counted, because the test is strictly less than.
               int qtdProdutos = listaProdutos.size();
               Double estoqueAtual, estoqueMinimo, quantidadeRepor, custoReposicao, valorCusto, custoTotal = 0.0;
               List produtosRepor = new ArrayList<Produtos>();
               int qtdReposicao = 0;

               for (int i = 0; i < listaProdutos.size(); i++)
               {
                   estoqueAtual = ((Produtos) listaProdutos.get(i)).getEstoque_atual();
                   estoqueMinimo = ((Produtos) listaProdutos.get(i)).getEstoque_minimo();
                   // This is computed for every product, but it is used only inside the branch
                   // below, where it is always positive.
                   quantidadeRepor = estoqueMinimo - estoqueAtual;
                   valorCusto= ((Produtos) listaProdutos.get(i)).getValor_custo();

                   //Verifica itens a repor
                   if (estoqueAtual < estoqueMinimo)
                   {
                       qtdReposicao++;
                       produtosRepor.add(listaProdutos.get(i));
                       custoReposicao = valorCusto*quantidadeRepor;
                       // The running total is rounded to two decimals after each addition, the
                       // same way AdminReportJs.getTotalCustoReposicao does it, so the screen
                       // total and the report total agree for the same list.
                       custoTotal = roundCurrency(custoTotal + custoReposicao);
                   }
               }

               // The field gets a new list instead of having the old one filled. A report that
               // already received the previous list keeps showing it, while the buttons read this
               // field at click time.
               reorderProducts = produtosRepor;

               //Escreve nas series finais da tabela.
               productCountText.setText(String.valueOf(qtdProdutos));
               reorderCountText.setText(String.valueOf(qtdReposicao));
               reorderCostText.setText(formatCurrency(custoTotal));
           }
       });
   }

   /**
    * Hands the WebView's current page to the Android print service as an A4 job; the system print
    * dialog then lets the user choose the target.
    */
   private void printView(WebView webView)
   {
       PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

       PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

       String jobName = "Documento Impressão";

       PrintAttributes.Builder builder = new PrintAttributes.Builder();
       builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

       printManager.print(jobName, printAdapter, builder.build());
   }

   /**
    * Goes through the Double's string form and then casts, which truncates toward zero: 12.0 gives
    * 12 and -3.0 gives -3. Callers use it only after isWhole is true, so no fraction is lost.
    * Values beyond the int range saturate at Integer.MIN_VALUE or MAX_VALUE under Java's cast
    * rules.
    */
   private int toInt(Double num)
    {
        int dnum = (int) Double.parseDouble(num.toString());

        return dnum;
    }

   /**
    * Must run before any database access. It sets databaseRef and currentUser, which loadSuppliers
    * and loadSupplierProducts use to build the per-user paths.
    */
   private void initFirebaseSession()
   {

       FirebaseApp.initializeApp(this);
       // Installs Play Integrity as the App Check provider, so requests from this app carry an App
       // Check token.
       FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

       //Inicializando o objeto do firebase, referência do banco, authentication e dados do usuário logado.
       database = FirebaseDatabase.getInstance();
       databaseRef = database.getReference();
       auth = FirebaseAuth.getInstance();
       currentUser = auth.getCurrentUser();



       // Without a signed-in user the activity starts Login and finishes. onCreate still continues
       // after this call and attaches its click listeners.
       if (currentUser == null)
       {
           Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
           startActivity(new Intent(getApplicationContext(), Login.class));
           finish();
       }
   }

    /**
     * True for 5.0 and -3.0 and false for 5.5. NaN and infinities give false, and a null argument
     * throws on unboxing. It is used to print whole quantities without a trailing .0.
     */
    private boolean isWhole(Double value)
    {
        return value % 1 == 0;
    }

    /**
     * Paired with restoreListState around the adapter swap in showSupplierList.
     */
    private void saveListState(ListView list)
    {
        listState = list.onSaveInstanceState();
    }

    /**
     * Splits the search text on single spaces and requires every piece to occur in pFrase either
     * as typed or in upper case. Example: phrase "ACME Tools" with search "acme Tools" matches
     * ("ACME" and "Tools" are found), but search "tools" does not, because neither "tools" nor
     * "TOOLS" occurs. An empty search or doubled spaces produce empty pieces, which every phrase
     * contains. pFrase must not be null.
     */
    final boolean matchesAllWords(String pFrase, String pPesquisa) {

        String  palavras[] = pPesquisa.split(" ");
        boolean match = false;

        for (int i=0; i < palavras.length; i++) {

            if (pFrase.contains(palavras[i]) || pFrase.contains(palavras[i].toUpperCase())) {
                match = true;
            }
            else {
                // Returns at the first missing word, so match ends as true only when every word
                // was found.
                return false;
            }
        }
        return match;
    }

    /**
     * Does nothing while no state has been stored.
     */
    private void restoreListState(ListView list)
    {
        if (listState != null)
        {
            list.onRestoreInstanceState(listState);
        }
    }

    /**
     * Shows a progress dialog, then attaches a persistent value listener on Fornecedores/<uid>,
     * ordered by key, from a worker thread. Each delivery rebuilds suppliers and re-runs
     * searchSuppliers with the text currently in the picker's search field. The open list
     * therefore follows remote changes until onBackPressed or onDestroy removes the listener.
     */
    private void loadSuppliers(final Dialog dialog)
    {
        // The true passed here is overridden by setCancelable(false) below, so the dialog is
        // closed by the callbacks and not by the user.
        final ProgressDialog progress = ProgressDialog.show(ReposicaoPorFornecedor.this, "Aguarde...", "Baixando lista dos fornecedores...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // currentUser must be non-null here; initFirebaseSession finishes the activity
                // when it is null.
                supplierListener = databaseRef.getRoot().child("Fornecedores").child(currentUser.getUid()).orderByKey();
                supplierValueListener = supplierListener.addValueEventListener(new ValueEventListener()
                {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError)
                    {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos fornecedores:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        if (progress != null)
                        {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot)
                    {
                        // Cleared first so that repeated callbacks replace the list instead of
                        // appending duplicates.
                        suppliers.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            Fornecedores supplier = ds.getValue(Fornecedores.class);

                            suppliers.add(supplier);
                        }

                        // An empty list only triggers a warning; the flow continues and the picker
                        // shows zero suppliers.
                        if (suppliers.size() <= 0)
                        {
                            showMessageDialog("Sem fornecedores...", "Primeiro faça o cadastro de algum fornecedor.", "Ok!");
                        }

                        //Apenas envia os dados para a ListView (função existente)
                        EditText fieldSearch = (EditText) dialog.findViewById(R.id.campoPesForn_Edit);
                        // The search shows its own progress dialog and posts the filtered list
                        // back into this same dialog.
                        searchSuppliers(fieldSearch.getText().toString(), dialog);

                        if (progress != null)
                        {
                            progress.dismiss();
                        }
                    }
                });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs a one-time query for the products under Produtos/<uid> whose uid_fornecedor equals
     * crit, the selected supplier's uid. The results replace supplierProducts, make the summary
     * panel visible and feed refreshReorderSummary. On failure only a message is shown, and the
     * previous lists stay as they were.
     */
    private void loadSupplierProducts(final String crit)
    {
        final ProgressDialog progress = ProgressDialog.show(ReposicaoPorFornecedor.this, "Aguarde...", "Baixando os produtos deste fornecedor...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                databaseRef.getRoot().child("Produtos").child(currentUser.getUid()).orderByChild("uid_fornecedor").equalTo(crit).addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        // The list object stays the same, so a report opened earlier on
                        // supplierProducts sees the new contents.
                        supplierProducts.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren())
                        {
                            Produtos produto = ds.getValue(Produtos.class);

                            supplierProducts.add(produto);
                        }

                        infoResultLayout.setVisibility(View.VISIBLE);
                        refreshReorderSummary(supplierProducts);


                        if (progress != null)
                        {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os produtos vinculados ao fornecedor: " + databaseError.getMessage(), "Ok!");

                        if (progress != null)
                        {
                            progress.dismiss();
                        }
                    }
                });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    class AdminReportJs
    {
        List props;
        WebView wv;
        Handler hdl;
        ProgressDialog progress;
        Fornecedores xFornecedor;

        public AdminReportJs(Fornecedores fornecedor, List propList, WebView v, Handler h, ProgressDialog progDialog)
        {
            props = propList;
            wv = v;
            hdl = h;
            progress = progDialog;
            xFornecedor = fornecedor;

        }

        @JavascriptInterface
        public int Tamanho_Lista_Produtos()
        {
            // Row count for the page's loop. Valid indexes for the getters below run from 0 to
            // this value minus one; any other index throws from List.get.
            return props.size();
        }

        @JavascriptInterface
        public String getNomeFornecedor()
        {
            return xFornecedor.getNome();
        }

        @JavascriptInterface
        public String getCidade()
        {
            return xFornecedor.getCidade();
        }

        @JavascriptInterface
        public String getEndereco()
        {
            return xFornecedor.getEndereco();
        }

        @JavascriptInterface
        public String getCEP()
        {
            return xFornecedor.getCep();
        }

        @JavascriptInterface
        public String getUF()
        {
            return xFornecedor.getUf();
        }

        @JavascriptInterface
        public String getEmail()
        {
            return xFornecedor.getEmail();
        }

        @JavascriptInterface
        public String getTelefone()
        {
            return xFornecedor.getTelefone();
        }

        @JavascriptInterface
        public String getCelular()
        {
            return xFornecedor.getCelular();
        }

        @JavascriptInterface
        public String getCNPJ()
        {
            return xFornecedor.getCnpj();
        }

        @JavascriptInterface
        public String getCodigo(int index)
        {

            return ((Produtos)props.get(index)).getCod_barra();
        }

        @JavascriptInterface
        public String getProduto(int index)
        {
            return ((Produtos)props.get(index)).getProduto();
        }

        @JavascriptInterface
        public String getTamanho(int index)
        {
            String tamanho="";

            // A null size becomes an empty string, whereas getters such as getProduto pass null
            // through unchanged.
            if (((Produtos)props.get(index)).getTam() != null)
            {
                tamanho = ((Produtos)props.get(index)).getTam();
            }
            else
            {
                tamanho="";
            }

            return tamanho;
        }

        @JavascriptInterface
        public String getValor_Venda(int index)
        {
            // Formatted with the device's default currency locale by formatCurrency.
            return formatCurrency(((Produtos)props.get(index)).getValor_venda());
        }

        @JavascriptInterface
        public String getValor_Custo(int index)
        {
            return formatCurrency(((Produtos)props.get(index)).getValor_custo());
        }

        @JavascriptInterface
        public String getEstoque_Atual(int index)
        {
            String strQuantop;

            // Whole quantities drop the decimal part: 7.0 is sent as "7" and 7.5 as "7.5".
            if (isWhole(((Produtos)props.get(index)).getEstoque_atual()))
                strQuantop = String.valueOf(toInt(((Produtos)props.get(index)).getEstoque_atual()));
            else
                strQuantop = String.valueOf(((Produtos)props.get(index)).getEstoque_atual());

            return strQuantop;
        }

        @JavascriptInterface
        public String getEstoque_Minimo(int index)
        {
            String strQuantop;

            if (isWhole(((Produtos)props.get(index)).getEstoque_minimo()))
                strQuantop = String.valueOf(toInt(((Produtos)props.get(index)).getEstoque_minimo()));
            else
                strQuantop = String.valueOf(((Produtos)props.get(index)).getEstoque_minimo());

            return strQuantop;
        }

        @JavascriptInterface
        public String getReposicaoMinima(int index)
        {
            Double est, val;
            String strQuantop;

            est = ((Produtos)props.get(index)).getEstoque_atual();

            // Example: minimum 10 and current 4 give "6", and minimum 10 and current 4.5 give
            // "5.5". There is no stock check here, so a product at or above minimum would give
            // zero or a negative number; reorderProducts never holds such a product.
            val = ((Produtos)props.get(index)).getEstoque_minimo() - est;
            strQuantop =  String.valueOf(isWhole(val) ? String.valueOf(toInt(val)) : String.valueOf(val));

            return strQuantop;
        }

        @JavascriptInterface
        public String getCustoRepor(int index)
        {
            Double est, val;
            String strQuantop;

            est = ((Produtos)props.get(index)).getEstoque_atual();
            // The missing quantity times the unit cost, for example (10 - 4) x 2.50 = 15.00,
            // formatted as currency.
            val = ((Produtos)props.get(index)).getEstoque_minimo()-est;
            val = val *((Produtos)props.get(index)).getValor_custo();

            strQuantop =  formatCurrency(val);

            return strQuantop;
        }

        @JavascriptInterface
        public String getMarca(int index)
        {
            String marca="";

            if (((Produtos)props.get(index)).getMarca() != null)
            {
                marca = ((Produtos)props.get(index)).getMarca();
            }
            else
            {
                marca="";
            }

            return marca;
        }

        @JavascriptInterface
        public String getUnidade(int index)
        {
            return ((Produtos)props.get(index)).getUnidade();
        }

        /**
         * Sums the same per-row cost as getCustoRepor and rounds the running total to two decimals
         * after each row, matching the total that refreshReorderSummary puts on screen. Each row
         * and the final total are logged under the tag AVISOS.
         */
        @JavascriptInterface
        public String getTotalCustoReposicao()
        {
            Double total = 0.0, val;
            String strVal;

            for (int i = 0; i < props.size(); i++)
            {
                val = ((Produtos)props.get(i)).getEstoque_minimo() - ((Produtos)props.get(i)).getEstoque_atual();
                val = val * ((Produtos)props.get(i)).getValor_custo();

                Log.i("AVISOS", "Produto: "+((Produtos)props.get(i)).getProduto()+" - Custo Reposição: "+formatCurrency(val));

                total = total + val;
                total = roundCurrency(total);
            }

            Log.i("AVISOS", "Total da reposição geral: "+formatCurrency(total));

            strVal = formatCurrency(total);

            return strVal;
        }

       /**
        * The progress dialog from generateAdminReport stays up until the page calls this. The
        * dismiss is posted to hdl because this method does not run on the UI thread.
        */
       @JavascriptInterface
       public void Concluiu_Montagem()
       {
           hdl.post(new Runnable()
           {

               @Override
               public void run()
               {
                   progress.dismiss();
               }
           });
       }

    }

    /**
     * Bridge for ProdutosFornecedor.html, fed with every product of the supplier
     * (supplierProducts). Unlike AdminReportJs, its per-row reorder getters check the stock first
     * and mark the rows that need nothing.
     */
    class SupplierProductsJs
    {
        List props;
        WebView wv;
        Handler hdl;
        ProgressDialog progress;
        Fornecedores xFornecedor;

        public SupplierProductsJs(Fornecedores fornecedor, List propList, WebView v, Handler h, ProgressDialog progDialog)
        {
            props = propList;
            wv = v;
            hdl = h;
            progress = progDialog;
            xFornecedor = fornecedor;

        }

        @JavascriptInterface
        public int Tamanho_Lista_Produtos()
        {
            return props.size();
        }

        @JavascriptInterface
        public String getNomeFornecedor()
        {
            return xFornecedor.getNome();
        }

        @JavascriptInterface
        public String getCidade()
        {
            return xFornecedor.getCidade();
        }

        @JavascriptInterface
        public String getEndereco()
        {
            return xFornecedor.getEndereco();
        }

        @JavascriptInterface
        public String getCEP()
        {
            return xFornecedor.getCep();
        }

        @JavascriptInterface
        public String getUF()
        {
            return xFornecedor.getUf();
        }

        @JavascriptInterface
        public String getEmail()
        {
            return xFornecedor.getEmail();
        }

        @JavascriptInterface
        public String getTelefone()
        {
            return xFornecedor.getTelefone();
        }

        @JavascriptInterface
        public String getCelular()
        {
            return xFornecedor.getCelular();
        }

        @JavascriptInterface
        public String getCNPJ()
        {
            return xFornecedor.getCnpj();
        }

        @JavascriptInterface
        public String getCodigo(int index)
        {

            return ((Produtos)props.get(index)).getCod_barra();
        }

        @JavascriptInterface
        public String getProduto(int index)
        {
            return ((Produtos)props.get(index)).getProduto();
        }

        @JavascriptInterface
        public String getTamanho(int index)
        {
            String tamanho="";

            if (((Produtos)props.get(index)).getTam() != null)
            {
                tamanho = ((Produtos)props.get(index)).getTam();
            }
            else
            {
                tamanho="";
            }

            return tamanho;
        }

        @JavascriptInterface
        public String getValor_Venda(int index)
        {
            return formatCurrency(((Produtos)props.get(index)).getValor_venda());
        }

        @JavascriptInterface
        public String getValor_Custo(int index)
        {
            return formatCurrency(((Produtos)props.get(index)).getValor_custo());
        }

        @JavascriptInterface
        public String getEstoque_Atual(int index)
        {
            String strQuantop;

            if (isWhole(((Produtos)props.get(index)).getEstoque_atual()))
                strQuantop = String.valueOf(toInt(((Produtos)props.get(index)).getEstoque_atual()));
            else
                strQuantop = String.valueOf(((Produtos)props.get(index)).getEstoque_atual());

            return strQuantop;
        }

        @JavascriptInterface
        public String getEstoque_Minimo(int index)
        {
            String strQuantop;

            if (isWhole(((Produtos)props.get(index)).getEstoque_minimo()))
                strQuantop = String.valueOf(toInt(((Produtos)props.get(index)).getEstoque_minimo()));
            else
                strQuantop = String.valueOf(((Produtos)props.get(index)).getEstoque_minimo());

            return strQuantop;
        }

        @JavascriptInterface
        public String getNecessitaRepor(int index)
        {
            Double estoqueAtual, estoqueMinimo;
            String marca="";

            estoqueAtual = ((Produtos)props.get(index)).getEstoque_atual();
            estoqueMinimo = ((Produtos)props.get(index)).getEstoque_minimo();

            // Only stock strictly below the minimum counts as a reorder: current 3 with minimum 3
            // gives "NÃO".
            if (estoqueAtual < estoqueMinimo)
            {
                marca = "SIM";
            }
            else
            {

                marca ="NÃO";
            }

            return marca;
        }

        @JavascriptInterface
        public String getReposicaoMinima(int index)
        {
            Double est, val;
            String strQuantop;

            est = ((Produtos)props.get(index)).getEstoque_atual();

            // Reports minimum minus current for every row, so minimum 5 and current 8 give "-3".
            // getQuantidadeRepor returns "- - -" for such rows instead.
            val = ((Produtos)props.get(index)).getEstoque_minimo() - est;
            strQuantop =  String.valueOf(isWhole(val) ? String.valueOf(toInt(val)) : String.valueOf(val));

            return strQuantop;
        }

        @JavascriptInterface
        public String getQuantidadeRepor(int index)
        {
            Double estoqueAtual, estoqueMinimo, quantidade;
            String strReposicao;

            estoqueAtual = ((Produtos)props.get(index)).getEstoque_atual();
            estoqueMinimo = ((Produtos)props.get(index)).getEstoque_minimo();

            if(estoqueAtual < estoqueMinimo)
            {
                quantidade = estoqueMinimo - estoqueAtual;
                strReposicao = isWhole(quantidade) ? String.valueOf(toInt(quantidade)) : String.valueOf(quantidade);
            }
            else
            {
                // Placeholder sent for rows that need no reorder; getCustoRepor uses the same
                // text.
                strReposicao =  "- - -";
            }

            return strReposicao;
        }

        @JavascriptInterface
        public String getCustoRepor(int index)
        {
            Double estoqueAtual, estoqueMinimo, custoReposicao;
            String strVal;

            estoqueAtual = ((Produtos)props.get(index)).getEstoque_atual();
            estoqueMinimo = ((Produtos)props.get(index)).getEstoque_minimo();

            if(estoqueAtual < estoqueMinimo)
            {
                custoReposicao = estoqueMinimo - estoqueAtual;
                custoReposicao = custoReposicao *((Produtos)props.get(index)).getValor_custo();
                strVal = formatCurrency(custoReposicao);
            }
            else
            {
                strVal =  "- - -";
            }

            return strVal;
        }

        @JavascriptInterface
        public String getMarca(int index)
        {
            String marca="";

            if (((Produtos)props.get(index)).getMarca() != null)
            {
                marca = ((Produtos)props.get(index)).getMarca();
            }
            else
            {
                marca="";
            }

            return marca;
        }

        @JavascriptInterface
        public String getUnidade(int index)
        {
            return ((Produtos)props.get(index)).getUnidade();
        }

        /**
         * Adds only the rows below minimum and formats once at the end, without the per-row
         * rounding that AdminReportJs.getTotalCustoReposicao applies.
         */
        @JavascriptInterface
        public String getTotalCustoRepor()
        {
            Double total = 0.0, val, estoqueAtual, estoqueMinimo;
            String strVal;

            for (int i = 0; i < props.size(); i++)
            {
                estoqueAtual = ((Produtos)props.get(i)).getEstoque_atual();
                estoqueMinimo = ((Produtos)props.get(i)).getEstoque_minimo();

                if(estoqueMinimo > estoqueAtual)
                {
                    val = estoqueMinimo-estoqueAtual;
                    total+= val*((Produtos)props.get(i)).getValor_custo();
                }
            }

            strVal = formatCurrency(total);

            return strVal;
        }

        /**
         * Counts rows where the minimum is above the current stock. getQTDProdRegular counts
         * current at or above minimum, so for ordinary numbers the two counts add up to
         * Tamanho_Lista_Produtos.
         */
        @JavascriptInterface
        public String getQTDProdRepor()
        {
            Double estoqueAtual, estoqueMinimo;
            String strVal;
            int repor = 0;

            for (int i = 0; i < props.size(); i++)
            {
                estoqueAtual = ((Produtos)props.get(i)).getEstoque_atual();
                estoqueMinimo = ((Produtos)props.get(i)).getEstoque_minimo();

                if(estoqueMinimo > estoqueAtual)
                {
                    repor++;
                }
            }

            strVal = String.valueOf(repor);

            return strVal;
        }

        @JavascriptInterface
        public String getQTDProdRegular()
        {
            Double estoqueAtual, estoqueMinimo;
            String strVal;
            int regular = 0;

            for (int i = 0; i < props.size(); i++)
            {
                estoqueAtual = ((Produtos)props.get(i)).getEstoque_atual();
                estoqueMinimo = ((Produtos)props.get(i)).getEstoque_minimo();

                if(estoqueAtual >= estoqueMinimo)
                {
                    regular++;
                }
            }

            strVal = String.valueOf(regular);

            return strVal;
        }


        /**
         * Same posting pattern as AdminReportJs.Concluiu_Montagem; this one closes the dialog
         * created by generateSupplierProductsReport.
         */
        @JavascriptInterface
        public void Concluiu_Montagem()
        {
            hdl.post(new Runnable()
            {

                @Override
                public void run()
                {
                    progress.dismiss();
                }
            });
        }

    }

    /**
     * Smaller bridge for ListaReposicao.html over reorderProducts. It exposes the supplier header,
     * the product identity fields and the quantity to order, with no prices.
     */
    class ReorderListJs
    {
        List props;
        WebView wv;
        Handler hdl;
        ProgressDialog progress;
        Fornecedores xFornecedor;

        public ReorderListJs(Fornecedores fornecedor, List propList, WebView v, Handler h, ProgressDialog progDialog)
        {
            props = propList;
            wv = v;
            hdl = h;
            progress = progDialog;
            xFornecedor = fornecedor;

        }

        @JavascriptInterface
        public int Tamanho_Lista_Produtos()
        {
            return props.size();
        }

        @JavascriptInterface
        public String getNomeFornecedor()
        {
            return xFornecedor.getNome();
        }

        @JavascriptInterface
        public String getCidade()
        {
            return xFornecedor.getCidade();
        }

        @JavascriptInterface
        public String getEndereco()
        {
            return xFornecedor.getEndereco();
        }

        @JavascriptInterface
        public String getCEP()
        {
            return xFornecedor.getCep();
        }

        @JavascriptInterface
        public String getUF()
        {
            return xFornecedor.getUf();
        }

        @JavascriptInterface
        public String getEmail()
        {
            return xFornecedor.getEmail();
        }

        @JavascriptInterface
        public String getTelefone()
        {
            return xFornecedor.getTelefone();
        }

        @JavascriptInterface
        public String getCelular()
        {
            return xFornecedor.getCelular();
        }

        @JavascriptInterface
        public String getCNPJ()
        {
            return xFornecedor.getCnpj();
        }

        @JavascriptInterface
        public String getCodigo(int index)
        {

            return ((Produtos)props.get(index)).getCod_barra();
        }

        @JavascriptInterface
        public String getProduto(int index)
        {
            return ((Produtos)props.get(index)).getProduto();
        }

        @JavascriptInterface
        public String getTamanho(int index)
        {
            String tamanho="";

            if (((Produtos)props.get(index)).getTam() != null)
            {
                tamanho = ((Produtos)props.get(index)).getTam();
            }
            else
            {
                tamanho="";
            }

            return tamanho;
        }

        @JavascriptInterface
        public String getQTDReporMinimo(int index)
        {
            Double est, val;
            String strQuantop;

            est = ((Produtos)props.get(index)).getEstoque_atual();

            // Minimum minus current, for example 10 and 4 give "6". The value is positive for
            // every row of reorderProducts.
            val = ((Produtos)props.get(index)).getEstoque_minimo() - est;
            strQuantop =  isWhole(val) ? String.valueOf(toInt(val)) : String.valueOf(val);

            return strQuantop;
        }

        @JavascriptInterface
        public String getMarca(int index)
        {
            String marca="";

            if (((Produtos)props.get(index)).getMarca() != null)
            {
                marca = ((Produtos)props.get(index)).getMarca();
            }
            else
            {
                marca="";
            }

            return marca;
        }

        @JavascriptInterface
        public String getUnidade(int index)
        {
            return ((Produtos)props.get(index)).getUnidade();
        }

        @JavascriptInterface
        public void Concluiu_Montagem()
        {
            hdl.post(new Runnable()
            {

                @Override
                public void run()
                {
                    progress.dismiss();
                }
            });
        }


    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just below
     * 2.675, becomes 2.67. HALF_EVEN only decides exact ties: 0.125 becomes 0.12 and 0.375 becomes
     * 0.38. NaN or infinite input throws NumberFormatException from the BigDecimal constructor.
     */
    public Double roundCurrency (Double value)
    {
        Double novoValor;
        BigDecimal bd = new BigDecimal(value);

        bd = bd.setScale(2, RoundingMode.HALF_EVEN);

        // Converts back through the decimal string, which gives the double nearest to the
        // two-decimal value.
        novoValor = Double.valueOf(String.valueOf(bd));

        return novoValor;
    }

    /**
     * Uses the device's default locale, so the currency symbol, separators and decimal places
     * follow the phone's settings.
     */
    public String formatCurrency(Double value)
    {
        String preco;

        NumberFormat nf = NumberFormat.getCurrencyInstance();

        preco = nf.format(value.doubleValue());

        return preco;
    }


    /**
     * Shows a non-cancelable progress dialog and starts an AdminReportLoader on a new thread. The
     * Handler is created here on the UI thread so the loader can post the WebView setup back to
     * it. The dialog closes when the page calls AdminReportJs.Concluiu_Montagem.
     */
    private void generateAdminReport(Fornecedores fornecedor, List listaReposicao, WebView wv)
   {
       final ProgressDialog progress = ProgressDialog.show(ReposicaoPorFornecedor.this, "Aguarde...", "Gerando o relatório administrativo...", false, true);
       progress.setIcon(R.mipmap.ic_launcher);
       progress.setCancelable(false);
       progress.show();

       final Handler handler = new Handler();
       new Thread(new AdminReportLoader(this, handler, wv, fornecedor, listaReposicao, progress)).start();
   }

    /**
     * Same pattern as generateAdminReport, using ReorderListLoader; its dialog is closed by
     * ReorderListJs.Concluiu_Montagem.
     */
    private void generateReorderList(Fornecedores fornecedor, List listaReposicao, WebView wv)
    {
        final ProgressDialog progress = ProgressDialog.show(ReposicaoPorFornecedor.this, "Aguarde...", "Gerando o pedido de reposição...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        new Thread(new ReorderListLoader(this, handler, wv, fornecedor, listaReposicao, progress)).start();

    }

    /**
     * Same pattern again with SupplierProductsLoader, over all of the supplier's products.
     */
    private void generateSupplierProductsReport(Fornecedores fornecedor, List listaProdutos, WebView wv)
    {
        final ProgressDialog progress = ProgressDialog.show(ReposicaoPorFornecedor.this, "Aguarde...", "Gerando o relatório administrativo...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        new Thread(new SupplierProductsLoader(this, handler, wv, fornecedor, listaProdutos, progress)).start();
    }

    //Buscar fornecedores
    public void showSupplierList(List lstSuppliers, final Dialog listDialog)
    {
        // SupplierSearchResult calls this on the UI thread with that search's own result list, so
        // the sort below never reorders suppliers.
        List supplierList = lstSuppliers;

        //Apenas ordenando a lista abaixo:
        Collections.sort(supplierList, new Comparator()
        {
            public int compareByKey( Fornecedores op1, Fornecedores op2 )
            {
                // String.compareTo is case-sensitive (upper case sorts before lower case) and
                // throws for a supplier without a name.
                return ((Fornecedores)op1).getNome().compareTo( ((Fornecedores)op2).getNome());
            }

            @Override
            public int compare(Object o1, Object o2)
            {
                return compareByKey((Fornecedores)o1, (Fornecedores)o2);
            }
        });

        //Abre a listView para selecionar o fornecedor.
        final ListView lista = (ListView) listDialog.findViewById(R.id.listPesForn_Lista);

        //Salva o estado da lista para depois restaurar.
        saveListState(lista);

        // Each search sets a new adapter, which resets the list position; this is why the state is
        // saved just before and restored just after.
        lista.setAdapter(new FornecedorAdapter(ReposicaoPorFornecedor.this, supplierList));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id)
            {
                Fornecedores auxSupplier = new Fornecedores();

                // Tapping a row copies its data into the summary fields, closes the picker and
                // starts loading that supplier's products by uid.
                final Fornecedores obj = (Fornecedores) parent.getItemAtPosition(position);

                //Preenche o objeto com os dados selecionados
                auxSupplier = obj;

                //Preenche os campos
                selectedSupplier = auxSupplier;
                supplierNameText.setText(selectedSupplier.getNome());
                cnpjText.setText(selectedSupplier.getCnpj());
                phoneText.setText(selectedSupplier.getTelefone());
                cellphoneText.setText(selectedSupplier.getCelular());
                emailText.setText(selectedSupplier.getEmail());

                //Fecha o modal de listagem de fornecedores.
                listDialog.dismiss();

                //Carrega todos os produtos deste fornecedor
                loadSupplierProducts(selectedSupplier.getUid());
            }

        });

        //Restaura posição e zoom da listView, após carregar todos os itens.
        restoreListState(lista);

        //Mostra a quantidade de fornecedores listado
        TextView qtdYellowView = (TextView) listDialog.findViewById(R.id.campoPesForn_Qtd);
        // Shows the size of the filtered result, not the size of the full supplier list.
        qtdYellowView.setText("Fornecedores listados: "+supplierList.size());
    }

    /**
     * Filters suppliers by criterio on a worker thread through SupplierSearchTask. The Handler
     * made here on the calling UI thread receives the result, and SupplierSearchResult shows it in
     * the dialog and then closes this progress dialog.
     */
    private void searchSuppliers(String criterio, Dialog dialog)
    {
        ProgressDialog progress = ProgressDialog.show(ReposicaoPorFornecedor.this, "Aguarde...", "Procurando seus fornecedores...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        new Thread(new SupplierSearchTask(this, criterio, handler, dialog, progress)).start();
    }

    /**
     * Writes the WebView page through PdfPrinter as an A4, 600 dpi, margin-free PDF named
     * file_name.pdf in the app's external RELATORIOS folder.
     */
    private void exportPdf(final WebView wv, String file_name)
    {
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes printAttrib = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // The folder is the target directory; PdfPrinter receives the file name separately.
        File file = new File(ReposicaoPorFornecedor.this.getExternalFilesDir("RELATORIOS").getAbsolutePath());

        //Excluindo antes de gravar o arquivo.

        //Pega o arquivo a ser removido
        File fileToDelete = new File(ReposicaoPorFornecedor.this.getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/"+file_name+".pdf");

        //Verifica se o arquivo já não existe. (Evitar erro uncatchable exception - arquivo já existente)
        if (fileToDelete.exists())
        {
            //Remove o arquivo.
            fileToDelete.delete();
        }

        PdfPrinter printer = new PdfPrinter(printAttrib, ReposicaoPorFornecedor.this);

        // The print adapter's job name is the app name followed by " Document".
        printer.print(wv.createPrintDocumentAdapter(jobName), file, file_name+".pdf");
    }

    // Função para criar uma DIALOG para exibir mensagens ao usuário.
    private void showMessageDialog (String titulo, String mensagem, String msgBtn)
    {
        // Not cancelable, so only the button closes it. Every caller runs on the UI thread, either
        // in a click handler or in a Firebase callback.
        final Dialog dialog = new Dialog(ReposicaoPorFornecedor.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        //Configurando os botões da caixa de diálogo
        final LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //Se quiser deixar o botão sem mensagem apenas enviar uma STRING vazia.
        txtTitulo.setText(titulo);
        txtMsg.setText(mensagem);
        txtButton.setText(msgBtn);

        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //fecha a dialog
                dialog.dismiss();
            }
        });

        //show dialog on screen
        dialog.show();
    }

    /**
     * Reuses the dialog built in onCreate, which keeps its last search text between openings.
     */
    private void showSupplierPicker(final Dialog dialog)
    {
        dialog.show();

        final EditText fieldSearch;
        final ImageView searchButton;

        fieldSearch = (EditText) dialog.findViewById(R.id.campoPesForn_Edit);
        searchButton = (ImageView) dialog.findViewById(R.id.imgPesForn_Lupa);

        // The first opening attaches the Firebase listener through loadSuppliers. Later openings
        // find supplierListener set and just filter the suppliers already loaded with the current
        // search text.
        if (supplierListener != null)
        {
            searchSuppliers(fieldSearch.getText().toString(), dialog);
        }
        else
        {

            loadSuppliers(dialog);
        }

        //Procura ao clicar.
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchSuppliers(fieldSearch.getText().toString(), dialog);
            }
        });

    }

    /**
     * Detaches the supplier listener when the user leaves with the back button; onDestroy does the
     * same for other exits.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        //Destrói o listener do firebase após sair da activity, caso a conexão de listener tenha sido estabelecida.
        if (supplierListener != null)
        {
            supplierListener.removeEventListener(supplierValueListener);
            Log.i("AVISOS", "Destruiu o listener fornecedores.");
        }
    }

    /**
     * Builds the supplier picker dialog once, so every tap on the search field reopens the same
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reposicao_por_fornecedor);

        final Dialog dialog = new Dialog(ReposicaoPorFornecedor.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_fornecedores);
        dialog.setCancelable(true);


        //Referência dos viewgroups.
        searchLayout = (LinearLayout) findViewById(R.id.layRepForn_Pesq);
        infoResultLayout = (LinearLayout) findViewById(R.id.layRepForn_InfoResult);

        //Comprimindo o layout de resultados
        infoResultLayout.setVisibility(View.GONE);

        //Referencia das TextViews.
        supplierNameText = (TextView) findViewById(R.id.cpRepForn_Forn);
        productCountText = (TextView) findViewById(R.id.cpRepForn_QtdProd);
        reorderCountText = (TextView) findViewById(R.id.cpRepForn_QtdRepor);
        reorderCostText = (TextView) findViewById(R.id.cpRepForn_CustRep);
        cnpjText = (TextView) findViewById(R.id.cpRepForn_CNPJ);
        phoneText = (TextView) findViewById(R.id.cpRepForn_Tel);
        cellphoneText = (TextView) findViewById(R.id.cpRepForn_Cel);
        emailText = (TextView) findViewById(R.id.cpRepForn_Email);

        //Referenciando os botões de impressão e relatório
        printAdminLayout = (LinearLayout) findViewById(R.id.layRepForn_PrintAdm);
        printReorderLayout = (LinearLayout) findViewById(R.id.layRepForn_PrintRelRep);
        printSupplierProductsLayout = (LinearLayout) findViewById(R.id.layRepForn_PrintProdForn);

        //Inicializa a conexão com o banco de dados e dados do usuário
        initFirebaseSession();

        //Estabelecendo ações dos botões.

        //Mostrar o modal quando clicar no layout campo_pesquisar.
        searchLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the previous summary while a new supplier is chosen. supplierProducts and
                // reorderProducts keep their old contents until the new products arrive.
                infoResultLayout.setVisibility(View.GONE);
                supplierNameText.setText("TOQUE AQUI E SELECIONE UM FORNECEDOR");
                showSupplierPicker(dialog);
            }
        });

        //Gerar relatório administrativo
        printAdminLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses reorderProducts as the last refreshReorderSummary left it; the list is
                // empty before any supplier has been chosen.
                if (reorderProducts.size() > 0)
                {
                    showReorderAdminReport();
                }
                else
                {
                    showMessageDialog("Não é possível...", "Não há produtos na lista de reposição, portanto não é possível gerar o seu relatório.", "Ok!");
                }
            }
        });

        //Ação do botão de relatório de reposição
        printReorderLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (reorderProducts.size() > 0)
                {
                    showReorderOrderReport();
                }
                else
                {
                    showMessageDialog("Sem produtos...", "Não podemos gerar o relatório pois não há produtos para serem repostos.", "Ok!");
                }
            }
        });

        //Ação do botão de relatório de produtos do fornecedor.
        printSupplierProductsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This report runs on every product of the supplier, so it is allowed even when
                // nothing needs reordering.
                if (supplierProducts.size() > 0)
                {
                    showSupplierProductsReport();
                }
                else
                {
                    showMessageDialog("Sem produtos...", "O fornecedor selecionado não possui nenhum produto vinculado. Não podemos gerar o relatório.", "Ok!");
                }
            }
        });


    }

    /**
     * Detaches the supplier listener if one was attached, so Firebase stops calling into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        //Destrói o listener do firebase após sair da activity, caso a conexão de listener tenha sido estabelecida.
        if (supplierListener != null)
        {
            supplierListener.removeEventListener(supplierValueListener);
            Log.i("AVISOS", "Destruiu o listener fornecedores.");
        }
    }

}
//Fim da activity
