/*
 * Activity that shows a report of the signed-in user's products for one size, picked on the
 * previous screen and passed in the UID_Tamanho extra. onCreate binds the widgets and starts two
 * background loads, one for the size's name and one for its products. When the products arrive,
 * updateTotals fills either the simple or the complete summary, depending on the checked radio
 * button, and installs the matching list adapter. The PDF button hands the screen to
 * PdfGenerationTask, which calls back into buildReportBitmap, scaleBitmap and startNextPage and
 * finally showFileGeneratedDialog for opening or sharing the file.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import app.adapter.ProductsPdfAdapter;
import app.adapter.ProdutoPdfSimplesAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ProdutosPorTamanho extends AppCompatActivity {

    //Declaração Widgets
    LinearLayout layoutTitulo, layoutPdf, layoutCabecalhoSimples, layoutResumoCompleto, layoutResumoSimples;
    RadioButton radioSimples, radioCompleto;
    TextView textTamanho, textQtdProdutos, textTotItens, textTotCusto, textTotVenda, textItensRepor, textCustoRepor, textQtdSimples, textTotItensSimples;
    ListView listaProdutos;

    //Declaração Firebase
    FirebaseDatabase database;
    /**
     * Root reference used by both load tasks to reach the Produtos and Tamanhos trees.
     */
    DatabaseReference databaseReference;
    private FirebaseAuth auth;
    /**
     * Signed-in user; its uid is the key under which the user's products and sizes are read.
     */
    FirebaseUser user;

    //Declaração Variaveis
    Parcelable listState;
    /**
     * Current product list, a raw list of Produtos objects; LoadProductsListener replaces it with
     * the loaded list, and the PDF button checks its size.
     */
    List produtos = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_por_tamanho);

        //Esconde o Teclado de Abertura Automatica da Activit
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Recupera widgets do Layout
        layoutTitulo = findViewById(R.id.layRelProdTam_Titulo);
        layoutPdf = findViewById(R.id.layRelProdTam_PDF);
        layoutResumoCompleto = findViewById(R.id.layRelProdTam_ResComp);
        layoutResumoSimples = findViewById(R.id.layRelProdTam_ResSimp);
        layoutCabecalhoSimples = findViewById(R.id.layRelProdTam_CabResSimp);
        listaProdutos = findViewById(R.id.listRelProdTam_Lista);
        radioSimples = findViewById(R.id.radRelProdTam_Simples);
        radioCompleto = findViewById(R.id.radRelProdTam_Completo);
        textTamanho = findViewById(R.id.cpRelProdTam_Tam);
        textQtdProdutos = findViewById(R.id.cpRelProdTamComp_QtdProd);
        textTotItens = findViewById(R.id.cpRelProdTamComp_TotItens);
        textTotCusto = findViewById(R.id.cpRelProdTamComp_TotCust);
        textTotVenda = findViewById(R.id.cpRelProdTamComp_TotVend);
        textItensRepor = findViewById(R.id.cpRelProdTamComp_ItRep);
        textCustoRepor = findViewById(R.id.cpRelProdTamComp_CustRep);
        textQtdSimples = findViewById(R.id.cpRelProdTamSimp_QtdProd);
        textTotItensSimples = findViewById(R.id.cpRelProdTamSimp_TotItens);

        //Carrega os dados iniciais
        loadInitialData();

        //Exibi ou não os resumos
        if (radioSimples.isChecked()) {
            // Shows the summary that matches the radio checked in the layout file; if neither is
            // checked, both layouts keep their layout-file visibility.
            layoutResumoSimples.setVisibility(View.VISIBLE);
            layoutResumoCompleto.setVisibility(View.GONE);
        } else if (radioCompleto.isChecked()) {
            layoutResumoSimples.setVisibility(View.GONE);
            layoutResumoCompleto.setVisibility(View.VISIBLE);
        }

        //Define ações dos botões
        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only generates with at least one product, so listViewToBitmap has rows to draw.
                if (produtos.size() > 0) {
                    generatePdf("Produtos Por Tamanho");
                } else {
                    showMessageDialog("Sem produtos!", "Você não tem produtos listados, portanto não é possível gerar o PDF.", "Ok!");
                }
            }
        });

        radioCompleto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recomputes the totals and rebuilds the list adapter so both match the newly
                // chosen report type.
                updateTotals(produtos);
                layoutResumoSimples.setVisibility(View.GONE);
                layoutResumoCompleto.setVisibility(View.VISIBLE);
            }
        });

        radioSimples.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTotals(produtos);
                layoutResumoSimples.setVisibility(View.VISIBLE);
                layoutResumoCompleto.setVisibility(View.GONE);
            }
        });
    }

    private void loadInitialData() {
        // Firebase and App Check with the Play Integrity provider are set up before the database
        // instance is fetched and before any read is started.
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Recupera dados do Firebase
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        //Verifica autenticação do usuário
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in user there is no uid to read under, so the screen sends the user to
        // Login and closes itself.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent abreLogin = new Intent(getApplicationContext(), Login.class);
            startActivity(abreLogin);
            finish();
        } else {
            //Recuperar id enviado pela tela de Listar Tamanhos
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Both loads get the same size id and run side by side, each with its own progress
                // dialog; a missing UID_Tamanho key leaves uidTam null.
                String uidTam = extras.getString("UID_Tamanho");
                Log.i("AVISOS", "Tamanho: " + uidTam);
                //Lista os Produtos por este tamanho
                loadProductsBySize(uidTam);
                //Recupera detalhes do tamanho
                loadSizeDetails(uidTam);
            } else {
                showMessageDialog("Ops, um erro :(", "Não foi recebido o id do tamanho selecionado, não podemos gerar o relatório.", "Ok!");
            }

        }
    }

    private void saveListState(ListView lista) {
        // Captures the ListView's scroll state so restoreListState can put it back after
        // setAdapter resets the list.
        listState = lista.onSaveInstanceState();
    }

    private Bitmap layoutToBitmap(LinearLayout layoutParaConverter) {
        // Enabling the drawing cache lets getDrawingCache return the view as it is currently laid
        // out on screen; the cache stays enabled afterwards.
        layoutParaConverter.setDrawingCacheEnabled(true);
        return layoutParaConverter.getDrawingCache();
    }

    private Bitmap listViewToBitmap(ListView listViewParaConverter) {
        // Draws every adapter row, not just the visible ones, so the PDF contains the full list
        // even when it is longer than the screen.
        Adapter adapter = listViewParaConverter.getAdapter();

        int tamanhoAdapter = adapter.getCount();
        int alturaTotalLista = 0;
        List listBitmaps = new ArrayList();

        for (int i = 0; i < tamanhoAdapter; i++) {
            // Passing null as convertView asks the adapter for a fresh row view instead of a
            // reused one.
            View itemLista = adapter.getView(i, null, listViewParaConverter);

            // Rows are measured at the list's exact width with unbounded height, so each takes the
            // height its content needs; layout then sizes it before its cache is drawn.
            itemLista.measure(
                    View.MeasureSpec.makeMeasureSpec(listViewParaConverter.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            itemLista.layout(0, 0, itemLista.getMeasuredWidth(), itemLista.getMeasuredHeight());

            itemLista.setDrawingCacheEnabled(true);
            itemLista.buildDrawingCache();
            listBitmaps.add(itemLista.getDrawingCache());

            alturaTotalLista += itemLista.getMeasuredHeight();
        }

        // The combined bitmap is as tall as all rows together; rows of 120, 150 and 120 px make it
        // 390 px tall, stacked at y = 0, 120 and 270.
        Bitmap bigBitmap = Bitmap.createBitmap(listViewParaConverter.getMeasuredWidth(), alturaTotalLista, Bitmap.Config.RGB_565);
        Canvas bigCanvas = new Canvas(bigBitmap);
        Paint paint = new Paint();
        int iHeight = 0;
        bigCanvas.drawColor(Color.WHITE);

        for (int i = 0; i < listBitmaps.size(); i++) {
            Bitmap bmp = (Bitmap) listBitmaps.get(i);
            bigCanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();

            bmp.recycle();
        }

        return bigBitmap;
    }

    private void restoreListState(ListView lista) {
        // Does nothing until saveListState has run at least once.
        if (listState != null) {
            lista.onRestoreInstanceState(listState);
        }
    }

    //Lista os produtos de acordo com o tamanho selecionado
    private void loadProductsBySize(String tamanhoID) {
        //Abre a caixa de carregamento
        final ProgressDialog abreAguarde = ProgressDialog.show(this, "Aguarde...", "Baixando produtos com este tamanho...", false, true);
        abreAguarde.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) overrides the cancelable flag passed to show, so the dialog stays
        // until LoadProductsListener dismisses it.
        abreAguarde.setCancelable(false);
        abreAguarde.show();

        //Roda todo o processo baixando os dados em Thread
        final Handler handle = new Handler();
        // The thread only registers a single-value listener; the data arrives later in
        // LoadProductsListener, which updates the screen.
        new Thread(new LoadProductsTask(this, tamanhoID, abreAguarde)).start();

    }

    private void loadSizeDetails(String uidTamanho) {
        //Abre a caixa de carregamento
        final ProgressDialog abreAguarde = ProgressDialog.show(this, "Aguarde...", "Obtendo dados do tamanho...", false, true);
        abreAguarde.setIcon(R.mipmap.ic_launcher);
        abreAguarde.setCancelable(false);
        abreAguarde.show();

        //Roda todo o processo baixando os dados em Thread
        final Handler handle = new Handler();
        // LoadSizeListener fills textTamanho and dismisses this dialog once the size node has been
        // read.
        new Thread(new LoadSizeTask(this, uidTamanho, abreAguarde)).start();

    }

    private void generatePdf(String titulo) {
        //Mostra ProgressDialog na Activit
        final ProgressDialog abreAguarde = ProgressDialog.show(this, "Aguarde...", "Gerando seu arquivo em PDF", false, true);
        abreAguarde.setIcon(R.mipmap.ic_launcher);
        abreAguarde.setCancelable(false);
        abreAguarde.show();

        //Inicia processo para gerar o PDF
        final Handler handler = new Handler();
        // The Handler is created here on the UI thread so PdfGenerationTask can post the file
        // dialog and error reports back to it.
        new Thread(new PdfGenerationTask(this, titulo, handler, abreAguarde)).start();

    }

    private String getMimeType(File file) {
        String type = null;
        try {
            // Asks a URL connection on the file for its content type; if that throws, the stack
            // trace is printed and null is returned.
            type = file.toURL().openConnection().getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Offers Open, Share and Cancel for the generated file; each choice closes the dialog, and
     * Open and Share pass the absolute path on to openFile or shareFile.
     */
    final void showFileGeneratedDialog(final String arquivo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_arquivo_gerado);
        dialog.show();

        final LinearLayout layoutAbrir = dialog.findViewById(R.id.lay_Open);
        final LinearLayout layoutCompartilhar = dialog.findViewById(R.id.lay_Comp);
        final LinearLayout layoutCancelar = dialog.findViewById(R.id.lay_Cancel);

        layoutAbrir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openFile(arquivo);
                dialog.dismiss();
            }
        });

        layoutCompartilhar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareFile(arquivo);
                dialog.dismiss();
            }
        });

        layoutCancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * General alert used by this screen and the load listeners; back and outside touches do not
     * close it, only its button does.
     */
    final void showMessageDialog(String dialogTitulo, String dialogMsg, String textoBotao) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        final LinearLayout layoutBotao = dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView campoTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoMsgBotao = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(dialogTitulo);
        campoMsg.setText(dialogMsg);
        campoMsgBotao.setText(textoBotao);

        layoutBotao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void openFile(String caminhoArquivo) {
        try {
            File arquivo = new File(caminhoArquivo);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority packageName + ".provider" must match a FileProvider declared in the
            // manifest, and the file must lie in one of its shared paths, or getUriForFile throws
            // and the error dialog is shown.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider", arquivo);
            intent.setDataAndType(uri, getMimeType(arquivo));
            // Grants the viewer app temporary read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            showMessageDialog("Erro ao abrir...", "Ocorreu um erro ao tentar abrir o seu arquivo. Verifique se você possui um app específico para abrir o arquivo desejado.", "Ok!");
        }
    }

    public Double roundToTwoDecimals(Double d) {
        double valor = d;
        // Rounds through BigDecimal with HALF_EVEN at two places, so 12.345678 becomes 12.35, and
        // converts back through the decimal string; unboxing d throws NullPointerException for a
        // null argument.
        return Double.valueOf(String.valueOf(new BigDecimal(valor).setScale(2, RoundingMode.HALF_EVEN)));
    }

    public void shareFile(String arquivo) {
        Log.i("AVISOS", "Compartilhar o arquivo: " + arquivo);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        File arquivoAbrir = new File(arquivo);
        shareIntent.setType(getMimeType(arquivoAbrir));
        // Uses the same FileProvider authority as openFile; the receiving app reads the file
        // through this content URI in EXTRA_STREAM.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", arquivoAbrir);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Compartilhar"));
    }

    public String formatCurrency(Double valorEntrada) {
        String valorFormatado = "";
        // Formats with the currency of the device's default locale.
        NumberFormat formatoReal = NumberFormat.getCurrencyInstance();
        valorFormatado = formatoReal.format(valorEntrada);
        return valorFormatado;
    }

    /**
     * Recalculates the summary for the checked report type, then rebuilds the list with the
     * matching adapter while keeping the scroll position. It is called when the products load and
     * whenever a radio is clicked.
     */
    public void updateTotals(List produtos) {
        //Se o radio completo estiver marcado calculamos os totais
        if (radioCompleto.isChecked()) {
            layoutCabecalhoSimples.setVisibility(View.GONE);
            // Totals are boxed Doubles passed through roundToTwoDecimals at each step, so rounding
            // happens after every product rather than once at the end.
            Double totItens = 0.0, totCusto = 0.0, totVenda = 0.0, totRepor = 0.0;
            int qtdRepor = 0;

            //Atualiza dados de totais
            textQtdProdutos.setText(String.valueOf(produtos.size()));
            for (int i = 0; i < produtos.size(); i++) {
                totItens = roundToTwoDecimals(totItens + ((Produtos) produtos.get(i)).getEstoque_atual());
                // Stock value at cost and at sale price is current stock times unit price, summed
                // over all products.
                totCusto = roundToTwoDecimals(totCusto + (((Produtos) produtos.get(i)).getEstoque_atual() * ((Produtos) produtos.get(i)).getValor_custo()));
                totVenda = roundToTwoDecimals(totVenda + (((Produtos) produtos.get(i)).getEstoque_atual() * ((Produtos) produtos.get(i)).getValor_venda()));

                // A product needs restocking when current stock is below the minimum; stock 3,
                // minimum 5 and cost 10.00 add 2 * 10.00 = 20.00 to the restock cost and 1 to the
                // restock count.
                if (((Produtos) produtos.get(i)).getEstoque_atual() < ((Produtos) produtos.get(i)).getEstoque_minimo()) {
                    totRepor = roundToTwoDecimals(totRepor + ((((Produtos) produtos.get(i)).getEstoque_minimo() - ((Produtos) produtos.get(i)).getEstoque_atual()) * ((Produtos) produtos.get(i)).getValor_custo()));
                    qtdRepor++;
                }
            }
            textTotItens.setText(String.valueOf(totItens));
            textTotCusto.setText(formatCurrency(totCusto));
            textTotVenda.setText(formatCurrency(totVenda));
            textItensRepor.setText(String.valueOf(qtdRepor));
            textCustoRepor.setText(formatCurrency(totRepor));
        }

        //Se o radio simples estiver marcado calculamos os totais
        if (radioSimples.isChecked()) {
            // The simple report shows its own column header and only counts products and sums
            // their current stock.
            layoutCabecalhoSimples.setVisibility(View.VISIBLE);
            Double totItens = 0.0;

            //Atualiza dados de totais
            textQtdSimples.setText(String.valueOf(produtos.size()));
            for (int i = 0; i < produtos.size(); i++) {
                totItens = roundToTwoDecimals(totItens + ((Produtos) produtos.get(i)).getEstoque_atual());
            }
            textTotItensSimples.setText(String.valueOf(totItens));
        }

        //Recupera posição da lista antes da atualização
        saveListState(listaProdutos);

        //Cria uma instancia do Adapter para colocar os dados no listview
        ArrayAdapter adapter = null;
        // Each report type has its own row adapter; with neither radio checked the list is given
        // no adapter.
        if (radioSimples.isChecked()) {
            adapter = new ProdutoPdfSimplesAdapter(ProdutosPorTamanho.this, produtos);
        } else if (radioCompleto.isChecked()) {
            adapter = new ProductsPdfAdapter(ProdutosPorTamanho.this, produtos);
        }

        listaProdutos.setAdapter(adapter);
        listaProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Produtos produtos = new Produtos();
                Produtos produtoSelecionado = (Produtos) parent.getItemAtPosition(position);
            }
        });

        //Recupera a posição da lista depois da atualização
        restoreListState(listaProdutos);
    }

    /**
     * Scales with separate x and y factors, so a mismatched ratio stretches the image; 1080x2000
     * to 2366x4381 gives factors of about 2.19 on both axes.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = wantedWidth;
        int newHeight = wantedHeight;

        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // Callers must not use the passed bitmap after this; PdfGenerationTask replaces its
        // reference with the result.
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * Stacks the title, the simple header when that mode is checked, every list row and the
     * checked summary into one white RGB_565 bitmap, in that top-to-bottom order.
     */
    final Bitmap buildReportBitmap() {
        Paint myPaint = new Paint();
        List<Bitmap> bitmapsList = new ArrayList<Bitmap>();

        bitmapsList.add(layoutToBitmap(layoutTitulo));

        if (radioSimples.isChecked()) {
            bitmapsList.add(layoutToBitmap(layoutCabecalhoSimples));
        }

        bitmapsList.add(listViewToBitmap(listaProdutos));

        if (radioSimples.isChecked()) {
            bitmapsList.add(layoutToBitmap(layoutResumoSimples));
        } else if (radioCompleto.isChecked()) {
            bitmapsList.add(layoutToBitmap(layoutResumoCompleto));
        }

        int altura = 0;

        for (int i = 0; i < bitmapsList.size(); i++) {
            altura += bitmapsList.get(i).getHeight();
        }
        // Width is taken from the title bitmap alone and height is the sum of all parts, so any
        // part wider than the title is cut off at its right edge.
        Bitmap bitmap = Bitmap.createBitmap(bitmapsList.get(0).getWidth(), altura, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int top = 0;

        for (int i = 0; i < bitmapsList.size(); i++) {
            canvas.drawBitmap(bitmapsList.get(i), 0, top, myPaint);
            top = top + bitmapsList.get(i).getHeight();
        }
        return bitmap;
    }

    /**
     * Called by PdfGenerationTask after a full slice is drawn. It stamps the footer "PÁGINA - n"
     * at x = page width / 2 - 120 and 28 px above the bottom edge for a margin of 57, finishes the
     * page and returns a new page of the same size for the next slice.
     */
    final PdfDocument.Page startNextPage(Canvas canvas, int numPag, int pageWidth, int pageHeight,
                                                int pageMargin, Paint myPaint, PdfDocument myPdfDocument, PdfDocument.Page myPage,
                                                PdfDocument.PageInfo pageInfo) {
        myPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.myFontSize));
        canvas.drawText("PÁGINA - " + numPag, (pageWidth / 2) - 120, (pageHeight - (pageMargin / 2)), myPaint);

        myPdfDocument.finishPage(myPage);
        PdfDocument.Page newPage = myPdfDocument.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, numPag).create());

        return newPage;
    }
}
