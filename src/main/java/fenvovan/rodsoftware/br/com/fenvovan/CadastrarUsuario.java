/*
 * Runs the sign-up screen. It validates the form, then creates a Firebase Authentication account
 * from the email and password and sets the account's display name. Next it writes a Usuario
 * profile under Usuarios/<uid>/Dados_usuario. Finally it seeds one sample client, supplier,
 * category, unit, product and company under nodes keyed by the user's uid, then opens
 * PerfilUsuario. The steps are chained through completion listeners: createAccount calls
 * createUserProfile once the display-name update succeeds, and createUserProfile calls
 * createSampleData after its write. Each step shows its own non-cancelable ProgressDialog and
 * starts a worker Thread. The shared fields databaseReference and firebaseUser are set by
 * initFirebase in onCreate, and firebaseUser is replaced after the account is created, so later
 * steps depend on that order.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

import security.PasswordHasher;
import com.google.firebase.database.ServerValue;

import rodsoftware.br.com.fenvovan.R;

public class CadastrarUsuario extends AppCompatActivity {

    /**
     * Views below are bound in onCreate by findViewById. validateForm, createAccount and
     * createUserProfile read their state directly, so they must not be used before onCreate has
     * run.
     */
    TextView termsText;
    CheckBox termsCheckBox;
    RadioButton friendsRadio, gpRadio,
            facebookRadio, instagramRadio,
            otherSourceRadio;
    EditText nameInput, surnameInput,
            emailInput, passwordInput,
            otherSourceInput;
    /**
     * Firebase handles are filled by initFirebase. databaseReference points at the database root,
     * so paths here are built from the root.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Holds whatever user is signed in when the screen opens, which may be null. createAccount
     * overwrites it with the newly created account, and createUserProfile and createSampleData
     * then take every database key from its uid.
     */
    private FirebaseUser firebaseUser;
    private DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    LinearLayout registerButton, backButton;

    /**
     * Parses a dd-MM-yyyy string through parseDate into midnight of that day in the device's time
     * zone. It then converts the milliseconds to seconds; toSeconds truncates, so
     * 1,700,000,000,999 ms becomes 1,700,000,000 s.
     */
    private long toEpochSeconds(String dataString) {
        Date tempDate = parseDate(dataString);
        return TimeUnit.MILLISECONDS.toSeconds(tempDate.getTime());
    }

    /**
     * FirebaseApp is initialized first so the getInstance calls below find a default app. The App
     * Check provider factory is installed before the database and auth instances are used.
     * getCurrentUser returns null when nobody is signed in, which is the usual case on this
     * screen.
     */
    private void initFirebase() {
        FirebaseApp.initializeApp(CadastrarUsuario.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        firebaseDatabase =
                FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
    }

    /**
     * Builds the sample records in memory, then writes them one after another from a worker
     * thread, so the UI thread is never blocked by the waits. Progress messages and the final
     * navigation are posted back through a Handler.
     */
    private void createSampleData() {
        // ProgressDialog.show already displays the dialog. setCancelable(false) then overrides the
        // cancelable argument, so the user cannot dismiss it while the writes run.
        final ProgressDialog progressBar = ProgressDialog.show(CadastrarUsuario.this, "Aguarde...", "Cadastrando dados iniciais...", false, true);
        progressBar.setIcon(R.mipmap.ic_launcher);
        progressBar.setCancelable(false);
        progressBar.show();
        // The Handler binds to the looper of the thread calling createSampleData. That thread is
        // the main thread here, because the caller is a Task completion listener, so runnables
        // posted from the worker thread can touch views.
        final Handler Handler = new Handler();
        final Runnable TaskHandler = new Runnable() {
            // Fica true quando a gravação atual termina:
            volatile boolean aguardar = true;

            @Override
            public void run() {
                // Passos para cadastrar dados de teste:
                // 1- Cliente;
                // 2- Fornecedores;
                // 3- Categorias;
                // 4- Unidades;
                // 5- Produtos;
                // 6- Empresa;
                // 7- Finalizar

                // Cria um cliente:
                final Clientes ClienteTest = new Clientes();
                // Each sample record gets a random UUID. The same value is used as its database
                // key below, and as the reference the product stores.
                ClienteTest.setUid(UUID.randomUUID().toString());
                ClienteTest.setNome("CLIENTE BALCÃO");
                ClienteTest.setApelido("");
                ClienteTest.setRua("");
                ClienteTest.setBairro("");
                ClienteTest.setCidade("");
                ClienteTest.setCep("");
                ClienteTest.setUf("");
                ClienteTest.setNumero("");
                ClienteTest.setComplemento("");
                ClienteTest.setTelefone("");
                ClienteTest.setCelular("");
                ClienteTest.setEmail("");
                ClienteTest.setObservacoes("");

                // Registration fields are left as empty strings rather than unset.
                ClienteTest.setReg("");
                ClienteTest.setUid_reg("");

                final Categorias CategoriaTest = new Categorias();
                CategoriaTest.setObservacoes("Aqui você pode descrever observações sobre esta categoria");
                CategoriaTest.setCategoria("CATEGORIA TESTE");
                CategoriaTest.setUid(UUID.randomUUID().toString());

                final Fornecedores Fornecedor = new Fornecedores();
                Fornecedor.setObs("Descreva observações sobre o seu fornecedor");
                Fornecedor.setEmail("fornecedoremail@email.com");
                Fornecedor.setCep("12.123-0000");
                Fornecedor.setUf("SP - São Paulo");
                Fornecedor.setCidade("Cidade Modelo");
                Fornecedor.setEndereco("Endereço do Fornecedor");

                Fornecedor.setCelular("(99) 9 9999-9999");
                Fornecedor.setTelefone("(99) 9 9999-9999");
                Fornecedor.setCnpj("00.000.000/0000-00");
                Fornecedor.setNome("MEU FORNECEDOR TESTE");
                Fornecedor.setUid(UUID.randomUUID().toString());

                // The unit is built before the product because the product copies its name and
                // uid.
                UnidadeMedida UnidadeTest = new UnidadeMedida();
                UnidadeTest.setUnidade("UNITÁRIO");
                UnidadeTest.setObservacoes("Descrição sobre a unidade de medida");
                UnidadeTest.setUid(UUID.randomUUID().toString());

                final Produtos ProdutoTest = new Produtos();
                ProdutoTest.setEstoque_atual(
                        10.0
                );
                ProdutoTest.setValor_venda(
                        14.50
                );
                ProdutoTest.setValor_custo(
                        6.89
                );
                ProdutoTest.setProduto(
                        "PRODUTO TESTE"
                );
                ProdutoTest.setAviso_rep_est(
                        true
                );
                ProdutoTest.setEstoque_minimo(
                        5.0
                );
                // The product points at the unit, category and supplier created above twice: by
                // display name and by uid. Those three objects must exist before these setters run
                // and must be written with the same uids.
                ProdutoTest.setUnidade(
                        UnidadeTest.getUnidade()
                );
                ProdutoTest.setUid_unidade(
                        UnidadeTest.getUid()
                );
                ProdutoTest.setCategoria(CategoriaTest.getCategoria());
                ProdutoTest.setUid_categoria(CategoriaTest.getUid());

                ProdutoTest.setFornecedor(Fornecedor.getNome());
                ProdutoTest.setUid_fornecedor(Fornecedor.getUid());

                ProdutoTest.setCod_barra("789081928912301");
                ProdutoTest.setUid(UUID.randomUUID().toString());
                ProdutoTest.setMonitor_baixa(
                        false
                );
                ProdutoTest.setMonitor_rep(
                        false
                );

                //Objetos da Empresa:
                Empresa EmpresaTest = new Empresa();
                EmpresaTest.setCpf("");
                EmpresaTest.setCnpj("00000000000000");
                EmpresaTest.setInsc_est("0000000000-0");
                EmpresaTest.setEmpresa("NOME DA SUA EMPRESA");
                EmpresaTest.setEmail("emailcontato@email.com");
                EmpresaTest.setTelefone("9 9999-9999");
                EmpresaTest.setEstado("SP - São Paulo");
                EmpresaTest.setCidade("CIDADE");
                EmpresaTest.setBairro("BAIRRO");
                EmpresaTest.setNumero("Nº 0");
                EmpresaTest.setEndereco("ENDEREÇO DA SUA EMPRESA");
                EmpresaTest.setAut_contato(true);
                EmpresaTest.setFrase("Uma frase ou aviso para o seu cliente!");
                EmpresaTest.setDdd("00");

                // A uid is set on the company, but the company write below is keyed only by the
                // user's uid, so each user has a single Empresa node rather than one per uid.
                EmpresaTest.setUid(UUID.randomUUID().toString());

                /* Cadastro dos dados
                 * */
                Handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread via the Handler, because the
                                // ProgressDialog belongs to the UI.
                                progressBar.setMessage("Cadastrando um cliente de exemplo...");
                            }
                        }
                );
                // Cleared before the write is issued, so the loop below waits for this write's own
                // listener and not a previous one.
                aguardar = false;
                // Writes to Clientes/<user uid>/<client uid>. The same two-level layout, user uid
                // then record uid, is used for suppliers, categories, units and products.
                databaseReference.getRoot().child("Clientes").child(firebaseUser.getUid()).child(ClienteTest.getUid()).setValue(ClienteTest).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            // A failed write only shows a dialog. The flag is still set to true
                            // afterwards, so the sequence continues with the next record instead
                            // of stopping.
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar o cliente de teste:\n\n" + task.getException().getMessage(), "Ok, vou verificar!");
                        }
                        aguardar = true;
                    }
                });
                // Aguarda processo de gravação completar:
                while (!aguardar) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar o cadastro do cliente de teste.", "Ok");
                    }
                }
                // Passo 1 concluido, vamos para o proximo passo:
                // Passo 2, gravar o objeto dos fornecedores:
                Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMessage("Cadastrando um fornecedor de exemplo...");
                    }
                });
                // Step 2 uses the same clear, write, listen and poll pattern for the supplier,
                // under Fornecedores/<user uid>/<supplier uid>.
                aguardar = false;
                databaseReference.getRoot().child("Fornecedores").child(firebaseUser.getUid()).child(Fornecedor.getUid()).setValue(Fornecedor).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar o fornecedor de teste:\n\n" + task.getException().getMessage(), "Ok, vou verificar!");
                        }
                        aguardar = true;
                    }
                });
                // Aguarda processo de gravação completar:
                while (!aguardar) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar o cadastro do fornecedor de teste.", "Ok");
                    }
                }
                // Passo 2 concluido, vamos para o proximo passo:
                // Passo 3, gravar o objeto das Categorias:
                Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMessage("Cadastrando uma categoria de exemplo...");
                    }
                });
                // Step 3 repeats the pattern for the category, under Categorias.
                aguardar = false;
                databaseReference.getRoot().child("Categorias").child(firebaseUser.getUid()).child(CategoriaTest.getUid()).setValue(CategoriaTest).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a categoria de teste:\n\n" + task.getException().getMessage(), "Ok, vou verificar!");
                        }
                        aguardar = true;
                    }
                });
                // Aguarda processo de gravação completar:
                while (!aguardar) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar o cadastro da categoria de teste.", "Ok");
                    }
                }
                // Passo 3 concluido, vamos para o proximo passo:
                // Passo 4, gravar o objeto das Unidades:
                Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMessage("Cadastrando uma unidade de exemplo...");
                    }
                });
                // Step 4 stores the unit under the node named Unidades.
                aguardar = false;
                databaseReference.getRoot().child("Unidades").child(firebaseUser.getUid()).child(UnidadeTest.getUid()).setValue(UnidadeTest).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a unidade de teste:\n\n" + task.getException().getMessage(), "Ok, vou verificar!");
                        }
                        aguardar = true;
                    }
                });
                // Aguarda processo de gravação completar:
                while (!aguardar) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar o cadastro da unidade de teste.", "Ok");
                    }
                }
                // Passo 4 concluido, vamos para o proximo passo:
                // Passo 5, gravar o objeto dos produtos:
                Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMessage("Cadastrando um produto de exemplo...");
                    }
                });
                // Step 5 writes the product last among the records it references, so the supplier,
                // category and unit nodes already exist when it is stored.
                aguardar = false;
                databaseReference.getRoot().child("Produtos").child(firebaseUser.getUid()).child(ProdutoTest.getUid()).setValue(ProdutoTest).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar o produto de teste:\n\n" + task.getException().getMessage(), "Ok, vou verificar!");
                        }
                        aguardar = true;
                    }
                });
                // Aguarda processo de gravação completar:
                while (!aguardar) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar o cadastro do produto de teste.", "Ok");
                    }
                }
                // Passo 5 concluido, vamos para o proximo passo:
                // Passo 6, gravar o objeto dos dados da empresa:
                Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setMessage("Cadastrando dados de empresa de exemplo...");
                    }
                });
                aguardar = false;
                // The company object is written directly at Empresa/<user uid>, without a
                // record-uid level, so running the seeding again replaces it rather than adding
                // another.
                databaseReference.getRoot().child("Empresa").child(firebaseUser.getUid()).setValue(EmpresaTest).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar os dados da empresa de teste:\n\n" + task.getException().getMessage(), "Ok, vou verificar!");
                        }
                        aguardar = true;
                    }
                });
                // Aguarda processo de gravação completar:
                while (!aguardar) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar o cadastro da empresa de teste.", "Ok");
                    }
                }
                // Passo 6 concluido, vamos para o proximo passo:
                // Passo 7- Final
                Handler.post(new Runnable() {
                    // This final step runs on the main thread once every write has finished. It
                    // greets the user, closes the progress dialog, opens PerfilUsuario and
                    // finishes this activity so Back does not return to the sign-up form.
                    @Override
                    public void run() {
                        // Abre a tela de perfil do usuário:
                        Toast.makeText(getApplicationContext(), "Seja bem vindo!", Toast.LENGTH_LONG).show();
                        progressBar.dismiss();
                        Intent intent = new Intent(getApplicationContext(), PerfilUsuario.class);
                        startActivity(intent);
                        finish(); // Finaliza esta atividade, para que não volte a ela ao apertar voltar!

                    }
                });
            }
        };
        // The worker thread starts and createSampleData returns at once; all remaining work
        // happens on that thread and on posted runnables.
        Thread ThreadCall = new Thread(TaskHandler);
        ThreadCall.start();
    }

    /**
     * Creates the authentication account. The worker thread only issues the asynchronous
     * createUserWithEmailAndPassword call; the result arrives in the listener. The listener is
     * registered with the Activity overload, which scopes it to this activity's lifecycle. On
     * success it sets the display name and then hands off to createUserProfile.
     */
    private void createAccount(final String email, final String senha) {
        final ProgressDialog progressBar = ProgressDialog.show(CadastrarUsuario.this, "Aguarde...", "Criando sua conta...", false, true);
        progressBar.setIcon(R.mipmap.ic_launcher);
        progressBar.setCancelable(false);
        progressBar.show();
        final Handler Handler = new Handler();
        final Runnable TaskHandler = new Runnable() {
            @Override
            public void run() {
                firebaseAuth.createUserWithEmailAndPassword(email, senha).addOnCompleteListener(CadastrarUsuario.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Conta criada, obtém o usuário atual:
                            firebaseUser = firebaseAuth.getCurrentUser();
                            if (firebaseUser != null) {
                                // The display name is the trimmed first name and surname joined by
                                // one space. For example, " Nome " and "Sobrenome " give "Nome
                                // Sobrenome".
                                UserProfileChangeRequest profile = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(nameInput.getText().toString().trim() + " " + surnameInput.getText().toString().trim())
                                        .build();
                                firebaseUser.updateProfile(profile)
                                        .addOnCompleteListener(
                                                new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            // This dialog is closed before createUserProfile
                                                            // opens its own, so only one progress dialog is on
                                                            // screen at a time.
                                                            progressBar.dismiss();
                                                            // Usuario autenticado com sucesso, crie o perfil no database:
                                                            createUserProfile();

                                                        } else {
                                                            showMessageDialog("Ops, um erro :( ", "Ocorreu um erro ao atualizar os dados do Perfil do usuário em sua conta:\n\n" + task.getException().getMessage(), "Ok, vou verificar");
                                                            progressBar.dismiss();
                                                        }
                                                    }
                                                });
                            } else {
                                // The account exists but no current user was returned. Nothing
                                // more is written, and the user is asked to restart and sign in.
                                progressBar.dismiss();
                                showMessageDialog("Ops, um erro :(", "Sua conta foi criada com sucesso, pedimos para que feche o App e faça Login novamente", "Ok, vou fazer isto!");
                            }

                        } else {
                            // Errors are told apart by exact comparison with the exception message
                            // text. Only the two texts below get a specific dialog and move focus
                            // to the email field; any other message, including a differently
                            // worded one, falls into the generic branch.
                            Log.i("AVISOS", "Erro:'" + task.getException().getMessage() + "'");
                            // Exibe a mensagem de erro ao usuário:
                            if (task.getException().getMessage().equals("The email address is badly formatted.")) {
                                showMessageDialog("E-mail inválido!", "O endereço de e-mail informado é inválido. Favor corrigir o campo de e-mail informado.", "Que pena, vou tentar novamente");
                                emailInput.requestFocus();
                            } else if (task.getException().getMessage().equals("The email address is already in use by another account.")) {
                                showMessageDialog("Conta existente!", "Já existe uma conta com o endereço de e-mail informado. Por favor informe um outro e-mail caso queira criar uma nova conta. Caso queira fazer login volte a tela anterior e faça o Login.", "Ok, obrigado!");
                                emailInput.requestFocus();
                            } else {
                                showMessageDialog("Erro ao criar usuário", "Não foi possível criar seu usuário devido ao seguinte erro:\n\n" + task.getException().getMessage() + "\n\n", "Que pena, vou tentar novamente");
                            }
                            progressBar.dismiss();
                        }

                    }
                });

            }
        };
        Thread ThreadCall = new Thread(TaskHandler);
        ThreadCall.start();
    }

    /**
     * Builds the Usuario profile from the form and the current date and time, writes it to
     * Usuarios/<uid>/Dados_usuario, then stamps ts_cadastro with the server time. Seeding starts
     * after that, or directly when the profile write fails. The form fields are read inside the
     * worker thread, after the user has pressed register.
     */
    private void createUserProfile() {
        final ProgressDialog progressBar = ProgressDialog.show(CadastrarUsuario.this, "Aguarde...", "Gerando o seu perfil...", false, true);
        progressBar.setIcon(R.mipmap.ic_launcher);
        progressBar.setCancelable(false);
        progressBar.show();
        final Handler Handler = new Handler();
        final Runnable TaskHandler = new Runnable() {
            Usuario user = new Usuario();

            @Override
            public void run() {
                user.setUid(firebaseUser.getUid());
                // Names are stored upper-cased and the email lower-cased, both trimmed. The email
                // therefore matches the lower-cased value passed to createAccount.
                user.setNome(nameInput.getText().toString().toUpperCase().trim());
                user.setSobrenome(surnameInput.getText().toString().toUpperCase().trim());
                // Sex and age have no form fields, so they get fixed defaults.
                user.setSexo("M");
                user.setTermo_avalicao(true);
                user.setEmail(emailInput.getText().toString().toLowerCase().trim());
                // The date is stored as a dd-MM-yyyy string and the time as HH:mm:ss. The plan
                // starts as VISITANTE and expires 30 days after today, computed by
                // getDateAfterDays.
                user.setData_cadastro(getCurrentDate());
                user.setHora_cadastro(getCurrentTime());
                user.setData_venc_plano(getDateAfterDays(30)); // 30 dias a partir do cadastro
                user.setPlano("VISITANTE");
                user.setStatus(true);
                // Senha financeira inicial:
                user.setSenha_financeiro(PasswordHasher.hash("1234"));
                user.setIdade(0);

                // Both timestamps come from today's date string, so they hold seconds at local
                // midnight, not the current instant. Registering at 15:30 stores the value for
                // 00:00 of the same day.
                user.setts_backup(toEpochSeconds(getCurrentDate()));
                user.setts_relseg(toEpochSeconds(getCurrentDate()));

                // The checks are independent ifs. If more than one button reported checked, the
                // later block would overwrite origem and desc_orig. validateForm has already
                // ensured at least one is checked.
                if (friendsRadio.isChecked()) {
                    user.setOrigem("AMIGOS");
                    user.setDesc_orig("AMIGOS");
                }
                if (gpRadio.isChecked()) {
                    user.setOrigem("GP");
                    user.setDesc_orig("GP");
                }
                if (facebookRadio.isChecked()) {
                    user.setOrigem("FACEBOOK");
                    user.setDesc_orig("FACEBOOK");

                }
                if (instagramRadio.isChecked()) {
                    user.setOrigem("INSTAGRAM");
                    user.setDesc_orig("INSTAGRAM");
                }
                // For Outros, origem is the fixed word OUTROS and desc_orig carries the user's own
                // upper-cased text; for the other options both fields hold the same word.
                if (otherSourceRadio.isChecked()) {
                    user.setOrigem("OUTROS");
                    user.setDesc_orig(otherSourceInput.getText().toString().toUpperCase().trim());
                }

                // Adiciona o perfil do usuário ao Database.
                databaseReference
                        .child("Usuarios")
                        .child(firebaseUser.getUid())
                        .child("Dados_usuario")
                        .setValue(user)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // ts_cadastro is written as a separate child after the profile
                                // exists, using ServerValue.TIMESTAMP so the database fills in its
                                // own clock in milliseconds. The progress dialog is closed and
                                // seeding starts in the listener whether or not that timestamp
                                // write succeeded.
                                if (task.isSuccessful()) {
                                    databaseReference.getRoot().child("Usuarios").child(firebaseUser.getUid()).child("Dados_usuario").child("ts_cadastro").setValue(ServerValue.TIMESTAMP).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            task.isSuccessful();
                                            progressBar.dismiss();
                                            // Usuario autenticado com sucesso, criamos algumas categorias, unidades e produtos exemplo:
                                            createSampleData();
                                        }
                                    });
                                } else {
                                    // When the profile write fails, two things are started
                                    // together: a dialog whose OK button opens PerfilUsuario, and
                                    // the sample-data seeding.
                                    progressBar.dismiss();
                                    showMessageDialogThenOpenProfile("Erro atualizar perfil", "Sua conta foi criada porém algum dado do seu perfil teve algum erro e não podemos modificar neste momento, ao acessar a plataforma altere os dados do seu perfil!\n\n" + task.getException().getMessage(), "Ok, vou verificar");
                                    createSampleData();
                                }

                            }
                        });

            }
        };
        Thread ThreadCall = new Thread(TaskHandler);
        ThreadCall.start();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure. It shows one dialog for
     * that failure and moves focus to the offending view; it returns true only when every check
     * passes. The limits are a name of 1 to 15 characters, a surname of 1 to 30, an email of 1 to
     * 120, a password of at least 6, one source option chosen, text when Outros is chosen, and the
     * privacy checkbox ticked. Lengths are counted on the untrimmed text, so a 16-character name
     * fails the second check.
     */
    private boolean validateForm() {
        boolean result = false;
        View focusView = null;
        // Valida o campo nome:
        if (nameInput.getText().toString().equals("")) {
            showMessageDialog("Ops! Qual o seu nome?", "Preciso saber qual o seu nome pra gente poder continuar!", "Irei informar");
            focusView = nameInput;
        } else {
            if (!(nameInput.getText().toString().length() <= 15)) {
                // Nome muito grande:
                showMessageDialog("Ops! Que tamanho de nome?", "Informe apenas o seu primeiro nome, no máximo 15 caracteres.", "Irei informar");
                focusView = nameInput;
            } else {
                // Valida o campo Sobrenome:
                if (surnameInput.getText().toString().equals("")) {
                    showMessageDialog("Ops! Qual o seu sobrenome?", "Qual o seu sobrenome mesmo?", "Irei informar");
                    focusView = surnameInput;
                } else {
                    if (!(surnameInput.getText().toString().length() <= 30)) {
                        // Sobrenome muito grande:
                        showMessageDialog("Ops! Que tamanho do sobrenome?", "O sobrenome pode ter, no máximo 30 caracteres.", "Irei ajustar");
                        focusView = surnameInput;
                    } else {
                        // Valida o campo de email:
                        if (emailInput.getText().toString().equals("")) {
                            showMessageDialog("Ops! Qual o seu e-mail?", "Qual o seu e-mail para cadastro?", "Irei informar");
                            focusView = emailInput;
                        } else {
                            if (!(emailInput.getText().toString().length() <= 120)) {
                                //e-mail maior que 120 caracteres:
                                showMessageDialog("Ops! Email inválido?", "O limite de caracteres para o e-mail é de até 120 caracteres.", "Irei ajustar");
                                focusView = emailInput;
                            } else {
                                // Valida campo da senha:
                                if (passwordInput.getText().toString().equals("")) {
                                    showMessageDialog("Ops! você não informou sua senha?", "Insira uma senha de acesso ao sistema, sem ela não podemos continuar?", "Irei informar");
                                    focusView = passwordInput;
                                } else {
                                    // Valida o tamanho da senha:
                                    if (!(passwordInput.getText().toString().length() >= 6)) {
                                        showMessageDialog("Ops! Verifique a senha?", "A senha deve ter no mínimo 6 dígitos!", "Irei verificar");
                                        focusView = passwordInput;
                                    } else {
                                        // Caso o usuário não marque nenhuma opção, nós tambem não sabemos de onde ele nos conheceu:
                                        if (!friendsRadio.isChecked() && !gpRadio.isChecked() && !facebookRadio.isChecked() && !instagramRadio.isChecked() && !otherSourceRadio.isChecked()) {
                                            showMessageDialog("Pesquisa rápida!", "Precisamos que nos diga como nos encontrou. Por favor, marque uma das opções de como nos encontrou.", "Irei informar!");
                                            focusView = friendsRadio;
                                        } else {
                                            if (otherSourceRadio.isChecked() && otherSourceInput.getText().toString().length() <= 0) {
                                                showMessageDialog("Descreva onde!", "Por favor, descreva como nos encontrou, já que marcou a opção 'Outros'.", "Irei descrever!");
                                                focusView = otherSourceInput;
                                            } else {
                                                if (!termsCheckBox.isChecked()) {
                                                    showMessageDialog("Política de Privacidade!", "Você precisa de concordar com nossa política de privacidade antes de criar sua conta.", "Irei verificar!");
                                                    focusView = termsCheckBox;
                                                } else {
                                                    // Tudo certo, formulário válido:
                                                    result = true;
                                                    // The success path returns here, which skips the
                                                    // focus request below.
                                                    return result;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failing branch above assigns focusView before reaching this line, so it is set
        // whenever this line runs.
        focusView.requestFocus();
        return result;
    }

    /**
     * Shows a message in the custom_msg_aviso layout with the given title, text and button label.
     * The window background is made transparent so only the layout's own drawing shows. The dialog
     * cannot be cancelled, so only its button closes it.
     */
    private void showMessageDialog(String Titulo, String TextoMensagem, String BotaoAcao) {
        // Cria o objeto Dialog.
        final Dialog confirmarMensagemDialog = new Dialog(CadastrarUsuario.this);
        // Configuraçoes da Dialog:
        confirmarMensagemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmarMensagemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmarMensagemDialog.setContentView(R.layout.custom_msg_aviso); // Seta seu layout para a dialog
        confirmarMensagemDialog.setCancelable(false);
        // Define os componentes visuais do layout:
        LinearLayout btnMsgAvisoOk = (LinearLayout) confirmarMensagemDialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView TituloMsg = (TextView) confirmarMensagemDialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView TextMsg = (TextView) confirmarMensagemDialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView TextBtnAcao = (TextView) confirmarMensagemDialog.findViewById(R.id.campoMsgAviso_MsgButton);
        // Carrega os componentes personalizados:
        TituloMsg.setText(Titulo);
        TextMsg.setText(TextoMensagem);
        TextBtnAcao.setText(BotaoAcao);
        // Configura o botao OK:
        btnMsgAvisoOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fecha a janela de aviso simples:
                confirmarMensagemDialog.dismiss();
            }
        });
        confirmarMensagemDialog.show(); // Mostra a mensagem na tela para o usuário
    }

    /**
     * Same dialog as showMessageDialog, but its button also opens PerfilUsuario and finishes this
     * activity. It is used when the account exists and the user should continue despite a profile
     * error.
     */
    private void showMessageDialogThenOpenProfile(String Titulo, String TextoMensagem, String BotaoAcao) {
        // Cria o objeto Dialog.
        final Dialog confirmarMensagemDialog = new Dialog(CadastrarUsuario.this);
        // Configuraçoes da Dialog:
        confirmarMensagemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmarMensagemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmarMensagemDialog.setContentView(R.layout.custom_msg_aviso); // Seta seu layout para a dialog
        confirmarMensagemDialog.setCancelable(false);
        // Define os componentes visuais do layout:
        LinearLayout btnMsgAvisoOk = (LinearLayout) confirmarMensagemDialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView TituloMsg = (TextView) confirmarMensagemDialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView TextMsg = (TextView) confirmarMensagemDialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView TextBtnAcao = (TextView) confirmarMensagemDialog.findViewById(R.id.campoMsgAviso_MsgButton);
        // Carrega os componentes personalizados:
        TituloMsg.setText(Titulo);
        TextMsg.setText(TextoMensagem);
        TextBtnAcao.setText(BotaoAcao);
        // Configura o botao OK:
        btnMsgAvisoOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarMensagemDialog.dismiss();
                // Ao clicar vamos para a tela de perfil:
                Intent intent = new Intent(getApplicationContext(), PerfilUsuario.class);
                startActivity(intent);
                finish(); // Finaliza esta atividade, para que não volte a ela ao apertar voltar!
            }
        });
        confirmarMensagemDialog.show(); // Mostra a mensagem na tela para o usuário

    }

    /**
     * Parses dd-MM-yyyy with the default locale and time zone, giving midnight of that day. On a
     * ParseException it prints the stack trace and returns null. The callers in this class pass
     * strings made by getCurrentDate, which use the same pattern.
     */
    public Date parseDate(String date) {
        final String INPUT_DATE_FORMAT = "dd-MM-yyyy";

        SimpleDateFormat inputFormat = new SimpleDateFormat(INPUT_DATE_FORMAT);

        try {
            return inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Formats the current instant as dd-MM-yyyy in the device's time zone; the time of day is
     * dropped.
     */
    public String getCurrentDate() {
        // Data e hora de hoje:
        Date NowISDate = new Date(System.currentTimeMillis());
        // Exibe a data atual:
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        return (formatter.format(NowISDate));
    }

    /**
     * Round-trips today through getCurrentDate and parseDate to get local midnight, then adds days
     * with Calendar. Month and year rollover are handled by Calendar, so adding 30 to day 25 of a
     * 31-day month gives day 24 of the next month.
     */
    public String getDateAfterDays(int qtd_dias) {
        // Data e hora de hoje:
        Date CurrentDate = new Date();
        // Converte a string para o tipo Date:
        CurrentDate = parseDate(getCurrentDate());
        // Incrementamos a data em nova forma:
        Calendar c = Calendar.getInstance();
        c.setTime(CurrentDate);
        c.add(Calendar.DATE, qtd_dias);
        CurrentDate = c.getTime();
        // Exibe a data futura:
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        return (formatter.format(CurrentDate));
    }

    /**
     * Formats the current time with a 24-hour clock, so 3:05 in the afternoon becomes 15:05:00.
     */
    public String getCurrentTime() {
        // Data e hora de hoje:
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date NowISDate = new Date();
        // Exibe a data atual:
        Calendar c = Calendar.getInstance();
        c.setTime(NowISDate);
        return (formatter.format(c.getTime()));
    }

    /**
     * After the default back handling, this always navigates to Login and finishes, so the system
     * Back button and the on-screen back button lead to the same place.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Volta a tela de login ao clicar no botao voltar do celular:
        Intent intent = new Intent(getApplicationContext(), Login.class);
        startActivity(intent);
        finish(); // Finaliza esta atividade, para que não volte a ela ao apertar voltar!
    }

    /**
     * Binds the views, hides the soft keyboard on entry, initializes Firebase, renders the privacy
     * notice and wires the buttons. initFirebase runs here so the auth and database handles exist
     * before any click can reach createAccount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_usuario);
        // Esconde o teclado virtual:
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Relaciona os componentes visuais com o código:
        nameInput = (EditText) findViewById(R.id.campoCadUSer_Nome);
        surnameInput = (EditText) findViewById(R.id.campoCadUSer_Sobrenome);
        emailInput = (EditText) findViewById(R.id.campoCadUSer_Email);
        passwordInput = (EditText) findViewById(R.id.campoCadUSer_Senha);
        otherSourceInput = (EditText) findViewById(R.id.cpCadUSer_Outros);
        // The Outros text field starts hidden; only the Outros option shows it, and every other
        // option hides it again.
        otherSourceInput.setVisibility(View.GONE); // Esconde o edittext
        friendsRadio = (RadioButton) findViewById(R.id.radCadUSer_Amigos);
        gpRadio = (RadioButton) findViewById(R.id.radCadUSer_GP);
        facebookRadio = (RadioButton) findViewById(R.id.radCadUSer_Face);
        instagramRadio = (RadioButton) findViewById(R.id.radCadUSer_Insta);
        otherSourceRadio = (RadioButton) findViewById(R.id.radCadUSer_Outros);
        termsCheckBox = (CheckBox) findViewById(R.id.chkCheck_AvisoTermos);
        termsText = (TextView) findViewById(R.id.cpCadUSer_AvisoTermos);
        backButton = (LinearLayout) findViewById(R.id.layCadUSer_Voltar);
        registerButton = (LinearLayout) findViewById(R.id.btnCadUSer_Cadastrar);
        // Método que inicializa o Firebase
        initFirebase();
        // Link para a politica de privacidade
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            termsText.setText(Html.fromHtml("Ao criar sua conta você concorda com nossa <b><a href=\"https://app-terms.example/Termos_Uso.html\">Política de Privacidade</a></b>.", Html.FROM_HTML_MODE_COMPACT));
        } else {
            termsText.setText(Html.fromHtml("Ao criar sua conta você concorda com nossa <b><a href=\"https://app-terms.example/Termos_Uso.html\">Política de Privacidade</a></b>."));
        }
        // LinkMovementMethod makes the anchor in the notice respond to taps; without it the link
        // is only displayed.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // Configura o botão voltar
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volta a tela de login:
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish(); // Finaliza esta atividade, para que não volte a ela ao apertar voltar!
            }
        });
        // Configura o botao de cadastro:
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Valida o formulario:
                if (validateForm()) {
                    // Criamos a conta do usuário se o formulario estiver ok:
                    createAccount(emailInput.getText().toString().toLowerCase().trim(), passwordInput.getText().toString().trim());
                }
            }
        });
        // Caso o usuário marque a opção Outros, precisamos obter poque ele veio parar por aqui:
        otherSourceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free-text field is revealed so the user can describe the source that
                // validateForm will require.
                otherSourceInput.setVisibility(View.VISIBLE);
            }
        });
        friendsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing any fixed option hides the free-text field. Any text already typed
                // stays in it, but createUserProfile ignores it unless Outros is checked.
                otherSourceInput.setVisibility(View.GONE);
            }
        });
        gpRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherSourceInput.setVisibility(View.GONE);
            }
        });
        facebookRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherSourceInput.setVisibility(View.GONE);
            }
        });
        instagramRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otherSourceInput.setVisibility(View.GONE);
            }
        });
    }
}
