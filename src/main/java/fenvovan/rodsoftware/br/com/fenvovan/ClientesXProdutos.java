/*
 * Builds a per-customer report of product sales over a chosen date range, backed by the signed-in
 * user's Firebase Realtime Database data. A reusable dialog lists the user's customers, kept
 * current by a persistent listener and narrowed by typed words; picking one fills txtCliente and
 * Cli_Selecionado. A search runs a chain of calls: buildDateList expands the period into day
 * strings, loadSalesByCustomer fetches the customer's sale headers, filterByPeriod keeps those
 * dated inside the period, loadSaleDetails fetches their product items, and showSales groups them
 * by product on screen. The grouped rows in LVendas_Det then feed an HTML asset through JsBridge,
 * and that page can be printed or exported to PDF. Most steps work in a short-lived thread and
 * return to the main thread through a Handler while a non-cancelable progress dialog is shown.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import app.adapter.ClienteAdapter;

import pdf.PdfPrinter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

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

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ClientesXProdutos extends AppCompatActivity {

    TextView txtCliente;
    /**
     * Starts as an empty Clientes whose uid is null; the search button checks that uid to know
     * whether a customer has been picked, and the report reads this object when it is opened.
     */
    Clientes Cli_Selecionado = new Clientes();
    LinearLayout layCustomerSearch, layPdf, layDataInicial, layDataFinal, laySearch, layResults;
    TextView txtDataInicial, txtDataFinal;
    FirebaseDatabase RealTimeDB;
    DatabaseReference dbRf;
    /**
     * Holds the customer-list query; besides letting onDestroy detach VProdutos, its being
     * non-null tells showCustomerSearch that the list was already loaded.
     */
    Query QProdutos;
    ValueEventListener VProdutos;
    private FirebaseAuth auth;
    private FirebaseUser cUser;

    /**
     * Rows of the latest search after showSales runs, in product-name order; loadReport hands this
     * same list to JsBridge, so the report shows what the screen shows.
     */
    List<List_Cli_x_Prod> LVendas_Det = new ArrayList<>();
    /**
     * Full, unfiltered customer list, rebuilt on every change event from the database;
     * searchCustomers reads it from a worker thread.
     */
    List<Clientes> Clientes_Lista = new ArrayList<>();
    /**
     * Scroll position of the customer ListView, saved before its adapter is replaced and restored
     * after, so refiltering keeps the user's place.
     */
    Parcelable state;
    /**
     * Distinct product uids in the order their groups appear in showSales; passed to JsBridge as
     * its third argument.
     */
    List<String> uidProdutos = new ArrayList<>();


    /**
     * One report row: a single product item of a sale, joined with the date, sequence number and
     * uid of the sale header it belongs to. When no header matches, those header fields stay null
     * and Ordenacao stays 0.
     */
    private class List_Cli_x_Prod {

        String Uid_Det, Uid_Cab, Data, Produto, Uid_Produto;
        Double Qtd, Valor_Total;
        int Ordenacao;

        public void SetOrdenacao(int ordenacao) {
            Ordenacao = ordenacao;
        }

        public void SetData(String data) {
            Data = data;
        }

        public void SetUid_Cab(String uid_Cab) {
            Uid_Cab = uid_Cab;
        }

        public void SetUid_Det(String uid_Det) {
            Uid_Det = uid_Det;
        }

        public void SetQtd(Double qtd) {
            Qtd = qtd;
        }

        public void SetValor_Total(Double valor_Total) {
            Valor_Total = valor_Total;
        }

        public void SetUid_Produto(String uid_Produto) {
            Uid_Produto = uid_Produto;
        }

        public void SetProduto(String produto) {
            Produto = produto;
        }

        public String getUid_Cab() {
            return Uid_Cab;
        }

        public String getData() {
            return Data;
        }

        public String getUid_Det() {
            return Uid_Det;
        }

        public int getOrdenacao() {
            return Ordenacao;
        }

        public Double getQtd() {
            return Qtd;
        }

        public Double getValor_Total() {
            return Valor_Total;
        }

        public String getProduto() {
            return Produto;
        }

        public String getUid_Produto() {
            return Uid_Produto;
        }
    }

    /**
     * Must run on the main thread, since it inflates and adds views. It empties
     * listVendas_Detalhes as it goes, replaces LVendas_Det with a new list, then draws one row per
     * item, showing a product header on the first row of each run of equal product uids and a
     * footer with count and total on the last. Example: sorted rows A, A, B give a header on the
     * first A, a footer "2 Venda(s)" with both A totals summed on the second, and header plus
     * footer "1 Venda(s)" on B.
     */
    final void showSales(List<Cabecalho_Venda> listVendas_Cabe, List<Detalhe_Venda> listVendas_Detalhes) {

        layPdf.setVisibility(LinearLayout.VISIBLE);
        LVendas_Det.clear();
        uidProdutos.clear();
        layResults.removeAllViews();

        List<List_Cli_x_Prod> temporaria = new ArrayList<>();

        // Joins each sale item with the data of its sale header, consuming the details list
        for (int a = 0; a < listVendas_Detalhes.size(); a++) {

            // Both values are read from index 0 on each pass. Index 0 always matches itself, so
            // the item is taken, removed, and a-- brings the loop back to 0; every detail is thus
            // moved in its original order and the loop ends when the list is empty. Example: items
            // X, Y, Z are taken as X, then Y (now at 0), then Z.
            String Produto = listVendas_Detalhes.get(0).getUid_produto();
            String Cabecalho = listVendas_Detalhes.get(0).getUid_cabecalho();

            if (listVendas_Detalhes.get(a).getUid_produto().equals(Produto)) {

                List_Cli_x_Prod list_prod = new List_Cli_x_Prod();

                // Linear scan of the headers for each item; the first header with the same uid
                // supplies date, sequence number and uid, and the break stops the scan there.
                for (int c = 0; c < listVendas_Cabe.size(); c++) {
                    if (listVendas_Cabe.get(c).getUid().equals(Cabecalho)) {
                        list_prod.SetData(listVendas_Cabe.get(c).getData());
                        list_prod.SetOrdenacao(listVendas_Cabe.get(c).getOrdenacao());
                        list_prod.SetUid_Cab(listVendas_Cabe.get(c).getUid());
                        break;
                    }
                }

                list_prod.SetUid_Det(listVendas_Detalhes.get(a).getUid());
                list_prod.SetProduto(listVendas_Detalhes.get(a).getProduto());
                list_prod.SetUid_Produto(listVendas_Detalhes.get(a).getUid_produto());

                list_prod.SetQtd(listVendas_Detalhes.get(a).getQuantidade());
                list_prod.SetValor_Total(listVendas_Detalhes.get(a).getValor_total());
                temporaria.add(list_prod);
                listVendas_Detalhes.remove(a);
                a--;
            }
        }

        // The same list object is sorted next, so LVendas_Det ends up in product-name order as
        // well.
        LVendas_Det = temporaria;

        // Ordenacao pelo nome do produto
        Collections.sort(temporaria, new Comparator<List_Cli_x_Prod>() {
            @Override
            public int compare(final List_Cli_x_Prod object2, final List_Cli_x_Prod object1) {
                // Ascending by product name; rows with equal names keep their prior relative order
                // because Collections.sort is stable.
                return object2.getProduto().compareTo(object1.getProduto());
            }
        });

        // Running state for the current run of rows: the summed Valor_Total, the row count, and
        // the product uid the run belongs to; all reset when the uid changes.
        Double Total_Informado = 0.0;
        int Qdt_Auxiliar = 0;
        String InformadoProd_Auxiliar = "";


        for (int a = 0; a < temporaria.size(); a++) {
            // Each row is inflated without a parent and attached afterwards by addView.
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.item_lista_clientes_x_produtos, null, false);


            TextView txtProduto = (TextView) view.findViewById(R.id.cpItCliProd_Prod);
            TextView txtVenda = (TextView) view.findViewById(R.id.cpItCliProd_Venda);
            TextView txtData = (TextView) view.findViewById(R.id.cpItCliProd_Data);
            TextView txtQtd = (TextView) view.findViewById(R.id.cpItCliProd_QTD);
            TextView txtTotal = (TextView) view.findViewById(R.id.cpItCliProd_Total);
            TextView txtTVendas = (TextView) view.findViewById(R.id.cpItCliProd_QTDVenda);
            TextView txtTGeral = (TextView) view.findViewById(R.id.cpItCliProd_TotGeral);
            LinearLayout linCabe = (LinearLayout) view.findViewById(R.id.layItCliProd_Cab);
            LinearLayout linRodape = (LinearLayout) view.findViewById(R.id.layItCliProd_Rodape);


            // Cabecalho exibido no primeiro item de cada produto
            if (!InformadoProd_Auxiliar.equals(temporaria.get(a).getUid_Produto())) {
                linCabe.setVisibility(View.VISIBLE);
                // Recorded once per run of equal uids, on the run's first row.
                uidProdutos.add(temporaria.get(a).getUid_Produto());
                Total_Informado = 0.0;

                InformadoProd_Auxiliar = temporaria.get(a).getUid_Produto();
                Qdt_Auxiliar = 0;
            } else
                linCabe.setVisibility(View.GONE);


            txtProduto.setText(temporaria.get(a).getProduto());
            txtVenda.setText(String.valueOf(temporaria.get(a).getOrdenacao()));
            txtData.setText(temporaria.get(a).getData());

            txtTotal.setText(formatCurrency(temporaria.get(a).getValor_Total()));
            // Whole quantities lose their ".0": 3.0 shows as "3", while 2.5 stays "2.5".
            if (isWholeNumber(temporaria.get(a).getQtd()))
                txtQtd.setText(String.valueOf(DoubleToInteger(temporaria.get(a).getQtd())));
            else
                txtQtd.setText(String.valueOf(temporaria.get(a).getQtd()));

            Qdt_Auxiliar++;
            // The footer total is the sum of the rows in the current run only, since the reset
            // above clears it at each new uid.
            Total_Informado += temporaria.get(a).getValor_Total();

            // Rodape exibido no ultimo item de cada produto
            if (a + 1 < temporaria.size()) {
                if (!temporaria.get(a + 1).getUid_Produto().equals(InformadoProd_Auxiliar)) {
                    linRodape.setVisibility(View.VISIBLE);
                    txtTVendas.setText(Qdt_Auxiliar + " Venda(s)");
                    txtTGeral.setText(formatCurrency(Total_Informado));
                } else
                    linRodape.setVisibility(View.GONE);
            }

            // The last row has no successor, so it always closes its run with a footer.
            if (a + 1 == temporaria.size()) {
                linRodape.setVisibility(View.VISIBLE);
                txtTVendas.setText(Qdt_Auxiliar + " Venda(s)");
                txtTGeral.setText(formatCurrency(Total_Informado));

            }

            layResults.addView(view);

        }
    }

    /**
     * Object exposed to the report page's JavaScript as "Android" by loadReport; each annotated
     * method is callable from the page. Index arguments address Lista_Utils, so the page is
     * expected to loop from 0 to getContLista() minus 1; an index outside that range throws
     * IndexOutOfBoundsException. JavascriptInterface methods are invoked on a WebView background
     * thread, not on the main thread.
     */
    class JsBridge {

        List<List_Cli_x_Prod> Lista_Utils = new ArrayList<>();

        List<String> DatasPeriodo;
        Clientes Cliente;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;


        /**
         * Keeps references, not copies, of the list and customer it receives, so the customer
         * stays the one selected when the report was opened.
         */
        public JsBridge(List<List_Cli_x_Prod> lista_Venda_Det, Clientes clientes, List<String> data, WebView wevie, Handler handle, ProgressDialog progress) {

            Lista_Utils = lista_Venda_Det;
            Cliente = clientes;
            DatasPeriodo = data;
            webView = wevie;
            handler = handle;
            progressDialog = progress;
        }

        @JavascriptInterface
        public String getDataInicial() {

            // Returns the range as currently shown on screen, in dd-MM-yyyy form.
            return txtDataInicial.getText().toString();

        }

        @JavascriptInterface
        public String getUid_Produto(int index) {
            return Lista_Utils.get(index).getUid_Produto();
        }

        @JavascriptInterface
        public String getDataFinal() {

            return txtDataFinal.getText().toString();

        }

        @JavascriptInterface
        public String getQTdDiasPeriodo() {

            int d;

            Handler handl = new Handler();

            // Counts the days of the on-screen range inclusively through buildDateList, so equal
            // start and end give one day.
            d = buildDateList(txtDataInicial.getText().toString(), txtDataFinal.getText().toString(), handl).size();

            // Example: a three-day range gives "3 dias"; an empty list, from a reversed range or
            // unparsable text, gives an empty string.
            if (d == 1)
                return "1 dia";
            else if (d > 1)
                return String.valueOf(d) + " dias";
            else
                return "";
        }

        @JavascriptInterface
        public String getContLista() {

            // Returned as text; the page must convert it to a number to loop over the rows.
            return String.valueOf(Lista_Utils.size());
        }

        @JavascriptInterface
        public String getNomeCliente() {

            return Cliente.getNome();
        }

        @JavascriptInterface
        public String getNEndereco() {

            return Cliente.getRua();
        }

        @JavascriptInterface
        public String getNumero() {

            return Cliente.getNumero();
        }

        @JavascriptInterface
        public String getComplemento() {

            return Cliente.getComplemento();
        }

        @JavascriptInterface
        public String getBairro() {

            return Cliente.getBairro();
        }

        @JavascriptInterface
        public String getCidade() {

            return Cliente.getCidade();
        }

        @JavascriptInterface
        public String getUF() {

            return Cliente.getUf();
        }

        @JavascriptInterface
        public String getCEP() {

            return Cliente.getCep();
        }

        @JavascriptInterface
        public String getTelefone() {

            return Cliente.getTelefone();
        }

        @JavascriptInterface
        public String getCelular() {

            return Cliente.getCelular();
        }

        @JavascriptInterface
        public String getEmail() {

            return Cliente.getEmail();
        }

        @JavascriptInterface
        public String getNumVenda(int index) {

            // The sale's sequence number from its header, 0 when no header matched.
            return String.valueOf(Lista_Utils.get(index).getOrdenacao());

        }

        @JavascriptInterface
        public String getUid_Cab_Venda(int index) {

            return Lista_Utils.get(index).getUid_Cab();
        }

        @JavascriptInterface
        public String getUid_Det_Venda(int index) {
            return Lista_Utils.get(index).getUid_Det();
        }

        @JavascriptInterface
        public String getData(int index) {
            return Lista_Utils.get(index).getData();
        }

        @JavascriptInterface
        public String getProduto(int index) {
            return Lista_Utils.get(index).getProduto();
        }

        @JavascriptInterface
        public String getQTD(int index) {

            String valor = "";

            // Quantidades inteiras sao exibidas sem casas decimais
            if (isWholeNumber(Lista_Utils.get(index).getQtd()))
                valor = String.valueOf(DoubleToInteger(Lista_Utils.get(index).getQtd()));
            else
                valor = String.valueOf(Lista_Utils.get(index).getQtd());

            return valor;
        }

        @JavascriptInterface
        public String getTotal(int index) {

            // Raw Double text, not currency-formatted as on screen: 12.5 becomes "12.5".
            return String.valueOf(Lista_Utils.get(index).getValor_Total());
        }

        @JavascriptInterface
        public void Concluiu_Montagem() {

            handler.post(new Runnable() {
                public void run() {

                    progressDialog.dismiss();
                }
            });
        }

    }


    /**
     * Truncates toward zero; only called after isWholeNumber confirms there is no fraction, so
     * nothing is lost.
     */
    private int DoubleToInteger(Double informado) {
        return informado.intValue();
    }

    /**
     * Opens the system print dialog for the WebView's current content, with A4 as the preset paper
     * size and "Documento Impressão" as the job name.
     */
    private void printWebView(WebView wView) {

        PrintManager printMng = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter prtAdapter = wView.createPrintDocumentAdapter();
        PrintAttributes.Builder prtBuilder = new PrintAttributes.Builder();
        prtBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        printMng.print("Documento Impressão", prtAdapter, prtBuilder.build());
    }

    private boolean isWholeNumber(Double num) {
        // Remainder check: 4.0 % 1.0 is 0.0, so true; 2.5 % 1.0 is 0.5, so false.
        return num.doubleValue() % 1.0 == 0.0;
    }

    private void saveListState(ListView lstView) {
        state = lstView.onSaveInstanceState();
    }

    /**
     * Splits filters on single spaces and requires each word to occur in the text, either as typed
     * or fully uppercased; the first missing word makes the result false. The text itself is not
     * changed in case. Example: text "Maria Silva" matches the filter "aria Sil", but not "maria",
     * since neither "maria" nor "MARIA" occurs in it. Consecutive spaces yield empty words, which
     * always match.
     */
    final boolean matchesSearch(String entire_txt_lower, String filters) {

        boolean success = false;
        String[] secondSearch = filters.split(" ");

        // Todas as palavras do filtro precisam estar no texto
        for (int i = 0; i < secondSearch.length; i++) {
            if (entire_txt_lower.contains(secondSearch[i]) || entire_txt_lower.contains(secondSearch[i].toUpperCase())) {
                success = true;
            } else {
                success = false;
                // Setting i to the length ends the loop after this pass, so a later word cannot
                // turn the result back to true.
                i = secondSearch.length;
            }

        }

        return success;
    }

    /**
     * Nothing happens until a state has been saved at least once.
     */
    private void restoreListState(ListView lstView) {
        if (state != null) {
            lstView.onRestoreInstanceState(state);
        }
    }

    /**
     * Uses the same dd-MM-yyyy pattern as the rest of the screen; on unparsable text the error is
     * only printed and null is returned. The default lenient SimpleDateFormat also accepts an
     * unpadded day and month, which showDatePicker relies on.
     */
    private Date parseDate(String data) {

        Date dataParaConversao = null;

        DateFormat formatoData = new SimpleDateFormat("dd-MM-yyyy");

        // Converte String para Date
        try {
            dataParaConversao = (Date) formatoData.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dataParaConversao;

    }

    /**
     * Registers a persistent value listener on the user's Clientes node, ordered by key; the
     * worker thread only makes the registration, while the callbacks arrive on the main thread.
     * Every change rebuilds Clientes_Lista and reruns searchCustomers with the text currently in
     * the dialog's filter box, so an open list follows database edits. The listener stays attached
     * until onDestroy removes it.
     */
    private void LoadCustomers(Dialog dedInfo) {

        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista dos clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);

        progressDialog.show();

        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Assigning QProdutos here is what marks the list as loaded for later calls of
                // showCustomerSearch.
                QProdutos = dbRf.getRoot().child("Clientes").child(cUser.getUid()).orderByKey();

                VProdutos = QProdutos.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError dbError) {

                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos clientes:\n\n" + dbError.getMessage(), "Ok, vou verificar!");

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dbSnapShot) {


                        Clientes_Lista.clear();

                        for (DataSnapshot lista : (Iterable<DataSnapshot>) dbSnapShot.getChildren()) {

                            Clientes_Lista.add((Clientes) lista.getValue(Clientes.class));

                        }

                        // An empty node offers to open the customer registration screen; the
                        // search below still runs and shows an empty list.
                        if (Clientes_Lista.size() <= 0) {

                            showForbiddenDialog("Sem clientes...", "Primeiro faça o cadastro de algum cliente. Que tal já fazer o cadastro de seu cliente agora?");

                        }

                        EditText edtFilter_Cli = (EditText) dedInfo.findViewById(R.id.campoPesCli_Edit);
                        searchCustomers(edtFilter_Cli.getText().toString(), dedInfo);

                        // Later change events call dismiss on an already closed dialog, which does
                        // nothing.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }


                    }
                });

            }
        };

        Thread mythread = new Thread(runnable);
        mythread.start();

    }

    /**
     * Fetches the items of every given header with one single-value read per header and collects
     * those of type PRODUTO into a list shared by all replies. A counter shared by all callbacks,
     * which run on the main thread, detects the last reply, and only a successful last reply calls
     * showSales. Expects a non-empty header list, as filterByPeriod ensures, since with none no
     * reply ever comes and the progress dialog stays open.
     */
    final void loadSaleDetails(List<Cabecalho_Venda> List_Cab_Venda) {


        // Filled by the replies in the order they arrive, not in header order.
        List<Detalhe_Venda> Lista_det_Venda = new ArrayList<>();

        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando detalhes da venda selecionada...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {

            // Respostas recebidas; o progresso so e fechado na ultima
            int QtdAtualizada = 0;

            @Override
            public void run() {

                for (int row = 0; row < List_Cab_Venda.size(); row++) {

                    // Items live under Det_Venda, then the user uid, then the header uid.
                    Query Q_Det_Venda = dbRf.getRoot().child("Det_Venda").child(cUser.getUid()).child(List_Cab_Venda.get(row).getUid());

                    Q_Det_Venda.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError dbError) {

                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os detalhes da venda:\n\n" + dbError.getMessage(), "Ok!");

                            // Failed reads still count, so the progress dialog closes even when
                            // some header could not be read.
                            QtdAtualizada++;
                            if (QtdAtualizada == List_Cab_Venda.size()) {

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                            }


                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dbSnapShot) {


                            for (DataSnapshot lista : (Iterable<DataSnapshot>) dbSnapShot.getChildren()) {

                                //Filtrar só se o tipo_item for igual a PRODUTO
                                if (((Detalhe_Venda) lista.getValue(Detalhe_Venda.class)).getTipo_item().equals("PRODUTO"))

                                    Lista_det_Venda.add((Detalhe_Venda) lista.getValue(Detalhe_Venda.class));
                            }

                            QtdAtualizada++;

                            // Example: with three headers the third reply, whichever header it
                            // belongs to, brings the count to 3 and triggers the display.
                            if (QtdAtualizada == List_Cab_Venda.size()) {

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                showSales(List_Cab_Venda, Lista_det_Venda);
                            }
                        }
                    });

                }

            }
        };

        Thread mythread = new Thread(runnable);
        mythread.start();

    }

    /**
     * Sets up Firebase with Play Integrity App Check, then reads the signed-in user. With no user
     * it opens Login and finishes this activity, though onCreate keeps running after this call
     * returns.
     */
    private void initFirebase() {

        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        RealTimeDB = FirebaseDatabase.getInstance();
        dbRf = RealTimeDB.getReference();
        auth = FirebaseAuth.getInstance();
        cUser = auth.getCurrentUser();

        if (cUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns every day from startDate to FinalDate inclusive as dd-MM-yyyy strings, or an empty
     * list when the start is after the end or either text fails to parse. The first entry is
     * startDate exactly as passed; later ones come from the formatter. Example: a start one day
     * before the end yields two entries, the start text and the end date. The handler is used only
     * for the reversed-range warning, so it should belong to the main thread.
     */
    private List<String> buildDateList(String startDate, String FinalDate, Handler handlers) {

        boolean valid = false;
        List<String> calendarList = new ArrayList<String>();

        try {

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date Ini = (Date) format.parse(startDate);
            Date Fin = (Date) format.parse(FinalDate);
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(Ini);

            // Date.compareTo returns only -1, 0 or 1, so these three tests cover every case.
            if (Ini.compareTo(Fin) == -1)
                valid = true;

            if (Ini.compareTo(Fin) == 0)
                valid = true;

            if (Ini.compareTo(Fin) == 1) {

                handlers.post(new Runnable() {
                    public void run() {

                        showMessageDialog("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });

            }

            if (valid) {

                do {

                    // Adding before the equality check makes a single-day range produce exactly
                    // one entry.
                    calendarList.add(startDate);
                    if (Ini.compareTo(Fin) == 0)
                        break;
                    // Adding a day through the calendar handles month and year rollover.
                    calendar.add(Calendar.DAY_OF_MONTH, 1); // Inc Data
                    Ini = calendar.getTime();
                    startDate = format.format(Ini); // Converter Data em String

                } while (Ini.compareTo(Fin) <= 0);

            }

        } catch (Exception e) {

            // Reached on a parse failure, before anything was added, so the returned list is
            // empty.
            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");

        }


        return calendarList;

    }

    private void showReportDialog() {
        // Fullscreen dialog holding the report WebView with print and PDF-share buttons; the
        // report starts loading as soon as the dialog is shown.
        Dialog dedInfo = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dedInfo.requestWindowFeature(Window.FEATURE_NO_TITLE); /*chamar este metodo antes de chamar o setcontent...*/
        dedInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dedInfo.setContentView(R.layout.custom_html_print);
        dedInfo.setCancelable(true);
        dedInfo.show();


        final WebView webv = (WebView) dedInfo.findViewById(R.id.custWebView_Print);

        //Opções para a WebView
        webv.getSettings().setAllowFileAccess(true);
        webv.getSettings().setBuiltInZoomControls(true);
        webv.getSettings().setLoadWithOverviewMode(true);
        webv.getSettings().setUseWideViewPort(true);

        LinearLayout lyPrint = (LinearLayout) dedInfo.findViewById(R.id.layWebView_Print);
        LinearLayout lyShare = (LinearLayout) dedInfo.findViewById(R.id.layWebView_Compart);


        lyPrint.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {

                printWebView(webv);

            }
        });

        lyShare.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {

                // exportPdf is annotated for API 21, so older devices get a message instead.
                if (Build.VERSION.SDK_INT >= 21) {
                    exportPdf(webv, "Relatório Produtos");
                } else {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }

            }
        });

        loadReport(webv);

    }

    /**
     * The worker thread only posts back to the main thread. The bridge is added before loadUrl so
     * the page finds the "Android" object when its scripts run, and it receives LVendas_Det,
     * Cli_Selecionado and uidProdutos as they stand at this moment. progressLoad is closed only by
     * the page calling Concluiu_Montagem.
     */
    private void loadReport(WebView webvRelat) {

        ProgressDialog progressLoad = ProgressDialog.show(this, "Aguarde...", "Montando o relatório", false, true);
        progressLoad.setIcon(R.mipmap.ic_launcher);
        progressLoad.setCancelable(false);
        progressLoad.show();

        // Created on the main thread, so runnables posted to it, including the one from JsBridge,
        // run there.
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            public void run() {

                // A WebView so pode ser usada na thread principal
                handler.post(new Runnable() {
                    public void run() {

                        webvRelat.addJavascriptInterface(new JsBridge(LVendas_Det, Cli_Selecionado, uidProdutos, webvRelat, handler, progressLoad), "Android");
                        webvRelat.getSettings().setJavaScriptEnabled(true);
                        webvRelat.loadUrl("file:///android_asset/Clientes_X_Produtos.html");
                        webvRelat.getSettings().setLoadWithOverviewMode(true);
                        webvRelat.getSettings().setUseWideViewPort(true);

                    }
                });

            }
        };

        Thread mThread = new Thread(runnable);
        mThread.start();

    }

    /**
     * Filters Clientes_Lista on a worker thread and posts the result to the main thread for
     * showCustomerList. An empty search keeps every customer; otherwise a customer is kept when
     * its name or its apelido passes matchesSearch.
     */
    private void searchCustomers(String strSearch, Dialog dedInfo) {

        ProgressDialog progressfilter = ProgressDialog.show(this, "Aguarde...", "Procurando seus clientes...", false, true);
        progressfilter.setIcon(R.mipmap.ic_launcher);
        progressfilter.setCancelable(false);
        progressfilter.show();

        // Created on the calling main thread, where the filtered list must arrive before any view
        // is touched.
        Handler handleFilter = new Handler();
        Runnable runFilter = new Runnable() {
            @Override
            public void run() {

                List<Clientes> Clientes_FiltradoLista = new ArrayList<>();

                boolean teste = false;

                for (int i = 0; i < Clientes_Lista.size(); i++) {

                    if (strSearch.equals("")) {
                        teste = true;
                    } else {

                        teste = matchesSearch(Clientes_Lista.get(i).getNome(), strSearch) || matchesSearch(Clientes_Lista.get(i).getApelido(), strSearch);

                    }

                    if (teste) {
                        Clientes_FiltradoLista.add(Clientes_Lista.get(i));
                    }

                }


                handleFilter.post(new Runnable() {
                    public void run() {
                        showCustomerList(Clientes_FiltradoLista, dedInfo);

                        if (progressfilter != null) {
                            progressfilter.dismiss();
                        }

                    }
                });

            }
        };

        Thread mThread = new Thread(runFilter);
        mThread.start();

    }

    /**
     * Moves, day by day, every header whose data string equals a period day into a new list,
     * removing it from listVendas_Cabe; the result is grouped by day in period order and holds
     * each header at most once. The match is exact text, so a header date written in another
     * format is never picked. A non-empty result goes to loadSaleDetails on the main thread; an
     * empty one shows a "no sales" message.
     */
    final void filterByPeriod(List<Cabecalho_Venda> listVendas_Cabe, List<String> Datas_List) {

        ProgressDialog progressFpeiodo = ProgressDialog.show(this, "Aguarde...", "Aplicando filtro dos períodos...", false, true);
        progressFpeiodo.setIcon(R.mipmap.ic_launcher);
        progressFpeiodo.setCancelable(false);

        progressFpeiodo.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                List<Cabecalho_Venda> Result_Filter = new ArrayList<>();

                for (int a = 0; a < Datas_List.size(); a++) {
                    for (int b = 0; b < listVendas_Cabe.size(); b++) {
                        if (listVendas_Cabe.get(b).getData().equals(Datas_List.get(a))) {
                            Result_Filter.add(listVendas_Cabe.get(b));
                            listVendas_Cabe.remove(b);
                            // Stepping back after remove keeps the next header, which slid into
                            // index b, from being skipped.
                            b--;
                        }
                    }
                }


                if (progressFpeiodo != null) {
                    progressFpeiodo.dismiss();
                }

                final java.util.List<Cabecalho_Venda> finalResult_Filter = Result_Filter;

                handler.post(new Runnable() {
                    public void run() {

                        if (finalResult_Filter.size() > 0) {


                            loadSaleDetails(finalResult_Filter);


                        } else
                            showMessageDialog("Sem vendas!", "O cliente não possui nenhuma venda no período selecionado. Experimente selecionar um período diferente e efetue a busca novamente.", "Ok!");


                    }
                });

            }
        };

        Thread thrdPrint = new Thread(runnable);
        thrdPrint.start();
    }

    /**
     * Reads once the user's Cab_Venda headers whose uid_cliente equals the customer's uid and
     * hands them, with the period days, to filterByPeriod. The result callback runs on the main
     * thread, which is where filterByPeriod creates its Handler.
     */
    private void loadSalesByCustomer(Clientes cClientes, List<String> CalendarLista) {

        ProgressDialog progressCV = ProgressDialog.show(this, "Aguarde...", "Baixando as vendas deste cliente...", false, true);
        progressCV.setIcon(R.mipmap.ic_launcher);
        progressCV.setCancelable(false);

        progressCV.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {


                Query Qcab_venda = dbRf.getRoot().child("Cab_Venda").child(cUser.getUid()).orderByChild("uid_cliente").equalTo(cClientes.getUid());

                Qcab_venda.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError dbError) {

                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter as vendas do cliente:\n\n" + dbError.getMessage().toString(), "Ok!");

                        if (progressCV != null) {
                            progressCV.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dbSnapShot) {

                        List<Cabecalho_Venda> List_Cab_Venda = new ArrayList<>();

                        for (DataSnapshot lista : (Iterable<DataSnapshot>) dbSnapShot.getChildren()) {

                            List_Cab_Venda.add((Cabecalho_Venda) lista.getValue(Cabecalho_Venda.class));

                        }

                        if (List_Cab_Venda.size() <= 0)
                            showMessageDialog("Sem vendas!", "Este cliente não possui vendas vinculadas a ele.", "Ok!");
                        else {

                            filterByPeriod(List_Cab_Venda, CalendarLista);
                        }

                        // Closed after the hand-off; filterByPeriod opens its own progress dialog.
                        if (progressCV != null) {
                            progressCV.dismiss();
                        }
                    }
                });

            }
        };

        Thread thrdCliVenda = new Thread(runnable);
        thrdCliVenda.start();

    }

    /**
     * Writes the WebView content as a PDF named nomePdf plus ".pdf" in the app's external
     * RELATORIOS folder, through PdfPrinter with A4 pages, 600 dpi resolution and no margins.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void exportPdf(WebView wbv, String nomePdf) {

        String Titulo = getString(R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

        File sourceDir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomePdf + ".pdf");

        // An existing file with the same name is deleted first, so each export replaces the
        // previous one.
        if (sourceDir.exists()) {
            sourceDir.delete();
        }

        new PdfPrinter(attributes, this).print(wbv.createPrintDocumentAdapter(Titulo), path, nomePdf + ".pdf");

    }

    /**
     * Today in dd-MM-yyyy under the device's default time zone; used as the initial start and end
     * of the range.
     */
    public String todayString() {

        Date date = new Date(System.currentTimeMillis());

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(date);

    }

    /**
     * Uses the device's default locale for the currency symbol, separators and decimal places.
     */
    public String formatCurrency(Double quantia) {

        NumberFormat format = NumberFormat.getCurrencyInstance();

        return format.format(quantia);

    }

    /**
     * Sorts the given list by name in place, shows it through ClienteAdapter, and makes a tap
     * select that customer and close the dialog. The scroll state is saved from the list just
     * before the adapter is swapped and restored after, and the count label shows the filtered
     * size.
     */
    public void showCustomerList(List<Clientes> Lista_Clientes, Dialog dedInfo1) {


        Collections.sort(Lista_Clientes, new Comparator<Clientes>() {
            @Override
            public int compare(final Clientes object1, final Clientes object2) {
                return object1.getNome().compareTo(object2.getNome());
            }
        });

        final ListView List_Custm = (ListView) dedInfo1.findViewById(R.id.listPesCli_Lista);
        saveListState(List_Custm);

        List_Custm.setAdapter(new ClienteAdapter(this, Lista_Clientes));

        List_Custm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Clientes Cliente = new Clientes();

                Cliente = (Clientes) parent.getItemAtPosition(position);

                // The chosen customer stays selected until another one is tapped; later searches
                // do not change it.
                Cli_Selecionado = Cliente;

                txtCliente.setText(Cliente.getNome());
                dedInfo1.dismiss();
            }
        });

        restoreListState(List_Custm);

        TextView quant = (TextView) dedInfo1.findViewById(R.id.campoPesCli_Qtd);
        quant.setText("Clientes listados: " + Lista_Clientes.size());


    }

    /**
     * Modal message with one button; setCancelable(false) means neither back nor an outside touch
     * closes it, only the button.
     */
    final void showMessageDialog(String strTitulo, String strInformativo, String strBtnFecha) {

        Dialog dedInfo = new Dialog(this);
        dedInfo.requestWindowFeature(Window.FEATURE_NO_TITLE); /*chamar este metodo antes de chamar o setcontent...*/
        dedInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dedInfo.setContentView(R.layout.custom_msg_aviso);
        dedInfo.setCancelable(false);

        final LinearLayout lyBotao_Sair = (LinearLayout) dedInfo.findViewById(R.id.layoutMsgAviso_OK);

        TextView edtTitulo = (TextView) dedInfo.findViewById(R.id.campoMsgAviso_Titulo);
        TextView edtMensagem = (TextView) dedInfo.findViewById(R.id.campoMsgAviso_Msg);
        TextView edtBtFechar = (TextView) dedInfo.findViewById(R.id.campoMsgAviso_MsgButton);

        //Colocar as informações;
        edtTitulo.setText(strTitulo);
        edtMensagem.setText(strInformativo);
        edtBtFechar.setText(strBtnFecha);


        lyBotao_Sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dedInfo.dismiss();
            }
        });

        dedInfo.show();

    }

    /**
     * Shows the shared customer dialog; the first time it loads customers from the database, later
     * times it only refilters the cached list. The magnifier click listener is set again on each
     * call, replacing the previous one.
     */
    private void showCustomerSearch(Dialog dedInfo1) {

        dedInfo1.show();

        final EditText edtFilter_Cli = (EditText) dedInfo1.findViewById(R.id.campoPesCli_Edit);
        final ImageView imgViewFilter = (ImageView) dedInfo1.findViewById(R.id.imgPesCli_Lupa);


        // A lista de clientes so e baixada na primeira vez
        if (QProdutos != null) {

            searchCustomers(edtFilter_Cli.getText().toString(), dedInfo1);

        } else {

            LoadCustomers(dedInfo1);
        }

        imgViewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchCustomers(edtFilter_Cli.getText().toString(), dedInfo1);

            }
        });

    }

    /**
     * Opens a date dialog preset to the given dd-MM-yyyy text and writes the chosen date back into
     * txtSelDate in the same format, which fires that TextView's watcher and clears the results.
     */
    private void showDatePicker(String data, final TextView txtSelDate) {

        final Dialog dedInfo1 = new Dialog(this);
        dedInfo1.requestWindowFeature(Window.FEATURE_NO_TITLE); /*chamar este metodo antes de chamar o setcontent...*/
        dedInfo1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dedInfo1.setContentView(R.layout.custom_alterar_data);

        final DatePicker DataPicker = (DatePicker) dedInfo1.findViewById(R.id.dateSelecionarData);
        LinearLayout layBtnDefinir = (LinearLayout) dedInfo1.findViewById(R.id.layoutSelecionarData_Definir);

        Date D1 = parseDate(data);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(D1);

        DataPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        layBtnDefinir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int Dia = DataPicker.getDayOfMonth();
                // DatePicker months start at 0, so 1 is added. Example: day 5 of month index 2
                // becomes "5-3-" plus the year, parsed leniently and rewritten as "05-03-" plus
                // the year.
                int Mes = DataPicker.getMonth() + 1;
                int Ano = DataPicker.getYear();

                Date data_Atualizada = parseDate(String.valueOf(Dia) + "-" + String.valueOf(Mes) + "-" + String.valueOf(Ano));

                SimpleDateFormat novoFormato = new SimpleDateFormat("dd-MM-yyyy");
                String dataFormatada = novoFormato.format(data_Atualizada);

                txtSelDate.setText(dataFormatada);

                dedInfo1.dismiss();
            }
        });

        dedInfo1.show();
    }

    /**
     * Cancelable dialog with a close button and a button that closes it and opens
     * CadastrarClientes.
     */
    private void showForbiddenDialog(String titulo, String msg) {

        Dialog dedInfo = new Dialog(this);
        dedInfo.requestWindowFeature(Window.FEATURE_NO_TITLE); /*chamar este metodo antes de chamar o setcontent...*/
        dedInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dedInfo.setContentView(R.layout.custom_msg_proibido);
        dedInfo.setCancelable(true);

        final TextView edtTitulo = (TextView) dedInfo.findViewById(R.id.customMsgProib_Titulo);

        final TextView edtMensagem = (TextView) dedInfo.findViewById(R.id.customMsgProib_Msg);

        final TextView btnFechar = (TextView) dedInfo.findViewById(R.id.customMsgProib_Fechar);

        final TextView btnIr_Para = (TextView) dedInfo.findViewById(R.id.customMsgProib_IrPara);

        //Colocar as informações;

        edtTitulo.setText(titulo);

        edtMensagem.setText(msg);

        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dedInfo.dismiss();


            }
        });

        btnIr_Para.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dedInfo.dismiss();
                Intent nIntent = new Intent(getApplicationContext(), CadastrarClientes.class);
                startActivity(nIntent);

            }
        });

        dedInfo.show();
    }


    /**
     * Wires the screen: both dates start at today, the customer dialog is built once and reused,
     * and the customer, date, search and PDF areas get their click handlers. initFirebase runs
     * before any handler can fire, so dbRf and cUser are set when a click arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_x_produtos);

        // One dialog instance for the whole activity, so the filter text, loaded list and scroll
        // position survive between openings.
        Dialog dedInfo1 = new Dialog(this);
        dedInfo1.requestWindowFeature(Window.FEATURE_NO_TITLE); /*chamar este metodo antes de chamar o setcontent...*/
        dedInfo1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dedInfo1.setContentView(R.layout.activity_listar_clientes);
        dedInfo1.setCancelable(true);

        txtCliente = (TextView) findViewById(R.id.cpCliProd_Cliente);

        layCustomerSearch = (LinearLayout) findViewById(R.id.layCliProd_PesCli);
        txtDataInicial = (TextView) findViewById(R.id.cpCliProd_DatIni);
        txtDataInicial.setText(todayString());

        txtDataFinal = (TextView) findViewById(R.id.cpCliProd_DatFim);
        txtDataFinal.setText(todayString());

        layDataInicial = (LinearLayout) findViewById(R.id.layCliProd_DatIni);
        layDataFinal = (LinearLayout) findViewById(R.id.layCliProd_DatFim);
        laySearch = (LinearLayout) findViewById(R.id.layCliProd_Pesq);
        layResults = (LinearLayout) findViewById(R.id.layCliProd_Inflate);

        layPdf = (LinearLayout) findViewById(R.id.layCliProd_PDF);
        // Hidden until showSales has results to report on.
        layPdf.setVisibility(LinearLayout.GONE);

        initFirebase();

        final Dialog dedInfo = dedInfo1;
        layCustomerSearch.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {

                // Clearing here keeps old results and the PDF button from showing while a
                // different customer is being chosen.
                layResults.removeAllViews();
                layPdf.setVisibility(View.GONE);
                showCustomerSearch(dedInfo);
            }
        });


        layDataInicial.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {

                showDatePicker(txtDataInicial.getText().toString(), txtDataInicial);

            }
        });

        layDataFinal.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {

                showDatePicker(txtDataFinal.getText().toString(), txtDataFinal);

            }
        });


        laySearch.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {

                // A null uid means no customer has been picked yet.
                if (Cli_Selecionado.getUid() != null) {

                    List<String> CalendarLista = new ArrayList<String>();
                    Handler handleCalen = new Handler();
                    CalendarLista = buildDateList(txtDataInicial.getText().toString(), txtDataFinal.getText().toString(), handleCalen);

                    // An empty list means the range was reversed or unparsable, and buildDateList
                    // has already told the user.
                    if (CalendarLista.size() > 0)
                        loadSalesByCustomer(Cli_Selecionado, CalendarLista);

                } else
                    showMessageDialog("Sem cliente!", "Antes de efetuar a pesquisa, primeiro você deve selecionar o cliente.", "Ok!");


            }
        });

        layPdf.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View v) {

                showReportDialog();

            }
        });


        txtDataInicial.addTextChangedListener(new TextWatcher() {

            // Any change of either date clears the shown results and hides the PDF button, so a
            // report never pairs old rows with a new period.
            public void afterTextChanged(Editable s) {

                layResults.removeAllViews();
                layPdf.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        txtDataFinal.addTextChangedListener(new TextWatcher() {

            // Same reset as for the start date.
            public void afterTextChanged(Editable s) {

                layResults.removeAllViews();
                layPdf.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });


    }


    /**
     * Detaches the persistent customer listener so it no longer calls into this finished activity;
     * the single-value listeners need no removal.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (QProdutos != null) {
            QProdutos.removeEventListener(VProdutos);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }

    }

}
