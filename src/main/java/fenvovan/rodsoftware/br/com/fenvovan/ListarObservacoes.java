/*
 * Lists the signed-in user's observations from Firebase Realtime Database, filters them by a
 * search text and offers edit or delete for each one. After a login check, loadObservations
 * attaches a value listener to Obs/<uid>. Each snapshot refills the shared Obs list and triggers
 * filterObservations, which hands Obs to a SearchTask on a worker thread; the task posts its
 * matches back through a Handler, and populateList sorts a given list and shows it. Deleting goes
 * through an options dialog, then a confirmation dialog, then deleteObservation. The query and
 * listener are kept in qrObs and vlObs so they can be detached when the activity leaves.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import app.adapter.ObservacoesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class ListarObservacoes extends AppCompatActivity {

    EditText cpPes;
    ImageView imgPes;
    ListView listView;
    LinearLayout layAddNew;
    //Referencias
    List Obs = new ArrayList<>();
    /**
     * Root of the database, set in checkLoginAndLoad; both the read path and the delete path are
     * built from it.
     */
    DatabaseReference rootReference;
    FirebaseDatabase database;
    private FirebaseUser user;
    private FirebaseAuth auth;
    /**
     * qrObs and vlObs hold the active query and its listener so onBackPressed and onDestroy can
     * detach it. qrObs stays null when no user is signed in, and both of those methods check for
     * that.
     */
    Query qrObs;
    ValueEventListener vlObs;
    /**
     * Scroll state of listView, captured by saveListState and reapplied by restoreListState around
     * each adapter swap.
     */
    Parcelable listState;

    /**
     * Firebase and App Check, with the Play Integrity provider, are set up before the database and
     * auth instances are taken. Without a signed-in user the activity shows a toast, opens Login
     * and finishes, so loadObservations never runs and never reads a null user.
     */
    private void checkLoginAndLoad(){
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        rootReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent it = new Intent(getApplicationContext(), Login.class);
            startActivity(it);
            finish();
        } else {
            loadObservations();
        }
    }
    /**
     * Package-private so SearchTask can call it from its worker thread.
     */
    final void saveListState(ListView lsv) {
        listState = lsv.onSaveInstanceState();
    }

    /**
     * Skipped while no state has been saved yet.
     */
    private void restoreListState(ListView lsv) {
        if (listState != null) {
            lsv.onRestoreInstanceState(listState);
        }
    }

    /**
     * Returns true only if every space-separated token of filter occurs in text, either as typed
     * or in upper case; the first missing token returns false at once. Example: text "Compra pão
     * hoje" with filter "pão hoje" matches, while "pão amanhã" fails on "amanhã". An empty token,
     * as produced by two adjacent spaces, always matches because contains("") is true.
     */
    final boolean matchesSearch(String text, String filter) {
        boolean res = false;
        String[] s = filter.split(" ");
        for (int c = 0; c < s.length; c++) {
            if (text.contains(s[c]) || text.contains(s[c].toUpperCase())) res = true;
            else return false;
        }
        return res;
    }

    /**
     * Shows a blocking progress dialog, then registers a value listener on the user's Obs node,
     * ordered by the tit child, from a new thread. The listener stays attached, so onDataChange
     * runs for the initial data and again for each later change. The dialog is dismissed on the
     * first result or error.
     */
    private void loadObservations(){
        final ProgressDialog dialog = ProgressDialog.show(ListarObservacoes.this, "Aguarde...",
                "Baixando lista das observações...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                qrObs = rootReference.getRoot().child("Obs").child(user.getUid()).orderByChild("tit");
                vlObs = qrObs.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        showMessageDialog("Ops, um erro :(",
                                "Ocorreu um erro ao obter a lista das observações:\n\n" + error.getMessage(),
                                "Ok, vou verificar!");
                        if (dialog != null) dialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The scroll position is saved before Obs is cleared so the rebuilt list
                        // can return to it.
                        saveListState(listView);
                        // Clearing first keeps items from appearing twice, since each snapshot
                        // holds the whole node rather than only what changed.
                        Obs.clear();
                        for (DataSnapshot dados : dataSnapshot.getChildren()) {
                            Observacoes observacao = dados.getValue(Observacoes.class);
                            Obs.add(observacao);
                        }
                        // The current search text is reapplied so a refresh keeps the user's
                        // filter; an empty box shows everything.
                        filterObservations(cpPes.getText().toString());
                        if (dialog != null) dialog.dismiss();
                    }
                });
            }
        };
        Thread thread = new Thread(r); thread.start();
    }

    /**
     * Removes Obs/<uid>/<uidObs> and reports the outcome in a message dialog. The dialog argument
     * is the options dialog, and it is closed only on success, so the user can retry after a
     * failure.
     */
    private void deleteObservation(final String uidObs, final Dialog dialog){
        final ProgressDialog process = ProgressDialog.show(ListarObservacoes.this, "Aguarde...",
                "Excluindo a observação, aguarde...",false, true);
        process.setIcon(R.mipmap.ic_launcher);process.setCancelable(false);
        process.show();
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                final DatabaseReference dbRef =
                        rootReference.getRoot().child("Obs").child(user.getUid()).child(uidObs);
                Task<Void> task = dbRef.removeValue();
                task.addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            showMessageDialog("Sucesso!", "Observação excluída com sucesso.", "Ok!");
                            if (process != null) process.dismiss();
                            dialog.dismiss();
                        } else {
                            showMessageDialog("Ops, um erro :(",
                                    "Ocorreu um erro ao tentar excluir a observação selecionada:\n\n" +
                                            task.getException().getMessage(), "Ok!");
                            if (process != null) process.dismiss();
                        }
                    }
                });
            }
        };
        Thread thread = new Thread(r); thread.start();
    }

    /**
     * Filtering runs on a worker thread. The progress dialog is closed by ListarObservacoesSearchResultPoster once
     * the list is populated.
     */
    private void filterObservations(String filtro) {
        final ProgressDialog process = ProgressDialog.show(ListarObservacoes.this, "Aguarde...",
                "Procurando suas observações...",false, true);
        process.setIcon(R.mipmap.ic_launcher);process.setCancelable(false);
        process.show();
        // Created on the calling thread, so the result SearchTask posts runs on that thread.
        final Handler handler = new Handler();
        Runnable r = new SearchTask(ListarObservacoes.this, filtro, handler, process);
        Thread thread = new Thread(r); thread.start();
    }

    /**
     * Yes/no dialog for deleting observacao. "No" only closes it. "Yes" closes it and starts
     * deleteObservation, passing dlg along so the options dialog underneath closes after a
     * successful delete.
     */
    private void showConfirmDialog(Observacoes observacao, String titulo, String msg, String opSim, String opNao, Dialog dlg){
        Dialog dial = new Dialog(this);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dial.setContentView(R.layout.custom_msg_sim_nao);
        dial.setCancelable(true);
        dial.show();
        LinearLayout layNosso = dial.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout laySegu = dial.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView txTitulo = dial.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView txMsg = dial.findViewById(R.id.campoMsgSimNao_Msg);
        TextView txSim = dial.findViewById(R.id.campoMsgSimNao_Sim);
        TextView txNao = dial.findViewById(R.id.campoMsgSimNao_Nao);
        txTitulo.setText(titulo); txMsg.setText(msg);
        txSim.setText(opSim); txNao.setText(opNao);
        layNosso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.dismiss();
            }
        });
        laySegu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.dismiss();
                deleteObservation(observacao.getUid(), dlg);
            }
        });
    }

    /**
     * Alert with a single button; it is not cancelable, so only that button closes it.
     */
    private void showMessageDialog(String titulo, String msg, String opOk){
        Dialog dial = new Dialog(this);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dial.setContentView(R.layout.custom_msg_aviso);
        dial.setCancelable(false);
        LinearLayout layOK = dial.findViewById(R.id.layoutMsgAviso_OK);
        TextView txTit = dial.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txMsg = dial.findViewById(R.id.campoMsgAviso_Msg);
        TextView txBot = dial.findViewById(R.id.campoMsgAviso_MsgButton);
        txTit.setText(titulo); txMsg.setText(msg); txBot.setText(opOk);
        layOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dial.dismiss();
            }
        });
        dial.show();
    }

    /**
     * Per-item menu opened from a list tap. Edit opens CadastrarObservacoes with the item's uid
     * under UID_OBS, while the add button in onCreate opens the same screen with no extras. Delete
     * stacks a confirmation dialog on top of this one.
     */
    private void showOptionsDialog(Observacoes observacao){
        Dialog dial = new Dialog(this);
        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dial.setContentView(R.layout.custom_opcoes_observacoes);
        dial.setCancelable(true);
        dial.show();
        LinearLayout layDel = dial.findViewById(R.id.layOpObs_Delet);
        LinearLayout layEdit = dial.findViewById(R.id.layOpObs_Edit);
        layDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialog(observacao, "Confirmar exclusão?",
                        "Você realmente deseja excluir a observação selecionada?",
                        "Sim!", "Não!", dial);
            }
        });
        layEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), CadastrarObservacoes.class);
                Bundle bg = new Bundle();
                bg.putString("UID_OBS", observacao.getUid());
                it.putExtras(bg);
                startActivity(it);
                dial.dismiss();
            }
        });
    }

    /**
     * Sorts listaObs in place by title with String.compareTo, so the order is case-sensitive; for
     * example, "Zebra" comes before "abelha". The adapter is rebuilt on each call, and the scroll
     * state is saved before setAdapter and restored after it so the view does not jump to the top.
     */
    public void populateList(List listaObs){
        Collections.sort(listaObs, new Comparator<Observacoes>() {
            @Override
            public int compare(Observacoes t1, Observacoes t2) {
                return t1.getTit().compareTo(t2.getTit());
            }
        });
        saveListState(listView);
        ObservacoesAdapter adapter = new ObservacoesAdapter(this, listaObs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Observacoes observacao = new Observacoes();
                observacao = (Observacoes) parent.getItemAtPosition(position);
                showOptionsDialog(observacao);
            }
        });
        restoreListState(listView);
    }

    /**
     * Detaches the database listener as the activity leaves; onDestroy does the same for other
     * exits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (qrObs != null) {
            qrObs.removeEventListener(vlObs);
            Log.i("AVISOS", "Destruiu o listener Observações");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // Views are bound before checkLoginAndLoad because onDataChange and filtering read cpPes
        // and listView.
        setContentView(R.layout.activity_listar_observacoes);
        cpPes = findViewById(R.id.cpListObs_Pes);
        imgPes = findViewById(R.id.imgListObs_Pes);
        listView = findViewById(R.id.listListObs_Lista);
        layAddNew = findViewById(R.id.layListObs_AddNew);
        checkLoginAndLoad();
        // The search icon reruns the filter on the current Obs without fetching from the database
        // again.
        imgPes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterObservations(cpPes.getText().toString());
            }
        });
        layAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), CadastrarObservacoes.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrObs != null) {
            qrObs.removeEventListener(vlObs);
            Log.i("AVISOS", "Destruiu o listener Observações");
        }
    }
}
