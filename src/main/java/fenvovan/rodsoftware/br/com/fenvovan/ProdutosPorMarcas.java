/*
 * Activity that shows a brand's products as a simple or complete report and can export it to PDF.
 * onCreate binds the views and calls loadData, which checks the signed-in Firebase user and then
 * starts background threads that load the products and the brand, each behind its own blocking
 * progress dialog. updateSummary fills the totals and the product list for whichever radio button
 * is checked, and the radio listeners call it again with the shared produtos_marcas list.
 * buildReportBitmap stacks the visible report parts into one bitmap, and showFileGeneratedDialog
 * offers to open or share a finished file through a FileProvider URI.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import app.adapter.ProdutoPdfSimplesAdapter;
import app.adapter.ProductsPdfAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ProdutosPorMarcas extends AppCompatActivity {

    private FirebaseAuth autenticacao;
    /**
     * Read in loadData; when it is null the activity sends the user to Login instead of loading
     * data.
     */
    FirebaseUser usuario;

    RadioButton radioButtonSimples, radioButtonCompleto;
    TextView textViewMarca,
            textViewSimplesQtdProduto,
            textViewSimplesTotalItens,
            textViewCompletoQtdProduto,
            textViewCompletoTotalItens,
            textViewCompletoCusto,
            textViewCompletoVenda,
            textViewCompletoItensRepor,
            textViewCompletoCustoRepor;

    ListView listViewProdutos;
    /**
     * Scroll state of the product list, saved before each adapter swap in updateSummary and
     * restored right after it.
     */
    Parcelable listState;

    LinearLayout layoutPDF, layoutSimplesCabecalho, layoutTitulo, linearLayoutResultadosSimples, linearLayoutResultadosCompletos;

    /**
     * Products shown in the report; the PDF button and both radio listeners read it, and
     * updateSummary casts every element to Produtos.
     */
    List produtos_marcas = new ArrayList<>();

    FirebaseDatabase db;
    DatabaseReference dbReferencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_por_marcas);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inicializar elementos
        textViewMarca = (TextView) findViewById(R.id.cpRelProdMarc_Marc);

        textViewSimplesQtdProduto = (TextView) findViewById(R.id.cpRelProdMarcSimp_QtdProd);
        textViewSimplesTotalItens = (TextView) findViewById(R.id.cpRelProdMarcSimp_TotItens);

        textViewCompletoQtdProduto = (TextView) findViewById(R.id.cpRelProdMarcComp_QtdProd);
        textViewCompletoTotalItens = (TextView) findViewById(R.id.cpRelProdMarcComp_TotItens);
        textViewCompletoCusto = (TextView) findViewById(R.id.cpRelProdMarcComp_Cust);
        textViewCompletoVenda = (TextView) findViewById(R.id.cpRelProdMarcComp_Vend);
        textViewCompletoItensRepor = (TextView) findViewById(R.id.cpRelProdMarcComp_ItensRep);
        textViewCompletoCustoRepor = (TextView) findViewById(R.id.cpRelProdMarcComp_CustRep);

        radioButtonSimples = (RadioButton) findViewById(R.id.radRelProdMarc_Simpl);
        radioButtonCompleto = (RadioButton) findViewById(R.id.radRelProdMarc_Compl);

        // LISTA
        listViewProdutos = (ListView) findViewById(R.id.listRelProdMarc_Lista);

        // Layouts
        layoutTitulo = (LinearLayout) findViewById(R.id.layRelProdMarc_Titulo);
        layoutSimplesCabecalho = (LinearLayout) findViewById(R.id.layRelProdMarc_CabResSimp);
        linearLayoutResultadosSimples = (LinearLayout) findViewById(R.id.layRelProdMarc_ResSimp);
        linearLayoutResultadosCompletos = (LinearLayout) findViewById(R.id.layRelProdMarc_ResComp);

        // Relatório PDF
        layoutPDF = (LinearLayout) findViewById(R.id.layRelProdMarc_PDF);

        // loadData may start Login and call finish when nobody is signed in, but finish does not
        // stop this method, so the visibility setup and listeners below still run.
        loadData();

        // Initial visibility follows whichever radio button the layout checks; if neither is
        // checked, both sections keep the visibility set in the layout.
        if (radioButtonSimples.isChecked()){
            layoutSimplesCabecalho.setVisibility(View.VISIBLE);
            linearLayoutResultadosCompletos.setVisibility(View.GONE);
        }else{
            if (radioButtonCompleto.isChecked()){
                layoutSimplesCabecalho.setVisibility(View.GONE);
                linearLayoutResultadosCompletos.setVisibility(View.VISIBLE);
            }
        }

        layoutPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no products, no PDF is generated and a message explains why.
                if (produtos_marcas.size() > 0){
                    // Se houver algum produto
                    generatePdf("Produtos Por Marca");
                }else{
                    // Exibir mensagem informando
                    showMessage("Sem produtos...", "Não podemos gerar o seu arquivo PDF pois não há nenhum produto na lista.", "Ok!");
                }
            }
        });

        radioButtonCompleto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the radio button has switched, so updateSummary
                // already sees the new mode when it recomputes the totals and swaps the adapter.
                updateSummary(produtos_marcas);
                linearLayoutResultadosSimples.setVisibility(View.GONE);
                linearLayoutResultadosCompletos.setVisibility(View.VISIBLE);
            }
        });

        radioButtonSimples.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSummary(produtos_marcas);

                linearLayoutResultadosSimples.setVisibility(View.VISIBLE);
                linearLayoutResultadosCompletos.setVisibility(View.GONE);
            }
        });
    }

    private void loadData() {
        // Firebase is initialized and the Play Integrity App Check provider is installed before
        // the database and auth instances are obtained below.
        FirebaseApp.initializeApp(this);

        // Configuracao inicial
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // configurar objetos do Firebase
        db = FirebaseDatabase.getInstance();
        dbReferencia = db.getReference();

        // Recuperar usuario logado
        autenticacao = FirebaseAuth.getInstance();
        usuario = autenticacao.getCurrentUser();
        // Without a signed-in user, the activity redirects to Login and finishes without loading
        // anything.
        if (usuario == null){

            Toast.makeText(getApplicationContext(),
                    "Faça seu Login",
                    Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }else {
            // Recuperar e listar produtos
            // Bundle
            Bundle extra = getIntent().getExtras();
            // The brand id comes from the UID_Marca extra, and the same id goes to both loaders; a
            // bundle without that key passes null to both.
            if (extra != null){

                String uidmarca = extra.getString("UID_Marca");

                Log.i("AVISOS", "Marca: " + uidmarca);

                loadProducts(uidmarca);
                loadBrand(uidmarca);

            }else{
                // Se não foi recebido o id da marca
                showMessage("Ops, um erro :(",
                        "Não foi recebido o id da marca selecionado, não podemos gerar o relatório.",
                        "Ok!");
            }
        }
    }

    /**
     * Paired with restoreListState around setAdapter in updateSummary.
     */
    private void saveListState(ListView listView){
        listState = listView.onSaveInstanceState();
    }

    private void restoreListState(ListView listView){
        // Nothing is restored until a state has been saved at least once.
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    private void loadProducts(String marcaid) {

        // The fifth argument makes the dialog cancelable, but setCancelable(false) then overrides
        // it, so the user cannot dismiss it while loading.
        ProgressDialog progressDialog = ProgressDialog.show(this,
                "Aguarde...",
                "Baixando produtos com esta marca...",
                false,
                true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler progressBarHandler = new Handler();

        // The loader gets the activity, the brand id and this dialog, and runs on its own plain
        // background thread.
        ProdutosPorMarcasProductLoader productRunnable = new ProdutosPorMarcasProductLoader(this, marcaid, progressDialog);

        new Thread(productRunnable).start();

    }

    private void loadBrand(String marcaid) {

        // BrandCallback dismisses this dialog through the loader, both when data arrives and when
        // the read is cancelled.
        ProgressDialog progressDialog = ProgressDialog.show(this,
                "Aguarde...",
                "Obtendo dados da marca...",
                false,
                true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler progressBarHandler = new Handler();

        ProdutosPorMarcasBrandLoader brandRunnable = new ProdutosPorMarcasBrandLoader(this, marcaid, progressDialog);

        new Thread(brandRunnable).start();

    }

    private void generatePdf(String fileTitle) {
        ProgressDialog progressDialog = ProgressDialog.show(ProdutosPorMarcas.this,
                "Aguarde...",
                "Gerando seu arquivo em PDF",
                false,
                true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler progressBarHandler = new Handler();

        // Unlike the loaders, the PDF generator also receives a Handler; new Handler() binds to
        // the looper of the creating thread, which here is the UI thread running the click
        // listener.
        ProdutosPorMarcasPdfGenerator pdf = new ProdutosPorMarcasPdfGenerator(this, fileTitle, progressBarHandler, progressDialog);
        new Thread(pdf).start();
    }

    /**
     * Escreve o número da página, finaliza a página atual e inicia uma nova
     */
    final PdfDocument.Page startNewPage(Canvas canvas, int pageNumber, int pageWidth, int pageHeight, int margin,
            Paint paint, PdfDocument document, PdfDocument.Page page, PdfDocument.PageInfo pageInfo) {
        // The footer is placed at half the page width minus 120 px and half a margin above the
        // bottom edge; for example, a 595×842 page with margin 40 puts it at (177, 822).
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
        canvas.drawText("PÁGINA - " + pageNumber,
                (pageWidth/2) - 120,
                pageHeight - (margin/2),
                paint);
        // PdfDocument allows only one open page, so the current page is finished before the next
        // starts. The same pageNumber is printed as the footer of the finished page and used as
        // the number of the new page.
        document.finishPage(page);
        return document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create());
    }

    /**
     * Stacks the title, the simple header (simple mode only), every product row and the active
     * summary section vertically into one RGB_565 bitmap on a white background.
     */
    final Bitmap buildReportBitmap() {
        Bitmap bmpFinal = null;

        Canvas canvas;
        Paint paint;
        paint = new Paint();

        Bitmap bmpWC1;
        Bitmap bmpWC2;
        Bitmap bmpWC3;
        Bitmap bmpWC4;

        // layoutToBitmap returns the view's drawing cache, while the list is re-rendered row by
        // row so that rows off screen are included too.
        bmpWC1 = layoutToBitmap(layoutTitulo);
        bmpWC2 = null;
        if (radioButtonSimples.isChecked()){
            bmpWC2 = layoutToBitmap(layoutSimplesCabecalho);
        }
        bmpWC3 = listToBitmap(listViewProdutos);
        bmpWC4 = null;
        if (radioButtonSimples.isChecked()){
            bmpWC4 = layoutToBitmap(linearLayoutResultadosSimples);
        }else {
            if (radioButtonCompleto.isChecked()){
                bmpWC4 = layoutToBitmap(linearLayoutResultadosCompletos);
            }
        }

        /**
         * ADICIONAR CADA BITMAP A UMA LISTA
         */
        List<Bitmap> bmplista = new ArrayList<>();
        bmplista.add(bmpWC1);
        // The header is added only in simple mode, and the summary only when one of the two radio
        // buttons is checked, so the list holds two to four bitmaps.
        if (radioButtonSimples.isChecked()){
            bmplista.add(bmpWC2);
        }
        bmplista.add(bmpWC3);
        if (radioButtonSimples.isChecked()){
            bmplista.add(bmpWC4);
        }else {
            if (radioButtonCompleto.isChecked()){
                bmplista.add(bmpWC4);
            }
        }

        /**
         * DEFINIR O TAMANHO TOTAL DA LISTA DE BITMAPS
         */
        int totalHeight = 0;
        // Example: title 120 px, header 60 px, list 900 px and summary 200 px give a bitmap 1280
        // px tall, and the parts are drawn at offsets 0, 120, 180 and 1080.
        for (int i = 0; i < bmplista.size(); i++) {
            totalHeight = totalHeight + bmplista.get(i).getHeight();
        }

        /**
         * CRIA A INSTANCIA DO BITMAP COM A ALTURA TOTAL DA LISTA
         */
        bmpFinal = Bitmap.createBitmap(bmplista.get(0).getWidth(), totalHeight, Bitmap.Config.RGB_565);

        canvas = new Canvas(bmpFinal);
        // RGB_565 has no alpha channel, so transparent areas of the parts end up white against
        // this fill.
        canvas.drawColor(Color.WHITE);
        int i;
        int height = 0;
        for (i = 0; i < bmplista.size(); i++) {
            canvas.drawBitmap(bmplista.get(i), 0, height, paint);
            height = height + bmplista.get(i).getHeight();
        }

        return bmpFinal;
    }
    /**
     * Shows a borderless dialog with open, share and cancel actions for the given absolute path;
     * every action dismisses the dialog after doing its work.
     */
    final void showFileGeneratedDialog(final String fileName) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_arquivo_gerado);
        dialog.show();

        final LinearLayout layOpen = (LinearLayout) dialog.findViewById(R.id.lay_Open);
        final LinearLayout layComp = (LinearLayout) dialog.findViewById(R.id.lay_Comp);
        final LinearLayout layCancel = (LinearLayout) dialog.findViewById(R.id.lay_Cancel);

        layOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openFile(fileName);
                dialog.dismiss();
            }
        });

        layComp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareFile(fileName);
                dialog.dismiss();
            }
        });

        layCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The drawing cache reflects the view's current laid-out size, so a view with zero width or
     * height gives no usable bitmap.
     */
    private Bitmap layoutToBitmap(LinearLayout view){
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    /**
     * Renders every adapter row, not just the visible ones: each row is inflated with getView,
     * measured at the list's exact width, cached as a bitmap, and the row bitmaps are stacked on a
     * white canvas.
     */
    private Bitmap listToBitmap(ListView listView){
        Bitmap bigbitmap;
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; i++) {

            View childView = adapter.getView(i, null, listView);
            // An UNSPECIFIED height spec lets each row take its natural height, and the sum of
            // those heights becomes the height of the final bitmap.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight+=childView.getMeasuredHeight();
        }

        // createBitmap needs a positive height, so at least one row must measure taller than zero.
        bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allitemsheight, Bitmap.Config.RGB_565);
        Canvas bigcanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;
        bigcanvas.drawColor(Color.WHITE);
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight+=bmp.getHeight();

            // Each row bitmap is recycled as soon as it has been drawn onto the big canvas,
            // because it is never read again.
            bmp.recycle();
        }

        return bigbitmap;
    }

    /**
     * Scales to exactly newWidth × newHeight and stretches if the aspect ratio differs; for
     * example, 1000×2000 to 500×500 uses factors 0.5 and 0.25. The input bitmap is recycled, so
     * callers must not use it afterwards.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        //get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);

        bitmapToScale.recycle();
        return resizedBitmap;
    }

    /**
     * Shows a custom, non-cancellable alert: back presses and outside taps are ignored, and only
     * the OK area, labelled with txtBotao, closes it.
     */
    final void showMessage(String txtTitulo, String txtMensagem, String txtBotao){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        final LinearLayout layoutMsgAviso_OK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoMsgAviso_Titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsgAviso_Msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoMsgAviso_MsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoMsgAviso_Titulo.setText(txtTitulo);
        campoMsgAviso_Msg.setText(txtMensagem);
        campoMsgAviso_MsgButton.setText(txtBotao);

        layoutMsgAviso_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens the file in an external viewer through a content URI from the app's FileProvider,
     * whose authority is the package name plus .provider, and grants read permission on the
     * intent. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
     * application context. Any exception, including no app able to handle the type, ends in a
     * message instead of a crash.
     */
    public void openFile(String fileName) {
        try {

            File pdfFile = new File(fileName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getApplicationContext()
                            .getPackageName() + ".provider", pdfFile);
            intent.setDataAndType(uri, getMimeType(pdfFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getApplicationContext().startActivity(intent);

        } catch (Exception e) {
            showMessage("Erro ao abrir...",
                    "Ocorreu um erro ao tentar abrir o seu arquivo. Verifique se você possui um app específico para abrir o arquivo desejado.",
                    "Ok!");
        }
    }

    /**
     * Returns the content type reported by a URL connection opened on the file; if any step
     * throws, the stack trace is printed and null is returned.
     */
    private String getMimeType(File file) {
        String type = null;
        try {
            URL url = file.toURL();
            URLConnection uc = url.openConnection();
            type = uc.getContentType();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return type;

    }

    /**
     * Rounds to two decimals with HALF_EVEN on the exact binary value, since new
     * BigDecimal(double) keeps the full expansion. For example, 0.125 becomes 0.12, and 2.675,
     * stored slightly below, becomes 2.67. A null value throws on unboxing, and NaN or infinity
     * throws NumberFormatException.
     */
    public Double roundToCents(Double value) {
        BigDecimal bValue = new BigDecimal(value);
        BigDecimal rValue = bValue.setScale(2, RoundingMode.HALF_EVEN);
        Double resp = Double.valueOf(String.valueOf(rValue));
        return resp;
    }

    /**
     * Sends the file's FileProvider URI in EXTRA_STREAM with an ACTION_SEND intent and lets the
     * user pick the target app from a chooser; the type comes from getMimeType and may be null.
     */
    public void shareFile(String fileName) {
        Log.i("AVISOS", "Compartilhar o arquivo: " + fileName);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        File file = new File(fileName);
        emailIntent.setType(getMimeType(file));

        Uri uri = FileProvider.getUriForFile(
                getApplicationContext(),
                getApplicationContext()
                        .getPackageName() + ".provider", file);

        // Add the attachment by specifying a reference to our custom ContentProvider
        // and the specific file of interest
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(emailIntent, "Compartilhar"));
    }

    /**
     * Uses the currency format of the device's default locale, so 1234.5 shows with a comma
     * decimal separator under pt-BR and a dot under en-US.
     */
    public String formatCurrency(Double value){
        return NumberFormat.getCurrencyInstance().format((value));
    }

    /**
     * Refreshes the summary text and rebuilds the list adapter for the checked mode; the complete
     * and simple blocks each run only under their own radio button. Every element of produtos is
     * cast to Produtos without any check.
     */
    public void updateSummary(List produtos){

        /**
         * Preencher o layout completo
         */
        if (radioButtonCompleto.isChecked()){

            // Se for o completo deixar oculto o cabeçalho do simples
            layoutSimplesCabecalho.setVisibility(View.GONE);

            textViewCompletoQtdProduto.setText(
                    String
                            .valueOf(produtos.size()));

            Double totProdutos = 0.0;
            Double totCusto = 0.0;
            Double totVenda = 0.0;
            Double custoRepor = 0.0;
            int itensRepor = 0;

            /**
             * Calcular a quantidade total de itens cadastrados
             */
            for (int i = 0; i < produtos.size(); i++) {
                // Each running total is rounded to cents after every addition, and the item total
                // is shown through String.valueOf, so 12 items appear as 12.0. For example, stock
                // 4 at cost 2.5 and sale price 3.75 adds 10.0 to the cost total and 15.0 to the
                // sale total.
                totProdutos = roundToCents(totProdutos + (((Produtos) produtos.get(i)).getEstoque_atual()));
                totCusto = roundToCents(totCusto + ((((Produtos) produtos.get(i)).getEstoque_atual()) * ((((Produtos) produtos.get(i)).getValor_custo()))));
                totVenda = roundToCents(totVenda + ((((Produtos) produtos.get(i)).getEstoque_atual()) * ((((Produtos) produtos.get(i)).getValor_venda()))));

                // A product counts for restocking only when its stock is strictly below the
                // minimum. The restock cost is the shortfall times the unit cost: minimum 10,
                // stock 4 and cost 2.5 add 15.0 and one item.
                if (((Produtos) produtos.get(i)).getEstoque_atual() < ((Produtos) produtos.get(i)).getEstoque_minimo()) {
                    custoRepor = roundToCents(custoRepor + ((((Produtos) produtos.get(i)).getEstoque_minimo()) - ((Produtos) produtos.get(i)).getEstoque_atual()) * ((((Produtos) produtos.get(i)).getValor_custo())));
                    itensRepor = itensRepor + 1;
                }
            }

            /**
             * Exibir o total de itens encontrados
             */
            textViewCompletoTotalItens.setText(String.valueOf(totProdutos));

            /**
             * Exibir o total em custos
             */
            textViewCompletoCusto.setText(formatCurrency(totCusto));

            /**
             * Exibir o total em vendas
             */
            textViewCompletoVenda.setText(formatCurrency(totVenda));

            /**
             * Exibir o total de itens para repor
             */
            textViewCompletoItensRepor.setText(String.valueOf(itensRepor));

            /**
             * Exibir o custo para repor
             */
            textViewCompletoCustoRepor.setText(formatCurrency(custoRepor));
        }

        /**
         * Preencher o layout simples
         */
        if (radioButtonSimples.isChecked()){

            // Se for o simples exibir o cabeçalho do simples
            layoutSimplesCabecalho.setVisibility(View.VISIBLE);

            textViewSimplesQtdProduto.setText(
                    String
                            .valueOf(produtos.size()));

            Double totProdutos = 0.0;

            /**
             * Calcular a quantidade total de itens cadastrados
             */
            for (int i = 0; i < produtos.size(); i++){
                totProdutos = roundToCents(totProdutos + (((Produtos) produtos.get(i)).getEstoque_atual()));
            }

            /**
             * Exibir o total de itens encontrados
             */
            textViewSimplesTotalItens.setText(String.valueOf(totProdutos));
        }

        // The scroll position is saved before the adapter is replaced and restored after it, so
        // switching modes keeps the list where the user left it.
        saveListState(listViewProdutos);

        /**
         * PREENCHER A LISTA COM OS PRODUTOS
         */
        ArrayAdapter adapter = null;
        // Se simplificado
        if (radioButtonSimples.isChecked()){
            // With neither radio button checked, the adapter stays null and setAdapter empties the
            // list.
            adapter = new ProdutoPdfSimplesAdapter(this, produtos);
        }else
            // Se completo
            if (radioButtonCompleto.isChecked()){
                adapter = new ProductsPdfAdapter(this, produtos);
            }

        listViewProdutos.setAdapter(adapter);

        /**
         * Ao clicar sobre o produto
         */
        listViewProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Produtos produtos = new Produtos();
                produtos = (Produtos) parent.getItemAtPosition(position);
            }
        });

        restoreListState(listViewProdutos);
    }
}
