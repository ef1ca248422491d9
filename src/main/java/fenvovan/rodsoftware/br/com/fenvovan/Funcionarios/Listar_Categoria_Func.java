/*
 * Lists the categories of the administrator the signed-in employee works for, read from Firebase
 * Realtime Database, and lets the employee search, edit, delete or add them. Startup is a chain
 * where each step starts the next only on success: checkAuthentication, loadEmployeeProfile,
 * loadFuncionarioPermissions, then loadCategorias, which keeps a live listener on the category
 * node. Every snapshot refills the shared categorias list and reruns filterCategorias. Its
 * CategoriasFilterTask filters a copy off the UI thread and posts the result back to
 * showCategorias. The listener is removed in onDestroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.adapter.CategoryAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

public class Listar_Categoria_Func extends AppCompatActivity {
    TextView countText;
    EditText searchEditText;
    ImageView searchIcon;
    ListView categoriasListView;
    /**
     * Add button: it starts hidden in onCreate and becomes visible only when the loaded
     * permissions have aut_cad_categ set.
     */
    LinearLayout addButtonLayout;

    /**
     * Full, unfiltered result of the latest snapshot. onDataChange clears and refills it, and
     * CategoriasFilterTask copies it; it is never handed to the adapter directly.
     */
    List categorias = new ArrayList();
    /**
     * Scroll state of the list, saved before each filter pass and restored after the new adapter
     * is set, so refiltering does not jump back to the top. It stays null until first saved.
     */
    Parcelable listState;

    //firebase
    FirebaseDatabase database;
    DatabaseReference rootReference;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;

    //dados do funcionario
    Query categoriasQuery;
    /**
     * Kept together with categoriasQuery so onDestroy can detach the persistent listener from the
     * same query. Both stay null until loadCategorias runs.
     */
    ValueEventListener categoriasListener;
    /**
     * Placeholders until the Firebase reads replace them. employeeProfile's uid_adm keys both the
     * Func_Vinc and the Categorias paths, so the profile must be loaded before either read.
     */
    PerfilFuncionariosNovo employeeProfile = new PerfilFuncionariosNovo();
    FuncionariosNovo employeePermissions = new FuncionariosNovo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_categorias);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //configurar os objetos
        countText = findViewById(R.id.campoPesCateg_Qtd);
        searchEditText = findViewById(R.id.campoPesCateg_Edit);
        searchIcon = findViewById(R.id.imgPesCateg_Lupa);
        categoriasListView = findViewById(R.id.listPesCateg_Lista);
        addButtonLayout = findViewById(R.id.layoutPesCateg_Add);

        //esconder o botao ate obter o perfil
        addButtonLayout.setVisibility(View.GONE);

        //configurar o firebase
        checkAuthentication();

        //botao add
        addButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the category form without the UID_Categoria extra that the edit option in
                // showOptionsDialog passes.
                Intent intent = new Intent(getApplicationContext(), CadastrarCategorias_Func.class);
                startActivity(intent);
            }
        });

        //clicar na lupa
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search runs only when the icon is tapped, not while typing. An empty text lists
                // every category, because CategoriasFilterTask skips matchesSearch for "".
                filterCategorias(searchEditText.getText().toString());
            }
        });
    }

    private void checkAuthentication() {
        //inicializar os servicos
        FirebaseApp.initializeApp(this);
        // Registers Play Integrity as the App Check provider before any database read on this
        // screen is started.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //obter referencias do firebase
        database = FirebaseDatabase.getInstance();
        rootReference = database.getReference();
        auth = FirebaseAuth.getInstance();

        //obter o usuario atual
        currentUser = auth.getCurrentUser();

        //verificar se ha um usuario logado
        if (currentUser == null) {
            // Every path read below uses the user's uid, so without a signed-in user the screen
            // hands over to Login and closes itself, and Back does not return here.
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();

            //abrir tela de login
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);

            finish();
        } else {
            //chamar carregar perfil
            loadEmployeeProfile();
        }
    }

    /**
     * Called from onDataChange and again from CategoriasFilterTask.run before each filter pass;
     * each call overwrites the state saved earlier.
     */
    final void saveListState(ListView listView) {
        listState = listView.onSaveInstanceState();
    }

    /**
     * Splits the query on single spaces and returns true as soon as any word occurs in the
     * category name in its fully upper-case or fully lower-case form. The word's own mixed casing
     * is never tried. Example: Bebidas matches ebi through the lower-case form, but Beb fails
     * because neither BEB nor beb appears. Two spaces in a row produce an empty word, which every
     * name contains, so such a query matches everything.
     */
    final boolean matchesSearch(String categoria, String query) {
        String words[] = query.split(" ");
        boolean found = false;
        for (String word : words) {
            if (categoria.contains(word.toUpperCase()) ||
                    categoria.contains(word.toLowerCase())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Does nothing while no state has been saved, so the first display starts at the top.
     */
    private void restoreListState(ListView listView) {
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }



    /**
     * Attaches a persistent value listener to Categorias/<uid_adm>, so the list reloads on every
     * remote change, including removals made by deleteCategoria. The progress dialog covers only
     * the first result or an error.
     */
    private void loadCategorias() {
        ProgressDialog loadingDialog = ProgressDialog.show(this, "Aguarde...",
                "Listando suas categorias...", false, true);
        loadingDialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show, so Back cannot close the dialog while
        // loading.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Ordering by the categoria child makes getChildren in onDataChange yield the
                // entries sorted by that value, and the list shows them in that order.
                categoriasQuery = rootReference.getRoot().
                        child("Categorias").
                        child(employeeProfile.getUid_adm()).
                        orderByChild("categoria");
                // The returned listener is stored so onDestroy can remove it.
                categoriasListener = categoriasQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(",
                                "Ocorreu um erro ao tentar procurar suas categorias: \n\n"+
                                        databaseError.getMessage(), "Ok, vou tentar novamente!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        //limpar as categorias
                        categorias.clear();

                        //salvar o estado atual da listview
                        saveListState(categoriasListView);

                        //listar os resultados
                        if (dataSnapshot.exists()) {
                            // A missing node leaves categorias empty. That empty list still passes
                            // through filterCategorias, and the screen shows a count of 0.
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                Categorias categoria = ds.getValue(Categorias.class);
                                categorias.add(categoria);
                            }
                        }

                        //mostrar as categorias
                        filterCategorias(searchEditText.getText().toString());

                        //fechar a caixa de progresso
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                });
            }
        };
        // The thread only registers the listener. Firebase delivers onDataChange and onCancelled
        // itself on the main thread, not on this one.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Removes the single node Categorias/<uid_adm>/<category uid>. The list is not refreshed here;
     * the refresh comes from loadCategorias' listener reacting to the removal. The outcome is
     * reported in a message dialog before the progress dialog closes.
     */
    private void deleteCategoria(Categorias categoria) {
        ProgressDialog loadingDialog = ProgressDialog.show(this, "Aguarde...",
                "Excluindo sua categoria, aguarde...", false, true);
        loadingDialog.setIcon(R.mipmap.ic_launcher);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rootReference.getRoot().
                        child("Categorias").
                        child(employeeProfile.getUid_adm()).
                        child(categoria.getUid()).
                        removeValue().
                        addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    showMessageDialog("Sucesso!",
                                            "Categoria removida com sucesso!", "Ok");
                                } else {
                                    // On failure the task carries an exception, and its message is
                                    // appended to the dialog text.
                                    String error = task.getException().getMessage().toString();
                                    showMessageDialog("Ops, um erro aqui :(",
                                            "Ocorreu um erro ao tentar excluír a categoria desejada:\n\n"+
                                                    error, "Ok, vou verificar!");
                                }
                                loadingDialog.dismiss();
                            }
                        });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Second step of the chain. It reads the link record Func_Vinc/<uid_adm>/<user uid> once,
     * which needs employeeProfile already loaded. The aut_cad_categ flag decides whether the add
     * button shows. loadCategorias starts only when the record exists; otherwise the list stays
     * empty after the message.
     */
    private void loadFuncionarioPermissions() {
        ProgressDialog loadingDialog = ProgressDialog.show(this, "Aguarde...",
                "Obtendo suas funções...", false, true);
        loadingDialog.setIcon(R.mipmap.ic_launcher);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rootReference.getRoot().
                        child("Func_Vinc").
                        child(employeeProfile.getUid_adm()).
                        child(currentUser.getUid()).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessageDialog("Ops, um erro :(",
                                        "Ocorreu um erro ao obter as funções do seu perfil de funcionário.",
                                        "Ok, vou tentar novamente.");
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // Replaces the default permissions object, so the flag check
                                    // below uses the stored values.
                                    employeePermissions = dataSnapshot.getValue(FuncionariosNovo.class);

                                    //esconder ou mostrar o botao adicionar
                                    if (employeePermissions.isAut_cad_categ())
                                        addButtonLayout.setVisibility(View.VISIBLE);
                                    else addButtonLayout.setVisibility(View.GONE);

                                    //permitido ler o perfil, dar continuidade carregando as categorias
                                    loadCategorias();
                                } else {
                                    // The chain stops here: no categories are loaded for an
                                    // employee without a link record.
                                    showMessageDialog("Sem perfil...",
                                            "Desculpe mais não foi possível encontrar as suas funções atribuídas. Não será possível continuar.",
                                            "Ok!");
                                }
                                // Dismissed on both branches. On success, loadCategorias has
                                // already opened its own dialog.
                                loadingDialog.dismiss();
                            }
                        });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * First read of the chain. It fetches Perfil_Funcionario/<user uid> once. A found profile
     * supplies uid_adm and starts loadFuncionarioPermissions. A missing one ends the chain with a
     * message, leaving the list empty and the add button hidden.
     */
    private void loadEmployeeProfile() {
        ProgressDialog loadingDialog = ProgressDialog.show(this, "Aguarde...",
                "Obtendo seu perfil de funcionário...", false, true);
        loadingDialog.setIcon(R.mipmap.ic_launcher);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                rootReference.getRoot().
                        child("Perfil_Funcionario").
                        child(currentUser.getUid()).
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessageDialog("Ops, um erro :(",
                                        "Ocorreu um erro ao obter o meu perfil de funcionário.",
                                        "Ok, vou tentar novamente.");
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    employeeProfile = dataSnapshot.getValue(PerfilFuncionariosNovo.class);

                                    //perfil encontrado, dar continuidade carregando as funcoes
                                    loadFuncionarioPermissions();
                                } else {
                                    showMessageDialog("Sem perfil...",
                                            "Desculpe mais não foi possível encontrar o seu perfil de funcionário. Não será possível continuar.",
                                            "Ok!");
                                }
                                loadingDialog.dismiss();
                            }
                        });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }



    /**
     * Shows a progress dialog and hands it, with the text, to a CategoriasFilterTask on a new
     * thread. The Handler is created here on the calling UI thread, so the FilterDoneRunnable it
     * posts runs on that thread, where it may touch the ListView and dismiss the dialog. Each call
     * starts its own task; when calls overlap, the last task to finish decides what stays on
     * screen.
     */
    private void filterCategorias(String filterText) {
        ProgressDialog loadingDialog = ProgressDialog.show(this, "Aguarde...",
                "Listando as categorias...", false, true);
        loadingDialog.setIcon(R.mipmap.ic_launcher);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Handler handler = new Handler();
        CategoriasFilterTask filterTask = new CategoriasFilterTask(this,
                filterText, handler, loadingDialog);
        Thread thread = new Thread(filterTask);
        thread.start();
    }

    /**
     * Yes/no dialog that confirms a delete. parent is the options dialog: on Yes it closes
     * together with this one, so the user returns straight to the list. No closes only this dialog
     * and leaves the options open.
     */
    private void showConfirmDialog(String titulo, String message,
                                   String b1, String b2,
                                   Dialog parent, Categorias itemId) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);
        dialog.show();

        //configurar objetos
        LinearLayout layoutNao = dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView textTitulo = dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView textMsg = dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView textSim = dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView textNao = dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //setar os dados recebidos
        textTitulo.setText(titulo);
        textMsg.setText(message);
        textSim.setText(b1);
        textNao.setText(b2);

        //acao Nao
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //acao Sim
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete starts before the dialogs close. Its outcome arrives later as a
                // separate message dialog.
                deleteCategoria(itemId);

                dialog.dismiss();
                parent.dismiss();
            }
        });
    }

    /**
     * Non-cancelable notice with one button, which is the only way to close it. Every result and
     * error message on this screen goes through it, including those from Firebase callbacks.
     */
    private void showMessageDialog(String titulo, String message, String btnTexto) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        //configurar os objetos
        LinearLayout closeBtn = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMessage = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtBtnText = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //setar os itens
        txtTitulo.setText(titulo);
        txtMessage.setText(message);
        txtBtnText.setText(btnTexto);

        //clicar para fechar
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //mostrar
        dialog.show();
    }

    /**
     * Cancelable menu for a tapped category. Edit opens CadastrarCategorias_Func with the
     * category's uid under UID_Categoria. Delete leaves this dialog open behind the confirmation.
     */
    private void showOptionsDialog(Categorias categoria) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_op_categorias);
        dialog.setCancelable(true);
        dialog.show();

        //configurar objetos
        LinearLayout layoutEditar = dialog.findViewById(R.id.layoutOpCateg_Editar);
        LinearLayout layoutDelete = dialog.findViewById(R.id.layoutOpCateg_Delete);

        //editar
        layoutEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CadastrarCategorias_Func.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Categoria", categoria.getUid());
                intent.putExtras(bundle);

                startActivity(intent);
                dialog.dismiss();
            }
        });

        //deletar
        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog("Confirma isto?",
                        "Você realmente deseja excluir a categoria selecionada?\n\n"+
                                categoria.getCategoria(), "SIM", "NÃO", dialog, categoria);
            }
        });
    }

    /**
     * Shows the list it receives, normally the filtered list from FilterDoneRunnable rather than
     * the categorias field. Each call builds a new adapter and sets the count to that list's size,
     * e.g. "Itens listados: 3" for three matches. It then restores the scroll state saved before
     * the filter ran.
     */
    public void showCategorias(List categorias) {
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, categorias);
        categoriasListView.setAdapter(categoryAdapter);

        //clicar no item
        categoriasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Categorias categoria = new Categorias();
                // The item is read from the adapter, so the position refers to the filtered list
                // on screen, not to the full categorias field.
                categoria = (Categorias) adapterView.getItemAtPosition(position);

                //mostrar opções
                showOptionsDialog(categoria);
            }
        });

        //setar o total listado
        countText.setText("Itens listados: "+categorias.size());

        //continuar
        restoreListState(categoriasListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the live listener keeps snapshots from reaching a destroyed screen. The null
        // check covers a chain that stopped before loadCategorias, e.g. with no login or no
        // profile.
        if (categoriasQuery != null) {
            categoriasQuery.removeEventListener(categoriasListener);
        }
    }
}
