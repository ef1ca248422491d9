/*
 * Gates the budget menu on the signed-in user's premium flag. onCreate binds two panels and calls
 * setupSession, which installs App Check and redirects signed-out users to Login. For a signed-in
 * user it starts checkPremiumStatus, which shows a blocking progress dialog and attaches a
 * persistent listener on Usuarios/uid/Dados_usuario/status that stores the Boolean in premium. The
 * listener and reference fields let onBackPressed and onDestroy detach it. Creating a budget
 * requires premium, listing does not, and both pass the fixed employee id Administrador.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class OpcoesOrcamento extends AppCompatActivity {
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    LinearLayout newLayout, listLayout;
    /**
     * Starts false, so the new-budget option stays locked until the status read returns true.
     */
    Boolean premium = false;
    /**
     * Kept together with reference so the listener can be removed later. Both stay null until the
     * background thread registers the listener.
     */
    ValueEventListener listener;
    Query reference;

    private void setupSession() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if ( currentUser == null ) {
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            Intent it = new Intent(getApplicationContext(), Login.class);
            startActivity(it);
            finish();
        }
        else {
            checkPremiumStatus();
        }
    }

    private void checkPremiumStatus() {
        // Cancel is turned off on the next lines, so the menu cannot be used before the status
        // arrives or an error is shown.
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Verificando disponibilidade...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the main thread in onCreate, so the runnable posted from onCancelled runs the
        // error dialog on the UI thread.
        Handler handler = new Handler();
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                // currentUser is non-null here because setupSession only calls this method when a
                // user is signed in.
                reference = databaseRef.getRoot().child("Usuarios").child(currentUser.getUid()).child("Dados_usuario").child("status");
                // addValueEventListener keeps firing on every later change to status, so premium
                // follows the stored value for as long as the listener stays attached.
                listener = reference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError error) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The OK button of this dialog finishes the activity,
                                        // since the menu cannot decide access without the status.
                                        showErrorDialogAndExit("Ops, um erro :(", "Ocorreu um erro ao tentar obter o perfil do usuário:\n\n" + error.getMessage(), "Ok!");
                                        if ( progressDialog != null ) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // A stored true unlocks IniciarOrcamento on the next click of the
                                // new-budget option; any later change to the value is picked up as
                                // well.
                                premium = (Boolean) snapshot.getValue();
                                if ( progressDialog != null ) {
                                    progressDialog.dismiss();
                                }

                            }
                        });
            }
        };
        new Thread(loader).start();
    }

    /**
     * Informational dialog that only closes itself, unlike showErrorDialogAndExit.
     */
    private void showMessageDialog(String _titulo, String _mensagem, String _msgButton) {
        var dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        var layoutOk  = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        var titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        var mensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        var msgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titulo.setText(_titulo);
        mensagem.setText(_mensagem);
        msgButton.setText(_msgButton);
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Uses the same custom_msg_aviso layout as showMessageDialog, but its OK panel also calls
     * finish. It is used when the status read fails.
     */
    private void showErrorDialogAndExit(String _titulo, String _mensagem, String _msgButton) {
        var dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        var layoutOk  = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        var titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        var mensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        var msgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titulo.setText(_titulo);
        mensagem.setText(_mensagem);
        msgButton.setText(_msgButton);
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The null check covers a user sent to Login and a back press before the background thread
        // has assigned reference.
        if (reference != null) {
            reference.removeEventListener(listener);
            Log.i("AVISOS", "Destruiu o listener Peerfil do Usário");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_orcamento);

        this.newLayout = (LinearLayout) findViewById(R.id.layOpOrc_Novo);
        this.listLayout = (LinearLayout) findViewById(R.id.layOpOrc_Listar);

        setupSession();

        this.newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // premium is read at click time, so the decision uses whatever value the listener
                // last stored.
                if ( premium ) {
                    var it = new Intent(getApplicationContext(), IniciarOrcamento.class);
                    var extra = new Bundle();
                    // The employee id is always the fixed string Administrador here rather than a
                    // value taken from an intent extra.
                    extra.putString("UID_Funcionario", "Administrador");
                    it.putExtras(extra);
                    startActivity(it);
                }
                else {
                    showMessageDialog("Não liberado!", "Este recurso faz parte do plano Premium. Faça a adesão do seu plano e libere este opção.", "Ok, vou assinar!");
                }
            }
        });

        this.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listing budgets is not gated on premium.
                var it = new Intent(getApplicationContext(), ListaOrcamentos.class);
                var extra = new Bundle();
                extra.putString("UID_Funcionario", "Administrador");
                it.putExtras(extra);
                startActivity(it);
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here too covers exits other than back, such as finish from the error dialog's
        // OK panel.
        if (reference != null) {
            reference.removeEventListener(listener);
            Log.i("AVISOS", "Destruiu o listener Peerfil do Usário");
        }
    }
}
