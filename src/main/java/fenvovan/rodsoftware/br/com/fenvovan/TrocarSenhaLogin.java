/*
 * Lets a signed-in Firebase user change the login password, either by typing the current password
 * and a new one twice, or by asking for a reset e-mail. onCreate binds the views, runs
 * verificarUsuarioLogado (which sends the user to Login when nobody is signed in) and wires two
 * radio buttons that switch between the two panels. The save button runs validarCampos, then
 * reautenticarUsuario, whose success callback calls trocarSenha; the link button runs
 * enviarEmailRedefinicao. Each of these three Firebase steps shows a progress dialog first, closes
 * it from its completion callback, and reports the outcome through exibirMensagem.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class TrocarSenhaLogin extends AppCompatActivity {

    //Campos e componentes
    EditText campoNovaSenha;
    EditText campoSenhaConfirmacao;
    EditText campoSenhaAtual;
    RadioButton radioLembraSenha;
    RadioButton radioNaoLembraSenha;
    LinearLayout layoutSalvar;
    LinearLayout layoutTrocarSenha;
    /**
     * Panel for the reset e-mail; onCreate hides it at start and the "não lembra" radio button
     * shows it, together with campoEmail.
     */
    LinearLayout layoutViaEmail;
    LinearLayout layoutEnviarLink;
    TextView campoEmail;

    //Banco de dados e referências
    FirebaseDatabase bancoDados;
    DatabaseReference referenciaBanco;

    /************/
    /*FIREBASE*/
    /************/
    private FirebaseAuth autenticacao;
    /**
     * Set once, in verificarUsuarioLogado; every later method reads the e-mail from it or calls it
     * directly, so they all rely on that call having run and found a signed-in user.
     */
    private FirebaseUser usuario;

    /**
     * Must run before anything that uses autenticacao or usuario, which is why onCreate calls it
     * right after binding the views. It initializes Firebase, installs the Play Integrity App
     * Check provider, then reads the current user; with no user it shows a toast, opens Login and
     * finishes this screen.
     */
    private void verificarUsuarioLogado(){

        //Configurando a Activity
        FirebaseApp.initializeApp( TrocarSenhaLogin.this );

        //Configurar objetos para uso
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory( PlayIntegrityAppCheckProviderFactory.getInstance());
        bancoDados = FirebaseDatabase.getInstance();
        referenciaBanco = bancoDados.getReference();
        autenticacao = FirebaseAuth.getInstance();
        usuario = autenticacao.getCurrentUser();

        //Faz a verificação de login antes...
        if ( usuario == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        }

    }

    /**
     * Sends the reset link to the signed-in user's own address, not to a typed one, so the user
     * has no e-mail to enter. The request starts from a new thread, but its result arrives through
     * the Task listener, which Firebase calls on the main thread, so showing dialogs there works.
     */
    private void enviarEmailRedefinicao(){

        //Cria o progress dialog
        final android.app.ProgressDialog progressDialog = android.app.ProgressDialog.show(this, "Aguarde...", "Enviando o e-mail de redefiição da senha\n(" + usuario.getEmail() + ")...", false, true);
        // Define um ícone
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show() just above, so the back key cannot close
        // the dialog; only the completion callback dismisses it.
        progressDialog.setCancelable(false);
        // Mostra o progressDialog
        progressDialog.show();

        //Definindo o handler
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                //Iniciando recuperação de e-mail
                autenticacao.sendPasswordResetEmail(usuario.getEmail()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()){
                            exibirMensagem("Sucesso!", "E-mail enviado com sucesso, acesse sua caixa de entrada AGORA para fazer a troca da sua senha.\nVERIFIQUE SUA CAIXA DE SPAM OU LIXO.", "Ok");
                        }
                        else {
                            // Matches the exact English message text from Firebase; any other
                            // wording falls to the generic branch, which shows the raw message.
                            if (task.getException().getMessage().equals("There is no user record corresponding to this identifier. The user may have been deleted.")) {
                                exibirMensagem("Ops, um erro :(", "Não existe usuário com o e-mail informado.", "Ok!");
                            }else{
                                exibirMensagem("Ops, um erro :(", "Ocorreu o seguinte erro:\n\n" + task.getException().getMessage(), "Ok!");
                            }
                        }

                        //Cancela o progress dialog
                        if (progressDialog == null) return;
                            // The result dialog is already shown at this point, so the progress
                            // dialog closes after it and the result stays on screen.
                            progressDialog.dismiss();
                    }
                });//Fim enviando email

            }
        };//Fim do handler

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * First link of the save chain: Firebase accepts updatePassword only after a recent sign-in,
     * so the typed current password is turned into an e-mail credential and checked before
     * anything is changed. Only a successful check goes on to trocarSenha.
     */
    private void reautenticarUsuario(){

        //Cria o progress dialog
        final android.app.ProgressDialog progressDialog = android.app.ProgressDialog.show(this, "Aguarde...", "Reautenticando o usuário...", false, true);
        // Define um ícone
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        // Mostra o progressDialog
        progressDialog.show();

        //Definindo o handler
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Credenciais
                com.google.firebase.auth.AuthCredential credential = EmailAuthProvider.getCredential(usuario.getEmail(), campoSenhaAtual.getText().toString());

                //Realizando reautenticação
                usuario.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()){
                            //Cancela o progress dialog
                            if (progressDialog != null) progressDialog.dismiss();
                            // The progress dialog is closed before trocarSenha opens its own, so
                            // the two never overlap; on failure the chain stops here and the
                            // password is left as it was.
                            trocarSenha();
                        }
                        else{
                            // Same exact-text matching as in enviarEmailRedefinicao; a wrong
                            // current password gets its own message, and every other error shows
                            // Firebase's text.
                            if ( task.getException().getMessage().equals("The password is invalid or the user does not have a password.") ){
                                exibirMensagem("Não foi possível reautenticar!", "A senha atual informada não corresponde, precisamos que você informe sua senha atual corretamente para depois trocar para a nova senha.", "Ok!");
                            }else {
                                exibirMensagem("Não foi possível reautenticar!", "Não foi possível fazer a sua reautenticação devido a este erro:\n\n" + task.getException().getMessage() , "Ok!");
                            }

                            //Cancela o progress dialog
                            if (progressDialog != null) progressDialog.dismiss();
                        }
                    }
                });
            }
        };//Fim do handler
        Thread thread = new Thread(runnable);
        thread.start();


    }

    /**
     * Last link of the save chain, reached only from a successful reauthentication. It sends the
     * confirmed new password from campoNovaSenha to Firebase.
     */
    private void trocarSenha(){

        //Cria o progress dialog
        final android.app.ProgressDialog progressDialog = android.app.ProgressDialog.show(this, "Aguarde...", "Trocando sua senha de Login, aguarde...", false, true);
        // Define um ícone
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        // Mostra o progressDialog
        progressDialog.show();

        //Definindo o handler
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //Alterando a senha
                usuario.updatePassword(campoNovaSenha.getText().toString()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()){
                            exibirMensagem("Sucesso!", "Sua nova senha foi cadastrada com sucesso, a próxima vez que for fazer login em outro aparelho utilize sua nova senha. Lembre-se de anotar ela em um local seguro.", "Ok!");
                            // Clearing all three fields means a second tap on save fails
                            // validation at the first check until the user types everything again.
                            campoSenhaAtual.setText("");
                            campoNovaSenha.setText("");
                            campoSenhaConfirmacao.setText("");
                        } else{
                            exibirMensagem("Ops, um erro :(", "Ocorreu um erro ao tentar trocar sua senha:\n\n" + task.getException().getMessage(), "Ok!");
                        }

                        //Cancela o progress dialog
                        if (progressDialog == null) return;
                            progressDialog.dismiss();
                    }
                });
            }
        };//Fim do handler
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one message and, in most
     * branches, moving focus to the field at fault. Example: current "abc", new "12345" passes the
     * two empty checks and fails the length check (5 < 6); new "123456" with confirmation "123457"
     * reaches the last check and fails it.
     */
    private boolean validarCampos(){

        //Verificando campo Atual
        if ( campoSenhaAtual.getText().toString().equals("") ){
            exibirMensagem("Senha antiga!", "É necessário informa a senha antiga no campo correspondente.", "Ok!");
            campoSenhaAtual.requestFocus();
            return false;

        }else if( campoNovaSenha.getText().toString().equals("") ){
            exibirMensagem("Senha campo 1", "É necessário informa a senha no campo 1.", "Ok!");
            campoNovaSenha.requestFocus();
            return false;
        }
        else if(!( campoNovaSenha.getText().toString().length() >= 6) ){
            exibirMensagem("Senha inválida!", "A senha deve conter no mínimo 6 dígitos.", "Ok!");
            campoNovaSenha.requestFocus();
            return false;
        }
        else if ( campoSenhaConfirmacao.getText().toString().equals("") ){
            exibirMensagem("Senha campo 2", "É necessário informa a senha no campo 2.", "Ok!");
            campoSenhaConfirmacao.requestFocus();
            return false;
        }
        else if(!( campoNovaSenha.getText().toString().equals( campoSenhaConfirmacao.getText().toString()) ) ){
            // Unlike the other branches, this one moves no focus, because the mismatch cannot be
            // pinned to one field.
            exibirMensagem("Senha divergente!", "A senha informada no campo 1 e 2 são divergentes", "Ok!");
            return false;
        }
        else return true;
    }

    /**
     * Each call builds a new dialog from custom_msg_aviso, so calls made in quick succession stack
     * on screen. The transparent window background lets the layout's own shape show, and with
     * cancel turned off only the OK area closes the dialog.
     */
    private void exibirMensagem(String titulo, String mensagem, String textoBotao){

        //Cria objeto dialog
        final Dialog dialog = new Dialog(TrocarSenhaLogin.this);

        //Removendo barra de título
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //fundo transparente
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Selecionando a view
        dialog.setContentView(R.layout.custom_msg_aviso);

        //Não permitir cancelar
        dialog.setCancelable(false);

        //Configurando objetos
        LinearLayout layoutOk   = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo    = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg       = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBotao     = dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        //Atualizando os campos
        campoTitulo.setText(titulo);
        campoMsg.setText(mensagem);
        campoBotao.setText(textoBotao);

        //Ao clicar no botão
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Fecha dialog
                dialog.dismiss();
            }
        });

        //Exibe a dialog...
        dialog.show();


    }


    /**
     * The action bar is hidden before setContentView, and the e-mail panel starts hidden, so the
     * screen opens on the password form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Remover barrinha preta superior
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trocar_senha_login);

        //Configurando objetos
        campoNovaSenha = (EditText) findViewById(R.id.cpChangSen_Nova);
        campoSenhaConfirmacao = (EditText) findViewById(R.id.cpChangSen_NovaConfirm);
        campoSenhaAtual = (EditText) findViewById(R.id.cpChangSen_Atual);
        radioLembraSenha = (RadioButton) findViewById(R.id.radChangSen_Lembra);
        radioNaoLembraSenha = (RadioButton) findViewById(R.id.radChangSen_NaoLembra);
        layoutSalvar = (LinearLayout) findViewById(R.id.layChangSen_Save);
        layoutTrocarSenha = (LinearLayout) findViewById(R.id.layChangSen_TrocarSenha);
        layoutViaEmail = (LinearLayout) findViewById(R.id.layChangSen_ViaEmail);
        layoutViaEmail.setVisibility(View.GONE);
        layoutEnviarLink = (LinearLayout) findViewById(R.id.layChangSen_EnviarLink);
        campoEmail = (TextView) findViewById(R.id.cpChang_Email);

        //Verificando usuário
        verificarUsuarioLogado();

        // The two radio buttons only swap which panel is visible; typed text in the hidden panel
        // is kept.
        radioLembraSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutTrocarSenha.setVisibility(View.VISIBLE);
                layoutViaEmail.setVisibility(View.GONE);
            }
        });

        radioNaoLembraSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutTrocarSenha.setVisibility(View.GONE);
                layoutViaEmail.setVisibility(View.VISIBLE);

                // The label is filled each time this button is tapped, showing the address
                // enviarEmailRedefinicao will send the link to.
                campoEmail.setText(usuario.getEmail());
            }
        });

        //Ação do botão salvar
        layoutSalvar.setOnClickListener(new View.OnClickListener() {

            // Nothing reaches Firebase unless validarCampos returns true; the rest of the chain
            // (reauthentication, then the password change) continues inside the callbacks.
            public void onClick (View v){

                //Verificando campos
                if (validarCampos()){
                    //Reautenticar usuário
                    reautenticarUsuario();
                }



            }//Fim do onClick
        });

        //Ao clicar no btão de enviar e-mail de redefiição de senha
        layoutEnviarLink.setOnClickListener(new View.OnClickListener() {
            // Sends the link right away, without confirmation; each tap starts a new request with
            // its own progress dialog.
            @Override
            public void onClick(View view) {
                //Enviar o e-mail
                enviarEmailRedefinicao();
            }
        });

    }//Fim do onCreate
}
