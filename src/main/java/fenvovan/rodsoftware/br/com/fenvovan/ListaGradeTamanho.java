/*
 * Activity that lists, searches, adds, edits and deletes the signed-in user's sizes stored in
 * Firebase Realtime Database under Tamanhos/{uid}. After checking the login, it registers a
 * persistent value listener. Each change reloads the tamanhos list and reruns the current search,
 * whose worker FiltroTamanhos posts the result back to exibirLista. Saving and deleting only write
 * to the database, and the list refreshes through that same listener. Deleting goes through
 * VerificaVinculos, which refuses when products still reference the size and otherwise asks for
 * confirmation. The scroll state in estadoLista is saved before each reload and restored after the
 * adapter is replaced.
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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import app.adapter.TamanhoAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class ListaGradeTamanho extends AppCompatActivity {

    TextView textoQuantidade;
    LinearLayout layoutNovo,layoutAdicionar;
    ListView listView;
    EditText campoPesquisa;
    ImageView imgPesquisa;
    /**
     * Scroll state captured by salvarPosicao and reapplied by restaurarPosicao after each new
     * adapter; null until the first save.
     */
    Parcelable estadoLista;

    /**
     * Set on the worker thread in carregarTamanhos; stays null if loading never started, which
     * onBackPressed and onDestroy check before removing the listener.
     */
    Query consulta;
    ValueEventListener ouvinte;
    FirebaseDatabase banco;
    DatabaseReference referencia;
    /**
     * Full unfiltered list from the latest snapshot, read by FiltroTamanhos; filtered results go
     * to a separate list.
     */
    List<Tamanhos> tamanhos = new ArrayList<>();
    /**
     * Size last tapped in the list, read by the edit form, the delete path and the products
     * screen.
     */
    Tamanhos tamanhoSelecionado;

    private FirebaseAuth autenticacao;
    FirebaseUser usuario;




    /**
     * Sets up Firebase and App Check before any database call, then requires a signed-in user.
     * Without one it shows a toast, opens Login and finishes this activity, so nothing is loaded;
     * otherwise it starts loading the sizes.
     */
    private void inicializar(){
        FirebaseApp.initializeApp(ListaGradeTamanho.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        banco = FirebaseDatabase.getInstance();
        referencia = banco.getReference();

        autenticacao = FirebaseAuth.getInstance();
        usuario = autenticacao.getCurrentUser();

        if ( usuario == null ){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity( new Intent(getApplicationContext(), Login.class) );
            finish();
        } else {

            carregarTamanhos();
        }

    }
    /**
     * Called both from onDataChange and from FiltroTamanhos before the list is rebuilt.
     */
    final void salvarPosicao(ListView lista){
        // salva a última posição do scroll da lista
        estadoLista = lista.onSaveInstanceState();
    }
    /**
     * Splits palavras on single spaces and requires every word to appear in texto, either as typed
     * or uppercased, stopping at the first missing word. Saved sizes are stored uppercase, so
     * lowercase searches still match: texto "GG ADULTO" with palavras "gg adu" fails on "gg" but
     * finds "GG", fails on "adu" but finds "ADU", so true. With palavras "gg p", "P" is missing,
     * so false. A string of only spaces splits into no words and returns false.
     */
    final boolean contemTodasPalavras (String texto, String palavras){

        boolean contem = false;
        String[] arrayPalavras = palavras.split(" ");

        for (int i = 0 ; i < arrayPalavras.length ; i++){

            if (texto.contains(arrayPalavras[i]) || texto.contains(arrayPalavras[i].toUpperCase())){
                contem = true;
            } else{
                contem = false;
                break;
            }
        }


        return contem;
    }
    /**
     * Does nothing until a state has been saved.
     */
    private void restaurarPosicao(ListView lista){
        // aplica a posição salva do scroll a lista
        if (estadoLista != null){
            lista.onRestoreInstanceState(estadoLista);
        }
    }
    /**
     * Shows a blocking progress dialog and, on a new thread, registers a value listener on
     * Tamanhos/{uid}. The listener fires once with the current data and again on every change
     * until it is removed in onBackPressed or onDestroy.
     */
    private void carregarTamanhos(){
        // Aviso de carregamento de dados...
        final ProgressDialog carregando = ProgressDialog.show(this,"Aguarde...","Baixando lista dos tamanhos...", false, true);
        carregando.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show, so the back key cannot close the dialog
        // while loading; the other progress dialogs here do the same.
        carregando.setCancelable(false);
        carregando.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {

                // Children are sorted by their tam field, so the list arrives in size-name order.
                consulta = referencia
                        .getRoot()
                        .child("Tamanhos")
                        .child(usuario.getUid())
                        .orderByChild("tam");


                ouvinte= consulta.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled( DatabaseError error) {
                        mostrarAviso("Ops, um erro :(" , "Ocorreu um erro ao obter a lista dos tamanhos:\n\n" + error.getMessage() , "Ok, vou verificar!");
                        // The progress dialog must be closed here too, or it would stay on screen
                        // because it cannot be cancelled.
                        if (carregando != null){carregando.dismiss();}
                        return;
                    }

                    @Override
                    public void onDataChange( DataSnapshot snapshot) {

                        // salva o estado da lista
                        salvarPosicao(listView);

                        // Cleared first so each snapshot replaces the list instead of appending to
                        // it.
                        tamanhos.clear();

                        for (DataSnapshot ds : snapshot.getChildren()){
                            // Each child is mapped onto Tamanhos by field names.
                            Tamanhos t = ds.getValue(Tamanhos.class);
                            tamanhos.add(t);
                        }
                        // Reapplies whatever is in the search box so a refresh keeps the current
                        // filter; this opens its own progress dialog, which closes when the
                        // filtered list is shown.
                        filtrarTamanhos(campoPesquisa.getText().toString());

                        if (carregando != null){carregando.dismiss();}
                    }
                });

            }
        };
        new Thread(tarefa).start();
    }
    /**
     * Writes the size at Tamanhos/{uid}/{size uid}, so a new uid creates an entry and an existing
     * uid overwrites it. On success only the form and progress dialogs close, and the list updates
     * through the value listener. On failure the form stays open with its input and an error
     * notice is shown.
     */
    private void salvarTamanho(Tamanhos tamanho, Dialog dialogo){
        // Aviso de carregamento de dados...
        final ProgressDialog carregando = ProgressDialog.show(this,"Aguarde...","Adicionando novo tamanho a grade", false, true);
        carregando.setIcon(R.mipmap.ic_launcher);
        carregando.setCancelable(false);
        carregando.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {


              referencia.getRoot()
                      .child("Tamanhos")
                      .child(usuario.getUid())
                      .child(tamanho.getUid())
                      .setValue(tamanho)
                      .addOnCompleteListener(new OnCompleteListener() {
                          @Override
                          public void onComplete( Task task) {

                              if (task.isSuccessful()){
                                  dialogo.dismiss();

                                  if (carregando != null){carregando.dismiss();}

                              } else {
                                  mostrarAviso("Ops, um erro :(" , "Ocorreu um erro ao tentar salvar os dados do tamanho:\n\n" + task.getException().getMessage(), "Ok!");
                                  if (carregando != null){carregando.dismiss();}
                              }
                          }
                      });
            }
        };
        new Thread(tarefa).start();
    }
    /**
     * Removes Tamanhos/{uid}/{size uid}. The dialog passed in is the options dialog, closed only
     * on success. The progress dialog closes in both outcomes, and the list drops the item through
     * the value listener.
     */
    private void excluirTamanho(Tamanhos tamanho, Dialog dialog){
        // Aviso de carregamento de dados...
        final ProgressDialog carregando = ProgressDialog.show(this,"Aguarde...","Excluindo tamanho...", false, true);
        carregando.setIcon(R.mipmap.ic_launcher);
        carregando.setCancelable(false);
        carregando.show();

        Handler handler = new Handler();
        Runnable tarefa = new Runnable() {
            @Override
            public void run() {

                referencia
                        .getRoot()
                        .child("Tamanhos")
                        .child(usuario.getUid())
                        .child(tamanho.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete( Task task) {
                                if (task.isSuccessful()){
                                    mostrarAviso("Sucesso!", "Tamanho excluído com sucesso!", "Ok");
                                    dialog.dismiss();
                                } else {
                                    mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o tamanho selecionado:\n\n" + task.getException().getMessage().toString(), "Ok");
                                }

                                if(carregando != null){carregando.dismiss();}
                            }
                        });


            }
        };
        new Thread(tarefa).start();

    }
    /**
     * Handler() binds to the looper of the calling thread, which is the UI thread for both callers
     * here, so FiltroTamanhos can post the result back to where views may be touched.
     */
    private void filtrarTamanhos(String palavra){
        // Aviso de carregamento de dados...
        final ProgressDialog carregando = ProgressDialog.show(this,"Aguarde...","Procurando os tamanhos...", false, true);
        carregando.setIcon(R.mipmap.ic_launcher);
        carregando.setCancelable(false);
        carregando.show();

        Handler handler = new Handler();
        // The progress dialog is handed to FiltroTamanhos, and AtualizaFiltro dismisses it after
        // showing the list.
        FiltroTamanhos tarefa = new FiltroTamanhos(ListaGradeTamanho.this, palavra, handler,carregando );
        new Thread(tarefa).start();
    }
    /**
     * First step of deleting. VerificaVinculos queries the products linked to the size, and
     * ResultadoVinculos then either warns or asks for confirmation, closing this progress dialog.
     * dialogo is the options dialog, passed along so a later successful delete can close it.
     */
    private void verificarVinculos (Tamanhos tamanho, Dialog dialogo){

        // Aviso de carregamento de dados...
        final ProgressDialog carregando = ProgressDialog.show(this,"Aguarde...","Procurando produtos vinculados", false, true);
        carregando.setIcon(R.mipmap.ic_launcher);
        carregando.setCancelable(false);
        carregando.show();

        Handler handler = new Handler();
        VerificaVinculos tarefa = new VerificaVinculos(ListaGradeTamanho.this, tamanho, dialogo, carregando);
        new Thread(tarefa).start();
    }
    /**
     * Only the size name is required and the notes field may be empty; an empty name shows a
     * notice and returns false.
     */
    private boolean validarCampos(Dialog dialog){
        EditText cpTam = (EditText) dialog.findViewById(R.id.cpAddTam_Tamanho);

        if (!(cpTam.getText().length() > 0)){
            mostrarAviso("Ops, informe o tamanho!", "Você deve informar o nome do Tamanho que deseja cadastrar.", "Ok");
            return false;
        } else {
            return true;
        }
    }

    // MÉTODOS COM AÇÃO DE INTERFACE DO USUÁRIO E SEUS AUXILIARES

    private void abrirFormularioTamanho(String opcao){
        // Form used for both creating and editing; it stays open until salvarTamanho succeeds.
        final Dialog dialogo = new Dialog(ListaGradeTamanho.this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_cadastrar_tamanho);
        dialogo.setCancelable(true);
        dialogo.show();

        final EditText cpTam = (EditText) dialogo.findViewById(R.id.cpAddTam_Tamanho);
        final EditText cpObs = (EditText) dialogo.findViewById(R.id.cpAddTam_Obs);
        final LinearLayout layAdd = (LinearLayout) dialogo.findViewById(R.id.layAddTam_Add);


        // Editing prefills both fields from the tapped size.
        if (opcao.equals("EDITAR")){
            cpTam.setText(tamanhoSelecionado.getTam());
            cpObs.setText(tamanhoSelecionado.getObs());
        }

        // OUVINTES DE AÇÕES (CLICK)
        layAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validarCampos(dialogo)){
                    Tamanhos tam = new Tamanhos();
                    String uid;

                    // A new size gets a random UUID as its database key, while editing reuses the
                    // existing key so setValue overwrites the same node.
                    if (opcao.equals("NOVO")){
                        uid = UUID.randomUUID().toString();
                        tam.setUid(uid);
                    }else if( opcao.equals("EDITAR")){
                        uid = tamanhoSelecionado.getUid();
                        tam.setUid(uid);
                    }

                    // Stored uppercase, which contemTodasPalavras relies on to match lowercase
                    // searches.
                    tam.setTam(cpTam.getText().toString().toUpperCase());
                    tam.setObs(cpObs.getText().toString().toUpperCase());

                    salvarTamanho(tam, dialogo);

                }
            }
        });

    }
    /**
     * Non-cancelable notice that closes only through its button; used by the database callbacks
     * here and by ResultadoVinculos.
     */
    final void mostrarAviso(String titulo, String msg, String textoBtn){

        final Dialog dialogo = new Dialog(ListaGradeTamanho.this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_msg_aviso);
        dialogo.setCancelable(false);

        final LinearLayout btnOk = (LinearLayout) dialogo.findViewById(R.id.layoutMsgAviso_OK);

        final TextView campoTitulo = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoBtn = (TextView) dialogo.findViewById(R.id.campoMsgAviso_MsgButton);


        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoBtn.setText(textoBtn);

        // OUVINTES DE AÇÕES (CLICK)
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
            }
        });

        dialogo.show();
    }
    /**
     * Yes/no dialog for deletion. Yes deletes tamanhoSelecionado and passes dialogoAnterior on so
     * it is closed after a successful delete; no only closes this dialog.
     */
    final void mostrarConfirmacao(String titulo, String msg, String textoSim, String textoNao, Dialog dialogoAnterior){

        final Dialog dialogo = new Dialog(ListaGradeTamanho.this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_msg_sim_nao);
        dialogo.setCancelable(false);


        // OBJETOS DA INTERFACE DO USUÁRIO (XML)
        final LinearLayout btnNao  = (LinearLayout) dialogo.findViewById(R.id.layoutMsgSimNao_Nao);
        final LinearLayout btnSim = (LinearLayout) dialogo.findViewById(R.id.layoutMsgSimNao_Sim);

        final TextView campoTitulo = (TextView) dialogo.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView campoMsg = (TextView) dialogo.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoSim = (TextView) dialogo.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoNao = (TextView) dialogo.findViewById(R.id.campoMsgSimNao_Nao);

        // configura valores
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoSim.setText(textoSim);
        campoNao.setText(textoNao);

        // OUVINTES DE AÇÕES (CLICK)
        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
            }
        });

        btnSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excluirTamanho(tamanhoSelecionado,dialogoAnterior);
                dialogo.dismiss();
            }
        });

        dialogo.show();
    }
    /**
     * Options for the tapped size, all acting on tamanhoSelecionado. Edit closes this dialog
     * before opening the form, delete keeps it open while links are checked, and items opens
     * ProdutosPorTamanho with the size uid under the key UID_Tamanho.
     */
    private void mostrarOpcoes (Tamanhos tamanho){
        final Dialog dialogo = new Dialog(ListaGradeTamanho.this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_op_tamanhos);
        dialogo.setCancelable(true);
        dialogo.show();

        final LinearLayout layEdit = (LinearLayout) dialogo.findViewById(R.id.layOpTam_Edit);
        final LinearLayout layDelet = (LinearLayout) dialogo.findViewById(R.id.layOpTam_Delet);
        final LinearLayout layItens = (LinearLayout) dialogo.findViewById(R.id.layOpTam_Itens);

        // OUVINTES DE AÇÕES (CLICK)
        layEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
                abrirFormularioTamanho("EDITAR");
            }
        });

        layDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificarVinculos(tamanhoSelecionado, dialogo);
            }
        });

        layItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( getApplicationContext(), ProdutosPorTamanho.class );
                Bundle bundle = new Bundle();


                // passando dados para a próxima Activity

                    bundle.putString("UID_Tamanho", tamanhoSelecionado.getUid() );
                    intent.putExtras(bundle);
                    startActivity( intent );
            }
        });

    }

    /**
     * Runs on the UI thread through AtualizaFiltro. Shows the count, replaces the adapter with the
     * filtered list and rebinds the click handler, so a tap stores the chosen item in
     * tamanhoSelecionado before the options appear. Replacing the adapter resets scrolling, hence
     * the restore at the end.
     */
    public void exibirLista(List dados){
        textoQuantidade.setText(String.valueOf(dados.size()));
        TamanhoAdapter adaptador = new TamanhoAdapter(ListaGradeTamanho.this, dados);
        listView.setAdapter(adaptador);

        // EVENTO DE CLIQUE SIMPLES NA LISTA
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Tamanhos tam = new Tamanhos();
                // The item comes from the adapter's list, so positions refer to the filtered list.
                tam = (Tamanhos) parent.getItemAtPosition(position);

                tamanhoSelecionado = tam;
                mostrarOpcoes(tamanhoSelecionado);
            }
        });





        restaurarPosicao(listView);
    }

    /**
     * Removes the value listener so no further snapshots reload a screen that is closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (consulta != null){
            consulta.removeEventListener(ouvinte);
            Log.i("AVISOS", "Destruiu o listener tamanhos");
        }
    }


    /**
     * Binds the views, then inicializar either redirects to Login or starts loading; the click
     * handlers are attached after either outcome.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_grade_tamanho);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        textoQuantidade = (TextView) findViewById(R.id.cpListgrad_Qtd);
        layoutNovo = (LinearLayout) findViewById(R.id.layListgrad_Novo);
        layoutAdicionar = (LinearLayout) findViewById(R.id.layAddTam_Add);
        listView = (ListView) findViewById(R.id.listListgrad_Lista);
        campoPesquisa = (EditText) findViewById(R.id.cpListgrad_Pesq);
        imgPesquisa = (ImageView) findViewById(R.id.imgListgrad_Pesq);



        // CARREGAR DADOS E CONFIGURAÇÕES DO BANCO EM NUVEM
        inicializar();



        // OUVINTE DE AÇÕES (EVENTOS)
        layoutNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirFormularioTamanho("NOVO");
            }
        });

        // Search runs only when the icon is tapped; typing alone does not filter.
        imgPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String palavra = campoPesquisa.getText().toString();
                filtrarTamanhos(palavra);

            }
        });

    }

    /**
     * Repeats the listener removal done in onBackPressed, covering exits that skip the back key.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (consulta != null){
            consulta.removeEventListener(ouvinte);
            Log.i("AVISOS", "Destruiu o listener tamanhos");
        }
    }
}
