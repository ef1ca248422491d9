/*
 * Lets a signed-in employee create or edit a category stored in Firebase Realtime Database under
 * Categorias/<admin uid from the employee profile>/<category uid>. Startup binds the widgets, sets
 * up Firebase and App Check, and sends anyone without a session to Login. Otherwise any intent
 * extras switch the screen to edit mode. The employee profile is then read from
 * Perfil_Funcionario, and in edit mode its callback goes on to load the chosen category into the
 * form. Saving validates the form, builds a Categorias with a fresh UUID or the loaded uid, and
 * writes it; the fields mode, profile and categoria carry state across these asynchronous steps.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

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

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.FirebaseApp;

import fenvovan.rodsoftware.br.com.fenvovan.Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.PerfilFuncionariosNovo;

import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

/**
 * mode holds "NOVO" or "EDITAR". It starts as "NOVO", becomes "EDITAR" in initialize() when extras
 * are present, and goes back to "NOVO" when the user chooses to add another category after a save.
 */
public class CadastrarCategorias_Func extends AppCompatActivity {

    //Firebase
    FirebaseUser currentUser;
    FirebaseDatabase database;
    /**
     * Root reference; every read and write below walks from getRoot() down to the Categorias or
     * Perfil_Funcionario node.
     */
    DatabaseReference databaseReference;
    private FirebaseAuth auth;

    //Models
    Categorias categoria;
    /**
     * Set by ProfileCallback once the profile read succeeds and null until then; its getUid_adm()
     * is the middle key of every category path.
     */
    PerfilFuncionariosNovo profile;

    //Widgets
    EditText nameField;
    EditText observationField;
    LinearLayout saveLayout;
    LinearLayout cancelLayout;

    //Variables
    String mode = "NOVO";


    private void initialize() {

        // App Check is installed before any database call below, so requests go out with Play
        // Integrity attestation.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Firebase
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        //First we check if there is a logged user
        if(currentUser == null) {

            // With no signed-in user the activity hands off to Login and finishes, so no profile
            // load is started.
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent call_login = new Intent(getApplicationContext(), Login.class);
            startActivity(call_login);
            finish();

        }else {

            String uid = "";

            //Validating if is a new category or an existing one
            Bundle param = getIntent().getExtras();
            // Any extras bundle turns on edit mode, even one without UID_Categoria; uid then holds
            // whatever getString returns for that key, and stays empty for a new category.
            if(param != null) {

                //Getting the parameters
                uid = param.getString("UID_Categoria");

                //Setting the current mode
                mode = "EDITAR";
            }

            //Loading user profile
            loadProfile(uid);
        }
    }

    /**
     * Resets the form for another entry; called from the confirm dialog's yes button after a
     * successful save.
     */
    private void clearFields() {
        nameField.setText("");
        observationField.setText("");
        nameField.requestFocus();
    }

    /**
     * Reads Categorias/<uid_adm>/<uid> once and copies it into the form. It is only called from
     * ProfileCallback, so profile is already set when the path is built. The query is started from
     * a new thread, but the listener is what touches the views, and Firebase delivers it on the
     * main thread.
     */
    final void loadCategory (final String uid) {
        final ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Carregando dados da categoria...",
                false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show(), so the user cannot dismiss the dialog;
        // only the listener below closes it, on success or error.
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                ValueEventListener valueEventListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showErrorDialog("Ops, um erro aqui :(", "Ocorreu um erro ao obter os dados da catgoria " +
                                "selecionada:\n\n" + databaseError.getMessage(), "Ok, vou conferir!");
                        progress.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Categorias categorias = new Categorias();

                        // When the node is missing, the form is filled from a blank Categorias and
                        // the categoria field stays null, so a later save in edit mode stops with
                        // the "could not get the category" error.
                        if(dataSnapshot.exists()) {
                            categorias = dataSnapshot.getValue(Categorias.class);

                            //Setting the data to the model
                            categoria = categorias;
                        }

                        //Setting the data to the view
                        nameField.setText(categorias.getCategoria());
                        observationField.setText(categorias.getObservacoes());

                        progress.dismiss();
                    }
                };
                databaseReference.getRoot().child("Categorias").child(profile.getUid_adm()).child(uid).addListenerForSingleValueEvent(valueEventListener);
            }
        };
        new Thread(thread).start();
    }

    /**
     * Starts the load chain. ProfileLoader issues the profile read, and ProfileCallback stores the
     * result and, in edit mode, calls loadCategory with this same uid.
     */
    private void loadProfile(final String uid) {
        ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Obtendo seu perfil de funcionário...",
                false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable thread = new ProfileLoader(this, uid, progress);
        new Thread(thread).start();
    }

    /**
     * Writes the whole object to Categorias/<uid_adm>/<categoria uid> with setValue, replacing any
     * record under that uid; this is how an edit overwrites the stored category.
     */
    private void saveCategory(final Categorias categoria) {

        // The profile arrives asynchronously, so a save tapped before ProfileCallback has
        // finished, or after it found no profile, ends here instead of reaching getUid_adm().
        if(profile == null) {
            showErrorDialog("Sem perfil...", "Desculpe mais não foi possível encontrar o seu perfil de funcionário.", "Ok!");
            return;
        }

        final ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Salvando dados da categoria...",
                false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();

        Handler handler = new Handler();
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                databaseReference.getRoot().child("Categorias").child(profile.getUid_adm())
                        .child(categoria.getUid()).setValue(categoria).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // On success the confirm dialog decides what happens next: yes clears the
                        // form for a new category, and no closes the activity.
                        if(task.isSuccessful()) {
                            showConfirmDialog("Salvo com sucesso!", "A categoria foi salva com sucesso." +
                                    "\n\nDeseja cadastrar uma nova?", "SIM", "NÃO");
                        }else{
                            showErrorDialog("Ops, um erro :(", "Ocorreu um erro ao salvar a categoria:" +
                                    "\n\n" + task.getException().getMessage().toString(),"Ok, vou tentar novamente!");
                        }
                        progress.dismiss();
                    }
                });
            }
        };
        new Thread(thread).start();
    }

    /**
     * Checks in order and reports only the first failure: an empty name, then a name over 50
     * characters, then an observation over 300. For example, a 51-character name with a
     * 400-character observation shows only the name-length message.
     */
    private boolean validateFields() {

        String message;

        if(nameField.getText().toString().equals("")) {
            message = "Você deve informar o nome da categoria.";
        }else if(nameField.getText().toString().length() > 50) {
            message = "A categoria pode ter até 50 dígitos.";
        }else if(observationField.getText().toString().length() > 300) {
            message = "A observação da categoria pode ter até 300 caracteres.";
        }else {
            // All checks passed, so no dialog is shown.
            return true;
        }
        showErrorDialog("Erro de preenchimento...", message,"Ok, vou informar!");
        return false;
    }

    /**
     * Shows a non-cancelable single-button notice with the custom_msg_aviso layout; its button
     * only dismisses the dialog.
     */
    final void showErrorDialog(String title, String message, String textButton) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the custom layout's own drawing visible
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout okLayout = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titleField = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView messageField = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView textField = dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titleField.setText(title);
        messageField.setText(message);
        textField.setText(textButton);
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Two-button choice shown after a successful save; the no button closes the whole activity,
     * not just the dialog.
     */
    private void showConfirmDialog(String title, String message, String textYes, String textNo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);
        LinearLayout noLayout = dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout yesLayout = dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView titleField = dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView messageField = dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView yesField = dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView noField = dialog.findViewById(R.id.campoMsgSimNao_Nao);
        titleField.setText(title);
        messageField.setText(message);
        yesField.setText(textYes);
        noField.setText(textNo);
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to NOVO makes the next save generate a fresh UUID instead of
                // overwriting the category that was just saved.
                mode = "NOVO";
                clearFields();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Hidding the actionbar
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_categoria);
        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //WIDGETIZING;
        nameField = findViewById(R.id.campoCadCateg_Nome);
        observationField = findViewById(R.id.campoCadCateg_Obs);
        saveLayout = findViewById(R.id.layoutCadCateg_Salvar);
        // The widgets are bound before initialize() runs, because the category load it starts
        // writes into these fields.
        cancelLayout = findViewById(R.id.layoutCadCateg_Cancelar);

        //Initializing the class
        initialize();

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //First we will validate the informations
                if(validateFields()) {

                    //Instance of object
                    Categorias categoria = new Categorias();
                    String uid = "";

                    //Verifying if is a new category or updating an existing one
                    if(mode.equals("NOVO")) {
                        // A new category gets a random UUID, so each save in NOVO mode goes to its
                        // own node.
                        uid = UUID.randomUUID().toString();
                        categoria.setUid(uid);
                    }else if(mode.equals("EDITAR")) {
                        // In edit mode the uid comes from the loaded record; if loadCategory has
                        // not stored one, saving stops here with an error dialog.
                        if(CadastrarCategorias_Func.this.categoria == null) {
                            showErrorDialog("Ops, um erro :(", "Não foi possível obter os dados da categoria selecionada.", "Ok!");
                            return;
                        }
                        uid = CadastrarCategorias_Func.this.categoria.getUid();
                        categoria.setUid(uid);
                    }

                    // The name is stored upper-cased, while validation above measured the text as
                    // typed.
                    categoria.setCategoria(nameField.getText().toString().toUpperCase());
                    categoria.setObservacoes(observationField.getText().toString());

                    saveCategory(categoria);
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runnable that issues the profile read for the signed-in user. It keeps the activity, the
     * category uid for a later edit load, and the progress dialog so that ProfileCallback can
     * reach them.
     */
    static class ProfileLoader implements Runnable {
        final CadastrarCategorias_Func activity;
        final String uid;
        final ProgressDialog dialog;

        ProfileLoader(CadastrarCategorias_Func activity, String uid, ProgressDialog dialog) {
            this.activity = activity;
            this.uid = uid;
            this.dialog = dialog;
        }
        @Override
        public void run() {
            ValueEventListener valueEventListener = new ProfileCallback(this);
            // Reads Perfil_Funcionario/<current user uid> once; currentUser is non-null here
            // because initialize() calls loadProfile only in its signed-in branch.
            activity.databaseReference.getRoot().child("Perfil_Funcionario").child(activity.currentUser.getUid()).addListenerForSingleValueEvent(valueEventListener);
        }
    }

    /**
     * Receives the profile read; it is the only place that sets activity.profile and the only
     * caller of loadCategory.
     */
    static class ProfileCallback implements ValueEventListener {
        final ProfileLoader loader;

        ProfileCallback(ProfileLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            loader.activity.showErrorDialog("Ops, um erro :(", "Ocorreu um erro ao obter o meu perfil de funcionário.",
                    "Ok, vou tentar novamente.");
            loader.dialog.dismiss();
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()) {
                loader.activity.profile = dataSnapshot.getValue(PerfilFuncionariosNovo.class);
                // Category data is loaded only after the profile is stored, because its path needs
                // getUid_adm(); in NOVO mode the form stays empty.
                if(loader.activity.mode.equals("EDITAR")) {
                    loader.activity.loadCategory(loader.uid);
                }
            }else{
                // Without a profile the form stays usable, but saveCategory() refuses to write
                // because profile remains null.
                loader.activity.showErrorDialog("Sem perfil...", "Desculpe mais não foi possível encontrar o seu perfil de funcionário." +
                        " Não será possível continuar.", "Ok!");
            }
            // Dismissed in both branches; in edit mode, loadCategory shows its own progress
            // dialog.
            loader.dialog.dismiss();
        }
    }
}
