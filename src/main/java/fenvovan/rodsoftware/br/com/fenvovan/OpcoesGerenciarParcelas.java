/*
 * Shows the installment-management menu and works out which employee is acting before its buttons
 * pass that identity on. onCreate binds the four option panels. setupSession then initialises
 * Firebase with Play Integrity App Check and either sends a signed-out user to Login or reads the
 * UID_Funcionario extra. The value "Administrador" fills the shared funcionario field directly.
 * Any other value starts loadFuncionario, whose task and FuncionarioLoadCallback later overwrite
 * that field asynchronously. Two buttons forward funcionario's uid, so they send whatever that
 * field holds at the moment of the click.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class OpcoesGerenciarParcelas extends AppCompatActivity {

    LinearLayout clientParcelasLayout, searchParcelasLayout, receivableLayout, carneLayout;
    /**
     * Package-visible so FuncionarioLoadCallback can replace it. It starts as a new object, so the
     * field is non-null even before any load finishes.
     */
    Funcionarios funcionario = new Funcionarios();
    private FirebaseAuth auth;
    FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseRef;

    private void setupSession() {
        FirebaseApp.initializeApp(this);
        // App Check is installed before the database and auth handles are obtained below.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if ( currentUser == null ) {
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            Intent it = new Intent(getApplicationContext(), Login.class);
            startActivity(it);
            // finish removes this menu, so the user is left on Login instead of on a screen with
            // no signed-in user.
            finish();
        }
        else {
            Bundle extra = getIntent().getExtras();

            // Without extras no employee is set, and the buttons forward the uid of the initial
            // Funcionarios object.
            if (extra != null) {
                var funcionarioId = extra.getString("UID_Funcionario");

                // "Administrador" is a sentinel id that skips the database read; the same string
                // is used as usuario, uid and nome.
                if ( funcionarioId.equals("Administrador") ) {
                    funcionario.setUsuario("Administrador");
                    funcionario.setUid("Administrador");
                    funcionario.setNome("Administrador");
                } else {
                    loadFuncionario(funcionarioId);
                }
            }
        }
    }
    private void loadFuncionario(String uidFuncionario) {
        ProgressDialog dialog;
        Handler handler;

        // The dialog is made non-cancelable so the menu stays blocked until
        // FuncionarioLoadCallback dismisses it.
        dialog = ProgressDialog.show(this, "Aguarde...", "Obtendo informações do funcionário", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        handler = new Handler();
        // The task gets this activity and the dialog so its callback can set funcionario, show
        // messages and close the dialog.
        var loadTask = new OpcoesGerenciarParcelasLoadFuncionarioTask(this, uidFuncionario, dialog);
        new Thread(loadTask).start();
    }
    /**
     * Package-visible so FuncionarioLoadCallback can report errors through it. Cancel is off, so
     * the dialog closes only through its OK panel.
     */
    final void showMessageDialog(String _titulo, String _mensagem, String _msgButton) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_gerenciar_parcelas);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        clientParcelasLayout = (LinearLayout) findViewById(R.id.layoutOpParc_ParcCli);
        searchParcelasLayout = (LinearLayout) findViewById(R.id.layoutOpParc_PesParc);
        receivableLayout = (LinearLayout) findViewById(R.id.layoutOpParc_Receber);
        carneLayout = (LinearLayout) findViewById(R.id.layoutOpParc_Carne);

        // setupSession may finish this activity for a signed-out user, but onCreate still
        // continues and attaches the listeners below.
        setupSession();

        this.clientParcelasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ConsultarParcelasCliente.class);
                Bundle extra = new Bundle();
                // funcionario is read at click time, so a click before the load completes forwards
                // the uid of the initial object.
                extra.putString("UID_Funcionario", funcionario.getUid());
                it.putExtras(extra);
                startActivity(it);
            }
        });

        this.receivableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), SaldoDevedorCliente.class);
                Bundle extra = new Bundle();
                extra.putString("UID_Funcionario", funcionario.getUid());
                it.putExtras(extra);
                startActivity(it);
            }
        });

        // The search and carnê options start their screens without any employee id.
        this.searchParcelasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ConsultarParcelas.class);
                startActivity(it);
            }
        });
        this.carneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), GerarCarneParcelas.class);
                startActivity(it);
            }
        });

    }
}
