/*
 * Lists the signed-in user's suppliers from the Realtime Database under Fornecedores/<uid>,
 * ordered by nome and optionally narrowed to a name prefix, and lets a tapped row be edited or
 * deleted. onCreate binds the views and calls checkLoginAndLoad, which sets up Firebase and App
 * Check and then either sends a signed-out user to Login or starts loadFornecedores.
 * loadFornecedores builds the query on a worker thread and attaches one live value listener. That
 * listener is tracked in buscaAtual and buscaListener so a new search or onDestroy can detach it.
 * Every data change rebuilds the adapter through showList, while saveScrollPosition and
 * restoreScrollPosition keep the list where the user left it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import app.adapter.FornecedorAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ListarFornecedores extends AppCompatActivity {

    private FirebaseAuth auth;
    private FirebaseUser firebaseUser;
    FirebaseDatabase mFirebaseInstance;
    DatabaseReference mFirebaseDatabase;
    ProgressDialog progressDialog;
    /**
     * index and top hold the first visible row and its pixel offset. saveScrollPosition writes
     * them and restoreScrollPosition reads them, so rebuilding the adapter does not jump the list
     * back to the top.
     */
    private int index = 0;
    private int top = 0;
    EditText campoPesquisa;
    ImageView imgLupa;
    ListView listaPesquisa;
    TextView campoPesForn_Qtd;
    LinearLayout layoutPesForn_Add;
    /**
     * The query and listener currently attached, kept as a pair so at most one live listener
     * exists; both are removed before a new search attaches and again in onDestroy.
     */
    private Query buscaAtual;
    private ValueEventListener buscaListener;

    /**
     * Must run after onCreate has bound the views, because the signed-in branch reads
     * campoPesquisa. App Check is installed before any database reference is taken.
     */
    private void checkLoginAndLoad() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference();
        auth = FirebaseAuth.getInstance();
        firebaseUser = auth.getCurrentUser();

        // With no signed-in user the activity finishes and Login opens instead, so no query is
        // ever built and firebaseUser stays null for this instance.
        if (firebaseUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            // The initial load passes the trimmed field text without upper-casing it;
            // loadFornecedores upper-cases it itself when building a prefix range.
            loadFornecedores(campoPesquisa.getText().toString().trim());
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then builds and attaches the query on a new thread.
     * The listener stays attached after its first result, so later changes under
     * Fornecedores/<uid>, including deletions made from this screen, refresh the list without
     * another call.
     */
    private void loadFornecedores(String pesquisa) {
        final String searchText = pesquisa;
        progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando seus fornecedores", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Query busca;
                if (searchText.equals("")) {
                    busca = mFirebaseDatabase.child("Fornecedores").child(firebaseUser.getUid()).orderByChild("nome");
                } else {
                    // busca por prefixo do nome
                    busca = mFirebaseDatabase.child("Fornecedores").child(firebaseUser.getUid()).orderByChild("nome").startAt(searchText.toUpperCase()).endAt(searchText.toUpperCase() + "\uf8ff");
                }

                // One list per query, cleared and refilled on every snapshot so repeated updates
                // replace the rows instead of appending duplicates.
                List<Fornecedores> fornecedores = new ArrayList<Fornecedores>();
                // Detaching the previous listener first stops an older search from overwriting the
                // new results whenever its own data changes.
                if (buscaAtual != null && buscaListener != null) {
                    buscaAtual.removeEventListener(buscaListener);
                }
                buscaAtual = busca;
                buscaListener = busca.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The position is saved before the list is refilled; showList saves again
                        // and restores it after installing the new adapter.
                        saveScrollPosition();
                        fornecedores.clear();
                        for(DataSnapshot fornecedor:snapshot.getChildren()) {
                            // Each child node is mapped onto Fornecedores by matching field names.
                            Fornecedores forn = fornecedor.getValue(Fornecedores.class);
                            fornecedores.add(forn);
                        }
                        showList(fornecedores);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // The dialog is dismissed as soon as the listener is attached, not when the first
                // snapshot arrives.
                progressDialog.dismiss();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Asks for confirmation in a non-cancelable yes/no dialog built from custom_msg_sim_nao, with
     * all four texts supplied by the caller. Yes removes Fornecedores/<uid>/<supplier uid>. The
     * options dialog passed as dialogDeleteFornecedor closes only if the removal succeeds, while
     * this confirmation closes at once either way. The live listener then drops the row from the
     * list.
     */
    private void showDeleteDialog(final Fornecedores forn, String titulo, String msg, String bSim, String bNao, final Dialog dialogDeleteFornecedor) {
        final Dialog dialogDeleteFor = new Dialog(this);
        dialogDeleteFor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDeleteFor.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogDeleteFor.setContentView(R.layout.custom_msg_sim_nao);
        dialogDeleteFor.setCancelable(false);
        LinearLayout layoutNao = (LinearLayout) dialogDeleteFor.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout) dialogDeleteFor.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView campoTitulo = (TextView) dialogDeleteFor.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView campoMsg = (TextView) dialogDeleteFor.findViewById(R.id.campoMsgSimNao_Msg);
        TextView campoBSim = (TextView) dialogDeleteFor.findViewById(R.id.campoMsgSimNao_Sim);
        TextView campoBNao = (TextView) dialogDeleteFor.findViewById(R.id.campoMsgSimNao_Nao);
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoBSim.setText(bSim);
        campoBNao.setText(bNao);

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDeleteFor.dismiss();
            }
        });
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseDatabase.child("Fornecedores").child(firebaseUser.getUid()).child(forn.getUid()).removeValue()
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Fornecedor removido!", Toast.LENGTH_LONG).show();
                                    dialogDeleteFornecedor.dismiss();
                                }
                            }
                        });
                dialogDeleteFor.dismiss();
            }
        });
        dialogDeleteFor.show();
    }

    /**
     * Cancelable menu for one supplier. Edit opens CadastrarFornecedor with the supplier's uid
     * under the UID_Fornecedor extra. Delete hands this dialog to showDeleteDialog, which keeps it
     * open until the deletion succeeds.
     */
    private void showOptionsDialog(final Fornecedores forn) {
        final Dialog dialogOpFornecedor = new Dialog(this);
        dialogOpFornecedor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOpFornecedor.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogOpFornecedor.setContentView(R.layout.custom_op_fornecedor);
        dialogOpFornecedor.setCancelable(true);
        LinearLayout layoutEditarFornecedor = (LinearLayout) dialogOpFornecedor.findViewById(R.id.layoutOpFornecedor_Editar);
        LinearLayout layoutExcluirFornecedor = (LinearLayout) dialogOpFornecedor.findViewById(R.id.layoutOpFornecedor_Delete);

        layoutEditarFornecedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent(getApplicationContext(), CadastrarFornecedor.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Fornecedor", forn.getUid());
                activity.putExtras(bundle);
                startActivity(activity);
                dialogOpFornecedor.dismiss();
            }
        });
        layoutExcluirFornecedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(forn, "Excluir o fornecedor?", "Você realmente confirma a exclusão deste fornecedor?", "Sim, pode excluir", "Não, espere", dialogOpFornecedor);
            }
        });
        dialogOpFornecedor.show();
    }

    /**
     * Runs for every snapshot, so it must tolerate repeated calls. It installs a new
     * FornecedorAdapter over the list, rewires row taps to showOptionsDialog, updates the count
     * label and restores the scroll offset saved just before.
     */
    public void showList(List list) {
        saveScrollPosition();
        FornecedorAdapter adapter = new FornecedorAdapter(this, list);
        listaPesquisa.setAdapter(adapter);
        listaPesquisa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Fornecedores forn = new Fornecedores();
                forn = (Fornecedores) adapterView.getItemAtPosition(i);
                showOptionsDialog(forn);
            }
        });
        campoPesForn_Qtd.setText("Itens listados: " + list.size());
        restoreScrollPosition();
    }

    public void saveScrollPosition() {
        index = listaPesquisa.getFirstVisiblePosition();
        View v = listaPesquisa.getChildAt(0);
        // top is the pixel offset of the first attached row; with no rows shown there is no child
        // view, so 0 is stored.
        top = (v==null) ? 0: v.getTop();
    }

    public void restoreScrollPosition() {
        listaPesquisa.setSelectionFromTop(index, top);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_fornecedores);

        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        campoPesquisa = (EditText) findViewById(R.id.campoPesForn_Edit);
        imgLupa = (ImageView) findViewById(R.id.imgPesForn_Lupa);
        listaPesquisa = (ListView) findViewById(R.id.listPesForn_Lista);
        campoPesForn_Qtd = (TextView) findViewById(R.id.campoPesForn_Qtd);
        layoutPesForn_Add = (LinearLayout) findViewById(R.id.layoutPesForn_Add);

        // Called only after every view is bound, because the load path reads campoPesquisa and
        // later writes to listaPesquisa and campoPesForn_Qtd.
        checkLoginAndLoad();

        //CHAMADA DE FUNÇÕES NOS LISTENERS
        imgLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search button upper-cases the text before passing it; loadFornecedores
                // upper-cases prefix searches again, so the result is the same.
                loadFornecedores(campoPesquisa.getText().toString().toUpperCase().trim());
            }
        });
        layoutPesForn_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CadastrarFornecedor without the UID_Fornecedor extra, unlike the edit path
                // in showOptionsDialog.
                Intent intent = new Intent(getApplicationContext(), CadastrarFornecedor.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the live listener so that later database changes no longer call showList on a
        // destroyed activity.
        if (buscaAtual != null && buscaListener != null) {
            buscaAtual.removeEventListener(buscaListener);
        }
        super.onDestroy();
    }
}
