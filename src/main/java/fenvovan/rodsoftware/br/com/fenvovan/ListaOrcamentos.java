/*
 * Android screen that lists the signed-in user's budget headers (Cab_Orc) for a chosen period,
 * optionally narrowed to one client, and shows their count and total. Firebase value listeners
 * keep the raw lists clientes and orcamentos filled. Every change or search runs a filter task on
 * a worker thread, which posts its result through a Handler to mostrarOrcamentos or
 * mostrarClientes. Tapping a budget opens options to delete it (details first, then header),
 * reopen it for editing or open its receipt. The query and listener fields are kept so both
 * listeners can be detached when the screen is left.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import app.adapter.OrcamentoAdapter;
import app.adapter.ClienteAdapter;

import rodsoftware.br.com.fenvovan.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The package-private members are read directly by DeleteDetailsTask, DeleteDetailsListener,
 * OrcamentoFilterTask and the client filter task, so renaming them or making them private breaks
 * those classes.
 */
public class ListaOrcamentos extends AppCompatActivity{

    FirebaseDatabase database;
    /**
     * Every path on this screen is built from getRoot() as a top-level node, then currentUser's
     * uid, then optionally a record uid.
     */
    DatabaseReference dbRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    /**
     * A fresh object until a client is picked in the search dialog; OrcamentoFilterTask narrows by
     * client only when this object's uid is not null.
     */
    Clientes clienteSelecionado = new Clientes();
    /**
     * Replaced by the profile read in baixarFuncionario, or filled locally as Administrador.
     * OrcamentoFilterTask shows every budget only when usuario is Administrador; otherwise it
     * keeps only the budgets whose user_vend matches usuario.
     */
    Funcionarios funcionarioLogado = new Funcionarios();

    /**
     * Raw lists rebuilt from scratch by the value listeners on every server delivery;
     * OrcamentoFilterTask copies orcamentos rather than displaying it.
     */
    List clientes = new ArrayList();
    List orcamentos = new ArrayList();

    LinearLayout layoutPesquisa;
    LinearLayout layoutDadosCliente;
    LinearLayout layoutDataInicio;
    LinearLayout layoutDataFim;

    ListView listaOrcamentos;

    /**
     * A non-null query also marks that its listener is attached; the query and listener are both
     * needed to detach that persistent listener later.
     */
    Query queryClientes;
    ValueEventListener listenerClientes;
    Query queryOrcamentos;
    ValueEventListener listenerOrcamentos;

    CheckBox checkTodosClientes;

    TextView textCliente;
    TextView textDataInicio;
    TextView textDataFim;
    TextView textQtdOrcamentos;
    TextView textTotal;

    /**
     * Period of the last download, compared on each search tap to choose between a new server
     * query and a local refilter. Both start unlike any formatted date, so the first tap always
     * downloads.
     */
    String dataInicioAnterior = "";
    String dataFimAnterior = "";

    /**
     * One saved scroll state shared by both lists; every salvarPosicaoLista call overwrites it.
     */
    Parcelable listState;

    /**
     * Opens a date picker preset to dataCampo (dd-MM-yyyy). On confirm it writes the picked date
     * back into campo in the same format; closing the dialog any other way leaves the field
     * unchanged.
     */
    private void mostrarSeletorData(String dataCampo, TextView campo){

        final TextView textDataAux = campo;

        //Abrir o Selecionar Data Personalizado...
        final Dialog dialog = new Dialog(ListaOrcamentos.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker dataSelecionada;

        dataSelecionada = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);

        LinearLayout layoutPositivo = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Atualizar o campo com a data inicial passada pelo campo...
        Date dataInicial = parseData(dataCampo);

        Calendar calendario = Calendar.getInstance();
        calendario.setTime(dataInicial);

        int dia = calendario.get(Calendar.DAY_OF_MONTH);
        int mes = calendario.get(Calendar.MONTH);
        int ano = calendario.get(Calendar.YEAR);

        // No change listener: the picker's value is read only when the confirm area is tapped.
        dataSelecionada.init(ano, mes, dia, null);

        layoutPositivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int dia = dataSelecionada.getDayOfMonth();
                // DatePicker months are zero-based, so the third month reads 2 and becomes 3 here.
                int mes = dataSelecionada.getMonth()+1;
                int ano = dataSelecionada.getYear();
                String novaData = dia+"-"+mes+"-"+ano;

                // Parsing and reformatting pads single digits. Day 7 of month 3 is built as "7-3-"
                // plus the year and comes out as "07-03-" plus the year, which is the form
                // parseData and dataParaSegundos read.
                Date data = parseData(novaData);

                SimpleDateFormat formatoData = new SimpleDateFormat("dd-MM-yyyy");
                String data_final = formatoData.format(data);

                textDataAux.setText(data_final);

                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * A yes/no dialog whose texts are all parameters, but whose yes button always starts deleting
     * this budget. dialogOrcamento is the options dialog, passed along so it can be closed once
     * the header is removed.
     */
    private void mostrarConfirmacao(final Cabecalho_Orcamento orcamento, String txtTitulo, String txtMsg, String txtBtnPos, String txtBtnNeg, final Dialog dialogOrcamento){

        //Abrir o Custom_Msg_Sim_Nao...
        final Dialog dialog = new Dialog(ListaOrcamentos.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(true);

        dialog.show();

        LinearLayout layoutNegativo = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutPositivo = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView tituloMsg = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView txtMensa = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView txtBtnPositivo = dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView txtBtnNegativo = dialog.findViewById(R.id.campoMsgSimNao_Nao);

        tituloMsg.setText(txtTitulo);
        txtMensa.setText(txtMsg);
        txtBtnPositivo.setText(txtBtnPos);
        txtBtnNegativo.setText(txtBtnNeg);

        //Definir a ação do Botão NÃO...
        layoutNegativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //só fecha a caixa de mensagem...
                dialog.dismiss();
            }
        });

        //Definir a ação do Botão SIM...
        layoutPositivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //fecha a caixa de mensagem e depois exclui os detalhes do orçamento...
                dialog.dismiss();
                // Deletion starts with the detail records; DeleteDetailsListener removes the
                // header only after this step succeeds.
                excluirDetalhes(orcamento, dialogOrcamento);
            }
        });

    }

    /**
     * Package-private so that DeleteDetailsListener can report errors. It is not cancelable: back
     * and outside taps do not close it, only the OK area does.
     */
    final void mostrarAviso(String txtTitulo, String txtMsg, String txtBtn){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutDialogOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);

        TextView tituloMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMensa = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tituloMsg.setText(txtTitulo);
        txtMensa.setText(txtMsg);
        txtBotao.setText(txtBtn);

        //Botão OK...
        layoutDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Shown when the client download comes back empty. Besides closing, it offers a shortcut to
     * the CadastrarClientes screen.
     */
    private void mostrarProibido(String titulo, String msg){

        final Dialog dialogProibido = new Dialog(ListaOrcamentos.this);
        dialogProibido.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogProibido.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProibido.setContentView(R.layout.custom_msg_proibido);
        dialogProibido.setCancelable(true);

        TextView campoTitulo = (TextView) dialogProibido.findViewById(R.id.customMsgProib_Titulo);
        TextView campoMsg = (TextView) dialogProibido.findViewById(R.id.customMsgProib_Msg);
        TextView botaoFechar = (TextView) dialogProibido.findViewById(R.id.customMsgProib_Fechar);
        TextView botaoIrPara = (TextView) dialogProibido.findViewById(R.id.customMsgProib_IrPara);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);

        botaoFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogProibido.dismiss();
            }
        });

        botaoIrPara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogProibido.dismiss();

                //Redirecionar para a Activity CadastrarClientes...
                Intent telaCadastrarClientes = new Intent(getApplicationContext(), CadastrarClientes.class);
                startActivity(telaCadastrarClientes);

            }
        });

        dialogProibido.show();

    }

    /**
     * Options for one tapped budget. The dialog itself is passed to the delete and edit flows so
     * they can dismiss it after their database write succeeds.
     */
    private void mostrarOpcoesOrcamento(final Cabecalho_Orcamento orcamento){

        //Abrir o Custom_Msg_Opções...
        final Dialog dialog = new Dialog(ListaOrcamentos.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_opcoes_cab_orcamento);
        dialog.setCancelable(true);

        dialog.show();

        LinearLayout layoutDeletar = (LinearLayout) dialog.findViewById(R.id.layOpCabOrc_Delet);
        LinearLayout layoutEditar = (LinearLayout) dialog.findViewById(R.id.layOpCabOrc_Edit);
        LinearLayout layoutImprimir = (LinearLayout) dialog.findViewById(R.id.layOpCabOrc_Print);

        //Definir a ação do Layout Deletar...
        layoutDeletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Perguntar ao usuário se ele realmente deseja excluir o orçamento selecionado...
                mostrarConfirmacao(orcamento, "Confirma isto?", "Você realmente deseja excluir permanentemente o orçamento?", "Sim!", "Não!", dialog);

            }
        });

        //Definir a ação do Layout Editar...
        layoutEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                colocarEmEdicao(orcamento, dialog);

            }
        });

        //Definir a ação do Layout Imprimir...
        layoutImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Printing depends on status. GERANDO is refused with a hint to edit and finalize,
                // FINALIZADO opens ReciboOrcamento with the header uid, and any other status does
                // nothing.
                if(orcamento.getStatus().equals("GERANDO")){

                    mostrarAviso("Não é possível!","Primeiro você deve finalizar o orçamento para depois fazer a impressão. Selecione a opção EDITAR e finalize o orçamento para gerar o recibo desejado.", "Ok!");

                }else if(orcamento.getStatus().equals("FINALIZADO")){

                    Intent telaReciboOrcamento = new Intent(getApplicationContext(), ReciboOrcamento.class);

                    Bundle envioDados = new Bundle();
                    envioDados.putString("UID_Cab_Orcamento", orcamento.getUid());

                    telaReciboOrcamento.putExtras(envioDados);
                    startActivity(telaReciboOrcamento);

                }

            }
        });

    }

    /**
     * The first opening attaches the client listener through baixarClientes, which filters once
     * data arrives. Later openings reuse the cached list and refilter with the text already in the
     * search field. The magnifier icon reruns the filter with the current text.
     */
    private void mostrarPesquisaClientes(final Dialog dialog){

        dialog.show();

        final EditText campoBusca = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
        ImageView icoPesCliente = (ImageView) dialog.findViewById(R.id.imgPesCli_Lupa);

        if(queryClientes != null){
            filtrarClientes(campoBusca.getText().toString(), dialog);
        }else{
            baixarClientes(dialog);
        }

        icoPesCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filtrarClientes(campoBusca.getText().toString(), dialog);

            }
        });

    }

    /**
     * Turns a dd-MM-yyyy string into whole epoch seconds at local midnight of that day, dropping
     * the milliseconds; the results serve as bounds for the ts_orc range query.
     */
    private long dataParaSegundos(String dataCampo){
        Date data = parseData(dataCampo);
        return Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(data.getTime()));
    }

    /**
     * Initializes Firebase and Play Integrity App Check, then works out who is using the screen.
     * With no signed-in user it opens Login and finishes this activity. Otherwise the
     * UID_Funcionario extra picks the profile: the literal Administrador is set up locally, and
     * any other value is looked up in the database.
     */
    private void carregarUsuario(){

        FirebaseApp.initializeApp(ListaOrcamentos.this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if(currentUser == null){

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent fazerLogin = new Intent(getApplicationContext(), Login.class);
            startActivity(fazerLogin);
            finish();

        }else{

            //Obter o UID de localização do Funcionário...
            Bundle obter_dados = getIntent().getExtras();

            // With no extras, funcionarioLogado keeps its default-constructed value.
            if(obter_dados != null){

                String Users_grupo = obter_dados.getString("UID_Funcionario");

                // Administrador gets all three fields set locally with no database read;
                // OrcamentoFilterTask checks only usuario.
                if(Users_grupo.equals("Administrador")){

                    funcionarioLogado.setNome("Administrador");
                    funcionarioLogado.setUsuario("Administrador");
                    funcionarioLogado.setUid("Administrador");

                }else{

                    //consultar o banco de dados para carregar o funcionário logado...
                    baixarFuncionario(Users_grupo);

                }

            }

        }

    }

    /**
     * Package-private so that OrcamentoFilterTask can call it from its worker thread before
     * filtering.
     */
    final void salvarPosicaoLista(ListView listaExibir){
        listState = listaExibir.onSaveInstanceState();
    }

    /**
     * True only when every space-separated word of textoBusca occurs in textoBase, either as typed
     * or fully uppercased; the first missing word ends the loop with false. Example: base "JOAO
     * SILVA" with search "joao silva" matches because "JOAO" and "SILVA" are found, while search
     * "joao souza" fails on its second word.
     */
    final boolean contemTodasPalavras(String textoBase, String textoBusca){

        boolean Valor_Retorno = false;
        String[] palavras = textoBusca.split(" ");

        for(int i = 0; i < palavras.length; i++){

            //Conforme textoBusca, ir marcando os Valor_Retorno = true...
            if(textoBase.contains(palavras[i]) || textoBase.contains(palavras[i].toUpperCase())){
                Valor_Retorno = true;
            }else{
                Valor_Retorno = false;
                break;
            }

        }

        return Valor_Retorno;

    }

    /**
     * Does nothing until salvarPosicaoLista has stored a state.
     */
    private void restaurarPosicaoLista(ListView listaExibir){
        if(listState != null){
            listaExibir.onRestoreInstanceState(listState);
        }
    }

    /**
     * Attaches a persistent listener to Clientes under the user uid, ordered by key. Each
     * delivery, the first and every later server change, rebuilds clientes, shows mostrarProibido
     * when the list is empty and refilters with the search field's current text. The worker thread
     * only builds and registers the query; Firebase delivers the callbacks on the main thread.
     */
    private void baixarClientes(final Dialog dialog){

        final ProgressDialog progresso = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Baixando lista dos clientes...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag given to show, so the progress dialog stays until a
        // callback dismisses it; every branch below does.
        progresso.setCancelable(false);
        progresso.show();

        Handler handler = new Handler();
        Runnable baixarDados = new Runnable() {
            @Override
            public void run() {

                // Kept in a field, like the listener, so that onBackPressed and onDestroy can
                // detach it.
                queryClientes = dbRef.getRoot().child("Clientes").child(currentUser.getUid()).orderByKey();
                listenerClientes = queryClientes.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError erro) {

                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos clientes:\n\n"+erro.getMessage(), "Ok, vou verificar!");
                        if(progresso != null){ progresso.dismiss(); }

                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Cleared first because each delivery carries the whole node, not only the
                        // changed children.
                        clientes.clear();

                        for(DataSnapshot ds : dataSnapshot.getChildren()){

                            Clientes cli = ds.getValue(Clientes.class);

                            clientes.add(cli);

                        }

                        if(clientes.size() <= 0){
                            mostrarProibido("Sem clientes...", "Primeiro faça o cadastro de algum cliente. Que tal já fazer o cadastro de seu cliente agora?");
                        }

                        final EditText campoBusca = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
                        // Refilters with whatever the user already typed, so an open search keeps
                        // its terms across server updates.
                        filtrarClientes(campoBusca.getText().toString(), dialog);

                        if(progresso != null){ progresso.dismiss(); }

                    }
                });

            }
        };

        new Thread(baixarDados).start();

    }

    /**
     * Attaches a persistent listener for the user's budget headers whose ts_orc lies between the
     * two field dates, both taken as local-midnight seconds with inclusive bounds. Each delivery
     * rebuilds orcamentos and runs filtrarOrcamentos, so the client and salesperson filters are
     * applied again to every server change. The search tap detaches the previous period's listener
     * before calling this.
     */
    private void baixarOrcamentos(){

        final ProgressDialog progresso = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Baixando lista dos orçamentos", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler = new Handler();
        Runnable baixarDados = new Runnable() {
            @Override
            public void run() {

                Long dataInicial = dataParaSegundos(textDataInicio.getText().toString());
                Long dataFinal = dataParaSegundos(textDataFim.getText().toString());

                //É necessário salvar o comando baixado na variável global 'queryOrcamentos', para que seja feito
                //a liberação do listener ao destruir a classe/activity...
                queryOrcamentos = dbRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).orderByChild("ts_orc").startAt(dataInicial).endAt(dataFinal);
                listenerOrcamentos = queryOrcamentos.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError erro) {

                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar listar os orçamentos:\n\n"+erro.getMessage().toString(), "Ok!");

                        if(progresso != null){ progresso.dismiss(); }

                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        orcamentos.clear();

                        for(DataSnapshot ds : dataSnapshot.getChildren()){

                            Cabecalho_Orcamento cabecalho = ds.getValue(Cabecalho_Orcamento.class);
                            orcamentos.add(cabecalho);

                        }

                        // Dismissed before filtering because filtrarOrcamentos opens its own
                        // progress dialog.
                        if(progresso != null){ progresso.dismiss(); }

                        filtrarOrcamentos();

                    }
                });

            }
        };

        new Thread(baixarDados).start();

    }

    /**
     * Reads Funcionarios, the user uid and UID_Users once, so there is no listener to detach, and
     * replaces funcionarioLogado with the stored profile. Until the read completes,
     * funcionarioLogado keeps its default value.
     */
    private void baixarFuncionario(final String UID_Users){

        final ProgressDialog progresso = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Obtendo perfil do funcionário...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler = new Handler();
        Runnable baixarDados = new Runnable() {
            @Override
            public void run() {

                DatabaseReference funcionarios = dbRef.getRoot().child("Funcionarios").child(currentUser.getUid()).child(UID_Users);
                funcionarios.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError erro) {

                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter o perfil do funcionário: "+erro.getMessage().toString(), "Ok!");
                        if(progresso != null){ progresso.dismiss(); }

                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        Funcionarios func = dataSnapshot.getValue(Funcionarios.class);
                        funcionarioLogado = func;

                        if(progresso != null){ progresso.dismiss(); }

                    }
                });

            }
        };

        new Thread(baixarDados).start();

    }

    /**
     * Reopens a budget for editing. It sets the status to GERANDO and writes the whole header back
     * to Cab_Orc with setValue, which replaces the stored node with the object's fields. Only
     * after the write succeeds does it close the options dialog and open PreencherOrcamento with
     * the header uid. While the period listener is attached, this write also refreshes the list.
     */
    private void colocarEmEdicao(final Cabecalho_Orcamento orcamento, final Dialog dialogOrcamento){

        final ProgressDialog progresso = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Colocando o orçamento em modo de edição...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler = new Handler();
        Runnable baixarDados = new Runnable() {
            @Override
            public void run() {

                orcamento.setStatus("GERANDO");
                DatabaseReference cab_orc = dbRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(orcamento.getUid());
                cab_orc.setValue(orcamento).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if(task.isSuccessful()){

                            Toast.makeText(getApplicationContext(), "Colocado em modo de Edição!", Toast.LENGTH_LONG).show();
                            dialogOrcamento.dismiss();

                            if(progresso != null){ progresso.dismiss(); }

                            Intent telaPreencherOrcamento = new Intent(getApplicationContext(), PreencherOrcamento.class);
                            Bundle envioDados = new Bundle();

                            envioDados.putString("UID_Cab_Orcamento", orcamento.getUid());
                            telaPreencherOrcamento.putExtras(envioDados);
                            startActivity(telaPreencherOrcamento);

                        }else{

                            mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar colocar em modo de edição:\n\n"+task.getException().getMessage().toString(), "Ok!");
                            if(progresso != null){ progresso.dismiss(); }

                        }

                    }
                });

            }
        };

        new Thread(baixarDados).start();

    }

    /**
     * Second deletion step, called by DeleteDetailsListener once the detail records are gone. It
     * removes the header node, reports the outcome and, on success, closes the options dialog; the
     * attached period listener then delivers a list without that header.
     */
    final void excluirOrcamento(final Cabecalho_Orcamento orcamento, final Dialog dialogOrcamento){

        final ProgressDialog progresso = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Excluindo o orçamento...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler = new Handler();
        Runnable baixarDados = new Runnable() {
            @Override
            public void run() {

                DatabaseReference cab_orc = dbRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(orcamento.getUid());
                cab_orc.removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {

                        if(task.isSuccessful()){

                            mostrarAviso("Sucesso!", "O orçamento foi excluído com sucesso!", "Ok!");
                            dialogOrcamento.dismiss();

                            if(progresso != null){ progresso.dismiss(); }

                        }else{

                            mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o orçamento.", "Ok!");
                            if(progresso != null){ progresso.dismiss(); }

                        }

                    }
                });

            }
        };

        new Thread(baixarDados).start();

    }

    /**
     * First deletion step. It shows the progress dialog that DeleteDetailsTask carries and
     * DeleteDetailsListener dismisses, then starts the task on a new thread.
     */
    private void excluirDetalhes(final Cabecalho_Orcamento orcamento, final Dialog dialogOrcamento){

        final ProgressDialog dialog = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Excluindo detalhes do orçamento...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        DeleteDetailsTask deleteTask = new DeleteDetailsTask(ListaOrcamentos.this, orcamento, dialog, dialogOrcamento);

        new Thread(deleteTask).start();

    }

    /**
     * Runs ListaOrcamentosClienteFilterTask on a worker thread. The Handler is created here on the
     * calling thread so the task can post its display step back to it, and the progress dialog is
     * passed to the task for ShowClientesTask to dismiss.
     */
    private void filtrarClientes(final String textoBusca, final Dialog dialog){

        final ProgressDialog progresso = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Procurando seus clientes...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler = new Handler();
        ListaOrcamentosClienteFilterTask clientesTask = new ListaOrcamentosClienteFilterTask(ListaOrcamentos.this, textoBusca, handler, dialog, progresso);

        new Thread(clientesTask).start();

    }

    /**
     * Starts OrcamentoFilterTask on a worker thread with a Handler bound to the calling thread.
     * The task posts ShowOrcamentosTask to that Handler, which shows the result and dismisses this
     * progress dialog. Each call builds a new task, so filtering always starts from the full
     * orcamentos list.
     */
    private void filtrarOrcamentos(){

        final ProgressDialog progresso = ProgressDialog.show(ListaOrcamentos.this, "Aguarde...", "Aplicando os filtros...", false, true);
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        Handler handler = new Handler();
        OrcamentoFilterTask orcamentoTask = new OrcamentoFilterTask(ListaOrcamentos.this, handler, progresso);

        new Thread(orcamentoTask).start();

    }

    /**
     * Today's date as dd-MM-yyyy, the single format used by every date field and parser on this
     * screen.
     */
    public String dataHoje(){

        long data_ms = System.currentTimeMillis();
        Date data = new Date(data_ms);

        SimpleDateFormat formatoData = new SimpleDateFormat("dd-MM-yyyy");
        String dataString = formatoData.format(data);

        return dataString;

    }

    /**
     * Today shifted by diasSomar days. Going through parseData(dataHoje()) drops the time of day,
     * Calendar handles month and year rollovers, and a negative value such as onCreate's -30 moves
     * back.
     */
    public  String calcularData(int diasSomar){

        Date data_atual = parseData(dataHoje());

        Calendar cal = Calendar.getInstance();
        cal.setTime( data_atual );
        cal.add( Calendar.DATE, diasSomar);

        data_atual = cal.getTime();

        SimpleDateFormat formatoData = new SimpleDateFormat("dd-MM-yyyy");
        String dataString = formatoData.format(data_atual);

        return dataString;

    }

    /**
     * Uses the device locale's currency symbol and separators.
     */
    public String formatarMoeda(Double valor){

        NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();
        String valorFormatado = formatoMoeda.format(Double.valueOf(valor));

        return valorFormatado;

    }

    /**
     * Sorts the given list in place by ts_orc ascending, installs a new adapter, sends item taps
     * to the options dialog and fills the count and summed-total fields. Callers pass an empty
     * list to clear the screen, which shows a count of 0 and a zero total.
     */
    public void mostrarOrcamentos(final List mostrar){

        Collections.sort(mostrar, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compararOrcamentos((Cabecalho_Orcamento) o1, (Cabecalho_Orcamento) o2);
            }

            public int compararOrcamentos(Cabecalho_Orcamento p1, Cabecalho_Orcamento p2) {
                // Collections.sort is stable, so headers with equal ts_orc keep their incoming
                // order.
                return p1.getTs_orc().compareTo(p2.getTs_orc());
            }
        });

        OrcamentoAdapter orcamentoAdapter = new OrcamentoAdapter(this, mostrar);
        listaOrcamentos.setAdapter(orcamentoAdapter);

        listaOrcamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Cabecalho_Orcamento orcamento = new Cabecalho_Orcamento();
                // The item comes from the adapter, so the options act on the same object that the
                // shown list holds.
                orcamento = (Cabecalho_Orcamento) adapterView.getItemAtPosition(i);

                mostrarOpcoesOrcamento(orcamento);

            }
        });

        textQtdOrcamentos.setText(String.valueOf(mostrar.size()));

        // Summed in list order before currency formatting; for example, totals of 10.5 and 4.5
        // give 15.0.
        Double totalOrcamentos = 0.0;
        for(int i = 0; i < mostrar.size(); i++){

            Cabecalho_Orcamento orcamento = (Cabecalho_Orcamento) mostrar.get(i);
            totalOrcamentos = totalOrcamentos + orcamento.getTotal();

        }

        textTotal.setText(formatarMoeda(totalOrcamentos));

    }

    /**
     * Sorts clients by name with String.compareTo, which is case-sensitive and puts uppercase
     * before lowercase. It then swaps in a new adapter, keeps the scroll position and updates the
     * count label.
     */
    public void mostrarClientes(final List mostrar, final Dialog dialog){

        Collections.sort(mostrar, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compararClientes((Clientes) o1, (Clientes) o2);
            }

            public int compararClientes(Clientes p1, Clientes p2) {
                return p1.getNome().compareTo(p2.getNome());
            }
        });

        ListView listaClientes = (ListView) dialog.findViewById(R.id.listPesCli_Lista);
        ClienteAdapter clientesAdapter = null;

        // Saved before the new adapter replaces the rows and restored just after, so a server
        // refresh or a new search keeps the user's place in the list.
        salvarPosicaoLista(listaClientes);

        clientesAdapter = new ClienteAdapter(this, mostrar);
        listaClientes.setAdapter(clientesAdapter);

        listaClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Clientes clienteClicado = new Clientes();

                //Obter os dados do Clientes pelo objeto Clientes...
                clienteClicado = (Clientes) adapterView.getItemAtPosition(i);

                // Picking a client closes the dialog and refilters at once, limiting
                // OrcamentoFilterTask to this client's uid.
                clienteSelecionado = clienteClicado;
                textCliente.setText(clienteClicado.getNome());

                //Agora eu já posso dispensar o Dialog dos Clientes...
                dialog.dismiss();

                //Agora que o cliente foi selecionado... então vou filtrar a lista completa de Orçamentos com o cliente desejado...
                filtrarOrcamentos();

            }
        });

        restaurarPosicaoLista(listaClientes);

        TextView campoQtdClientes = (TextView) dialog.findViewById(R.id.campoPesCli_Qtd);
        campoQtdClientes.setText("Clientes listados: "+mostrar.size());

    }

    /**
     * Parses dd-MM-yyyy into a Date at local midnight. For text that does not match, it prints the
     * stack trace and returns null.
     */
    public Date parseData(String dataRecebida){

        Date dateObjeto = null;

        SimpleDateFormat formatadorData = new SimpleDateFormat("dd-MM-yyyy");

        try {

            dateObjeto = formatadorData.parse(dataRecebida);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateObjeto;

    }

    /**
     * Detaches both persistent listeners when the user leaves with back, since Firebase keeps
     * calling attached value listeners until they are removed.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if(queryClientes != null){
            queryClientes.removeEventListener(listenerClientes);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }

        if(queryOrcamentos != null){
            queryOrcamentos.removeEventListener(listenerOrcamentos);
            Log.i("AVISOS", "Destruiu o listener Orçamentos");
        }

    }

    /**
     * Builds the client search dialog once and reuses it for every opening. It sets the default
     * period to 30 days back through today, hides the client row, loads the user and wires the
     * taps. No budgets are downloaded until the search area is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_orcamentos);

        //Criar o dialog Clientes pesquisar...
        final Dialog dialogClientes = new Dialog(ListaOrcamentos.this);
        dialogClientes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogClientes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogClientes.setContentView(R.layout.activity_listar_clientes);
        dialogClientes.setCancelable(true);

        checkTodosClientes = (CheckBox) findViewById(R.id.chListOrc_TodosCli);

        textCliente = (TextView) findViewById(R.id.cpListOrc_Cli);

        //Definir o data inicial padrão como 30 dias antes de hoje...
        textDataInicio = (TextView) findViewById(R.id.cpListOrc_DatIni);
        textDataInicio.setText(calcularData(-30));

        //Definir o data final como o dia de hoje...
        textDataFim = (TextView) findViewById(R.id.cpListOrc_DatFim);
        textDataFim.setText(dataHoje());

        layoutPesquisa = (LinearLayout) findViewById(R.id.layListOrc_Pesq);

        listaOrcamentos = (ListView) findViewById(R.id.listListOrc_Lista);

        layoutDadosCliente = (LinearLayout) findViewById(R.id.layListOrc_DadosCli);
        layoutDadosCliente.setVisibility(View.GONE);

        layoutDataInicio = (LinearLayout) findViewById(R.id.layListOrc_DataIni);
        layoutDataFim = (LinearLayout) findViewById(R.id.layListOrc_DataFim);

        textQtdOrcamentos = (TextView) findViewById(R.id.cpListOrc_QtdOrc);
        textTotal = (TextView) findViewById(R.id.cpListOrc_Total);

        //Carregar o usuário logado pela Activity anterior...
        carregarUsuario();

        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A changed period needs a new server query, so the old listener is detached first
                // to keep two range listeners from feeding orcamentos. An unchanged period only
                // reapplies the local filters.
                if(!dataInicioAnterior.equals(textDataInicio.getText().toString()) || !dataFimAnterior.equals(textDataFim.getText().toString())){

                    dataInicioAnterior = textDataInicio.getText().toString();
                    dataFimAnterior = textDataFim.getText().toString();

                    if(queryOrcamentos != null){
                        queryOrcamentos.removeEventListener(listenerOrcamentos);
                        Log.i("AVISOS", "Destruiu o listener Orçamentos");
                    }

                    Log.i("AVISOS", "Baixar a lista do período...");
                    baixarOrcamentos();

                }else{
                    Log.i("AVISOS", "Apenas atualizar a pesquisa...");
                    filtrarOrcamentos();
                }

            }
        });

        checkTodosClientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checking hides the client row. Unchecking replaces the selection with a fresh
                // Clientes and opens the client search at once. In both cases the shown list is
                // emptied until the next search.
                if(checkTodosClientes.isChecked()){

                    layoutDadosCliente.setVisibility(View.GONE);

                }else{

                    layoutDadosCliente.setVisibility(View.VISIBLE);

                    Clientes cli = new Clientes();
                    clienteSelecionado = cli;
                    textCliente.setText("SELECIONE O CLIENTE");

                    mostrarPesquisaClientes(dialogClientes);

                }

                List limpar_Orcamentos = new ArrayList();
                mostrarOrcamentos(limpar_Orcamentos);

            }
        });

        layoutDadosCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List limpar_Orcamentos = new ArrayList();
                mostrarOrcamentos(limpar_Orcamentos);

                //Chamar o dialog para acionar o cliente...
                mostrarPesquisaClientes(dialogClientes);

            }
        });

        // Each date field opens the picker preset to its own current text and writes the choice
        // back into itself.
        layoutDataInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mostrarSeletorData(textDataInicio.getText().toString(), textDataInicio);

            }
        });

        layoutDataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mostrarSeletorData(textDataFim.getText().toString(), textDataFim);

            }
        });

    }

    /**
     * The same listener cleanup as onBackPressed, for destruction that does not come through the
     * back button.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if(queryClientes != null){
            queryClientes.removeEventListener(listenerClientes);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }

        if(queryOrcamentos != null){
            queryOrcamentos.removeEventListener(listenerOrcamentos);
            Log.i("AVISOS", "Destruiu o listener Orçamentos");
        }

    }

}
