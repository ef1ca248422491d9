/*
 * Activity screen for registering a new employee login or editing one already linked to the
 * signed-in admin. onCreate binds the views and calls verificarSessao, which sets up Firebase,
 * sends a signed-out user to Login and, when the intent carries extras, switches mode to EDITAR
 * and loads the employee into the form. On save, validarCampos gates the input and a
 * FuncionariosNovo is built from fields and switches. New employees go through the nickname check
 * and account-creation chain of helper classes, which read this activity's package-visible fields;
 * edits write funcionarioAtual straight back to Func_Vinc.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;
import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class CadastrarFuncionarioNovoModelo extends AppCompatActivity {

    EditText campoNome, campoApelido, campoEmail, campoSenha, campoConfirmaSenha;
    Switch switchCadProd, switchRepEstoque, switchVender, switchStatus, switchCadForn, switchCadCateg, switchCadUnidade;
    LinearLayout layoutCancelar, layoutSalvar, layoutSenha;

    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseAuth authInstance;
    /**
     * auth and authInstance point to the same FirebaseAuth instance; the helper classes read auth,
     * currentUser and databaseReference directly, so verificarSessao must set them before any
     * save.
     */
    FirebaseAuth auth;
    /**
     * Holds the admin captured at session check and keeps that uid even after the create flow
     * signs Firebase Auth into the employee's account; every Func_Vinc path is keyed by it.
     */
    FirebaseUser currentUser;

    /**
     * Stays NOVO unless verificarSessao finds intent extras, in which case it becomes EDITAR; it
     * selects the password checks in validarCampos and the save path.
     */
    String mode = "NOVO";
    /**
     * Holds the record loaded in edit mode and is the object editarCadastro updates and writes; in
     * NOVO mode it stays an empty record.
     */
    FuncionariosNovo funcionarioAtual = new FuncionariosNovo();

    /**
     * Checks the fields in order and stops at the first failure, showing a warning dialog for it
     * and returning false; it returns true only when every check passes. Name must be non-empty
     * and at most 120 characters, nickname non-empty and at most 30, e-mail non-empty and at most
     * 120, and in NOVO mode the password must be 8 to 30 characters and equal its confirmation;
     * for example a 7-character password fails even when both fields match. Lengths count the raw
     * text, so whitespace is not trimmed.
     */
    private boolean validarCampos(){

        boolean retorno = false;

        String titulo, msg;

        if(campoNome.getText().toString().equals("")){
            titulo = "Ops, e o nome?";
            msg = "Você deve informar o nome do seu funcionário.";
            mostrarAviso(titulo, msg, "Ok, vou corrigir.");

        }else{
            if(campoNome.getText().toString().length() > 120){
                titulo = "Ops, nome inválido";
                msg = "O nome do funcionário não pode ser maior do que 120 caracteres.";
                mostrarAviso(titulo, msg, "Ok, vou corrigir.");

            }else{
                if(campoApelido.getText().toString().equals("")){
                    titulo = "Ops, e o nome?";
                    msg = "Você deve informar o nome do seu funcionário.";
                    mostrarAviso(titulo, msg, "Ok, vou corrigir.");

                }else{
                    if(campoApelido.getText().toString().length() > 30){
                        titulo = "Ops, apelido inválido";
                        msg = "O apelido do funcionário não pode ser maior do que 30 caracteres.";
                        mostrarAviso(titulo, msg, "Ok, vou corrigir.");

                    }else{
                        if(campoEmail.getText().toString().equals("")){
                            titulo = "Ops, e-mail inválido";
                            msg = "Você deve informar o e-mail de login do seu funcionário.";
                            mostrarAviso(titulo, msg, "Ok, vou corrigir.");

                        }else {
                            if (campoEmail.getText().toString().length() > 120) {
                                titulo = "Ops, e-mail inválido";
                                msg = "O e-mail do funcionário não pode ser maior do que 120 caracteres.";
                                mostrarAviso(titulo, msg, "Ok, vou corrigir.");

                            } else {
                                // In EDITAR the password section is hidden, so the password fields
                                // are not checked.
                                if (mode.equals("NOVO")) {

                                    if (campoSenha.getText().toString().equals("")) {
                                        titulo = "Ops, senha inválida...";
                                        msg = "Você deve informar a senha para login do seu funcionário.";
                                        mostrarAviso(titulo, msg, "Ok, vou corrigir.");

                                    } else {
                                        if (campoSenha.getText().toString().length() < 8 || campoSenha.getText().toString().length() > 30) {
                                            titulo = "Ops, senha inválida";
                                            msg = "A senha não pode ser menor que 8 ou maior que 30 dígitos.";
                                            mostrarAviso(titulo, msg, "Ok, vou corrigir.");

                                        } else if (!campoSenha.getText().toString().equals(campoConfirmaSenha.getText().toString())) {
                                            titulo = "Ops, senhas diferentes";
                                            msg = "A senha e a confirmação de senha não são iguais.";
                                            mostrarAviso(titulo, msg, "Ok, vou corrigir.");

                                        } else {
                                            retorno = true;
                                        }
                                    }
                                } else {
                                    retorno = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return retorno;
    }

    /**
     * Turns the status switch off when none of the six permission switches is on, so an employee
     * with no permission is saved as inactive; it returns true in every case, so callers read the
     * switch afterwards.
     */
    private boolean atualizarStatus(){

        boolean retorno = true;

        //Verificar se todas as opções de permissão não estão marcadas
        if(!switchCadProd.isChecked() && !switchRepEstoque.isChecked() && !switchVender.isChecked()
                && !switchCadForn.isChecked() && !switchCadCateg.isChecked() && !switchCadUnidade.isChecked()){
            switchStatus.setChecked(false);
        }

        return retorno;
    }

    /**
     * Initializes Firebase and installs the Play Integrity App Check provider before getting the
     * database and auth instances, then reads the signed-in user. Must run after the views are
     * bound because edit mode fills them.
     */
    private void verificarSessao(){

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = authInstance = FirebaseAuth.getInstance();
        currentUser = authInstance.getCurrentUser();

        // With no signed-in admin no Func_Vinc path can be built, so the user is sent to Login and
        // this screen finishes.
        if(currentUser == null){
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent intent;
            intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }else{
            Bundle bundle = getIntent().getExtras();

            // Any extras at all switch the screen to edit mode; the employee uid is read from the
            // UID_Func key.
            if(bundle != null){
                mode = "EDITAR";
                String uid = bundle.getString("UID_Func");
                carregarFuncionario(uid);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog and reads the employee's record once from
     * Func_Vinc/<admin uid>/<uid>. The read is started from a new thread, but Firebase delivers
     * the listener callbacks on the main thread, which lets them update views and dismiss the
     * dialog.
     */
    private void carregarFuncionario(final String uid){
        final ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...",
                "Carregando informações do funcionário...",false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                databaseReference.getRoot().child("Func_Vinc").child(currentUser.getUid())
                        .child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter os " +
                                "dados do funcionário:\n\n"+error.getMessage().toString(), "Ok, vou tentar novamente!");
                        dialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // On a hit the record becomes funcionarioAtual and fills the form;
                        // nickname and e-mail are locked and the password section hidden because
                        // an edit only rewrites name, status and permissions.
                        if(dataSnapshot.exists()){
                            FuncionariosNovo novo = dataSnapshot.getValue(FuncionariosNovo.class);
                            funcionarioAtual = novo;
                            campoNome.setText(novo.getNome());
                            campoApelido.setText(novo.getApelido());
                            campoApelido.setEnabled(false);
                            campoEmail.setText(novo.getEmail());
                            campoEmail.setEnabled(false);
                            layoutSenha.setVisibility(View.GONE);

                            //obter status
                            if(novo.isStatus()){
                                switchStatus.setChecked(true);
                            }else{
                                switchStatus.setChecked(false);
                            }

                            //obter permissões

                            if(novo.isAut_cad_prod()){
                                switchCadProd.setChecked(true);
                            }else{
                                switchCadProd.setChecked(false);
                            }

                            if(novo.isAut_cad_forn()){
                                switchCadForn.setChecked(true);
                            }else{
                                switchCadForn.setChecked(false);
                            }

                            if(novo.isAut_cad_categ()){
                                switchCadCateg.setChecked(true);
                            }else{
                                switchCadCateg.setChecked(false);
                            }

                            if(novo.isAut_cad_unid()){
                                switchCadUnidade.setChecked(true);
                            }else{
                                switchCadUnidade.setChecked(false);
                            }

                            if(novo.isAut_rep_est()){
                                switchRepEstoque.setChecked(true);
                            }else{
                                switchRepEstoque.setChecked(false);
                            }

                            if(novo.isAut_vender()){
                                switchVender.setChecked(true);
                            }else{
                                switchVender.setChecked(false);
                            }

                        }else{
                            mostrarAviso("Sem informações...", "Não foi possível obter " +
                                    "as informações do funcionário selecionado.", "Ok!");
                        }
                        // The dialog closes after both outcomes of the read, found or not.
                        dialog.dismiss();
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Opens the account-creation progress dialog and starts AccountCreateTask on a new thread;
     * that dialog is passed down the listener chain and dismissed by whichever step ends it.
     * Called from NicknameCheckListener once no matching nickname is found.
     */
    final void criarConta(FuncionariosNovo novo){

        ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...",
                "Criando a conta do seu funcionário...",false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        Handler handler = new Handler();
        AccountCreateTask accountCreateTask = new AccountCreateTask(this, novo, dialog);
        Thread thread = new Thread(accountCreateTask);
        thread.start();
    }

    /**
     * Sets the upper-cased name on the given record, then, through a Handler created here on the
     * main thread, copies status and permissions from the switches and writes the whole record
     * back to Func_Vinc/<admin uid>/<uid_func>, so the switch reads and the write start on the
     * main thread.
     */
    private void editarCadastro(final FuncionariosNovo funcionario){
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...",
                "Editando o cadastro do funcionário...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                funcionario.setNome(campoNome.getText().toString().toUpperCase());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //obter status
                        if(atualizarStatus()){
                            if(switchStatus.isChecked()){
                                funcionario.setStatus(true);
                            }else{
                                funcionario.setStatus(false);
                            }
                        }

                        //obter permissões
                        if(switchCadProd.isChecked()){
                            funcionario.setAut_cad_prod(true);
                        }else{
                            funcionario.setAut_cad_prod(false);
                        }

                        if(switchCadForn.isChecked()){
                            funcionario.setAut_cad_forn(true);
                        }else{
                            funcionario.setAut_cad_forn(false);
                        }

                        if(switchCadCateg.isChecked()){
                            funcionario.setAut_cad_categ(true);
                        }else{
                            funcionario.setAut_cad_categ(false);
                        }

                        if(switchCadUnidade.isChecked()){
                            funcionario.setAut_cad_unid(true);
                        }else{
                            funcionario.setAut_cad_unid(false);
                        }

                        if(switchRepEstoque.isChecked()){
                            funcionario.setAut_rep_est(true);
                        }else{
                            funcionario.setAut_rep_est(false);
                        }

                        if(switchVender.isChecked()){
                            funcionario.setAut_vender(true);
                        }else{
                            funcionario.setAut_vender(false);
                        }

                        // setValue replaces the whole node with the record, so fields not set in
                        // this method keep the values loaded in carregarFuncionario.
                        databaseReference.getRoot().child("Func_Vinc").child(currentUser.getUid())
                                .child(funcionario.getUid_func()).setValue(funcionario)
                                .addOnCompleteListener(new OnCompleteListener() {
                                    @Override
                                    public void onComplete(Task task) {
                                        // On success the mostrarSucesso button also finishes the
                                        // activity; on failure the screen stays open for another
                                        // try.
                                        if(task.isSuccessful()){
                                            dialog.dismiss();
                                            mostrarSucesso("Sucesso!", "Os dados do funcionário foi editado com sucesso!","Ok, Obrigado!");
                                        }else{
                                            dialog.dismiss();
                                            mostrarAviso("Ops, um erro :(",
                                                    "Ocorreu um erro ao editar o cadastro do seu funcionário:\n\n"+task.getException().getMessage().toString(),
                                                    "Ok, vou conferir!");
                                        }
                                    }
                                });


                    }
                });

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }

    /**
     * Shows the validation progress dialog and starts NicknameCheckTask on a new thread; its
     * listener dismisses this dialog and, only when no employee of this admin has the same
     * nickname, moves on to criarConta.
     */
    private void validarApelido(FuncionariosNovo novo){
        ProgressDialog dialog = ProgressDialog.show(this,"Aguarde...",
                "Validando o apelido do funcionário...",false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        NicknameCheckTask nicknameTask = new NicknameCheckTask(this, novo, dialog);
        Thread thread = new Thread(nicknameTask);
        thread.start();
    }

    /**
     * Shows a non-cancelable custom dialog from custom_msg_aviso with the given title, message and
     * button text; only its OK area dismisses it, and the screen stays open. Package-visible so
     * the listener classes can report errors through it.
     */
    final void mostrarAviso(String titulo, String msg, String textoBotao){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoBotao.setText(textoBotao);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog as mostrarAviso, but its OK click also finishes the activity, leaving the screen
     * after a successful save.
     */
    final void mostrarSucesso(String titulo, String msg, String textoBotao){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoBotao.setText(textoBotao);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_funcionario_novo_modelo);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        campoNome = (EditText) findViewById(R.id.cpCadFun_Nome);
        campoApelido = (EditText) findViewById(R.id.cpCadFun_Apelido);
        campoEmail = (EditText) findViewById(R.id.cpCadFun_Email);
        campoSenha = (EditText) findViewById(R.id.cpCadFun_Senha);
        campoConfirmaSenha = (EditText) findViewById(R.id.cpCadFun_ConfSenha);

        switchCadProd = (Switch) findViewById(R.id.checkCadFun_CadProd);
        switchRepEstoque = (Switch) findViewById(R.id.checkCadFun_RepEst);
        switchVender = (Switch) findViewById(R.id.checkCadFun_Vender);
        switchStatus = (Switch) findViewById(R.id.checkCadFun_StatusFun);
        switchCadForn = (Switch) findViewById(R.id.checkCadFun_CadForn);
        switchCadCateg = (Switch) findViewById(R.id.checkCadFun_CadCateg);
        switchCadUnidade = (Switch) findViewById(R.id.checkCadFun_CadUnidMed);

        layoutCancelar = (LinearLayout) findViewById(R.id.layCadFun_Cancelar);
        layoutSalvar = (LinearLayout) findViewById(R.id.layCadFun_Salvar);
        layoutSenha = (LinearLayout) findViewById(R.id.layCadFun_Senha);

        // Runs after all views are bound because edit mode writes loaded values into them, and
        // before the click listeners are set, so the Firebase fields exist by the time save is
        // pressed.
        verificarSessao();

        layoutSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation shows its own warning and returns false, so a failed check just
                // leaves the form as it is.
                if(validarCampos()){
                    final FuncionariosNovo novo = new FuncionariosNovo();
                    novo.setUid_adm(currentUser.getUid());
                    // uid_func gets a text value here; AccountCreateListener overwrites it with
                    // the created account's uid before the record is written anywhere.
                    novo.setUid_func("UID Gerado com a nova conta do usuário");
                    // Name and nickname are stored upper-cased, so the duplicate-nickname query
                    // compares upper-case values; the e-mail is kept as typed.
                    novo.setNome(campoNome.getText().toString().toUpperCase());
                    novo.setApelido(campoApelido.getText().toString().toUpperCase());
                    novo.setEmail(campoEmail.getText().toString());

                    //obter status
                    if(atualizarStatus()){
                        if(switchStatus.isChecked()){
                            novo.setStatus(true);
                        }else{
                            novo.setStatus(false);
                        }
                    }

                    //obter permissões
                    if(switchCadProd.isChecked()){
                        novo.setAut_cad_prod(true);
                    }else{
                        novo.setAut_cad_prod(false);
                    }

                    if(switchCadForn.isChecked()){
                        novo.setAut_cad_forn(true);
                    }else{
                        novo.setAut_cad_forn(false);
                    }

                    if(switchCadCateg.isChecked()){
                        novo.setAut_cad_categ(true);
                    }else{
                        novo.setAut_cad_categ(false);
                    }

                    if(switchCadUnidade.isChecked()){
                        novo.setAut_cad_unid(true);
                    }else{
                        novo.setAut_cad_unid(false);
                    }

                    if(switchRepEstoque.isChecked()){
                        novo.setAut_rep_est(true);
                    }else{
                        novo.setAut_rep_est(false);
                    }

                    if(switchVender.isChecked()){
                        novo.setAut_vender(true);
                    }else{
                        novo.setAut_vender(false);
                    }

                    // In NOVO the built record goes through the nickname check and account
                    // creation; in EDITAR it is not used, and funcionarioAtual is edited instead,
                    // re-reading name, status and permissions from the form.
                    if(mode.equals("NOVO")){
                        //chama validar apelido e se tiver ok, chama criar conta...
                        validarApelido(novo);

                    }else{
                        if(mode.equals("EDITAR")) {
                            //chama validar campos e se tiver ok, chama editar cadastro...
                            if(validarCampos()){
                                editarCadastro(funcionarioAtual);
                            }
                        }
                    }
                }

            }
        });

        // Cancel closes the screen without saving anything.
        layoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
