/*
 * Lists the signed-in user's categories stored under Categorias/<uid> in the Realtime Database,
 * ordered by the categoria field and optionally narrowed to names starting with the upper-cased
 * search text. carregarCategorias builds the query on a worker thread, detaches the listener kept
 * in queryAtual/ouvinteAtual and attaches a new live one. Every data change rebuilds the list and
 * hands it to exibirLista, which replaces the adapter while salvarPosicao/restaurarPosicao keep
 * the scroll position. Tapping a row opens an options dialog that either opens CadastrarCategoria
 * for editing or deletes the category after a confirmation. Because the listener stays attached,
 * deletions show up in the list without another load, and onDestroy detaches it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import app.adapter.CategoryAdapter;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ListarCategorias extends AppCompatActivity {

    EditText pesquisaInput;
    ImageView lupa;
    ListView lista;
    TextView quantidadeText;
    LinearLayout addLayout;
    private FirebaseAuth auth;
    private FirebaseUser usuario;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    ProgressDialog progressDialog;
    /**
     * posicaoLista holds the index of the first visible row and deslocamento holds that row's top
     * offset in pixels. salvarPosicao writes both and restaurarPosicao reapplies them after the
     * adapter is replaced.
     */
    private int posicaoLista = 0;                                                                   // Para manter a posição do ListView
    private int deslocamento = 0;                                                                   // Para manter a posição do ListView
    /**
     * queryAtual and ouvinteAtual are the one query and listener currently attached. A new search
     * or onDestroy uses them to detach it, so an older filter's listener does not keep calling
     * exibirLista with its own results.
     */
    private Query queryAtual;
    private ValueEventListener ouvinteAtual;

    /**
     * Must run after onCreate has bound the views, because it reads pesquisaInput. Firebase and
     * App Check are set up before the database and auth instances are fetched. With no signed-in
     * user it opens Login and finishes; otherwise it loads using the field's trimmed text.
     */
    private void inicializar()
    {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        usuario = auth.getCurrentUser();
        if(usuario == null)
        {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
        else
        {
            carregarCategorias(pesquisaInput.getText().toString().trim());
        }
    }

    /**
     * Shows a progress dialog and then builds and attaches the query on a new thread. Results
     * arrive later through the listener's callback, not as a return value.
     */
    private void carregarCategorias(String filtro)
    {
          // Definir as variáveis que serão declaradas dentro da subclasse
          final List categorias = new ArrayList();                                                  // Cria ArrayList para armazenar as categorias encontradas

          // Configura a caixa de diálogo
          progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando suas categorias", false, true);
          progressDialog.setIcon(R.mipmap.ic_launcher); // Seta o ícone na janela.
          // Overrides the cancelable=true passed to show(), so the user cannot dismiss the dialog.
          progressDialog.setCancelable(false);
          progressDialog.show();

          new Handler();

          Runnable call = new Runnable()
          {
              @Override
              public void run()
              {
                  Query query;

                  if(filtro.equals(""))
                  {
                      query = databaseRef.child("Categorias").child(usuario.getUid()).orderByChild("categoria");
                  }
                  else
                  {
                      // Busca por prefixo: do texto digitado até o último caractere possível
                      query = databaseRef.child("Categorias").child(usuario.getUid())
                              .orderByChild("categoria").startAt(filtro.toUpperCase())
                              .endAt(filtro.toUpperCase() + "\uf8ff");
                  }

                  // Detaches the previous search's listener before the new one replaces it.
                  if(queryAtual != null)
                  {
                      queryAtual.removeEventListener(ouvinteAtual);
                  }
                  queryAtual = query;
                  // This listener fires once with the current data and again on every later change
                  // under the path, including removals made through the options dialog.
                  ouvinteAtual = new ValueEventListener()
                  {
                      @Override
                      public void onDataChange(DataSnapshot dataSnapshot)
                      {
                          salvarPosicao();                                                      // Para manter a posição do ListView
                          // The same captured list object is reused, so it is cleared first;
                          // otherwise a second snapshot would duplicate every item.
                          categorias.clear();                                                   // Limpa a lista antes de carregá-la

                          for(DataSnapshot dados: dataSnapshot.getChildren())                           // Percorre os dados da consulta
                          {
                              // Maps each child node onto a Categorias object.
                              Categorias categorias2 = dados.getValue(Categorias.class);
                              categorias.add(categorias2);                                  // Carrega dados na lista
                          }

                          exibirLista(categorias);
                      }

                      // A cancelled or denied read does nothing here: the list keeps whatever it
                      // last showed and the user is not told.
                      @Override
                      public void onCancelled(DatabaseError databaseError)
                      {

                      }
                  };
                  query.addValueEventListener(ouvinteAtual);

                  // The dialog closes as soon as the listener is attached, before the asynchronous
                  // first snapshot has arrived.
                  progressDialog.dismiss();
              }
          };
          Thread thr = new Thread(call);
          thr.start();
  }

    /**
     * Builds a custom yes/no dialog from the given texts. "Yes" removes Categorias/<uid>/<category
     * uid>. The list updates through the live listener, so no reload is started here.
     */
    private void mostrarConfirmacaoExclusao(final Categorias categorias, String titulo, String msg, String yesbtn, String nobtn, final Dialog dialogOpcoes)
    {
        // Inicializando o layout da caixa de dialogo personalizada
        final Dialog dialogConfirma = new Dialog(this);
        dialogConfirma.requestWindowFeature(dialogConfirma.getWindow().FEATURE_NO_TITLE);         // Retirar a barra de titulo
        dialogConfirma.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// Deixando o fundo transparente
        dialogConfirma.setContentView(R.layout.custom_msg_sim_nao);
        // Back presses do not close this dialog; only the two buttons do.
        dialogConfirma.setCancelable(false);

        LinearLayout nao = dialogConfirma.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout sim = dialogConfirma.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView titulo_txt = dialogConfirma.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView msg_txt = dialogConfirma.findViewById(R.id.campoMsgSimNao_Msg);
        TextView sim_txt = dialogConfirma.findViewById(R.id.campoMsgSimNao_Sim);
        TextView nao_txt = dialogConfirma.findViewById(R.id.campoMsgSimNao_Nao);

        titulo_txt.setText(titulo);
        msg_txt.setText(msg);
        sim_txt.setText(yesbtn);
        nao_txt.setText(nobtn);

        nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirma.dismiss();
            }
        });

        sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                databaseRef.child("Categorias").child(usuario.getUid())
                        .child(categorias.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task)
                            {
                                // Only a successful removal shows the toast and closes the options
                                // dialog. On failure, nothing is shown and the options dialog
                                // stays open.
                                if(task.isSuccessful())
                                {
                                    Toast.makeText(getApplicationContext(), "Categoria removida!", Toast.LENGTH_LONG).show();
                                    dialogOpcoes.dismiss();                                 // Fecha a caixa de opções
                                }
                            }
                        });

                // Closes the confirmation right away, without waiting for the removal to finish.
                dialogConfirma.dismiss();
            }
        });
        dialogConfirma.show();
    }

    /**
     * Options dialog for one tapped category. Edit passes its uid to CadastrarCategoria; delete
     * opens the confirmation and passes this dialog along, so a successful delete can close it.
     */
    private void  mostrarOpcoes(final Categorias categorias)
    {
        // Inicializando o layout da caixa de dialogo personalizada
        final Dialog dialogOpcoes = new Dialog(this);
        dialogOpcoes.requestWindowFeature(dialogOpcoes.getWindow().FEATURE_NO_TITLE);         // Retirar a barra de titulo
        dialogOpcoes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// Deixando o fundo transparente
        dialogOpcoes.setContentView(R.layout.custom_op_categorias);
        dialogOpcoes.setCancelable(true);

        LinearLayout editar = dialogOpcoes.findViewById(R.id.layoutOpCateg_Editar);
        LinearLayout delete = dialogOpcoes.findViewById(R.id.layoutOpCateg_Delete);

        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarCategoria.class);
                // Enviando dados para a próxima Activity por bundle()
                Bundle parametros = new Bundle();
                // Passes the category's uid under the key "UID_Categoria".
                parametros.putString("UID_Categoria", categorias.getUid());
                intent.putExtras(parametros);                                       // Fim do envio
                startActivity(intent);

                dialogOpcoes.dismiss();                                             // Fecha a caixa de opções
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarConfirmacaoExclusao(categorias, "Confirma o cancelamento?",
                        "Você realmente deseja excluir esta categoria?", "Sim, pode excluir",
                        "Não, espere!", dialogOpcoes);
            }
        });

        dialogOpcoes.show();
    }

    /**
     * Called from the listener on each snapshot. Each call builds a new adapter and sets the click
     * listener again, so the scroll position is saved first and restored after the count label is
     * updated.
     */
    public void exibirLista(List categorias)
    {
        salvarPosicao();                                                     // Para manter a posição do ListView

        CategoryAdapter adapter = new CategoryAdapter(this, categorias);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Categorias categorias = new Categorias();
                // The new Categorias created above is overwritten at once by the row's adapter
                // item.
                categorias = (Categorias) parent.getItemAtPosition(position);      // Pegar o conteudo do item

                mostrarOpcoes(categorias); // Caixa de diálogo com opções para editar
            }
        });

        // Shows the item count, e.g. "Itens listados: 3" for three categories.
        quantidadeText.setText("Itens listados: "+categorias.size());
        restaurarPosicao();                                                  // Para manter a posição do ListView
    }

    /**
     * getChildAt(0) is the first visible row's view. When the list has no rows it is null and the
     * offset falls back to 0. Example: with row 12 first and its top 40 px above the list, this
     * stores 12 and -40, and restaurarPosicao calls setSelectionFromTop(12, -40).
     */
    public void salvarPosicao()
    {
        posicaoLista = lista.getFirstVisiblePosition();
        View v = lista.getChildAt(0);
        deslocamento = (v == null) ? 0 : v.getTop();
    }

    public void restaurarPosicao()
    {
        lista.setSelectionFromTop(posicaoLista, deslocamento);
    }

    /**
     * inicializar is called only after all views are bound, because it reads the search field and
     * carregarCategorias later needs lista and quantidadeText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();                                             // Esconder a ActionBar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_categorias);

        getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // Esconder o teclado virtual

        pesquisaInput = findViewById(R.id.campoPesCateg_Edit);
        lupa = findViewById(R.id.imgPesCateg_Lupa);
        lista = findViewById(R.id.listPesCateg_Lista);
        quantidadeText = findViewById(R.id.campoPesCateg_Qtd);
        addLayout = findViewById(R.id.layoutPesCateg_Add);

        // inicializando configurações;
        inicializar();

        // Eventos dos campos
        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The search button passes the raw text; carregarCategorias upper-cases it
                // whenever it is not empty.
                carregarCategorias(pesquisaInput.getText().toString());
            }
        });

        // Botão para inserir novos registros
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarCategoria.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Detaches the live listener so it no longer calls exibirLista for this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy()
    {
        if(queryAtual != null)
        {
            queryAtual.removeEventListener(ouvinteAtual);
        }
        super.onDestroy();
    }
}
