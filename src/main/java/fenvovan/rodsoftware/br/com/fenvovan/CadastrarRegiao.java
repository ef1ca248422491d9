/*
 * Lets a signed-in user create or edit a region record (name, neighborhood, city and notes) stored
 * under Regiao/<user id>/<region id> in Firebase Realtime Database. onCreate binds the views and
 * calls initialize. initialize sends a user who is not signed in to Login; when the intent carries
 * extras, it switches to edit mode and loads the record through loadRegiao. The save button runs
 * validateForm and then saveRegiao, which writes a new Regioes built from the form. It uses the
 * loaded record's id when editing or a random UUID when new. After a successful save, a yes/no
 * dialog either clears the form for another entry or closes the screen.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.UUID;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class CadastrarRegiao  extends AppCompatActivity {

    FirebaseDatabase database;
    DatabaseReference dbReference;
    private FirebaseUser usuarioConectado;
    private FirebaseAuth autenticacao;
    /**
     * Only the name is required. Neighborhood, city and notes may be empty, but validateForm caps
     * their lengths.
     */
    EditText nomeInput, bairroInput, cidadeInput, obsInput;
    LinearLayout cancelLayout, saveLayout;
    /**
     * mode is only ever "NOVO" or "EDITAR"; in saveRegiao it picks between a fresh UUID and the
     * loaded record's id, and it selects the success message. uid holds the id from the
     * "UID_Regiao" extra.
     */
    String uid = "", mode = "NOVO";
    /**
     * Record last loaded from the database. saveRegiao reads its id through
     * CadastrarRegiao.this.regiao because the runnable declares a local of the same name.
     */
    Regioes regiao = new Regioes();

    private void initialize(){
        // App Check with the Play Integrity provider is installed right after Firebase
        // initialization, before the database and auth instances are taken.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();

        autenticacao = FirebaseAuth.getInstance();
        usuarioConectado = autenticacao.getCurrentUser();

        // The database paths are keyed by the user's id, so without a signed-in user the screen
        // redirects to Login and finishes.
        if (usuarioConectado == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent i =new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        }else{
            Bundle bundle = getIntent().getExtras();
            // Any extras bundle means edit mode. Without extras, the form starts empty in "NOVO"
            // mode.
            if (bundle != null) {
                uid = bundle.getString("UID_Regiao");
                mode = "EDITAR";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                loadRegiao(uid);
            }
        }
    }

    /**
     * Resets the form for a new entry. Setting mode to "NOVO" keeps the next save from overwriting
     * the record that was just saved or edited, since saveRegiao reuses the loaded id only in
     * "EDITAR" mode.
     */
    private void clearFields(){
        nomeInput.setText("");
        obsInput.setText("");
        bairroInput.setText("");
        cidadeInput.setText("");

        nomeInput.requestFocus();
        mode = "NOVO";
    }

    /**
     * Writes the form to Regiao/<usuarioConectado.getUid()>/<uid>. The progress dialog cannot be
     * cancelled, so every completion path dismisses it.
     */
    private void saveRegiao(){
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "Aguarde...", "Duplicando seu produto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable rb = new Runnable() {
            @Override
            public void run() {

                Regioes regiao = new Regioes();
                // Example: in "NOVO" mode each save gets its own random UUID, so saving twice
                // without editing creates two nodes. In "EDITAR" mode the id comes from the loaded
                // record, and setValue replaces that node's contents.
                regiao.setUid(mode.equals("NOVO") ? UUID.randomUUID().toString() : CadastrarRegiao.this.regiao.getUid());

                // Every text field is uppercased and trimmed before storage, so " centro " is
                // stored as "CENTRO". Empty optional fields are stored as empty strings.
                regiao.setBai(bairroInput.getText().toString().toUpperCase().trim());
                regiao.setCid(cidadeInput.getText().toString().toUpperCase().trim());
                regiao.setNome(nomeInput.getText().toString().toUpperCase().trim());
                regiao.setObs(obsInput.getText().toString().toUpperCase().trim());

                dbReference.getRoot()
                        .child("Regiao")
                        .child(usuarioConectado.getUid())
                        .child(regiao.getUid())
                        .setValue(regiao)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(@NonNull Task task) {
                                if(task.isSuccessful()){
                                    // The dialog text depends on mode. Both messages open
                                    // showConfirmNewDialog, whose answer decides between clearing
                                    // the form and leaving.
                                    if(mode.equals("NOVO")){
                                        showConfirmNewDialog("Sucesso!", "A sua nova região foi salva com sucesso. Deseja cadastrar mais alguma?", "SIM", "NÃO");
                                    }else{
                                        if(mode.equals("EDITAR")){
                                            showConfirmNewDialog("Sucesso!", "Os dados foram alterados com sucesso, deseja cadastrar uma nova região?", "SIM", "NÃO");
                                        }else{
                                            showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a sua nova região: "+task.getException().getMessage(), "Ok!");
                                        }
                                    }

                                    if (progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    // On failure the exception itself is concatenated into the
                                    // message, and the progress dialog is dismissed on this path
                                    // too.
                                    showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a sua nova região: "+task.getException(), "Ok!");

                                    if (progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        });
            }
        };
        Thread  t = new Thread(rb);
        t.start();
    }

    /**
     * Reads Regiao/<user id>/<regiaoUid> once with a single-value listener, so the callback fires
     * one time and then detaches. The Firebase call is issued from a new thread, but Firebase runs
     * the callbacks on the main thread, which lets them update the views.
     */
    private void loadRegiao(final String regiaoUid){

        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "Aguarde...", "Obtendo informações da região...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable rb = new Runnable() {
            @Override
            public void run() {

                dbReference.getRoot()
                        .child("Regiao")
                        .child(usuarioConectado.getUid())
                        .child(regiaoUid)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                               @Override
                               public void onDataChange(@NonNull DataSnapshot snapshot) {
                                   // getValue returns null when the node does not exist, and that
                                   // case is treated as a record that cannot be found.
                                   Regioes carregada = snapshot.getValue(Regioes.class);
                                   if (carregada == null) {
                                       // Dropping to "NOVO" means a later save stores the form
                                       // under a new random id rather than the missing one. The
                                       // early return skips filling the inputs after dismissing
                                       // the progress dialog.
                                       mode = "NOVO";
                                       showWarningDialog("Ops, um erro :(", "A região informada não foi encontrada.", "Ok!");

                                       if (progressDialog != null){
                                           progressDialog.dismiss();
                                       }
                                       return;
                                   }
                                   // The loaded record replaces the field only when it was found,
                                   // and from then on saveRegiao reuses its id.
                                   regiao = carregada;
                                   nomeInput.setText(regiao.getNome());
                                   bairroInput.setText(regiao.getBai());
                                   cidadeInput.setText(regiao.getCid());
                                   obsInput.setText(regiao.getObs());

                                   if (progressDialog != null){
                                       progressDialog.dismiss();
                                   }
                               }

                               @Override
                               public void onCancelled(@NonNull DatabaseError error) {
                                   showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter as informações da Região:\n\n" + error.getMessage(), "Ok!");

                                   if (progressDialog != null){
                                       progressDialog.dismiss();
                                   }
                               }
                           });
            }
        };
        Thread  t = new Thread(rb);
        t.start();
    }

    /**
     * Rules are nested, so only the first failing one is reported. They are checked in this order:
     * name 1 to 120 characters, city up to 60, neighborhood up to 60, notes up to 600. Lengths
     * count the untrimmed text. Example: a 130-character name with a 70-character city reports
     * only "Nome muito grande!" with (130).
     */
    private boolean validateForm(){
        boolean valid = true;
        String message ="";
        String title ="";

        if (nomeInput.getText().length() <= 0){
            message = "Você deve informar o nome da região.";
            title = "Sem nome!";
            valid = false;
        }else{
            if (nomeInput.getText().length() > 120){
                message = "O nome da região é muito grande, informe um nome com até 120 dígitos, atualmente você tem ("+nomeInput.getText().toString().length()+") dígitos.";
                title = "Nome muito grande!";
                valid = false;
            }else{
                if (cidadeInput.getText().length() > 60){
                    message = "O nome da cidade é muito grande, informe um nome com até 60 dígitos, atualmente você tem ("+cidadeInput.getText().toString().length()+") dígitos.";
                    title = "Nome da cidade muito grande!";
                    valid = false;
                }else{
                    if (bairroInput.getText().length() > 60){
                        message = "O nome do bairro é muito grande, informe um nome com até 60 dígitos, atualmente você tem ("+bairroInput.getText().toString().length()+") dígitos.";
                        title = "Nome do bairro muito grande!";
                        valid = false;
                    } else{
                        if (obsInput.getText().length() > 600){
                            message = "As observações é muito grande, informe uma observação com até 600 dígitos, atualmente você tem ("+obsInput.getText().toString().length()+") dígitos.";
                            title = "Observações muito grande!";
                            valid = false;
                        }
                    }
                }
            }
        }

        if(!valid){
            showWarningDialog(title, message, "Ok!");
        }

        return valid;
    }

    /**
     * Non-cancelable single-button notice. Only its OK layout dismisses it, and no other state
     * changes.
     */
    private void showWarningDialog(String title, String message, String button){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout okButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tvDialogTile = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView tvOkButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);


        tvDialogTile.setText(title);
        tvDialogMessage.setText(message);
        tvOkButton.setText(button);

        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        dialog.show();
    }

    /**
     * Non-cancelable yes/no dialog for leaving the screen: "yes" finishes the activity without
     * saving, and "no" only closes the dialog.
     */
    private void showConfirmExitDialog(String title, String message, String yes, String no){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout noButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout yesButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView tvDialogTile = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView tvButtonYes = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView tvButtonNo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);


        tvDialogTile.setText(title);
        tvDialogMessage.setText(message);
        tvButtonYes.setText(yes);
        tvButtonNo.setText(no);

        noButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );

        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );

        dialog.show();
    }

    /**
     * Shown after a successful save and not cancelable, so the user must pick one of its two
     * buttons.
     */
    private void showConfirmNewDialog(String title, String message, String yes, String no){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout noButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout yesButton = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView tvDialogTile = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView tvDialogMessage = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView tvButtonYes = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView tvButtonNo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);


        tvDialogTile.setText(title);
        tvDialogMessage.setText(message);
        tvButtonYes.setText(yes);
        tvButtonNo.setText(no);

        // "No" leaves the screen, "Yes" clears the form for another entry
        noButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );

        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        clearFields();
                    }
                }
        );

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_regiao);

        nomeInput = (EditText) findViewById(R.id.cpCadReg_Nome);
        bairroInput = (EditText) findViewById(R.id.cpCadReg_Bair);
        cidadeInput = (EditText) findViewById(R.id.cpCadReg_Cid);
        obsInput = (EditText) findViewById(R.id.cpCadReg_Obs);
        // The soft keyboard is hidden on entry in both modes; initialize sets the same mode again
        // when editing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The input views must be bound before this call because loadRegiao's callback fills them.
        // The button layouts are bound afterwards, since initialize does not touch them.
        initialize();

        cancelLayout = (LinearLayout) findViewById(R.id.layCadReg_Cancel);
        saveLayout = (LinearLayout) findViewById(R.id.layCadReg_Save);

        cancelLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmExitDialog("Deseja sair?", "As alterações realizadas não foram salvas, realmente deseja sair da tela de cadastro?", "SIM", "NÃO");
                    }
                }
        );

        saveLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // saveRegiao starts only after validateForm passes; otherwise validateForm
                        // has already shown the warning.
                        if(validateForm()){
                            saveRegiao();
                        }
                    }
                }
        );
    }
}
