/*
 * Screen where an employee picks a client and opens a new sale. On creation it wires its views and
 * checks the Firebase login; when the user is signed in it loads the employee, subscribes to the
 * user's client list and fills in the current date and time. Every client update, search edit or
 * status radio click re-runs the filter on a worker thread, and the result comes back through a
 * handler to mostrarClientes. Choosing a client reveals the sale sections and the start button,
 * which hands off to CreateVendaTask. The client subscription stays active until back is pressed
 * or the screen is destroyed.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import app.adapter.ClienteAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;
import com.google.firebase.appcheck.FirebaseAppCheck;

public class IniciarVenda extends AppCompatActivity {

    // Declaração do Banco de Dados
    FirebaseDatabase database;
    /**
     * Root of the Realtime Database; the tasks and listeners build their paths from here.
     */
    DatabaseReference rootRef;
    private FirebaseAuth auth;
    /**
     * Signed-in user; its UID is the first key under Clientes, Funcionarios and Cab_Venda.
     */
    FirebaseUser user;

    // Declaração de outros objetos
    LinearLayout clienteSelectLayout, apelidoLayout, fixoLayout, celularLayout, dataHoraLayout, vendedorLayout, newClienteLayout;
    EditText clienteSearchField;
    TextView clienteText, apelidoText, fixoText, celularText, vendedorNomeText, vendedorUserText, dataText, horaText;
    RadioButton ativosRadio, inativosRadio, todosRadio;
    ListView clientesList;
    Button iniciarButton;

    // Parâmetros
    List clientes = new ArrayList();
    /**
     * Client picked in the list, read when a sale is created; it starts as an empty object and is
     * replaced on each item click.
     */
    Clientes cliente = new Clientes();
    /**
     * Employee shown in the seller fields and written into new sales; it is replaced by
     * LoadFuncionarioListener or set to the Administrador identity.
     */
    Funcionarios funcionario = new Funcionarios();
    /**
     * Last saved scroll state of the client list, reapplied after each new adapter is set.
     */
    Parcelable listState;
    /**
     * Client query and its listener are kept so the subscription can be removed on back or on
     * destroy.
     */
    Query clientesQuery;
    ValueEventListener clientesListener;

    /**
     * Sets up Firebase with Play Integrity App Check, then sends a signed-out user to Login and
     * closes this screen. It must run after the view lookups in onCreate, because the branches
     * below write to and read from those views.
     */
    private void verificarLogin(){
        // Inicia o Firebase
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();
        } else {
            // Pega os argumentos de outras Activity e Fragments
            Bundle bundle = getIntent().getExtras();
            // Without extras nothing is loaded, so the employee, the client list and the date and
            // time stay empty.
            if (bundle != null) {
                String uid = bundle.getString("UID_Funcionario");
                // Administrador is a fixed identity with no database record, so it is shown at
                // once instead of being fetched.
                if (uid.equals("Administrador")) {
                    funcionario.setNome("Administrador");
                    funcionario.setUsuario("Administrador");
                    funcionario.setUid("Administrador");
                    exibirFuncionario();
                } else {
                    carregarFuncionario(uid);
                }
                carregarClientes();
                exibirDataHora();
            }
        }
    }

    /**
     * Shows a blocking progress dialog and registers the client listener from a new thread. The
     * listener is persistent: each change under Clientes/<user uid> re-runs onDataChange, which
     * rebuilds clientes, offers client registration when there are none, and re-filters with the
     * current search text.
     */
    private void carregarClientes(){
        Log.i("AVISOS","Baixar a lista.");
        // Made non-cancelable, so the user waits for the first snapshot or error.
        final ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Baixando lista dos clientes...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // Baixa a Lista de clientes no banco de dados
                clientesQuery = rootRef.getRoot().child("Clientes").child(user.getUid()).orderByKey();
                clientesListener = clientesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On error the previous list is kept and only the notice and dialog
                        // closing happen.
                        mostrarAviso("Ops, um erro :(","Ocorreu um erro ao obter a lista dos clientes:\n\n"+databaseError.getMessage(),"Ok, vou verificar!");
                        if (progress!=null) { progress.dismiss(); }
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Salva a posição da lista
                        saveListState(clientesList);
                        // Clearing first makes each snapshot replace the list instead of appending
                        // to it.
                        clientes.clear();
                        //Baixa os dados convertendo-os para o Objeto
                        for (DataSnapshot dados : dataSnapshot.getChildren()) {
                            Clientes c = dados.getValue(Clientes.class);
                            clientes.add(c);
                        }
                        // An empty node leaves the list empty; the prompt offers a shortcut to
                        // client registration.
                        if (clientes.size()<=0){
                            mostrarProibido("Sem clientes...","Primeiro faça o cadastro de algum cliente. Que tal já fazer o cadastro de seu cliente agora?");
                        }
                        // Exibe a lista dos clientes
                        filtrarClientes(clienteSearchField.getText().toString());
                        if (progress!=null) { progress.dismiss(); }
                    }
                });
            }
        };
        Thread carregarClientes = new Thread(runnable);
        carregarClientes.start();
    }

    /**
     * Loads the employee record on a new thread through LoadFuncionarioTask; the dialog stays up
     * until LoadFuncionarioListener closes it after the first result or error.
     */
    private void carregarFuncionario(String UID_Funcionario){
        final ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Obtendo suas definições como funcionário...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        Handler handler = new Handler();

        LoadFuncionarioTask loadFuncionarioTask = new LoadFuncionarioTask(this,UID_Funcionario,progress);
        Thread load = new Thread(loadFuncionarioTask);
        load.start();
    }

    /**
     * Copies the employee's name and user into the seller fields; called from verificarLogin and
     * from LoadFuncionarioListener.
     */
    final void exibirFuncionario(){
        vendedorNomeText.setText(funcionario.getNome());
        vendedorUserText.setText(funcionario.getUsuario());
    }

    /**
     * Fills the date and time fields with the current moment. The time is not refreshed
     * afterwards, and these texts are what the sale header stores.
     */
    private void exibirDataHora(){
        dataText.setText(dataAtual());
        horaText.setText(horaAtual());
    }

    /**
     * Creates the sale through CreateVendaTask on a new thread; the non-cancelable dialog is
     * closed by CreateVendaListener or CreateVendaCompleteListener.
     */
    private void iniciarVenda(){
        final ProgressDialog progress = ProgressDialog.show(this, "Aguarde...", "Iniciando uma nova venda...", false, true);
        progress.setIcon(R.mipmap.ic_launcher);
        progress.setCancelable(false);
        progress.show();
        Handler handler = new Handler();

        CreateVendaTask createVendaTask = new CreateVendaTask(this,progress);
        Thread run = new Thread(createVendaTask);
        run.start();

    }

    /**
     * Blocks the sale and shows a notice only when cliente is null.
     */
    private boolean validarCliente(){
        boolean valido = true;
        if (cliente == null){
            mostrarAviso("Ops, cadê o cliente?","Você deve informar um cliente para depois continuar","Ok, vou selecionar!");valido = false;
        }
        return valido;
    }

    /**
     * Opens a date picker preset to dataSelecionada, read as dd-MM-yyyy, and writes the chosen
     * date back to campo in the same format; the time field is left unchanged.
     */
    private void selecionarData(String dataSelecionada, final TextView campo){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);
        final DatePicker picker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout definir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);
        Date data = parseData(dataSelecionada);

        // Seta a data selecionada
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        picker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);

        // Salva a nova data selecionada
        definir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia = picker.getDayOfMonth();
                // DatePicker months start at 0, so adding 1 gives the calendar month: day 5 with
                // month 2 becomes "5-3-yyyy", which the parser accepts and the formatter pads to
                // "05-03-yyyy".
                int mes = picker.getMonth() + 1;
                int ano = picker.getYear();
                Date dataCompleta = parseData(dia+"-"+mes+"-"+ano);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String stringData = sdf.format(dataCompleta);
                campo.setText(stringData);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Modal notice that only its OK area can close; the Button argument sets the text of that
     * area.
     */
    final void mostrarAviso(String Titulo, String Msg, String Button) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(Titulo);
        campoMsg.setText(Msg);
        campoMsgButton.setText(Button);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Cancelable prompt with a close action and a second action that opens client registration.
     */
    private void mostrarProibido(String Titulo, String Msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_proibido);
        dialog.setCancelable(true);
        TextView tituloText = (TextView) dialog.findViewById(R.id.customMsgProib_Titulo);
        TextView msgText = (TextView) dialog.findViewById(R.id.customMsgProib_Msg);
        TextView naoButton = (TextView) dialog.findViewById(R.id.customMsgProib_Fechar);
        TextView simButton = (TextView) dialog.findViewById(R.id.customMsgProib_IrPara);

        tituloText.setText(Titulo);
        msgText.setText(Msg);

        naoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        simButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getApplicationContext(),CadastrarClientes.class);
                startActivity(i);
            }
        });

        dialog.show();
    }

    /**
     * Saves the list's scroll state into listState for restoreListState to apply later.
     */
    final void saveListState(ListView list){
        listState = list.onSaveInstanceState();
    }

    /**
     * Sorts the given list in place by name, sets a new adapter and restores the previous scroll
     * position, so re-filtering does not jump back to the top. Clicking a row selects that client
     * and reveals the sale sections.
     */
    public void mostrarClientes(List listaClientes){
        // Ordenando a lista
        Collections.sort(listaClientes, new Comparator<Clientes>() {
            @Override
            public int compare(Clientes o1, Clientes o2) {
                // Case-sensitive order by name; each name must be non-null for compareTo.
                return o1.getNome().compareTo(o2.getNome());
            }
        });

        // Salva a posição da lista
        saveListState(clientesList);
        ClienteAdapter adapter = new ClienteAdapter(this, listaClientes);
        clientesList.setAdapter(adapter);
        clientesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Clientes c = new Clientes();
                c = (Clientes) adapterView.getItemAtPosition(i);
                cliente = c;
                // The optional fields below are shown only when non-empty, and their getters must
                // return non-null strings for equals to be called.
                clienteText.setText(cliente.getNome());

                // Exibe ou não os campos
                if (!c.getApelido().equals("")){
                    apelidoLayout.setVisibility(View.VISIBLE);
                    apelidoText.setText(c.getApelido());
                } else { apelidoLayout.setVisibility(View.GONE); }
                if (!c.getTelefone().equals("")){
                    fixoLayout.setVisibility(View.VISIBLE);
                    fixoText.setText(c.getTelefone());
                } else { fixoLayout.setVisibility(View.GONE); }
                if (!c.getCelular().equals("")){
                    celularLayout.setVisibility(View.VISIBLE);
                    celularText.setText(c.getCelular());
                } else { celularLayout.setVisibility(View.GONE); }

                // Animação de exibição dos campos da venda
                Animation open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.float_btn_open);
                Animation close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.float_btn_close);

                // These sections start GONE in onCreate and become visible only after a client is
                // picked, so the start button cannot be reached before that.
                clienteSelectLayout.setVisibility(View.VISIBLE);
                dataHoraLayout.setVisibility(View.VISIBLE);
                vendedorLayout.setVisibility(View.VISIBLE);
                iniciarButton.setVisibility(View.VISIBLE);
                clienteSelectLayout.startAnimation(open);
                dataHoraLayout.startAnimation(open);
                vendedorLayout.startAnimation(open);
                iniciarButton.startAnimation(open);
            }
        });
        restoreListState(clientesList);
    }

    /**
     * Returns true when every space-separated word of filtro occurs in palavra either as typed or
     * in upper case. Example: palavra "JOAO SILVA", filtro "jo si": "jo" fails but "JO" matches,
     * "si" fails but "SI" matches, so the result is true. An empty filtro splits into one empty
     * word, which every string contains, so all clients pass. palavra must be non-null.
     */
    final boolean containsAllWords(String palavra, String filtro){
        boolean resultado = false;

        String[] palavras = filtro.split(" ");
        for (int p = 0; p < palavras.length; p++){
            if (palavra.contains(palavras[p])
                    ||palavra.contains(palavras[p].toUpperCase())){
                resultado = true;
            } else { resultado = false; break; }
        }

        return resultado;
    }

    /**
     * Each call starts a fresh FilterClientesTask; the handler is created on the calling thread,
     * so the results are posted back to that thread.
     */
    private void filtrarClientes(String busca){
        Handler handler = new Handler();
        FilterClientesTask filterClientesTask = new FilterClientesTask(this,busca,handler);
        Thread filtrarClientes = new Thread(filterClientesTask);
        filtrarClientes.start();
    }

    /**
     * Does nothing until a state has been saved.
     */
    private void restoreListState(ListView list) {
        if (listState!=null) {
            list.onRestoreInstanceState(listState);
        }
    }

    /**
     * Removes the client subscription when leaving by back; onDestroy does the same on other
     * exits.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (clientesQuery!=null){
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS","Destruiu o listener Clientes.");
        }
    }

    /**
     * The view lookups must come before verificarLogin, which uses them. The listeners wired
     * afterwards re-filter on each radio click or search edit, using the trimmed search text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iniciar_venda);
        // Mantém o teclado oculto ao abrir a tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Instanciando objetos da Activity
        iniciarButton = (Button) findViewById(R.id.btnIniVend_Iniciar);
        // The client, date and time, seller and start sections stay hidden until a client is
        // chosen.
        iniciarButton.setVisibility(View.GONE);
        clienteSelectLayout = (LinearLayout) findViewById(R.id.layoutIniVend_Cliselect);
        clienteSelectLayout.setVisibility(View.GONE);
        apelidoLayout = (LinearLayout) findViewById(R.id.layoutIniVend_Apelido);
        apelidoLayout.setVisibility(View.GONE);
        fixoLayout = (LinearLayout) findViewById(R.id.layoutIniVend_Fixo);
        fixoLayout.setVisibility(View.GONE);
        celularLayout = (LinearLayout) findViewById(R.id.layoutIniVend_Cel);
        celularLayout.setVisibility(View.GONE);
        dataHoraLayout = (LinearLayout) findViewById(R.id.layoutIniVend_DatHora);
        dataHoraLayout.setVisibility(View.GONE);
        vendedorLayout = (LinearLayout) findViewById(R.id.layoutIniVend_Vendedor);
        vendedorLayout.setVisibility(View.GONE);
        newClienteLayout = (LinearLayout) findViewById(R.id.layIniVend_NewCli);
        clientesList = (ListView) findViewById(R.id.listIniVend_Clientes);
        clienteSearchField = (EditText) findViewById(R.id.campoIniVend_PesCli);
        apelidoText = (TextView) findViewById(R.id.campoIniVend_Apelido);
        fixoText = (TextView) findViewById(R.id.campoIniVend_Fixo);
        celularText = (TextView) findViewById(R.id.campoIniVend_Cel);
        vendedorNomeText = (TextView) findViewById(R.id.campoIniVend_NomeVend);
        vendedorUserText = (TextView) findViewById(R.id.campoIniVend_UserVend);
        dataText = (TextView) findViewById(R.id.campoIniVend_Data);
        horaText = (TextView) findViewById(R.id.campoIniVend_Hora);
        clienteText = (TextView) findViewById(R.id.campoIniVend_Cliente);
        ativosRadio = (RadioButton) findViewById(R.id.radIniVend_Ativos);
        inativosRadio = (RadioButton) findViewById(R.id.radIniVend_Inativos);
        todosRadio = (RadioButton) findViewById(R.id.radIniVend_Todos);

        // Verifica o login
        verificarLogin();

        ativosRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtrarClientes(clienteSearchField.getText().toString().trim());
            }
        });
        inativosRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtrarClientes(clienteSearchField.getText().toString().trim());
            }
        });
        todosRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtrarClientes(clienteSearchField.getText().toString().trim());
            }
        });

        dataHoraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarData(dataText.getText().toString(),dataText);
            }
        });

        // Starts the sale only after validarCliente passes.
        iniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validarCliente()){
                    iniciarVenda();
                }
            }
        });

        newClienteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),CadastrarClientes.class);
                startActivity(i);
            }
        });

        // Re-filters after every edit, so each keystroke starts a new filter thread.
        clienteSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                filtrarClientes(clienteSearchField.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientesQuery!=null){
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS","Destruiu o listener Clientes.");
        }
    }

    /**
     * Current date as dd-MM-yyyy in the device's default time zone, the format that parseData and
     * selecionarData expect.
     */
    public String dataAtual(){
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String StringData = sdf.format(data);
        return StringData;
    }

    /**
     * Current time in 24-hour HH:mm:ss form.
     */
    public String horaAtual(){
        DateFormat dfHora = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        return dfHora.format(cal.getTime());
    }

    /**
     * Parses dd-MM-yyyy text. On a parse error it prints the stack trace and returns null, so
     * callers get null rather than an exception.
     */
    public Date parseData(String dataCompleta){
        DateFormat formatter;
        Date dataFormatada = null;
        formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dataFormatada = formatter.parse(dataCompleta);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataFormatada;
    }
}
