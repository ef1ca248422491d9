/*
 * Lets a signed-in user create or edit a note (a title plus a body) stored under Obs/<user
 * id>/<note id> in Firebase Realtime Database. onCreate binds the views and calls initialize.
 * initialize sends a user who is not signed in to Login; when the launching intent carries extras,
 * it switches to edit mode and loads the note into the form through loadObservacao. The save
 * button runs validateForm and then saveObservacao, which writes a fresh Observacoes built from
 * the form. That record reuses the loaded note's id when editing or gets a random UUID when new.
 * Loading, saving and the success dialog all share the fields mode and observacao, and the success
 * dialog resets the screen to new-note mode.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.UUID;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class CadastrarObservacoes  extends AppCompatActivity {

    FirebaseDatabase database;
    DatabaseReference dbReference;
    private FirebaseUser usuarioConectado;
    private FirebaseAuth autenticacao;
    EditText titleInput, obsInput;
    LinearLayout saveLayout, cancelLayout;
    /**
     * Holds the note last read from the database. In edit mode saveObservacao takes its id, so the
     * write overwrites that same node instead of creating a new one.
     */
    Observacoes observacao = new Observacoes();
    /**
     * Only ever "NOVO" or "EDITAR" in this class, and it decides whether saveObservacao generates
     * a new id or reuses observacao's. loadObservacao falls back to "NOVO" when the note is gone,
     * and the success dialog resets it after each save.
     */
    String mode ="NOVO";
    /**
     * Id passed in the extras under "UID_OBS"; it stays empty until initialize reads it.
     */
    String uid ="";


    private void initialize(){
        // Firebase is initialized and App Check is installed with the Play Integrity provider
        // before any database or auth instance is taken, so the requests made below go through App
        // Check.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();

        autenticacao = FirebaseAuth.getInstance();
        usuarioConectado = autenticacao.getCurrentUser();

        // The database paths below are built from the signed-in user's id, so without a user the
        // screen shows a toast, opens Login and finishes instead.
        if (usuarioConectado == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent i =new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        }else{
            Bundle bundle = getIntent().getExtras();
            // Any extras bundle is taken as an edit request. A launch without extras stays in
            // "NOVO" mode with an empty form.
            if (bundle != null) {
                uid = bundle.getString("UID_OBS");
                mode = "EDITAR";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                loadObservacao(uid);
            }
        }
    }

    /**
     * Reads Obs/<user id>/<observacaoUid> once and fills titleInput and obsInput. The progress
     * dialog is not cancelable, so both the data callback and the error callback dismiss it. A
     * missing node shows a warning and drops back to "NOVO", so a later save stores the form under
     * a new random id.
     */
    private void loadObservacao(final String observacaoUid){

        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "Aguarde...", "Carregar dados da observação...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable rb = new Runnable() {
            @Override
            public void run() {

                // addListenerForSingleValueEvent delivers one snapshot and then detaches. Firebase
                // runs these callbacks on the main thread, which is why they can write to the
                // views directly even though the query is started from a new thread.
                dbReference.getRoot()
                        .child("Obs")
                        .child(usuarioConectado.getUid())
                        .child(observacaoUid)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                               @Override
                               public void onDataChange(@NonNull DataSnapshot snapshot) {
                                   if (snapshot.exists()) {
                                       // The snapshot is mapped onto Observacoes by its property
                                       // names, replacing the placeholder object the field was
                                       // created with.
                                       observacao = snapshot.getValue(Observacoes.class);
                                       titleInput.setText(observacao.getTit());
                                       obsInput.setText(observacao.getObs());
                                   }else{
                                       showWarningDialog("Não localizado!", "Não foi possível localizar a observação selecionada, provavelmente ela foi excluída.!", "Ok!");
                                       mode ="NOVO";
                                   }

                                   if (progressDialog != null) {
                                       progressDialog.dismiss();
                                   }
                               }

                               @Override
                               public void onCancelled(@NonNull DatabaseError error) {
                                   showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da observação selecionado:\n\n" + error.getMessage().toString(), "Ok!");

                                   if (progressDialog != null) {
                                       progressDialog.dismiss();
                                   }
                               }
                           });
            }
        };
        Thread  t = new Thread(rb);
        t.start();
    }

    /**
     * Builds a new Observacoes from the form and writes it with setValue, which replaces the whole
     * node at Obs/<user id>/<id>. Title and body are uppercased and trimmed before storage, so "
     * nota 1 " is saved as "NOTA 1".
     */
    private void saveObservacao(){

        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "Aguarde...", "Salvando alterações...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable rb = new Runnable() {
            @Override
            public void run() {

                Observacoes obs = new Observacoes();

                // mode holds only "NOVO" or "EDITAR", so exactly one of these two branches assigns
                // the id.
                if(mode.equals("NOVO")){
                    obs.setUid(UUID.randomUUID().toString());
                }
                if(mode.equals("EDITAR")){
                    obs.setUid(observacao.getUid());
                }
                obs.setTit(titleInput.getText().toString().toUpperCase().trim());
                obs.setObs(obsInput.getText().toString().toUpperCase().trim());

                dbReference.getRoot()
                        .child("Obs")
                        .child(usuarioConectado.getUid())
                        .child(obs.getUid())
                        .setValue(obs)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                // On success the progress dialog is dismissed before the success
                                // dialog opens. On failure the task's exception message is
                                // appended to the warning text.
                                if(task.isSuccessful()){
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    showSuccessDialog("Sucesso!", "A observação foi salva com sucesso.","Ok!");
                                } else {
                                    showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tantar salvar a observação:\n\n"+task.getException().getMessage(), "Ok!");

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        };
        Thread  t = new Thread(rb);
        t.start();
    }

    /**
     * Checks run in order and only the first failing one is reported; for example, an empty title
     * hides an over-long body. Lengths are measured on the raw text, before the trim applied when
     * saving. Example: a 51-character title yields "Título grande!" with the count 51 in the
     * message, while a body of exactly 600 characters passes.
     */
    private boolean validateForm(){
        boolean valid = true;
        String message ="";
        String title ="";

        if (titleInput.getText().toString().length() <= 0) {
            message = "Você precisa informar o título antes de salvar.";
            title = "Sem título!";
            valid = false;
        } else if (titleInput.getText().toString().length() > 50) {
            message = "O título pode ter até 50 dígitos, atualmente está com: " + titleInput.getText().toString().length();
            title = "Título grande!";
            valid = false;
        } else if (obsInput.getText().toString().length() <= 0) {
            message = "Você precisa informar a descrição da observação antes de salvar.";
            title = "Sem observações!";
            valid = false;
        }else if (obsInput.getText().toString().length() > 600) {
            message = "As observações podem ter até 600 dígitos, atualmente está com: " + obsInput.getText().toString().length();
            title = "Observações muito grante!";
            valid = false;
        }

        if(!valid){
            showWarningDialog(title, message, "Ok!");
        }
        return valid;
    }

    /**
     * Cancelable dialog: a back press or the "no" button only dismisses it. "Yes" dismisses it and
     * finishes the activity, discarding unsaved input.
     */
    private void showConfirmCancelDialog(String title, String message, String yes, String no){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout cancelButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout yesButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView tvDialogTile = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView tvButtonYes = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView tvButtonNo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);


        tvDialogTile.setText(title);
        tvDialogMessage.setText(message);
        tvButtonYes.setText(yes);
        tvButtonNo.setText(no);

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
    }

    /**
     * Non-cancelable one-button dialog. Only the OK layout closes it, and it leaves the activity
     * state untouched.
     */
    private void showWarningDialog(String title, String message, String button){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvDialogTile = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvOkButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);


        tvDialogTile.setText(title);
        tvDialogMessage.setText(message);
        tvOkButton.setText(button);

        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();
    }

    /**
     * Uses the same layout as showWarningDialog, but its button also resets the form.
     */
    private void showSuccessDialog(String title, String message, String button){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvDialogTile = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvOkButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);


        tvDialogTile.setText(title);
        tvDialogMessage.setText(message);
        tvOkButton.setText(button);

        // Confirming clears the form so a new observation can be entered
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        titleInput.setText("");
                        obsInput.setText("");
                        // Going back to "NOVO" makes the next save generate a fresh id instead of
                        // overwriting the note just saved or edited.
                        mode = "NOVO";
                        titleInput.requestFocus();
                    }
                }
        );

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_observacoes);

        // Views are bound before initialize because loadObservacao's callback writes into
        // titleInput and obsInput.
        titleInput = (EditText) findViewById(R.id.cpCadObs_Titulo);
        obsInput = (EditText) findViewById(R.id.cpCadObs_Obs);
        saveLayout = (LinearLayout) findViewById(R.id.layCadObs_Save);
        cancelLayout = (LinearLayout) findViewById(R.id.layCadObs_Cancel);

        initialize();

        cancelLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmCancelDialog("Confirma isso?", "Você realmente deseja cancelar o cadastro ou edição da observação?", "SIM", "NÃO");
                    }
                }
        );

        saveLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving starts only when validateForm passes. On failure, validateForm
                        // has already shown the reason.
                        if(validateForm()){
                            saveObservacao();
                        }
                    }
                }
        );
    }
}
