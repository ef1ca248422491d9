/*
 * Loads the signed-in user's clients, pending sale headers and pending installments from Firebase
 * Realtime Database, one step after another. Each step's listener stores its list on the activity,
 * removes itself, closes its progress dialog and starts the next step. A background ReportBuilder
 * then matches sales and installments to clients by uid and builds one summary per client who owes
 * money. It posts the totals and the summary list back to the main thread through a Handler. Those
 * summaries, kept in resumos, fill the list view and later an HTML report in a WebView, which
 * reads them through a JavaScript bridge named "Android" and can be printed or saved as PDF.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import pdf.PdfPrinter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes_X_ValReceber;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.ClienteValReceberAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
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

/**
 * The nested classes are inner classes, so they read and replace these fields directly or through
 * the activity reference they hold; dbRef and user must be set before any loader runs.
 */
public class ClientesXValReceber extends AppCompatActivity {

    ListView listView;
    LinearLayout pdfLayout;
    FirebaseDatabase database;
    DatabaseReference dbRef;
    /**
     * Raw lists: clientes holds Clientes, vendas holds Cabecalho_Venda, parcelas holds Parcelas
     * and resumos holds Clientes_X_ValReceber. Each load step replaces the whole reference with
     * its own list rather than adding to these.
     */
    List clientes = new ArrayList();
    List vendas = new ArrayList();
    List parcelas = new ArrayList();
    List resumos = new ArrayList();

    /**
     * These eight views show the overall totals and are written only by
     * ReportBuilder.RunOnUIThread once the report loop has finished.
     */
    TextView qtdVendas;
    TextView totalVendas;
    TextView qtdClientes;
    TextView qtdParcelasPend;
    TextView totalParcelasPend;
    TextView qtdParcelasVenc;
    TextView totalParcelasVenc;
    TextView totalFinal;

    /**
     * Scroll state saved by saveListPosition and applied by restoreListPosition around each
     * adapter swap, so the list keeps its place.
     */
    private int firstVisible;
    private int scrollTop;

    // Autenticação
    private FirebaseAuth auth;
    FirebaseUser user;
    /**
     * Sets database, dbRef, auth and user, which every loader runnable reads later, so it has to
     * run before loadClients. With no current user it opens Login and finishes this activity, and
     * nothing is loaded.
     */
    private void initAndCheckLogin() {

        // Inicializa os recursos essenciais para o app usar Android e Firebase
        FirebaseApp.initializeApp(this);
        // App Check is installed on the Firebase app before the database reference is taken, so
        // database requests made after this point carry its token.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Verifica se o usuário está autenticado
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            // Se o usuario estiver Autenticado, podemos carregar os dados
            loadClients();
        }
    }

    // Abre a caixa de diálogo de impressão do Android para o conteúdo do WebView
    private void printWebView(WebView webView) {
        // Uses the WebView's own print adapter with A4 paper. The system print dialog then lets
        // the user choose a printer or save the page.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printDocumentAdapter, builder.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // pdfLayout starts hidden and becomes visible only when showClientList receives at least
        // one summary, so the report cannot be opened with an empty list.
        setContentView(R.layout.activity_clientes_xval_receber);

        // Captura os objetos da tela para a classe JAVA ***************************************************************************************
        listView = (ListView) findViewById(R.id.listCliXValRec_Lista);
        pdfLayout = (LinearLayout) findViewById(R.id.layoutCliXValRec_PDF);
        pdfLayout.setVisibility(View.GONE);
        qtdVendas = (TextView) findViewById(R.id.campoCliXValRec_QtdVend);
        totalVendas = (TextView) findViewById(R.id.campoCliXValRec_TotVend);
        qtdClientes = (TextView) findViewById(R.id.campoCliXValRec_QtdCli);
        qtdParcelasPend = (TextView) findViewById(R.id.campoCliXValRec_QtdParcPend);
        totalParcelasPend = (TextView) findViewById(R.id.campoCliXValRec_TotParcPend);
        qtdParcelasVenc = (TextView) findViewById(R.id.campoCliXValRec_QtdParcVenc);
        totalParcelasVenc = (TextView) findViewById(R.id.campoCliXValRec_TotParcVenc);
        totalFinal = (TextView) findViewById(R.id.campoCliXValRec_TotalFinal);

        // Vamos iniciar a rotina de checagem do usuário
        initAndCheckLogin();

        // Seta o evento de click no ícone que irá ativar a opção para gerar e imprimir o PDF
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            // Opening the filter dialog is the only way into the report page; the page itself is
            // built later by showReportPage.
            @Override
            public void onClick(View view) {

                // Monta e apresenta a tela com a opção de filtro para o relatório
                showReportOptions();
            }
        });
    }

    // Coleta todos os clientes *******************************************************************************
    private void loadClients() {
        // The dialog is made non-cancelable so the user cannot act on the screen while the chain
        // runs; the listener callback is what dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando os clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        ClienteXValorReceberLoadClientes clienteXValorReceberAdapterLoadClientes = new ClienteXValorReceberLoadClientes(this, progressDialog);
        // The thread only builds the query and registers the listener. Firebase delivers the
        // listener's callbacks on the main thread, so the later UI work in the chain runs there.
        Thread t = new Thread(clienteXValorReceberAdapterLoadClientes);
        t.start();
    }

    /**
     * Keeps the query and the listener it registered so the callback can remove itself after the
     * first result, turning a live listener into a one-time read.
     */
    class ClienteXValorReceberLoadClientes implements Runnable {

        Query query;
        ValueEventListener listener;

        ClientesXValReceber clientesXValReceber;
        ProgressDialog progressDialog;

        /**
         * Collects this run's clients and is then handed as a whole to the activity's clientes
         * field.
         */
        List clientes;

        public ClienteXValorReceberLoadClientes(
                ClientesXValReceber clientesXValReceber,
                ProgressDialog progressDialog){

            this.clientesXValReceber = clientesXValReceber;
            this.progressDialog = progressDialog;

            clientes = new ArrayList();
        }

        @Override
        public void run() {
            // Em uma Thread separada, vamos buscar todos os cadastros de clientes
            query = dbRef.child("Clientes").child(user.getUid())
                    .orderByChild("nome");
            // addValueEventListener returns the listener it was given, and the callback reads this
            // field back to unregister it.
            listener = query.addValueEventListener(new ListenerClienteXValorReceberLoadClientes(this));

        }
    }

    /**
     * Handles the single client result and decides whether the chain goes on to the pending sales.
     */
    class ListenerClienteXValorReceberLoadClientes implements ValueEventListener {
        ClienteXValorReceberLoadClientes loadClientes;

        public ListenerClienteXValorReceberLoadClientes(ClienteXValorReceberLoadClientes loadClientes) {
            this.loadClientes = loadClientes;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // Only a non-empty client node lets the chain go on. With no clients the listener is
            // removed, the dialog closed and a message shown, and sales and installments are never
            // loaded.
            if (dataSnapshot.exists()) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Clientes cli = snapshot.getValue(Clientes.class);
                    // Children arrive in the order of the "nome" query, and that order carries
                    // through to the summaries unless the report sorts them.
                    loadClientes.clientes.add(cli);
                }

                // Anexa os clientes coletados à lista de clientes da activity
                loadClientes.clientesXValReceber.clientes = loadClientes.clientes;

                // Precisamos remover o listener para nunca mais invocar o evento
                loadClientes.query.removeEventListener(loadClientes.listener);

                // Encerra o 'progress dialog'
                loadClientes.progressDialog.dismiss();

                // Inicia a busca das vendas pendentes
                loadClientes.clientesXValReceber.loadPendingSales();
            }
            else
            {
                // Precisamos remover o listener para nunca mais invocar o evento
                loadClientes.query.removeEventListener(loadClientes.listener);

                // Encerra o 'progress dialog'
                loadClientes.progressDialog.dismiss();

                // Once this message is shown the activity stays on an empty list with the PDF
                // option hidden.
                showMessageDialog("Ops, sem clintes...", "Não podemos continuar pois você não possui clientes cadastrados.\nPrimeiro cadastre um cliente e efetue uma venda para ele.", "Ok, vou cadastrar!");
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Precisamos remover o listener para nunca mais invocar o evento
            loadClientes.query.removeEventListener(loadClientes.listener);

            loadClientes.progressDialog.dismiss();
            // Reached when the read is rejected, for example when the database rules deny access.
            // The chain stops here.
            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar os seus clientes:\n" + databaseError.getMessage(), "Ok");
        }
    }

    // Coleta todas as vendas pendentes do usuário...
    final void loadPendingSales() {
        // Called from the client listener on the main thread; same dialog and thread pattern as
        // loadClients.
        ProgressDialog progressDialog3 = ProgressDialog.show(this, "Aguarde...", "Procurando por suas vendas pendentes...", false, true);
        progressDialog3.setIcon(R.mipmap.ic_launcher);
        progressDialog3.setCancelable(false);
        progressDialog3.show();

        Handler handler3 = new Handler();
        ClienteXValorReceberLoadSales clienteXValorReceberAdapterLoadClientes3 = new ClienteXValorReceberLoadSales(this, progressDialog3);
        Thread t3 = new Thread(clienteXValorReceberAdapterLoadClientes3);
        t3.start();
    }

    /**
     * Same structure as the client loader, but reads sale headers whose status is "PENDENTE" under
     * the user's uid.
     */
    class ClienteXValorReceberLoadSales implements Runnable {

        Query query;
        ValueEventListener listener;

        ClientesXValReceber clientesXValReceber;
        ProgressDialog progressDialog;

        List vendas;

        public ClienteXValorReceberLoadSales(
                ClientesXValReceber clientesXValReceber,
                ProgressDialog progressDialog){

            this.clientesXValReceber = clientesXValReceber;
            this.progressDialog = progressDialog;

            vendas = new ArrayList();
        }

        @Override
        public void run() {
            // Em uma Thread separada, vamos buscar todas as vendas pendentes
            query = dbRef.child("Cab_Venda").child(user.getUid())
                    .orderByChild("status")
                    .equalTo("PENDENTE");
            // Only headers with status exactly "PENDENTE" come back; any other status never
            // reaches the report.
            listener = query.addValueEventListener(new ListenerClienteXValorReceberLoadSales(this));
        }
    }

    class ListenerClienteXValorReceberLoadSales implements ValueEventListener {
        ClienteXValorReceberLoadSales clienteXValorReceberLoadSales;

        public ListenerClienteXValorReceberLoadSales(ClienteXValorReceberLoadSales clienteXValorReceberLoadSales) {
            this.clienteXValorReceberLoadSales = clienteXValorReceberLoadSales;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // Unlike the client step, no pending sales does not stop anything: vendas becomes an
            // empty list and the installment step still runs.
            if (dataSnapshot.exists()) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Cabecalho_Venda ven = snapshot.getValue(Cabecalho_Venda.class);
                    clienteXValorReceberLoadSales.vendas.add(ven);
                }
            }
                // Anexa as vendas  pendentes a lista de vendas da activity
                clienteXValorReceberLoadSales.clientesXValReceber.vendas = clienteXValorReceberLoadSales.vendas;

                // Precisamos remover o listener para nunca mais invocar o evento
                clienteXValorReceberLoadSales.query.removeEventListener(clienteXValorReceberLoadSales.listener);

                // Encerra o 'progress dialog'
                clienteXValorReceberLoadSales.progressDialog.dismiss();

            // Next step in the chain. Installments are fetched whether or not any sales came back.
            clienteXValorReceberLoadSales.clientesXValReceber.loadPendingInstallments();
            }


        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Precisamos remover o listener para nunca mais invocar o evento
            clienteXValorReceberLoadSales.query.removeEventListener(clienteXValorReceberLoadSales.listener);

            clienteXValorReceberLoadSales.progressDialog.dismiss();

            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar suas vendas:\n" + databaseError.getMessage(), "Ok");
        }
    }

    // Coleta todas as parcelas...
    final void loadPendingInstallments() {
        // Third step of the chain, started from the sales listener on the main thread.
        ProgressDialog progressDialog4 = ProgressDialog.show(this, "Aguarde...", "Procurando por suas parcelas...", false, true);
        progressDialog4.setIcon(R.mipmap.ic_launcher);
        progressDialog4.setCancelable(false);
        progressDialog4.show();

        Handler handler4 = new Handler();
        ClienteXValorReceberLoadParcelas clienteXValorReceberAdapterLoadParcelas = new ClienteXValorReceberLoadParcelas(this, progressDialog4);
        Thread t4 = new Thread(clienteXValorReceberAdapterLoadParcelas);
        t4.start();
    }

    /**
     * Loads installments with status "PENDENTE"; overdue ones are picked out later from their due
     * dates, not by a different status.
     */
    class ClienteXValorReceberLoadParcelas implements Runnable {

        Query query;
        ValueEventListener listener;

        ClientesXValReceber clientesXValReceber;
        ProgressDialog progressDialog;

        List parcelas;

        public ClienteXValorReceberLoadParcelas(
                ClientesXValReceber clientesXValReceber,
                ProgressDialog progressDialog){

            this.clientesXValReceber = clientesXValReceber;
            this.progressDialog = progressDialog;

            parcelas = new ArrayList();
        }

        @Override
        public void run() {
            // Em uma Thread separada, vamos buscar todas as parcelas pendentes
            query = dbRef.child("Parcelas").child(user.getUid())
                    .orderByChild("status")
                    .equalTo("PENDENTE");
            // The query path mirrors the sales step: node "Parcelas", then the user's uid,
            // filtered on status.
            listener = query.addValueEventListener(new ListenerClienteXValorReceberLoadParcelas(this));

        }
    }

    class ListenerClienteXValorReceberLoadParcelas implements ValueEventListener {
        ClienteXValorReceberLoadParcelas clienteXValorReceberLoadParcelas;

        public ListenerClienteXValorReceberLoadParcelas(ClienteXValorReceberLoadParcelas clienteXValorReceberLoadParcelas) {
            this.clienteXValorReceberLoadParcelas = clienteXValorReceberLoadParcelas;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // As with sales, an empty result still leads to the report, which then counts only the
            // pending sales.
            if (dataSnapshot.exists()) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Parcelas parc = snapshot.getValue(Parcelas.class);
                    clienteXValorReceberLoadParcelas.parcelas.add(parc);
                }
            }

                // Anexa as parcelas pendentes a lista de parcelas da activity
                clienteXValorReceberLoadParcelas.clientesXValReceber.parcelas = clienteXValorReceberLoadParcelas.parcelas;

                // Precisamos remover o listener para nunca mais invocar o evento
                clienteXValorReceberLoadParcelas.query.removeEventListener(clienteXValorReceberLoadParcelas.listener);

                // Encerra o 'progress dialog'
                clienteXValorReceberLoadParcelas.progressDialog.dismiss();

                // By this point clientes, vendas and parcelas have all been set on the main thread
                // in order, so ReportBuilder receives the three complete lists.
                clienteXValorReceberLoadParcelas.clientesXValReceber.buildReport(clienteXValorReceberLoadParcelas.clientesXValReceber.clientes,
                                                                                 clienteXValorReceberLoadParcelas.clientesXValReceber.vendas,
                                                                                 clienteXValorReceberLoadParcelas.clientesXValReceber.parcelas);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Precisamos remover o listener para nunca mais invocar o evento
            clienteXValorReceberLoadParcelas.query.removeEventListener(clienteXValorReceberLoadParcelas.listener);

            clienteXValorReceberLoadParcelas.progressDialog.dismiss();

            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar suas vendas:\n" + databaseError.getMessage(), "Ok");
        }
    }

    // Calcula os totais por cliente a partir dos clientes, vendas pendentes e parcelas pendentes
    final void buildReport(List clientesList, List vendasList, List parcelasList) {
        // Shows its own dialog; ReportBuilder closes it when the loop ends.
        ProgressDialog progressDialog5 = ProgressDialog.show(this, "Aguarde...", "Gerando seu relatório...", false, true);
        progressDialog5.setIcon(R.mipmap.ic_launcher);
        progressDialog5.setCancelable(false);
        progressDialog5.show();

        Handler handler5 = new Handler();
        // The Handler is created here on the main thread, so the runnables ReportBuilder posts to
        // it run on the main thread and may touch views.
        ReportBuilder reportBuilder = new ReportBuilder(this, clientesList, vendasList, parcelasList, handler5, progressDialog5);
        Thread t5 = new Thread(reportBuilder);
        t5.start();
    }

    /**
     * Builds the per-client summaries on a background thread. The per-client counters are reset
     * for each client; the geral fields add up across all clients.
     */
    class ReportBuilder implements Runnable{

        ClientesXValReceber clientesXValReceber;

        List clientesList;
        List vendasList;
        List parcelasList;

        /**
         * The loop indexes are fields rather than locals; they are valid only while run is
         * executing.
         */
        int idxCliente;
        int idxVendas;
        int idxParcelas;

        int qtdVendas;
        int qtdParcelas;
        int qtdParcVencidas;
        /**
         * Per-client money totals as boxed Doubles, rounded to two places after each addition.
         */
        Double totalVendasCliente;
        Double totalParcelasCliente;
        Double dividaCliente;
        Double totalParcVencidas;
        Double geralDivida;

        // Contadores para a tampela
        int geralQtdVendas;
        /**
         * Overall figures shown on the screen. geralQtdClientes counts only clients that end up
         * with a summary.
         */
        Double geralTotalVendas;
        int geralQtdClientes;
        int geralQtdParcelas;
        Double geralTotalParcelas;
        int geralQtdParcVencidas;
        Double geralTotalVencidas;

        Handler handler;
        ProgressDialog progressDialog;

        Clientes_X_ValReceber resumo;
        List resumos;

        public ReportBuilder(ClientesXValReceber clientesXValReceber, List clientesList,
                             List vendasList, List parcelasList,
                             Handler handler, ProgressDialog progressDialog) {

            this.clientesXValReceber = clientesXValReceber;
            this.clientesList = clientesList;
            this.vendasList = vendasList;
            this.parcelasList = parcelasList;

            idxCliente = 0;
            idxVendas = 0;
            idxParcelas = 0;
            qtdVendas = 0;
            qtdParcelas = 0;
            qtdParcVencidas = 0;
            totalVendasCliente = 0.00;
            totalParcelasCliente = 0.00;
            dividaCliente = 0.00;
            totalParcVencidas = 0.00;
            geralDivida = 0.00;

            geralQtdVendas =0;
            geralTotalVendas = 0.00;
            geralQtdClientes =0;
            geralQtdParcelas =0;
            geralTotalParcelas = 0.00;
            geralQtdParcVencidas = 0;
            geralTotalVencidas = 0.00;

            this.handler = handler;
            this.progressDialog = progressDialog;

            // Replaced by a new object for every client that owes money, so each entry in resumos
            // is a separate instance.
            resumo = new Clientes_X_ValReceber();
            resumos = new ArrayList();
        }

        @Override
        public void run() {
            // Inicia a conta dos totais pendentes de vendas e parcelas (e vencidas)
            for (idxCliente = 0; idxCliente < clientesList.size(); idxCliente++)
            {
                // All per-client counters go back to zero here; without this, one client's amounts
                // would carry into the next.
                qtdVendas = 0;
                totalVendasCliente = 0.00;
                qtdParcelas = 0;
                totalParcelasCliente = 0.00;
                dividaCliente = 0.00;

                qtdParcVencidas = 0;
                totalParcVencidas = 0.00;

                // Soma todas as vendas pendentes
                for (idxVendas = 0; idxVendas < vendasList.size(); idxVendas++) {
                    // Every sale is checked against every client, so the work grows as clients
                    // times (sales plus installments).
                    Cabecalho_Venda vendaTemp = (Cabecalho_Venda) vendasList.get(idxVendas);
                    String uidCliente = vendaTemp.getUid_cliente();
                    // A sale belongs to a client when its uid_cliente equals the client's uid. A
                    // sale whose client is not in the list is never counted anywhere.
                    if (uidCliente.equals(((Clientes)clientesList.get(idxCliente)).getUid()))
                    {
                        qtdVendas++;
                        // Adds the sale's remaining amount and rounds after each addition, so
                        // float drift does not build up; for example 0.1 + 0.2 gives
                        // 0.30000000000000004, which is stored as 0.3.
                        totalVendasCliente = roundTwoDecimals(totalVendasCliente + vendaTemp.getRestante());
                    }
                }

                // Soma todas as parcelas pendentes e todas as vencidas
                for (idxParcelas = 0; idxParcelas < parcelasList.size(); idxParcelas++)
                {
                    // Installments are matched to clients the same way as sales, through
                    // uid_cliente.
                    Parcelas parcelaTemp = (Parcelas) parcelasList.get(idxParcelas);
                    String uidCliente = parcelaTemp.getUid_cliente();
                    if (uidCliente.equals(((Clientes)clientesList.get(idxCliente)).getUid()))
                    {
                        qtdParcelas++;
                        totalParcelasCliente = roundTwoDecimals(totalParcelasCliente + parcelaTemp.getRestante());
                        // Verifica se estão vencidas
                        int daysBetween = clientesXValReceber.daysBetween(clientesXValReceber.currentDate(), parcelaTemp.getVencimento());
                        // Overdue installments have already been added to qtdParcelas and
                        // totalParcelasCliente above, so the overdue figures are a subset of the
                        // pending ones, not an extra amount.
                        if (daysBetween < 0 ) {
                            qtdParcVencidas++;
                            totalParcVencidas = roundTwoDecimals(totalParcVencidas + parcelaTemp.getRestante());
                        }
                    }
                }

                // Calcula o saldo devedor do cliente
                dividaCliente = clientesXValReceber.roundTwoDecimals(totalVendasCliente + totalParcelasCliente);

                // Incrementa todos os totais geraos
                geralQtdVendas += qtdVendas;
                // Only geralTotalVendas is rounded on each addition; geralDivida,
                // geralTotalParcelas and geralTotalVencidas add the already-rounded client values
                // without rounding again, and formatCurrency rounds them for display.
                geralTotalVendas = clientesXValReceber.roundTwoDecimals(geralTotalVendas + totalVendasCliente);
                // The client's debt is the remaining sales total plus the remaining installments
                // total. For example, 150.00 in sales and 80.50 in installments gives 230.50.
                geralDivida += dividaCliente;
                geralQtdParcelas += qtdParcelas;
                geralTotalParcelas += totalParcelasCliente;
                geralQtdParcVencidas += qtdParcVencidas;
                geralTotalVencidas += totalParcVencidas;

                // Somente add resumos do cliente
                if (dividaCliente > 0) {

                    // Monta o objeto cliente com suas vendas, parcelas (pendentes e vencidas)
                    resumo = new Clientes_X_ValReceber();
                    // Only clients whose debt is above zero reach this block. A client with
                    // nothing owed gets no summary and is not counted in geralQtdClientes, though
                    // the client's zero amounts were still added to the overall totals.
                    resumo.setUid_Cliente(((Clientes) clientesList.get(idxCliente)).getUid());
                    resumo.setCliente(((Clientes) clientesList.get(idxCliente)).getNome());
                    resumo.setQtd_Parc_Pend(qtdParcelas);
                    resumo.setQtd_Parc_Vencida(qtdParcVencidas);
                    resumo.setQtd_Vend_Pend(qtdVendas);
                    resumo.setTot_Parc_Pend(totalParcelasCliente);
                    resumo.setTot_Parc_Vencida(totalParcVencidas);
                    resumo.setTot_Vend_Pend(totalVendasCliente);
                    resumo.setTotal_Divida(dividaCliente);

                    // resumos is the list that PopulateList later hands to the activity, so the
                    // activity's list holds only debtors.
                    resumos.add(resumo);

                    // Counts debtors only, so it can be smaller than the number of clients loaded.
                    geralQtdClientes++;
                }
            }

            // Informa ao Handler na Thread principal
            handler.post(new ReportBuilder.RunOnUIThread());

            // Apresenta a lista de clientes na Thread principal
            handler.post(new ReportBuilder.PopulateList());

            // Encerra o 'progress dialog'
            progressDialog.dismiss();
        }

        /**
         * Run through the main-thread Handler because views can only be changed on the UI thread.
         * It reads the geral fields after the loop has finished writing them.
         */
        class RunOnUIThread implements Runnable{
            @Override
            public void run() {
                // formatCurrency returns a String already, so the cast changes nothing. Amounts
                // use the device locale's currency format.
                clientesXValReceber.totalFinal.setText((String) clientesXValReceber.formatCurrency(geralDivida));
                clientesXValReceber.qtdVendas.setText(String.valueOf(geralQtdVendas));
                clientesXValReceber.totalVendas.setText((String) clientesXValReceber.formatCurrency(geralTotalVendas));
                clientesXValReceber.qtdClientes.setText(String.valueOf(geralQtdClientes));
                clientesXValReceber.qtdParcelasPend.setText(String.valueOf(geralQtdParcelas));
                clientesXValReceber.totalParcelasPend.setText((String) clientesXValReceber.formatCurrency(geralTotalParcelas));
                clientesXValReceber.qtdParcelasVenc.setText(String.valueOf(geralQtdParcVencidas));
                clientesXValReceber.totalParcelasVenc.setText((String) clientesXValReceber.formatCurrency(geralTotalVencidas));
            }
        }

        /**
         * Hands the finished summaries to showClientList, which makes them the activity's resumos;
         * the report bridge later sorts and reads that same list.
         */
        class PopulateList implements Runnable{
            @Override
            public void run() {
                clientesXValReceber.showClientList(resumos);
            }
        }
    }

    /**
     * Same pattern as the loaders: a non-cancelable dialog that stays open until the page calls
     * Concluiu_Montagem on the bridge.
     */
    private void loadReportPage(WebView mWebView, String sortMode, boolean showTop10) {
        ProgressDialog progressDialog4 = ProgressDialog.show(this,
                "Aguarde...",
                "Gerando o seu Relatório, isto pode demorar um pouco, aguarde...",
                false, true);
        progressDialog4.setIcon(R.mipmap.ic_launcher);
        progressDialog4.setCancelable(false);

        // Exibe o ProgressDialog
        progressDialog4.show();

        Handler handler4 = new Handler();
        ReportPageLoader reportBuilder = new ReportPageLoader(this,
                                                              handler4,
                                                              mWebView,
                                                              sortMode,
                                                              showTop10,
                                                              progressDialog4);
        // The thread only posts PageSetup back to the main thread, because a WebView must be
        // configured and loaded on the UI thread.
        Thread t4 = new Thread(reportBuilder);
        t4.start();
    }
    /**
     * Carries the chosen sort mode and Top 10 option from the filter dialog into the JavaScript
     * bridge.
     */
    class ReportPageLoader implements Runnable{

        ClientesXValReceber clientesXValReceber;

        Handler handler;
        WebView webView;
        String sortMode;
        boolean showTop10;
        ProgressDialog progressDialog;

        public ReportPageLoader(ClientesXValReceber clientesXValReceber, Handler handler4, WebView mWebView,
                                String sortMode, boolean showTop10, ProgressDialog progressDialog4) {

            this.clientesXValReceber = clientesXValReceber;
            this.handler = handler4;
            this.webView = mWebView;
            this.sortMode = sortMode;
            this.showTop10 = showTop10;
            this.progressDialog = progressDialog4;
        }

        @Override
        public void run() {
            // Invoca a montagem na Thread principal, para acesso aos objetos da tela... *****************************************
            handler.post(new ReportPageLoader.PageSetup());
        }

        /**
         * Registers the bridge, enables JavaScript and loads the bundled report page. The page can
         * only call "Android" methods if the bridge is added before loadUrl.
         */
        class PageSetup implements Runnable {
            @Override
            public void run() {
                // Instala o objeto JavaScriptInterface e define o webView na activity
                ClientesXValReceber.JsBridge jsBdg = new JsBridge(sortMode, showTop10, webView, handler, progressDialog);
                // The page's script reaches the bridge's @JavascriptInterface methods through the
                // global name "Android".
                webView.addJavascriptInterface(jsBdg, "Android");
                // Habilita o JavaScript
                webView.getSettings().setJavaScriptEnabled(true);
                // Carrega a página HTML...
                webView.loadUrl("file:///android_asset/Clientes_X_Val_Receber.html");
                // Ajusta a página à largura da tela
                webView.getSettings().setLoadWithOverviewMode(true);
                // The same overview and wide-viewport settings are already set in showReportPage;
                // setting them here again does not change the result.
                webView.getSettings().setUseWideViewPort(true);
            }
        }
    }

    // Interface JavaScript que fornece os dados do relatório à página HTML
    class JsBridge {

        WebView webView;
        ProgressDialog progressDialog;
        Handler handler;
        String sortMode;
        boolean showTop10;
        /**
         * Holds up to ten of the largest debtors, filled by GerarListaTop10Devedores; the _Top10
         * getters index into it.
         */
        List top10;
        /**
         * Sum of all debts, filled by Calcular_Total_Fiado and used as the divisor in every
         * proportion method.
         */
        Double totalFiado;

        public JsBridge(String sortMode, boolean showTop10, WebView mWebView, Handler handler, ProgressDialog progressDialog) {
            this.webView = mWebView;
            this.handler = handler;
            this.progressDialog = progressDialog;
            this.sortMode = sortMode;
            this.showTop10 = showTop10;
            top10 = new ArrayList();
            totalFiado = 0.00;
        }

        /**
         * Sorts resumos in place by the chosen mode and returns its size. The page should call
         * this before any position getter, because every pos index refers to the order left by
         * this sort.
         */
        @JavascriptInterface
        public int Tamanho_Lista() {
            // Inicia a ordenação se necessário
            if (sortMode.equals("ALFABETICA"))
            {
                // Alphabetical by client name, ignoring case. Any other mode value leaves resumos
                // in the name order of the original client query.
                Comparator cmp = (Comparator<Clientes_X_ValReceber>) (p1, p2) ->  p1.getCliente().toString().toLowerCase()
                        .compareTo(p2.getCliente().toString().toLowerCase());
                Collections.sort(resumos, cmp);
            }
            else if (sortMode.equals("SALDO"))
            {
                // Arguments are swapped (p2 before p1), so the sort is by debt, largest first;
                // debts of 50.00 and 120.00 come out as 120.00, then 50.00.
                Comparator cmp = (Comparator<Clientes_X_ValReceber>) (p1, p2) ->  p2.getTotal_Divida()
                        .compareTo(p1.getTotal_Divida());
                Collections.sort(resumos, cmp);
            }
            return resumos.size();
        }

        @JavascriptInterface
        public boolean ExibirOcultarTop10Devedores() {
            // Returns the Top 10 choice from the filter dialog, so the page can decide whether to
            // build and show that section.
            boolean retorno = false;

            if (showTop10) retorno = true;

            return retorno;
        }

        @JavascriptInterface
        public boolean GerarListaTop10Devedores()
        {
            // Sorts resumos by debt, largest first, and copies the first entries into top10. This
            // also changes the order the non-Top 10 getters see afterwards.
            boolean retorno = true;

            try {
                Comparator cmp = (Comparator<Clientes_X_ValReceber>) (p1, p2) -> p2.getTotal_Divida()
                        .compareTo(p1.getTotal_Divida());
                Collections.sort(resumos, cmp);

                // Takes at most ten: with 15 summaries the first 10 are copied, with 4 summaries
                // all 4 are.
                if (resumos.size() >= 10) {
                    for (int i = 0; i < 10; i++) {
                        top10.add((Clientes_X_ValReceber) resumos.get(i));
                    }
                } else {
                    for (int i = 0; i < resumos.size(); i++) {
                        top10.add((Clientes_X_ValReceber) resumos.get(i));
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure makes the method return false to the page and shows the error text
                // in the message dialog.
                retorno = false;
                showMessageDialog("Erro ao Gerar o Relatório!","Ocorreu um erro ao tentar obter a lista dos Top 10 Saldos Devedores:\n" + e.getMessage(),"Ok");
            }
            return retorno;
        }

        @JavascriptInterface
        public int Tamanho_Lista_Top_10() {

            // Number of entries in top10; the page uses it to bound its loop over the _Top10
            // getters.
            return top10.size();
        }

        // Acumula o total fiado usado no cálculo das proporções
        @JavascriptInterface
        public String Calcular_Total_Fiado()
        {
            // Adds every summary's debt onto totalFiado, which starts at 0.00. Every getProporcao
            // method divides by this field, so the page must call this before asking for
            // proportions.
            for (int i = 0; i < resumos.size(); i++)
            {
                totalFiado += ((Clientes_X_ValReceber)resumos.get(i)).getTotal_Divida();
            }
            return (String) formatCurrency(totalFiado);
        }

        @JavascriptInterface
        public String getTotal_Fiado(int pos)
        {
            // Debt of the summary at pos in the current resumos order, formatted as currency.
            return (String) formatCurrency(((Clientes_X_ValReceber)resumos.get(pos)).getTotal_Divida());
        }

        @JavascriptInterface
        public String getTotal_Fiado_Top10(int pos)
        {
            // Same as getTotal_Fiado but indexes top10.
            return (String) formatCurrency(((Clientes_X_ValReceber)top10.get(pos)).getTotal_Divida());
        }

        @JavascriptInterface
        public int getQTDTotalVendasPendentes()
        {
            // The summed counts and totals below are recomputed from the summaries on every call
            // and do not depend on totalFiado.
            int qtd = 0;

            for (int i = 0; i < resumos.size(); i++)
            {
                qtd += ((Clientes_X_ValReceber)resumos.get(i)).getQtd_Vend_Pend();
            }
            return qtd;
        }

        @JavascriptInterface
        public int getQTDTotalVendasPendentes_Top10()
        {
            int qtd = 0;

            for (int i = 0; i < top10.size(); i++)
            {
                qtd += ((Clientes_X_ValReceber)top10.get(i)).getQtd_Vend_Pend();
            }
            return qtd;
        }

        @JavascriptInterface
        public String getTotalVendasPendentes()
        {
            // Adds the boxed per-client values without rounding, then formats, which rounds to the
            // currency's decimal places.
            Double total = 0.00;

            for (int i = 0; i < resumos.size(); i++)
            {
                total += ((Clientes_X_ValReceber)resumos.get(i)).getTot_Vend_Pend();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public String getTotalVendasPendentes_Top10()
        {
            Double total = 0.00;

            for (int i = 0; i < top10.size(); i++)
            {
                total += ((Clientes_X_ValReceber)top10.get(i)).getTot_Vend_Pend();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public int getQTDTotalParcelasPendentes()
        {
            int qtd = 0;

            for (int i = 0; i < resumos.size(); i++)
            {
                qtd += ((Clientes_X_ValReceber)resumos.get(i)).getQtd_Parc_Pend();
            }
            return qtd;
        }

        @JavascriptInterface
        public int getQTDTotalParcelasPendentes_Top10()
        {
            int qtd = 0;

            for (int i = 0; i < top10.size(); i++)
            {
                qtd += ((Clientes_X_ValReceber)top10.get(i)).getQtd_Parc_Pend();
            }
            return qtd;
        }

        @JavascriptInterface
        public String getTotalParcelasPendentes()
        {
            Double total = 0.00;

            for (int i = 0; i < resumos.size(); i++)
            {
                total += ((Clientes_X_ValReceber)resumos.get(i)).getTot_Parc_Pend();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public String getTotalParcelasPendentes_Top10()
        {
            Double total = 0.00;

            for (int i = 0; i < top10.size(); i++)
            {
                total += ((Clientes_X_ValReceber)top10.get(i)).getTot_Parc_Pend();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public int getQTDTotalParcelasVencidas()
        {
            int qtd = 0;

            for (int i = 0; i < resumos.size(); i++)
            {
                qtd += ((Clientes_X_ValReceber)resumos.get(i)).getQtd_Parc_Vencida();
            }
            return qtd;
        }

        @JavascriptInterface
        public int getQTDTotalParcelasVencidas_Top10()
        {
            int qtd = 0;

            for (int i = 0; i < top10.size(); i++)
            {
                qtd += ((Clientes_X_ValReceber)top10.get(i)).getQtd_Parc_Vencida();
            }
            return qtd;
        }

        @JavascriptInterface
        public String getTotalParcelasVencidas()
        {
            Double total = 0.00;

            for (int i = 0; i < resumos.size(); i++)
            {
                total += ((Clientes_X_ValReceber)resumos.get(i)).getTot_Parc_Vencida();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public String getTotalParcelasVencidas_Top10()
        {
            Double total = 0.00;

            for (int i = 0; i < top10.size(); i++)
            {
                total += ((Clientes_X_ValReceber)top10.get(i)).getTot_Parc_Vencida();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public String getProporcao(int pos)
        {
            Double total = ((Clientes_X_ValReceber)resumos.get(pos)).getTotal_Divida();
            // The share of the total debt, in percent: a debt of 25.00 out of a totalFiado of
            // 200.00 gives 25 * 100 / 200 = 12.5. The rounded Double is concatenated directly, so
            // the text is "12.5%", not "12.50%".
            return roundTwoDecimals((total * 100) / totalFiado) + "%" ;
        }

        @JavascriptInterface
        public String getProporcao_Top10(int pos)
        {
            Double total = ((Clientes_X_ValReceber)top10.get(pos)).getTotal_Divida();
            // Top 10 shares are taken against the total of all summaries, not the Top 10 total, so
            // together they can come to less than 100%.
            return roundTwoDecimals((total * 100) / totalFiado) + "%" ;
        }

        @JavascriptInterface
        public String getTotalProporcao()
        {
            // Adds each client's share after it has been rounded, so the sum can differ slightly
            // from 100: three debts of 10.00 out of 30.00 give 33.33 each and "99.99%".
            String retorno;
            Double total = 0.00;

            for (int i = 0; i < resumos.size(); i++)
            {
                Double totForn = ((Clientes_X_ValReceber)resumos.get(i)).getTotal_Divida();
                total += roundTwoDecimals((totForn * 100) / totalFiado);
            }

            retorno = roundTwoDecimals(total) + "%" ;
            return retorno;
        }

        @JavascriptInterface
        public String getTotalProporcao_Top10()
        {
            String retorno;
            Double total = 0.00;

            for (int i = 0; i < top10.size(); i++)
            {
                Double totForn = ((Clientes_X_ValReceber)top10.get(i)).getTotal_Divida();
                // Uses the same divisor as getTotalProporcao, so with more than ten debtors this
                // gives the Top 10's share of all debt.
                total += roundTwoDecimals((totForn * 100) / totalFiado);
            }

            retorno = roundTwoDecimals(total) + "%" ;
            return retorno;
        }

        @JavascriptInterface
        public String getNomeCliente(int pos)
        {
            // Name and uid getters read the entry at pos in the order set by the most recent sort.
            return ((Clientes_X_ValReceber)resumos.get(pos)).getCliente();
        }

        @JavascriptInterface
        public String getNomeCliente_Top10(int pos)
        {
            return ((Clientes_X_ValReceber)top10.get(pos)).getCliente();
        }

        @JavascriptInterface
        public String getUidCliente(int pos)
        {
            return ((Clientes_X_ValReceber)resumos.get(pos)).getUid_Cliente();
        }

        @JavascriptInterface
        public String getUidCliente_Top10(int pos)
        {
            return ((Clientes_X_ValReceber)top10.get(pos)).getUid_Cliente();
        }

        @JavascriptInterface
        public int getQTDVendas_Pendentes(int pos)
        {
            return ((Clientes_X_ValReceber)resumos.get(pos)).getQtd_Vend_Pend();
        }

        @JavascriptInterface
        public int getQTDVendas_Pendentes_Top10(int pos)
        {
            return ((Clientes_X_ValReceber)top10.get(pos)).getQtd_Vend_Pend();
        }

        @JavascriptInterface
        public String getTotalVendas_Pendentes(int pos)
        {
            return (String) formatCurrency(((Clientes_X_ValReceber)resumos.get(pos)).getTot_Vend_Pend());
        }

        @JavascriptInterface
        public String getTotalVendas_Pendentes_Top10(int pos)
        {
            return (String) formatCurrency(((Clientes_X_ValReceber)top10.get(pos)).getTot_Vend_Pend());
        }

        @JavascriptInterface
        public int getQTDParcelas_Pendentes(int pos)
        {
            return ((Clientes_X_ValReceber)resumos.get(pos)).getQtd_Parc_Pend();
        }

        @JavascriptInterface
        public int getQTDParcelas_Pendentes_Top10(int pos)
        {
            return ((Clientes_X_ValReceber)top10.get(pos)).getQtd_Parc_Pend();
        }

        @JavascriptInterface
        public String getTotalParcelas_Pendentes(int pos)
        {
            return (String) formatCurrency(((Clientes_X_ValReceber)resumos.get(pos)).getTot_Parc_Pend());
        }

        @JavascriptInterface
        public String getTotalParcelas_Pendentes_Top10(int pos)
        {
            return (String) formatCurrency(((Clientes_X_ValReceber)top10.get(pos)).getTot_Parc_Pend());
        }

        @JavascriptInterface
        public int getQTDParcelas_Vencidas(int pos)
        {
            return ((Clientes_X_ValReceber)resumos.get(pos)).getQtd_Parc_Vencida();
        }

        @JavascriptInterface
        public int getQTDParcelas_Vencidas_Top10(int pos)
        {
            return ((Clientes_X_ValReceber)top10.get(pos)).getQtd_Parc_Vencida();
        }

        @JavascriptInterface
        public String getTotalParcelas_Vencidas(int pos)
        {
            return (String) formatCurrency(((Clientes_X_ValReceber)resumos.get(pos)).getTot_Parc_Vencida());
        }

        @JavascriptInterface
        public String getTotalParcelas_Vencidas_Top10(int pos)
        {
            return (String) formatCurrency(((Clientes_X_ValReceber)top10.get(pos)).getTot_Parc_Vencida());
        }

        @JavascriptInterface
        public String getTotalFiado()
        {
            // Unlike Calcular_Total_Fiado, this builds a new local sum on each call and leaves
            // totalFiado as it is.
            Double total = 0.00;
            for (int i = 0; i < resumos.size(); i++)
            {
                total += ((Clientes_X_ValReceber)resumos.get(i)).getTotal_Divida();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public String getTotalFiado_Top10()
        {
            Double total = 0.00;
            for (int i = 0; i < top10.size(); i++)
            {
                total += ((Clientes_X_ValReceber)top10.get(i)).getTotal_Divida();
            }
            return (String) formatCurrency(total);
        }

        @JavascriptInterface
        public String getDataHoraEmissao()
        {
            // Issue stamp for the report: the date as dd-MM-yyyy, then " - ", then the 24-hour
            // time.
            return (String) currentDate() + " - " + currentTime();
        }

        /**
         * The page calls this when it has finished building. The dismissal goes through the
         * Handler because bridge calls do not run on the main thread.
         */
        @JavascriptInterface
        public void Concluiu_Montagem()
        {
            //Invoca a eliminação do Dialog na Thread principal, após concluído o processamento do relatório.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    // Permite salvar o relatório em PDF
    private void savePdf(WebView mWb, String nomeArq)
    {
        // The job name is the app name plus " Document" and is passed to the WebView's print
        // adapter.
        String jobName = getString(R.string.app_name) + " Document";

        // Inicia o Builder com as opções da configuração da página
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf","pdf",600,600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        // Captura o caminhdp para onde vamos enviar o PDF.
        File dirDir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        // Path inside the app-specific external "RELATORIOS" folder. An existing file with the
        // same name is deleted first, so each save replaces the previous PDF.
        File filePdf = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomeArq + ".pdf");
        if (filePdf.exists()) {
            filePdf.delete();
        }

        // PdfPrinter receives the A4, 600 dpi, no-margin attributes built above, then the
        // WebView's adapter, the folder and the file name with ".pdf" added.
        PdfPrinter printer = new PdfPrinter( printAttributes, this);
        printer.print(mWb.createPrintDocumentAdapter(jobName), dirDir ,nomeArq + ".pdf");
    }

    // Apresenta mensagens de aviso **********************************************************
    final void showMessageDialog(String titulo, String msg, String fecha) {
        // Custom alert with a caller-supplied title, message and button text. It is not
        // cancelable, so only the button closes it.
        Dialog dlgProgress = new Dialog(ClientesXValReceber.this);

        dlgProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the custom layout's own shape show.
        dlgProgress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlgProgress.setContentView(R.layout.custom_msg_aviso);
        dlgProgress.setCancelable(false);

        LinearLayout layoutMsg_OK = (LinearLayout) dlgProgress.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoMsg_Titulo = (TextView) dlgProgress.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg_Msg = (TextView) dlgProgress.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsg_Button = (TextView) dlgProgress.findViewById(R.id.campoMsgAviso_MsgButton);

        // Seta os parâmetros personalizados
        campoMsg_Titulo.setText(titulo);
        campoMsg_Msg.setText(msg);
        campoMsg_Button.setText(fecha);

        // Ao clicar no botão OK, fecha a tela
        layoutMsg_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener captures the dialog it belongs to, so each message closes
                // only itself.
                dlgProgress.dismiss();
            }
        });

        // Exibe o Dialog
        dlgProgress.show();
    }
    // Fim da rotina de apresentação *******************************************************************************

    // Apresenta dialog de seleção das opções do filtro para o relatório
    private void showReportOptions()
    {
        // Collects the sort order and the Top 10 choice, then opens the report page with them.
        // Back or a touch outside can close it without generating anything.
        final Dialog dialog_relatorio_saldodevedor_opcoes = new Dialog(ClientesXValReceber.this);
        dialog_relatorio_saldodevedor_opcoes.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog_relatorio_saldodevedor_opcoes.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog_relatorio_saldodevedor_opcoes.setContentView(R.layout.custom_opcoes_relatorio_saldo_devedor);

        dialog_relatorio_saldodevedor_opcoes.setCancelable(true);

        // Inicializa os objetos da tela ****************************************************************************
        dialog_relatorio_saldodevedor_opcoes.show();

        LinearLayout layoutPDF = (LinearLayout) dialog_relatorio_saldodevedor_opcoes.findViewById(R.id.layOpRelCliXSaldo_PDF);

        RadioButton campoAlfabetica = (RadioButton) dialog_relatorio_saldodevedor_opcoes.findViewById(R.id.radOpRelCliXSaldo_Alfabetica);
        RadioButton campoSaldo = (RadioButton) dialog_relatorio_saldodevedor_opcoes.findViewById(R.id.radOpRelCliXSaldo_Saldo);
        RadioButton campoTop10_SIM = (RadioButton) dialog_relatorio_saldodevedor_opcoes.findViewById(R.id.radOpRelCliXSaldo_Top10_SIM);
        RadioButton campoTop10_NAO = (RadioButton) dialog_relatorio_saldodevedor_opcoes.findViewById(R.id.radOpRelCliXSaldo_Top10_NAO);

        layoutPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pega a opção selecionada para ordenação do relatório
                String so_mode = "ALFABETICA";
                // The mode is "SALDO" only when the alphabetical option is unchecked and the
                // balance option is checked; in every other case, including neither being checked,
                // it stays "ALFABETICA".
                if (!campoAlfabetica.isChecked()) {
                    if (campoSaldo.isChecked()) so_mode = "SALDO";
                }

                // Verifica se deseja incluir a lista dos Top10
                boolean show_top10 = false;
                // Top 10 is on only when "SIM" is checked; the "NAO" branch just keeps the false
                // default.
                if (campoTop10_SIM.isChecked()) {
                    show_top10 = true;
                } else {
                    if (campoTop10_NAO.isChecked())
                        show_top10 = false;
                }

                // Encerra o Diálogo de seleção das opções de filtro
                if (dialog_relatorio_saldodevedor_opcoes.isShowing())
                    dialog_relatorio_saldodevedor_opcoes.dismiss();

                // Chama o processamento de exibição do WebView de acordo com os filtros
                showReportPage(so_mode, show_top10);
            }
        });
    }

    // Método invocado quando o usuário deseja gerar o relatório
    private void showReportPage(String so_mode, boolean show_top10)
    {
        // Instancia um objeto Dialog com o layout do webview
        final Dialog dialog = new Dialog(ClientesXValReceber.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A full-screen dialog holds the WebView and its print and share buttons; the page itself
        // is loaded by loadReportPage at the end of this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Ajusta a cor de fundo do dialog para transparente para que possa editar o Layout personalizado
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Adiciona o layout customizado ao dialog
        dialog.setContentView(R.layout.custom_html_print);
        // Define que pode encerrar com Back
        dialog.setCancelable(true);
        // Abre o dialog com o WebView
        dialog.show();

        // Inicializa os objetos da tela ****************************************************************************

        final WebView mWebView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // Vamos captura também o compartilhar e direcionar para um arquivo PDF
        final LinearLayout layWebViewCompart = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        // Print sends the page as it is currently shown in the WebView to the system print dialog.
        LinearLayout layUrlCupomPronto_Imprimir = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        layUrlCupomPronto_Imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printWebView(mWebView);
            }
        });
        // Share saves the page as a PDF instead of printing it. On devices below API 21 the user
        // gets a message and nothing is saved.
        layWebViewCompart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // Define o nome arquivo do PDF a ser salvo
                    String nomeArqPDF = "Relatório Produtos";
                    // Gera o arquivo PDF na pasta de arquivos externos do App
                    savePdf(mWebView, nomeArqPDF);
                } else {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        // Carrega a página do relatório no WebView
        loadReportPage(mWebView, so_mode, show_top10);
    }

    /**
     * new BigDecimal(double) takes the exact binary value, so a value just under the halfway point
     * rounds down: 2.675 is stored as slightly less than 2.675 and becomes 2.67, not 2.68.
     */
    public Double roundTwoDecimals(double d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, RoundingMode.HALF_UP);

        return bd.doubleValue();
    }

    // Recebe duas datas no formato 'dd-MM-yyyy' e devolve a diferença de dias entre elas
    public int daysBetween(String d1, String d2)
    {
        // Both strings are parsed with the dd-MM-yyyy pattern and the result is d2 minus d1 in
        // days, positive when d2 is later: a d2 five days after d1 gives 5. The initial datAtual
        // values are always overwritten.
        int response = 0;
        Date datAtual = new Date();
        Date ini = datAtual;
        Date fim = datAtual;

        ini = parseDate(d1);
        fim = parseDate(d2);

        // Both parsed dates fall at midnight, because the pattern has no time part, so the
        // difference is close to a whole number of days.
        long diff = fim.getTime() - ini.getTime();
        // 1000 * 60 * 60 * 24 = 86,400,000 ms per day. The division is rounded to the nearest
        // day, so a 23-hour day across a daylight-saving change is not lost.
        response = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));

        return response;
    }

    public String formatCurrency(Double valor)
    {
        // Formats with the device locale's currency, so the symbol, separators and decimal places
        // follow the locale.
        NumberFormat defaultFormat = NumberFormat.getCurrencyInstance();
        String moneyString = defaultFormat.format(valor);

        return moneyString;
    }

    /**
     * Runs on the main thread through PopulateList. It makes the given list the activity's
     * resumos, which the report bridge later reads and sorts.
     */
    public void showClientList(List lista)
    {
        // Copia a Lista de clientes x valores a receber para a lista final
        resumos = lista;

        // Inicia a apresentação do PDF caso exista algum valor a ser cobrado
        if (resumos.size() >= 1) {
            // The PDF option appears only when at least one client owes money.
            pdfLayout.setVisibility(View.VISIBLE);
        } else {
            pdfLayout.setVisibility(View.GONE);
        }

        // Salva a posição da listView para restaurar alguns indices depois
        saveListPosition(listView);

        // Invoca o Adapter para preenchimento da ListView
        ClienteValReceberAdapter adapter = new ClienteValReceberAdapter(this, lista);
        // A new adapter is set on each call. The position is saved before and restored after,
        // because swapping the adapter would otherwise scroll back to the top.
        listView.setAdapter(adapter);

        // Adiciona o tratamento para o click da lista
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapter, View view, int position, long id) {

                Clientes_X_ValReceber clientesAtual = new Clientes_X_ValReceber();
                // Vamos Capturar o Click do item em que o usuário clicou
                clientesAtual = (Clientes_X_ValReceber) listView.getItemAtPosition(position);
            }
        });

        // Restaura a posição Top da listView (índice e índice topo do primeiro item visível)
        restoreListPosition(listView);
    }

    // Captura a posição da listView para que o usuário não seja 'jogado' para o início da lista do outro usuário se não deseja
    public void saveListPosition(ListView listView){
        // Stores the first visible row's index and its pixel offset from the top; with no rows on
        // screen the offset is 0.
        firstVisible = listView.getFirstVisiblePosition();
        View lastView = listView.getChildAt(0);
        scrollTop = (lastView == null ? 0 : lastView.getTop());
    }

    // Restaura a posição da listView para que o usuário não seja 'jogado' para o início da lista do outro usuário se não deseja
    public void restoreListPosition(ListView listView){
        // Scrolls so the saved row sits at the saved offset, which puts the list back where it was
        // before the adapter changed.
        listView.setSelectionFromTop(firstVisible, scrollTop);
    }

    /**
     * Parses with dd-MM-yyyy. When the text does not match, the stack trace is printed and null is
     * returned, so callers receive null rather than an exception.
     */
    public Date parseDate(String date) {
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date inputText = null;
        try {
            inputText = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputText;
    }

    /**
     * Uses the same dd-MM-yyyy pattern as parseDate, so daysBetween can parse the result back as
     * today's date at midnight.
     */
    public String currentDate() {
        Date c = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c);
        return formattedDate;
    }

    /**
     * Current time as 24-hour HH:mm:ss in the device's default time zone; used with currentDate
     * for the report's issue stamp.
     */
    public String currentTime() {
        DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date currenTimeZone = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currenTimeZone);

        return sdf.format(cal.getTime());
    }

}
