/*
 * Lets the signed-in user pick a client and one of that client's sales, reads the sale's
 * installments from Firebase Realtime Database and renders a payment booklet in a WebView for
 * printing or PDF export. At startup it checks the login and loads the company. If the intent has
 * client and sale uids it then chains client, sale and installments automatically; otherwise the
 * client and sale dialogs drive the same steps. Each load shows a non-cancelable ProgressDialog
 * and registers a Firebase listener from a new thread. The fields empresa, cliente, venda and
 * parcelas hold the selection that CarneJsBridge exposes to the page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.ClienteAdapter;
import app.adapter.VendaSimplesAdapter;

import pdf.PdfPrinter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GerarCarneParcelas extends AppCompatActivity {

    private FirebaseAuth auth;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    WebView webCarne;
    FirebaseUser user;
    TextView clienteNome,numVenda,parcelasCount;
    LinearLayout layoutCliente, layoutVenda,layoutGerar,layoutOpGerar;
    LinearLayout layoutOpcoes,btnCompartilhar,btnImprimir;
    CheckBox checkCapa;

    /**
     * These start as empty model objects and are replaced by whole objects from Firebase reads or
     * list selections. A bridge reads whichever objects were current when it was built.
     */
    Empresa empresa = new Empresa();
    Clientes cliente = new Clientes();
    Cabecalho_Venda venda = new Cabecalho_Venda();
    /**
     * Installments of the current sale, sorted by num_parcela ascending. On each load the existing
     * list is cleared and the field is pointed at a new sorted list.
     */
    List parcelas = new ArrayList();
    /**
     * Cache of every client under Clientes/<user uid>. It is refilled by the persistent listener
     * in carregarClientes and filtered by ClienteFilterTask.
     */
    List clientes = new ArrayList();
    /**
     * Scroll state saved when a client is chosen; it is restored on both the client list and the
     * sales list.
     */
    Parcelable listState;
    /**
     * Non-null once the client list has been requested. From then on, opening the picker only
     * refilters the cached list, even after its listener has been removed.
     */
    Query clientesQuery;
    /**
     * Kept so the persistent client listener can be removed when the picker closes, on back and on
     * destroy.
     */
    ValueEventListener clientesListener;

    /**
     * Opens the sales dialog headed by the client's name in upper case and starts loading that
     * client's sales into it through VendasLoader.
     */
    private void showVendasDialog(Clientes clientes) {

        Dialog dialog = new Dialog(this);
        // No title bar and a transparent window background let the custom layout draw the whole
        // dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_listar_cab_vendas_cliente_simples);
        dialog.setCancelable(true);

        dialog.show();

        ((TextView)dialog.findViewById(R.id.cpVendCli_Cliente)).setText(clientes.getNome().toUpperCase());

        carregarVendasDoCliente(dialog,clientes);
    }
    /**
     * Sends the WebView's content to the system print service as a job named "Documento
     * Impressão", with A4 preselected as the media size.
     */
    private void imprimirCarne(WebView webView){
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        // The adapter prints what the WebView currently holds, so the booklet has to be rendered
        // first.
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão",printAdapter,builder.build());
    }

    /**
     * Sets up Firebase and App Check, then routes by login state. With no signed-in user it opens
     * Login and finishes, so no data is loaded. Otherwise it loads the company, and continues into
     * a specific client and sale when the intent carries extras.
     */
    private void inicializarFirebase(){
        //Inicialização da database
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        //Inicialização da autenticação do Firebase
        auth = FirebaseAuth.getInstance();
        //Inicializa o user
        user = auth.getCurrentUser();
        if(user == null){
            // finish() removes this screen, so going back from Login does not return here without
            // a user.
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(),Login.class);
            startActivity(i);
            finish();
        }else {
            Bundle extras = getIntent().getExtras();
            // Any extras bundle counts as a direct open. A missing "UID_Cliente" or
            // "UID_Cab_Venda" key reads as null.
            if (extras != null) {
                carregarEmpresa(true, extras.getString("UID_Cliente"), extras.getString("UID_Cab_Venda"));
            } else {
                carregarEmpresa(false, null, null);
            }
        }
    }
    /**
     * Keeps the ListView's scroll position so the next list shown can be put back at it.
     */
    private void salvarEstadoLista(ListView listView) {
        listState = listView.onSaveInstanceState();
    }
    /**
     * Returns true only when every space-separated word of filtro occurs in nome, either as typed
     * or in upper case; the first miss returns false. Example: nome "JOAO SILVA", filtro "jo sil":
     * "jo" isn't found but "JO" is, "sil" isn't but "SIL" is, so the result is true. Filtro "jo x"
     * returns false at "x". nome is not changed, so a lowercase name matches only words typed in
     * lowercase. Doubled spaces yield empty words, which always match.
     */
    final boolean matchesFilter(String nome, String filtro) {
        String[] allFilters = filtro.split(" ");
        // Set on each matching word. Because a miss returns at once, reaching the end means all
        // words matched.
        boolean todosFiltrosEncontrados = false;
        for (int k = 0; k < allFilters.length; k++) {
            String atualFiltro = allFilters[k];
            if (nome.contains(atualFiltro) || nome.contains(atualFiltro.toUpperCase())) {
                todosFiltrosEncontrados = true;
            } else {
                return false;
            }
        }
        return todosFiltrosEncontrados;
    }
    /**
     * Does nothing until a client has been chosen once, since listState is only set then.
     */
    private void restaurarEstadoLista(ListView listView) {
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }
    /**
     * Attaches a persistent listener to Clientes/<user uid>, ordered by nome. Every change under
     * that path refills the clientes cache and refilters it with the text currently in the
     * picker's search field.
     */
    private void carregarClientes(Dialog dialogSel){
        final ProgressDialog dialog = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Procurando seus clientes",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // This overrides the cancelable flag passed to show, so only the code can close the
        // progress dialog; the other loaders do the same.
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Assigning clientesQuery here also switches mostrarSelecaoCliente to
                // refilter-only mode on later openings.
                clientesQuery = databaseRef.child("Clientes")
                        .child(user.getUid())
                        .orderByChild("nome");
                // Unlike the single-value reads elsewhere, addValueEventListener stays active and
                // fires again on each change until removed.
                clientesListener = clientesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mostrarAviso("Ops, um erro :(",
                                "Ocorreu um erro ao tentar obter a lista dos clientes:\n\n" + databaseError.getMessage().toString(),
                                "Ok!");
                        dialog.dismiss();
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.i("AVISOS","Listou os clientes base de dados");
                        // Cleared first because this callback repeats; without it a refresh would
                        // append every client again.
                        clientes.clear();
                        for (DataSnapshot d : dataSnapshot.getChildren()) {
                            clientes.add(d.getValue(Clientes.class));
                        }
                        // The filter text is read when the data arrives, so a refresh keeps
                        // whatever the user has typed.
                        EditText campoFiltro = (EditText) dialogSel.findViewById(R.id.campoPesCli_Edit);
                        String filtro = campoFiltro.getText().toString();
                        filtrarClientes(filtro, dialogSel);
                         if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Reads Cab_Venda/<user uid>/<uid> once. On success it stores the sale, shows its number with
     * the sale and generate sections, and loads its installments. Reached from
     * ClienteVendaListener in the startup chain.
     */
    final void carregarVendaPorUid(String uid){
        /*Estamos precisando passar um Dialog para o Thred para que o mesmo possa ser fechado pelo onDataChange*/
        final ProgressDialog dialog = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Obtendo os dados do Cliente...",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                databaseRef.getRoot().child("Cab_Venda").child(user.getUid()).child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mostrarAviso("Ops, um erro :(",
                                "Ocorreu um erro ao tentar obter os dados da venda selecionada:\n\n" + databaseError.getMessage().toString(),
                                "Ok!");

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        venda = dataSnapshot.getValue(Cabecalho_Venda.class);
                        // A missing record deserializes to null. The chain stops with a message
                        // and the sale sections stay hidden.
                        if (venda == null) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            mostrarAviso("Ops, um erro :(", "A venda selecionada não foi encontrada.", "Ok!");
                            return;
                        }
                        layoutVenda.setVisibility(View.VISIBLE);
                        // Shown as "#" followed by the ordering number, e.g. ordenacao 15 displays
                        // "#15".
                        numVenda.setText("#"+venda.getOrdenacao());
                        layoutOpGerar.setVisibility(View.VISIBLE);

                        carregarParcelas(venda);

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Shows its own progress dialog and starts ClienteVendaLoader on a new thread with both uids;
     * its listener continues to carregarVendaPorUid.
     */
    final void carregarClienteDaVenda(String cliUid, String vendUid){
        /*Estamos precisando passar um Dialog para o Thred para que o mesmo possa ser fechado pelo onDataChange*/
        final ProgressDialog dialog = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Obtendo os dados do Cliente...",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        ClienteVendaLoader runnable = new ClienteVendaLoader(this, cliUid, dialog, vendUid);
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * First step of every load on this screen, done through EmpresaLoader and EmpresaLoadListener.
     * With carregarDadosDaVenda true, the two uids drive the automatic client and sale chain.
     * Otherwise they are null and only the company is loaded.
     */
    private void carregarEmpresa(boolean carregarDadosDaVenda,String uid_cliente, String uid_cab_venda){
        /*Estamos precisando passar um Dialog para o Thred para que o mesmo possa ser fechado pelo onDataChange*/
        final ProgressDialog dialog = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Obtendo dados da empresa...",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        EmpresaLoader runnable = new EmpresaLoader(this, carregarDadosDaVenda, uid_cliente, uid_cab_venda, dialog);
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Renders the booklet. The progress dialog created here is handed down to the bridge, and
     * stays up until the page calls Concluir_Montegem.
     */
    private void gerarCarnes(WebView webCarne){
        final ProgressDialog dialog = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Gerando os carnês de pagamento",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        // Created on the main thread, so what CarneRenderTask posts runs there, where the WebView
        // may be used.
        Handler handler = new Handler();
        CarneRenderTask runnable = new CarneRenderTask(this, handler, webCarne, dialog);
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Loads the chosen client's sales into dialogSel through VendasLoader on a new thread. The
     * progress message names the client.
     */
    private void carregarVendasDoCliente(Dialog dialogSel, Clientes clientes){
        /*Estamos precisando passar um Dialog para o Thred para que o mesmo possa ser fechado pelo onDataChange*/
        final ProgressDialog dialog = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Obtendo a lista das vendas do cliente:\n"+clientes.getNome(),
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        VendasLoader runnable = new VendasLoader(this, clientes, dialogSel, dialog);
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Filters the cached clientes list on a new thread. The Handler built here on the main thread
     * lets ClienteFilterTask post the result back for display. Called when the client data
     * changes, when the picker opens with a cached list, and when the search icon is tapped.
     */
    private void filtrarClientes(String filtro,Dialog dialog){
        final ProgressDialog dialogCarro = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Procurando seus clientes...",
                false,
                true);
        dialogCarro.setIcon(R.mipmap.ic_launcher);
        dialogCarro.setCancelable(false);
        dialogCarro.show();

        Handler handler = new Handler();
        ClienteFilterTask runnable = new ClienteFilterTask(this, filtro, handler, dialog, dialogCarro);
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Queries the sale's installments, sorts them and either renders the booklet or, when there
     * are none, hides the options, the WebView and the generate section and shows a warning.
     */
    private void carregarParcelas(Cabecalho_Venda venda){
        /*Estamos precisando passar um Dialog para o Thred para que o
        mesmo possa ser fechado pelo onDataChange*/
        final ProgressDialog dialog = ProgressDialog.show(GerarCarneParcelas.this,
                "Aguarde...",
                "Procurando parcelas da venda de n°: #"+venda.getOrdenacao(),
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // orderByChild with equalTo limits the read to entries whose uid_cab_venda equals
                // this sale's uid.
                databaseRef.getRoot()
                        .child("Parcelas")
                        .child(user.getUid())
                        .orderByChild("uid_cab_venda")
                        .equalTo(venda.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                mostrarAviso("Ops, um erro :(",
                                        "Ocorreu um erro ao tentar verificar se a venda em questão possui alguma parcela:\n\n" + databaseError.getMessage().toString(),
                                        "Ok!");
                                dialog.dismiss();
                            }
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                parcelas.clear();
                                List listaTemporaria = new ArrayList();
                                for(DataSnapshot d: dataSnapshot.getChildren()){
                                    Parcelas parcela = d.getValue(Parcelas.class);
                                    listaTemporaria.add(parcela);
                                }
                                // Ascending by installment number: 3, 1, 2 becomes 1, 2, 3, so
                                // position 0 on the page is the first installment.
                                Collections.sort(listaTemporaria, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareParcelas((Parcelas)o1, (Parcelas)o2);
                                    }
                                    public int compareParcelas(Parcelas a, Parcelas b) {
                                        return a.getNum_parcela() - b.getNum_parcela();
                                    }
                                });
                                // The sorted list becomes the field passed to any bridge created
                                // afterwards, and its size is shown in parcelasCount.
                                parcelas = listaTemporaria;
                                parcelasCount.setText(String.valueOf(parcelas.size()));
                                // The query dialog is closed before gerarCarnes opens the
                                // rendering one.
                                dialog.dismiss();

                                // With no installments there is nothing to print, so everything
                                // that leads to the booklet is hidden.
                                if(parcelas.size() <= 0){
                                    layoutOpcoes.setVisibility(View.GONE);
                                    webCarne.setVisibility(View.GONE);
                                    layoutOpGerar.setVisibility(View.GONE);
                                    mostrarAviso("Sem parcelas...",
                                            "A venda selecionada não possui nenhuma parcela vinculada a ela.",
                                            "Ok!");
                                }else{
                                    layoutOpcoes.setVisibility(View.VISIBLE);
                                    webCarne.setVisibility(View.VISIBLE);
                                    gerarCarnes(webCarne);
                                }
                            }
                        });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Exports the WebView's content through PdfPrinter into the app's external files directory
     * "RELATORIOS" as nomePdf plus ".pdf", e.g. "Carne_Pagamento.pdf" from the share button. The
     * page is A4 at 600 dpi with no margins.
     */
    private void gerarPdf(WebView webView,String nomePdf){
        String jobName = getString(R.string.app_name) + " Document";
        // The Resolution id and label are both "pdf"; the two 600 values are the horizontal and
        // vertical dots per inch.
        PrintAttributes attributes = new PrintAttributes.Builder().
                setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // An existing file with the same name is deleted before printing.
        File diretorio = new File(this.getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File arquivo = new File(this.getExternalFilesDir("RELATORIOS").getAbsolutePath()+"/"+nomePdf+".pdf");
        if(arquivo.exists()){arquivo.delete();}

        PdfPrinter printer = new PdfPrinter(attributes, this);
        printer.print(webView.createPrintDocumentAdapter(jobName),
                diretorio,
                nomePdf+".pdf");
    }
    /**
     * Shown when no company record exists. The dialog can't be cancelled, and its button opens
     * CadastrarMinhaEmpresa and finishes this screen, since the booklet page reads company fields.
     */
    final void mostrarCadastrarEmpresa() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_cadastrar_empresa);
        dialog.setCancelable(false);

        dialog.show();

        LinearLayout btn = (LinearLayout)dialog.findViewById(R.id.layAvisoCadEmp_Ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getApplicationContext(),CadastrarMinhaEmpresa.class);
                startActivity(i);
                finish();
            }
        });
    }
    /**
     * Message dialog used by the listeners and click handlers for errors and warnings. It is
     * non-cancelable, so it closes only through its button.
     */
    final void mostrarAviso(String cpTxTTitulo,String cpTxTMsg,String cpTxTButton){
        // Cria uma nova janela Dialog
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        //Tela
        LinearLayout btn = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        //Campos
        TextView cpTituto = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView cpMsg = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView cpBtnText = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        //Set valores
        cpTituto.setText(cpTxTTitulo);
        cpMsg.setText(cpTxTMsg);
        cpBtnText.setText(cpTxTButton);
        //Evento clicks
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Opens the client picker. The first opening downloads the list with a persistent listener.
     * Later openings only refilter the cached clientes, because clientesQuery stays set after the
     * listener is removed on dismiss. The search icon reapplies the typed filter.
     */
    private void mostrarSelecaoCliente(){
        // Cria uma nova janela Dialog
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_clientes);
        dialog.setCancelable(true);
        dialog.show();
        //Campos
        ImageView cpLupa = (ImageView)dialog.findViewById(R.id.imgPesCli_Lupa);

        // Closing the picker removes the listener, so changes to the client data no longer reach
        // clientes while it is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(clientesQuery != null) {
                    clientesQuery.removeEventListener(clientesListener);
                    Log.i("AVISOS", "Destruiu o listener Clientes");
                }
            }
        });

        if (clientesQuery == null){
            Log.i("AVISOS", "Baixar a lista de clientes...");
            // The picker itself is passed so the loaded list can be shown in it and the search
            // text read from it.
            carregarClientes(dialog);
        }else{
            Log.i("AVISOS", "Apenas aplicar o filtro...");
            String filtro = ((EditText)dialog.findViewById(R.id.campoPesCli_Edit)).getText().toString();
            filtrarClientes(filtro,dialog);
        }

        //Eventos clicks
        cpLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("AVISOS", "Apenas aplicar o filtro...");
                EditText cpFiltro = (EditText)dialog.findViewById(R.id.campoPesCli_Edit);
                String filtro = cpFiltro.getText().toString();
                filtrarClientes(filtro,dialog);
            }
        });
    }
    /**
     * Uses the default locale's currency format, so the symbol and separators follow the device
     * settings.
     */
    public String formatarMoeda(Double vl){
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        String moneyString = formatter.format(vl);
        return moneyString;
    }
    /**
     * Sorts the given list in place by nome, fills the picker's ListView, shows the count and
     * restores the saved scroll position.
     */
    public void mostrarListaClientes(List clientesLista,Dialog dialog){

        // String.compareTo orders by character code, so for example "Zé" comes before "ana".
        Collections.sort(clientesLista, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareClientes((Clientes)o1, (Clientes)o2);
            }
            public int compareClientes(Clientes a, Clientes b) {
                return a.getNome().compareTo(b.getNome());
            }
        });

        ListView listView = (ListView)dialog.findViewById(R.id.listPesCli_Lista);
        listView.setAdapter(new ClienteAdapter(GerarCarneParcelas.this,clientesLista));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Clientes cli = new Clientes();
                cli = (Clientes) parent.getItemAtPosition(position);
                // The chosen row becomes the current cliente; the sale section is revealed, but no
                // sale is loaded until the user picks one.
                cliente = (Clientes) cli;
                clienteNome.setText(cliente.getNome());
                dialog.dismiss();
                layoutVenda.setVisibility(View.VISIBLE);
                // Saved after the choice so the next list shown reopens at the same place.
                salvarEstadoLista(listView);
            }
        });
        TextView textCount = (TextView)dialog.findViewById(R.id.campoPesCli_Qtd);
        textCount.setText("Clientes listados: "+clientesLista.size());

        restaurarEstadoLista(listView);
    }
    /**
     * Fills the sales dialog. Picking a sale makes it the current venda, closes the dialog, shows
     * its number and the generate section, and loads its installments, which renders the booklet
     * if there are any.
     */
    public void mostrarListaVendas(Dialog dialog,List vendas){
        ListView listView = (ListView)dialog.findViewById(R.id.listVendCli_Lista);
        listView.setAdapter(new VendaSimplesAdapter(GerarCarneParcelas.this,vendas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cabecalho_Venda vd = new Cabecalho_Venda();
                vd = (Cabecalho_Venda) parent.getItemAtPosition(position);
                venda = (Cabecalho_Venda) vd;
                dialog.dismiss();
                numVenda.setText("#"+venda.getOrdenacao());
                layoutOpGerar.setVisibility(View.VISIBLE);
                carregarParcelas(venda);
            }
        });

        // Restores the position saved from the client list, since both lists share listState.
        restaurarEstadoLista(listView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the persistent client listener once the screen is leaving; the same removal runs
        // in onDestroy and when the picker is dismissed.
        if(clientesQuery != null) {
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(clientesQuery != null) {
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    /**
     * Binds the views and hides the sale, options and generate sections and the WebView until data
     * arrives. It then starts the login and Firebase flow and wires the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerar_carne_parcelas);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Campos
        webCarne = (WebView)findViewById(R.id.webGerarCarne_Carne);
        // Overview mode with a wide viewport first shows the page's full width; built-in zoom lets
        // the user enlarge it.
        webCarne.getSettings().setBuiltInZoomControls(true);
        webCarne.getSettings().setLoadWithOverviewMode(true);
        webCarne.getSettings().setUseWideViewPort(true);
        webCarne.setVisibility(View.GONE);

        btnCompartilhar = (LinearLayout)findViewById(R.id.layoutOpParc_Compart);
        btnImprimir = (LinearLayout)findViewById(R.id.layoutOpParc_Print);
        layoutCliente = (LinearLayout)findViewById(R.id.layGerCarne_Cli);
        layoutVenda = (LinearLayout)findViewById(R.id.layGerCarne_Venda);
        layoutVenda.setVisibility(View.GONE);
        layoutOpcoes = (LinearLayout)findViewById(R.id.layoutOpParc_Opcoes);
        layoutOpcoes.setVisibility(View.GONE);
        layoutGerar = (LinearLayout)findViewById(R.id.layGerCarne_Gerar);
        layoutOpGerar = (LinearLayout)findViewById(R.id.layGerCarne_OpGerar);
        layoutOpGerar.setVisibility(View.GONE);
        checkCapa = (CheckBox)findViewById(R.id.checkGerCarne_Capa);

        clienteNome = (TextView)findViewById(R.id.cpGerCarne_Cliente);
        numVenda = (TextView)findViewById(R.id.cpGerCarne_NumVenda);
        parcelasCount = (TextView)findViewById(R.id.cpGerCarne_Parcelas);
        //Inicialização do Firebase
        inicializarFirebase();
        //Eventos de clicks
        checkCapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the cover option reruns the generate action. The page is rebuilt and
                // PrintCapa reports the new state.
                layoutOpGerar.callOnClick();
            }
        });
        layoutCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing client hides and zeroes the views tied to the previous sale before the
                // picker opens.
                layoutOpcoes.setVisibility(View.GONE);
                webCarne.setVisibility(View.GONE);
                layoutVenda.setVisibility(View.GONE);
                layoutOpGerar.setVisibility(View.GONE);
                numVenda.setText("0");
                parcelasCount.setText("0");
                mostrarSelecaoCliente();
            }
        });
        layoutVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cliente.getUid().equals(null)) {
                    showVendasDialog(cliente);
                }else{
                    mostrarAviso("Selecione o cliente...",
                            "Primeiro selecione o cliente para depois pesquisar as vendas...",
                            "Ok!");
                }
            }
        });
        btnCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PDF export needs API 21 (Lollipop); older devices get a message instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    gerarPdf(webCarne, "Carne_Pagamento");
                }else{
                    mostrarAviso("Ops, não é possível!",
                            "Seu sistema operacional do Android não suporta esta funcionalidade. Necessário API 21.",
                            "Ok!");
                }
            }
        });
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prints whatever the WebView holds at the moment of the tap.
                imprimirCarne(webCarne);
            }
        });
        layoutOpGerar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also triggered from the cover checkbox. Renders only when the current sale has
                // at least one installment.
                if(parcelas.size() > 0)  {
                    layoutOpcoes.setVisibility(View.VISIBLE);
                    webCarne.setVisibility(View.VISIBLE);
                    gerarCarnes(webCarne);
                }else{
                    layoutOpcoes.setVisibility(View.GONE);
                    webCarne.setVisibility(View.GONE);
                    mostrarAviso("Não é possível",
                            "A venda selecionada não possui nenhuma parcela vinculada a ela. Só podemos gerar o Carnê de Pagamento caso a venda seja parcelada.",
                            "Ok!");
                }
            }
        });
    }

    /**
     * Object exposed to the booklet page as "Android". The page asks Cont_Parcelas for the count,
     * reads company, client and sale fields, reads each installment by position and checks
     * PrintCapa. When it calls Concluir_Montegem, the rendering progress dialog closes. The bridge
     * holds the references it was constructed with.
     */
    class CarneJsBridge {

        Handler handler;
        WebView webView;
        List parcelas;
        ProgressDialog progressDialog;
        Empresa empresa;
        Cabecalho_Venda venda;
        Clientes cliente;
        public CarneJsBridge(Empresa empresa, Cabecalho_Venda venda, Clientes cliente, List parcelas, WebView webView,Handler handler,ProgressDialog progressDialog) {
            this.parcelas = parcelas;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
            this.empresa = empresa;
            this.venda = venda;
            this.cliente = cliente;
        }
        @JavascriptInterface
        public void Concluir_Montegem() {
            // This is where the dialog from gerarCarnes is dismissed, so it stays up until the
            // page calls this method.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        @JavascriptInterface
        public int Cont_Parcelas() {
            // Size of the list given at construction; positions passed to the getParcela_ methods
            // run from 0 to this value minus one.
            return parcelas.size();
        }
        @JavascriptInterface
        public boolean PrintCapa(){
            // Read from the checkbox at call time, not captured at construction.
            if(checkCapa.isChecked()){
                return true;
            }else {
                return false;
            }
        }
        //EMPRESA
        @JavascriptInterface
        public String getEmpresa() {
            return empresa.getEmpresa();
        }
        @JavascriptInterface
        public String getCidade() {
            return empresa.getCidade();
        }
        @JavascriptInterface
        public String getEstado() {
            return empresa.getEstado();
        }
        @JavascriptInterface
        public String getEndereco() {
            return empresa.getEndereco();
        }
        @JavascriptInterface
        public String getBairro() {
            return empresa.getBairro();
        }
        @JavascriptInterface
        public String getNumero() {
            return empresa.getNumero();
        }
        @JavascriptInterface
        public String getDDD() {
            return empresa.getDdd();
        }
        @JavascriptInterface
        public String getTelefone(){
            return empresa.getTelefone();
        }
        @JavascriptInterface
        public String getEmail(){
            return empresa.getEmail();
        }
        @JavascriptInterface
        public String getCNPJ(){
            return empresa.getCnpj();
        }
        @JavascriptInterface
        public String getInscEstadual(){
            // Returns "" instead of null when there is no state registration.
            if(empresa.getInsc_est() != null){
                return empresa.getInsc_est();
            }else {
                return "";
            }
        }
        @JavascriptInterface
        public String getCPF(){
            return empresa.getCpf();
        }
        @JavascriptInterface
        public String getDocumentoEmpresa(){
            // Prefers a non-empty CPF, otherwise a non-empty CNPJ, otherwise "", treating null as
            // empty. For example, a null CPF with a CNPJ set returns the CNPJ.
            String cpf,cnpj;
            if(empresa.getCpf() != null){
                cpf = empresa.getCpf();
            }else {
                cpf = "";
            }
            if(empresa.getCnpj() != null){
                cnpj = empresa.getCnpj();
            }else {
                cnpj = "";
            }

            if (!cpf.equals("")) {
                return cpf;
            } else if (!cnpj.equals("")) {
                return cnpj;
            }else {
                return "";
            }
        }

        // CLIENTE
        @JavascriptInterface
        public String getCliente_Nome(){
            return cliente.getNome();
        }
        @JavascriptInterface
        public String getCliente_CEP(){
            return cliente.getCep();
        }
        @JavascriptInterface
        public String getCliente_Cidade(){
            return cliente.getCidade();
        }
        @JavascriptInterface
        public String getCliente_Bairro(){
            return cliente.getBairro();
        }
        @JavascriptInterface
        public String getCliente_Complemento(){
            return cliente.getComplemento();
        }
        @JavascriptInterface
        public String getCliente_Email(){
            return  cliente.getEmail();
        }
        @JavascriptInterface
        public String getCliente_Numero(){
            // An empty number yields ""; otherwise it gets a prefix, e.g. "12" becomes "Nº: 12".
            if(cliente.getNumero().equals("")){
                return "";
            }else {
                return "Nº: "+cliente.getNumero();
            }
        }
        @JavascriptInterface
        public String getCliente_Rua(){
            return cliente.getRua();
        }
        @JavascriptInterface
        public String getCliente_Telefone(){
            return cliente.getTelefone();
        }
        @JavascriptInterface
        public String getCliente_Celular(){
            return cliente.getCelular();
        }
        @JavascriptInterface
        public String getCliente_UF(){
            // The placeholder text "SELECIONE UMA UF" means no state was chosen, and is returned
            // as "".
            if(cliente.getUf().equals("SELECIONE UMA UF")){
                return "";
            }else {
                return cliente.getUf();
            }
        }
        // CABEÇALHO VENDA
        @JavascriptInterface
        public String getCabVend_Data(){
            return venda.getData();
        }
        @JavascriptInterface
        public int getCabVend_NumVenda(){
            return venda.getOrdenacao();
        }
        @JavascriptInterface
        public String getCabVend_Hora(){
            return venda.getHora();
        }
        //PARCELA
        @JavascriptInterface
        public String getParcela_Status(int position) {
            // position indexes the list sorted by num_parcela.
            return ((Parcelas)parcelas.get(position)).getStatus();
        }
        @JavascriptInterface
        public String getParcela_Valor(int position) {
            // Formatted with formatarMoeda, so the currency follows the device locale.
            return formatarMoeda(((Parcelas)parcelas.get(position)).getValor());
        }
        @JavascriptInterface
        public String getParcela_Restante(int position) {
            // The two amounts are compared with Double.equals. For restante 50.0 and valor 100.0
            // the result is both formatted amounts joined by " de "; equal values give only the
            // formatted valor.
            if(!((Parcelas)parcelas.get(position)).getRestante().equals(((Parcelas)parcelas.get(position)).getValor())) {
                return formatarMoeda(((Parcelas) parcelas.get(position)).getRestante()) + " de " + formatarMoeda(((Parcelas) parcelas.get(position)).getValor());
            }else {
                return formatarMoeda(((Parcelas) parcelas.get(position)).getValor());
            }
        }
        @JavascriptInterface
        public int getParcela_NumeroParcela(int position) {
            return ((Parcelas)parcelas.get(position)).getNum_parcela();
        }
        @JavascriptInterface
        public String getParcela_Vencimento(int position) {
            return ((Parcelas)parcelas.get(position)).getVencimento();
        }
    }
}
