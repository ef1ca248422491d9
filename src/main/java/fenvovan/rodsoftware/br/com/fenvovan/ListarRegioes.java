/*
 * Shows the signed-in user's regions from the Firebase Realtime Database node Regiao/<user uid>,
 * filters them by the search box, and lets the user edit or delete one. onCreate binds the views
 * and calls initialize, which sends a signed-out user to Login or starts loadRegioes. Its live
 * listener refills regioesList and reruns searchRegioes, whose RegionSearchTask filters off the
 * main thread and posts back through a Handler. Deletion first goes through RegionClientsCheck and
 * RegionClientsListener, which reach back into dbReference, user, showMessage and
 * showConfirmDialog before deleteRegiao runs. The listener held in query and listener is removed
 * on back press and on destroy.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import app.adapter.RegiaoAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ListarRegioes extends AppCompatActivity {

    EditText searchInput;
    FirebaseDatabase database;
    Query query;
    ValueEventListener listener;
    FirebaseUser user;
    DatabaseReference dbReference;
    /**
     * Holds the full, unfiltered set of regions from the latest snapshot; RegionSearchTask reads
     * it from its own thread to build the filtered list.
     */
    List regioesList = new ArrayList();
    /**
     * Scroll state of the list, saved before an adapter swap or refresh so it can be put back
     * afterwards.
     */
    Parcelable listState;
    ListView listView;
    TextView qtdText;
    ImageView searchIcon;
    private FirebaseAuth auth;

    public void showRegioes(List lista){

        // Setting a new adapter resets the scroll position, so the state is saved here and
        // restored at the end, keeping the list where the user left it across refreshes and
        // searches.
        saveListState(listView);
        RegiaoAdapter regiaoAdapter = new RegiaoAdapter(this, lista);
        listView.setAdapter(regiaoAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Regioes regioesClicked = new Regioes();
                // The item at the clicked position is the Regioes object the adapter was built
                // from, so the options act on that exact region.
                regioesClicked = (Regioes) parent.getItemAtPosition(position);

                showOptions(regioesClicked);
            }
        });

        // The count reflects the list passed in, which is the filtered result, not regioesList;
        // for example, 12 stored regions of which 3 match the search shows "3".
        qtdText.setText(String.valueOf(lista.size()));
        restoreListState(listView);
    }

    /**
     * Opens a small cancelable menu for one region with two actions, edit and delete.
     */
    private void showOptions(Regioes regiao){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_opcoes_regioes);
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout layEditar = dialog.findViewById(R.id.layOpReg_Edit);
        LinearLayout layExcluir = dialog.findViewById(R.id.layOpReg_Delet);

        layExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Delete does not remove anything yet; it first checks for linked clients, and the
                // options dialog is passed along so it can be closed only after a successful
                // delete.
                checkRegiaoClients(regiao, dialog);
            }
        });
        layEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edit reuses the registration screen, passing the region's uid under the key
                // "UID_Regiao" and closing the menu.
                Intent intent = new Intent(getApplicationContext(), CadastrarRegiao.class);

                Bundle parametros = new Bundle();
                parametros.putString("UID_Regiao", regiao.getUid());

                intent.putExtras(parametros);
                startActivity(intent);

                dialog.dismiss();
            }
        });
    }

    /**
     * Starts the linked-client check behind a non-cancelable progress dialog;
     * RegionClientsListener dismisses that dialog when the lookup ends.
     */
    private void checkRegiaoClients(final Regioes regiao, final Dialog opDialog)
    {
        // Exibe um aviso de carregamento...
        final ProgressDialog dialog = ProgressDialog.show(ListarRegioes.this, "Aguarde...", "Procurando clientes desta região...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        // Cria uma nova thread e roda o código
        final Handler handler = new Handler();

        RegionClientsCheck runnable = new RegionClientsCheck(this, regiao, opDialog, dialog);

        new Thread(runnable).start();
    }

    // Exibe uma mensagem customizada para o usuário
    final void showMessage(String title, String message, String alert){

        final Dialog dialog = new Dialog(ListarRegioes.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so the only way to close it is the OK button.
        dialog.setCancelable(false);

        LinearLayout btnOK =  dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitle =  dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg =  dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView textAlert =  dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitle.setText(title);
        textMsg.setText(message);
        textAlert.setText(alert);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a yes/no confirmation; only the yes button leads to deleteRegiao, with the options
     * dialog passed through.
     */
    final void showConfirmDialog(final Regioes regiao, String title, String message, String button1, String button2, final Dialog opDialog)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout layoutSim = dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        LinearLayout layoutNao = dialog.findViewById(R.id.layoutMsgSimNao_Nao);

        TextView txtTitulo = dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView txtMensagem = dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView txtSim = dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView txtNao = dialog.findViewById(R.id.campoMsgSimNao_Nao);

        txtTitulo.setText(title);
        txtMensagem.setText(message);
        txtSim.setText(button1);
        txtNao.setText(button2);

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fecha o dialog
                dialog.dismiss();

                // Exclui a região caso o usuário tenha confirmado
                deleteRegiao(regiao, opDialog);
            }
        });
        dialog.show();
    }

    /**
     * Removes the region's node and reports the outcome; the progress dialog is dismissed on both
     * paths.
     */
    private void deleteRegiao(final Regioes regiao, final Dialog opDialog){

        // Exibe um aviso de carregamento...
        final ProgressDialog dialog = ProgressDialog.show(ListarRegioes.this, "Aguarde...", "Excluindo a região...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        // Cria uma nova thread e roda o código
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // The path matches the one loadRegioes listens to, so a successful removal also
                // triggers its onDataChange and the list refreshes by itself.
                dbReference.getRoot().child("Regiao").child(user.getUid()).child(regiao.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {

                        if(task.isSuccessful()){

                            showMessage("Sucesso!", "A região foi excluída com sucesso!", "Ok!");

                            // Fecha o dialog
                            opDialog.dismiss();

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        else{

                            // On failure the options dialog stays open, so the user can try again
                            // or pick another action.
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar excluir a região selecionada:\n\n" +
                                    task.getException().getMessage().toString(), "Ok!");

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        };

        // Inicia a execução da thread
        new Thread(runnable).start();
    }

    // Verifica se o usuário está logado
    private void initialize(){

        // Inicia as configurações
        FirebaseApp.initializeApp(this);
        // App Check with the Play Integrity provider is installed before the database instance is
        // obtained, so later database requests can carry its token.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        // The current user is null when nobody is signed in; every database path in this screen
        // uses user.getUid(), so loading only happens in the else branch.
        user = auth.getCurrentUser();

        // Verifica se o usuário está logado
        if(user == null){

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            // Finishing keeps the back button from returning to an empty region list.
            finish();
        }
        else{

            loadRegioes();
        }
    }

    /**
     * Attaches the live listener that keeps regioesList in sync with the database, showing a
     * progress dialog until the first result or error arrives.
     */
    private void loadRegioes(){

        // Exibe um aviso de carregamento...
        final ProgressDialog dialog = ProgressDialog.show(ListarRegioes.this, "Aguarde...", "Baixando as regiões...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        // Cria uma nova thread e roda o código
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Obtém a lista de regiões
                query = dbReference.child("Regiao").child(user.getUid()).orderByChild("nome");
                // addValueEventListener fires once now and again on every change under the node;
                // the returned listener is kept so onBackPressed and onDestroy can detach it.
                listener = query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        saveListState(listView);
                        // Clearing before refilling means removed regions disappear and existing
                        // ones are not added twice on each change.
                        regioesList.clear();

                        for(DataSnapshot dataSnap : dataSnapshot.getChildren())
                        {
                            regioesList.add(dataSnap.getValue(Regioes.class));
                        }

                        // Reapplies whatever text is in the search box, so an active filter
                        // survives data changes; the search opens its own progress dialog.
                        searchRegioes(searchInput.getText().toString());

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar baixar a lista de regiões:\n" + databaseError.getMessage().toLowerCase(), "Ok");

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };

        // Inicia a execução da thread
        new Thread(runnable).start();
    }

    /**
     * Filters regioesList against the given text on a new thread, behind a non-cancelable progress
     * dialog.
     */
    private void searchRegioes(final String searchTxt)
    {
        // Exibe um aviso de carregamento...
        final ProgressDialog dialog = ProgressDialog.show(ListarRegioes.this, "Aguarde...", "Procurando suas regiões...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        // Cria uma nova thread e roda o código
        final Handler handler = new Handler();

        // The Handler is created on the calling thread, the UI thread here, so the task's post to
        // it runs back on that thread.
        RegionSearchTask runnable = new RegionSearchTask(this, searchTxt, handler, dialog);

        // Inicia a execução da thread
        new Thread(runnable).start();
    }

    /**
     * Returns true only if every space-separated word of the query occurs in searchInto, either as
     * typed or in upper case. Example: "Vila Camp" against "Centro Vila Nova Campinas" matches,
     * but "vila" does not, since neither "vila" nor "VILA" occurs. A query made only of spaces
     * splits into no words and returns false.
     */
    final boolean matchesSearch(String searchInto, String query)
    {
        String[] wordsSearch = query.split(" ");
        boolean wordsMatch = false;

        for(int i = 0; i <wordsSearch.length; i++)
        {
            if(searchInto.contains(wordsSearch[i]) || searchInto.contains(wordsSearch[i].toUpperCase()))
            {
                wordsMatch = true;
            }
            else
            {
                wordsMatch = false;
                // The first missing word decides the result, so the loop stops there.
                break;
            }
        }
        return wordsMatch;
    }

    final void saveListState(ListView listView)
    {
        listState = listView.onSaveInstanceState();
    }

    private void restoreListState(ListView listView)
    {
        if (listState != null) {

            listView.onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // query is assigned on a background thread in loadRegioes, so it can still be null if that
        // thread has not run yet.
        if(query != null){

            query.removeEventListener(listener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_regioes);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        // Views are bound before initialize because the callbacks started by loadRegioes use
        // listView, qtdText and searchInput.
        searchInput = findViewById(R.id.cpPesReg_Pes);
        qtdText = findViewById(R.id.cpPesReg_QTD);
        searchIcon = findViewById(R.id.imgPesReg_Pes);
        listView = findViewById(R.id.listPesReg_Lista);

        // Verifica se o usuário está logado e baixa a lista de regiões cadastradas
        initialize();

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Filtering runs only when the search icon is tapped, not as the text changes.
                searchRegioes(searchInput.getText().toString());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the live listener so the database stops delivering updates to this finished
        // screen.
        if(query != null){

            query.removeEventListener(listener);
            Log.i("AVISOS", "Destruiu o listener Produtos");
        }
    }
}
