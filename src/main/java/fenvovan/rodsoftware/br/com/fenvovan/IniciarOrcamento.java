/*
 * Lets the signed-in user pick a client and dates, then create a Cab_Orc header record. After
 * checking the Firebase login, it sets up the seller profile: fixed values for the administrator,
 * or a single read from the database otherwise. It then keeps a live listener on the user's client
 * list. Each snapshot, and each edit of the search box, reruns a background filter whose matches
 * come back through a Handler to showClientesList, where tapping a row selects the client.
 * Creating the header opens PreencherOrcamento with its uid on success, and dates go from
 * dd-MM-yyyy text to epoch seconds.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import app.adapter.ClienteAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

public class IniciarOrcamento extends AppCompatActivity {

    ListView clientesList;
    EditText searchField;
    ImageView searchIcon;
    LinearLayout infoOrcLayout,dataOrcLayout, iniOrcLayout, cliSelectLayout,alertSelectCliLayout;
    TextView clienteNameView,apelidoView,
            telefoneView,
            celularView,
            orcamentoDate,
            validadeDate;
    CheckBox validadeCheck;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    ValueEventListener clientesListener;
    DatabaseReference databaseRef;
    FirebaseDatabase database;
    Query clientesQuery;
    /**
     * Scroll state of clientesList, written by saveListState and reapplied by restoreListState
     * after the adapter is replaced.
     */
    Parcelable listState;
    /**
     * Replaced by the tapped row in showClientesList; the start button treats a null uid here as
     * no client picked yet.
     */
    Clientes selectedCliente = new Clientes();
    /**
     * Seller copied into new headers: filled with fixed values for the administrator, or replaced
     * by the asynchronous profile read in loadFuncionario.
     */
    Funcionarios funcionario = new Funcionarios();
    /**
     * Full, unfiltered client list; cleared and refilled on each database snapshot and read by
     * ClientesFilterTask to build the filtered view.
     */
    List clientes = new ArrayList();
    /**
     * Parses dd-MM-yyyy text at local midnight and truncates milliseconds to whole seconds, e.g.
     * 1,700,000,000,500 ms becomes 1,700,000,000 s.
     */
    private long parseDateToSeconds(String dateOrc) {
        return TimeUnit.MILLISECONDS.toSeconds(parseDate(dateOrc).getTime());
    }
    /**
     * App Check is installed before the database and auth instances are obtained, so later
     * requests go through it.
     */
    private void initSession() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        // Validar se usuário está logado
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent iLogin = new Intent(getApplicationContext(), Login.class);
            startActivity(iLogin);
            // Finishing removes this screen from the back stack, so returning from Login does not
            // come back here unauthenticated.
            finish();
        } else {
            // Without extras no profile is loaded and funcionario keeps its default object.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String uidFuncionario = bundle.getString("UID_Funcionario");
//               Se for ADMINISTRADOR, POPULA OS DADOS DIRETAMENTE:
                if (uidFuncionario.equals("Administrador")) {
                    funcionario.setNome("Administrador");
                    funcionario.setUsuario("Administrador");
                    funcionario.setUid("Administrador");
                } else {
//               Se for FUNCIONÁRIO, OBTEM O PERFIL DO DATABASE
                    loadFuncionario(uidFuncionario);
                }
            }

            // The client list loads for both kinds of seller and is keyed by the signed-in
            // account's uid, not the seller's.
            loadClientes();
        }
    }

    /**
     * Stores the list's current scroll position in listState; the latest call wins, and
     * restoreListState applies only what is stored.
     */
    final void saveListState(ListView listView) {
        listState = listView.onSaveInstanceState();

    }

    /**
     * Every space-separated word of searchText must occur in nome, either as typed or upper-cased,
     * and the first miss stops the loop. Example: nome JOAO SILVA with joao sil passes via JOAO
     * and SIL, while jo x fails on x. The check is otherwise case-sensitive, so a lower-case nome
     * only matches words typed in lower case. Doubled spaces yield empty words, which every nome
     * contains.
     */
    final boolean matchesAllWords(String nome, String searchText) {
        String[] searchWords = searchText.split(" ");
        boolean clienteOk = false;
        for (int wordsLoop = 0; wordsLoop < searchWords.length; wordsLoop++) {
            if ((nome.contains(searchWords[wordsLoop])) || (nome.contains(searchWords[wordsLoop].toUpperCase()))) {
                clienteOk = true;
            } else {
                clienteOk = false;
                break;
            }
        }

        return clienteOk;
    }

    /**
     * Does nothing until some state has been saved.
     */
    private void restoreListState(ListView listView) {
        if (listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    /**
     * The dialog cannot be cancelled and is closed only from the listener callbacks, so the screen
     * stays blocked until the first snapshot or an error arrives.
     */
    private void loadClientes() {

        ProgressDialog progressDialog = ProgressDialog.show(IniciarOrcamento.this,"Aguarde...","Baixando lista dos clientes...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler loadClientes = new Handler();

        Runnable downloadListaCli = new Runnable() {
            @Override
            public void run() {
                // Clients live under Clientes/<signed-in uid> and are ordered by their nome child,
                // so snapshot children arrive sorted by name.
                clientesQuery = databaseRef.getRoot()
                        .child("Clientes")
                        .child(currentUser.getUid())
                        .orderByChild("nome");

                // A persistent listener, kept in clientesListener so onBackPressed and onDestroy
                // can detach it; until then every change to the node runs onDataChange again.
                clientesListener = clientesQuery.addValueEventListener(
                    new ValueEventListener() {

                        // Lista de clientes recebida
                        @Override
                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                            // Rebuilds clientes from scratch on every snapshot, so deleted clients
                            // disappear, then reapplies the current search text so the visible
                            // list stays filtered.
                            saveListState(clientesList);
                            clientes.clear();
                            for (com.google.firebase.database.DataSnapshot clientesData : dataSnapshot.getChildren()) {
                                Clientes cli = clientesData.getValue(Clientes.class);
                                clientes.add(cli);
                            }

                            filterClientes(searchField.getText().toString());
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        // Falha ao obter a lista
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // The Firebase error text is appended to the message, and the progress
                            // dialog is closed even on failure so the screen becomes usable again.
                            showMessageDialog("Ops, um erro :(","Ocorreu um erro ao obter a lista dos clientes:\n\n"+databaseError.getMessage(),"Ok, vou verificar!");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                );
            }
        };
        new Thread(downloadListaCli).start();
    }

    /**
     * Reads the seller profile once from Funcionarios/<signed-in uid>/<uidFuncionario>, so unlike
     * the client listener it needs no removal. The blocking dialog keeps the user from creating a
     * header before the profile arrives.
     */
    private void loadFuncionario(final String uidFuncionario) {
        ProgressDialog progressDialog = ProgressDialog.show(IniciarOrcamento.this,"Aguarde...","Obtendo perfil do funcionário...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler loadFuncionario = new Handler();

        Runnable downloadFuncionario = new Runnable() {
            @Override
            public void run() {
                databaseRef.getRoot()
                        .child("Funcionarios")
                        .child(currentUser.getUid())
                        .child(uidFuncionario)
                        .addListenerForSingleValueEvent(
                                new ValueEventListener() {

                                    // Perfil recebido
                                    @Override
                                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                        // The whole funcionario object is replaced with the stored
                                        // profile rather than merged into it.
                                        funcionario = dataSnapshot.getValue(Funcionarios.class);
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    // Falha ao obter o perfil
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        showMessageDialog("Ops, um erro :(","Ocorreu um erro ao tentar obter o perfil do funcionário: "+databaseError.getMessage().toString(),"Ok!");
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                        );
            }
        };
        new Thread(downloadFuncionario).start();
    }

    /**
     * Builds a header for the selected client and the current seller, writes it, and on success
     * moves on to PreencherOrcamento with its uid.
     */
    private void createOrcamento(){
        ProgressDialog progressDialog = ProgressDialog.show(IniciarOrcamento.this,"Aguarde...","Iniciando o orçamento...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler iniciar_orcamento = new Handler();

        Runnable inicia_orc = new Runnable() {
            @Override
            public void run() {

                // A random UUID serves as both the record's uid and its key under Cab_Orc, so each
                // press creates a new record.
                final String uid_orcamento = UUID.randomUUID().toString();

                Cabecalho_Orcamento cabecalho = new Cabecalho_Orcamento();
                cabecalho.setUid(uid_orcamento);
                cabecalho.setUid_cli(selectedCliente.getUid());
                cabecalho.setCli(selectedCliente.getNome());
                // New headers start with zero totals, empty notes, payment A COMBINAR and status
                // GERANDO; PreencherOrcamento receives only the uid.
                cabecalho.setTotal(0d);
                cabecalho.setUser_vend(funcionario.getUsuario());
                cabecalho.setVend(funcionario.getNome());
                Log.i("AVISOS","GLOBAL_MODELO_FUNCIONARIO.getUsuario(): "+funcionario.getUsuario());
                Log.i("AVISOS","GLOBAL_MODELO_FUNCIONARIO.getNome(): "+funcionario.getNome());
                cabecalho.setObs_int("");
                cabecalho.setObs_orc("");
                // The header date is the dd-MM-yyyy text of orcamentoDate converted to epoch
                // seconds.
                cabecalho.setTs_orc(parseDateToSeconds(orcamentoDate.getText().toString()));
                cabecalho.setVal_transp(0d);
                cabecalho.setForm_pgto("A COMBINAR");
                cabecalho.setStatus("GERANDO");

                // Holds seconds from parseDateToSeconds; a ticked validadeCheck, with its date
                // field hidden, stores 0 instead of a validity date.
                long validadeDateMillis = 0;

                if(validadeCheck.isChecked()) {
                    validadeDateMillis = 0;
                } else {
                    validadeDateMillis = parseDateToSeconds(validadeDate.getText().toString());

                }
                cabecalho.setTs_val(validadeDateMillis);

                // Path Cab_Orc/<signed-in uid>/<header uid>; setValue replaces whatever is stored
                // at that key.
                databaseRef.getRoot().child("Cab_Orc").child(currentUser.getUid()).child(cabecalho.getUid())
                        .setValue(cabecalho)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // On success this screen finishes, so back skips it; on failure it
                                // stays open with the same selection, so the user can press start
                                // again.
                                if (task.isSuccessful()) {
                                    Intent i = new Intent(getApplicationContext(), PreencherOrcamento.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("UID_Cab_Orcamento", cabecalho.getUid());
                                    i.putExtras(bundle);
                                    startActivity(i);
                                    finish();
                                } else {
                                    showMessageDialog("Ops, um erro :(","Ocorreu um erro ao tentar iniciar o orçamento:\n" +task.getException().getMessage(),"Ok!");
                                }

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        });

            }
        };
        new Thread(inicia_orc).start();
    }

    /**
     * The Handler binds to the calling thread, which is the UI thread for the text watcher, the
     * search icon and Firebase callbacks, so the filter's results are posted back there for
     * showClientesList. Each call, such as each keystroke, starts a new thread.
     */
    private void filterClientes(String cpBuscaClienteString) {
        Handler filterClientes = new Handler();

        ClientesFilterTask mClientesFilter = new ClientesFilterTask (IniciarOrcamento.this,cpBuscaClienteString,filterClientes);
        new Thread(mClientesFilter).start();
    }

    /**
     * Opens a custom dialog whose DatePicker is preset from the given dd-MM-yyyy text, and writes
     * the chosen date into dateView on confirm; closing it any other way leaves dateView
     * unchanged.
     */
    private void showDatePicker(String date, final TextView dateView) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);
        final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout definirBt = (LinearLayout)dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date dia = parseDate(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(dia);

        // No change listener is set: the picker's value is read only when the definir layout is
        // tapped.
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        definirBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1. The text is parsed and
                // reformatted to pad the fields, e.g. day 5 with month index 2 gives 5-3-yyyy,
                // shown as 05-03-yyyy.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                Date formattedDate = parseDate(day+"-"+month+"-"+year);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String strDate = sdf.format(formattedDate);

                dateView.setText(strDate);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a custom alert that cannot be cancelled, with title, body and button label taken from
     * the arguments; only the OK layout closes it.
     */
    private void showMessageDialog(String titulo, String msgBox, String msgButton){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout confirmarError = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTituloMsgBox = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsgBox = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgButton = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTituloMsgBox.setText(titulo);
        campoMsgBox.setText(msgBox);
        campoMsgButton.setText(msgButton);

        confirmarError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Called on the UI thread with the filtered list. A new adapter resets the scroll position, so
     * the position is saved just before setAdapter and restored right after.
     */
    public void showClientesList(List clientesFiltrados) {
        saveListState(clientesList);

        final ClienteAdapter adapter = new ClienteAdapter(IniciarOrcamento.this, clientesFiltrados);
        clientesList.setAdapter(adapter);

        // Tapping a row picks that client, fills the client card, reveals the info and start
        // layouts and hides the pick-a-client alert.
        clientesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {

                Clientes cliObj = new Clientes();
                cliObj = (Clientes)adapter.getItemAtPosition(position);

                selectedCliente = cliObj;
                cliSelectLayout.setVisibility(View.VISIBLE);

                clienteNameView.setText(selectedCliente.getNome());
                apelidoView.setText(selectedCliente.getApelido());
                telefoneView.setText(selectedCliente.getTelefone());
                celularView.setText(selectedCliente.getCelular());

                infoOrcLayout.setVisibility(View.VISIBLE);
                iniOrcLayout.setVisibility(View.VISIBLE);
                alertSelectCliLayout.setVisibility(View.GONE);

            }
        });
        restoreListState(clientesList);
    }

    /**
     * Parses dd-MM-yyyy text; on a mismatch it prints the stack trace and returns null. A new
     * SimpleDateFormat per call means no formatter instance is shared between threads.
     */
    public Date parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date inputDate = null;
        try {
            inputDate = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputDate;
    }

    /**
     * Today's date in the same dd-MM-yyyy format that parseDate and the date fields use.
     */
    public String getTodayString() {
        Date dataAtualDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dataAtualString = sdf.format(dataAtualDate);

        return dataAtualString;
    }

    /**
     * Detaches the client listener so later database changes stop updating this screen;
     * clientesQuery is still null if loadClientes never ran, as after the redirect to Login.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (clientesQuery != null) {
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iniciar_orcamento);

        clientesList = (ListView)findViewById(R.id.listIniOrc_Clientes);
        searchField = (EditText)findViewById(R.id.cpIniOrc_Pesq);
        searchIcon = (ImageView)findViewById(R.id.imgIniOrc_Pesq);

        // Layouts that depend on a chosen client start hidden and are revealed by the row click in
        // showClientesList.
        infoOrcLayout = (LinearLayout)findViewById(R.id.layIniOrc_InfoOrc);
        infoOrcLayout.setVisibility(View.GONE);
        dataOrcLayout = (LinearLayout)findViewById(R.id.layIniOrc_DataOrc);
        iniOrcLayout = (LinearLayout)findViewById(R.id.layIniOrc_IniOrc);
        iniOrcLayout.setVisibility(View.GONE);
        orcamentoDate = (TextView)findViewById(R.id.cpIniOrc_DatOrc);
        // Both date fields default to today; the validity field stays hidden until validadeCheck
        // is unticked.
        orcamentoDate.setText(getTodayString());
        validadeCheck = (CheckBox)findViewById(R.id.chIniOrc_Validade);
        validadeDate = (TextView)findViewById(R.id.cpIniOrc_DatVal);
        validadeDate.setVisibility(View.GONE);
        validadeDate.setText(getTodayString());


        alertSelectCliLayout = (LinearLayout)findViewById(R.id.layIniOrc_AlertSelectCli);
        cliSelectLayout = (LinearLayout)findViewById(R.id.layIniOrc_CliSelect);
        cliSelectLayout.setVisibility(View.GONE);
        clienteNameView = (TextView)findViewById(R.id.cpIniOrc_Cliente);
        apelidoView = (TextView)findViewById(R.id.cpIniOrc_Apelido);
        telefoneView = (TextView)findViewById(R.id.cpIniOrc_Tel);
        celularView = (TextView)findViewById(R.id.cpIniOrc_Cel);

        // Runs after every view is bound, because the client listener it starts reads searchField
        // and clientesList; it may also finish the activity and open Login.
        initSession();

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterClientes(searchField.getText().toString());
            }
        });

        // Filtering reruns after every edit, so the search icon only repeats the current search.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                filterClientes(searchField.getText().toString());
            }
        });

        orcamentoDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(orcamentoDate.getText().toString(), orcamentoDate);

            }
        });

        validadeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDatePicker(validadeDate.getText().toString(), validadeDate);

            }
        });

        // Ticked means no validity date: the field hides and createOrcamento stores 0. Unticking
        // shows the field again, reset to today.
        validadeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(validadeCheck.isChecked()) {
                    validadeDate.setVisibility(View.GONE);
                } else {
                    validadeDate.setVisibility(View.VISIBLE);
                    validadeDate.setText(getTodayString());
                }


            }
        });

        iniOrcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid is set only once a row has been tapped; otherwise the user gets a warning
                // and nothing is written.
                if (selectedCliente.getUid()!=null){
                    createOrcamento();
                } else {
                    showMessageDialog("Sem cliente!","Primeiro você deve selecionar um cliente para depois iniciar o orçamento.","Ok!");
                }
            }
        });


    }

    /**
     * Same detach as in onBackPressed, for exits that do not go through the back button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientesQuery != null) {
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }
}
