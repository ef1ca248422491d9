/*
 * Builds a per-client debt report. A tap starts a chain of four single reads from the Firebase
 * Realtime Database: clients, PENDENTE sales, PARCELADO sales, then installments that still have a
 * balance. Each read is started from the previous one's success callback, and a failed read ends
 * the chain with a message. buildReports then groups the records into one ClienteResumo per client
 * on a worker thread and posts back to the main thread to open a WebView dialog. The page reads
 * its data through JsBridge, and its completion call triggers a database write recording the
 * report.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import pdf.PdfPrinter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

/**
 * Needs a signed-in user, because every database path this screen reads or writes is keyed by that
 * user's uid.
 */
public class RelatorioSeguranca extends AppCompatActivity {

    //Ligação com Banco de Dados Firebase
    FirebaseDatabase database;
    /**
     * Root reference; each load step walks from it to a node named for the kind of data, then to
     * the current user's uid.
     */
    DatabaseReference databaseRef;

    //Listas
    List<Clientes> clientesList = new ArrayList<>();
    /**
     * Holds only sales whose status is PENDENTE, in ordenacao order; buildReports removes each
     * entry as it assigns it to a client.
     */
    List<Cabecalho_Venda> vendasPendentesList = new ArrayList<>();
    /**
     * Sales with status PARCELADO, kept in database order; buildReports empties it the same way as
     * the pending list.
     */
    List<Cabecalho_Venda> vendasParceladasList = new ArrayList<>();
    /**
     * Installments whose restante is at least 0.01; their remaining amounts make up each client's
     * fiadoParcelado.
     */
    List<Parcelas> parcelasList = new ArrayList<>();
    /**
     * Output of buildReports, one entry per client in name order; it is handed to the WebView
     * bridge, whose grand-total getters read its last element.
     */
    List<ClienteResumo> resumoClientesList = new ArrayList<>();

    //Conexão com FirebaseAuth
    private FirebaseAuth auth;
    /**
     * Captured once in initFirebase; its uid names the per-user node for all reads and for the
     * final write.
     */
    private FirebaseUser currentUser;

    //Componentes do layout
    LinearLayout startLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorio_seguranca);

        // Tapping this layout is the only way into the report chain; a second tap starts it again,
        // and each load clears its list before refilling it.
        startLayout = findViewById(R.id.layRelSeguranca_Iniciar);

        // Runs before the click listener is attached; with no signed-in user it opens Login and
        // finishes this activity.
        initFirebase();

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadClientes();
            }
        });
    }

    private void initFirebase() {
        // App Check with the Play Integrity provider is installed before the database and auth
        // instances are obtained below.
        FirebaseApp.initializeApp(RelatorioSeguranca.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Without a user there is no uid to build paths from, so control goes to Login and this
        // screen closes.
        if(currentUser == null){
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(),Login.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * First step of the chain: reads every child under Clientes/<uid>, sorts the clients by nome,
     * then calls loadVendasPendentes. The listener's callbacks arrive on the main thread, which is
     * where the dialogs they open must run.
     */
    private void loadClientes() {
        final ProgressDialog progress = ProgressDialog.show(RelatorioSeguranca.this,"Aguarde...",
                "Baixando seus clientes",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        // Made non-cancelable, so the dialog stays up until a callback of this read dismisses it.
        progress.setCancelable(false);
        progress.show();

        new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                databaseRef
                        .getRoot()
                        .child("Clientes")
                        .child(currentUser.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                clientesList.clear();
                                for (DataSnapshot c : dataSnapshot.getChildren()) {
                                    clientesList.add((Clientes) c.getValue(Clientes.class));
                                }
                                // String compareTo is case-sensitive, so 'ana' sorts after
                                // 'Bruno'; this order becomes the client order in the report.
                                Collections.sort(clientesList, new Comparator<Clientes>() {
                                    @Override
                                    public int compare(Clientes o1, Clientes o2) {
                                        return o1.getNome().compareTo(o2.getNome());
                                    }
                                });

                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                                // Chaining here fixes the order of the steps: clients, PENDENTE
                                // sales, PARCELADO sales, installments, then buildReports.
                                loadVendasPendentes();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A failed read ends the chain at this point; no report is built
                                // and the user has to tap again.
                                showMessage("Ops, um erro :(","Ocorreu um erro ao tentar baixar a lista dos clientes:" +
                                        "\n Entre em contato com nossa equipe de suporte pelo e-mail contato@suporte.example","Ok!");
                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                            }
                        });


            }
        };

        // The thread only registers the listener and then ends; the results arrive later in the
        // callbacks.
        Thread loadingThread = new Thread(task);
        loadingThread.start();
    }

    private void loadVendasPendentes() {
        final ProgressDialog progress = ProgressDialog.show(RelatorioSeguranca.this,"Aguarde...",
                "Baixar as vendas com status PENDENTE...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Reads only sales under Cab_Venda/<uid> whose status equals PENDENTE;
                // orderByChild on status is what lets equalTo filter on that field.
                databaseRef
                        .getRoot()
                        .child("Cab_Venda")
                        .child(currentUser.getUid())
                        .orderByChild("status")
                        .equalTo("PENDENTE")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                vendasPendentesList.clear();
                                for (DataSnapshot c : dataSnapshot.getChildren()) {
                                    vendasPendentesList.add((Cabecalho_Venda) c.getValue(Cabecalho_Venda.class));
                                }
                                Collections.sort(vendasPendentesList, new Comparator<Cabecalho_Venda>() {
                                    @Override
                                    public int compare(Cabecalho_Venda o1, Cabecalho_Venda o2) {
                                        // Ascending by ordenacao: a sale with 3 comes before one
                                        // with 7, because 3 - 7 = -4.
                                        return o1.getOrdenacao()-o2.getOrdenacao();
                                    }
                                });

                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                                loadVendasParceladas();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessage("Ops, um erro :(","Ocorreu um erro ao tentar baixar a lista das vendas com o status " +
                                        "PENDENTE:" +
                                        "\n Entre em contato com nossa equipe de suporte pelo e-mail contato@suporte.example","Ok!");
                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                            }
                        });
            }
        };

        Thread loadingThread = new Thread(task);
        loadingThread.start();

    }

    /**
     * Same query as loadVendasPendentes, but for PARCELADO sales. Results stay in database order;
     * the code here only reads their summed restante.
     */
    private void loadVendasParceladas() {
        final ProgressDialog progress = ProgressDialog.show(RelatorioSeguranca.this,"Aguarde...",
                "Baixar as vendas com status PARCELADO...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                databaseRef
                        .getRoot()
                        .child("Cab_Venda")
                        .child(currentUser.getUid())
                        .orderByChild("status")
                        .equalTo("PARCELADO")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                vendasParceladasList.clear();
                                for (DataSnapshot c : dataSnapshot.getChildren()) {
                                    vendasParceladasList.add((Cabecalho_Venda) c.getValue(Cabecalho_Venda.class));
                                }

                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                                loadParcelas();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessage("Ops, um erro :(","Ocorreu um erro ao tentar baixar a lista das vendas com o status " +
                                        "PARCELADO:" +
                                        "\n Entre em contato com nossa equipe de suporte pelo e-mail contato@suporte.example","Ok!");
                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                            }
                        });
            }
        };
        Thread loadingThread = new Thread(task);
        loadingThread.start();
    }

    /**
     * Last read: installments under Parcelas/<uid> ordered by restante and starting at 0.01, so
     * fully paid ones (restante 0) are left out. On success it starts buildReports.
     */
    private void loadParcelas() {
        final ProgressDialog progress = ProgressDialog.show(RelatorioSeguranca.this,"Aguarde...",
                "Baixar as parcelas com saldo devedor...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                databaseRef
                        .getRoot()
                        .child("Parcelas")
                        .child(currentUser.getUid())
                        .orderByChild("restante")
                        .startAt(Double.parseDouble("0.01"))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                parcelasList.clear();
                                for(DataSnapshot d: dataSnapshot.getChildren()){
                                    parcelasList.add((Parcelas) d.getValue(Parcelas.class));
                                }

                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                                buildReports();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessage("Ops, um erro :(","Ocorreu um erro ao tentar baixar " +
                                        "a lista das parcelas com saldo devedor:" +
                                        "\n Entre em contato com nossa equipe de suporte pelo e-mail contato@suporte.example","Ok!");
                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                            }
                        });
            }
        };
        Thread loadingThread = new Thread(task);
        loadingThread.start();
    }

    /**
     * Runs on a worker thread once all four reads have finished and filled the lists. The handler
     * is created here on the main thread, because this method is called from a database callback,
     * so the final post runs showReportDialog on the UI thread.
     */
    private void buildReports(){
        final ProgressDialog progress = ProgressDialog.show(RelatorioSeguranca.this,"Aguarde...",
                "Extraindo as informações necessárias...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Cleared so that a repeated run does not append a second set of summaries.
                resumoClientesList.clear();
                // Running totals across the clients processed so far. Each summary stores their
                // values at its turn, so only the last summary holds the grand totals.
                Double fiadoComum = 0.0, fiadoParcelado = 0.0, saldoDevedor = 0.0;
                List<Cabecalho_Venda> vendasPendentes = new ArrayList<>();
                List<Cabecalho_Venda> vendasParceladas = new ArrayList<>();
                List<Parcelas> parcelasPendentes = new ArrayList<>();
                for(int x = 0; x<clientesList.size(); x++){
                    // New lists for each client, so each summary owns its own sales and
                    // installments.
                    vendasPendentes = new ArrayList<>();
                    vendasParceladas = new ArrayList<>();
                    parcelasPendentes = new ArrayList<>();
                    ClienteResumo resumoCliente = new ClienteResumo();
                    resumoCliente.setCliente(clientesList.get(x));

                    //Extrair as vendas PENDENTES:
                    Double fiado = 0.0;
                    // Records are matched by client uid; sales or installments whose uid matches
                    // no client are never counted.
                    for(int y = 0; y < vendasPendentesList.size(); y++){
                        if(vendasPendentesList.get(y).getUid_cliente().equals(clientesList.get(x).getUid())){
                            fiado += vendasPendentesList.get(y).getRestante();
                            vendasPendentes.add(vendasPendentesList.get(y));
                            // Removing a matched sale shifts the next one into index y, and the
                            // decrement makes the loop re-check that slot. With matches at 2 and
                            // 3, removing 2 moves the old 3 into slot 2; y-- and then y++ bring
                            // the loop back to 2. Each record goes to at most one client, and
                            // later clients scan shorter lists.
                            vendasPendentesList.remove(y);
                            y--;
                        }
                    }

                    //Extrair as vendas PARCELADAS
                    Double parcelado = 0.0;
                    // Same extract-and-remove pass for PARCELADO sales; their restante adds to the
                    // client's fiadoComum together with the pending sales.
                    for(int z = 0; z<vendasParceladasList.size(); z++){
                        if(vendasParceladasList.get(z).getUid_cliente().equals(clientesList.get(x).getUid())){
                            parcelado += vendasParceladasList.get(z).getRestante();
                            vendasParceladas.add(vendasParceladasList.get(z));
                            vendasParceladasList.remove(z);
                            z--;
                        }
                    }

                    //Extrair as parcelas pendentes:
                    Double parcelas = 0.0;
                    // Installment pass; the restante of these installments forms the client's
                    // fiadoParcelado.
                    for(int w = 0; w<parcelasList.size(); w++){
                        if(parcelasList.get(w).getUid_cliente().equals(clientesList.get(x).getUid())){
                            parcelas += parcelasList.get(w).getRestante();
                            parcelasPendentes.add(parcelasList.get(w));
                            parcelasList.remove(w);
                            w--;
                        }
                    }

                    // Worked example: pending 10.00, parcelado 5.00 and installments 20.00 give
                    // fiadoComum 15.00, fiadoParcelado 20.00 and saldoDevedor 35.00.
                    Double saldoDevedorCliente = fiado+parcelado+parcelas;

                    // Continuing the example, if the next client owes only 7.00 in installments,
                    // the totals go from 15/20/35 to 15/27/42, and that second summary stores
                    // 15/27/42.
                    fiadoComum += fiado+parcelado;
                    fiadoParcelado += parcelas;
                    saldoDevedor += saldoDevedorCliente;

                    resumoCliente.setVendasPendentesList(vendasPendentes);
                    resumoCliente.setVendasParceladasList(vendasParceladas);

                    //Ordenar a lista de Parcelas pendentes:
                    Collections.sort(parcelasPendentes, new Comparator<Parcelas>() {
                        @Override
                        public int compare(Parcelas o1, Parcelas o2) {
                            // Orders installments by due date, earliest first. Each vencimento is
                            // parsed as that day at midnight UTC; two dates one day apart differ
                            // by 86400 seconds, so the earlier one gives a negative result.
                            return (int) (parseSeconds(o1.getVencimento(),"00:00:00")-parseSeconds(o2.getVencimento(),"00:00:00"));
                        }
                    });

                    resumoCliente.setParcelasList(parcelasPendentes);
                    resumoCliente.setFiadoComum(fiado+parcelado);
                    resumoCliente.setFiadoParcelado(parcelas);
                    resumoCliente.setSaldoDevedor(saldoDevedorCliente);


                    //PREENCHENDO O RESUMO DO LISTAO DE CLIENTES:


                    resumoCliente.setTotalFiadoComum(fiadoComum);
                    resumoCliente.setTotalFiadoParcelado(fiadoParcelado);
                    resumoCliente.setTotalSaldoDevedor(saldoDevedor);
                    // Summaries are added in the clients' name order, and the page walks them by
                    // index.
                    resumoClientesList.add(resumoCliente);
                }

                if(progress.isShowing()){
                    progress.dismiss();
                }

                // The dialog and WebView must be created on the main thread, so the work goes back
                // through the handler instead of being called here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showReportDialog();
                    }
                });
            }
        };

        Thread startGeneration = new Thread(task);
        startGeneration.start();
    }

    /**
     * Opens a fullscreen dialog holding the WebView and its two actions, then starts filling the
     * page. Print sends the rendered page to the system print service; share writes it to a PDF
     * file.
     */
    private void showReportDialog() {
        final Dialog printDialog = new Dialog(RelatorioSeguranca.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        printDialog.requestWindowFeature(1);
        printDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        printDialog.setContentView(R.layout.custom_html_print);
        printDialog.setCancelable(true);
        printDialog.show();

        final WebView myWebView = printDialog.findViewById(R.id.custWebView_Print);
        myWebView.getSettings().setAllowFileAccess(true);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);

        LinearLayout layoutPrint = printDialog.findViewById(R.id.layWebView_Print);
        LinearLayout layoutCompartilhar = printDialog.findViewById(R.id.layWebView_Compart);

        layoutPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printView(myWebView);
            }
        });
        layoutCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PDF export needs API 21; on older versions only a message is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    savePdf(myWebView,"Relatorio_Seguranca");
                }else{
                    showMessage("Indisponível...","Sua versão do Android não suporta este tipo de impressão. Necessário API (21)","Ok!");
                }
            }
        });

        // Passes the shared summary list itself, so the bridge reads the values buildReports just
        // computed.
        generateReport(resumoClientesList,myWebView);
    }

    /**
     * Turns a dd-MM-yyyy day plus a time into whole seconds since the epoch in UTC, dropping the
     * milliseconds; in this code it serves only as the sort key for installment due dates.
     */
    private long parseSeconds(String hour, String minutes){
        return Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(parseDate(hour,minutes).getTime()));
    }

    /**
     * Hands the rendered page to the system print service on A4 paper; the print framework then
     * drives the adapter.
     */
    private void printView(WebView myWebView) {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = myWebView.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter, builder.build());
    }

    /**
     * Shows a progress dialog and starts RelatorioSegurancaWebViewLoader on a new thread with the
     * activity, handler, WebView, summaries and that dialog. The dialog stays up until the page
     * calls Concluiu_Montagem, which dismisses it.
     */
    private void generateReport(final List relatorios, final WebView myWebView){
        final android.app.ProgressDialog progress = android.app.ProgressDialog.show(RelatorioSeguranca.this,"Aguarde...",
                "Gerando o seu Relatório de Segurança...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        // Created on the calling thread. RelatorioSegurancaWebViewLoader posts the WebView setup back through it.
        Handler handler = new Handler();

        Thread generation = new Thread(new RelatorioSegurancaWebViewLoader(this, handler, myWebView, relatorios, progress));

        generation.start();
    }

    /**
     * Called once the page reports that it finished building. It writes the ts_relseg value of a
     * new Usuario to Usuarios/<uid>/Dados_usuario/ts_relseg. The progress dialog closes either
     * way, and a failure also shows the error text.
     */
    private void registerReportGeneration(){
        final ProgressDialog progress = ProgressDialog.show(RelatorioSeguranca.this,"Aguarde...",
                "Registrando a geração do relatório...",false,true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        new Handler();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                Usuario usuario = new Usuario();
                databaseRef
                        .getRoot()
                        .child("Usuarios")
                        .child(currentUser.getUid())
                        .child("Dados_usuario")
                        .child("ts_relseg")
                        .setValue(usuario.getts_relseg())
                        .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if(task.isSuccessful()){

                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                        }else{
                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                            showMessage("Ops, um erro :(","Ocorreu um erro ao tentar registrar o histórico de relatório de segurança:\n" +
                                    task.getException().getMessage(),"Ok!");
                        }
                    }
                });
            }
        };

        Thread hourLogThread = new Thread(task);

        hourLogThread.start();
    }

    /**
     * Exports the page as an A4 PDF at 600 dpi with no margins, named docTitle plus .pdf, in the
     * app-specific external folder RELATORIOS.
     */
    private void savePdf(WebView myWebView, String docTitle) {
        String documentName = getString(R.string.app_name) + " Document";

        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf","pdf", 600, 600)).
                        setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // getExternalFilesDir creates the folder if it does not exist yet.
        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File dirForns = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath()+"/"+docTitle+".pdf");
        // An earlier export with the same name is deleted first, so each export replaces the
        // previous file.
        if(dirForns.exists()){
            dirForns.delete();
        }
        // PdfPrinter receives the attributes and the WebView's print adapter, and writes into path
        // under that file name.
        PdfPrinter pdfPrinter = new PdfPrinter(printAttributes, this);
        pdfPrinter.print(myWebView.createPrintDocumentAdapter(documentName),path, docTitle + ".pdf");
    }

    /**
     * Modal notice with a single button; it is not cancelable, so only the button closes it.
     */
    private void showMessage(String Titulo, String msg, String nomeButton) {
        final Dialog dialog = new Dialog(RelatorioSeguranca.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout Okbtn = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titulo_msg = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg_aviso = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msg_Button = dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titulo_msg.setText(Titulo);
        msg_aviso.setText(msg);
        msg_Button.setText(nomeButton);

        Okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Joins date and complement with a space and parses the result in UTC with pattern dd-MM-yyyy
     * hh:mm:ss; it returns null when the text does not match.
     */
    public Date parseDate(String date, String complement) {
        String fullDate = date + " " + complement;
        Date newDate = null;
        final String OLD_FORMAT = "dd-MM-yyyy hh:mm:ss";

        DateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            newDate = sdf.parse(fullDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }

    /**
     * Today's date as dd-MM-yyyy in the device's default time zone.
     */
    public String currentDate(){
        Date d2 = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(d2);
    }

    /**
     * Current time on a 24-hour clock as HH:mm:ss, in the default time zone.
     */
    public String currentTime(){
        SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return sdfh.format(calendar.getTime());
    }

    /**
     * Formats the value as currency in the device's default locale, so the symbol and separators
     * follow the phone's settings.
     */
    public String formatMoney(Double valor){
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        return nf.format(Double.valueOf(valor.doubleValue()));
    }



    /**
     * Report row for one client: the client, its extracted sales and installments, its three
     * amounts, and the running totals as of this client. The lists are untyped, so the bridge
     * casts their elements back to Cabecalho_Venda or Parcelas.
     */
    private class ClienteResumo{
        Clientes cliente;
        /**
         * Remaining amount of this client's PENDENTE and PARCELADO sales combined.
         */
        Double fiadoComum;
        /**
         * Remaining amount of this client's open installments.
         */
        Double fiadoParcelado;
        List vendasPendentesList = new ArrayList();
        List vendasParceladasList = new ArrayList();
        List parcelasList = new ArrayList();
        Double saldoDevedor;
        /**
         * Running totals; they equal the grand totals only on the last summary in the list.
         */
        Double totalFiadoComum;
        Double totalFiadoParcelado;
        Double totalSaldoDevedor;

        public ClienteResumo() {
        }

        public Clientes getCliente2(){
            return cliente;
        }
        public Double getFiadoComum(){
            return fiadoComum;
        }
        public Double getFiadoParcelado(){
            return fiadoParcelado;
        }
        public List getVendasPendentes(){
            return vendasPendentesList;
        }
        public List getParcelas(){
            return parcelasList;
        }
        public Double getSaldoDevedor(){
            return saldoDevedor;
        }
        public Double getTotalFiadoComum(){
            return totalFiadoComum;
        }
        public Double getTotalFiadoParcelado(){
            return totalFiadoParcelado;
        }
        public Double getTotalSaldoDevedor(){
            return totalSaldoDevedor;
        }

        public void setCliente(Clientes value){
            this.cliente = value;
        }
        public void setFiadoComum(Double value){
            this.fiadoComum = value;
        }
        public void setFiadoParcelado(Double value){
            this.fiadoParcelado = value;
        }
        public void setVendasParceladasList(List value){
            this.vendasParceladasList = value;
        }
        public void setVendasPendentesList(List value){
            this.vendasPendentesList = value;
        }
        public void setParcelasList(List value){
            this.parcelasList = value;
        }
        public void setSaldoDevedor(Double value){
            this.saldoDevedor = value;
        }
        public void setTotalFiadoComum(Double value){
            this.totalFiadoComum = value;
        }
        public void setTotalFiadoParcelado(Double value){
            this.totalFiadoParcelado = value;
        }
        public void setTotalSaldoDevedor(Double value){
            this.totalSaldoDevedor = value;
        }
    }

    /**
     * Object exposed to the report page's JavaScript. Most methods take a client index into
     * relList and, where needed, an index into that client's pending sales or installments; an
     * out-of-range index throws. WebView calls these methods on its own background thread, not on
     * the UI thread.
     */
    class  JsBridge{
        WebView myWebView;
        List relList;
        Handler handl;
        ProgressDialog myProgress;

        /**
         * The handler and progress dialog are kept only for Concluiu_Montagem, which has to reach
         * the UI thread.
         */
        public JsBridge(List relatorios, WebView webView, Handler handler, ProgressDialog progress) {
            this.relList = relatorios;
            myWebView = webView;
            handl = handler;
            myProgress = progress;
        }

        /**
         * Number of client summaries, which bounds the page's outer loop.
         */
        @JavascriptInterface
        public int Tamanho_Lista_Relatorios(){
            return relList.size();
        }

        @JavascriptInterface
        public String getCliente(int pos){
            return ((ClienteResumo)relList.get(pos)).getCliente2().getNome();
        }

        /**
         * True only for a positive balance.
         */
        @JavascriptInterface
        public boolean getClientePossuiSaldoDevedor(int pos){
            return ((ClienteResumo)relList.get(pos)).getSaldoDevedor() > 0;
        }

        @JavascriptInterface
        public String getCliente_Celular(int pos){
            return ((ClienteResumo)relList.get(pos)).getCliente2().getCelular();
        }


        @JavascriptInterface
        public boolean getCliente_Possui_Parcelas(int pos){
            return ((ClienteResumo)relList.get(pos)).getParcelas().size() > 0;
        }

        @JavascriptInterface
        public boolean getCliente_Possui_Vendas_Pendentes(int pos){
            return ((ClienteResumo)relList.get(pos)).getVendasPendentes().size() > 0;
        }

        @JavascriptInterface
        public String getCliente_Telefone(int pos){
            return ((ClienteResumo)relList.get(pos)).getCliente2().getTelefone();
        }

        /**
         * Emission stamp built as date / time, in the layouts of currentDate and currentTime.
         */
        @JavascriptInterface
        public String getDataHoraEmissao(){
            return currentDate() + " / " + currentTime();
        }

        /**
         * Joins the sale's date and time with a hyphen.
         */
        @JavascriptInterface
        public String getDataVenda_Pendentes(int pos_cliente, int pos_venda){
            return ((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                    .get(pos_venda)).getData() + " - " + ((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente))
                    .getVendasPendentes().get(pos_venda)).getHora();
        }

        /**
         * Unlike getClientePossuiSaldoDevedor, any nonzero balance counts here, so a client at
         * -5.00 is shown but is reported as having no debt.
         */
        @JavascriptInterface
        public boolean getExibirCliente(int pos){
            return ((ClienteResumo)relList.get(pos)).getSaldoDevedor().doubleValue() != 0;
        }

        @JavascriptInterface
        public String getFiado_Comum(int pos){
            return formatMoney(((ClienteResumo)relList.get(pos)).getFiadoComum());
        }

        @JavascriptInterface
        public String getFiado_Parcelado(int pos){
            return formatMoney(((ClienteResumo)relList.get(pos)).getFiadoParcelado());
        }

        /**
         * The sale's ordenacao, shown as its number; pending sales are already listed in this
         * order.
         */
        @JavascriptInterface
        public int getNumVenda_Pendentes(int pos_cliente, int pos_venda){
            return ((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                    .get(pos_venda)).getOrdenacao();
        }

        @JavascriptInterface
        public int getNumeroParcela(int pos_cliente, int pos_parcela){
            return ((Parcelas)((ClienteResumo)relList.get(pos_cliente)).getParcelas()
                    .get(pos_parcela)).getNum_parcela();
        }

        @JavascriptInterface
        public int getParcelas_Cliente(int pos){
            return ((ClienteResumo)relList.get(pos)).getParcelas().size();
        }

        @JavascriptInterface
        public int getQTD_Vendas_Pendentes(int pos){
            return ((ClienteResumo)relList.get(pos)).getVendasPendentes().size();
        }

        @JavascriptInterface
        public String getRestanteParcela(int pos_cliente, int pos_parcela){
            return formatMoney(((Parcelas)((ClienteResumo)relList.get(pos_cliente)).getParcelas()
                    .get(pos_parcela)).getRestante());
        }

        @JavascriptInterface
        public String getRestanteVenda_Pendentes(int pos_cliente, int pos_venda){
            return formatMoney(((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                    .get(pos_venda)).getRestante());
        }

        @JavascriptInterface
        public String getSaldo_Devedor(int pos){
            return formatMoney(((ClienteResumo)relList.get(pos)).getSaldoDevedor());
        }

        @JavascriptInterface
        public String getStatusVenda_Pendentes(int pos_cliente, int pos_venda){
            return ((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                    .get(pos_venda)).getStatus();
        }

        /**
         * Grand total read from the last summary, whose running total covers all clients.
         */
        @JavascriptInterface
        public String getTotalFiado_Comum(){
            return formatMoney(((ClienteResumo)relList.get(relList.size()-1)).getTotalFiadoComum());
        }

        @JavascriptInterface
        public String getTotalFiado_Parcelado(){
            return formatMoney(((ClienteResumo)relList.get(relList.size()-1)).getTotalFiadoParcelado());
        }

        /**
         * Sums restante over the client's pending sales only; PARCELADO sales are left out, so
         * this can be lower than getFiado_Comum.
         */
        @JavascriptInterface
        public String getTotalGeralRestanteVenda_Pendentes(int pos_cliente){
            Double total = 0.0;
            for(int x = 0; x < ((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes().size(); x++){

                total += ((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                        .get(x)).getRestante();
            }
            return formatMoney(total);
        }

        /**
         * Sums the full total, not the restante, of the client's pending sales.
         */
        @JavascriptInterface
        public String getTotalGeralVenda_Pendentes(int pos_cliente){
            Double total = 0.0;
            for(int x = 0; x < ((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes().size(); x++){
                total += ((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                        .get(x)).getTotal();
            }

            return formatMoney(total);
        }

        /**
         * Adds the same installments whose remaining amounts make up getFiado_Parcelado.
         */
        @JavascriptInterface
        public String getTotalRestanteParcela(int pos_cliente){
            Double total = 0.0;
            for(int x = 0; x < ((ClienteResumo)relList.get(pos_cliente)).getParcelas().size(); x++){

                total += ((Parcelas)((ClienteResumo)relList.get(pos_cliente)).getParcelas()
                        .get(x)).getRestante();
            }
            return formatMoney(total);
        }

        @JavascriptInterface
        public String getTotalVenda_Pendentes(int pos_cliente, int pos_venda){
            return formatMoney(((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                    .get(pos_venda)).getTotal());
        }

        @JavascriptInterface
        public String getTotal_SaldoDevedor(){
            return formatMoney(((ClienteResumo)relList.get(relList.size()-1)).getTotalSaldoDevedor());
        }

        @JavascriptInterface
        public String getValorParcela(int pos_cliente, int pos_parcela){
            return formatMoney(((Parcelas)((ClienteResumo)relList.get(pos_cliente)).getParcelas()
                    .get(pos_parcela)).getValor());
        }

        /**
         * Returned unformatted, in the dd-MM-yyyy form that the installment sort parses.
         */
        @JavascriptInterface
        public String getVencimentoParcela(int pos_cliente, int pos_parcela){
            return ((Parcelas)((ClienteResumo)relList.get(pos_cliente)).getParcelas()
                    .get(pos_parcela)).getVencimento();
        }

        @JavascriptInterface
        public String getVendedorVenda_Pendentes(int pos_cliente, int pos_venda){
            return ((Cabecalho_Venda)((ClienteResumo)relList.get(pos_cliente)).getVendasPendentes()
                    .get(pos_venda)).getVendedor();
        }

        /**
         * Called by the page when it has finished building. The post moves the work to the
         * handler's thread, where the dialog can be dismissed and the database write started.
         */
        @JavascriptInterface
        public void Concluiu_Montagem(){
            handl.post(new Runnable() {
                @Override
                public void run() {
                    myProgress.dismiss();
                    // Recording happens only after the page reports completion, so if the page
                    // never calls this, the progress dialog stays up and nothing is recorded.
                    registerReportGeneration();
                }
            });
        }
    }
}
