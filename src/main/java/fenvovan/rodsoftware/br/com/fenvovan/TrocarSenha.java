/*
 * Sends a Firebase password-reset email to the address the user types. The send button checks that
 * the field is not empty and calls sendResetEmail, which shows a progress dialog and starts the
 * request from a worker thread. Its completion listener reports the outcome in a message dialog
 * and closes the progress dialog. The FirebaseAuth instance is fetched in onStart, which runs
 * before the button can be tapped.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class TrocarSenha extends AppCompatActivity {
    private FirebaseAuth auth;
    LinearLayout sendButton;
    EditText emailField;

    private void sendResetEmail(final String email) {
        final ProgressDialog progressDialog = ProgressDialog.show(TrocarSenha.this, "Aguarde...", "Enviando seu e-mail de redefini\u00e7\u00e3o de senha...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) overrides the cancelable argument passed to show, so the user
        // cannot dismiss the wait.
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                //Envia o e-mail de troca de senha!
                auth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // A rotation can destroy this screen before the answer comes, and its
                        // windows go with it, the progress dialog included.
                        if (isDestroyed()) {
                            return;
                        }
                        // On success the field is cleared. On failure it keeps the typed address
                        // so the user can correct it, and the exception text is appended to the
                        // message.
                        if (task.isSuccessful()) {
                            //Limpa o campo
                            emailField.setText("");
                            showMessageDialog("Sucesso!", "Foi enviado para seu e-mail o link para redefinir a senha.\n\nACESSE O SEU E-MAIL\n\n", "Ok, obrigado!");

                        } else {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar enviar o e-mail de redefini\u00e7\u00e3o de senha.\n\n" + task.getException(), "Ok, vou verificar!");
                        }


                        // Dismissed after the message dialog is shown, on both outcomes, unless
                        // the screen was destroyed first.
                        progressDialog.dismiss();
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }


    //Mensagem de Aviso
    private void showMessageDialog(String Titulo, String Msg, String ButtoMsg){

        // Custom dialog from custom_msg_aviso with no title and a transparent window background.
        // It is not cancelable, so only the OK layout closes it.
        final Dialog dialog = new Dialog(TrocarSenha.this);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trocar_senha);

        //Linka com os layouts da tela
        sendButton = (LinearLayout) findViewById(R.id.layoutTrocarSenha_Send);
        emailField = (EditText) findViewById(R.id.campoTrocarSenha_Email);


        //Evento click para o botão para enviar o e-mail referênte a troca de senha
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Verifica se o campo e-mail está vazio
                if (!emailField.getText().toString().equals("")) {
                    //Vai reset password
                    sendResetEmail(emailField.getText().toString());
                } else {
                    showMessageDialog("Ops, cad\u00ea o e-mail?", "Voc\u00ea deve informar o e-mail de login para poder redefinir sua senha.", "Ok, obrigado!");
                    // Focus returns to the field so the user can type the missing address straight
                    // away.
                    emailField.requestFocus();
                }
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        //Linka com a autenticação do firebase
        auth = FirebaseAuth.getInstance();

    }
}
