/*
 * Shows a saved quote receipt for the signed-in user and turns it into a printable or PDF
 * document. On start it reads the header, then the client, then the item details from Firebase
 * Realtime Database in a chain. The company record is read alongside that chain, and the results
 * fill the shared fields and the on-screen totals. Tapping the client or company copy sets
 * tipoVia, copies the HTML template out of assets and opens a full-screen preview. There a WebView
 * loads the template, and its script pulls every value through ReciboJsBridge. From the preview
 * the page goes to the system print dialog or is written as an A4 PDF.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import pdf.PdfPrinter;
import rodsoftware.br.com.fenvovan.R;

public class ReciboOrcamento extends AppCompatActivity {

    private FirebaseAuth auth;
    /**
     * Set once in initAndLoad; every database path below is keyed by this user's uid, so the
     * loaders run only after it is known to be non-null.
     */
    private FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseRef;

    // Dados do cliente...
    TextView clientNameText, phoneText, cellText, emailText;
    /**
     * Replaced as a whole by loadCliente when the record arrives; if the client is not found, this
     * empty default is what stays in place.
     */
    Clientes cliente = new Clientes();

    /**
     * Header key taken from the launching intent's UID_Cab_Orcamento extra; loadCliente reuses it
     * to start loadDetalhes, because the key that loadCliente itself receives is the client id.
     */
    String cabecalhoUid = "";

    // Dados do CabeçalhoTotais...
    Cabecalho_Orcamento cabecalho = new Cabecalho_Orcamento();

    // Dados do Detalhes dos Totais...
    TextView totalProductsText, totalServicesText, totalTransportText,  grandTotalText;
    /**
     * Cleared and refilled in place by loadDetalhes rather than reassigned, so anything holding
     * this same list object sees the new items.
     */
    List<Detalhe_Orcamento> detalhes = new ArrayList<>();

    // Dados da Empresa...
    Empresa empresa = new Empresa();

    // Linear OnclicK
    LinearLayout viaClienteLayout, viaEmpresaLayout;
    /**
     * Which copy the HTML should build: set to CLIENTE or EMPRESA by the two click handlers just
     * before the template is copied, and read at call time by ReciboJsBridge.getTipo_Orcamento.
     */
    String tipoVia = "";

    /**
     * Renders epoch milliseconds as dd-MM-yy in the device's zone by shifting the instant by the
     * default zone's offset and then formatting in UTC; for example, an instant at 02:00 UTC with
     * an offset of -3 hours is shifted to 23:00 and prints as the previous day. A null argument
     * fails on unboxing inside the try and yields an empty string.
     */
    private String formatTimestamp(Long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(timestamp);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            return sdf.format(calendar.getTime());
        }catch (Exception e) {
            return "";
        }
    }

    private void copyReciboTemplate() {
        /* Este procedimento será responsável por ler o arquivo aqui existente
           Recibo_Orcamento.html, ele será lido e transcrito para o diretório da logo
           para que possa ser convertido em um PDF */
        AssetManager assetManager = getApplicationContext().getAssets();
        String[] fileNames = null;
        try {
            // Lists only the top level of the assets folder; the loop copies the entry named
            // Recibo_Orcamento.html and ignores every other name.
            fileNames = assetManager.list("");

            if (fileNames !=null && (fileNames.length > 0)) {
                for (String fileName : fileNames) {

                    if (fileName.equals("Recibo_Orcamento.html")) {
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            in = assetManager.open(fileName);
                            // Written under the app's external files LOGO directory because
                            // ReciboWebLoadRunnable loads the page from that same path;
                            // FileOutputStream truncates, so an existing copy is overwritten.
                            File outFile = new File(getExternalFilesDir("LOGO").getAbsolutePath()+ "/" + fileName);
                            out = new FileOutputStream(outFile.getAbsolutePath());
                            copyStream(in, out);

                        } catch (IOException e) {
                            showMessage("Ops, um erro :(","Ocorreu um erro ao tentar copiar o arquivo de manual de backup: "+ e.getStackTrace(),"Ok!");
                        } finally {
                            // Depois de copiado, mostra preview...
                            showPrintPreview();

                            // These streams are closed after showPrintPreview returns, yet the
                            // page still sees a complete file: buildReport only queues the WebView
                            // load on the main thread, and that load runs after this click handler
                            // has finished flushing and closing.
                            try {
                                if (in !=null) {
                                    in.close();
                                }
                            } catch (IOException ignored) {}


                            try {
                                if (out !=null) {
                                    out.flush();
                                    out.close();
                                }
                            } catch (IOException ignored) {}
                        }
                    }
                }
            }
        } catch (IOException e) {
            showMessage("Ops, um erro :(", "Ocorreu uma falha ao tentar obter a lista da pasta Assets:\n\n" +e.getStackTrace(),"Ok!");
        }

    }

    /**
     * Hands the WebView's own print adapter to the system print service under the job name
     * Documento Impressão, with A4 preselected as the media size in the print dialog.
     */
    private void printWebView(WebView relatorioHTML) {
        /* Este procedimento será responsável pela impressão de um HTML ou seja de conteúdo web */

        PrintManager printManager=(PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = relatorioHTML.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter, builder.build());

    }

    private void initAndLoad() {
        // INICIALIZA AS VARIÁVEIS DE CONEXÃO COM FIREBASES
        FirebaseApp.initializeApp(this);
        // App Check is installed before any database reference is obtained, so the reads below go
        // out with it in place.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Without a signed-in user there is no uid for the database paths, so the screen shows a
        // toast, starts Login and closes itself.
        if(currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity( new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            // REALIZADO LOGIN COM SUCESSO. AQUI VAI CONTINUAR A MANIPULAÇÃO DO RECIBO
            Bundle extras = getIntent().getExtras();
            // Without extras nothing is loaded, and the client, header and company fields keep
            // their empty defaults.
            if (extras != null) {
                cabecalhoUid = extras.getString("UID_Cab_Orcamento");
                loadCabecalho(cabecalhoUid);
                // The company read does not depend on the header chain, so it starts at once; it
                // and the chain may finish in either order.
                loadEmpresa();
            }
        }
    }

    /**
     * First link of the load chain: reads Cab_Orc/<uid>/<header key> once. Only when the record
     * exists does it store it in cabecalho and move on to loadCliente with the client id from the
     * header. A missing record or a cancelled read ends the chain, so neither the client nor the
     * details are loaded.
     */
    private void loadCabecalho(String uId) {
        ProgressDialog pgd = ProgressDialog.show(ReciboOrcamento.this, "Aguarde...", "Baixando dados do cabeçalho...",false,true);
        pgd.setIcon(R.mipmap.ic_launcher);
        // Made non-cancelable after creation so the user cannot back out while the read is
        // pending; each outcome below dismisses it.
        pgd.setCancelable(false);
        pgd.show();
        new Handler();
        Runnable pgdRun = new Runnable() { @Override public void run() {
                // OBTEM INFORMAÇÕES DO CABEÇALHO DO ORÇAMENTO SELECIONADO
                databaseRef
                        .getRoot()
                        .child("Cab_Orc")
                                .child(currentUser.getUid())
                                        .child(uId)
                .addListenerForSingleValueEvent( new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!dataSnapshot.exists()) {
                        if (pgd != null) { pgd.dismiss(); }
                        showMessage("Não localizado!","O orçamento selecionado não foi encontrado.", "Ok!");
                        return;
                    }
                    cabecalho = dataSnapshot.getValue(Cabecalho_Orcamento.class);
                    if (pgd != null) { pgd.dismiss(); }
                    // The client read starts only after the header arrives, because the client key
                    // lives in the header and loadDetalhes later needs cabecalho's transport
                    // value.
                    loadCliente(cabecalho.getUid_cli());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showMessage("Ops, um erro :(","Ocorreu um erro ao tentar obter os dados do orçamento:\n\n" + databaseError.getMessage().toString(),"Ok");
                    if (pgd != null) { pgd.dismiss(); }
                }
            });
        }};
        // The worker thread only registers the listener. Firebase delivers onDataChange and
        // onCancelled on the main thread, which is why those callbacks touch dialogs and views
        // directly.
        new Thread(pgdRun).start();
    }

    /**
     * Second link: reads Clientes/<uid>/<client id> and fills the four client TextViews when the
     * record is found. In both the found and the not-found case it goes on to loadDetalhes, so a
     * deleted client still lets the totals load; a cancelled read stops the chain.
     */
    private void loadCliente(String uId) {
        ProgressDialog pgd = ProgressDialog.show(ReciboOrcamento.this, "Aguarde...", "Dados do cliente...",false,true);
        pgd.setIcon(R.mipmap.ic_launcher);
        pgd.setCancelable(false);
        pgd.show();
        new Handler();
        Runnable pgdRun = new Runnable() { @Override public void run() {
                // INICIA A OBTENÇÃO DOS DADOS DO CLIENTE
                databaseRef
                        .getRoot()
                        .child("Clientes")
                        .child(currentUser.getUid())
                        .child(uId)
                        .addListenerForSingleValueEvent( new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    cliente = dataSnapshot.getValue(Clientes.class);
                                    clientNameText.setText(cliente.getNome());
                                    phoneText.setText(cliente.getTelefone());
                                    cellText.setText(cliente.getCelular());
                                    emailText.setText(cliente.getEmail());
                                } else {
                                    showMessage("Não localizado!","O Cliente para o qual você fez este orçamento foi excluído.", "Ok!");
                                }
                               if (pgd != null) { pgd.dismiss();

                                }

                                // Uses the header key kept in cabecalhoUid, not this method's
                                // argument, which is the client id.
                                loadDetalhes(cabecalhoUid);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessage("Ops, um erro :(","Ocorreu um erro ao tentar obter o perfil do cliente:\n\n"+databaseError.getMessage().toString(),"Ok!");
                                if (pgd != null) { pgd.dismiss(); }
                            }
                        } );


        }};
        new Thread(pgdRun).start();
    }

    /**
     * Reads the single Empresa/<uid> record once into empresa. Unlike the other loaders, it has no
     * existence check and starts no further load.
     */
    private void loadEmpresa() {
        ProgressDialog pgd = ProgressDialog.show(ReciboOrcamento.this, "Aguarde...", "Obtendo dados da Empresa...",false,true);
        pgd.setIcon(R.mipmap.ic_launcher);
        pgd.setCancelable(false);
        pgd.show();
        new Handler();
        Runnable pgdRun = new Runnable() { @Override public void run() {
            // INICIA A OBTENÇÃO DOS DADOS DA EMPRESA
            databaseRef
                    .getRoot()
                    .child("Empresa")
                    .child(currentUser.getUid())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            empresa = dataSnapshot.getValue(Empresa.class);
                            if (pgd != null) { pgd.dismiss(); }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            showMessage("Ops, um erro :(","Ocorreu um erro ao obter os dados da sua empresa:\n\n" + databaseError.getMessage().toString(),"Ok!");
                            if (pgd != null) { pgd.dismiss(); }
                        }
                    });
        }};
        new Thread(pgdRun).start();
    }

    /**
     * Last link: reads every child of Det_Orc/<uid>/<header key>, sorts the items and fills the
     * four total TextViews. It relies on cabecalho already holding the loaded header, which the
     * chain order provides.
     */
    private void loadDetalhes(String uId) {
        ProgressDialog pgd = ProgressDialog.show(ReciboOrcamento.this, "Aguarde...", "Obtendo detalhes do orçamento...",false,true);
        pgd.setIcon(R.mipmap.ic_launcher);
        pgd.setCancelable(false);
        pgd.show();
        new Handler();
        Runnable pgdRun = new Runnable() { @Override public void run() {
            // INICIO DA OBTENÇÃO DE DADOS DOS DETALHES DOS ITENS DO ORÇAMENTO
            databaseRef
                    .getRoot()
                    .child("Det_Orc")
                    .child(currentUser.getUid())
                    .child(uId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Cleared first so a repeated load replaces the items instead of
                            // appending; an empty node leaves the list empty and both item sums at
                            // zero.
                            detalhes.clear();
                            for (DataSnapshot snap : dataSnapshot.getChildren()) {
                                Detalhe_Orcamento detalhe = snap.getValue(Detalhe_Orcamento.class);
                                detalhes.add(detalhe);
                            }

                            // Sorts by the item field as text, so the order is lexicographic:
                            // items 1, 2 and 10 come out as 1, 10, 2. The bridge's index-based
                            // getters see this sorted order.
                            Collections.sort(detalhes, new Comparator<Detalhe_Orcamento>() {
                                @Override
                                public int compare(Detalhe_Orcamento l1, Detalhe_Orcamento l2) {
                                    return l1.getItem().compareTo(l2.getItem()) ;
                                }
                            });

                            // AQUI VOU OBTER O TOTAL GERAL, ENVIAR TODOS OS TOTAIS
                            Double totalProdutos,totalServicos;

                            totalProdutos = 0.00;
                            totalServicos = 0.00;

                            Double totalTransp = cabecalho.getVal_transp();

                            // Only items typed exactly PRODUTO or SERVICO are counted; any other
                            // type is left out of both sums. Example: products of 10.00 and 5.50,
                            // one service of 20.00 and transport of 4.50 give 15.50, 20.00 and a
                            // grand total of 40.00.
                            for (int cont =0; cont < detalhes.size(); cont++) {
                                if (detalhes.get(cont).getTp().equals("PRODUTO")) {
                                    totalProdutos += detalhes.get(cont).getVal_total();
                                }
                                if (detalhes.get(cont).getTp().equals("SERVICO")) {
                                    totalServicos += detalhes.get(cont).getVal_total();
                                }
                            }

                            Double totalUnicoGeral = totalProdutos + totalServicos + totalTransp;

                            // The grand total shown here is computed from the items plus
                            // transport, not read from the header's own total field, which the
                            // bridge reports separately.
                            totalProductsText.setText(formatCurrency(totalProdutos));
                            totalServicesText.setText(formatCurrency(totalServicos));
                            totalTransportText.setText(formatCurrency(totalTransp));
                            grandTotalText.setText(formatCurrency(totalUnicoGeral));


                            if (pgd != null) { pgd.dismiss(); }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            showMessage("Ops, um erro :(","Ocorreu um erro ao tentar obter a lista com os detalhes do orçamento:\n\n" + databaseError.getMessage().toString(),"Ok!");
                            if (pgd != null) { pgd.dismiss(); }
                        }
                    });
        }};
        new Thread(pgdRun).start();
    }

    /**
     * Shows a non-cancelable progress dialog and hands the WebView to ReciboPageLoader on a new
     * thread. That loader posts the real work back through this Handler, which is created here on
     * the main thread. The dialog stays up until the page's script calls Concluiu_Montagem.
     */
    private void buildReport(WebView webViewBuilding) {
        ProgressDialog pgd = ProgressDialog.show(ReciboOrcamento.this, "Aguarde...", "Gerando o seu orçamento, aguarde...",false,true);
        pgd.setIcon(R.mipmap.ic_launcher);
        pgd.setCancelable(false);
        pgd.show();
        /* Aqui vão ser passadas todas as informações necessárias para a montagem
           do PDF. */

        Handler handler = new Handler();
        ReciboPageLoader reciboOrcamentoEventHandler = new ReciboPageLoader(ReciboOrcamento.this, handler, webViewBuilding, pgd);
        new Thread(reciboOrcamentoEventHandler).start();

    }

    /**
     * Writes the WebView content as an A4 PDF at 600 dpi with no margins into the app's RELATORIOS
     * external files directory. The file is named nomeArquivo with .pdf appended, and the print
     * job is titled with the app name plus Document.
     */
    private void exportPdf(WebView relatorioHTML, String nomeArquivo) {
        /* Este procedimento será responsável pela transcrição da impressão para PDF. */
        String vFileNamePdf  = getString(R.string.app_name) + " Document";
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath()+"/"+nomeArquivo+".pdf"); // Isso pode mudar com cada dispositivo
        // An earlier file with the same name is removed first so that the new export takes its
        // place.
        if(file.exists()){
            file.delete();
        }

        PdfPrinter pdfPrinter = new PdfPrinter(attributes, ReciboOrcamento.this);
        PrintDocumentAdapter printDocumentAdapter = relatorioHTML.createPrintDocumentAdapter(vFileNamePdf);
        // Save the PDF file.
        pdfPrinter.print(printDocumentAdapter, path, nomeArquivo+".pdf");
    }

    /**
     * Copies until read returns -1, writing only the bytes actually read on each pass so that a
     * short final chunk is not padded; the caller opens and closes both streams.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Builds a one-button notice from the custom_msg_aviso layout. Because it is non-cancelable,
     * the back key does not close it; only a tap on the OK area does. Each call creates a new
     * dialog, so several messages stack on top of each other.
     */
    private void showMessage(String titulo, String mensagem, String tituloBotao) {
        final Dialog customMSG = new Dialog(ReciboOrcamento.this);
        customMSG.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customMSG.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customMSG.setContentView(R.layout.custom_msg_aviso);
        customMSG.setCancelable(false);

        LinearLayout clickView = (LinearLayout) customMSG.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtTitulo = (TextView) customMSG.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMensagem = (TextView) customMSG.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtTituloBotao = (TextView) customMSG.findViewById(R.id.campoMsgAviso_MsgButton);

        txtTitulo.setText(titulo);
        txtMensagem.setText(mensagem);
        txtTituloBotao.setText(tituloBotao);

        clickView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                customMSG.dismiss();
            }
        });
        customMSG.show();
    }

    /**
     * Opens a full-screen, cancelable dialog whose WebView will hold the rendered receipt, wires
     * its print and share buttons, and then starts buildReport. File access is enabled so the
     * WebView can open the template that copyReciboTemplate placed in the LOGO directory.
     */
    private void showPrintPreview() {
        /* Mostra a tela de prévia do orçamento a ser impresso. */
        final Dialog customPf = new Dialog(ReciboOrcamento.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        customPf.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customPf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customPf.setContentView(R.layout.custom_html_print);
        customPf.setCancelable(true);
        customPf.show();

        final WebView webView = customPf.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout layShareWebOR = customPf.findViewById(R.id.layWebView_Compart);
        LinearLayout layPrintWebOR = customPf.findViewById(R.id.layWebView_Print);

        layPrintWebOR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chama o procedimento que irá chamar o solicitador de impressões do Android
                printWebView(webView);
            }
        });

        layShareWebOR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chama o procedimento para criar o PDF, mas só a partir do Android 5.0 (API 21)
                if (Build.VERSION.SDK_INT >= 21 ) {
                    // The PDF always uses the same name, so each export replaces the previous
                    // file.
                    exportPdf(webView, "Recibo Orçamento");
                }else {
                    showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        // Pede para que os dados sejam lidos e o InnerHTML seja montado
        buildReport(webView);

    }

    /**
     * Uses the currency style of the device's default locale, so the symbol, separators and
     * decimals follow that locale; for example, under a US locale 40.0 becomes $40.00.
     */
    public String formatCurrency(Double valor) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String result = numberFormat.format(valor);
        return result;
    }

    /**
     * Exposed to the receipt page's JavaScript under the name Android, with each annotated method
     * callable from the page. The company, client, header and list references are the ones passed
     * at construction, so a later reassignment of the activity's fields is not seen here. The
     * detalhes list is changed in place, so its changes are seen; tipoVia is read from the
     * activity on every call.
     */
    class ReciboJsBridge {
        Empresa empresa;
        Clientes cliente;
        Cabecalho_Orcamento cabecalho;
        List<Detalhe_Orcamento> detalhes;
        WebView viewResult;
        Handler handler;
        ProgressDialog pgd;

        public ReciboJsBridge(Empresa empresa, Clientes cliente, Cabecalho_Orcamento cabecalho, List<Detalhe_Orcamento> detalhes, WebView viewResult, Handler handler, ProgressDialog pgd) {
            this.viewResult = viewResult;
            this.handler = handler;
            this.pgd = pgd;
            this.empresa = empresa;
            this.cliente = cliente;
            this.cabecalho = cabecalho;
            this.detalhes = detalhes;
        }

        /**
         * The page calls this once it has finished assembling. JavaScript interface calls arrive
         * on a WebView background thread, so dismissing the progress dialog is posted through the
         * handler to the main thread.
         */
        @JavascriptInterface
        public void Concluiu_Montagem() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pgd.dismiss();
                }
            });
        }

        /**
         * Returns null when tipoVia is still empty or holds any value other than the two expected
         * ones.
         */
        @JavascriptInterface
        public String getTipo_Orcamento() {
            /* Informa ao HTML qual via (CLIENTE ou EMPRESA) deve ser montada */
            if (tipoVia.equals("CLIENTE")) {
                return "CLIENTE";
            } else if (tipoVia.equals("EMPRESA")) {
                return "EMPRESA";
            } else {
                return null;
            }
        }

        // PASSA AS INFORMAÇÕES EM RELAÇÃO A EMPRESA
        @JavascriptInterface
        public String getCPFEmpresa() {
            return empresa.getCpf();
        }
        @JavascriptInterface
        public String getCNPJEmpresa() {
            return empresa.getCnpj();
        }
        @JavascriptInterface
        public String getEmpresa() {
            return empresa.getEmpresa();
        }
        @JavascriptInterface
        public String getFrase() {
            return empresa.getFrase();
        }
        @JavascriptInterface
        public String getEndereco() { return empresa.getEndereco(); }
        @JavascriptInterface
        public String getNumero() { return empresa.getNumero(); }
        @JavascriptInterface
        public String getBairro() { return empresa.getBairro(); }
        @JavascriptInterface
        public String getCidade() { return empresa.getCidade(); }
        @JavascriptInterface
        public String getEstado() { return empresa.getEstado(); }
        @JavascriptInterface
        public String getInsEstadual() { return empresa.getInsc_est(); }
        @JavascriptInterface
        public String getDDD() { return empresa.getDdd(); }
        @JavascriptInterface
        public String getTelefone() { return empresa.getTelefone(); }
        @JavascriptInterface
        public String getEmail() { return empresa.getEmail(); }


        // PASSA AS INFORMAÇÕES EM RELAÇÃO AO CLIENTE
        @JavascriptInterface
        public String getCli_Nome() {
            return cliente.getNome();
        }
        @JavascriptInterface
        public String getCli_Cidade() { return cliente.getCidade(); }
        @JavascriptInterface
        public String getCli_UF() { return cliente.getUf(); }
        @JavascriptInterface
        public String getCli_Email() { return cliente.getEmail(); }
        @JavascriptInterface
        public String getCli_Complemento() { return cliente.getComplemento(); }
        @JavascriptInterface
        public String getCli_Endereco() {
            return cliente.getRua();
        }
        @JavascriptInterface
        public String getCli_Numero() {
            return cliente.getNumero();
        }
        @JavascriptInterface
        public String getCli_Bairro() {
            return cliente.getBairro();
        }
        @JavascriptInterface
        public String getCli_CEP() {
            return cliente.getCep();
        }
        @JavascriptInterface
        public String getCli_Tel() {
            return cliente.getTelefone();
        }
        @JavascriptInterface
        public String getCli_Cel() {
            return cliente.getCelular();
        }


        /* Vamos pegar todos os parâmetros das informações do CABEÇALHO do Orçamento */
        @JavascriptInterface
        public String getCabOrc_DataOrc() {
            // The header stores seconds, so multiplying by 1000 gives the milliseconds that
            // formatTimestamp expects; for example, 1700000000 becomes 1700000000000.
            Long ts = cabecalho.getTs_orc() * 1000;   // TIME_STAMP for database...
            return formatTimestamp(ts);
        }
        @JavascriptInterface
        public String getCabOrc_DataValidade() {
            // A validity stamp of zero or less means no expiry and is shown as Indeterminado
            // instead of a date.
            return (cabecalho.getTs_val() <= 0) ? "Indeterminado" : formatTimestamp(cabecalho.getTs_val() * 1000);
        }
        @JavascriptInterface
        public String getCabOrc_ValTransp() {
            // Numeric values reach the page as plain toString text, such as 4.5 or 40.0, with no
            // currency formatting.
            return cabecalho.getVal_transp().toString();
        }
        @JavascriptInterface
        public String getCabOrc_Total() {
            return cabecalho.getTotal().toString();
        }
        @JavascriptInterface
        public String getCabOrc_Vendedor() {
            return cabecalho.getVend();
        }
        @JavascriptInterface
        public String getCabOrc_FormPgto() {
            return cabecalho.getForm_pgto();
        }
        @JavascriptInterface
        public String getCabOrc_ObsOrcamento() {
            return cabecalho.getObs_orc();
        }
        @JavascriptInterface
        public String getCabOrc_ObsInterno() {
            return cabecalho.getObs_int();
        }

        // Vamos pegar todos os parâmetros dos DETALHES do Orçamento
        @JavascriptInterface
        public String getDet_Orc_Cont() {
            // Returned as text; valid pos values for the indexed getters below run from 0 to this
            // count minus one, and any other index throws.
            return String.valueOf(detalhes.size());
        }

        @JavascriptInterface
        public String getDet_Orc_Item(int pos) {
            return detalhes.get(pos).getItem();
        }

        @JavascriptInterface
        public String getDet_Orc_Tipo(int pos) {
            return detalhes.get(pos).getTp();
        }


        @JavascriptInterface
        public String getDet_Orc_QTD(int pos) {
            return detalhes.get(pos).getQtd().toString();
        }

        @JavascriptInterface
        public String getDet_Orc_ValUnitario(int pos) {
            return detalhes.get(pos).getVal_uni().toString();
        }

        @JavascriptInterface
        public String getDet_Orc_Desc(int pos) {
            return detalhes.get(pos).getDesc().toString();
        }

        @JavascriptInterface
        public String getDet_Orc_Acres(int pos) {
            return detalhes.get(pos).getAcres().toString();
        }

        @JavascriptInterface
        public String getDet_Orc_ValTotal(int pos) {
            return detalhes.get(pos).getVal_total().toString();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide(); // Esta linha serve para esconder barra de Título

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recibo_orcamento);

        // Dados do Cliente (Perfil)...
        clientNameText = (TextView) findViewById(R.id.cpRecOrc_Cli);
        phoneText = (TextView) findViewById(R.id.cpRecOrc_Tel);
        cellText = (TextView) findViewById(R.id.cpRecOrc_Cel);
        emailText = (TextView) findViewById(R.id.cpRecOrc_Email);

        // Dados do CabeçalhoTotais e Detalhes do Orçamento ...
        totalProductsText = (TextView) findViewById(R.id.cpRecOrc_TotProd);
        totalServicesText = (TextView) findViewById(R.id.cpRecOrc_TotServ);
        totalTransportText = (TextView) findViewById(R.id.cpRecOrc_TotTrans);
        grandTotalText = (TextView) findViewById(R.id.cpRecOrc_TotGeral);

        viaClienteLayout = (LinearLayout) findViewById(R.id.layRecOrc_ViaCli);
        viaEmpresaLayout = (LinearLayout) findViewById(R.id.layRecOrc_ViaEmp);

        // Runs after every view lookup above, because the load callbacks write straight into these
        // TextViews.
        initAndLoad();

        /* Quando clicar na via de Cliente ele gera o documento de Cliente, da mesma forma
           a via da Empresa gera o documento da Empresa */
        viaClienteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the copy so that getTipo_Orcamento reports this copy when the page
                // asks for it.
                tipoVia = "CLIENTE";
                copyReciboTemplate();
            }
        });

        viaEmpresaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoVia = "EMPRESA";
                copyReciboTemplate();
            }
        });

    }
}
