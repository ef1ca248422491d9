/*
 * Android screen where a signed-in employee creates or edits a unit of measure kept in Firebase
 * Realtime Database. onCreate binds the views and calls init, which sets up Firebase and App
 * Check, sends users with no session to Login, and otherwise picks NOVO or EDITAR mode from the
 * intent extras before loading the employee profile. That profile supplies getUid_adm, which
 * saveUnidade needs to place the unit under Unidades, so the profile must finish loading before a
 * save can reach the right node. The save button validates the form, builds a UnidadeMedida with
 * either a fresh UUID or the edited unit's uid, and the result dialog either resets the form to
 * NOVO mode or closes the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.UUID;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class CadastrarUnidadeMedida_Func extends AppCompatActivity {

    EditText nome, observacoes;
    LinearLayout salvarLayout, cancelarLayout;
    /**
     * Starts as an empty profile and is replaced in loadPerfil by the one read from the database;
     * saveUnidade reads its getUid_adm to choose the parent node of every unit it writes.
     */
    PerfilFuncionariosNovo perfilFuncionario = new PerfilFuncionariosNovo();
    /**
     * Only created in EDITAR mode, and then it holds nothing but the uid taken from the intent
     * extras; the save click reads that uid back so the edit targets the same node.
     */
    UnidadeMedida unidadeMedida;
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    /**
     * Mode flag compared with equals in init, loadPerfil, saveUnidade and the save click; it
     * becomes EDITAR when the screen is opened with extras and goes back to NOVO when the user
     * chooses to register another unit.
     */
    String modo = "NOVO";


    /**
     * Called once from onCreate; the Firebase instances it sets here are used later by loadPerfil
     * and saveUnidade through databaseReference and currentUser.
     */
    private void init(){

        FirebaseApp.initializeApp(CadastrarUnidadeMedida_Func.this);


        //iniciando a nossa instancia do banco de dados
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        //inicilizando o auth
        auth = FirebaseAuth.getInstance();
        //pegando o usuario atual
        currentUser = auth.getCurrentUser();

        // Without a signed-in user there is no uid to look up the profile, so the screen opens
        // Login and calls finish so going back does not return to this form.
        if( currentUser == null ){

            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();

            Intent it = new Intent(getApplicationContext() , Login.class);
            startActivity(it);
            finish();

        }else {

            Bundle valores = getIntent().getExtras();
            String uid_Unidade = "";

            // Any extras bundle switches the screen to EDITAR, whether or not it carries the
            // UID_Unidade key; with no extras uid_Unidade stays as the empty string and the mode
            // stays NOVO.
            if( valores != null ){
                uid_Unidade = valores.getString("UID_Unidade");
                unidadeMedida = new UnidadeMedida();
                unidadeMedida.setUid(uid_Unidade);
                modo = "EDITAR";
                Log.i("AVISOS", "MODO EXIBIÇÃO = " + modo);
            }else{
                //modo novo
                Log.i("AVISOS", "MODO EXIBIÇÃO = " + modo);
            }

            // The uid is passed along, but loadPerfil's body does not read its parameter; the unit
            // uid used for saving comes from unidadeMedida instead.
            loadPerfil(uid_Unidade);

        }


    }


    /**
     * Used after the user answers SIM in showYesNo, so a second unit can be typed into an empty
     * form with the cursor on the name field.
     */
    private void clearFields(){
        nome.setText("");
        observacoes.setText("");
        nome.requestFocus();
    }




    private void loadPerfil(String uid_Unidade){

        // setCancelable(false) below overrides the cancelable true passed here, so the user cannot
        // dismiss the wait dialog; only the listener callbacks below close it.
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Obtendo seu perfil de funcionário...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Reads Perfil_Funcionario/<signed-in user uid> once; the worker thread only
                // registers the listener, and Firebase delivers the callbacks on the main thread,
                // which is why they can show dialogs and toasts directly.
                DatabaseReference pendingResult = databaseReference.getRoot().child("Perfil_Funcionario")
                        .child(currentUser.getUid());

                pendingResult.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showWarning("Ops, um erro :(",
                                "Ocorreu um erro ao obter o meu perfil de funcionário.",
                                "Ok, vou tentar novamente.");
                        dialog.dismiss();

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // When the profile node exists it is mapped onto PerfilFuncionariosNovo,
                        // making getUid_adm available to later saves; in EDITAR mode a toast tells
                        // the user they are editing.
                        if( dataSnapshot.exists() ){

                            perfilFuncionario = dataSnapshot.getValue(PerfilFuncionariosNovo.class);

                            if( modo.equals("EDITAR") ){

                                Toast.makeText(getApplicationContext(), "Editar Unidade de Medida", Toast.LENGTH_LONG).show();

                            }


                        }else{
                            //perfil de funcionário não encontrado
                            showWarning("Sem perfil...",
                                    "Desculpe mais não foi possível encontrar o seu perfil de funcionário. Não será possível continuar.",
                                    "Ok!");
                        }

                        // Runs after both the found and not-found branches, so the wait dialog
                        // closes either way; the not-found warning leaves the screen open.
                        dialog.dismiss();

                    }
                });

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }//fim load perfil




    /**
     * Writes the whole unit with setValue at Unidades/<uid_adm>/<unit uid>, which replaces
     * whatever was stored there, so an edit overwrites the earlier unit rather than merging
     * fields.
     */
    private void saveUnidade(final UnidadeMedida unidade){

        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Salvando sua unidade de medida...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {

                DatabaseReference pendingResult = databaseReference.getRoot().child("Unidades")
                        .child(perfilFuncionario.getUid_adm())
                .child(unidade.getUid());//o uid já veio pronto do salvar

                pendingResult.setValue(unidade)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                // On success both modes ask whether to register another unit,
                                // differing only in the message; on failure the exception's
                                // message is shown to the user.
                                if( task.isSuccessful() ){
                                    //unidade salva com sucesso

                                    if( modo.equals("NOVO") ){

                                        showYesNo("Sucesso!",
                                                "Sua nova unidade de medida foi salva com sucesso!\n\nDeseja cadastrar uma nova?",
                                                "SIM",
                                                "NÃO");

                                    }else if( modo.equals("EDITAR") ){

                                        showYesNo("Sucesso!",
                                                "Os dados foram editados com sucesso!\n\nDeseja cadastrar uma nova?",
                                                "SIM",
                                                "NÃO");

                                    }

                                }else{
                                    //erro ao salvar

                                    showWarning("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar salvar a sua unidade de medida:\n\n" + task.getException().getMessage().toString(),
                                            "Ok, vou verificar!");

                                }

                                // Closes the wait dialog after both the success and the failure
                                // path.
                                dialog.dismiss();

                            }
                        });

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }



    /**
     * Checks run in a fixed order and stop at the first failure, showing its message: empty name,
     * then name over 50 characters, then observations over 300; for example a 51-character name
     * passes the first test and fails the second, and the observations are not checked.
     */
    private boolean validateFields(){

        String msg = "Você deve informar o nome da unidade de medida.";

        if( this.nome.getText().toString().equals("") ) {
            showWarning("Erro no preenchimento...", msg, "Ok, vou corrigir!");
            return false;

        }else{

            msg = "A unidade de medida pode ter até 50 caracteres.";
            if( this.nome.getText().toString().length() > 50 ) {
                showWarning("Erro no preenchimento...", msg, "Ok, vou corrigir!");
                return false;

            }else{

                msg = "As observações pode ter até 300 caracteres.";
                if( this.observacoes.getText().toString().length() > 300 ) {
                    showWarning("Erro no preenchimento...", msg, "Ok, vou corrigir!");
                    return false;

                }else{

                    return true;

                }

            }

        }

    }





    /**
     * Builds a non-cancelable custom dialog from custom_msg_aviso; only tapping the OK area closes
     * it, and it never closes the activity.
     */
    private void showWarning(String titulo, String msg_aviso, String textoButton){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView texto_titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView texto_msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView texto_button = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        texto_titulo.setText(titulo);
        texto_msg.setText(msg_aviso);
        texto_button.setText(textoButton);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }//fim show warning



    /**
     * Non-cancelable choice dialog; NÃO closes both the dialog and the activity, while SIM keeps
     * the screen open for another entry.
     */
    private void showYesNo(String titulo, String msg, String text_sim, String text_nao){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);
        LinearLayout layoutNao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutSim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView texto_titulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView texto_msg = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView texto_sim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView texto_nao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        texto_titulo.setText(titulo);
        texto_msg.setText(msg);
        texto_sim.setText(text_sim);
        texto_nao.setText(text_nao);

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to NOVO makes the next save generate a new UUID instead of writing
                // again over the unit that was just edited.
                modo = "NOVO";
                clearFields();
                dialog.dismiss();
            }
        });

        dialog.show();

    }//fim show yesNo


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_unidade_medida);

        //esconde o teclado
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The views are bound before the click listeners below are attached, since the listeners
        // and validateFields read them.
        nome = (EditText) findViewById(R.id.campoCadUnid_Nome);
        observacoes = (EditText) findViewById(R.id.campoCadUnid_Obs);
        salvarLayout = (LinearLayout) findViewById(R.id.layoutCadUnid_Salvar);
        cancelarLayout = (LinearLayout) findViewById(R.id.layoutCadUnid_Cancelar);

        init();




        //ações dos botões
        salvarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is built or saved when validation fails; validateFields has already
                // shown the warning.
                if( validateFields() ) {

                    UnidadeMedida unidadeNova = new UnidadeMedida();

                    // NOVO gives each saved unit a new random UUID, so repeated saves create
                    // separate nodes; EDITAR reuses the uid received in the extras so the existing
                    // node is replaced.
                    if( modo.equals("NOVO") ){
                        String uid = UUID.randomUUID().toString();
                        unidadeNova.setUid(uid);
                    }else if( modo.equals("EDITAR") ) {
                        String uid = unidadeMedida.getUid();
                        unidadeNova.setUid(uid);
                    }

                    // The name is stored in upper case, so typing kg saves KG; the 50-character
                    // check ran on the text as typed, and the observations are stored unchanged.
                    unidadeNova.setUnidade(nome.getText().toString().toUpperCase());
                    unidadeNova.setObservacoes(observacoes.getText().toString());

                    //salvar alterações ou salvando nova unidade
                    saveUnidade(unidadeNova);

                }

            }
        });


        // Cancel closes the screen without writing anything.
        cancelarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }//fim on create



}
