/*
 * Screen for creating or editing an expense category, stored in Firebase Realtime Database under
 * Categoria_Desp/<signed-in user uid>/<category uid>. onCreate binds the inputs and buttons.
 * inicializarFirebase then checks sign-in, and when the launching intent carries extras it
 * switches modo to EDITAR and starts a LoadCategoriaTask thread for that uid. Saving runs
 * validarCampos first, then salvarCategoria writes the trimmed, upper-cased values from a worker
 * thread. The shared modo field decides both the key written and which success message is shown.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import java.util.UUID;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class CadastrarCategoriaDespesa extends AppCompatActivity {

    /**
     * databaseRef and currentUser are package-private because LoadCategoriaTask reads them
     * directly; both are set only in inicializarFirebase, so they are null until it has run.
     */
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;
    EditText nomeInput;
    EditText observacoesInput;
    LinearLayout salvarLayout;
    LinearLayout cancelarLayout;
    /**
     * Holds either NOVO or EDITAR. It decides whether salvarCategoria generates a new key or
     * reuses uidCategoria, and which success text appears; the Sim button sets it back to NOVO.
     */
    String modo = "NOVO";
    /**
     * Key of the category being edited, taken from the UID_Categoria extra; it is read only while
     * modo is EDITAR.
     */
    String uidCategoria;

    /**
     * Sets up Firebase and App Check, then decides the screen's mode. Without a signed-in user it
     * sends the user to Login and finishes this activity. Otherwise, any non-null extras bundle
     * puts the screen into edit mode and starts loading that category; Bundle.getString returns
     * null when the UID_Categoria key is absent.
     */
    private void inicializarFirebase() {
        // Inicializa componentes do Firebase
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if (currentUser == null) {
            // Faça login
            String textToShow = "Faça login primeiro";
            Toast.makeText(getApplicationContext(), textToShow, Toast.LENGTH_SHORT).show();
            Intent newIntent = new Intent(getApplicationContext(), Login.class);
            startActivity(newIntent);
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            if( extras != null) {
                uidCategoria = (String) extras.getString("UID_Categoria");
                modo = "EDITAR";
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                carregarCategoria(uidCategoria);
            }
        }
    }

    /**
     * Prepares the form for another entry after a save: it empties both inputs and puts the cursor
     * back in the name field.
     */
    private void limparCampos() {
        observacoesInput.setText("");
        nomeInput.setText("");
        nomeInput.requestFocus();
    }

    /**
     * Writes the form as a CategoriasDespesas node, replacing whatever is stored at the chosen
     * key. The progress dialog covers the screen until the write completes. The completion
     * listener then dismisses it and shows either the Sim/Não follow-up dialog or an error toast.
     */
    private void salvarCategoria() {
        // Cria o ProgressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(
                CadastrarCategoriaDespesa.this,
                "Aguarde...",
                "Cadastrando sua categoria de despesa...",
                false, true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable=true passed to show, so a back press cannot close the dialog
        // while the write is pending.
        progressDialog.setCancelable(false);

        // Mostra o ProgressDialog
        progressDialog.show();

        // Salva a categoria em outra thread
        final Handler handler = new Handler();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Codigo que sera executado em outra thread (a principal nao fica travada)
                CategoriasDespesas saveCateg = new CategoriasDespesas();
                String uid;

                // NOVO gets a fresh random UUID as its key. EDITAR reuses uidCategoria, so
                // setValue overwrites the stored category instead of adding a second one.
                if(modo.equals("NOVO")) {
                    uid = UUID.randomUUID().toString();
                } else {
                    uid = uidCategoria;
                }
                saveCateg.setUid(uid);
                // Stored text is trimmed and upper-cased, e.g. " mercado " is saved as MERCADO.
                saveCateg.setCategoria(nomeInput.getText().toString().toUpperCase().trim());
                saveCateg.setObservacoes(observacoesInput.getText().toString().toUpperCase().trim());

                // Path is Categoria_Desp, then the signed-in user's uid, then the category uid,
                // which keeps each user's categories under their own node.
                databaseRef.getRoot()
                        .child("Categoria_Desp")
                        .child(currentUser.getUid())
                        .child(saveCateg.getUid())
                        .setValue(saveCateg)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // Task completion listeners attached without an executor run on
                                // the main thread, which is why dialogs and toasts can be shown
                                // from here.
                                if (task.isSuccessful()){
                                    progressDialog.dismiss();
                                    String titulo = "";
                                    String mensagem = "";
                                    if(modo.equals("NOVO")) {
                                        titulo = "Salvo com sucesso!";
                                        mensagem = "Sua nova categoria foi cadastrada com sucesso!\n" +
                                                "\n" +
                                                "Deseja cadastrar um novo?";
                                    } else if(modo.equals("EDITAR")) {
                                        titulo = "Editado com sucesso!";
                                        mensagem = "Os dados da sua categoria foram editadas com sucesso!\n" +
                                                "\n" +
                                                "Deseja cadastrar uma nova?";
                                    } else {
                                        return;
                                    }
                                    // Sim keeps the screen open for another new category; Não
                                    // closes it.
                                    mostrarDialogoSimNao(titulo, mensagem, "Sim", "Não");
                                }else{
                                    progressDialog.dismiss();
                                    String mensagem = "Erro ao salvar a categoria:\n\n" +
                                            task.getException().getMessage();
                                    Toast.makeText(getApplicationContext(), mensagem, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }

        };

        // Inicia a thread
        Thread mythread = new Thread(task);
        // This thread only starts the write; the result arrives later through the completion
        // listener above.
        mythread.start();
    }

    /**
     * Shows a non-cancelable progress dialog and starts a LoadCategoriaTask on a new thread. That
     * task registers the database listener and then dismisses this dialog.
     */
    private void carregarCategoria(String uidCategoria) {
        // Cria o ProgressDialog
        final ProgressDialog progressDialog = ProgressDialog.show(
                CadastrarCategoriaDespesa.this,
                "Aguarde...",
                "Procurando dados da sua categoria de despesas!",
                false, true);

        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);

        // Mostra o ProgressDialog
        progressDialog.show();

        // Busca os dados da categoria em outra thread
        final Handler handler = new Handler();
        LoadCategoriaTask task = new LoadCategoriaTask(this, uidCategoria, progressDialog);

        // Inicia a thread
        Thread mythread = new Thread(task);
        mythread.start();
    }

    /**
     * Checks the fields in order and stops at the first failure, showing a single warning dialog
     * and returning false. Lengths are measured on the raw text, before the trimming done in
     * salvarCategoria. A 31-character name is therefore rejected even if trimming would shorten
     * it, while exactly 30 characters passes.
     */
    private boolean validarCampos() {
        if (nomeInput.getText().toString().equals("")) {
            String titulo = "Informe a categoria!";
            String mensagem = "Antes de tocar em salvar, você deve informar o nome da categoria!";
            String textoBotao = "Ok, vou informar!";
            mostrarAviso(titulo, mensagem, textoBotao);
            return false;
        } else if (nomeInput.getText().toString().length() > 30) {
            String titulo = "Limite de caracteres!";
            String mensagem = "No campo 'Nome da Categoria', pode conter até 30 dígitos!";
            String textoBotao = "Ok, vou verificar!";
            mostrarAviso(titulo, mensagem, textoBotao);
            return false;
        } else if (observacoesInput.getText().toString().length() > 300) {
            String titulo = "Limite de caracteres!";
            String mensagem = "No campo 'Descrição da Categoria', pode conter até 300 dígitos!";
            String textoBotao = "Ok, vou verificar!";
            mostrarAviso(titulo, mensagem, textoBotao);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Single-button notice built from custom_msg_aviso. Back presses and outside touches cannot
     * close it; only its OK area can.
     */
    private void mostrarAviso(String titulo, String mensagem, String textoBotao) {
        // Cria o dialog
        final Dialog dialog = new Dialog(CadastrarCategoriaDespesa.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        // Cria componentes do dialog para poder usar
        final LinearLayout layoutOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);

        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoTextoBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        // Preenche componentes
        campoTitulo.setText(titulo);
        campoMensagem.setText(mensagem);
        campoTextoBotao.setText(textoBotao);

        // Lida com o evento onClick > FECHAR
        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Mostra o dialog na tela
        dialog.show();
    }

    /**
     * Exit confirmation. The OK area closes the dialog and finishes the activity without saving;
     * Cancelar only closes the dialog.
     */
    private void mostrarDialogoSair(String titulo, String mensagem, String textoBotao, String textoCancelar) {
        // Cria o dialog
        final Dialog dialog = new Dialog(CadastrarCategoriaDespesa.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);

        // Cria componentes do dialog para poder usar
        final LinearLayout layoutOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        final LinearLayout layoutCancel = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);

        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        final TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        final TextView campoTextoBotao = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        final TextView campoCancelar = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        // Preenche componentes
        campoTitulo.setText(titulo);
        campoMensagem.setText(mensagem);
        campoTextoBotao.setText(textoBotao);
        campoCancelar.setText(textoCancelar);

        // Lida com o evento onClick > SAIR
        layoutOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // Lida com o evento onClick > CANCELAR!
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Mostra o dialog na tela
        dialog.show();
    }

    /**
     * Shown after a successful save. Não finishes the activity. Sim switches back to NOVO and
     * clears the form, so the next save creates a separate category even after an edit.
     */
    private void mostrarDialogoSimNao(String titulo, String mensagem, String textoSim, String textoNao) {
        // Cria o dialog
        final Dialog dialog = new Dialog(CadastrarCategoriaDespesa.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        // Cria componentes do dialog para poder usar
        final LinearLayout layoutNao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        final LinearLayout layoutSim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        final TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoTextoSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoTextoNao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        // Preenche componentes
        campoTitulo.setText(titulo);
        campoMensagem.setText(mensagem);
        campoTextoSim.setText(textoSim);
        campoTextoNao.setText(textoNao);

        // Lida com o evento onClick > NÃO
        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // Lida com o evento onClick > SIM!
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this reset, a save made after an edit would overwrite the category that
                // was just edited.
                modo = "NOVO";
                limparCampos();
                dialog.dismiss();
            }
        });

        // Mostra o dialog na tela
        dialog.show();
    }

    /**
     * Order matters: the layout and inputs are bound first, then Firebase is set up, then the
     * click handlers are attached. Saving relies on databaseRef and currentUser, which are set by
     * inicializarFirebase.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_categoria_despesa);

        // Recupera componentes da tela
        nomeInput = (EditText) findViewById(R.id.campoCadCategDesp_Nome);
        observacoesInput = (EditText) findViewById(R.id.campoCadCategDesp_Desc);
        salvarLayout = (LinearLayout) findViewById(R.id.layoutCadCategDesp_Salvar);
        cancelarLayout = (LinearLayout) findViewById(R.id.layoutCadCategDesp_Cancelar);

        // Desabilita teclado na abertura
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inicializa o Firebase
        inicializarFirebase();

        // Lida com o evento onClick > SALVAR!
        this.salvarLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is written unless every validation check passes.
                if (validarCampos()) {
                    salvarCategoria();
                }
            }
        });

        // Lida com o evento onClick > CANCELAR!
        this.cancelarLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String titulo = "Confirma isto?";
                String mensagem = "Você realmente deseja sair sem salvar suas alterações?";
                String textoBotao = "Sim, vamos sair daqui!";
                String textoCancelar = "Não, espere!";
                // Leaving always asks for confirmation first; only the dialog's OK area finishes
                // the activity.
                mostrarDialogoSair(titulo, mensagem, textoBotao, textoCancelar);
            }
        });
    }
}
