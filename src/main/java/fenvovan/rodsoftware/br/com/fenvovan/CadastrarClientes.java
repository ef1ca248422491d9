/*
 * Drives the client form. onCreate binds the views and calls initialize. If no user is signed in,
 * initialize sends the user to Login; if the intent has extras, it switches mode to EDITAR and
 * starts a ClienteSearchTask that later fills the form. Regions are picked in one reusable dialog:
 * loadRegioes keeps a live listener on Regiao/<user uid> that refills regioes, and each refill or
 * search runs a RegiaoSearchTask whose matches come back to showRegioesList. Saving runs
 * validateForm first, then saveCliente writes the whole client node and offers to start a new
 * client. The fields mode, ufSelecionada and regiaoSelecionada are shared by these steps and by
 * the helper task classes.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import app.adapter.RegiaoAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import rodsoftware.br.com.fenvovan.R;

/**
 * Screen for creating or editing one client. Saving writes under "Clientes", then user.getUid(), then
 * the client uid. It is in edit mode only when the launching intent carries extras.
 */
public class CadastrarClientes extends AppCompatActivity
{
    EditText nomeInput;
    EditText apelidoInput;
    EditText ruaInput;
    EditText numeroInput;
    EditText complementoInput;
    EditText bairroInput;
    EditText cidadeInput;
    EditText telefoneInput;
    EditText celularInput;
    EditText emailInput;
    EditText observacoesInput;
    EditText cepInput;
    Spinner ufSpinner;
    Switch statusSwitch;
    LinearLayout regiaoLayout;
    LinearLayout cleanRegiaoLayout;
    LinearLayout saveLayout;
    LinearLayout cancelLayout;
    TextView statusText;
    TextView regiaoText;
    FirebaseUser user;
    FirebaseDatabase database;
    DatabaseReference dbReference;
    /**
     * Key of the client being edited, read from the UID_Cliente extra; in EDITAR mode saveCliente
     * reuses it as the node key.
     */
    String clienteUid;
    /**
     * Holds NOVO or EDITAR. It decides the first spinner entry, whether saveCliente makes a fresh
     * UUID, and which success text is shown. The Sim answer after a save sets it back to NOVO.
     */
    String mode = "NOVO";
    /**
     * Raw, unsorted list of Regioes, replaced on every onDataChange of the region listener;
     * RegiaoSearchTask reads it on a worker thread to build filtered copies.
     */
    List regioes = new ArrayList<>();
    /**
     * Full text of the chosen spinner entry, such as AC - Acre, not just the two-letter code;
     * ClienteSearchResult also writes the stored value here before reloading the spinner.
     */
    String ufSelecionada = "";
    private FirebaseAuth auth;
    /**
     * Stays null until the region picker is first opened. A non-null value tells showRegiaoPicker
     * that the live listener is already attached, and onBackPressed and onDestroy use it to detach
     * regiaoListener.
     */
    Query regiaoQuery;
    /**
     * Region that saveCliente writes into the client; it starts empty, is replaced on a list click
     * and is emptied again by clearRegiao.
     */
    Regioes regiaoSelecionada = new Regioes();
    ValueEventListener regiaoListener;
    /**
     * Scroll state of the region list, taken just before its adapter is replaced so the new
     * adapter can reopen at the same position.
     */
    Parcelable listState;
    /**
     * Rebuilds the UF spinner from scratch. Position 0 is a placeholder in NOVO mode and the
     * current ufSelecionada in EDITAR mode, so the spinner opens showing the client's stored UF;
     * the other 27 entries are fixed.
     */
    final void loadUfs()
    {
        ufSpinner.setAdapter(null);
        List<String> ufs = new ArrayList<String>();
        if(mode.equals("NOVO")){ufs.add("Selecione uma UF");}else if(mode.equals("EDITAR")){ufs.add(ufSelecionada);}
        ufs.add("AC - Acre");
        ufs.add("AL - Alagoas");
        ufs.add("AP - Amapá");
        ufs.add("AM - Amazonas");
        ufs.add("BA - Bahia");
        ufs.add("CE - Ceará");
        ufs.add("DF - Distrito Federal");
        ufs.add("ES - Espírito Santo");
        ufs.add("GO - Goiás");
        ufs.add("MA - Maranhão");
        ufs.add("MT - Mato Grosso");
        ufs.add("MS - Mato Grosso do Sul");
        ufs.add("MG - Minas Gerais");
        ufs.add("PA - Pará");
        ufs.add("PB - Paraíba");
        ufs.add("PR - Paraná");
        ufs.add("PE - Pernambuco");
        ufs.add("PI - Piauí");
        ufs.add("RJ - Rio de Janeiro");
        ufs.add("RN - Rio Grande do Norte");
        ufs.add("RS - Rio Grande do Sul");
        ufs.add("RO - Rondônia");
        ufs.add("RR - Roraima");
        ufs.add("SC - Santa Catarina");
        ufs.add("SP - São Paulo");
        ufs.add("SE - Sergipe");
        ufs.add("TO - Tocantins");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spiner_item,ufs);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // This call replaces the one above, so the dropdown rows use spiner_item.
        dataAdapter.setDropDownViewResource(R.layout.spiner_item);
        ufSpinner.setAdapter(dataAdapter);
        ufSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected (AdapterView < ? > parent, View view,int position, long id)
            {
                // Stores the whole entry text. A Spinner also reports its initial selection, so
                // the entry at position 0 is the value until the user picks another.
                ufSelecionada = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected (AdapterView < ? > parent){}
        });
    }
    /**
     * Must run after onCreate binds the views, because loadUfs uses ufSpinner and the client
     * search later writes into the inputs.
     */
    private void initialize()
    {
        com.google.firebase.FirebaseApp.initializeApp(this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        dbReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // Every database path used here is keyed by user.getUid(), so with no signed-in user the
        // screen opens Login and finishes instead.
        if (user == null)
        {
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
        else
        {
            Log.i("AVISOS", "Chegou aqui...");
            Bundle extras = getIntent().getExtras();
            // Any extras bundle switches to edit mode, with UID_Cliente as the key to load.
            if (extras != null)
            {
                clienteUid = extras.getString("UID_Cliente");
                Log.i("AVISOS", "GLOBAL_UID_CLIENTE = " + clienteUid);
                mode = "EDITAR";
                getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // The lookup is asynchronous, so loadUfs below still sees an empty ufSelecionada;
                // ClienteSearchResult calls loadUfs again once the stored UF is known.
                searchCliente(clienteUid);
            }
            // Carregar caixa de texto contendo lista de siglas de UFs e Estados
            loadUfs();
        }
    }
    /**
     * Resets the form for a new client: status on, every text input empty, focus on the name, and
     * the UF spinner rebuilt for the current mode. The chosen region is left as it is; clearRegiao
     * resets that separately.
     */
    private void clearFields ()
    {
        statusSwitch.setChecked(true);
        statusText.setText("O seu cliente está ativo.");
        nomeInput.setText("");
        apelidoInput.setText("");
        ruaInput.setText("");
        bairroInput.setText("");
        cidadeInput.setText("");
        cepInput.setText("");
        numeroInput.setText("");
        complementoInput.setText("");
        telefoneInput.setText("");
        celularInput.setText("");
        emailInput.setText("");
        observacoesInput.setText("");
        nomeInput.requestFocus();
        // Carregar caixa de texto contendo lista de siglas de UFs e Estados
        loadUfs();
    }
    private void clearRegiao()
    {
        // A fresh object with empty uid and name makes saveCliente write empty region fields
        // instead of the previous region.
        regiaoSelecionada = new Regioes();
        regiaoSelecionada.setUid("");
        regiaoSelecionada.setNome("");
        regiaoText.setText("");
    }
    private void saveListState(ListView list)
    {
        listState = list.onSaveInstanceState();
    }
    // Cada palavra da pesquisa precisa aparecer no texto
    final boolean matchesSearch(String q, String pattern)
    {
        String[] palavras = pattern.split(" ");
        boolean check = false;
        for(int i = 0; i < palavras.length; i++)
        {
            // Only the search word is case-adjusted. A lowercase word can therefore find uppercase
            // text, but an uppercase word does not find lowercase text.
            if (q.contains(palavras[i]) || q.contains(palavras[i].toUpperCase()))
            {
                check = true;
            }
            else
            {
                // The first missing word ends the check with false; later words are not examined.
                return false;
            }
        }
        return check;
    }
    private void restoreListState(ListView list)
    {
        if (listState != null)
        {
            list.onRestoreInstanceState(listState);
        }
    }
    /**
     * Attaches a persistent value listener on Regiao/<user uid>, ordered by key. Each delivery
     * replaces regioes and reruns the search with the dialog's current text, so the open list
     * follows database changes until onBackPressed or onDestroy detaches the listener.
     */
    private void loadRegioes(Dialog regiaoDialog)
    {
        final ProgressDialog progress = ProgressDialog.show
                (
                        this,
                        "Aguarde...",
                        "Baixando lista das Regiões...",
                        false,
                        true
                );
        progress.setIcon(R.mipmap.ic_launcher);
        // The user cannot dismiss this progress dialog; it closes only from one of the two
        // callbacks below.
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Kept in fields so that showRegiaoPicker can tell the listener exists and the
                // lifecycle methods can remove it.
                regiaoQuery = dbReference.getRoot().child("Regiao").child(user.getUid()).orderByKey();
                regiaoListener = regiaoQuery.addValueEventListener(new ValueEventListener()
                {
                    @Override
                    public void onCancelled(DatabaseError databaseError)
                    {
                        String msg = "Ocorreu um erro ao obter a lista das regiões:\n\n" + databaseError.getMessage();
                        showWarningDialog("Ops, um erro :(", msg, "Ok, vou verificar!");
                        if (progress != null)
                        {
                            progress.dismiss();
                        }
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        // Cleared first because each onDataChange delivers the whole node, not
                        // only what changed.
                        regioes.clear();
                        for (final DataSnapshot child : dataSnapshot.getChildren())
                        {
                            Regioes regiao = child.getValue(Regioes.class);
                            regioes.add(regiao);
                        }
                        // An empty node still goes on to searchRegioes, so the list shows zero
                        // entries behind the prompt dialog.
                        if (regioes.size() <= 0)
                        {
                            showNoRegioesDialog("Sem regiões...", "Primeiro faça o cadastro de alguma região. Que tal já fazer o cadastro da sua região agora?");
                        }
                        EditText campoPes_Pes = (EditText) regiaoDialog.findViewById(R.id.cpPesReg_Pes);
                        // Reapplies whatever the user has typed, so a filtered list stays filtered
                        // after a database update.
                        searchRegioes(campoPes_Pes.getText().toString(), regiaoDialog);
                        if (progress != null)
                        {
                            progress.dismiss();
                        }
                    }
                });
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /**
     * Builds a Clientes from the form and writes it with setValue, which replaces the whole node
     * at Clientes/<user uid>/<client uid>. The completion callback posts through the handler to
     * the main thread, where the progress dialog closes and either a yes/no dialog or an error
     * toast is shown.
     */
    private void saveCliente()
    {
        final ProgressDialog progress = ProgressDialog.show
                (
                        this,
                        "Aguarde...",
                        "Cadastrando informações de seu cliente...",
                        false,
                        true
                );
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        // Created here on the main thread, so the runnables posted to it from the completion
        // callback run on the main thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                Clientes Modelo_Cliente = new Clientes();
                // A new client gets a random key. In edit mode the loaded key is reused, so the
                // existing node is overwritten rather than duplicated.
                String uid = mode.equals("NOVO")?UUID.randomUUID().toString():clienteUid;
                boolean status = statusSwitch.isChecked() ? true:false;
                Modelo_Cliente.setUid(uid);
                Modelo_Cliente.setStatus(status);
                // Text fields are stored trimmed and uppercased, for example ' maria ' becomes
                // MARIA; the email below is only trimmed.
                Modelo_Cliente.setNome(nomeInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setApelido(apelidoInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setRua(ruaInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setBairro(bairroInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setCidade(cidadeInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setCep(cepInput.getText().toString().toUpperCase().trim());
                // The spinner entry text is saved whole, for example SP - São Paulo becomes SP -
                // SÃO PAULO.
                Modelo_Cliente.setUf(ufSelecionada.toUpperCase().trim());
                Modelo_Cliente.setNumero(numeroInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setComplemento(complementoInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setTelefone(telefoneInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setCelular(celularInput.getText().toString().toUpperCase().trim());
                Modelo_Cliente.setEmail(emailInput.getText().toString().trim());
                Modelo_Cliente.setObservacoes(observacoesInput.getText().toString().toUpperCase().trim());
                // A null region uid gives empty strings for both region fields; the name is used
                // only when a uid exists.
                Modelo_Cliente.setUid_reg(regiaoSelecionada.getUid()==null?"":regiaoSelecionada.getUid());
                Modelo_Cliente.setReg(regiaoSelecionada.getUid()==null?"":regiaoSelecionada.getNome());
                Log.i("AVISOS", "Modelo_Cliente.setUid_reg = " + regiaoSelecionada.getUid());
                DatabaseReference clienteRef = dbReference.getRoot().child("Clientes").child(user.getUid()).child(Modelo_Cliente.getUid());
                clienteRef.setValue(Modelo_Cliente).addOnCompleteListener(new OnCompleteListener()
                {
                    @Override
                    public void onComplete(Task task)
                    {
                        if (task.isSuccessful())
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progress.dismiss();
                                    String titulo;
                                    String msg;
                                    // Both modes end in the same yes/no dialog: Sim clears the
                                    // form for another client and Não closes the screen.
                                    if (mode.equals("NOVO"))
                                    {
                                        titulo = "Salvo com sucesso!";
                                        msg = "Seu cliente foi cadastrado com sucesso!\n\nDeseja cadastrar um novo?";
                                        showSimNaoDialog(titulo, msg, "Sim", "Não");
                                    }
                                    else if (mode.equals("EDITAR"))
                                    {
                                        titulo = "Editado com sucesso!";
                                        msg = "Os dados de seu cliente foram editados com sucesso!\n\nDeseja cadastrar um novo?";
                                        showSimNaoDialog(titulo, msg, "Sim", "Não");
                                    }
                                }
                            });
                        }
                        else
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    progress.dismiss();
                                    Toast.makeText(getApplicationContext(), "Erro ao salvar o novo cliente:\n\n" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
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
     * Shows a progress dialog the user cannot cancel and starts a ClienteSearchTask on a new
     * thread; ClienteSearchResult dismisses the dialog after filling the form.
     */
    private void searchCliente(String uid)
    {
        final ProgressDialog progress = ProgressDialog.show
                (
                        this,
                        "Aguarde...",
                        "Procurando dados de seu cliente...",
                        false,
                        true
                );
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();

        ClienteSearchTask task = new ClienteSearchTask(this, uid, handler, progress);

        Thread thread = new Thread(task);
        thread.start();
    }
    /**
     * Filters regioes against pesquisa on a worker thread through RegiaoSearchTask. The result is
     * posted back through the handler made here, and RegiaoSearchResult dismisses the progress
     * dialog opened by this call.
     */
    private void searchRegioes(String pesquisa, Dialog regiaoDialog)
    {
        final ProgressDialog progress = ProgressDialog.show
                (
                        this,
                        "Aguarde...",
                        "Procurando suas regiões...",
                        false,
                        true
                );
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();

        RegiaoSearchTask task = new RegiaoSearchTask(this, pesquisa, handler, regiaoDialog, progress);

        Thread thread = new Thread(task);
        thread.start();
    }
    /**
     * Checks the rules in order and reports only the first that fails; for example, an empty name
     * is reported ahead of a 40-character city. Lengths are counted on the raw text before
     * saveCliente trims it, so leading and trailing spaces count toward each limit.
     */
    private boolean validateForm()
    {
        String msg = "";
        boolean result = false;
        // The name is the only required field; every other field may be left empty.
        if (nomeInput.getText().toString().equals(""))
        {
            msg = "Por favor, você deve informar o nome do cliente";
        }
        else if (nomeInput.getText().toString().length() > 50)
        {
            msg = "O nome do cliente pode ter até no máximo 50 caracteres";
        }
        else if (apelidoInput.getText().toString().length() > 30)
        {
            msg = "O apelido pode ter até no máximo 30 caracteres";
        }
        else if (ruaInput.getText().toString().length() > 120)
        {
            msg = "O campo endereço pode ter até no máximo 120 caracteres";
        }
        else if (bairroInput.getText().toString().length() > 50)
        {
            msg = "O bairro pode ter até no máximo 50 caracteres";
        }
        else if (cidadeInput.getText().toString().length() > 30)
        {
            msg = "A cidade pode ter até no máximo 30 caracteres";
        }
        else if (numeroInput.getText().toString().length() > 30)
        {
            msg = "O número pode ter até no máximo 30 caracteres";
        }
        else if (complementoInput.getText().toString().length() > 50)
        {
            msg = "O campo complemento pode ter até no máximo 50 caracteres";
        }
        else if (telefoneInput.getText().toString().length() > 30)
        {
            msg = "O telefone fixo pode ter até no máximo 30 caracteres";
        }
        else if (celularInput.getText().toString().length() > 30)
        {
            msg = "O celular pode ter até no máximo 30 caracteres";
        }
        else if (emailInput.getText().toString().length() > 120)
        {
            msg = "O email pode ter até no máximo 120 caracteres";
        }
        else if (observacoesInput.getText().toString().length() > 300)
        {
            msg = "As observações do cliente pode ter até no máximo 300 caracteres";
        }
        else
        {
            result = true;
        }
        // The warning dialog is shown here, so callers only need the returned boolean.
        if (result == false)
        {
            showWarningDialog("Ops, temos um erro aqui!", msg, "Ok, vou verificar!");
        }
        return result;
    }
    /**
     * General one-button notice built on custom_msg_aviso. Back and outside touches are blocked,
     * so only its OK area closes it.
     */
    private void showWarningDialog(String t, String m, String b)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);

        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView botaoOk = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(t);
        campoMensagem.setText(m);
        botaoOk.setText(b);

        layOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Confirmation for the cancel button: the yes area closes the dialog and finishes the
     * activity, and the no area only closes the dialog.
     */
    private void showExitDialog(String t, String m, String bSim, String bNao)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sair);
        dialog.setCancelable(false);

        LinearLayout layOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_OK);
        LinearLayout layCancel = (LinearLayout) dialog.findViewById(R.id.layoutMsgSair_Cancelar);

        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgSair_Titulo);
        TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgSair_Msg);
        TextView botaoOk = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgButton);
        TextView botaoCancelar = (TextView) dialog.findViewById(R.id.campoMsgSair_MsgCancelar);

        campoTitulo.setText(t);
        campoMensagem.setText(m);
        botaoOk.setText(bSim);
        botaoCancelar.setText(bNao);

        layOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                finish();
            }
        });

        layCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Cancelable prompt for a user with no regions. The go-to button opens CadastrarRegiao on top
     * of this screen; because the region listener stays attached, a region saved there reaches
     * regioes through onDataChange.
     */
    private void showNoRegioesDialog(String t, String m)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_proibido);
        dialog.setCancelable(true);

        TextView campoTitulo = (TextView) dialog.findViewById(R.id.customMsgProib_Titulo);
        TextView campoMensagem = (TextView) dialog.findViewById(R.id.customMsgProib_Msg);
        TextView botaoFechar = (TextView) dialog.findViewById(R.id.customMsgProib_Fechar);
        TextView botaoIrPara = (TextView) dialog.findViewById(R.id.customMsgProib_IrPara);

        campoTitulo.setText(t);
        campoMensagem.setText(m);

        botaoFechar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        botaoIrPara.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), CadastrarRegiao.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }
    /**
     * Shown after each successful save. Não finishes the screen. Sim sets mode to NOVO before
     * calling clearFields, so loadUfs puts the placeholder back at position 0 and the next save
     * creates a new key.
     */
    private void showSimNaoDialog(String t, String m, String bSim, String bNao)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        LinearLayout layNao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout laySim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        TextView botaoSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView botaoNao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        campoTitulo.setText(t);
        campoMensagem.setText(m);
        botaoSim.setText(bSim);
        botaoNao.setText(bNao);

        layNao.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                finish();
            }
        });

        laySim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mode = "NOVO";
                clearFields();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Opens the shared region dialog. The first call attaches the region listener; later calls
     * only refilter the list already loaded. The search icon's click listener is set again on each
     * call, replacing the previous one.
     */
    private void showRegiaoPicker (Dialog regiaoDialog)
    {
        regiaoDialog.show();
        final EditText campoPes_Pes = (EditText) regiaoDialog.findViewById(R.id.cpPesReg_Pes);
        ImageView campoPes_Img = (ImageView) regiaoDialog.findViewById(R.id.imgPesReg_Pes);

        // Se a query não foi inicializada, entao carregar regioes, caso contrario, pesquisar...
        if(regiaoQuery != null)
        {
            searchRegioes(campoPes_Pes.getText().toString(), regiaoDialog);
        }
        else
        {
            loadRegioes(regiaoDialog);
        }

        campoPes_Img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                searchRegioes(campoPes_Pes.getText().toString(), regiaoDialog);
            }
        });
    }
    /**
     * Sorts the results in place by name with String.compareTo, which orders by character code, so
     * uppercase names come before lowercase ones. The list's scroll state is saved before the new
     * RegiaoAdapter is set and restored after it. The count label shows the number of filtered
     * results.
     */
    public void showRegioesList(List Resultados, Dialog regiaoDialog)
    {
        Collections.sort(Resultados, new Comparator<Regioes>()
        {
            @Override
            public int compare(Regioes a, Regioes b)
            {
                return a.getNome().compareTo(b.getNome());
            }
        });

        ListView lista = regiaoDialog.findViewById(R.id.listPesReg_Lista);
        this.saveListState(lista);
        lista.setAdapter(new RegiaoAdapter(this, Resultados));

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {
                Regioes modelo = new Regioes();
                // The clicked object becomes regiaoSelecionada itself; its uid and name are what
                // saveCliente stores.
                modelo = (Regioes) adapterView.getItemAtPosition(pos);
                regiaoSelecionada = modelo;
                regiaoText.setText(modelo.getNome());
                regiaoDialog.dismiss();
            }
        });

        this.restoreListState(lista);

        TextView qtdTxt = regiaoDialog.findViewById(R.id.cpPesReg_QTD);
        String qtd = String.valueOf(Resultados.size());
        qtdTxt.setText(qtd);
    }
    /**
     * Detaches the region listener so that later database changes no longer refill regioes or open
     * dialogs; onDestroy repeats the same removal.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        if(regiaoQuery != null)
        {
            regiaoQuery.removeEventListener(regiaoListener);
            Log.i("AVISOS", "Destruiu o listener Regiões");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_clientes);

        //Configurar Dialogs
        final Dialog regiaoDialog = new Dialog(this);
        // This one dialog is reused for every opening of the picker, so its search text and list
        // remain between openings.
        regiaoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        regiaoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        regiaoDialog.setContentView(R.layout.activity_listar_regioes);
        regiaoDialog.setCancelable(true);

        //Esconder teclado
        getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nomeInput = (EditText) findViewById(R.id.campoCadCli_Nome);
        apelidoInput = (EditText) findViewById(R.id.campoCadCli_Apelido);
        ruaInput = (EditText) findViewById(R.id.campoCadCli_Rua);
        numeroInput = (EditText) findViewById(R.id.campoCadCli_Num);
        complementoInput = (EditText) findViewById(R.id.campoCadCli_Compl);
        bairroInput = (EditText) findViewById(R.id.campoCadCli_Bairro);
        cidadeInput = (EditText) findViewById(R.id.campoCadCli_Cidade);
        ufSpinner = (Spinner) findViewById(R.id.campoCadCli_Uf);
        telefoneInput = (EditText) findViewById(R.id.campoCadCli_TelFix);
        celularInput = (EditText) findViewById(R.id.campoCadCli_Celular);
        emailInput = (EditText) findViewById(R.id.campoCadCli_Email);
        observacoesInput = (EditText) findViewById(R.id.campoCadCli_Obs);
        cepInput = (EditText) findViewById(R.id.campoCadCli_CEP);
        statusText = (TextView) findViewById(R.id.cpCadCli_Status);
        saveLayout = (LinearLayout) findViewById(R.id.layoutCadCli_Salvar);
        cancelLayout = (LinearLayout) findViewById(R.id.layoutCadCli_Cancelar);
        cleanRegiaoLayout = (LinearLayout) findViewById(R.id.layCadCli_CleanReg);
        statusSwitch = (Switch) findViewById(R.id.swCadCli_Status);
        regiaoText = (TextView) findViewById(R.id.cpCadCli_Regiao);
        regiaoLayout = (LinearLayout) findViewById(R.id.layCadCli_PesReg);
        // Called only after all views are bound, since it may load the spinner and start the
        // client search that writes into them.
        initialize();

        regiaoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showRegiaoPicker(regiaoDialog);
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // saveCliente runs only when every validation rule passes; otherwise validateForm
                // has already shown its own warning.
                if(validateForm() == true)
                {
                    saveCliente();
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String titulo = "Confirma isto?";
                String msg = "Você realmente deseja cancelar o cadastro deste cliente?";
                showExitDialog(titulo, msg, "Sim, vamos cancelar!", "Não!");
            }
        });

        cleanRegiaoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clearRegiao();
            }
        });

        // This is a click listener, not a change listener, so the label follows only user taps;
        // clearFields and ClienteSearchResult set the label themselves when they call setChecked.
        statusSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (statusSwitch.isChecked() == true)
                {
                    statusText.setText("O seu cliente está ativo.");
                }
                else
                {
                    statusText.setText("O seu cliente está inativo.");
                }
            }
        });
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Same removal as in onBackPressed, covering any other way the activity ends.
        if(regiaoQuery != null)
        {
            regiaoQuery.removeEventListener(regiaoListener);
            Log.i("AVISOS", "Destruiu o listener Regiões");
        }
    }
}
