/*
 * Shows the suppliers of the signed-in employee's administrator, with search, edit and delete.
 * Loading is a chain: verificarAutenticacao checks the Firebase user, carregarPerfilFuncionario
 * reads the employee profile holding the administrator uid, carregarMinhasFuncoes reads
 * permissions, and listarTodosFornecedores attaches a live listener on that administrator's
 * Fornecedores node. Each data change refills _MinhaListaFornecedores and runs filtrarFornecedores
 * with the current search text; FilterTask filters off the UI thread and PostResultsTask hands the
 * matches to showList. The scroll state is saved before each refill and restored after the new
 * adapter is set.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import app.adapter.FornecedorAdapter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class Listar_Fornecedor_Func extends AppCompatActivity {

    /**
     * Scroll state written by salvarEstadoLista and reapplied by restaurarEstadoLista; null until
     * the first save.
     */
    Parcelable _ListaEstadoSalvo;
    ListView _MinhaListTela;
    EditText _PesForn;
    TextView _CampoQtdItens;
    LinearLayout _LayoutAdd;
    ImageView _BuscaLupa;
    /**
     * Full, unfiltered supplier list; cleared and refilled on every onDataChange and copied by
     * FilterTask before filtering.
     */
    List<Fornecedores> _MinhaListaFornecedores = new ArrayList<>();
    /**
     * Replaced by the profile read in carregarPerfilFuncionario; its getUid_adm() selects the
     * Fornecedores and Func_Vinc subtrees, so later loads need it filled first.
     */
    PerfilFuncionariosNovo _MeuPerfil = new PerfilFuncionariosNovo();
    /**
     * Permissions read in carregarMinhasFuncoes; isAut_cad_forn decides whether the add layout is
     * shown.
     */
    FuncionariosNovo _MinhasIncumbencias = new FuncionariosNovo();

    private FirebaseAuth _MinhaAutenticacao;
    private FirebaseUser _MeuUsuario;
    FirebaseDatabase _MeuBancoDados;
    DatabaseReference _MeuBancoDadosReferencia;
    /**
     * Kept together with _MinhaConsulta so onDestroy can detach the live listener.
     */
    ValueEventListener  _MeuValueEventListener;
    Query _MinhaConsulta;


    /**
     * Sets up Firebase, App Check and the database and auth handles; with no signed-in user it
     * opens Login and closes this screen, otherwise it starts the profile load that ends in the
     * supplier list.
     */
    private void verificarAutenticacao() {

        FirebaseApp.initializeApp(Listar_Fornecedor_Func.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        _MeuBancoDados = FirebaseDatabase.getInstance();
        _MeuBancoDadosReferencia = _MeuBancoDados.getReference();
        _MinhaAutenticacao = FirebaseAuth.getInstance();
        _MeuUsuario = _MinhaAutenticacao.getCurrentUser();

        if (_MeuUsuario == null) {

            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();

            Intent _LoginIntent = new Intent(getApplicationContext(), Login.class);
            startActivity(_LoginIntent);
            finish();
        } else {

            carregarPerfilFuncionario();
        }
    }


    /**
     * Called from onDataChange and from FilterTask.run, so the captured position is the list's
     * before its adapter is replaced.
     */
    final void salvarEstadoLista(ListView listView) {
        _ListaEstadoSalvo = listView.onSaveInstanceState();
    }


    // Retorna true se alguma das palavras do filtro aparece no texto (sem diferenciar maiúsculas de minúsculas)
    final boolean filtrarListaFornecedores(String fornecedor_nome, String editTextFiltro) {
        List<String> palavrasFiltro = new ArrayList<>();

        // Splits on single spaces, so "ana silva" gives two tokens. A text made only of spaces
        // yields no tokens, and the size check below then leaves the result false. Doubled spaces
        // yield an empty token, which is contained in every string.
        palavrasFiltro.addAll(Arrays.asList(editTextFiltro.split(" ")));

        boolean todasPalavrasEncontradas = false;

        if(palavrasFiltro.size() > 0){

            for(String palavra : palavrasFiltro){
                if(fornecedor_nome.toLowerCase().contains(palavra.toLowerCase())){
                    todasPalavrasEncontradas = true;
                    break;
                }
            }

        }


        return todasPalavrasEncontradas;
    }

    // Restaura o estado do ListView
    private void restaurarEstadoLista(ListView listView) {
        Parcelable _LembrarEstado = _ListaEstadoSalvo;

        // Before the first save nothing is restored and the list stays at its top.
        if (_LembrarEstado != null) {
            listView.onRestoreInstanceState(_LembrarEstado);
        }
    }

    // Método para listar todos os fornecedores
    private void listarTodosFornecedores() {
        // The show call passes cancelable true, but setCancelable(false) below keeps the dialog up
        // until a listener callback dismisses it; the other progress dialogs follow the same
        // pattern.
        final ProgressDialog _ProgressoCarga = ProgressDialog.show(Listar_Fornecedor_Func.this, "Aguarde...", "Listando os Fornecedores...", false, true);
        _ProgressoCarga.setIcon(R.mipmap.ic_launcher);
        _ProgressoCarga.setCancelable(false);
        _ProgressoCarga.show();

        Handler _MeuHandler = new Handler();
        Runnable _MinhaTarefa = new Runnable() {
            @Override
            public void run() {
                // Suppliers live under Fornecedores/<administrator uid>, ordered by nome, so the
                // list order comes from the query and FilterTask keeps it.
                _MinhaConsulta = _MeuBancoDadosReferencia.getRoot().child("Fornecedores").child(_MeuPerfil.getUid_adm()).orderByChild("nome");

                // addValueEventListener stays attached: onDataChange runs now and again on every
                // change under the node, including a removal by deletarFornecedores, until
                // onDestroy detaches it.
                _MeuValueEventListener = _MinhaConsulta.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar procurar os fornecedores: \n\n" + databaseError.getMessage(), "Ok, vou tentar novamente!");
                        _ProgressoCarga.dismiss();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // Cleared before refilling so repeated callbacks don't duplicate entries;
                        // a missing node leaves the list empty and the filter then shows zero
                        // items.
                        _MinhaListaFornecedores.clear();

                        salvarEstadoLista(_MinhaListTela);

                        if (dataSnapshot.exists()) {

                            for (DataSnapshot x : dataSnapshot.getChildren()) {
                                _MinhaListaFornecedores.add(x.getValue(Fornecedores.class));
                            }

                        }

                        // Reapplies the current search text, so a refresh keeps the user's filter
                        // instead of showing everything.
                        filtrarFornecedores(_PesForn.getText().toString());

                        if (_ProgressoCarga != null) {
                            _ProgressoCarga.dismiss();
                        }
                    }
                });
            }
        };

        // The thread only registers the query; Firebase delivers the callbacks on the main thread,
        // where the dialogs and views are touched.
        new Thread(_MinhaTarefa).start();
    }

    /**
     * Removes Fornecedores/<administrator uid>/<supplier uid>; the list is refreshed by the live
     * listener, not here.
     */
    private void deletarFornecedores(Fornecedores fornecedor) {
        ProgressDialog _MeuDialog = ProgressDialog.show(Listar_Fornecedor_Func.this, "Aguarde...", "Deletando o fornecedor...", false, true);
        _MeuDialog.setIcon(R.mipmap.ic_launcher);
        _MeuDialog.setCancelable(false);
        _MeuDialog.show();

        Handler _MeuHandler = new Handler();
        Runnable _MinhaTarefa = new Runnable() {
            @Override
            public void run() {
                _MeuBancoDadosReferencia.getRoot().child("Fornecedores").child(_MeuPerfil.getUid_adm()).child(fornecedor.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()) {
                            showMessageDialog("Sucesso!", "Fornecedor excluído com sucesso!", "Ok!");
                        } else {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o fornecedor.\n\n" + task.getException().getMessage().toString(), "Ok, vou tentar novamente!");
                        }

                        // Dismissed in both outcomes, after the result dialog has been shown.
                        _MeuDialog.dismiss();
                    }
                });
            }
        };

        new Thread(_MinhaTarefa).start();
    }

    /**
     * Reads Func_Vinc/<administrator uid>/<user uid> once; it needs _MeuPerfil already set by
     * carregarPerfilFuncionario.
     */
    private void carregarMinhasFuncoes() {
        final ProgressDialog _ProgressoCarga = ProgressDialog.show(Listar_Fornecedor_Func.this, "Aguarde...", "Obtendo suas funções...", false, true);
        _ProgressoCarga.setIcon(R.mipmap.ic_launcher);
        _ProgressoCarga.setCancelable(false);
        _ProgressoCarga.show();

        Handler _MeuHandler = new Handler();
        Runnable _MinhaTarefa = new Runnable() {
            @Override
            public void run() {
                _MeuBancoDadosReferencia.getRoot().child("Func_Vinc").child(_MeuPerfil.getUid_adm()).child(_MeuUsuario.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter as funções do seu perfil de funcionário.", "Ok, vou tentar novamente.");
                        _ProgressoCarga.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){

                            _MinhasIncumbencias = dataSnapshot.getValue(FuncionariosNovo.class);

                            // The add button is shown only when the flag is true; false sets GONE,
                            // so it takes no space.
                            _LayoutAdd.setVisibility(_MinhasIncumbencias.isAut_cad_forn() ? View.VISIBLE : View.GONE);

                            // Listing starts only after permissions load; with no permission
                            // record the list is never loaded and the screen stays empty.
                            listarTodosFornecedores();

                        }else{
                            showMessageDialog("Sem perfil...", "Desculpe mais não foi possível encontrar as suas funções atribuídas. Não será possível continuar.", "Ok!");
                        }

                        // Dismissed after listarTodosFornecedores has shown its own dialog, so a
                        // progress dialog stays visible through the handover.
                        _ProgressoCarga.dismiss();

                    }
                });
            }
        };

        new Thread(_MinhaTarefa).start();
    }

    /**
     * First database step: reads Perfil_Funcionario/<user uid> once; only a found profile
     * continues to carregarMinhasFuncoes.
     */
    private void carregarPerfilFuncionario() {
        final ProgressDialog _ProgressoCarga = ProgressDialog.show(Listar_Fornecedor_Func.this, "Aguarde...", "Obtendo seu perfil de funcionário...", false, true);
        _ProgressoCarga.setIcon(R.mipmap.ic_launcher);
        _ProgressoCarga.setCancelable(false);
        _ProgressoCarga.show();

        Handler _MeuHandler = new Handler();
        Runnable _MinhaTarefa = new Runnable() {
            @Override
            public void run() {
                _MeuBancoDadosReferencia.getRoot().child("Perfil_Funcionario").child(_MeuUsuario.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter o meu perfil de funcionário.", "Ok, vou tentar novamente.");
                        _ProgressoCarga.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){

                            // Must be set before carregarMinhasFuncoes, which reads getUid_adm()
                            // from it.
                            _MeuPerfil = dataSnapshot.getValue(PerfilFuncionariosNovo.class);

                            carregarMinhasFuncoes();

                        }else{
                            showMessageDialog("Sem perfil...", "Desculpe mais não foi possível encontrar o seu perfil de funcionário. Não será possível continuar.", "Ok!");
                        }

                        _ProgressoCarga.dismiss();

                    }
                });
            }
        };

        new Thread(_MinhaTarefa).start();
    }

    /**
     * Used for every refresh and search. The handler is created here on the UI thread, so the
     * results and the dialog dismissal posted by FilterTask come back to this thread.
     */
    private void filtrarFornecedores(String parteNome) {
        ProgressDialog _MeuDialog = ProgressDialog.show(Listar_Fornecedor_Func.this, "Aguarde...", "Listando os Fornecedores...", false, true);
        _MeuDialog.setIcon(R.mipmap.ic_launcher);
        _MeuDialog.setCancelable(false);
        _MeuDialog.show();
        Handler _MeuHandler = new Handler();
        Runnable _MinhaTarefa = new FilterTask(Listar_Fornecedor_Func.this, parteNome, _MeuHandler, _MeuDialog);

        new Thread(_MinhaTarefa).start();
    }

    /**
     * Yes/no dialog for deleting fornecedor; dSelecionarOP is the options dialog that opened it
     * and is closed too when deletion is confirmed.
     */
    private void showConfirmDialog(final String titulo_mensagem, final String msg_mensagem, final String sim, final String nao, Fornecedores fornecedor, Dialog dSelecionarOP) {
        final Dialog _MinhaCaixaMensagens = new Dialog(Listar_Fornecedor_Func.this);
        _MinhaCaixaMensagens.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _MinhaCaixaMensagens.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        _MinhaCaixaMensagens.setContentView(R.layout.custom_msg_sim_nao);
        // Not cancelable, so one of the two buttons must be pressed.
        _MinhaCaixaMensagens.setCancelable(false);

        // The layout with id layoutMsgSimNao_Nao is held in _Sim and only closes the dialog; the
        // layoutMsgSimNao_Sim one, held in _Nao, runs the deletion.
        LinearLayout _Sim = (LinearLayout) _MinhaCaixaMensagens.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout _Nao = (LinearLayout) _MinhaCaixaMensagens.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView _Msg_Titulo = (TextView) _MinhaCaixaMensagens.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView _Msg_Mensagem = (TextView) _MinhaCaixaMensagens.findViewById(R.id.campoMsgSimNao_Msg);
        TextView _Msg_Pergunta_Sim = (TextView) _MinhaCaixaMensagens.findViewById(R.id.campoMsgSimNao_Sim);
        TextView _Msg_Pergunta_Nao = (TextView) _MinhaCaixaMensagens.findViewById(R.id.campoMsgSimNao_Nao);
        _Msg_Titulo.setText(titulo_mensagem);
        _Msg_Mensagem.setText(msg_mensagem);
        _Msg_Pergunta_Sim.setText(sim);
        _Msg_Pergunta_Nao.setText(nao);
        _Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _MinhaCaixaMensagens.dismiss();
            }
        });

        _Nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts before both dialogs close; its own progress and result dialogs
                // follow.
                deletarFornecedores(fornecedor);
                _MinhaCaixaMensagens.dismiss();
                dSelecionarOP.dismiss();
            }
        });

        _MinhaCaixaMensagens.show();
    }

    /**
     * Single-button notice used for every error and result; back and outside touches don't close
     * it, only its OK layout does.
     */
    private void showMessageDialog(final String titulo_mensagem, final String msg_mensagem, final String msgbutton) {
        final Dialog _MinhaCaixaMensagens = new Dialog(Listar_Fornecedor_Func.this);
        _MinhaCaixaMensagens.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _MinhaCaixaMensagens.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        _MinhaCaixaMensagens.setContentView(R.layout.custom_msg_aviso);
        _MinhaCaixaMensagens.setCancelable(false);

        LinearLayout _OK = (LinearLayout) _MinhaCaixaMensagens.findViewById(R.id.layoutMsgAviso_OK);
        TextView _Msg_Titulo = (TextView) _MinhaCaixaMensagens.findViewById(R.id.campoMsgAviso_Titulo);
        TextView _Msg_Mensagem = (TextView) _MinhaCaixaMensagens.findViewById(R.id.campoMsgAviso_Msg);
        TextView _MsgButton = (TextView) _MinhaCaixaMensagens.findViewById(R.id.campoMsgAviso_MsgButton);
        _Msg_Titulo.setText(titulo_mensagem);
        _Msg_Mensagem.setText(msg_mensagem);
        _MsgButton.setText(msgbutton);
        _OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _MinhaCaixaMensagens.dismiss();
            }
        });

        _MinhaCaixaMensagens.show();
    }

    /**
     * Options for a tapped supplier: edit opens CadastrarFornecedores_Func with its uid in the
     * UID_Fornecedor extra, delete asks for confirmation first.
     */
    private void showOptionsDialog(Fornecedores cmultinivel) {

        final Dialog _Struct_DialogSelecionarOP = new Dialog(Listar_Fornecedor_Func.this);
        _Struct_DialogSelecionarOP.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _Struct_DialogSelecionarOP.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        _Struct_DialogSelecionarOP.setContentView(R.layout.custom_op_fornecedor);
        // Cancelable, unlike the other dialogs, so the user can close it without choosing.
        _Struct_DialogSelecionarOP.setCancelable(true);

        _Struct_DialogSelecionarOP.show();

        LinearLayout _CampoEditar = (LinearLayout) _Struct_DialogSelecionarOP.findViewById(R.id.layoutOpFornecedor_Editar);
        LinearLayout _CampoDelete = (LinearLayout) _Struct_DialogSelecionarOP.findViewById(R.id.layoutOpFornecedor_Delete);

        _CampoEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarFornecedores_Func.class);

                Bundle bundle = new Bundle();

                bundle.putString("UID_Fornecedor", cmultinivel.getUid());

                intent.putExtras(bundle);

                startActivity(intent);
                _Struct_DialogSelecionarOP.dismiss();
            }
        });

        _CampoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showConfirmDialog("Confirma isto?", "Você confirma a exclusão do fornecedor selecionado?\n\n" + cmultinivel.getNome(), "SIM", "NÃO", cmultinivel, _Struct_DialogSelecionarOP);
            }
        });
    }

    /**
     * Runs on the UI thread via PostResultsTask; a new FornecedorAdapter is built for each result
     * list, which resets scrolling, so the saved state is restored last.
     */
    public void showList(List list) {

            FornecedorAdapter _MFornecedorAdapter = new FornecedorAdapter(Listar_Fornecedor_Func.this, list);

            _MinhaListTela.setAdapter(_MFornecedorAdapter);

            _MinhaListTela.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Fornecedores cmultinivel = new Fornecedores();
                    // The item comes from the adapter, so it is the filtered supplier at that row,
                    // not an index into _MinhaListaFornecedores.
                    cmultinivel = (Fornecedores) parent.getItemAtPosition(position);

                    showOptionsDialog(cmultinivel);
                }
            });

            // Counts the filtered items, e.g. 3 of 10 suppliers matching gives "Itens listados:
            // 3".
            _CampoQtdItens.setText("Itens listados: " + list.size());

            restaurarEstadoLista(_MinhaListTela);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_fornecedores);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        _PesForn = (EditText) findViewById(R.id.campoPesForn_Edit);
        _MinhaListTela = (ListView) findViewById(R.id.listPesForn_Lista);
        _CampoQtdItens = (TextView) findViewById(R.id.campoPesForn_Qtd);
        _LayoutAdd = (LinearLayout) findViewById(R.id.layoutPesForn_Add);
        _BuscaLupa = (ImageView) findViewById(R.id.imgPesForn_Lupa);

        // Views are looked up first because the load chain started here later uses _LayoutAdd,
        // _PesForn and _MinhaListTela.
        this.verificarAutenticacao();

        _BuscaLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters the last loaded list without querying the database again.
                filtrarFornecedores(_PesForn.getText().toString());
            }
        });

        _LayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the form without the UID_Fornecedor extra that the edit option passes.
                Intent intent = new Intent(getApplicationContext(), CadastrarFornecedores_Func.class);
                startActivity(intent);
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // _MinhaConsulta is null when the user was not signed in or the load chain stopped early,
        // leaving no listener to remove.
        if(_MinhaConsulta!=null){
            _MinhaConsulta.removeEventListener(_MeuValueEventListener);
        }
    }
}
