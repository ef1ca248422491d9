/*
 * Decides which screen follows the splash. On creation it initialises Firebase and App Check and
 * sends a signed-out user to Login. For a signed-in user it reads the local config and either goes
 * straight to PerfilUsuario or asks the database whether the user has employees: SelecionarUsuario
 * opens when at least one exists, PerfilUsuario otherwise. Every exit except Login goes through
 * openNextScreen, which waits three seconds before starting the next activity and finishing this
 * one.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import androidx.appcompat.app.AppCompatActivity;

import app.backup.LocalConfigDao;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Config_Local;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import java.util.ArrayList;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class Splash extends AppCompatActivity {
    private FirebaseAuth auth;
    private FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference dbReference;


    private void checkLoggedUser() {

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck configManager = FirebaseAppCheck.getInstance();
        // Installing the Play Integrity provider before the database is opened lets later database
        // requests carry App Check tokens, and auto refresh renews those tokens without further
        // calls.
        configManager.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        configManager.setTokenAutoRefreshEnabled(true);


        // Abre a referencia para o BD no firebase
        database = FirebaseDatabase.getInstance();
        // goOnline lets the client connect to the server, and dbReference is the root reference
        // later used by checkEmployees.
        database.goOnline();
        dbReference = database.getReference();

            //Procura se existe um usuário logado ou não
            auth = FirebaseAuth.getInstance();
            user = auth.getCurrentUser();
            // With no signed-in account, Login opens and the splash is finished so that Back does
            // not return to it.
            if (user == null) {
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            } else {
                Log.i("AVISOS", "Splash OnStart usu\u00e1rio conectado!");

                //Verifica se o usuário está selecionando um funcionario, se não estiver, passa direto para a tela de perfil
                LocalConfigDao localConfigDao = new LocalConfigDao(getApplicationContext());
                Config_Local config_local = new Config_Local();
                // The empty Config_Local created above is replaced at once by the one
                // LocalConfigDao returns. When getEntrar_ADM is true, the employee query is
                // skipped.
                config_local = localConfigDao.loadConfig();

                if (config_local.getEntrar_ADM()) {
                    openNextScreen(PerfilUsuario.class);
                } else {
                    checkEmployees();
                }

            }



    }

    /**
     * Shows a non-cancelable progress dialog and, from a worker thread, queries Funcionarios/<uid>
     * for at most one child. The answer picks the next screen, and each outcome closes the dialog.
     */
    private void checkEmployees() {
        final ProgressDialog dialog = ProgressDialog.show(Splash.this, "Aguarde...", "Verificando funcion\u00e1rio ativo...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // setCancelable(false) overrides the cancelable true passed to show, so the user cannot
        // dismiss the wait.
        dialog.setCancelable(false);
        dialog.show();

        //Acessa o Banco de Dados em uma nova Thread (executar os recursos necessários de forma ansíncrona)
        final Handler handler = new Handler();

        final Runnable r = new Runnable() {
            // The list belongs to this Runnable and is filled only once, because a single-value
            // listener is called once.
            final List<Funcionarios> lstFuncionarios = new ArrayList<>();
            public void run() {
            //Verifica se existe funcionário cadastrado no banco de dados!
                dbReference.getRoot().child("Funcionarios").child(user.getUid()).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            //Adiciona o funcionário encontrado à lista
                            Funcionarios funcionarios = data.getValue(Funcionarios.class);

                            lstFuncionarios.add(funcionarios);
                        }

                        //Verifica se tem funcionário cadastrado, se sim vai para a tela de listar os funcionários se não abre o perfil do usuário admin!
                        if(!(lstFuncionarios.size() <= 0)){

                            if (dialog != null) {
                                // Each branch dismisses the dialog before calling openNextScreen,
                                // so its three-second wait runs with no dialog on screen.
                                dialog.dismiss();
                            }
                            openNextScreen(SelecionarUsuario.class);
                        }else{
                            //Se não der nenhum tipo de erro e a quantidade de funcionários for <= 0
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            openNextScreen(PerfilUsuario.class);
                        }





                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On cancellation no next screen opens, and the splash stays behind the
                        // error message.
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao efetuar a procura por funcion\u00e1rios:\n" + databaseError, "Ok, vou verificar!");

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
     * Runs on a new thread: it sleeps 3000 ms, then starts the given activity class and finishes
     * the splash. Any exception thrown in that block shows a Toast instead.
     */
    private void openNextScreen(final Class classe) {
        final Handler handler = new Handler();

        final Runnable r = new Runnable() {
            public void run() {

                try {
                    //Espera 3s
                    Thread.sleep(3000);

                    //Abre a próxima tela
                    Intent openPrincipal = new Intent(getApplicationContext(), classe);
                    startActivity(openPrincipal);
                    finish();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Erro tela de splash...", Toast.LENGTH_LONG).show();
                }
            }
        };

        //Inicia o Thread
        Thread t = new Thread(r);
        t.start();
    }

    //Mensagem de Aviso
    private void showMessageDialog(String Titulo, String Msg, String ButtoMsg) {
        // Builds a dialog with no title from custom_msg_aviso and gives its window a transparent
        // background. Because it is not cancelable, only the OK layout closes it.
        final Dialog dialog = new Dialog(Splash.this);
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
            }
        });

        dialog.show();

    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        //Checa se o usuário está logado
        checkLoggedUser();

        // Evita que o teclado sobreponha o app
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }
}
