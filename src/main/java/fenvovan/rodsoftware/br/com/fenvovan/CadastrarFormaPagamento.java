/*
 * Lets the signed-in user create or edit a payment method record stored in Firebase Realtime
 * Database under FormaPgto/<user uid>/<record uid>. onCreate binds the views, then initialize
 * checks sign-in. If the launching intent carries extras, initialize switches to edit mode and
 * calls loadForm, which hands the read to FormaLoader on a background thread. The save button runs
 * validate, then saveForm writes the record and reports the result through a yes/no dialog. The
 * mode and uid fields are shared state: at save time mode decides between a fresh key and the
 * existing uid, and the yes/no dialog can reset it to new.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import java.util.UUID;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class CadastrarFormaPagamento extends AppCompatActivity {

    /**
     * These fields are package-private because FormaLoader reads databaseRef and user, and
     * FormaApplier writes formView and observationsView.
     */
    FirebaseDatabase database;
    private FirebaseAuth auth;
    FirebaseUser user;
    DatabaseReference databaseRef;
    LinearLayout saveButton, cancelButton;
    TextView formView, observationsView;
    /**
     * mode is "NOVO" for a new record and "EDITAR" once an existing uid is loaded; uid holds that
     * record's key and is only used in edit mode.
     */
    String mode = "NOVO", uid;

    private void initialize() {
        // App Check is installed before the database instance is fetched, so this screen's
        // requests go out with the Play Integrity provider in place.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in user there is no uid to build the record path, so the screen sends
        // the user to Login and closes itself.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }else{

            Bundle extras = getIntent().getExtras();
            // Any non-null extras bundle turns on edit mode; the key read from UID_FormaPgto
            // becomes the path that loadForm reads and saveForm later overwrites.
            if (extras != null) {
                uid = extras.getString("UID_FormaPgto");
                mode = "EDITAR";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                loadForm(uid);
            }

        }

    }

    /**
     * Used after a successful save when the user chooses to add another; focus returns to the name
     * field.
     */
    private void clearFields(){
        formView.setText("");
        observationsView.setText("");
        formView.requestFocus();
    }

    /**
     * Shows a non-cancelable progress dialog, then builds and writes the record on a worker
     * thread. The Handler is created here on the calling UI thread, so the posted runnables
     * dismiss the dialog and show dialogs or toasts on that thread.
     */
    private void saveForm(){

        final ProgressDialog progressDialog = ProgressDialog.show(CadastrarFormaPagamento.this,"Aguarde...","Cadastrando informações sobre a forma de pagamento...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                FormaPagamento forma = new FormaPagamento();
                // New records get a random UUID as key; in edit mode the loaded uid is reused so
                // setValue replaces the existing node. Example: editing uid "abc" writes to
                // FormaPgto/<user uid>/abc.
                forma.setUid(mode.equals("NOVO") ? UUID.randomUUID().toString() : uid);
                // Text is upper-cased and then trimmed, so "  pix " is stored as "PIX".
                forma.setForma_pagamento(formView.getText().toString().toUpperCase().trim());
                forma.setObservacoes(observationsView.getText().toString().toUpperCase().trim());
                databaseRef.getRoot().child("FormaPgto").child(user.getUid()).child(forma.getUid()).setValue(forma).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // Both outcomes dismiss the progress dialog. Success offers to register
                        // another, and failure shows the exception message in a long toast.
                        if(task.isSuccessful()){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    if (mode.equals("NOVO")){
                                        showYesNoDialog("Salvo com sucesso!","Sua forma de pagamento foi cadastrado com sucesso!\n\nDeseja cadastrar uma nova?","Sim","Não");
                                    }else if (mode.equals("EDITAR")){
                                        showYesNoDialog("Editado com sucesso!","Os dados da forma de pagamento foram editados com sucesso!\n\nDeseja cadastrar uma nova?","Sim","Não");
                                    }else{
                                        return;
                                    }
                                }
                            });
                        }else{
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Erro ao salvar o nova forma de pagamento:\n\n" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();

    }

    /**
     * The lookup runs in FormaLoader on a new thread. The Handler made here on the UI thread is
     * where FormaApplier is later posted, and pd stays open until the record is applied or the
     * read ends.
     */
    private void loadForm(String uid){

        ProgressDialog pd = ProgressDialog.show(CadastrarFormaPagamento.this,"Aguarde...","Procurando dados da sua forma de pagamento...", false, true);
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setCancelable(false);
        pd.show();

        final Handler handler = new Handler();
        FormaLoader loader = new FormaLoader(this, uid, handler, pd);
        Thread th = new Thread(loader);
        th.start();

    }

    /**
     * Checks run in order and stop at the first failure, which is shown in a warning dialog.
     * Lengths are measured on the raw text before trimming, so a 51-character name fails the
     * second check even if part of it is trailing spaces. Returns true only when the name is
     * non-empty and at most 50 characters and the observations are at most 300 characters.
     */
    private boolean validate(){

        boolean retorno = false;
        String msg = "";

        if (formView.getText().toString().equals("")) {
            msg = "Por favor, você deve informar o nome da forma de pagamento";
        } else if (formView.getText().toString().length() > 50) {
            msg = "O nome da forma de pagamento pode ter até no máximo 30 caracteres";
        } else if (observationsView.getText().toString().length() > 300) {
            msg = "As observações da forma de pagamento pode ter até no máximo 300 caracteres";
        } else {
            retorno = true;
        }

        if(!msg.equals("")){
            showWarningDialog("Ops, temos um erro aqui!",msg,"Ok, vou verificar!");
            return false;
        }

        return retorno;

    }

    /**
     * Builds a title-less dialog with a transparent background from custom_msg_aviso; back presses
     * don't close it, only its single button does.
     */
    private void showWarningDialog(String title, String msg, String buttonText){
        final Dialog dialog = new Dialog(CadastrarFormaPagamento.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Definir as Alterações para o Dialog
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvMsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tvTitulo.setText(title);
        tvMsg.setText(msg);
        tvMsgButton.setText(buttonText);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirm-exit dialog: the confirm button closes the dialog and finishes the activity,
     * dropping any unsaved input; the other button only closes the dialog.
     */
    private void showCancelDialog(String title, String msg, String buttonText, String cancelText){
        final Dialog dialog = new Dialog(CadastrarFormaPagamento.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        // Definir as Alterações para o Dialog
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout cancelar = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);
        TextView tvTitulo = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        TextView tvMsgButton = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        TextView tvMsgCancelar = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        tvTitulo.setText(title);
        tvMsg.setText(msg);
        tvMsgButton.setText(buttonText);
        tvMsgCancelar.setText(cancelText);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown after a save. "No" finishes the activity. "Yes" resets mode to "NOVO" before clearing
     * the fields, so the next save generates a fresh UUID instead of overwriting the record just
     * edited.
     */
    private void showYesNoDialog(String title, String msg, String yesText, String noText){
        final Dialog dialog = new Dialog(CadastrarFormaPagamento.this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        // Definir as Alterações para o Dialog
        dialog.setCancelable(false);

        LinearLayout nao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout sim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView tvTitulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView tvMsgButton = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView tvMsgCancelar = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        tvTitulo.setText(title);
        tvMsg.setText(msg);
        tvMsgButton.setText(yesText);
        tvMsgCancelar.setText(noText);

        nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = "NOVO";
                clearFields();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_forma_pagamento);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        saveButton = (LinearLayout) findViewById(R.id.layoutCadFormaPgto_Salvar);
        cancelButton = (LinearLayout) findViewById(R.id.layoutCadFormaPgto_Cancelar);

        formView = (TextView) findViewById(R.id.campoCadFormaPgto_Forma);
        observationsView = (TextView) findViewById(R.id.campoCadFormaPgto_Obs);

        // initialize runs after the views are found because in edit mode it starts loadForm, whose
        // result is written into formView and observationsView.
        initialize();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written unless validate passes; its warning dialog explains any
                // failure.
                if(validate()){
                    saveForm();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog("Confirma isto?","Você realmente deseja cancelar o cadastro desta forma de pagamento?","Sim, vamos cancelar!","Não!");
            }
        });


    }

}
