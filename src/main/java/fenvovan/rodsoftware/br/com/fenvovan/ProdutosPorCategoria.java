/*
 * Lets a signed-in user pick one of their categories from a searchable dialog, then loads that
 * category's products from Firebase Realtime Database, lists them sorted by name with stock value
 * totals, filters them by name and can start a PDF report. Queries run through CategoryQueryTask
 * and ProductQueryTask, whose listeners call back into showCategoryPicker, showProducts and
 * showMessage and read fields such as databaseRef, currentUser, selectedCategory and
 * categorySearchEdit. ProductListener replaces products only when its query finds data. The search
 * and PDF buttons work from products, and an empty list blocks the PDF.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.CategoryAdapter;
import app.adapter.ProdutoSimplesAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProdutosPorCategoria extends AppCompatActivity {

    /**
     * Its uid is the path segment under Categorias and Produtos in both query tasks; null means no
     * session.
     */
    FirebaseUser currentUser;
    FirebaseDatabase database;
    /**
     * Root reference from which the query tasks build their child paths.
     */
    DatabaseReference databaseRef;

    LinearLayout selectCategoryLayout, pdfLayout, addLayout, resultLayout, searchLayout;
    ImageView searchIcon;
    TextView categoryLabel, itemCountView, costTotalView, sellTotalView, replenishTotalView, countView;
    /**
     * categorySearchEdit is rebound each time the category dialog opens, and CategoryListener
     * reads its text to filter, so it must be set before loadCategories runs.
     */
    EditText categorySearchEdit, productSearchEdit;
    ListView categoryList, productList;

    /**
     * Starts as an empty Categorias and is replaced on each pick; ProductQueryTask queries by its
     * uid, and ProductListener puts its name in the no-products message.
     */
    Categorias selectedCategory = new Categorias();
    List products = new ArrayList();

    private FirebaseAuth auth;
    /**
     * One saved scroll state is shared by the category list and the product list, so each save
     * overwrites the other's.
     */
    private int savedPosition = 0;
    private int savedOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_por_categoria);
        // Keeps the soft keyboard closed when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Inicializa os padrões
        categoryLabel = findViewById(R.id.campoProdCateg_Categoria);
        itemCountView = findViewById(R.id.campoProdCateg_QtdItem);
        costTotalView = findViewById(R.id.campoProdCateg_ValCust);
        sellTotalView = findViewById(R.id.campoProdCateg_ValVend);
        replenishTotalView = findViewById(R.id.campoProdCateg_ValRep);
        selectCategoryLayout = findViewById(R.id.layoutProdCateg_SelectCateg);
        pdfLayout = findViewById(R.id.layoutProdCateg_PDF);
        resultLayout = findViewById(R.id.layoutProdCateg_Result);
        // Results stay hidden until a category is picked; ProductListener hides them again when a
        // category has no products.
        resultLayout.setVisibility(View.GONE);
        productSearchEdit = findViewById(R.id.campoProdCateg_EditCateg);
        searchLayout = findViewById(R.id.layoutProdCateg_Pes);
        productList = findViewById(R.id.listProdCateg_Lista);

        //Instancia registro de login para usar em todas as operações.
        FirebaseApp.initializeApp(this);
        // The App Check provider is installed before the database instance and references are
        // obtained below.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        //Verifica se não tem sessão aberta
        if (currentUser == null) {
            // The method does not return here, so the click listeners below are still set on the
            // finishing activity.
            Toast.makeText(getApplicationContext(),"Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            getIntent().getExtras();
        }

        //Ao toca na caixa de categoria:
        selectCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abre a tela de pesquisa de categorias
                showCategorySearch();
            }
        });

        //Ao tocar na lupa pesquisar produtos
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Filtra os produtos já carregados pelo texto digitado
                filterProducts();
            }
        });

        //Ao tocar em gerar o PDF
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the report against an empty products list, such as before any category
                // has been loaded.
                if(products.size() > 0){
                    //Gera o relatório em background
                    generatePdf(products);
                } else {
                    //Não tem dados para gerar o relatório
                    showMessage("Sem produtos!","Não podemos gerar o PDF pois não tem produtos na lista.", "Ok!");
                }
            }
        });
    }

    /**
     * Builds a transparent, untitled dialog, rebinds the search fields to its views on every open
     * and loads the categories at once; the magnifier icon reruns the query with the current
     * search text.
     */
    private void showCategorySearch(){
        //Mostra a tela de pesquisa de Categorias
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_categorias);
        dialog.setCancelable(true);
        dialog.show();
        //carrega componentes
        categorySearchEdit = dialog.findViewById(R.id.campoPesCateg_Edit);
        searchIcon = dialog.findViewById(R.id.imgPesCateg_Lupa);
        categoryList = dialog.findViewById(R.id.listPesCateg_Lista);
        countView = dialog.findViewById(R.id.campoPesCateg_Qtd);
        addLayout = dialog.findViewById(R.id.layoutPesCateg_Add);
        // The add button is hidden because this dialog is used here only to pick a category.
        addLayout.setVisibility(View.GONE);
        //Ao abrir a janela, pronto já carrega as categorias.
        loadCategories(dialog);
        //Ao tocar na lupa de pesquisar categoria
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Recarrega as categorias nessa janela
                loadCategories(dialog);
            }
        });
    }

    /**
     * Each call makes a new task with empty lists, so repeated searches do not pile up earlier
     * results.
     */
    private void loadCategories(Dialog dialog){
        ProgressDialog progressDialog = ProgressDialog.show(ProdutosPorCategoria.this, "Aguarde...","Procurando suas categorias...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // This overrides the cancelable flag passed to show, so the progress dialog closes only
        // when CategoryListener dismisses it on data or on failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        //executas as tarefas no background:
        CategoryQueryTask categoryQueryTask = new CategoryQueryTask(this, dialog, progressDialog);
        // The thread only registers the query; the results arrive later through CategoryListener.
        Thread thread = new Thread(categoryQueryTask); thread.start();
    }

    /**
     * Called by CategoryListener with the matching categories and the open dialog; it swaps in a
     * new adapter and keeps the list's scroll place across the swap.
     */
    final void showCategoryPicker(List result, Dialog dialog){
        saveScrollPosition(categoryList);
        //Carrega todas as categorias do usuário para lista
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, result);
        categoryList.setAdapter(categoryAdapter);
        //quando alguma categoria for escolhida:
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //Pega a categoria clicado na lista:
                Categorias categorySelect = new Categorias();
                categorySelect = (Categorias) adapterView.getItemAtPosition(position);
                // Must be set before loadProducts, because ProductQueryTask reads the uid of this
                // category when it builds its query.
                selectedCategory = categorySelect;
                //joga o nome dela na tela:
                categoryLabel.setText(categorySelect.getCategoria());
                //Mostra o layout dos resultados:
                resultLayout.setVisibility(View.VISIBLE);
                //Limpa a caixa de pesquisa de produtos:
                productSearchEdit.setText("");
                //fecha o dialog
                dialog.dismiss();
                loadProducts();
            }
        });
        // Shows how many categories matched the search, not how many the user has.
        countView.setText("Itens listados: "+result.size());

        restoreScrollPosition(categoryList);
    }

    /**
     * Same pattern as loadCategories: a non-cancelable progress dialog that ProductListener
     * dismisses, and a fresh task with an empty products list.
     */
    private void loadProducts(){
        ProgressDialog progressDialog = ProgressDialog.show(ProdutosPorCategoria.this, "Aguarde...","Procurando seus produtos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        //executas as tarefas no background:
        ProductQueryTask productQueryTask = new ProductQueryTask(this, progressDialog);
        Thread thread = new Thread(productQueryTask); thread.start();
    }

    /**
     * Sorts the given list in place, so when ProductListener passes its list, which it also stores
     * in products, products stays sorted too. compareTo is case-sensitive, so "Zinco" sorts before
     * "arroz". Totals are computed from the list shown, so a filtered view shows filtered totals.
     */
    public void showProducts(List result){
        //ordena os produtos em ordem do nome
        Collections.sort(result, new Comparator<Produtos>() {
            @Override
            public int compare(Produtos produtos, Produtos t1) {
                return produtos.getProduto().compareTo(t1.getProduto());
            }
        });

        //atualiza os valores:
        updateTotals(result);

        //Carrega todos os produtos na lista
        saveScrollPosition(productList);
        ProdutoSimplesAdapter produtosSimplesAdapter = new ProdutoSimplesAdapter(this, result);
        productList.setAdapter(produtosSimplesAdapter);
        //quando algum produto for escolhido, mostra em um Toast seu nome:
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Produtos produtoSelect = new Produtos();
                produtoSelect = (Produtos) adapterView.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), produtoSelect.getProduto(), Toast.LENGTH_LONG).show();
            }
        });

        restoreScrollPosition(productList);
    }

    /**
     * Filters the full loaded list each time, not the list on screen, so one search does not
     * narrow the next. The search text is uppercased but the names are not, so "caf" becomes "CAF"
     * and matches "CAFE" but not "Cafe". Empty text matches every product, because contains("") is
     * true.
     */
    private void filterProducts(){
        List<Produtos> subList = new ArrayList();
        for (int i=0;i<products.size();i++){
            if(((Produtos) products.get(i)).getProduto().contains(productSearchEdit.getText().toString().toUpperCase())) {
                subList.add(((Produtos) products.get(i)));
            }
        }
        showProducts(subList);
    }
    
    /**
     * Sets the item count and three totals. Cost and sale totals sum stock times unit price.
     * Replenishment counts only items below minimum stock, as (minimum minus stock) times cost:
     * stock 3, minimum 10 and cost 2.50 add 7 × 2.50 = 17.50, while stock 12 with minimum 10 adds
     * nothing.
     */
    private void updateTotals(List result){
        //Atualiza totais
        if(result.size() > 1){
            // Only counts above one take the plural, so 0 and 1 both read "Item".
            itemCountView.setText(result.size()+" Itens");
        } else {
            itemCountView.setText(result.size()+" Item");
        }

        Double totalCost = 0.0;
        Double totalSell = 0.0;
        Double totalReplenishment = 0.0;
        Double quantityReplenishment = 0.0;
        for(int i=0;i<result.size();i++) {

            totalCost += (((Produtos) result.get(i)).getEstoque_atual() * ((Produtos) result.get(i)).getValor_custo());
            totalSell += (((Produtos) result.get(i)).getEstoque_atual() * ((Produtos) result.get(i)).getValor_venda());
            if(((Produtos) result.get(i)).getEstoque_atual() < ((Produtos) result.get(i)).getEstoque_minimo()){
                quantityReplenishment = (((Produtos) result.get(i)).getEstoque_minimo() - ((Produtos) result.get(i)).getEstoque_atual());
                totalReplenishment += ((quantityReplenishment) * ((Produtos) result.get(i)).getValor_custo());
            }
        }
        costTotalView.setText(formatCurrency(totalCost));
        sellTotalView.setText(formatCurrency(totalSell));
        replenishTotalView.setText(formatCurrency(totalReplenishment));
    }

    /**
     * Builds a modal message dialog that the back button cannot close; only a tap on the OK area
     * dismisses it. The query listeners use it for errors and empty results.
     */
    final void showMessage(String titulo, String msg, String textoBtn){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoMsgTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgBtn = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoMsgTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgBtn.setText(textoBtn);

        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void openFile(String file_path){

        File file = new File(file_path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the viewer is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Shares the file through a content URI from FileProvider. The authority is the package
        // name plus ".provider" and has to match the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", file);
        intent.setDataAndType(uri, getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getApplicationContext().startActivity(intent);
    }

    /**
     * Asks URLConnection for the content type of the file's URL; on any exception it prints the
     * trace and returns null, and openFile then sets a null type.
     */
    private String getMimeType(File file) {
        String mimeType = null;
        try {
            mimeType = file.toURL().openConnection().getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mimeType;
    }


    /*Processo para gerar o relatório em PDF*/
    private void generatePdf(List products){

        //Mostra dialog de progresso
        ProgressDialog progressDialog;
        // Shows a progress dialog before handing the list, a Handler and this dialog to
        // ProdutosPorCategoriaPdfReportTask on a new thread.
        progressDialog = ProgressDialog.show(ProdutosPorCategoria.this, "Aguarde...","Gerando o seu relatório...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Created on the main thread, so it is bound to that thread's Looper and the background
        // task can post Runnables such as SuccessToast or ErrorToast back to it.
        Handler pdfHandler = new Handler();
        //executas as tarefas no background:
        ProdutosPorCategoriaPdfReportTask pdfReportTask = new ProdutosPorCategoriaPdfReportTask(this, products, pdfHandler, progressDialog);
        Thread pdfThread = new Thread(pdfReportTask); pdfThread.start();

    }

    //FUNÇÕES AUXILIARES:
    public Double roundTwoDecimals(double d) {
        // new BigDecimal(double) takes the exact binary value, so 2.675, which is stored just
        // below that, rounds to 2.67 rather than 2.68.
        return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public String formatCurrency(Double d){
        // Uses the device's default locale for the currency symbol and separators.
        return NumberFormat.getCurrencyInstance().format(d);
    }

    final void drawSeparator (Canvas canvas, int originX, int cursorY, int margin, int pageWidth, Paint paint){
        // Draws across the page inset by half the margin on each side using integer division:
        // margin 40 and width 595 give a line from 20 to 575 at cursorY.
        canvas.drawLine(margin / 2, cursorY, pageWidth - margin / 2, cursorY, paint);
    }

    public String getCurrentTime() {
        //Pega a data atual
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("HH:mm:ss");

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return dateFormat.format(calendar.getTime());
    }

    //Guarda a posição da lista para restaurá-la depois de trocar o adapter.
    private void saveScrollPosition(ListView listView){
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // The pixel offset of the first visible row keeps a partly scrolled row in place; an empty
        // list gives 0.
        int top = (v == null) ? 0 : v.getTop();

        savedPosition = index;
        savedOffset = top;
    }

    private void restoreScrollPosition(ListView listView){
        listView.setSelectionFromTop(savedPosition, savedOffset);
    }

    final String getCurrentDate() {
        //Pega a data atual do aparelho
        Date data = new Date(System.currentTimeMillis());

        // Day, month and four-digit year joined by dashes, in the device's time zone.
        SimpleDateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");

        return formatador.format(data);
    }

}
