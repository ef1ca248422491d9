/*
 * Shows a customer's outstanding balance: the user picks a customer from a searchable dialog, and
 * the screen then reads that customer's sales headers and installments from Firebase Realtime
 * Database under the logged-in user's node. Picking a customer starts a chain of calls:
 * carregarSaldo totals the pending sales, then carregarVendasPendentes lists them, then
 * carregarParcelas splits pending installments into overdue and not yet due. The total debt
 * combines the installment totals with the pending-sales total kept in a shared field. Each step
 * wraps a Firebase listener in a Runnable started on a new Thread, and results are written to the
 * views from the listener callbacks. Tapping a sale or an installment opens the payment screen for
 * it, passing along the employee UID loaded at startup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.ClienteAdapter;
import app.adapter.SimpleInstallmentAdapter;
import app.adapter.VendaCabecalhoAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class SaldoDevedorCliente extends AppCompatActivity {
    LinearLayout pesquisaLayout, comprasLayout, resultadoLayout, parcelasLayout, parcVencidasLayout, parcAVencerLayout;
    ListView comprasList, parcVencidasList, parcAVencerList;
    TextView clienteNomeText, apelidoText, telefoneText, celularText, totPendenteText, totVencidoText, totAVencerText, totDividaText;

    /**
     * One scroll state shared by every list; each exibir* method saves it and restores it on the
     * same ListView around setAdapter, so a refreshed list keeps its scroll position.
     */
    Parcelable listScrollState;

    /**
     * Non-null once carregarClientes has registered the customer listener; abrirPesquisaCliente
     * uses this to decide between refiltering the cached list and downloading it.
     */
    Query clientesQuery;
    ValueEventListener clientesListener;

    /**
     * Set when a customer is tapped in the search dialog; onRestart uses it to reload that
     * customer's data after returning from another screen.
     */
    Clientes clienteSelecionado;
    /**
     * Cache filled by the live customer listener and cleared on every snapshot; filtrarClientes
     * reads from it.
     */
    List<Clientes> clientes = new ArrayList<>();

    /**
     * totalVendasPendentes is written by carregarSaldo before carregarParcelas runs, so
     * saldoDevedor can add it to the installment totals.
     */
    Double saldoDevedor = 0.0, totalVendasPendentes = 0.0;

    //Firebase Auth
    private FirebaseAuth firebaseAuth;
    //Usuário atual do sistema
    FirebaseUser currentUser;
    //Referências do Firebase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseRef;
    //Declaração do objeto utilizado para armazenar informações do funcionário logado:
    Funcionarios funcionario = new Funcionarios();

    /**
     * Sets up App Check and the database root, then either sends an unauthenticated user to Login
     * or loads the employee named by the "UID_Funcionario" extra.
     */
    private void carregarUsuario() {
        FirebaseApp.initializeApp(this);
        // The App Check provider is installed before the database instance is obtained, so later
        // requests can carry Play Integrity tokens.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        firebaseDatabase = FirebaseDatabase.getInstance();

        //Pegar as referências do Database:
        databaseRef = firebaseDatabase.getReference();

        //Pegar a referência da autenticação
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        //Verificação que barra o acesso do usuário ao aplicativo, se ele não estiver logado no sistema:
        if (currentUser == null) {
            // No signed-in Firebase user: the activity finishes, so none of the database paths
            // that use currentUser.getUid() are reached from here.
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            //Pegar os dados enviados pela Intent para ver se há algum dado gravado:
            Bundle bundle = getIntent().getExtras();
            // Without extras, funcionario keeps its default empty instance, and its null UID is
            // what later gets passed to the payment screens.
            if (bundle != null) {
                String getUID_Funcionario = bundle.getString("UID_Funcionario");

                // "Administrador" is a reserved value that fills the employee fields directly,
                // with no database read.
                if(getUID_Funcionario.equals("Administrador")){
                    funcionario.setUsuario("Administrador");
                    funcionario.setUid("Administrador");
                    funcionario.setNome("Administrador");
                } else {
                    //Procurar pelo usuário atual:
                    carregarFuncionario(getUID_Funcionario);
                }


            }
        }

    }

    /**
     * Restores the screen to its no-customer state before a new search, hiding the result panels
     * and zeroing all four totals.
     */
    private void limparCampos() {
        comprasLayout.setVisibility(View.GONE);
        resultadoLayout.setVisibility(View.GONE);
        parcelasLayout.setVisibility(View.GONE);
        clienteNomeText.setText("Toque aqui para selecionar um cliente");
        apelidoText.setText("---");
        telefoneText.setText("---");
        celularText.setText("---");
        totPendenteText.setText(formatarMoeda(0.0));
        totAVencerText.setText(formatarMoeda(0.0));
        totVencidoText.setText(formatarMoeda(0.0));
        totDividaText.setText(formatarMoeda(0.0));
    }

    /**
     * Stores the list's current scroll state in the shared field; it must be called before
     * setAdapter replaces the list's content.
     */
    private void salvarEstadoLista(ListView lista) {
        listScrollState = lista.onSaveInstanceState();
    }

    /**
     * Matches only when every space-separated word of texto appears in nome, either as typed or in
     * upper case; otherwise the match is case-sensitive. For example, nome "JOAO SILVA" with texto
     * "joao si" matches, because "JOAO" and "SI" are both found. Extra spaces produce empty words,
     * and an empty word is contained in any string, so they never cause a miss.
     */
    final boolean contemTodasPalavras(String nome, String texto) {
        // Transforma o texto em várias palavras separadas por um espaço
        // Dessa forma, se ouver um espaço a mais ou a menos não ira influenciar o resultado
        String[] palavras = texto.split(" ");
        // Váriavel de retorno.
        boolean retorno = false;
        // Percorre a lista de palavras
        for (int i = 0; i < palavras.length; i++) {
            // Verifica se o texto contem cada uma das palavras, verificando também
            // a palavra em caixa alta.
            if (nome.contains(palavras[i]) || nome.contains(palavras[i].toUpperCase())) {
                // Empty input splits into one empty word, which always matches, so the result is
                // true.
                retorno = true;
            } else {
                // Stops at the first missing word; a false result from an earlier word is never
                // overwritten.
                retorno = false;
                break;
            }
        }
        // Retorna o valor
        return retorno;
    }

    /**
     * Does nothing until some list has been saved at least once.
     */
    private void restaurarEstadoLista(ListView lista) {
        if (listScrollState != null) {
            lista.onRestoreInstanceState(listScrollState);
        }
    }

    /**
     * Registers a persistent listener on this user's Clientes node, ordered by key. Every change
     * in the database refreshes the cache and reapplies the current filter text in the dialog.
     */
    private void carregarClientes(Dialog filtrarClientes) {
        //CARREGANDO A LISTA DOS CLIENTES
        final ProgressDialog progress = ProgressDialog.show(SaldoDevedorCliente.this, "Aguarde...", "Baixando lista dos clientes...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        Runnable depois = new Runnable() {
            @Override
            public void run() {
                //Obtendo os clientes do Firebase:
                clientesQuery = databaseRef.getRoot().child("Clientes").child(currentUser.getUid()).orderByKey();
                // This listener is never removed here; it stays active until onBackPressed or
                // onDestroy removes it through clientesListener.
                clientesListener = clientesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos clientes:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        if (progress != null) {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The cache is cleared first, so each snapshot replaces the list instead
                        // of adding to it.
                        clientes.clear();

                        for (DataSnapshot objSnapsnot : dataSnapshot.getChildren()) {
                            //Adicionando cada cliente do banco de dados na lista
                            clientes.add(objSnapsnot.getValue(Clientes.class));
                        }
                        // With no customers, a dialog offers a shortcut to the registration
                        // screen; filtering still runs afterward and shows an empty list.
                        if (clientes.size() <= 0) {
                            mostrarProibido("Sem clientes...", "Primeiro faça o cadastro de algum cliente. Que tal já fazer o cadastro de seu cliente agora?");
                        }

                        //Exibir a lista dos clientes:
                        EditText campoFiltrarCliente = (EditText) filtrarClientes.findViewById(R.id.campoPesCli_Edit);
                        // Reuses whatever text is already in the dialog's search field, so a live
                        // update keeps the user's current filter.
                        filtrarClientes(campoFiltrarCliente.getText().toString(), filtrarClientes);

                        if (progress != null) {
                            progress.dismiss();
                        }
                    }
                });
            }
        };


        // The thread only registers the listener; the results arrive later through the callbacks.
        Thread t = new Thread(depois);
        t.start();
    }

    /**
     * Reads the employee record once from Funcionarios/<user uid>/<employee uid> and replaces the
     * funcionario field with it.
     */
    private void carregarFuncionario(final String uidFuncionario) {
        //CARREGANDO DADOS DO FUNCIONÁRIO:
        final ProgressDialog progress = ProgressDialog.show(SaldoDevedorCliente.this, "Aguarde...", "Obtendo informações do funcionário", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();

        Runnable depois1 = new Runnable() {
            Query query;
            ValueEventListener listener;

            @Override
            public void run() {
                query = databaseRef
                        .child("Funcionarios")
                        .child(currentUser.getUid())
                        .child(uidFuncionario);
                // The listener is removed after the first callback, success or error, which turns
                // it into a one-time read.
                listener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progress.dismiss();
                        query.removeEventListener(listener);
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao procurar os dados do funcionário:\n" + databaseError.getMessage(), "Ok, vou verificar");

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Replaces the default instance, so any UID passed later to the
                            // payment screens comes from this record.
                            funcionario = dataSnapshot.getValue(Funcionarios.class);
                        } else {
                            mostrarAviso("Ops, sem infomações", "Não podemos continuar, pois não foi encontrada nenhuma informação do funcionário.", "Ok");
                        }
                        progress.dismiss();
                        query.removeEventListener(listener);
                    }
                });
            }
        };

        Thread t1 = new Thread(depois1);
        t1.start();
    }

    /**
     * Final step of the selection chain. It reads the installments whose uid_cliente equals the
     * customer UID, sorts the PENDENTE ones into overdue and not-yet-due lists with running
     * totals, and shows both. The lists and totals are fields of a new Runnable on each call, so
     * earlier calls never carry over.
     */
    final void carregarParcelas(final Clientes c) {
        //CARREGANDO PARCELAS PENDENTES DO CLIENTE
        final ProgressDialog progress = ProgressDialog.show(SaldoDevedorCliente.this, "Aguarde...", "Procurando por parcelas do cliente:\n" + c.getNome(), false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        Runnable depois = new Runnable() {
            ValueEventListener listener;
            Query query;
            List<Parcelas> parcelas = new ArrayList<>();
            List<Parcelas> parcelasVencidas = new ArrayList<>();
            List<Parcelas> parcelasAVencer = new ArrayList<>();
            Double totalVencido = 0.0;
            Double totalAVencer = 0.0;

            @Override
            public void run() {
                // Using startAt and endAt with the same UID limits the ordered results to that
                // exact uid_cliente value.
                query = databaseRef
                        .child("Parcelas")
                        .child(currentUser.getUid())
                        .orderByChild("uid_cliente")
                        .startAt(c.getUid())
                        .endAt(c.getUid());
                // Removed at the end of onDataChange, so each selection reads the installments
                // once.
                listener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        query.removeEventListener(listener);
                        progress.dismiss();
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao procurar as parcelas do cliente:\n" + databaseError.getMessage(), "Ok, vou verificar!");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot objSnapsnot : dataSnapshot.getChildren()) {
                                //Adicionando cada parcela do banco de dados na lista
                                parcelas.add(objSnapsnot.getValue(Parcelas.class));
                            }
                            //Filtrar parcelas vencidas e a vencer
                            for (int i = 0; i < parcelas.size(); i++) {
                                //PARCELAS PENDENTES
                                if (parcelas.get(i).getStatus().equals("PENDENTE")) {
                                    //VERIFICAR AS PARCELAS VENCIDAS
                                    try {
                                        // vencido returns true when the due date is on or before
                                        // today, so an installment due today is counted as
                                        // overdue. The running total is rounded to cents at every
                                        // addition.
                                        if (vencido(dataHoje(), parcelas.get(i).getVencimento())) {
                                            parcelasVencidas.add(parcelas.get(i));
                                            //Acumulando o total a receber
                                            totalVencido = arredondar(totalVencido + parcelas.get(i).getRestante());
                                        }
                                    } catch (ParseException pe) {
                                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas Vencidas:\n\n" + pe, "Ok, vou verificar!");
                                    }

                                    //VERIFICAR AS PARCELAS A VENCER
                                    try {
                                        // This is the complement of the check above, so each
                                        // pending installment that parses lands in exactly one of
                                        // the two lists. A due date that fails to parse throws in
                                        // both checks, which shows two error dialogs and leaves
                                        // that installment out of both.
                                        if (!vencido(dataHoje(), parcelas.get(i).getVencimento())) {
                                            parcelasAVencer.add(parcelas.get(i));
                                            //Acumulando o total a receber
                                            totalAVencer = arredondar(totalAVencer + parcelas.get(i).getRestante());
                                        }
                                    } catch (ParseException pe) {
                                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas A Vencer:\n\n" + pe, "Ok, vou verificar!");
                                    }
                                }
                            }

                            // The panel is shown first and then hidden again below if both lists
                            // are empty, for example when every installment is already paid.
                            parcelasLayout.setVisibility(View.VISIBLE);

                            if (parcelasVencidas.size() >= 1) {
                                parcVencidasLayout.setVisibility(View.VISIBLE);
                            } else {
                                parcVencidasLayout.setVisibility(View.GONE);
                            }
                            if (parcelasAVencer.size() >= 1) {
                                parcAVencerLayout.setVisibility(View.VISIBLE);
                            } else {
                                parcAVencerLayout.setVisibility(View.GONE);
                            }
                            if (parcelasAVencer.size() == 0 && parcelasVencidas.size() == 0) {
                                parcelasLayout.setVisibility(View.GONE);
                            }

                            //MOSTRANDO OS TOTAIS
                            totAVencerText.setText(formatarMoeda(totalAVencer));
                            totVencidoText.setText(formatarMoeda(totalVencido));
                            // Overdue 50.00 plus not yet due 30.00 plus pending sales 20.00 gives
                            // a total debt of 100.00. This depends on carregarSaldo having set
                            // totalVendasPendentes earlier in the chain.
                            saldoDevedor = arredondar(totalAVencer + totalVencido + totalVendasPendentes);
                            totDividaText.setText(formatarMoeda(saldoDevedor));

                            //LISTANDO PARCELA ENCONTRADA
                            exibirParcelas(parcelasVencidas, parcVencidasList);
                            exibirParcelas(parcelasAVencer, parcAVencerList);
                        } else {
                            parcelasLayout.setVisibility(View.GONE);
                            // With no installments, both totals are still 0.0, so the debt equals
                            // the pending-sales total alone.
                            saldoDevedor = arredondar(totalAVencer + totalVencido + totalVendasPendentes);
                            totDividaText.setText(formatarMoeda(saldoDevedor));
                        }
                        query.removeEventListener(listener);
                        progress.dismiss();
                    }
                });
            }
        };
        Thread t = new Thread(depois);
        t.start();
    }

    /**
     * Builds the search result on a background thread from the cached list, then posts it to the
     * handler's thread to fill the dialog. Empty text returns every customer; otherwise a customer
     * matches on either the name or the nickname.
     */
    private void filtrarClientes(String texto, Dialog filtrarClientes) {
        //Mostrando que está carregando as informações:
        final ProgressDialog progress = ProgressDialog.show(SaldoDevedorCliente.this, "Aguarde...", "Procurando seus clientes...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        Runnable depois = new Runnable() {
            List resultadoClientes = new ArrayList<>();

            @Override
            public void run() {

                //Percorrer toda a lista de clientes e verificar se o nome ou o apelido de algum cliente bate com o texto digitado na campo pesquisar
                for (int i = 0; i < clientes.size(); i++) {
                    //Dessa forma, TODOS os clientes serão mostrados quando o campo PESQUISAR estiver vazio, mas irá mostrar como resultado somente os clientes com o mesmo nome ou apelido que estiver digitado no campo PESQUISAR:
                    if (texto.equals("") || contemTodasPalavras(clientes.get(i).getNome(), texto) || contemTodasPalavras(clientes.get(i).getApelido(), texto)) {
                        // Either field matching is enough; getNome and getApelido are both passed
                        // to contemTodasPalavras, which calls contains on them.
                        resultadoClientes.add(clientes.get(i));
                    }
                }

                // The Handler was created on the calling thread, which is the UI thread for the
                // callers here, so list display and dismissing the progress dialog happen there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //Exibindo os clientes encontrados:
                        exibirClientes(resultadoClientes, filtrarClientes);
                        if (progress != null) {
                            progress.dismiss();
                        }
                    }
                });
            }
        };

        Thread t = new Thread(depois);
        t.start();
    }

    /**
     * First step after a customer is selected. It reads that customer's Cab_Venda headers once,
     * sums getRestante for those with status PENDENTE, stores the rounded sum in
     * totalVendasPendentes, and then starts carregarVendasPendentes.
     */
    private void carregarSaldo(final Clientes c) {
        //CARREGANDO VENDA PENDENTES DO CLIENTE
        final ProgressDialog progress = ProgressDialog.show(SaldoDevedorCliente.this, "Aguarde...", "Obtendo o saldo devedor do cliete:\n" + c.getNome(), false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        Runnable depois = new Runnable() {
            Query query;
            ValueEventListener listener;
            List vendas = new ArrayList<>();

            @Override
            public void run() {
                // equalTo on uid_cliente restricts the sales to the selected customer.
                query = databaseRef
                        .child("Cab_Venda")
                        .child(currentUser.getUid())
                        .orderByChild("uid_cliente")
                        .equalTo(c.getUid());
                listener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        query.removeEventListener(listener);
                        progress.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The sum is kept unrounded while adding; only the stored field is
                        // rounded. The label shows the unrounded value, formatted by the currency
                        // formatter.
                        Double totalVendas = 0.0;

                        for (DataSnapshot objSnapsnot : dataSnapshot.getChildren()) {
                            //Adicionando venda filtrada na lista vendas
                            Cabecalho_Venda venda = objSnapsnot.getValue(Cabecalho_Venda.class);
                            vendas.add(venda);

                            //CALCULANDO O TOTAL DAS VENDAS PENDENTES
                            if (venda.getStatus().equals("PENDENTE")) {
                                totalVendas = totalVendas + venda.getRestante();
                            }
                        }
                        totPendenteText.setText(formatarMoeda(totalVendas));
                        totalVendasPendentes = arredondar(totalVendas);
                        query.removeEventListener(listener);
                        progress.dismiss();
                        // The field is set above before the next step runs, so carregarParcelas
                        // can add it to the debt total.
                        comprasLayout.setVisibility(View.VISIBLE);

                        //Chamar carregamento das vendas pendentes
                        carregarVendasPendentes(c);
                    }
                });
            }
        };

        Thread t = new Thread(depois);
        t.start();
    }

    /**
     * Repeats the same sales query to collect only the PENDENTE headers for the list, then starts
     * carregarParcelas.
     */
    final void carregarVendasPendentes(final Clientes c) {
        //CARREGANDO VENDA PENDENTES DO CLIENTE
        final ProgressDialog progress = ProgressDialog.show(SaldoDevedorCliente.this, "Aguarde...", "Procurando pelas vendas pendentes do cliente:\n" + c.getNome(), false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        final Handler handler = new Handler();
        Runnable depois = new Runnable() {
            Query query;
            ValueEventListener listener;
            List vendas = new ArrayList<>();

            @Override
            public void run() {
                query = databaseRef
                        .child("Cab_Venda")
                        .child(currentUser.getUid())
                        .orderByChild("uid_cliente")
                        .equalTo(c.getUid());
                listener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        query.removeEventListener(listener);
                        progress.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot objSnapsnot : dataSnapshot.getChildren()) {
                            //Adicionando venda filtrada na lista vendas
                            Cabecalho_Venda venda = objSnapsnot.getValue(Cabecalho_Venda.class);
                            // Sales with any other status are dropped, so the list shows only open
                            // purchases.
                            if (venda.getStatus().equals("PENDENTE")) {
                                vendas.add(venda);
                            }
                        }
                        // The listener is removed only after the list is shown; the next step
                        // starts after that.
                        exibirVendas(vendas);
                        query.removeEventListener(listener);
                        progress.dismiss();

                        //Chamar carregamento das parcelas vencidas e a vencer
                        carregarParcelas(c);
                    }
                });
            }
        };

        Thread t = new Thread(depois);
        t.start();
    }

    /**
     * Shows a modal message with a custom layout. setCancelable(false) means only the OK area
     * closes it.
     */
    final void mostrarAviso(String titulo, String msg, String txtBotao) {
        final Dialog msgAviso = new Dialog(this);
        msgAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgAviso.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        msgAviso.setContentView(R.layout.custom_msg_aviso);
        // Back and outside taps are ignored, so the user has to acknowledge error messages.
        msgAviso.setCancelable(false);

        //COMPONENTES DA MSG AVISO:
        LinearLayout ok = (LinearLayout) msgAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView tituloMsg = (TextView) msgAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMsg = (TextView) msgAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtBtnMsg = (TextView) msgAviso.findViewById(R.id.campoMsgAviso_MsgButton);
        tituloMsg.setText(titulo);
        txtMsg.setText(msg);
        txtBtnMsg.setText(txtBotao);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgAviso.dismiss();
            }
        });

        msgAviso.show();
    }

    /**
     * Shows a dismissible message with two actions: close it, or go to customer registration.
     */
    private void mostrarProibido(String titulo, String msg) {
        final Dialog msgProibido = new Dialog(this);
        msgProibido.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgProibido.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        msgProibido.setContentView(R.layout.custom_msg_proibido);
        msgProibido.setCancelable(true);

        //COMPONENTES DA MSG PROIBIDO:
        TextView tituloMsgProib = (TextView) msgProibido.findViewById(R.id.customMsgProib_Titulo);
        TextView txtMsgProib = (TextView) msgProibido.findViewById(R.id.customMsgProib_Msg);
        TextView txtFechar = (TextView) msgProibido.findViewById(R.id.customMsgProib_Fechar);
        TextView txtIrPara = (TextView) msgProibido.findViewById(R.id.customMsgProib_IrPara);
        tituloMsgProib.setText(titulo);
        txtMsgProib.setText(msg);

        txtFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgProibido.dismiss();
            }
        });

        txtIrPara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgProibido.dismiss();
                // Closes the dialog first and then opens the registration screen; this activity
                // stays open underneath.
                Intent intent = new Intent(getApplicationContext(), CadastrarClientes.class);
                startActivity(intent);
            }
        });
        msgProibido.show();
    }

    /**
     * Opens the shared search dialog, then either refilters the cached customers or, on first use,
     * downloads them.
     */
    private void abrirPesquisaCliente(Dialog filtrarClientes) {
        //Abre o menu para filtrar
        filtrarClientes.show();

        EditText campoPesquisarCliente = (EditText) filtrarClientes.findViewById(R.id.campoPesCli_Edit);
        ImageView img_lupa = (ImageView) filtrarClientes.findViewById(R.id.imgPesCli_Lupa);

        //Pesquisar clientes:
        if (clientesQuery != null) {
            // The live listener already keeps the cache current, so only a refilter with the
            // current text is needed.
            filtrarClientes(campoPesquisarCliente.getText().toString(), filtrarClientes);

        } else {
            // First opening: carregarClientes registers the listener, and its callback filters the
            // results into this same dialog.
            carregarClientes(filtrarClientes);
        }

        //Pesquisar pelo nome ao clicar na lupa do menu
        img_lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                filtrarClientes(campoPesquisarCliente.getText().toString(), filtrarClientes);
            }
        });
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP applies to that value. For
     * example, 0.1 + 0.2 = 0.30000000000000004 rounds to 0.3, while 2.675 (stored slightly below)
     * rounds to 2.67.
     */
    public Double arredondar(double valor) {
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * The currency symbol and separators come from the device's default locale.
     */
    public String formatarMoeda(Double valor) {
        String valorFormatadoString;
        Double valorFormatadoDouble;
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        valorFormatadoDouble = valor;
        valorFormatadoString = nf.format(valorFormatadoDouble);
        return valorFormatadoString;
    }

    /**
     * Sorts the pending sales in place, shows them, and makes each row open the payment screen for
     * that sale.
     */
    public void exibirVendas(List arrayL) {
        final List comprasRealizadas = arrayL;

        //Classificando as vendas pela ordenação:
        Collections.sort(comprasRealizadas, new Comparator<Cabecalho_Venda>() {
            @Override
            public int compare(Cabecalho_Venda c1, Cabecalho_Venda c2) {
                // Reversed subtraction gives descending order: with values 5 and 3, c2 - c1 = 3 -
                // 5 = -2, so 5 comes first.
                return c2.getOrdenacao() - c1.getOrdenacao();
            }
        });

        //Salvando as configurações da listView
        salvarEstadoLista(comprasList);
        //Exibindo as vendas dentro da listView |---------------------------------------------------------------------------------------------------------------------------|
        VendaCabecalhoAdapter arrayCompras = new VendaCabecalhoAdapter(this, comprasRealizadas);
        // A new adapter on each call replaces the old rows; the scroll state saved just before is
        // restored after.
        comprasList.setAdapter(arrayCompras);

        //Quando for pressionado um item específico da listview, abre a tela de pagamento da venda:
        comprasList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long listDefaultID) {
                Cabecalho_Venda compraSelecionada = new Cabecalho_Venda();
                //Instanciando a venda selecionada:
                compraSelecionada = (Cabecalho_Venda) adapter.getItemAtPosition(position);

                //Confirmar o pagamento desta venda:
                Intent intent = new Intent(getApplicationContext(), CadastrarPagamentos.class);
                Bundle args = new Bundle();
                // The payment screen gets the sale UID along with the logged-in employee UID from
                // funcionario.
                args.putString("UID_Cab_Venda", compraSelecionada.getUid());
                args.putString("UID_Funcionario", funcionario.getUid());
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        restaurarEstadoLista(comprasList);
    }

    /**
     * Sorts the matches by name, fills the dialog's list, and updates the count label. A tap on a
     * row selects that customer and starts the loading chain.
     */
    public void exibirClientes(List arrayL, final Dialog filtrarClientes) {
        final List clientes = arrayL;

        //Crescente:
        Collections.sort(clientes, new Comparator<Clientes>() {
            @Override
            public int compare(final Clientes object1, final Clientes object2) {
                // String.compareTo is case-sensitive, so all upper-case letters sort before
                // lower-case ones.
                return object1.getNome().compareTo(object2.getNome());
            }
        });

        //Adicionar todos os clientes na tela:
        ListView listPesCli = (ListView) filtrarClientes.findViewById(R.id.listPesCli_Lista);

        //Salvando as configurações da listView
        salvarEstadoLista(listPesCli);
        //Exibindo os clientes dentro da listView |---------------------------------------------------------------------------------------------------------------------------|
        ClienteAdapter arrayCliente = new ClienteAdapter(this, clientes);
        listPesCli.setAdapter(arrayCliente);

        //Caso o cliente tenha sido clicado, selecioná-lo e carregar o seu saldo devedor:
        listPesCli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long listDefaultID) {
                // The tapped customer is also stored in the activity field, which onRestart reads
                // to reload the data.
                Clientes clienteSelecionado = new Clientes();
                //Instanciando o cliente selecionado:
                clienteSelecionado = (Clientes) adapter.getItemAtPosition(position);

                //Instanciando o objeto global para campo do cliente atual:
                SaldoDevedorCliente.this.clienteSelecionado =  clienteSelecionado;

                //CARREGANDO AS INFORMAÇÕES DO CLIENTE SELECIONADO
                clienteNomeText.setText(clienteSelecionado.getNome());
                apelidoText.setText(clienteSelecionado.getApelido());
                telefoneText.setText(clienteSelecionado.getTelefone());
                celularText.setText(clienteSelecionado.getCelular());
                resultadoLayout.setVisibility(View.VISIBLE);

                //Chamar carregamento do saldo devedor
                carregarSaldo(clienteSelecionado);
                // The dialog closes after the loading has started; its search text stays for the
                // next opening.
                filtrarClientes.dismiss();
            }
        });

        // The count shows the number of filtered customers, not the size of the cache.
        restaurarEstadoLista(listPesCli);

        ((TextView) filtrarClientes.findViewById(R.id.campoPesCli_Qtd)).setText("Clientes listados: " + clientes.size());
    }

    /**
     * Shared by both installment lists: it sorts the given list in place and makes each row open
     * ReceberParcela for that installment.
     */
    public void exibirParcelas(List arrayL, ListView lista) {
        final List parc = arrayL;

        //Classificando em ordem crescente:
        Collections.sort(parc, new Comparator<Parcelas>() {
            @Override
            public int compare(Parcelas c1, Parcelas c2) {
                // Ascending installment number: 1, 2, 3.
                return c1.getNum_parcela() - c2.getNum_parcela();
            }
        });

        //Salvando as configurações da listView
        salvarEstadoLista(lista);
        //Exibindo as parcelas dentro da listView |---------------------------------------------------------------------------------------------------------------------------|
        SimpleInstallmentAdapter arrayParcelas = new SimpleInstallmentAdapter(this, parc);
        lista.setAdapter(arrayParcelas);

        //Caso uma parcela da lista seja clicado, vá para RECEBER_PARCELA e mande as informações da parcela clicada:
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long listDefaultID) {
                //Pegar a parcela selecionada na lista:
                Parcelas p = new Parcelas();
                p = (Parcelas) adapter.getItemAtPosition(position);

                //Enviar essa parcela para tela de recebimento da mesma:
                Intent intent = new Intent(getApplicationContext(), ReceberParcela.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Funcionario", funcionario.getUid());
                bundle.putString("UID_Parcela", p.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        restaurarEstadoLista(lista);
    }

    /**
     * Both dates are parsed as dd-MM-yyyy with no time part, so the comparison is by day. It
     * returns true when the due day is today or earlier. The today value comes from dataHoje()
     * inside the method, not from hj.
     */
    public boolean vencido(String hj, String dt) throws ParseException {
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");

        //Obtendo a data de hoje (sempre a data atual, o parâmetro hj não é usado)
        Calendar dataHoje = Calendar.getInstance();
        Calendar dataParcela = Calendar.getInstance();

        // Parsing today's formatted string drops the current time, which keeps a due date equal to
        // today from being seen as after today.
        dataHoje.setTime(formato.parse(dataHoje()));
        dataParcela.setTime(formato.parse(dt));

        // A date that can't be parsed throws ParseException, which carregarParcelas catches and
        // reports.
        return !dataParcela.after(dataHoje);
    }

    @Override
    public void onBackPressed() {
        // Removes the live customer listener so it stops delivering snapshots to this screen.
        super.onBackPressed();
        if (clientesQuery != null) {
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_devedor_cliente);

        //INSTANCIANDO LISTAR CLIENTES PARA QUE POSSA USAR NA FUNÇÃO LISTAR
        final Dialog filtrarClientes = new Dialog(this);
        // A single search dialog is created for the life of the activity and passed to every
        // search method, which reuses its views and its typed text.
        filtrarClientes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filtrarClientes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filtrarClientes.setContentView(R.layout.activity_listar_clientes);
        filtrarClientes.setCancelable(true);

        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //INICIANDO LISTVIEW para que possa usar em outros métodos
        clienteNomeText = (TextView) findViewById(R.id.campoSaldDev_Cli);
        apelidoText = (TextView) findViewById(R.id.campoSaldDev_Apelido);
        telefoneText = (TextView) findViewById(R.id.campoSaldDev_Fixo);
        celularText = (TextView) findViewById(R.id.campoSaldDev_Cel);
        totPendenteText = (TextView) findViewById(R.id.campoSaldDev_TotPendente);
        totVencidoText = (TextView) findViewById(R.id.campoSaldDev_TotVencido);
        totAVencerText = (TextView) findViewById(R.id.campoSaldDev_TotAVencer);
        totDividaText = (TextView) findViewById(R.id.campoSaldDev_TodDivida);

        parcVencidasLayout = (LinearLayout) findViewById(R.id.layoutSaldDev_ParcVencidas);
        parcAVencerLayout = (LinearLayout) findViewById(R.id.layoutSaldDev_ParcAVencer);

        comprasList = (ListView) findViewById(R.id.listSaldDev_CompEfet);
        parcVencidasList = (ListView) findViewById(R.id.listSaldDev_ParcVencida);
        parcAVencerList = (ListView) findViewById(R.id.listSaldDev_ParcAVencer);

        pesquisaLayout = (LinearLayout) findViewById(R.id.layoutSaldDev_Pes);
        comprasLayout = (LinearLayout) findViewById(R.id.layoutSaldDev_Compras);
        comprasLayout.setVisibility(View.GONE);
        resultadoLayout = (LinearLayout) findViewById(R.id.layoutSaldDev_ResultSaldo);
        resultadoLayout.setVisibility(View.GONE);
        parcelasLayout = (LinearLayout) findViewById(R.id.layoutSaldDev_Parcelas);
        parcelasLayout.setVisibility(View.GONE);

        //MENU FILTRAR |---------------------------------------------------------------------------------------------------------|
        pesquisaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the search area clears the previous customer's results before the
                // dialog opens.
                limparCampos();
                abrirPesquisaCliente(filtrarClientes);
            }
        });

        // Runs last, after all views are bound, because carregarFuncionario shows progress dialogs
        // and later errors need the views.
        carregarUsuario();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientesQuery != null) {
            // Removes the listener here as well, for cases where the activity is destroyed without
            // a back press.
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After returning from a payment screen, the selected customer's totals, sales and
        // installments are read again. carregarSaldo also starts its own chain to
        // carregarVendasPendentes and carregarParcelas.
        if(clienteSelecionado != null){
            carregarSaldo(clienteSelecionado);
            comprasLayout.setVisibility(View.VISIBLE);
            carregarVendasPendentes(clienteSelecionado);
        }
    }

    /**
     * Today's date as dd-MM-yyyy in the device's default time zone, the same format vencido
     * parses.
     */
    public String dataHoje() {
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(new Date(date));
    }
}
