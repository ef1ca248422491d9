/*
 * Handles sign-in with email and password through Firebase Auth and routes the user onward.
 * onCreate calls initFirebase, which skips the form when a session already exists and goes
 * straight to checkEmployees. Otherwise the login button runs validateForm and then signIn. After
 * a successful sign-in, the local Entrar_ADM setting decides between opening PerfilUsuario
 * directly and running checkEmployees. checkEmployees opens SelecionarUsuario when
 * Funcionarios/<uid> has any child and PerfilUsuario when it has none. Errors appear through
 * showMessageDialog, and two known Firebase messages are mapped to specific Portuguese texts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.backup.LocalConfigDao;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Config_Local;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class Login extends AppCompatActivity {
    TextView titleText, subtitleText;
    EditText emailField, passwordField;
    Button loginButton;
    LinearLayout registerLayout, changePasswordLayout;
    /**
     * Set to true in onResume when the launching intent carries an EXIT extra equal to "true".
     */
    boolean requiresLogin = false;

    private FirebaseDatabase database;
    private DatabaseReference databaseReference;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;

    /**
     * Called from onCreate before any view is bound; it reads no views, so the early call does not
     * depend on them. An existing session triggers routing right away.
     */
    private void initFirebase() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if (currentUser != null) {
            checkEmployees();
        }
    }

    /**
     * Decides where a signed-in user goes by whether any employee record exists under
     * Funcionarios/<uid>. It needs currentUser to be set, which both callers ensure.
     */
    private void checkEmployees(){
        final ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Verificando funcionários...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            List<Funcionarios> listaFunc = new ArrayList<>();
            @Override
            public void run() {
                // Only existence matters, so limitToFirst(1) fetches at most one child, and a
                // single-value listener reads it once instead of watching it.
                databaseReference.getRoot().child("Funcionarios")
                        .child(currentUser.getUid()).limitToFirst(1)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    Funcionarios func = ds.getValue(Funcionarios.class);
                                    listaFunc.add(func);
                                }
                                Intent i;
                                // Example: zero children gives false and opens PerfilUsuario; one
                                // child gives true and opens SelecionarUsuario.
                                Boolean isFunc = listaFunc.size()>0;
                                if(isFunc){
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    i = new Intent(getApplicationContext(), SelecionarUsuario.class);
                                }else{
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    i = new Intent(getApplicationContext(), PerfilUsuario.class);
                                }
                                startActivity(i);
                                // Finishing removes Login from the back stack, so Back from the
                                // next screen does not return to the form.
                                finish();
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // The user stays on the login screen and sees the DatabaseError
                                // text along with the message.
                                showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao efetuar a procura por funcionários:\n"+databaseError, "Ok, vou verificar!");
                                if (progress != null) {
                                    progress.dismiss();
                                }
                            }
                        });
            }
        };
        new Thread(r).start();
    }

    //autenticar usuário
    private void signIn(String email, String password) {
        final ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Fazendo Login...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Registering with Login.this ties the callback to this activity, so Play services
                // drops it when the activity stops.
                auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(Login.this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if(task.isSuccessful()){
                            // Refreshed because checkEmployees builds its path from currentUser's
                            // uid.
                            currentUser = auth.getCurrentUser();
                            LocalConfigDao localDao = new LocalConfigDao(getApplicationContext());
                            Config_Local configLocal = new Config_Local();
                            configLocal = localDao.loadConfig();
                            // When the locally saved Entrar_ADM flag is true, the employee check
                            // is skipped and the profile screen opens directly.
                            if(configLocal.getEntrar_ADM()){
                                Intent perfIntent = new Intent(Login.this, PerfilUsuario.class);
                                startActivity(perfIntent);
                                finish();
                            }else{
                                checkEmployees();
                            }
                            // Closes this sign-in dialog; in the else branch, checkEmployees has
                            // already opened its own dialog.
                            progress.dismiss();
                        }else{
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            String resultado = task.getException().getMessage();
                            Log.i("AVISOS", "Mensagem: "+resultado);
                            String titulo;
                            String texto;
                            // The exception text is compared exactly. Any other wording, including
                            // other failures, falls through to the generic branch, which shows the
                            // raw message.
                            if(resultado.equals("There is no user record corresponding to this identifier. The user may have been deleted.")){
                                titulo = "Não encontrada!";
                                texto = "Não existe uma conta com este endereço de e-mail. Favor verificar o e-mail correto e fazer login com ele.";
                                showMessageDialog(titulo, texto, "Ok!");
                            }else if(resultado.equals("The password is invalid or the user does not have a password.")){
                                titulo = "Senha incorreta!";
                                texto = "A senha informada está incorreta. Se não se lembrar da senha toque na opção 'Esqueci a senha'. Você vai receber no seu e-mail de cadastro um link para trocar sua senha.";
                                showMessageDialog(titulo, texto, "Ok!");
                            }else{
                                titulo = "Erro de autenticação!";
                                texto = "Ocorreu um erro ao tentar fazer o login: "+task.getException().getMessage();
                                showMessageDialog(titulo, texto, "Ok!");
                            }
                        }
                    }
                });

            }
        };
        new Thread(r).start();
    }

    //Validar campos
    private boolean validateForm(){
        String titulo, msg;
        boolean isValid = true;
        if(emailField.getText().toString().equals("")){
            isValid = false;
            titulo = "Cadê o e-mail?";
            msg = "Por favor digite o e-mail de cadastro, sem ele não tem como continuar";
            showMessageDialog(titulo, msg, "Ops, vou informar!");
        }else {
            if(passwordField.getText().toString().equals("")){
                isValid = false;
                titulo = "Cadê a senha?";
                msg = "Por favor digite a senha, sem ela não tem como continuar";
                showMessageDialog(titulo, msg, "Ops, vou informar!");
            }else {
                if(passwordField.getText().toString().length()<6){
                    isValid = false;
                    titulo = "Senha inválida";
                    msg = "A senha não pode ter menos que 6 dígitos";
                    showMessageDialog(titulo, msg, "Ops, vou verificar!");
                }else{
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Shows a single-button notice. It is not cancelable, so only the button closes it.
     */
    private void showMessageDialog(String titulo, String msg, String txt_botao){
        final Dialog erro_cadastrar = new Dialog(this);
        erro_cadastrar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        erro_cadastrar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        erro_cadastrar.setContentView(R.layout.custom_msg_aviso);
        erro_cadastrar.setCancelable(false);

        LinearLayout layoutOk = (LinearLayout) erro_cadastrar.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo = (TextView) erro_cadastrar.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg = (TextView) erro_cadastrar.findViewById(R.id.campoMsgAviso_Msg);
        TextView botao = (TextView) erro_cadastrar.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitulo.setText(titulo);
        textMsg.setText(msg);
        botao.setText(txt_botao);
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                erro_cadastrar.dismiss();
            }
        });
        erro_cadastrar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        // The action bar is hidden before super.onCreate, and the layout is set afterwards.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initFirebase();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //fazendo strict policy para abrir arquivos
        try{
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with nothing enabled builds a VM policy with no checks, replacing whatever
            // policy was set before. A failure is reported in a dialog instead of stopping the
            // screen.
            StrictMode.setVmPolicy(builder.build());
        }catch(Exception e){
            showMessageDialog("Ops, um erro aqui", "Ocorreu erro ao atribuir abertura de arquivos - Login. Favor comunicar o desenvolvedor:\n"+e.getMessage(), "Ok, vou relatar o erro");
        }

        //Variaveis
        Typeface staticFont = Typeface.createFromAsset(getAssets(), "fonts/Kiona.ttf");
        Typeface phoneFont = Typeface.createFromAsset(getAssets(), "fonts/bahnschrift.ttf");

        changePasswordLayout = (LinearLayout) findViewById(R.id.layLogin_TrocarSenha);

        titleText = (TextView) findViewById(R.id.campoLogin_EstoqueFacil);
        titleText.setTypeface(phoneFont);

        subtitleText = (TextView) findViewById(R.id.campoLogin_Subtitulo);
        subtitleText.setTypeface(staticFont);

        emailField = (EditText) findViewById(R.id.campoLogin_Email);
        passwordField = (EditText) findViewById(R.id.campoLogin_Senha);
        loginButton = (Button) findViewById(R.id.btnLogin_Login);

        registerLayout = (LinearLayout) findViewById(R.id.layoutLogin_Cadastrar);

        //Abrir opção de registrar
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regIntent = new Intent(getApplicationContext(), CadastrarUsuario.class);
                startActivity(regIntent);
                // Login finishes when the user goes to registration, so Back from that screen does
                // not return here.
                finish();
            }
        });

        //Fazer login clicando no botão
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    String email = emailField.getText().toString().trim();
                    String senha = passwordField.getText().toString().trim();
                    signIn(email, senha);
                }
            }
        });

        //Trocar de senha
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recIntent = new Intent(getApplicationContext(), TrocarSenha.class);
                // Login is not finished here, so Back from the password screen returns to the
                // form.
                startActivity(recIntent);
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        Bundle extras = getIntent().getExtras();

        // Boolean.valueOf gives true only for "true", ignoring case. A missing extra reads as
        // null, which gives false.
        if(extras!=null && Boolean.valueOf(extras.getString("EXIT"))){
            requiresLogin = true;
            Log.i("AVISOS", "O login é obrigatório.");
        }
    }

}
