/*
 * Lists the signed-in user's measurement units from the Firebase Realtime Database path
 * Unidades/<uid>, sorted by the "unidade" child and optionally filtered by a prefix typed in the
 * search field. onCreate binds the views and then calls initData, which sends the user to Login
 * when nobody is signed in and otherwise runs searchUnits. searchUnits keeps one live listener in
 * activeQuery/activeListener. Every data change rebuilds the list and hands it to displayUnits,
 * which refreshes the adapter and the count and keeps the scroll position. Tapping a row opens an
 * options dialog to edit the unit, or to delete it after a confirmation.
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

import app.adapter.UnidadeAdapter;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ListarUnidadeMedida extends AppCompatActivity {
    /**
     * The first visible row index and its pixel top. saveScrollPosition writes them and
     * restoreScrollPosition reads them, so a refresh pushed by the database does not jump the list
     * back to the top.
     */
    private int scrollPosition = 0, scrollOffset = 0;
    EditText searchField;
    ImageView searchIcon;
    ListView listView;
    TextView countText;
    LinearLayout addLayout;
    ProgressDialog progressDialog;

    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseAuth auth;
    private FirebaseUser user;
    /**
     * The single live subscription. The query and its listener are kept together so the listener
     * can be detached from the same query, both when a new search replaces it and in onDestroy.
     */
    private Query activeQuery;
    private ValueEventListener activeListener;

    /**
     * Must run after searchField is bound, because the else branch reads its text; onCreate calls
     * it only after the findViewById calls.
     */
    private void initData() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in user there is no uid to build the Unidades path from, so the screen
        // opens Login and finishes instead of querying.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            searchUnits(searchField.getText().toString().trim());
        }
    }

    private void searchUnits(String search){
        progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando suas unidades", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Query listSearch;
                // An empty search lists every unit of the user, sorted by "unidade". Any other
                // text becomes a prefix range on that same child.
                if(search.equals("")){
                    listSearch = databaseReference.child("Unidades").child(user.getUid()).orderByChild("unidade");
                }else{
                    listSearch = databaseReference.child("Unidades").child(user.getUid()).orderByChild("unidade")
                            .startAt(search.toUpperCase()).endAt(search.toUpperCase()+"\uf8ff");
                }
                // Created once per search and reused by every onDataChange of this listener, which
                // clears it first so repeated updates do not pile up rows.
                final List listUnid = new ArrayList();
                // Detaches the previous search's listener so only one query feeds the list;
                // otherwise updates from an older search could overwrite the newer results.
                if (activeQuery != null) {
                    activeQuery.removeEventListener(activeListener);
                }
                activeQuery = listSearch;
                activeListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        saveScrollPosition();
                        listUnid.clear();
                        for(DataSnapshot ds : dataSnapshot.getChildren()){
                            UnidadeMedida unid = ds.getValue(UnidadeMedida.class);
                            listUnid.add(unid);
                        }
                        displayUnits(listUnid);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                // A value listener fires once with the current data and again on each change under
                // the path, so additions, edits and deletions refresh the list without a new
                // search.
                listSearch.addValueEventListener(activeListener);
                progressDialog.dismiss();
            }
        };

        new Thread(r).start();
    }

    /**
     * On "yes" it removes Unidades/<uid>/<unit uid>. Only when that removal succeeds does it show
     * a toast and close janela_pai, the options dialog that opened it. The confirmation itself
     * closes right after the request is sent, whatever the outcome.
     */
    private void showConfirmDialog(UnidadeMedida unidade, String titulo, String texto, String textoOK, String textoNo, Dialog janela_pai){
        final Dialog dialog_confirm = new Dialog(this);
        dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_confirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_confirm.setContentView(R.layout.custom_msg_sim_nao);
        // Not cancelable, so the user must tap one of the two choices to close it.
        dialog_confirm.setCancelable(false);

        LinearLayout layoutNao = (LinearLayout) dialog_confirm.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout) dialog_confirm.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView tituloMsg = (TextView) dialog_confirm.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView textoMsg = (TextView) dialog_confirm.findViewById(R.id.campoMsgSimNao_Msg);
        TextView textoSim = (TextView) dialog_confirm.findViewById(R.id.campoMsgSimNao_Sim);
        TextView textoNao = (TextView) dialog_confirm.findViewById(R.id.campoMsgSimNao_Nao);

        //montando mensagem
        tituloMsg.setText(titulo);
        textoMsg.setText(texto);
        textoSim.setText(textoOK);
        textoNao.setText(textoNo);

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_confirm.dismiss();
            }
        });
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                databaseReference.child("Unidades").child(user.getUid())
                        .child(unidade.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()){
                            Toast.makeText(getApplicationContext(), "Unidade de medida removida!", Toast.LENGTH_LONG).show();
                            janela_pai.dismiss();
                        }
                    }
                });
                dialog_confirm.dismiss();
            }
        });
        dialog_confirm.show();
    }

    /**
     * Edit opens CadastrarUnidadeMedida for this unit. Delete stacks a confirmation over this
     * dialog and passes the dialog along so a successful delete closes both.
     */
    private void showOptionsDialog(UnidadeMedida unidade){
        final Dialog dialog_options = new Dialog(this);
        dialog_options.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_options.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_options.setContentView(R.layout.custom_op_unidade);
        dialog_options.setCancelable(true);

        LinearLayout layoutEditar = (LinearLayout) dialog_options.findViewById(R.id.layoutOpUni_Editar);
        LinearLayout layoutDel = (LinearLayout) dialog_options.findViewById(R.id.layoutOpUni_Delete);

        layoutEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent atualizar = new Intent(getApplicationContext(), CadastrarUnidadeMedida.class);
                Bundle dados = new Bundle();
                // The unit's key is passed as "UID_Unidade"; the add button in onCreate opens the
                // same screen without this extra.
                dados.putString("UID_Unidade", unidade.getUid());
                atualizar.putExtras(dados);

                startActivity(atualizar);
                dialog_options.dismiss();
            }
        });
        layoutDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String titulo = "Confirma o cancelamento?";
                String texto = "Você realmente deseja excluir esta unidade de medida?";
                String txtSim = "Sim, pode excluir";
                String txtNao = "Não, espere!";
                showConfirmDialog(unidade, titulo, texto, txtSim, txtNao, dialog_options);
            }
        });
        dialog_options.show();

    }

    /**
     * Builds a new adapter on every call, so the ListView loses its place. The scroll position is
     * therefore saved before the adapter is swapped and restored after.
     */
    public void displayUnits(List unidades){
        saveScrollPosition();

        UnidadeAdapter adaptador_local = new UnidadeAdapter(this, unidades);
        listView.setAdapter(adaptador_local);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UnidadeMedida unidade = new UnidadeMedida();
                // The placeholder object is replaced at once by the item the adapter holds at the
                // tapped position.
                unidade = (UnidadeMedida) adapterView.getItemAtPosition(i);

                showOptionsDialog(unidade);
            }
        });
        // Example: three children under the user's path show "Itens listados: 3".
        countText.setText("Itens listados: "+unidades.size());
        restoreScrollPosition();
    }

    public void saveScrollPosition() {
        scrollPosition = listView.getFirstVisiblePosition();

        View v = listView.getChildAt(0);
        // getChildAt(0) is null when the list has no visible rows, so the offset falls back to 0.
        scrollOffset = (v == null) ? 0 : v.getTop();
    }

    public void restoreScrollPosition() {
        // Puts the saved row back at the saved pixel offset; if the new list is shorter, ListView
        // limits the position to its own range.
        listView.setSelectionFromTop(scrollPosition, scrollOffset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_unidade_medida);
        // Keeps the soft keyboard closed on entry even though the screen opens with a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Inicializando variáveis
        searchField = (EditText) findViewById(R.id.campoPesUnid_Edit);
        searchIcon = (ImageView) findViewById(R.id.imgPesUnid_Lupa);
        listView = (ListView) findViewById(R.id.listPesUnid_Lista);
        countText = (TextView) findViewById(R.id.campoPesUnid_Qtd);
        addLayout = (LinearLayout) findViewById(R.id.layoutPesUnid_Add);

        initData();

        //Clicar na lupa para pesquisar
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text here, while initData trims it first, so surrounding spaces
                // become part of the prefix.
                searchUnits(searchField.getText().toString());
            }
        });
        //Clicar para add nova unidade
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cadunid = new Intent(getApplicationContext(), CadastrarUnidadeMedida.class);
                startActivity(cadunid);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Detaches the live listener so the database stops delivering updates to a destroyed
        // activity.
        if (activeQuery != null) {
            activeQuery.removeEventListener(activeListener);
        }
        super.onDestroy();
    }
}
