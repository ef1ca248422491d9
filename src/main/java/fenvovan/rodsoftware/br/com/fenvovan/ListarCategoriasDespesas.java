/*
 * Lists the signed-in user's expense categories under Categoria_Desp/<uid>, with the same search,
 * options and confirmation flow as the plain category screen. Loading is delegated to
 * CategoriasDespesasLoader, whose listener filters rows by a case-sensitive substring, calls
 * exibirLista once, removes itself and closes the progress dialog. Because of that one-time read,
 * a successful deletion starts carregarCategorias again. exibirLista sorts the received list by
 * name before building the adapter.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import app.adapter.ExpenseCategoryAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ListarCategoriasDespesas extends AppCompatActivity {

    EditText pesquisaInput;
    ImageView lupa;
    ListView lista;
    TextView quantidadeText;
    LinearLayout addLayout;
    private FirebaseAuth auth;
    /**
     * usuario and databaseRef are package-visible because CategoriasDespesasLoader reads them to
     * build its query path.
     */
    FirebaseUser usuario;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    /**
     * First visible row index and its pixel offset, saved and restored around each adapter
     * replacement.
     */
    private int posicaoLista = 0;                                                                   // Para manter a posição do ListView
    private int deslocamento = 0;                                                                   // Para manter a posição do ListView

    /**
     * Must run after onCreate binds the views, because it reads pesquisaInput. With no signed-in
     * user it opens Login and finishes; otherwise it performs the first load using the trimmed
     * text, which is not upper-cased.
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
     * The dialog is handed to the loader and stays open until the loader's callback, on data or on
     * cancellation, dismisses it.
     */
    private void carregarCategorias(String filtro)
    {
          // Configura a caixa de diálogo
          ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...",
                  "Procurando suas categorias de despesas...", false, true);
          progressDialog.setIcon(R.mipmap.ic_launcher); // Seta o ícone na janela.
          progressDialog.setCancelable(false);
          progressDialog.show();

          new Handler();

          // The loader keeps the filter, dialog and a fresh result list. Its run() attaches the
          // listener and returns, so the thread ends before any data arrives.
          CategoriasDespesasLoader load = new CategoriasDespesasLoader(this, filtro, progressDialog);
          Thread thr = new Thread(load);
          thr.start();
  }

    /**
     * Yes/no dialog for one expense category. "Yes" removes Categoria_Desp/<uid>/<category uid>,
     * and on success closes the options dialog and reloads.
     */
    private void mostrarConfirmacao(final CategoriasDespesas categorias, String titulo, String msg, String yesbtn, String nobtn, final Dialog dialogOpcoes)
    {
        // Inicializando o layout da caixa de dialogo personalizada
        final Dialog dialogConfirma = new Dialog(this);
        dialogConfirma.requestWindowFeature(dialogConfirma.getWindow().FEATURE_NO_TITLE);         // Retirar a barra de titulo
        dialogConfirma.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// Deixando o fundo transparente
        dialogConfirma.setContentView(R.layout.custom_msg_sim_nao);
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
                databaseRef.child("Categoria_Desp").child(usuario.getUid())
                        .child(categorias.getUid())
                        .removeValue()
                        .addOnCompleteListener(new OnCompleteListener()
                        {
                            @Override
                            public void onComplete(@NonNull Task task)
                            {
                                if(task.isSuccessful())
                                {
                                    Toast.makeText(getApplicationContext(), "Categoria removida!", Toast.LENGTH_LONG).show();
                                    dialogOpcoes.dismiss();                                 // Fecha a caixa de opções
                                    // The loader's listener has already removed itself, so this
                                    // reload is what makes the deleted item disappear. It uses the
                                    // trimmed text without upper-casing it.
                                    carregarCategorias(pesquisaInput.getText().toString().trim());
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
     * Edit sends the uid to CadastrarCategoriaDespesa; delete opens the confirmation and passes
     * this dialog along, so a successful delete can close it.
     */
    private void  mostrarOpcoes(final CategoriasDespesas categorias)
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
                Intent intent = new Intent(getApplicationContext(), CadastrarCategoriaDespesa.class);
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
                mostrarConfirmacao(categorias, "Confirma o cancelamento?",
                        "Você realmente deseja excluir esta categoria?", "Sim, pode excluir",
                        "Não, espere!", dialogOpcoes);
            }
        });

        dialogOpcoes.show();
    }

    /**
     * Sorts the list in place by the categoria text with String.compareTo, which compares UTF-16
     * code units, so all upper-case letters come before lower-case ones. Example: "Zoo" sorts
     * before "aluguel".
     */
    public void exibirLista(final List categorias)
    {
        Collections.sort(categorias, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                return compareCategorias((CategoriasDespesas)o1, (CategoriasDespesas)o2);
            }

            public int compareCategorias(CategoriasDespesas p1, CategoriasDespesas p2) {
                return p1.getCategoria().compareTo(p2.getCategoria());
            }
        });

        // Saved after sorting but before the adapter swap, which resets the scroll.
        salvarPosicao();                                                     // Para manter a posição do ListView

        ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(this, categorias);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CategoriasDespesas categorias = new CategoriasDespesas();
                // The new CategoriasDespesas created above is overwritten at once by the row's
                // adapter item.
                categorias = (CategoriasDespesas) parent.getItemAtPosition(position);      // Pegar o conteudo do item

                mostrarOpcoes(categorias); // Caixa de diálogo com opções para editar
            }
        });

        // Shows the item count, e.g. "Itens listados: 2" for two loaded categories.
        quantidadeText.setText("Itens listados: "+categorias.size());
        restaurarPosicao();                                                  // Para manter a posição do ListView
    }

    /**
     * An empty list has no child view, so the offset falls back to 0.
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
     * Views are bound before inicializar, because the first load reads the search field and the
     * loader's callback uses lista and quantidadeText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();                                             // Esconder a ActionBar
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_categorias_despesas);

        getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);  // Esconder o teclado virtual

        pesquisaInput = findViewById(R.id.campoPesCategDesp_Edit);
        lupa = findViewById(R.id.imgPesCategDesp_Lupa);
        lista = findViewById(R.id.listPesCategDesp_Lista);
        quantidadeText = findViewById(R.id.campoPesCategDesp_Qtd);
        addLayout = findViewById(R.id.layoutPesCategDesp_Add);

        // inicializando configurações;
        inicializar();

        // Eventos dos campos
        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The search button upper-cases and trims the text. The loader's contains() is
                // case-sensitive, so "luz" becomes "LUZ" and matches only names containing "LUZ"
                // exactly.
                carregarCategorias(pesquisaInput.getText().toString().toUpperCase().trim());
            }
        });

        // Botão para inserir novos registros
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarCategoriaDespesa.class);
                startActivity(intent);
            }
        });
    }
}
