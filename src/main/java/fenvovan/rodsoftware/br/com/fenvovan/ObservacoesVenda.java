/*
 * Shows one sale's header and lets the user edit and save its observation text, or pick a
 * predefined observation from a searchable gallery dialog. init checks the signed-in user and
 * reads the sale id from the intent, then loadVenda attaches a live listener that fills the header
 * fields. Opening the gallery runs loadObservacoes, whose listener refills the observacoes list
 * and calls filterObservacoes; that runs an ObservacoesFilter on a background thread, which posts
 * back to showResults. Picking an item copies its text into edtObs, and saveObservacao writes that
 * text to the sale record. Both listeners are detached on back press and on destroy.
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

import androidx.appcompat.app.AppCompatActivity;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import app.adapter.ObservacoesAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

public class ObservacoesVenda extends AppCompatActivity {
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    private FirebaseUser usuario;
    /**
     * Scroll state of the gallery ListView, written by saveListState and read by restoreListState;
     * while it is still null, restoring does nothing.
     */
    Parcelable parcelable;

    /**
     * All observations from the last Obs snapshot, in order of their tit field; rebuilt in full on
     * each snapshot and read by ObservacoesFilter on its own thread.
     */
    List observacoes = new ArrayList();

    //observa se alterou dados
    Query cabVendaRef;
    /**
     * Each query is kept with its listener so onBackPressed and onDestroy can detach them; obsRef
     * and obsListener are replaced each time the gallery loads.
     */
    ValueEventListener cabVendaListener;
    Query obsRef;
    ValueEventListener obsListener;

    /**
     * Replaced by every non-empty snapshot in loadVenda. This empty instance only covers the time before the
     * first event arrives.
     */
    Cabecalho_Venda cabecalho = new Cabecalho_Venda();

    //ID da cabeçalho da venda
    String cabVendaUid;

    //CAMPOS CONTROLES
    TextView txtNumVenda, txtCliente, txtData, txtHora;
    EditText edtObs;
    LinearLayout layGaleria, laySave;

    //ON CREATE ---------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_observacoes_venda);

        //Campos controles
        txtNumVenda = findViewById(R.id.cpObsVend_NumVend);
        txtCliente = findViewById(R.id.cpObsVend_Cli);
        txtData = findViewById(R.id.cpObsVend_Data);
        txtHora = findViewById(R.id.cpObsVend_Hora);
        edtObs = findViewById(R.id.cpObsVend_Obs);
        laySave = findViewById(R.id.layObsVend_Save);
        layGaleria = findViewById(R.id.layObsVend_Galeria);

        //iniciar os componentes
        init();

        //Exibir as observacoes cadastradas
        layGaleria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showObservacoesDialog();
            }
        });

        //Salvar
        laySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever edtObs holds at that moment, whether typed or copied from the
                // gallery.
                saveObservacao();
            }
        });
    }//fim onCreate

    //FUNCOES -------------------------------------------------------------------
    private void init(){
        //configuracao inicial
        FirebaseApp.initializeApp(this);
        // App Check is installed here, before any database request this activity makes.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //iniciar recursos do firebase
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        //obter usuario logado
        usuario = auth.getCurrentUser();
        // Without a signed-in user there is no uid for the database paths, so the screen sends the
        // user to Login and closes itself.
        if (usuario == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }else{
            Bundle bundle = getIntent().getExtras();
            // With no extras, cabVendaUid stays null and loadVenda is not called, so the header
            // fields stay empty.
            if (bundle != null){
                //ler os dados enviados
                cabVendaUid = bundle.getString("UID_Cab_Venda");

                //carregar os dados da venda selecionada
                loadVenda();
            }
        }
    }

    /**
     * Called from ObservacoesFilter's thread and from showResults; it only keeps the Parcelable
     * for restoreListState.
     */
    final void saveListState(ListView list){
        parcelable = list.onSaveInstanceState();
    }

    /**
     * True as soon as any space-separated word of pesquisa appears in nome in its all-upper or
     * all-lower form; nome is compared as stored. Example: nome "ENTREGA RAPIDA", pesquisa
     * "entrega x": the first word upper-cased is "ENTREGA", which nome contains, so the loop stops
     * and returns true.
     */
    final boolean matchesSearch(String nome, String pesquisa){
        boolean matches = false;
        String[] letras = pesquisa.split(" ");
        for (String letra : letras) {
            if (nome.contains(letra.toUpperCase()) || nome.contains(letra.toLowerCase())){
                matches = true;
                break;
            }
        }
        return matches;
    }

    private void restoreListState(ListView list){
        if (parcelable != null){
            list.onRestoreInstanceState(parcelable);
        }
    }

    //Alimenta os campos controles com os dados do item selecionado
    private void loadVenda(){
        //Dialog de dialogo
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando os dados da venda selecionada...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        // Not cancelable, so the dialog stays up until one of the listener callbacks below
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        //cria a thread
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // The thread only registers the listener; Firebase delivers onDataChange and
                // onCancelled on the main thread, which is why they can set the views directly.
                cabVendaRef = databaseRef.getRoot().child("Cab_Venda").child(usuario.getUid()).child(cabVendaUid);
                // The listener stays attached, so every later change to this sale, including the
                // write from saveObservacao, runs onDataChange again and rewrites all five fields,
                // edtObs included.
                cabVendaListener = cabVendaRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {
                    showMessage("Ops, um erro :(",
                            "Ocorreu um erro ao tentar obter os dados da venda selecionada:\n\n" + error.getMessage(),
                            "Ok!");
                    //fecha dialog
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    //recuperando o valor do cabecalho
                    Cabecalho_Venda valor = snapshot.getValue(Cabecalho_Venda.class);
                    // A path with no data yields null; the fields keep their previous values and
                    // only the progress dialog is closed.
                    if (valor == null){
                        progressDialog.dismiss();
                        return;
                    }
                    cabecalho = valor;

                    // The sequence value is shown with a leading #, for example "15" becomes
                    // "#15".
                    txtNumVenda.setText("#"+cabecalho.getOrdenacao());
                    txtCliente.setText(cabecalho.getCliente());
                    txtData.setText(cabecalho.getData());
                    txtHora.setText(cabecalho.getHora());
                    edtObs.setText(cabecalho.getObs());
                    //fecha dialog
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
                }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Each call makes its own progress dialog, closed by the first onCancelled or onDataChange of
     * the new listener.
     */
    private void loadObservacoes(final Dialog llDialog){
        //Dialog de dialogo
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista das observações...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Detaches the listener from an earlier opening of the gallery, so reopening it
                // does not leave several listeners refilling the same list.
                if (obsRef != null && obsListener != null){
                    obsRef.removeEventListener(obsListener);
                }
                // orderByChild("tit") makes getChildren below return the observations sorted by
                // their tit field.
                obsRef = databaseRef.getRoot().child("Obs").child(usuario.getUid()).orderByChild("tit");
                obsListener = obsRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        showMessage("Ops, um erro :(",
                                "Ocorreu um erro ao obter a lista das observações:\n\n" + error.getMessage(),
                                "Ok, vou verificar!");
                        //fecha dialog
                        if (progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The list is rebuilt from scratch on each change, so deleted observations
                        // disappear instead of piling up.
                        observacoes.clear();
                        //listar as observacoes
                        for (DataSnapshot ds : snapshot.getChildren()){
                            observacoes.add(ds.getValue(Observacoes.class));
                        }
                        //mostrar observacoes
                        EditText cponPesquisa = llDialog.findViewById(R.id.cpListObs_Pes);
                        // Reapplies the text currently in the gallery's search box, so a live
                        // update keeps the active filter; an empty box lists everything.
                        // filterObservacoes opens a second progress dialog, closed later by
                        // FilterResultDelivery.
                        filterObservacoes(cponPesquisa.getText().toString().trim(), llDialog);
                        //fecha dialog
                        if (progressDialog != null){
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Runs on the main thread, since it is called from a click handler and from a Firebase
     * callback, so the Handler made here posts FilterResultDelivery back to that thread. The
     * progress dialog is handed to the filter and dismissed there, after showResults.
     */
    private void filterObservacoes(String query, Dialog dialog){
        //Dialog de dialogo
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando as observações...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        //cria uma nova thread (linha de processamento)
        final ObservacoesFilter observacoesFilter = new ObservacoesFilter(ObservacoesVenda.this, dialog, query, handler, progressDialog);
        Thread thread = new Thread(observacoesFilter);
        thread.start();
    }

    /**
     * Writes only the obs child of the sale, upper-cased and trimmed; " entregar cedo " is stored
     * as "ENTREGAR CEDO". cabVendaListener then fires and puts that stored form back into edtObs.
     */
    private void saveObservacao(){
        //Dialog de dialogo
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Salvando as observações...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                databaseRef.getRoot().child("Cab_Venda").child(usuario.getUid())
                        .child(cabVendaUid).child("obs")
                        .setValue(edtObs.getText().toString().toUpperCase().trim()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // On failure the exception message is shown through showMessage; in both
                        // branches the progress dialog is closed.
                        if(task.isSuccessful()){
                            Toast.makeText(getApplicationContext(), "Salvo com sucesso!", Toast.LENGTH_LONG).show();
                            //fecha dialog
                            if (progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }else{
                            showMessage("Ops, um erro :(",
                                    "Ocorreu um erro ao tentar salvar as alterações da observação da venda:\n\n" + task.getException().getMessage(),
                                    "Ok!");
                            //fecha dialog
                            if (progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Builds a title-less dialog from custom_msg_aviso that back and outside touches cannot close;
     * only a tap on the layOK area dismisses it.
     */
    private void showMessage(String title, String mensagem, String botao){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout layOK = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtBtn = dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        txtTitulo.setText(title);
        txtMsg.setText(mensagem);
        txtBtn.setText(botao);
        layOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the cancelable gallery dialog and loads the observations into it; the search button
     * only filters the already-loaded list again, without a new database read.
     */
    private void showObservacoesDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_observacoes);
        dialog.setCancelable(true);
        dialog.show();
        //CAMPOS
        final EditText campoPesquisa = dialog.findViewById(R.id.cpListObs_Pes);
        ImageView imgBotaoPesquisa = dialog.findViewById(R.id.imgListObs_Pes);
        LinearLayout layCad = dialog.findViewById(R.id.layListObs_AddNew);

        //CHAMAR A FUNCAO CARREGAR DADOS E MOSTRAR AS OBSERVACOES
        loadObservacoes(dialog);

        //executa a pesquisa ao pressionar o botao
        imgBotaoPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pesquisa = campoPesquisa.getText().toString().trim();
                filterObservacoes(pesquisa, dialog);
            }
        });

        //Cadastrar nova observacao pre-definida
        layCad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for adding a predefined observation on top of this one; the
                // gallery dialog is not closed here.
                Intent intent = new Intent(getApplicationContext(), CadastrarObservacoes.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Called on the main thread by FilterResultDelivery with the filtered list. The scroll state
     * is saved just before the adapter is swapped and restored after, so a refresh or new search
     * keeps the list where it was instead of jumping to the top.
     */
    public void showResults(List obs, final Dialog dialog){
        ObservacoesAdapter observacoesAdapter = new ObservacoesAdapter(this, obs);
        ListView listView = dialog.findViewById(R.id.listListObs_Lista);
        saveListState(listView);
        listView.setAdapter(observacoesAdapter);
        //evento click simples
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click replaces, rather than appends to, the text in edtObs and closes the
                // gallery; nothing is stored until the save button is pressed.
                Observacoes obs = new Observacoes();
                //Recupera dados da observacao selecionada
                obs = (Observacoes) parent.getItemAtPosition(position);
                //alimentar o campo observacao da escrita
                edtObs.setText(obs.getObs());
                //fecha a galeria de obs
                dialog.dismiss();
            }
        });
        restoreListState((ListView)dialog.findViewById(R.id.listListObs_Lista));
    }

    //remove os listener
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // cabVendaRef is null when init stopped early (no user or no extras), and obsRef is null
        // until the gallery has been opened once.
        if(cabVendaRef != null){
            cabVendaRef.removeEventListener(cabVendaListener);
            Log.i("AVISOS", "Destruiu o listener Cab_Venda");
        }
        if (obsRef != null){
            obsRef.removeEventListener(obsListener);
            Log.i("AVISOS", "Destruiu o listener Observações");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(cabVendaRef != null){
            cabVendaRef.removeEventListener(cabVendaListener);
            Log.i("AVISOS", "Destruiu o listener Cab_Venda");
        }
        if (obsRef != null){
            obsRef.removeEventListener(obsListener);
            Log.i("AVISOS", "Destruiu o listener Observações");
        }
    }

}//FIM DA CLASSE
