/*
 * Shows one sale and the payments linked to it, and exports that view as a PNG or as a report
 * built from page-sized strips. onCreate binds the views and calls abrirDadosVenda, which sends a
 * signed-out user to Login or reads the sale UID from the intent. loadSale then reads the sale
 * header, exibeVenda fills the header fields, and carregarListaPagamento starts PaymentsLoadTask,
 * whose listener calls back into mostrarListaPagamentos and calcularValorTotal. Both export
 * buttons first compose one bitmap with tirarPrint. The PDF path then has montarImpressao cut that
 * bitmap into overlapping strips on the UI thread, by way of ImageSplitTask, and hands them to
 * gerarRelatorio.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.adapter.PagamentosAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class PagamentosDeUmaVenda extends AppCompatActivity {

    /**
     * Starts as an empty header and is replaced by the record read in loadSale; its getUid keys
     * the payments query.
     */
    Cabecalho_Venda venda = new Cabecalho_Venda();

    FirebaseDatabase firebaseFB;
    /**
     * Set in abrirDadosVenda; PaymentsLoadTask reads referenciaFB and user straight from this
     * activity, so both must be set before carregarListaPagamento runs.
     */
    DatabaseReference referenciaFB;
    FirebaseUser user;
    private FirebaseAuth autenticacao;

    //CAMPOS DO LAYOUT
    LinearLayout barraLatEsq;
    LinearLayout botaoPDF;
    LinearLayout botaoIMG;
    /**
     * dadosVendas and titLista are captured from their drawing caches in tirarPrint, in that
     * order, above the payment rows.
     */
    LinearLayout dadosVendas;
    LinearLayout titLista;
    /**
     * Hidden in onCreate and made visible by PaymentsQueryListener only when the sale has at least
     * one payment.
     */
    LinearLayout opcoes;
    TextView campoTitVenda;
    TextView campoData;
    TextView campoHora;
    TextView campoStatus;
    TextView campoNroVend;
    TextView campoTotal;
    TextView campoResto;
    TextView campoQtdPgto;
    TextView campoTotPgto;
    ListView mListView_Pagamentos;

    /**
     * First visible row and its pixel offset from the list top; they are saved before the adapter
     * is replaced and reapplied after, so a reload keeps the scroll position.
     */
    private int mCurrentFirstVisibleItem = 0;
    private int mCurrentFirstVisibleItemTop = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pagamentos_de_uma_venda);

        //... associando campos do layout aos campos da classe
        barraLatEsq = findViewById(R.id.layoutPgtoVend_LatEsq);

        //--- barra superior
        botaoPDF = findViewById(R.id.layoutPgtoVend_PDF);
        botaoIMG = findViewById(R.id.layoutPgtoVend_IMG);

        //--- dados da venda
        dadosVendas = findViewById(R.id.layoutPgtoVend_DadosVend);
        titLista = findViewById(R.id.layoutPgtoVend_TitLista);
        opcoes = findViewById(R.id.layoutPgtoVend_Opcoes);
        opcoes.setVisibility(View.GONE);
        campoTitVenda = findViewById(R.id.campoPgtoVend_TitVenda);
        campoData = findViewById(R.id.campoPgtoVend_Data);
        campoHora = findViewById(R.id.campoPgtoVend_Hora);
        campoStatus = findViewById(R.id.campoPgtoVend_Status);
        campoNroVend = findViewById(R.id.campoPgtoVend_NumVend);
        campoTotal = findViewById(R.id.campoPgtoVend_Total);
        campoResto = findViewById(R.id.campoPgtoVend_Resto);
        campoQtdPgto = findViewById(R.id.campoPgtoVend_QtdPgto);
        campoTotPgto = findViewById(R.id.campoPgtoVend_TotPgto);
        mListView_Pagamentos = findViewById(R.id.listPgtoVend_Lista);

        // Runs after every view is bound, because the Firebase callbacks it triggers write into
        // these fields.
        abrirDadosVenda();

        //AÇÃO DO BOTÃO IMG - SALVA A IMAGEM
        botaoIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file name is fixed, so each image export replaces the previous
                // Pagamentos_Recebidos.png.
                salvarImagem(tirarPrint(), "Pagamentos_Recebidos");
            }
        });

        //AÇÃO DO BOTÃO PDF
        botaoPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap imagem;
                imagem = tirarPrint();
                // 2024 is the strip height in pixels that montarImpressao uses for each page.
                montarImagens(imagem, 2024);
            }
        });
    }

    /**
     * Must run before any query because it sets firebaseFB, referenciaFB and autenticacao. With no
     * signed-in user it opens Login and finishes. With no intent extras nothing is loaded and the
     * fields keep their layout defaults.
     */
    private void abrirDadosVenda()
    {
        //INSTANCIAS DO BANCO DE DADOS E-OU AUTENTICAÇÃO
        FirebaseApp.initializeApp(this);
        // Registers Play Integrity as the App Check provider before any database reference is
        // taken.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // CONFIGURAÇÕES FIREBASE
        firebaseFB = FirebaseDatabase.getInstance();
        referenciaFB = firebaseFB.getReference();
        autenticacao = FirebaseAuth.getInstance();

        user = autenticacao.getCurrentUser();

        if (user == null)
        {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            // finish() only schedules the close; onCreate still goes on to attach the button
            // listeners after this returns.
            finish(); // fecha esta activity
        }
        else
        {
            Intent intent = getIntent();
            Bundle params = intent.getExtras();
            if (params != null)
            {
                // The sale key sent by the opening screen; it becomes the last path segment under
                // Cab_Venda/<user uid>.
                String UID = params.getString("UID_Venda");
                loadSale(UID);
            }
        }
    }

    /**
     * Fills the header fields from one sale, with money formatted by numeroToMoeda. The status
     * text and side bar are coloured for ABERTA, PENDENTE, PAGO and PARCELADO; any other status
     * leaves the colours as they were.
     */
    private void exibeVenda(Cabecalho_Venda venda)
    {
        campoData.setText(venda.getData());
        campoHora.setText(venda.getHora());
        campoStatus.setText(venda.getStatus());
        campoNroVend.setText(String.valueOf(venda.getOrdenacao()));
        campoTotal.setText(numeroToMoeda(venda.getTotal()));
        campoResto.setText(numeroToMoeda(venda.getRestante()));
        campoTitVenda.setText("Venda de Nº " + venda.getOrdenacao());

        if (venda.getStatus().equals("ABERTA")) {
            campoStatus.setTextColor(Color.parseColor("#990000"));
            barraLatEsq.setBackgroundColor(Color.parseColor("#990000"));
        } else if (venda.getStatus().equals("PENDENTE")) {
            campoStatus.setTextColor(Color.parseColor("#FF6600"));
            barraLatEsq.setBackgroundColor(Color.parseColor("#FF6600"));
        } else if (venda.getStatus().equals("PAGO")) {
            campoStatus.setTextColor(Color.parseColor("#66CC00"));
            barraLatEsq.setBackgroundColor(Color.parseColor("#66CC00"));
        } else if (venda.getStatus().equals("PARCELADO")) {
            campoStatus.setTextColor(Color.parseColor("#FF33CC"));
            barraLatEsq.setBackgroundColor(Color.parseColor("#FF33CC"));
        }
    }

    /**
     * Composes one white bitmap with the sale block, the list title and every payment row stacked
     * top to bottom inside a 50 px border. Example: captures of 1000x300, 1000x80 and 1000x1200
     * give a 1100x1680 bitmap, with the parts drawn at y = 50, 350 and 430.
     */
    private Bitmap tirarPrint()
    {
        Bitmap imagem = null;
        List<Bitmap> listaBitmap = new ArrayList<Bitmap>();
        //dadosVendas
        imagem = capturarPrint(dadosVendas);
        listaBitmap.add(imagem);
        //titLista
        imagem = capturarPrint(titLista);
        listaBitmap.add(imagem);
        //mListView_Pagamentos
        imagem = capturarPrintListView(mListView_Pagamentos);
        listaBitmap.add(imagem);


        int LarguraTotal = 0;
        int AlturaTotal = 0;
        int AlturaParcial = 0;
        for (int x=0; x< listaBitmap.size(); x++)
        {
            if (x==0)
            {
                // The width comes from the first capture only; a later capture more than 50 px
                // wider than it is cut off at the right edge.
                LarguraTotal = (listaBitmap.get(x).getWidth()) + 100; //MARGEM=50PX (50*2)
            }
            AlturaParcial = (listaBitmap.get(x).getHeight());
            AlturaTotal = AlturaTotal + AlturaParcial;
        }
        AlturaTotal = AlturaTotal + 100; //MARGEM=50PX (50*2)

        //CRIAR UM BITMAP para a imagem em PNG
        Bitmap imagem2 = Bitmap.createBitmap(LarguraTotal, AlturaTotal, Bitmap.Config.RGB_565); //FUNDO BRANCO
        // RGB_565 has no alpha, so untouched pixels would be black; the white fill gives the
        // margins and gaps their colour.
        Canvas canvas = new Canvas(imagem2);
        Paint paint = new Paint();
        //FUNDO BRANCO
        canvas.drawColor(Color.WHITE);

        //MONTAR A IMAGEM
        Bitmap jClipart;
        int y = 50;
        for(int x=0; x<listaBitmap.size(); x++)
        {
            jClipart = listaBitmap.get(x);
            canvas.drawBitmap(jClipart, 50, y, paint);
            // Moving y down by each capture's height puts the next one directly below it, with no
            // gap.
            y = y + listaBitmap.get(x).getHeight();
        }
        return imagem2;
    }

    /* SUBPROGRAMAS ##############################33 */
    private Bitmap capturarPrint(LinearLayout layout)
    {
        //RECEBENDO O LAYOUT que é um LINEAR - Retorna o BITMAP
        layout.setDrawingCacheEnabled(true);
        // Turning the cache on makes getDrawingCache build a bitmap of the layout as it is
        // currently drawn; the cache is left enabled afterwards.
        return layout.getDrawingCache();
    }
    /**
     * Renders every adapter row, not only the rows on screen. It asks the adapter for a fresh view
     * per position, measures it at the list's width with unbounded height, lays it out offscreen
     * and captures it. The rows are then stacked into one bitmap as tall as their summed heights.
     */
    private Bitmap capturarPrintListView(ListView listView)
    {
        Adapter adapter = listView.getAdapter();
        // Reads the adapter directly, so mostrarListaPagamentos must already have set one.
        int itemCount = adapter.getCount();
        List<Bitmap> rendencedViews = new ArrayList<>(itemCount);
        int totalHeight = 0;
        for (int i = 0; i < itemCount; i++){
            View item = adapter.getView(i, null, listView);
            // EXACTLY fixes each row to the list width; UNSPECIFIED lets the row take the height
            // its content needs, and totalHeight sums those heights.
            item.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
            item.setDrawingCacheEnabled(true);
            item.buildDrawingCache();
            Bitmap drawingCache = item.getDrawingCache();
            rendencedViews.add(drawingCache);
            totalHeight+=item.getMeasuredHeight();
        }
        Bitmap bit = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565); //FUNDO BRANCO
        Canvas canvas = new Canvas(bit);
        //FUNDO BRANCO
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        int iHeight = 0;
        for (int i = 0; i < rendencedViews.size(); i++){
            Bitmap rbitmap = rendencedViews.get(i);
            canvas.drawBitmap(rbitmap, 0, iHeight, paint);
            iHeight += rbitmap.getHeight();
            // Each row capture is freed as soon as it is copied; the row views were made only for
            // this capture.
            rbitmap.recycle();
        }
        //TRANSFORMA EM UM BITMAP
        return bit;
    }

    /**
     * Writes the bitmap as a PNG into the app's external files folder RELATORIOS, then opens it in
     * a viewer. Any exception in these steps, including one raised while opening the file, shows
     * the error dialog and makes the result false; the button handler does not read the result.
     */
    private Boolean salvarImagem(Bitmap mergedBitmap, String nomeDoArquivo)
    {
        boolean sucesso = true;
        FileOutputStream stream;

        try {
            // If getExternalFilesDir returns null, getAbsolutePath throws and the catch below
            // reports it.
            String rootPath = getExternalFilesDir("RELATORIOS").getAbsolutePath();
            File relatorios = new File(rootPath);

            if (!relatorios.exists()) {
                relatorios.mkdir();
                Toast.makeText(getApplicationContext(), "Diretório criado pela 1ª vez!", Toast.LENGTH_LONG).show();
            }

            File arquivo = new File(rootPath, nomeDoArquivo + ".png");
            stream = new FileOutputStream(arquivo);

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();

            Toast.makeText(getApplicationContext(), "A imagem foi salva com sucesso no diretório: " + arquivo.getAbsolutePath(), Toast.LENGTH_LONG).show();

            //ABRIR O ARQUIVO
            openSavedFile(arquivo.getAbsolutePath());

        } catch (Exception ex) {
            sucesso = false;

            //EXIBIR MENSAGEM DE FALHA
            String titulo = "Ops, um erro!";
            String mensagem = "Ocorreu o seguinte erro ao tentar salvar a imagem:\n\n" + ex.toString();
            String botao = "Ok, vou verificar!";
            showMessageDialog(titulo, mensagem, botao);
        }

        return sucesso;
    }

    private void restoreScrollPosition(ListView pListView)
    {
        //restaura a posicao de rolagem do listView
        pListView.setSelectionFromTop(mCurrentFirstVisibleItem, mCurrentFirstVisibleItemTop);
    }

    /**
     * Reads Cab_Venda/<user uid>/<UID> once. The worker thread only registers the listener;
     * Firebase delivers onDataChange and onCancelled on the main thread, which lets them touch
     * views and dialogs directly. The progress dialog is dismissed on every outcome.
     */
    private void loadSale(final String UID)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(PagamentosDeUmaVenda.this,"Aguarde...", "Obtendo informações da venda selecionada...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // ProgressDialog.show made the dialog cancelable; this turns that off, so only a callback
        // below can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // user is dereferenced here, so loadSale must only be called after abrirDadosVenda
                // has found a signed-in user.
                DatabaseReference conexao = referenciaFB.child("Cab_Venda").child(user.getUid()).child(UID);
                conexao.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            Cabecalho_Venda cab_venda = new Cabecalho_Venda();

                            cab_venda = dataSnapshot.getValue(Cabecalho_Venda.class);

                            // The loaded header replaces venda, and the payments query is keyed by
                            // that record's own uid, not by the UID passed in.
                            venda = cab_venda;
                            exibeVenda(cab_venda);
                            carregarListaPagamento(venda.getUid());
                        } else {
                            //EXIBIR MENSAGEM DE FALHA
                            String titulo = "Ops...";
                            String mensagem = "Não foi encontrado informações desta venda.";
                            String botao = "Ok, obrigado!";
                            showMessageDialog(titulo, mensagem, botao);
                        }
                        // carregarListaPagamento has already shown its own dialog by this point,
                        // so that second dialog stays on screen while this one closes.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        //EXIBIR MENSAGEM DE FALHA
                        String titulo = "Ops, um erro :(";
                        String mensagem = "Ocorreu um erro ao pesquisar as informações sobre sua venda:\n\n" + databaseError.getMessage();
                        String botao = "Ok, vou verificar!";
                        showMessageDialog(titulo, mensagem, botao);
                        progressDialog.dismiss();
                    }
                });
            }
        };
        // The thread ends as soon as the listener is registered; the read completes later in the
        // callbacks.
        new Thread(r).start();
    }

    /**
     * Shows a progress dialog and starts ImageSplitTask on a new thread with a Handler bound to
     * the UI thread, where this click handler runs. The task posts straight back to that Handler,
     * so montarImpressao and gerarRelatorio run on the UI thread.
     */
    private void montarImagens(Bitmap imagem, int Altura_Imagem)
    {
        final ProgressDialog processandoListaImagens = ProgressDialog.show(this,"Aguarde...", "Gerando a lista de imagens...", false, true);
        processandoListaImagens.setIcon(R.mipmap.ic_launcher);
        processandoListaImagens.setCancelable(false);
        processandoListaImagens.show();

        Handler handler = new Handler();
        ImageSplitTask tarefa = new ImageSplitTask(this, handler, imagem, Altura_Imagem, processandoListaImagens);
        new Thread(tarefa).start();
    }

    /**
     * Cuts the composed image into horizontal strips of at most alturaImg pixels. Each strip after
     * the first starts 10 px above where the previous one ended, so neighbouring strips overlap by
     * that margin. Example with alturaImg 2024 and a 5000 px image: the strips are 0–2024,
     * 2014–4038 and 4028–5000, the last one 972 px tall. An image no taller than alturaImg yields
     * one strip of its full height.
     */
    final List<Bitmap> montarImpressao(Bitmap imagem2, int alturaImg)
    {
        List<Bitmap> layoutsImpressao = new ArrayList<Bitmap>();
        int Altura_Monitor = alturaImg;
        int Margem_Superior = 10;
        int Iniciar_Print = 0;
        int Finalizar_Print = 0;
        int Altura_Print = 0;
        Bitmap imagemParaImpressao = null;

        // Only an image strictly taller than one strip takes the multi-strip path; an image
        // exactly alturaImg high fits in one.
        if (imagem2.getHeight() > Altura_Monitor)
        {
            Log.i("AVISOS", "Altura da imagem = " + imagem2.getHeight() + " Vai utilizar mais de uma página");
            Iniciar_Print = 0;
            Finalizar_Print = Altura_Monitor;
            Altura_Print = Altura_Monitor;

            while (Finalizar_Print < imagem2.getHeight()) {
                Log.i("AVISOS", "Iniciar_Print: " + Iniciar_Print + " Finalizar_Print: " + Finalizar_Print + "   >>>> Altura_Print: " + Altura_Monitor);
                imagemParaImpressao = Bitmap.createBitmap(imagem2, 0, Iniciar_Print, imagem2.getWidth(), Altura_Monitor);
                layoutsImpressao.add(imagemParaImpressao);
                // The start backs up by Margem_Superior and the end advances by Altura_Monitor
                // minus that margin, so the end stays exactly Altura_Monitor below the start.
                Iniciar_Print = Finalizar_Print - Margem_Superior;
                Finalizar_Print = Finalizar_Print + (Altura_Monitor - Margem_Superior);

                // Once the next end would pass the bottom, the height left below the new start
                // becomes a shorter final strip and the loop stops.
                if (Finalizar_Print > imagem2.getHeight()) {
                    //ÚLTIMA PÁGINA
                    Log.i("AVISOS", "ÚLTIMA PÁGINA");
                    Altura_Print = imagem2.getHeight() - Iniciar_Print;
                    Finalizar_Print = Iniciar_Print + Altura_Print;
                    Log.i("AVISOS", "Iniciar_Print: " + Iniciar_Print + " Finalizar_Print: " + Finalizar_Print + "   >>>> Altura_Print: " + Altura_Print);
                    imagemParaImpressao = Bitmap.createBitmap(imagem2, 0, Iniciar_Print, imagem2.getWidth(), Altura_Print);
                    layoutsImpressao.add(imagemParaImpressao);
                    break;
                }
            }
        } else {
            Log.i("AVISOS", "Altura da imagem = " + imagem2.getHeight() + " A imagem cabe em 1 página");
            Iniciar_Print = 0;
            Finalizar_Print = imagem2.getHeight();
            Altura_Print = imagem2.getHeight();

            Log.i("AVISOS", "Iniciar_Print: " + Iniciar_Print + " Finalizar_Print: " + Finalizar_Print + "   >>>> Altura_Print: " + Altura_Print);
            imagemParaImpressao = Bitmap.createBitmap(imagem2, 0, Iniciar_Print, imagem2.getWidth(), Altura_Print);
            layoutsImpressao.add(imagemParaImpressao);
        }
        return layoutsImpressao;
    }

    /**
     * PagamentosDeUmaVendaPdfReportTask runs on a worker thread. The Handler made here brings its toasts and the file
     * opening back to the UI thread.
     */
    final void gerarRelatorio(List<Bitmap> layoutImpressao, int Altura_Monitor, String nomeArquivo)
    {
        final ProgressDialog gerandoPDF = ProgressDialog.show(this,"Aguarde...", "Gerando o seu relatório...", false, true);
        gerandoPDF.setIcon(R.mipmap.ic_launcher);
        gerandoPDF.setCancelable(false);
        gerandoPDF.show();

        // Created on the UI thread, since the only shown caller, ImageSplitCallback, runs from a
        // post to the UI Handler.
        Handler handler = new Handler();
        PagamentosDeUmaVendaPdfReportTask tarefa = new PagamentosDeUmaVendaPdfReportTask(this, layoutImpressao, Altura_Monitor, nomeArquivo, handler, gerandoPDF);
        new Thread(tarefa).start();
    }

    /**
     * Finishes the given page and starts a new one on the same document with the given width,
     * height and page number, then returns it. The caller has to draw on the returned page's
     * canvas from then on, because a finished page can no longer be drawn on.
     */
    final PdfDocument.Page startNextPage(Canvas canvas, int NumeroPagina, int LarguraPDFDocument, int Altura_PdfDocument, int LarguraDaMargem, Paint paint, PdfDocument pdfDocument, PdfDocument.Page pagina, PdfDocument.PageInfo pageInfo)
    {
        //ENCERRAR PÁGINA
        pdfDocument.finishPage(pagina);

        //CRIAR UMA NOVA PÁGINA
        PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(LarguraPDFDocument, Altura_PdfDocument, NumeroPagina).create();
        pagina = pdfDocument.startPage(pageInfo2);

        return pagina;
    }

    /**
     * Uses the default-locale currency format, so the symbol, separators and decimal places follow
     * the device's locale.
     */
    private String numeroToMoeda(double Numero)
    {
        NumberFormat us = NumberFormat.getCurrencyInstance();
        String moeda = us.format(Numero);
        return moeda;
    }
    /**
     * Shows a progress dialog and starts PaymentsLoadTask on a new thread. The dialog is handed to
     * the task, and its query listener dismisses it on success, on an empty result and on error.
     */
    private void carregarListaPagamento(String UidVenda)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(PagamentosDeUmaVenda.this,"Aguarde...", "Procurando por pagamentos vinculados...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler();
        PaymentsLoadTask tarefa = new PaymentsLoadTask(this, UidVenda, progressDialog);
        new Thread(tarefa).start();
    }

    /**
     * Returns the content type that a URLConnection on the file's URL reports, or null if any step
     * throws; in that case the stack trace is printed.
     */
    private String getMimeType(File url)
    {
        String type = null;
        try {
            URL u = url.toURL();
            URLConnection uc = null;
            uc = u.openConnection();
            type = uc.getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
    /**
     * Shows the payment count and their sum. The running total is rounded to cents after every
     * addition, so binary fractions do not pile up: 0.1 + 0.2 gives 0.30000000000000004, which
     * rounds back to 0.3. An empty list shows 0 and the formatted zero.
     */
    final void calcularValorTotal(List<Pagamentos> listaPgto)
    {
        Double TOTAL = 0.00;
        for(int x=0; x<listaPgto.size(); x++) {
            TOTAL = TOTAL + listaPgto.get(x).getValor();
            TOTAL = arredondar(TOTAL);
        }
        campoQtdPgto.setText(String.valueOf(listaPgto.size()));
        campoTotPgto.setText(numeroToMoeda(TOTAL));
    }
    /**
     * Rounds half up to two decimals. new BigDecimal(double) keeps the double's exact binary
     * value, so a value stored just under a half, such as 2.675, becomes 2.67.
     */
    private Double arredondar(double numero)
    {
        BigDecimal bd = new BigDecimal(numero);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        double result = bd.doubleValue();
        return result;
    }

    /**
     * Builds a dialog from custom_msg_aviso with the given title, message and button text. It
     * cannot be cancelled, so only a tap on the OK area closes it. It is called from the Firebase
     * callbacks, which run on the main thread.
     */
    final void showMessageDialog(String titulo, String mensagem, String botao) {
        final Dialog mEspecie_Dialog = new Dialog(PagamentosDeUmaVenda.this);
        mEspecie_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the custom layout's own drawing visible,
        // with no default dialog frame behind it.
        mEspecie_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mEspecie_Dialog.setContentView(R.layout.custom_msg_aviso);
        mEspecie_Dialog.setCancelable(false);

        LinearLayout mProximoPasso = (LinearLayout) mEspecie_Dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView mTitulo = (TextView) mEspecie_Dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView mMensagem = (TextView) mEspecie_Dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView mBotaoOK = (TextView) mEspecie_Dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        mTitulo.setText(titulo);
        mMensagem.setText(mensagem);
        mBotaoOK.setText(botao);

        mProximoPasso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEspecie_Dialog.dismiss();
            }
        });

        mEspecie_Dialog.show();
    }
    /**
     * Opens the file at the given path in another app through a content URI. The authority is the
     * package name plus .provider and must match a FileProvider declared for this app whose paths
     * cover the file; otherwise getUriForFile throws.
     */
    public void openFile(String minmeType)
    {
        File mFile = new File(minmeType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri uri = FileProvider.getUriForFile(this.getApplicationContext(),
                this.getApplicationContext().getPackageName() + ".provider", mFile);
        intent.setDataAndType(uri, getMimeType(mFile));
        // Lets the receiving app read this one URI without holding any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.getApplicationContext().startActivity(intent);
    }
    /**
     * Same steps as openFile; salvarImagem calls it for the PNG it has just written.
     */
    public void openSavedFile(String minmeType)
    {
        File mFile = new File(minmeType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri uri = FileProvider.getUriForFile(this.getApplicationContext(),
                this.getApplicationContext().getPackageName() + ".provider", mFile);
        intent.setDataAndType(uri, getMimeType(mFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.getApplicationContext().startActivity(intent);
    }
    /**
     * Sorts the given list in place by value, smallest first, so the caller's list keeps that
     * order when calcularValorTotal reads it afterwards. It saves the scroll position, sets a new
     * PagamentosAdapter in place of any previous one, and then restores the position.
     */
    public void mostrarListaPagamentos(List<Pagamentos> listaPgto, ListView mListView)
    {
        //ORDEM CRESCENTE
        Collections.sort(listaPgto, new Comparator<Pagamentos>() {
            @Override
            public int compare(final Pagamentos object1, final Pagamentos object2) {
                return object1.getValor().compareTo(object2.getValor());
            }
        });
        //exibe lista de pagamentos no listView
        saveScrollPosition(mListView);
        mListView.setAdapter(new PagamentosAdapter(this, listaPgto));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int i, long l) {
                //obter o objeto pagamento clicado pelo usuario
                Pagamentos pgto = new Pagamentos();
                pgto = (Pagamentos) arg0.getItemAtPosition(i);
                Toast.makeText(getApplicationContext(), "Pagamento: " + numeroToMoeda(pgto.getValor()), Toast.LENGTH_LONG).show();
            }
        });
        restoreScrollPosition(mListView);
    }
    private void saveScrollPosition(ListView pListView)
    {
        //coleta o primeiro item visivel do listView
        mCurrentFirstVisibleItem = pListView.getFirstVisiblePosition();

        //coleta posicao do primeiro elemento no eixo y
        View view = pListView.getChildAt(0);
        // getTop is the first child's offset from the list top and is negative when the child is
        // partly scrolled off; with no children yet the offset is 0.
        mCurrentFirstVisibleItemTop = (view == null) ? 0 : (view.getTop());
    }
    /* FIM - SUBPROGRAMAS ##############################33 */
}
