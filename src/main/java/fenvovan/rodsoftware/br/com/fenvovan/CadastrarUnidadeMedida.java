/*
 * Screen for creating or editing one measurement unit under the signed-in user's node in Firebase
 * Realtime Database. onCreate wires the views and calls initialize, which sends users who are not
 * signed in to Login. If the launching intent carries extras, initialize switches to edit mode and
 * starts loadUnidade, which fills the form through UnidadeLoader, LoadListener and
 * UnidadeFieldsUpdater. Saving validates the form, then writes a UnidadeMedida at Unidades/<user
 * uid>/<unit uid> from a worker thread and posts the outcome back through a Handler. The fields
 * modo and unidadeUid decide whether a save creates a new key or overwrites the loaded one.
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
import android.widget.EditText;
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

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.UUID;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class CadastrarUnidadeMedida extends AppCompatActivity {

    /**
     * Package-private so UnidadeFieldsUpdater can write the loaded values straight into these
     * fields.
     */
    EditText nomeField,observacoesField;
    LinearLayout salvarLayout, cancelarLayout;

    // Iniciar o banco de dados para uso
    FirebaseDatabase database;
    /**
     * databaseRef, usuario and progressDialog are also read by UnidadeLoader, so they must be set
     * before loadUnidade starts its thread.
     */
    DatabaseReference databaseRef;
    private FirebaseAuth firebaseAuth;
    //User autenticado
    FirebaseUser usuario;

    //ProgressDialog
    ProgressDialog progressDialog;

    /**
     * "NOVO" makes saveUnidade generate a fresh random key; "EDITAR" reuses unidadeUid so the save
     * overwrites the same node.
     */
    String modo = "NOVO";
    /**
     * Taken from the "UID_Unidade" intent extra; stays null until an edit is requested.
     */
    String unidadeUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_unidade_medida);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nomeField = findViewById(R.id.campoCadUnid_Nome);
        observacoesField = findViewById(R.id.campoCadUnid_Obs);

        salvarLayout = findViewById(R.id.layoutCadUnid_Salvar);
        cancelarLayout = findViewById(R.id.layoutCadUnid_Cancelar);

        // inicializar componentes de uid do bando de dados e do usuário
        initialize();

        // The save runs only when validateFields returns true; on failure validateFields has
        // already shown the warning dialog.
        salvarLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Validar formulario
                        if(validateFields()){
                            saveUnidade();
                        }
                    }
                }
        );

        cancelarLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling needs confirmation: the first button closes the screen and
                        // drops any unsaved input, the second only closes the dialog.
                        showSairDialog("Confirma isto?",
                                "Você realmente deseja cancelar o cadastro desta unidade de medida?",
                                "Sim, vamos cancelar!","Não!");
                    }
                }
        );
    }

    // --------- inicializar componentes do banco de dados e autenticação do usuário
    private void initialize() {
        // App Check is installed before the database and auth instances are fetched in the lines
        // below.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        this.database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        this.firebaseAuth = FirebaseAuth.getInstance();
        this.usuario = firebaseAuth.getCurrentUser();

        // With no signed-in user the intent extras are never read, so nothing is loaded and the
        // activity finishes after opening Login.
        if(usuario == null){
            // avisa o usuário e vai para a tela de login
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else { // se autenticado prosseguir normalmente
            Bundle extras = getIntent().getExtras();

            // Any extras bundle at all selects edit mode; the key comes from its "UID_Unidade"
            // entry and is loaded into the form right away.
            if(extras != null){
                unidadeUid = extras.getString("UID_Unidade");
                this.modo = "EDITAR";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                loadUnidade(unidadeUid);
            }
        }
    }
    // ---------------------------------------------------------------------------------------------


    // ------ limpar todos os campos
    private void clearFields(){
        // Called when the user chooses to register another unit after a successful save, returning
        // focus to the name field.
        nomeField.setText("");
        observacoesField.setText("");
        nomeField.requestFocus();
    }
    //-------------------------------------------------------------------------------------------------

    //------- Salvar unidade
    private void saveUnidade(){

        // Carregar caixa de progresso do cadastro
        progressDialog = ProgressDialog.show(CadastrarUnidadeMedida.this,
                "Aguarde...","Cadastrando sua nova unidade",
                false,true);
        // Made non-cancelable after showing, so only the save callbacks below can close it while
        // the write is pending.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created here on the UI thread (saveUnidade runs from a click), so the runnables posted
        // to it can safely touch dialogs and toasts.
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Criar a unidade de medida a ser salva
                UnidadeMedida unidade = new UnidadeMedida();
                // With modo "NOVO" each save gets a new random UUID node; with "EDITAR" the loaded
                // unidadeUid is reused and setValue replaces that node's contents.
                unidade.setUid(modo.equals("NOVO")?
                        UUID.randomUUID().toString(): unidadeUid);
                // Stored trimmed and upper-cased, so " kg " is saved as "KG".
                unidade.setUnidade(nomeField.getText().toString().trim().toUpperCase());
                unidade.setObservacoes(observacoesField.getText().toString().toUpperCase().trim());

                // Salvar cadastro no Firebase
                databaseRef.getRoot().child("Unidades")
                        .child(usuario.getUid()).child(unidade.getUid())
                        .setValue(unidade).addOnCompleteListener(
                        new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // The write finishes asynchronously; this callback is the only
                                // place the progress dialog is closed after a save.
                                if(task.isSuccessful()){
                                    handler.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    progressDialog.dismiss();

                                                    // Both messages ask whether to register another;
                                                    // answering Sim resets modo to "NOVO" and clears the
                                                    // form, answering Não closes the screen.
                                                    if(modo.equals("NOVO")){
                                                        showSimNaoDialog("Salvo com sucesso!",
                                                                "Sua unidade de medida foi cadastrada com sucesso!\n\n" +
                                                                        "Deseja cadastrar uma nova?",
                                                                "Sim","Não");
                                                    } else if(modo.equals("EDITAR")){
                                                        showSimNaoDialog("Editado com sucesso!",
                                                                "Os dados da sua unidade de medida foram editados com sucesso!\n\n" +
                                                                        "Deseja cadastrar uma nova?",
                                                                "Sim","Não");
                                                    }
                                                }
                                            }
                                    );
                                } else {
                                    handler.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                    // On failure the form keeps its contents and modo,
                                                    // so pressing save again retries the same key in
                                                    // edit mode.
                                                    progressDialog.dismiss();

                                                    // Mostrar mensagem de erro
                                                    Toast.makeText(getApplicationContext(),
                                                            "Erro ao salvar a nova unidade de medida:\n\n" +
                                                                    task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                    );
                                }//fim success failed
                            }
                        }
                );
            }
        };
        // The worker thread only builds the object and issues setValue; the result reaches the UI
        // through the completion listener and handler.
        Thread thread = new Thread(runnable);
        thread.start();
    }


    //------ Carregar unidade de medida

    private void loadUnidade(String unidadeUid){
        // Carregar caixa de progresso do cadastro
        progressDialog = ProgressDialog.show(CadastrarUnidadeMedida.this,
                "Aguarde...","Procurando dados da sua unidade!",
                false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Handler bound to the UI thread and passed on so LoadListener can post the field update
        // back to it.
        final Handler handler = new Handler();
        Runnable r = new UnidadeLoader(this, unidadeUid, handler);
        new Thread(r).start();
    }

    // ----- Validar campos do formulario ----------
    private boolean validateFields(){
        boolean isValid = true;
        String msg = "";

        // Checks run in order (empty name, name over 30 characters, observations over 300) and
        // only the first failing message is shown; a 31-character name fails the second check no
        // matter what the observations hold.
        if(nomeField.getText().toString().equals("")){
            //teste para verificar se o campo nao está vazio
            msg = "Por favor, você deve informar o nome para sua unidade de medida";
            isValid = false;
        }else if(nomeField.getText().toString().length() > 30){
            msg = "O nome da unidade de medida pode ter até no máximo 30 caracteres";
            isValid = false;
        }else if(observacoesField.getText().toString().length() > 300){
            msg = "A descrição da unidade pode ter até no máximo 300 caracteres";
            isValid = false;
        }

        if(!isValid){
            showAvisoDialog("Ops, temos um erro aqui!",
                    msg,
                    "Ok, vou verificar!");
        }

        // A false result stops the save click handler before any database write.
        return isValid;
    }

    // --------------------AVISOS ---------------------

    private void showAvisoDialog(String titulo, String msg, String textButton){
        // All three dialog helpers share this setup: no title bar, a transparent background so the
        // custom layout draws its own frame, and non-cancelable so only the layout's buttons close
        // it.
        Dialog dialog = new Dialog(CadastrarUnidadeMedida.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        // Referencia dos componentes
        final LinearLayout layoutOk = dialog.findViewById(R.id.layoutMsgAviso_OK);

        final TextView campoTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoMsgButton = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        // Configurar textos
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButton.setText(textButton);

        // The warning dialog's only button just closes it, leaving the form as it was for
        // correction.
        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSairDialog(String titulo, String msg, String textButtonOk, String textButtonCancelar){
        Dialog dialog = new Dialog(CadastrarUnidadeMedida.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);

        //referenciar componentes
        final LinearLayout layoutOk = dialog.findViewById(R.id.layoutMsgSair_OK);
        final LinearLayout layoutCancelar = dialog.findViewById(R.id.layoutMsgSair_Cancelar);

        final TextView campoTitulo = dialog.findViewById(R.id.campoMsgSair_Titulo);
        final TextView campoMsg = dialog.findViewById(R.id.campoMsgSair_Msg);
        final TextView campoMsgButtonOk = dialog.findViewById(R.id.campoMsgSair_MsgButton);
        final TextView campoMsgCancelar = dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        //configurar textos
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButtonOk.setText(textButtonOk);
        campoMsgCancelar.setText(textButtonCancelar);

        //ações do alertCaixa de Dialogo
        layoutOk.setOnClickListener(new View.OnClickListener() {
            // Confirming closes the dialog and then finishes the activity.
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        layoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showSimNaoDialog(String titulo, String msg, String textButtonSim, String textButtonNao){
        Dialog dialog = new Dialog(CadastrarUnidadeMedida.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        //referenciar componentes
        final LinearLayout layoutNao = dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        final LinearLayout layoutSim = dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        final TextView campoTitulo = dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView campoMsg = dialog.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoMsgButtonSim = dialog.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoMsgButtonNao = dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //configurar textos
        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoMsgButtonSim.setText(textButtonSim);
        campoMsgButtonNao.setText(textButtonNao);

        //ações do alertCaixa de Dialogo
        layoutNao.setOnClickListener(new View.OnClickListener() {
            // Não ends the screen after a successful save.
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to "NOVO" makes the next save create a new key instead of overwriting
                // the record that was just edited.
                modo = "NOVO";
                clearFields();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
