/*
 * Registers a new supplier or edits an existing one, stored under Fornecedores/<user
 * uid>/<supplier uid> in Firebase Realtime Database. onCreate binds the form views.
 * checkLoginAndLoad then sets up Firebase and either sends a signed-out user to Login or, when the
 * Intent carries extras, switches to EDITAR and starts loading that supplier through
 * FornecedorLoader, which fills the form back on the main thread. The Save button runs
 * validateForm and then saveFornecedor, which writes the whole record on a worker thread and
 * reports back through a Handler created on the main thread. The mode string is shared state: it
 * picks the record id, the first spinner entry and the dialog text, and it goes back to NOVO when
 * the user chooses to register another supplier.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

/**
 * Fields are package-private because FornecedorLoader and FormPopulator read dbRef, currentUser,
 * progressDialog, uf and the form views directly from this activity.
 */
public class CadastrarFornecedor extends AppCompatActivity {

    //-------------------------------------------------------------------------- DEFINIR AS VARIAVEIS

    String mode = "NOVO";

    //campos
    EditText nomeField;
    EditText cnpjField;
    EditText telefoneField;
    EditText celularField;
    EditText enderecoField;
    EditText cidadeField;
    EditText cepField;
    EditText emailField;
    EditText obsField;

    //dados
    String uf = "";
    /**
     * Id of the supplier being edited, read from the UID_Fornecedor extra and only set in EDITAR
     * mode; saveFornecedor reuses it so an edit overwrites the same node.
     */
    String fornecedorUid;
    Spinner ufSpinner;

    //botoes
    LinearLayout salvarLayout;
    LinearLayout cancelarLayout;

    //ProgressDialog
    ProgressDialog progressDialog;

    //----------------------------------------------------------------------------------- FIREBASE
    FirebaseDatabase database;
    /**
     * dbRef and currentUser are assigned in checkLoginAndLoad before any load or save, and both
     * FornecedorLoader and saveFornecedor build the record path from them.
     */
    DatabaseReference dbRef;
    FirebaseUser currentUser;
    private FirebaseAuth auth;

    //---------------------------------------------------------------------- CARREGAR COMBO DE UF
    final void loadUfSpinner() {

        // The adapter is rebuilt from scratch on every call, so this can be rerun after clearForm
        // or after FormPopulator sets uf without stacking old entries.
        ufSpinner.setAdapter(null);
        List<String> list = new ArrayList<>();

        // Position 0 depends on mode: a prompt for a new record, or the stored UF for an edit, so
        // the spinner opens on the current value; with uf "SP - São Paulo" that label appears
        // first and again in its alphabetical place.
        if (mode.equals("NOVO")) {
            list.add("Selecione uma UF");
        } else if (mode.equals("EDITAR")) {
            // onCreate runs this right after checkLoginAndLoad, while uf is still empty, so in
            // edit mode the first entry is blank until FormPopulator sets uf and calls this again.
            list.add(uf);
        }

        list.add("AC - Acre");
        list.add("AL - Alagoas");
        list.add("AP - Amapá");
        list.add("AM - Amazonas");
        list.add("BA - Bahia");
        list.add("CE - Ceará");
        list.add("DF - Distrito Federal");
        list.add("ES - Espírito Santo");
        list.add("GO - Goiás");
        list.add("MA - Maranhão");
        list.add("MT - Mato Grosso");
        list.add("MS - Mato Grosso do Sul");
        list.add("MG - Minas Gerais");
        list.add("PA - Pará");
        list.add("PB - Paraíba");
        list.add("PR - Paraná");
        list.add("PE - Pernambuco");
        list.add("PI - Piauí");
        list.add("RJ - Rio de Janeiro");
        list.add("RN - Rio Grande do Norte");
        list.add("RS - Rio Grande do Sul");
        list.add("RO - Rondônia");
        list.add("RR - Roraima");
        list.add("SC - Santa Catarina");
        list.add("SP - São Paulo");
        list.add("SE - Sergipe");
        list.add("TO - Tocantins");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spiner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.spiner_item);
        ufSpinner.setAdapter(adapter);

        ufSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the full label, such as "BA - Bahia", not just the code; saveFornecedor
                // stores this string as it is, and an edit later shows it back as the first entry.
                uf = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //----------------------------------------------------------------- VERIFICAR SE USUARIO ESTA LOGADO
    private void checkLoginAndLoad() {

        // Firebase and App Check are set up here, before the database and auth instances below are
        // taken.
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // With no signed-in user there is no uid for the database path, so the screen hands off to
        // Login and closes.
        if (currentUser == null) {

            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        } else {

            Bundle extras = getIntent().getExtras();

            // Any extras bundle switches to edit mode, so a caller opening a blank form passes
            // none, and one opening an edit passes the UID_Fornecedor key.
            if (extras != null) {

                fornecedorUid = extras.getString("UID_Fornecedor");
                mode = "EDITAR";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Called only after dbRef and currentUser are assigned above, since
                // FornecedorLoader reads both from this activity.
                loadFornecedor(fornecedorUid);

            }
        }
    }

    // ------------------------------------------------------------------------------------------- LIMPAR FORM
    private void clearForm() {

        nomeField.setText(""); //nome
        cnpjField.setText(""); //cnpj
        telefoneField.setText(""); //telefone
        celularField.setText(""); //celular
        enderecoField.setText(""); //endereco
        cidadeField.setText(""); //cidade
        cepField.setText(""); //cep
        emailField.setText(""); //email
        obsField.setText(""); //observacoes
        nomeField.requestFocus();
        // Rebuilding the spinner here uses the current mode, so after a reset to NOVO the
        // placeholder is back at position 0.
        loadUfSpinner();

    }

    //----------------------------------------------------------------------------------salvar
    private void saveFornecedor(){
        // setCancelable(false) below overrides the cancelable argument given to show, so this
        // dialog stays up until the completion callback dismisses it.
        progressDialog = ProgressDialog.show(this, "Aguarde...", "Cadastrando seu novo fornecedor", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the main thread, because saveFornecedor runs from the Save click; the
        // runnables posted to it can then touch the dialog and views.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                final Fornecedores fornecedores = new Fornecedores();
                // A new record gets a fresh random UUID; an edit reuses fornecedorUid so setValue
                // replaces the existing node instead of adding a second one.
                fornecedores.setUid(mode.equals("NOVO") ? UUID.randomUUID().toString() : fornecedorUid);
                // Name, address and city are stored in uppercase, so " acme ltda " in the name
                // field is saved as "ACME LTDA".
                fornecedores.setNome(nomeField.getText().toString().trim().toUpperCase());
                fornecedores.setCnpj(cnpjField.getText().toString().trim());
                fornecedores.setTelefone(telefoneField.getText().toString().trim());
                fornecedores.setCelular(celularField.getText().toString().trim());
                fornecedores.setEndereco(enderecoField.getText().toString().trim().toUpperCase());
                fornecedores.setCidade(cidadeField.getText().toString().toUpperCase());
                fornecedores.setUf(uf);
                fornecedores.setCep(cepField.getText().toString().trim());
                fornecedores.setEmail(emailField.getText().toString().trim());
                fornecedores.setObs(obsField.getText().toString().trim());

                // setValue replaces everything at Fornecedores/<user uid>/<supplier uid> with the
                // fields of this object.
                dbRef.getRoot()
                        .child("Fornecedores")
                        .child(currentUser.getUid())
                        .child(fornecedores.getUid())
                        .setValue(fornecedores).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // Both outcomes go back through the handler before dismissing the progress
                        // dialog or opening another dialog.
                        if (task.isSuccessful()) {
                            handler.post(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    if (mode.equals("NOVO")) {
                                        showSaveDialog("Salvo com sucesso!", "Seu fornecedor foi cadastrado com sucesso!\n\nDeseja cadastrar um novo?", "Sim", "Não");
                                    } else if (mode.equals("EDITAR")) {
                                        showSaveDialog("Editado com sucesso!", "Os dados de seu fornecedor foram editados com sucesso!\n\nDeseja cadastrar um novo?", "Sim", "Não");
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    // The text comes from the task's exception; the form keeps its
                                    // input, so the user can tap Save again.
                                    showMessageDialog("Erro  :/", "Ocorreu o seguinte erro ao tentar cadastrar o seu fornecedor:\n\n" + task.getException().getMessage(), "Ok, vou tentar novamente!");
                                }
                            });
                        }
                    }
                });
            }
        };
        new Thread(r).start();

    }

    /**
     * Edit-mode loader: it shows a wait dialog and runs FornecedorLoader on a worker thread with a
     * handler bound to the main thread; the loader dismisses this dialog, and its listener fills
     * the form.
     */
    private void loadFornecedor(String UID_Fornecedor) {

        progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando dados de seu fornecedor", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        FornecedorLoader r = new FornecedorLoader(this, UID_Fornecedor, handler);
        new Thread(r).start();

    }


    //----------------------------------------------------------------------------------validar form
    private boolean validateForm() {

        // Checks run in order and only the first failure is reported; an empty name together with
        // a 40-character CNPJ shows only the name message.
        boolean formValido = false;
        String msg = "";

        // Only a fully empty name is rejected, and every length below is measured on the untrimmed
        // text; a 121-character name hits the 120 limit on the next check.
        if (nomeField.getText().toString().equals("")) {

            msg = "Por favor, você deve informar o nome do seu fornecedor";

        } else if (nomeField.getText().toString().length() > 120) {

            msg = "O nome do fornecedor pode ter até no máximo 120 caracteres";

        } else if (cnpjField.getText().toString().length() > 30) {

            msg = "O CNPJ do fornecedor pode ter até no máximo 30 caracteres";

        } else if (telefoneField.getText().toString().length() > 30) {

            msg = "O telefone do fornecedor pode ter até no máximo 30 caracteres";

        } else if (celularField.getText().toString().length() > 30) {

            msg = "O celular do fornecedor pode ter até no máximo 30 caracteres";

        } else if (enderecoField.getText().toString().length() > 120) {

            msg = "O endereço do fornecedor pode ter até no máximo 120 caracteres";

        } else if (cidadeField.getText().toString().length() > 30) {

            msg = "A cidade do fornecedor pode ter até no máximo 30 caracteres";

        } else if (cepField.getText().toString().length() > 30) {

            msg = "O CEP do fornecedor pode ter até no máximo 30 caracteres";

        } else if (emailField.getText().toString().length() > 120) {

            msg = "O e-mail do fornecedor pode ter até no máximo 120 caracteres";

        } else if (obsField.getText().toString().length() > 300) {

            msg = "As observações sobre o fornecedor pode ter até no máximo 300 caracteres";

        } else {

            formValido = true;

        }

        // The dialog is shown here on failure, so callers only need the returned boolean.
        if (!formValido) {

            showMessageDialog("Ops, temos um erro aqui!", msg, "Ok, vou verificar!");
        }

        return formValido;
    }

    //------------------------------------------------------------------- FUNCTION: MOSTRAR DIALOG
    private void showMessageDialog(String titulo, String msg, String txtButton){

        // Single-button alert built on custom_msg_aviso; tapping the OK area just dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable by back or by an outside touch, so the user has to tap the button.
        dialog.setCancelable(false);

        LinearLayout layoutMsg_Ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoMsg_Titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg_Msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsg_MsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoMsg_Titulo.setText(titulo);
        campoMsg_Msg.setText(msg);
        campoMsg_MsgButton.setText(txtButton);

        layoutMsg_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    //---------------------------------------------------------------- FUNCTION: MOSTRAR DIALOG SAIR
    private void showCancelDialog(String titulo, String msg, String txtButtonOK, String txtButtonCancelar){

        // Exit confirmation: OK dismisses the dialog and closes the activity, dropping any unsaved
        // input, and Cancelar only dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);

        LinearLayout layoutMsg_Ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout layoutMsg_Cancelar = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);
        TextView campoMsg_Titulo = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        TextView campoMsg_Msg = (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        TextView campoMsg_MsgButtonOK = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        TextView campoMsg_MsgButtonCancelar = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        campoMsg_Titulo.setText(titulo);
        campoMsg_Msg.setText(msg);
        campoMsg_MsgButtonOK.setText(txtButtonOK);
        campoMsg_MsgButtonCancelar.setText(txtButtonCancelar);

        layoutMsg_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        layoutMsg_Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //---------------------------------------------------------------- FUNCTION: MOSTRAR DIALOG SIM/NAO
    private void showSaveDialog(String titulo, String msg, String txtButtonOK, String txtButtonCancelar){

        // Shown after a successful save: Não closes the screen, and Sim keeps it open for another
        // entry.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout layoutMsg_Nao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutMsg_Sim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        TextView campoMsg_Titulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView campoMsg_Msg = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView campoMsg_MsgButtonOK = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView campoMsg_MsgButtonCancelar = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        campoMsg_Titulo.setText(titulo);
        campoMsg_Msg.setText(msg);
        campoMsg_MsgButtonOK.setText(txtButtonOK);
        campoMsg_MsgButtonCancelar.setText(txtButtonCancelar);

        layoutMsg_Nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        layoutMsg_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode goes back to NOVO before clearForm, so the spinner gets its placeholder and
                // the next save creates a new UUID instead of overwriting the supplier just
                // edited.
                mode = "NOVO";
                clearForm();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //--------------------------------------------------------------------------- ON CREATE FUNCION
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_fornecedor);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //RECEBER OS CAMPOS DO LAYOUT NAS CLASSES
        nomeField = (EditText) findViewById(R.id.campoCAdForn_Nome); //nome
        cnpjField = (EditText) findViewById(R.id.campoCAdForn_CNPJ); //cnpj
        telefoneField = (EditText) findViewById(R.id.campoCAdForn_Tel); //telefone
        celularField = (EditText) findViewById(R.id.campoCAdForn_Cel); //celular
        enderecoField = (EditText) findViewById(R.id.campoCAdForn_End); //endereco
        cidadeField = (EditText) findViewById(R.id.campoCAdForn_Cidade); //cidade
        ufSpinner = (Spinner) findViewById(R.id.spinerCAdForn_UF); //uf
        cepField = (EditText) findViewById(R.id.campoCAdForn_CEP); //cep
        emailField = (EditText) findViewById(R.id.campoCAdForn_Email); //email
        obsField = (EditText) findViewById(R.id.campoCAdForn_Obs); //observacoes

        //RECEBER OS BOTOES DO LAYOUT NAS CLASSES
        salvarLayout = (LinearLayout) findViewById(R.id.layoutCAdForn_Salvar);
        cancelarLayout = (LinearLayout) findViewById(R.id.layoutCAdForn_Cancelar);

        // Views are bound above first because loading a supplier writes into them; mode is also
        // decided here, before loadUfSpinner reads it.
        checkLoginAndLoad();

        loadUfSpinner();

        cancelarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCancelDialog("Confirma isto?", "Você realmente deseja cancelar o cadastro deste fornecedor?", "Sim, vamos cancelar!", "Não!");

            }
        });

        // Save only writes when validateForm passes; otherwise validateForm has already shown the
        // reason.
        salvarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //validar formulário
                if (validateForm()) {

                    //realizar o cadastro
                    saveFornecedor();

                }

            }
        });

    }
}
