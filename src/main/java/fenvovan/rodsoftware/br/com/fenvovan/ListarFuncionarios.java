/*
 * Lists the signed-in user's employees under Funcionarios/<uid> and, for a tapped row, offers
 * edit, activate, deactivate and password change. onCreate binds the views and calls
 * checkLoginAndLoad, which sets up Firebase and App Check and then either redirects to Login or
 * calls loadFuncionarios. Queries run through Search on a worker thread, and SearchListener fills
 * the list once through showList and then detaches, so this screen does not update live. For that
 * reason activateEmployee and deactivateEmployee reload after a successful write. dbReference,
 * user, showMessage, showList and saveScrollPosition are package-visible because Search and
 * SearchListener reach them through the activity.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import app.adapter.FuncionarioAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ListarFuncionarios extends AppCompatActivity {

    private FirebaseAuth auth;
    /**
     * user and dbReference are read by Search on its worker thread. checkLoginAndLoad sets both
     * before any search can start.
     */
    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference dbReference;
    /**
     * First visible row and its pixel offset, saved before a refill and restored afterwards so
     * reloading does not jump the list to the top.
     */
    private int index = 0;
    private int top = 0;
    EditText searchField;
    ImageView searchIcon;
    ListView resultList;
    TextView countText;

    /**
     * Must run after onCreate has bound the views, because the signed-in branch reads searchField.
     * A signed-out user is sent to Login and this activity finishes without querying.
     */
    private void checkLoginAndLoad() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            // The initial load trims the field text. The search button and the reloads after
            // activation pass it untrimmed.
            loadFuncionarios(searchField.getText().toString().trim());
        }
    }

    /**
     * Sets ativo to true on the in-memory Funcionarios and writes the whole object back with
     * setValue, replacing the stored node at Funcionarios/<uid>/<employee uid>. On success it
     * reports, closes the options dialog and reruns the search, since no live listener would show
     * the new state. On failure the options dialog stays open. The progress dialog closes in both
     * cases.
     */
    private void activateEmployee(final Funcionarios funcionario, final Dialog dialogOpcoesFun) {
        ProgressDialog progressDialog = ProgressDialog.show(ListarFuncionarios.this, "Aguarde...", "Ativando o funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The flag is changed before the write, so the passed object keeps ativo true even
                // when the write fails.
                funcionario.setAtivo(true);
                dbReference.child("Funcionarios").child(user.getUid())
                        .child(funcionario.getUid()).setValue(funcionario)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    showMessage("Sucesso!","Seu funcionário: " + funcionario.getNome() + ", está ativo para o acesso ao sistema", "Ok!");
                                    dialogOpcoesFun.dismiss();
                                    loadFuncionarios(searchField.getText().toString());
                                } else {
                                    showMessage("Erro :/", "O correu um erro ao tentar ativar o funcionário: " + task.getException().getMessage(), "Ok, vou tentar novamente!");
                                }
                                progressDialog.dismiss();
                            }
                        });
            }
        };
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Same flow as activateEmployee with ativo set to false: a full overwrite of the node, a
     * reload on success, and the options dialog left open on failure.
     */
    private void deactivateEmployee(final Funcionarios funcionario, final Dialog dialogOpcoesFun) {
        ProgressDialog progressDialog = ProgressDialog.show(ListarFuncionarios.this, "Aguarde...", "Desativando o funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                funcionario.setAtivo(false);
                dbReference.child("Funcionarios").child(user.getUid())
                        .child(funcionario.getUid()).setValue(funcionario)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    showMessage("Sucesso!","Seu funcionário: " + funcionario.getNome() + ", está DESATIVADO para o acesso ao sistema", "Ok!");
                                    dialogOpcoesFun.dismiss();
                                    loadFuncionarios(searchField.getText().toString());
                                } else {
                                    showMessage("Erro :/", "O correu um erro ao tentar DESATIVAR o funcionário: " + task.getException().getMessage(), "Ok, vou tentar novamente!");
                                }
                                progressDialog.dismiss();
                            }
                        });
            }
        };
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Shows a non-cancelable progress dialog and hands it to a Search run on a new thread.
     * SearchListener dismisses it after the first result or an error, so the dialog stays up until
     * the query answers.
     */
    private void loadFuncionarios(String searchText) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando seus funcionários", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Search busca = new Search(this, searchText, progressDialog);
        Thread thread = new Thread(busca);
        thread.start();
    }

    /**
     * Writes the whole employee object back to its node; the caller has already replaced senha
     * with the hash. Success closes the password dialog and failure leaves it open for a retry. No
     * reload follows, since the list does not display the password.
     */
    private void changePassword (final Funcionarios funcionario, final Dialog dialogTrocaSenhaFun) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Trocando a senha do funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                dbReference.child("Funcionarios").child(user.getUid())
                        .child(funcionario.getUid()).setValue(funcionario)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    showMessage("Sucesso!","A senha do seu funcionário foi trocada com sucesso", "Ok!");
                                    dialogTrocaSenhaFun.dismiss();
                                } else {
                                    showMessage("Erro :/", "O correu um erro ao trocar a senha do funcionário: " + task.getException().getMessage(), "Ok, vou tentar novamente!");
                                }
                                progressDialog.dismiss();
                            }
                        });
            }
        };
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Checks length before equality, on the raw untrimmed text. "abc" typed in both fields fails
     * on length; "12345678" against "12345679" fails as a mismatch. On failure it shows the reason
     * through showMessage and returns false; only input passing both checks returns true.
     */
    private boolean validatePasswords(EditText campoSenha, EditText campoSenhaConfirmacao) {
        String msg = "";

        if (campoSenha.getText().toString().length() < 8) {
            msg = "A senha não pode ser menor que 8 dígitos";
        } else if (!campoSenha.getText().toString().equals(campoSenhaConfirmacao.getText().toString())) {
            msg = "As senhas não conferem!";
        } else {
            return true;
        }

        showMessage("Ops!", msg, "Ok, vou verificar");
        return false;
    }

    /**
     * Non-cancelable single-button notice built from custom_msg_aviso; only its button closes it.
     * Package-visible so SearchListener can report query errors.
     */
    final void showMessage(String title, String msg, String btnText) {
        final Dialog dialogMsgAviso = new Dialog(this);
        dialogMsgAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMsgAviso.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogMsgAviso.setContentView(R.layout.custom_msg_aviso);
        dialogMsgAviso.setCancelable(false);
        LinearLayout layoutOK = (LinearLayout) dialogMsgAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialogMsgAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialogMsgAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBtnTxt = (TextView) dialogMsgAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(title);
        campoMsg.setText(msg);
        campoBtnTxt.setText(btnText);

        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMsgAviso.dismiss();
            }
        });
        dialogMsgAviso.show();
    }

    /**
     * Shows only one of Ativar and Desativar, chosen by the employee's current ativo flag. Edit
     * opens CadastrarFuncionario with UID_Funcionario, and password change closes this menu before
     * opening showChangePasswordDialog. Activate and deactivate keep the menu open until their
     * write succeeds.
     */
    private void showOptionsDialog(final Funcionarios funcionario) {
        final Dialog dialogOpcFun = new Dialog(this);
        dialogOpcFun.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOpcFun.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogOpcFun.setContentView(R.layout.custom_op_funcionario);
        dialogOpcFun.setCancelable(true);
        LinearLayout layoutOpFun_Editar = (LinearLayout) dialogOpcFun.findViewById(R.id.layoutOpFun_Editar);
        LinearLayout layoutOpFun_TrocarSenha = (LinearLayout) dialogOpcFun.findViewById(R.id.layoutOpFun_TrocarSenha);
        LinearLayout layoutOpFun_Ativar = (LinearLayout) dialogOpcFun.findViewById(R.id.layoutOpFun_Ativar);
        LinearLayout layoutOpFun_Desativar = (LinearLayout) dialogOpcFun.findViewById(R.id.layoutOpFun_Desativar);

        if(funcionario.isAtivo()) {
            layoutOpFun_Desativar.setVisibility(View.VISIBLE);
            layoutOpFun_Ativar.setVisibility(View.GONE);
        } else {
            layoutOpFun_Desativar.setVisibility(View.GONE);
            layoutOpFun_Ativar.setVisibility(View.VISIBLE);
        }

        layoutOpFun_Ativar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateEmployee(funcionario, dialogOpcFun);
            }
        });
        layoutOpFun_Desativar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deactivateEmployee(funcionario, dialogOpcFun);
            }
        });
        layoutOpFun_Editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CadastrarFuncionario.class);
                Bundle bundle = new Bundle();
                bundle.putString("UID_Funcionario", funcionario.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                dialogOpcFun.dismiss();
            }
        });
        layoutOpFun_TrocarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePasswordDialog(funcionario);
                dialogOpcFun.dismiss();
            }
        });
        dialogOpcFun.show();
    }

    /**
     * Shows the name and username as read-only text above two password fields. Save validates
     * first; on success it replaces senha on the passed object with hashPassword of the new text
     * and calls changePassword. A failed validation leaves the dialog open. Cancel only closes it
     * with a toast and leaves the object untouched.
     */
    private void showChangePasswordDialog(final Funcionarios funcionario) {
        final Dialog dialogTrocaSenhaFun = new Dialog(this);
        dialogTrocaSenhaFun.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTrocaSenhaFun.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogTrocaSenhaFun.setContentView(R.layout.custom_trocar_senha_func);
        dialogTrocaSenhaFun.setCancelable(false);
        TextView campoTrocSenFun_Nome = (TextView) dialogTrocaSenhaFun.findViewById(R.id.campoTrocSenFun_Nome);
        TextView campoTrocSenFun_User = (TextView) dialogTrocaSenhaFun.findViewById(R.id.campoTrocSenFun_User);
        EditText campoTrocSenFun_Senha = (EditText) dialogTrocaSenhaFun.findViewById(R.id.campoTrocSenFun_Senha);
        EditText campoTrocSenFun_ConfSenha = (EditText) dialogTrocaSenhaFun.findViewById(R.id.campoTrocSenFun_ConfSenha);
        LinearLayout layoutTrocSenFun_Salvar = (LinearLayout) dialogTrocaSenhaFun.findViewById(R.id.layoutTrocSenFun_Salvar);
        LinearLayout layoutTrocSenFun_Cancelar = (LinearLayout) dialogTrocaSenhaFun.findViewById(R.id.layoutTrocSenFun_Cancelar);

        campoTrocSenFun_Nome.setText(funcionario.getNome());
        campoTrocSenFun_User.setText(funcionario.getUsuario());

        layoutTrocSenFun_Salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validatePasswords(campoTrocSenFun_Senha, campoTrocSenFun_ConfSenha)){
                    funcionario.setSenha(hashPassword(campoTrocSenFun_Senha.getText().toString()));
                    changePassword(funcionario, dialogTrocaSenhaFun);
                }
            }
        });
        layoutTrocSenFun_Cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Cancelado", Toast.LENGTH_LONG).show();
                dialogTrocaSenhaFun.dismiss();
            }
        });
        dialogTrocaSenhaFun.show();
    }

    /**
     * Called from SearchListener with the freshly filled list. It installs a new adapter, rewires
     * row taps to showOptionsDialog, updates the count and restores the position saved before the
     * refill.
     */
    public void showList(List list) {
        saveScrollPosition();
        FuncionarioAdapter adapter = new FuncionarioAdapter(this, list);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Funcionarios func = new Funcionarios();
                func = (Funcionarios) adapterView.getItemAtPosition(i);
                showOptionsDialog(func);
            }
        });
        countText.setText("Funcionários listados: " + list.size());
        restoreScrollPosition();
    }

    public void saveScrollPosition() {
        index = resultList.getFirstVisiblePosition();
        View v = resultList.getChildAt(0);
        // top is the pixel offset of the first attached row; with no rows shown there is no child
        // view, so 0 is stored.
        top = (v==null) ? 0: v.getTop();
    }

    public void restoreScrollPosition() {
        resultList.setSelectionFromTop(index, top);
    }

    /**
     * Digests the password's bytes in the platform default charset with MD5 and appends each
     * digest byte as lowercase hex. If MD5 is unavailable it returns the empty string.
     */
    public String hashPassword(String password) {
        String senhaHash = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            byte[] hash = md.digest();
            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i < hash.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as ff
                // instead of a sign-extended int.
                buffer.append(Integer.toHexString(0xFF & hash[i]));
            }
            senhaHash = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return senhaHash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_funcionarios);

        // Keeps the soft keyboard hidden when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        searchField = (EditText) findViewById(R.id.campoPesFun_Edit);
        searchIcon = (ImageView) findViewById(R.id.imgPesFun_Lupa);
        resultList = (ListView) findViewById(R.id.listPesFun_Lista);
        countText = (TextView) findViewById(R.id.campoPesFun_Qtd);

        // Called only after the views are bound, because the load path reads searchField and later
        // writes to resultList and countText.
        checkLoginAndLoad();

        //CHAMADA DE FUNÇÕES NOS LISTENERS
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw field text; Search upper-cases it when building a prefix range.
                loadFuncionarios(searchField.getText().toString());
            }
        });
    }
}
