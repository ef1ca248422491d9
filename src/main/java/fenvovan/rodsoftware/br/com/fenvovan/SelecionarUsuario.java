/*
 * Screen where the signed-in account chooses between administrator and employee access, each
 * opening a dialog that collects credentials. A button click shows a blocking progress dialog and
 * starts a thread running AdminLoginTask or EmployeeLoginTask, which only registers a Realtime
 * Database listener. The listener callbacks then read this activity's progressDialog, dbReference
 * and user fields, dismiss the progress dialog and either navigate away or call showMessageDialog.
 * initFirebase must run before either dialog is used, because the tasks read dbReference and user.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class SelecionarUsuario extends AppCompatActivity {

    LinearLayout layoutAdmin, layoutFuncionario;

    /**
     * Replaced on every validation attempt; the listeners dismiss whichever instance is current.
     */
    ProgressDialog progressDialog;

    /**
     * Signed-in account; its uid picks the Usuarios and Funcionarios subtrees the tasks query.
     */
    FirebaseUser user;
    private FirebaseAuth auth;
    FirebaseDatabase database;
    DatabaseReference dbReference;

    private void showAdminLoginDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_senha_painel_fin);
        // Cancelable, so back or an outside tap closes it; each Acessar click starts a fresh
        // validation with the field's current text.
        dialog.setCancelable(true);

        TextView campoSenha = dialog.findViewById(R.id.campoSenhaPFin_Senha);
        Button btnAcessar = dialog.findViewById(R.id.btnSenhaPFin_Acessar);

        btnAcessar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAdminValidation(campoSenha.getText().toString(), dialog);
            }
        });
        dialog.show();
    }

    private void showEmployeeLoginDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_login_funcionario);
        dialog.setCancelable(true);

        TextView usuario = dialog.findViewById(R.id.campoLoginFun_User);
        TextView password = dialog.findViewById(R.id.campoLoginFun_Senha);
        Button btnAcessar = dialog.findViewById(R.id.btnLoginFun_Acessar);

        btnAcessar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEmployeeValidation(usuario.getText().toString(), password.getText().toString(), dialog);
            }
        });
        dialog.show();
    }

    // =============================================================================================
    // ++++++++++++++++++++++++++++++ FERRAMENTAS FIREBASE +++++++++++++++++++++++++++++++++++++++++

    private void initFirebase() {

        // App Check is set up with the Play Integrity provider and automatic token refresh before
        // any database or auth instance is fetched.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck configManager = FirebaseAppCheck.getInstance();
        configManager.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        configManager.setTokenAutoRefreshEnabled(true);

        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Without a signed-in account there is no uid for the queries, so the user is sent to
        // Login and this screen finishes.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    // -------------------------------------------------------------------------------------------------

    private void startAdminValidation(String senha, Dialog dialog) {

        // ProgressDialog.show makes it cancelable, but setCancelable(false) then overrides that,
        // so only the listener callbacks dismiss it.
        progressDialog = ProgressDialog.show(SelecionarUsuario.this, "Aguarde...", "Validando suas credenciais", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        AdminLoginTask task = new AdminLoginTask(this, dialog, senha);
        // The thread only registers the listener; the result arrives later through
        // AdminLoginListener, which Firebase calls on the main thread, so it can touch dialogs and
        // start activities.
        new Thread(task).start();
    }

    // -------------------------------------------------------------------------------------------------

    private void startEmployeeValidation(String usuario, String senha, Dialog dialog) {
        progressDialog = ProgressDialog.show(SelecionarUsuario.this, "Aguarde...", "Validando suas credenciais", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        EmployeeLoginTask task = new EmployeeLoginTask(this, usuario, senha, dialog);
        // Same flow as the admin path, with EmployeeLoginListener handling the result.
        new Thread(task).start();
    }

    // =============================================================================================
    // ++++++++++++++++++++++++++++++ MENSAGEM DE EXCESSÃO +++++++++++++++++++++++++++++++++++++++++

    final void showMessageDialog(String t, String m, String bt) {
        // Shows a non-cancelable notice with the given title, message and button label; only
        // tapping the OK area closes it.
        Dialog dialog = new Dialog(SelecionarUsuario.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout btnDialog_Ok = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView btn = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        titulo.setText(t);
        msg.setText(m);
        btn.setText(bt);

        btnDialog_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // =============================================================================================
    // ++++++++++++++++++++++++++++     Criptografar Texto MD5       +++++++++++++++++++++++++++++++

    public String hashMd5(String senha){

        try{
            // criar objeto algoritmo
            MessageDigest algoritmo = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, UTF-8 on Android, so the digest depends
            // on that encoding.
            algoritmo.update(senha.getBytes());

            byte[] hash = algoritmo.digest();

            // bytes abaixo de 0x10 ficam com um só dígito, como nas senhas já gravadas
            StringBuffer hexString = new StringBuffer();
            for(int i=0; i < hash.length; i++){
                // The 0xFF mask turns a signed byte into 0 to 255 before formatting, e.g. byte -1
                // becomes 255 and prints ff while byte 0x0A prints a, so the result has 16 to 32
                // characters.
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }

            return  hexString.toString();

        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, after the stack trace is printed.
        return "";
    }

    // =============================================================================================
    // ++++++++++++++++++++++++++++++ Ciclo de vida da Activity/Fragment  +++++++++++++++++++++++++++

    // -------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecionar_usuario);

        layoutAdmin = findViewById(R.id.layoutSelectUser_Adm);
        layoutFuncionario = findViewById(R.id.layoutSelectUser_Func);

        // Runs before the click listeners are attached, so dbReference and user are set before a
        // dialog can start a task.
        initFirebase();

        layoutAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdminLoginDialog();
            }
        });

        layoutFuncionario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmployeeLoginDialog();
            }
        });
    }
}
