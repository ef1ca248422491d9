/*
 * Creates or edits a category record for the signed-in user in Firebase Realtime Database, under
 * Categorias/<user uid>/<category uid>. onCreate binds the views, then inicializar sets up
 * Firebase and either sends a signed-out user to Login or, when the intent carries extras,
 * switches modo to EDITAR and loads the record through CategoriaLoader. Saving runs validarCampos
 * and then salvarCategoria, which writes from a worker thread and reports back through a Handler
 * on the UI thread. The modo field decides whether a save gets a fresh UUID or reuses the loaded
 * uid, and it goes back to NOVO when the user chooses to register another category.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import java.util.UUID;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class CadastrarCategoria extends AppCompatActivity {


    /**
     * Package-private so CategoriaFieldsUpdater can fill these inputs with a loaded category.
     */
    EditText nomeInput, observacaoInput;
    LinearLayout salvarLayout, cancelarLayout;
    FirebaseDatabase database;
    /**
     * Root reference shared with CategoriaLoader, which reads the record being edited through it.
     */
    DatabaseReference databaseRef;
    /**
     * Null when nobody is signed in; its uid is the second path segment of every read and write.
     */
    FirebaseUser usuario;
    private FirebaseAuth auth;
    /**
     * Shared by saving and loading; during a load, CategoriaLoader dismisses it rather than this
     * class.
     */
    ProgressDialog progressDialog;
    /**
     * Either "NOVO" or "EDITAR", compared with equals; it picks the record id at save time and the
     * wording of the success dialog.
     */
    String modo = "NOVO";
    /**
     * Set only when the screen opens with extras; a save in EDITAR mode writes back to this id.
     */
    String categoriaUid;

    /**
     * Must run after the input views are bound, because the edit-mode load ends by writing into
     * them.
     */
    private void inicializar () {
        // App Check is installed here, before the database and auth instances are obtained below.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        usuario = auth.getCurrentUser();

        // With no signed-in user the screen shows a toast, opens Login and closes itself, and no
        // category is loaded.
        if(usuario == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }

        else{

            Bundle params = this.getIntent().getExtras();
            // Any extras at all switch the screen into edit mode, and the category id is read from
            // the UID_Categoria key.
            if(params != null){
                categoriaUid = params.getString("UID_Categoria");
                modo = "EDITAR";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                carregarCategoria(categoriaUid);

            }

        }

    }

    /**
     * Called when the user picks Sim after a save; it leaves the form blank with focus on the name
     * field.
     */
    private void limparCampos (){

        nomeInput.setText("");
        observacaoInput.setText("");
        nomeInput.requestFocus();
    }

    /**
     * Shows a non-cancelable progress dialog, then builds and writes the category on a new thread.
     * The write's completion listener posts the outcome through the Handler: a success dialog or
     * an error toast.
     */
    private void salvarCategoria (){


        progressDialog = ProgressDialog.show(CadastrarCategoria.this, "Aguarde...","Cadastrando sua nova categoria", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();




        // Created on the UI thread, because this method runs from the save click. The Runnables
        // posted to it can therefore dismiss the dialog and show UI.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Categorias categoria = new Categorias();
                // NOVO gets a random UUID, so each save makes a new node. EDITAR reuses the loaded
                // id, so setValue replaces the existing node.
                categoria.setUid((modo.equals("NOVO") ? UUID.randomUUID().toString() : categoriaUid));
                // Text is trimmed and upper-cased before storage, so " bebidas " is stored as
                // "BEBIDAS". The notes field gets the same treatment on the next line.
                categoria.setCategoria(nomeInput.getText().toString().trim().toUpperCase());
                categoria.setObservacoes(observacaoInput.getText().toString().toUpperCase().trim());

                // Writes to Categorias/<user uid>/<category uid>, which keeps each user's
                // categories under their own node.
                databaseRef.getRoot()
                        .child("Categorias")
                        .child(usuario.getUid())
                        .child(categoria.getUid())
                        .setValue(categoria)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                // On success, the confirmation dialog's title and message depend
                                // on modo. Both variants offer to register another category.
                                if(task.isSuccessful()) {

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            progressDialog.dismiss();

                                            if(modo.equals("NOVO")){
                                                mostrarConfirmacaoSalvar("Salvo com sucesso!", "Sua categoria foi cadastrada com sucesso!\n\nDeseja cadastrar uma nova?", "Sim", "Não");
                                            }

                                            else if(modo.equals("EDITAR")){
                                                mostrarConfirmacaoSalvar("Editado com sucesso!", "Os dados da sua categoria foram editados com sucesso!\n\nDeseja cadastrar uma nova?", "Sim", "Não");
                                            }

                                        }
                                    });

                                } else {
                                    // On failure, the progress dialog is closed and the exception
                                    // message is shown in a long toast.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                            Toast.makeText(CadastrarCategoria.this.getApplicationContext(), "Erro ao salvar a nova categoria:\n\n" +
                                                    task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });


                                }
                            }
                        });

            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Shows the progress dialog, then starts a CategoriaLoader on a new thread. The Handler is
     * created here on the UI thread so the loader can post field updates back to it.
     */
    private void carregarCategoria (String categUId){

        progressDialog = ProgressDialog.show(CadastrarCategoria.this, "Aguarde...","Procurando dados da sua categoria!", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();
        final Runnable runnable = new CategoriaLoader(this, categUId, handler);
        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Checks the inputs in order and stops at the first failure, which shows a warning dialog. The
     * name must be non-empty and at most 30 characters, and the notes at most 300 characters.
     * Lengths are measured before trimming, so a 31-character name fails even if trimming would
     * shorten it.
     */
    private boolean validarCampos (){

        boolean camposValidos = false;
        String msg = "";
        if(nomeInput.getText().toString().equals("")) {
            msg = "Por favor, você deve informar o nome para sua categoria";
            mostrarAviso("Ops, temos um erro aqui!", msg, "Ok, vou verificar!");
        }
        else if (nomeInput.getText().toString().length() > 30) {
            msg = "O nome da categoria pode ter até no máximo 30 caracteres";
            mostrarAviso("Ops, temos um erro aqui!", msg, "Ok, vou verificar!");
        }
        else if (observacaoInput.getText().toString().length() > 300) {
            msg = "A descrição da cateogira pode ter até no máximo 300 caracteres";
            mostrarAviso("Ops, temos um erro aqui!", msg, "Ok, vou verificar!");
        }
        else {
            camposValidos = true;
        }

        return camposValidos;
    }

    /**
     * Builds a borderless, non-cancelable dialog whose only exit is the OK area. It is used for
     * validation messages.
     */
    private void mostrarAviso(String titulo, String texto, String textoBotao) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tituloTxtview = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtview = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView btnTxt = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tituloTxtview.setText(titulo);
        txtview.setText(texto);
        btnTxt.setText(textoBotao);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Asks before leaving the form. The OK area closes the dialog and finishes the activity,
     * discarding any typed input, while the cancel area only closes the dialog.
     */
    private void mostrarConfirmacaoCancelar(String titulo, String texto, String okButton, String cancelarButton) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);

        LinearLayout ok = (LinearLayout)dialog.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout cancelar = (LinearLayout)dialog.findViewById(R.id.layoutMsgSair_Cancelar);
        TextView tituloTxtview = (TextView)dialog.findViewById(R.id.campoMsgSair_Titulo);
        TextView txtview = (TextView)dialog.findViewById(R.id.campoMsgSair_Msg);
        TextView okBtnTxt = (TextView)dialog.findViewById(R.id.campoMsgSair_MsgButton);
        TextView cancelarBtnTxt = (TextView)dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        tituloTxtview.setText(titulo);
        txtview.setText(texto);
        okBtnTxt.setText(okButton);
        cancelarBtnTxt.setText(cancelarButton);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                dialog.dismiss();
                finish();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shown after a successful save. The Não area finishes the activity, and the Sim area keeps
     * the screen open for another entry.
     */
    private void mostrarConfirmacaoSalvar(String titulo, String texto, String okButton, String cancelarButton) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout naoLayout = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout simLayout = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView tituloTxtview = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView txtview = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView SimBtnTxt = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView naoBtnTxt = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        tituloTxtview.setText(titulo);
        txtview.setText(texto);
        SimBtnTxt.setText(okButton);
        naoBtnTxt.setText(cancelarButton);

        naoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        simLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to NOVO makes the next save create a new UUID instead of overwriting
                // the category just edited.
                modo = "NOVO";
                limparCampos();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The views are looked up before inicializar, because in edit mode inicializar starts a load
     * whose results fill nomeInput and observacaoInput.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState){
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_categoria);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nomeInput = (EditText) findViewById(R.id.campoCadCateg_Nome);
        observacaoInput = (EditText) findViewById(R.id.campoCadCateg_Obs);
        salvarLayout = (LinearLayout) findViewById(R.id.layoutCadCateg_Salvar);
        cancelarLayout = (LinearLayout) findViewById(R.id.layoutCadCateg_Cancelar);

        inicializar();

        salvarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save only starts when validation passes; otherwise validarCampos has already
                // shown the reason.
                if(validarCampos()){
                    salvarCategoria();
                }

            }
        });

        cancelarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mostrarConfirmacaoCancelar("Confirma isto?", "Você realmente deseja cancelar o cadastro desta categoria?", "Sim, vamos cancelar!", "Não!");
            }
        });

    }
}
