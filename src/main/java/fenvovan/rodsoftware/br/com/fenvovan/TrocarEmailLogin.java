/*
 * Lets a signed-in user change the login email through a chain of steps. On creation it checks the
 * session and shows a reauthentication dialog, which stays until the user confirms email and
 * password or cancels, which closes the screen. Saving a new email then runs updateLoginEmail
 * (Firebase Auth); its listener calls registerEmailChange (history record), and that listener
 * calls updateProfileEmail (profile node), each step with its own progress dialog. The helper
 * tasks and listeners read this activity's package-visible user, dbReference and currentEmail, so
 * checkLoggedUser has to set them before any step starts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

public class TrocarEmailLogin extends AppCompatActivity {
    private FirebaseAuth auth;
    FirebaseDatabase database;
    /**
     * dbReference and user are package-visible and read by RegisterEmailChangeTask and
     * UpdateLoginEmailTask.
     */
    DatabaseReference dbReference;
    FirebaseUser user;

    LinearLayout saveButton;
    EditText emailField;

    /**
     * Holds the login email as it was when the screen opened. It is not updated after updateEmail
     * succeeds, so UpdateLoginEmailListener records it as the previous address.
     */
    String currentEmail;

    /**
     * Initialises Firebase, App Check and the database root reference. It then either redirects to
     * Login and finishes, or stores the user and the current email for the later steps.
     */
    private void checkLoggedUser() {
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Abre a referencia para o BD no firebase
        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();

        //Procura se existe um usuário logado ou não
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        if (user == null) {
            //Mostra a mensagem
            Toast.makeText(getApplicationContext(), "Fa\u00e7a seu Login", Toast.LENGTH_LONG).show();

            //Redireciona para a tela inicial e encerra a atividade atual
            startActivity(new Intent(getApplicationContext(), Login.class));
            // finish() only schedules the closing, so onCreate still continues after this method
            // returns.
            finish();
        }else{
            currentEmail = user.getEmail();
        }


    }

    /**
     * First step of the change: shows a progress dialog and runs UpdateLoginEmailTask on a new
     * thread. The task's listener is what dismisses this dialog.
     */
    private void updateLoginEmail(String newEmail) {
        final ProgressDialog dialog = ProgressDialog.show(TrocarEmailLogin.this, "Aguarde...", "Alterando e-mail de Login, aguarde...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        UpdateLoginEmailTask runnable = new UpdateLoginEmailTask(this, newEmail, dialog);
        new Thread(runnable).start();

    }

    /**
     * Last step, called by RegisterEmailChangeListener once the history record is saved. It writes
     * the new address to Usuarios/<uid>/Dados_usuario/email and, on success, shows the success
     * dialog, whose OK button closes the screen.
     */
    final void updateProfileEmail(final String newEmail) {
        final ProgressDialog dialog = ProgressDialog.show(TrocarEmailLogin.this, "Aguarde...", "Atualizando o e-mail do seu perfil...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();


        //Acessa o Banco de Dados em uma nova Thread (executar os recursos necessários de forma ansíncrona)
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                //Altera o e-mail no banco de dados
                dbReference.getRoot().child("Usuarios").child(user.getUid()).child("Dados_usuario").child("email").setValue(newEmail).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            Log.i("AVISOS", "Alterou o e-mail no perfil!");
                            if (dialog != null) {
                                dialog.dismiss();
                            }

                            // This success dialog is the only path in the chain that finishes the
                            // activity.
                            showSuccessDialog("Sucesso!", "Seu e-mail de login foi alterado com sucesso, outra vez que for entrar no app voc\u00ea deve utilizar este e-mail (" + newEmail + ")", "ok!");

                        }else{
                            // By this point the auth email and the history record have already
                            // been changed; the user sees the error and stays on the screen.
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar altar o e-mail no seu perfil:\n" + task.getException().getMessage(), "Ok!");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        };


        //Inicia o Thread
        Thread t = new Thread(r);
        t.start();


    }

    /**
     * Confirms the user's identity with email and password from a worker thread. progressDialog is
     * the reauth dialog, and it is closed only when reauthentication succeeds, so after a failure
     * the user can try again.
     */
    private void reauthenticate(final String email, final String password, final Dialog progressDialog) {
        final ProgressDialog dialog = ProgressDialog.show(TrocarEmailLogin.this, "Aguarde...", "Verificando sua identidade...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();


        //Acessa o Banco de Dados em uma nova Thread (executar os recursos necessários de forma ansíncrona)
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                //Cria as credenciais com o e-mail e a senha informados
                com.google.firebase.auth.AuthCredential credential = EmailAuthProvider.getCredential(email, password);

                //Confirma a identidade do usuário com as credenciais informadas
                user.reauthenticate(credential)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(getApplicationContext(), "Identidade confirmada!", Toast.LENGTH_SHORT).show();
                                    progressDialog.dismiss();//A identidade foi confirmada então podemos encerrar a tela de solicitar identidade
                                } else {
                                    showMessageDialog("Identidade n\u00e3o confirmada!","N\u00e3o foi poss\u00edvel confirmar sua identidade:\n"+task.getException().getMessage(), "Ok!");
                                }

                                // The identity-checking progress dialog is closed on both
                                // outcomes.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
        };


        //Inicia o Thread
        Thread t = new Thread(r);
        t.start();

    }

    /**
     * Second step, called by UpdateLoginEmailListener. It shows a progress dialog and runs
     * RegisterEmailChangeTask with the previous and new addresses; that task's listener dismisses
     * the dialog and then calls updateProfileEmail.
     */
    final void registerEmailChange(String mailAntigo, String newEmail){
        final ProgressDialog dialog = ProgressDialog.show(TrocarEmailLogin.this, "Aguarde...", "Registrando troca de e-mail...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        RegisterEmailChangeTask runnable = new RegisterEmailChangeTask(this, mailAntigo, newEmail, dialog);
        new Thread(runnable).start();
    }


    //Valida email
    private boolean validateEmail() {
        boolean result = true;

        // Only emptiness is checked. Any non-empty text goes on to Firebase Auth, and a rejected
        // address comes back as an error through UpdateLoginEmailListener.
        if (emailField.getText().length() <= 0){
            //Exibe msg informando que precisa informar o e-mail
            showMessageDialog("E seu e-mail?", "Precisamos que voc\u00ea informe qual ser\u00e1 o seu novo e-mail de login. Por favor informe um e-mail existente seu.", "Ok!");
            result = false;
        }
        return result;
    }

    /**
     * Uses the same layout as showMessageDialog, but its OK button also finishes the activity. It
     * is shown only after the whole change has succeeded.
     */
    private void showSuccessDialog(String Titulo, String Msg, String ButtoMsg) {

        final Dialog dialog = new Dialog(TrocarEmailLogin.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);

        dialog.setCancelable(false);

        LinearLayout layoutOk;
        TextView Titulo_Mensagem, Msg_Mensagem, MsgButton_Mensagem;

        layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        Titulo_Mensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        Msg_Mensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        MsgButton_Mensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        Titulo_Mensagem.setText(Titulo);
        Msg_Mensagem.setText(Msg);
        MsgButton_Mensagem.setText(ButtoMsg);


        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    //Mensagem de Aviso
     final void showMessageDialog(String Titulo, String Msg, String ButtoMsg){

        final Dialog dialog = new Dialog(TrocarEmailLogin.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);

        dialog.setCancelable(false);

        LinearLayout layoutOk;
        TextView Titulo_Mensagem,Msg_Mensagem,MsgButton_Mensagem;

        layoutOk = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        Titulo_Mensagem = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        Msg_Mensagem = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        MsgButton_Mensagem = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        Titulo_Mensagem.setText(Titulo);
        Msg_Mensagem.setText(Msg);
        MsgButton_Mensagem.setText(ButtoMsg);


        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //Dialog pré-atividade para solicitar que o usuário faça o login novamente para confirmar sua identidade!
    private void showReauthDialog(){
        //Gera o dialog personalizado
        final Dialog dialog = new Dialog(TrocarEmailLogin.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_reautenticar_usuario);

        // The dialog cannot be cancelled, so the only ways out are a successful reauthentication,
        // which dismisses it, or the cancel button, which closes the screen.
        dialog.setCancelable(false);

        //Mostra o layout
        dialog.show();

        //Linka com os objetos presentes no layout
        final EditText emailReaut = (EditText) dialog.findViewById(R.id.cpReaut_Email);
        final EditText passwordReaut = (EditText) dialog.findViewById(R.id.cpReaut_Senha);

        LinearLayout reautButton = (LinearLayout) dialog.findViewById(R.id.layReaut_Reaut);
        LinearLayout cancelReautButton = (LinearLayout) dialog.findViewById(R.id.layReaut_Cancelar);

        reautButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Valida os campos antes de confirmar a identidade
                if (emailReaut.getText().toString().length() > 0){

                    // Both fields must be non-empty before reauthenticate runs. The reauth dialog
                    // itself is passed in so it can be closed on success.
                    if(passwordReaut.getText().toString().length() > 0){
                        reauthenticate(emailReaut.getText().toString(), passwordReaut.getText().toString(), dialog);
                    }else{
                        //Avisa que a senha não foi informada
                        showMessageDialog("Informe a senha!", "Precisamos que voc\u00ea informe qual \u00e9 a senha de login!", "Ok!");
                    }

                }else{
                    //Avisa que o e-mail não foi informado
                    showMessageDialog("Informe o e-mail!", "Precisamos que voc\u00ea informe qual \u00e9 o seu e-mail de login!", "Ok!");
                }
            }
        });

        cancelReautButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the screen without any change, because the save button cannot
                // be reached while this dialog covers it.
                dialog.dismiss();
                finish();
            }
        });



    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trocar_email_login);

        //Chama o método para verificar se o usuário está logado ou não
        checkLoggedUser();

        //Adequa o layout para a tela
        saveButton = (LinearLayout) findViewById(R.id.layUpdateEmail_Salvar);
        // The reauth dialog is shown before the save listener is attached and covers the screen
        // until identity is confirmed. Firebase Auth can refuse an email change when the session
        // was not signed in recently.
        emailField = (EditText) findViewById(R.id.cpUpdateEmail);

        //Exibe um dialog antes de abrir a tela para o usuário solicitar que ele faça o login novamente (confirmar a identidade)
        showReauthDialog();





        //Evento de click salvar e-mail
        saveButton.setOnClickListener(new View.OnClickListener() {
            // A valid field starts the chain: updateLoginEmail, then registerEmailChange, then
            // updateProfileEmail.
            @Override
            public void onClick(View view) {
                //Valida os campos informados pelo usuário
                if (validateEmail()) {
                    //Altera o e-mail de login
                            updateLoginEmail(emailField.getText().toString());

                }
            }
        });
    }
}
