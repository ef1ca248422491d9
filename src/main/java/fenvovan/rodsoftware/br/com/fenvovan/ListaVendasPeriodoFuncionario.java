/*
 * Activity that lists one employee's sales over a chosen date range, either for all clients or for
 * one. onCreate fills the range with yesterday and today, checks the login and reads the employee
 * profile into funcionarioAtual. The search button turns the range into one date string per day,
 * caps it at 180 and hands it to BuscarVendas, whose VendasListener callbacks call exibirVendas
 * once every date has answered. A reused client dialog loads clients through a persistent
 * listener, filters them with FiltrarClientes and sets clienteSelecionado; that listener is
 * removed on back and on destroy.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import app.adapter.ClienteAdapter;
import app.adapter.VendaSimplesAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class ListaVendasPeriodoFuncionario extends AppCompatActivity {

    TextView dataInicial, dataFinal, nomeCliente, quantidadeVendas, totalVendas;
    ListView listaVendas;
    LinearLayout layoutDataInicial, layoutDataFinal, layoutPesquisa, layoutCliente;
    /**
     * Scroll position saved just before a list's adapter is replaced and restored right after; the
     * client list and the sales list both use it.
     */
    Parcelable estadoLista;
    /**
     * Assigned when carregarClientes attaches its listener. abrirDialogClientes uses it to tell
     * whether clients still need loading, and onBackPressed and onDestroy use it with
     * clientesListener to detach.
     */
    Query clientesQuery;
    ValueEventListener clientesListener;
    FirebaseUser usuarioAtual;
    FirebaseDatabase database;
    DatabaseReference referenciaBanco;
    private FirebaseAuth firebaseAuth;
    /**
     * A fresh instance with no uid means no client has been picked. The search click tests
     * getUid() for null, and unchecking the all-clients box resets it to a fresh instance.
     */
    Clientes clienteSelecionado = new Clientes();
    /**
     * Filled by carregarFuncionario; its getUsuario is compared with each sale's seller in
     * VendasListener.
     */
    Funcionarios funcionarioAtual = new Funcionarios();
    /**
     * Raw client list, refilled on every delivery of the clients listener and read by
     * FiltrarClientes on a worker thread.
     */
    List clientes = new ArrayList();
    CheckBox checkTodosClientes;

    /**
     * Formats with the device's default locale currency, symbol and separators included.
     */
    private String formatarMoeda(Double x){
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String valorTexto = numberFormat.format(x);
        return valorTexto;
    }

    /**
     * Registers the Play Integrity App Check provider before taking the database and auth
     * instances. Without a signed-in user it opens Login and finishes. Otherwise it loads the
     * employee whose UID came in the UID_Funcionario extra; with no extras, no profile is loaded.
     */
    private void carregarUsuario(){
        FirebaseApp.initializeApp(ListaVendasPeriodoFuncionario.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        referenciaBanco = database.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        usuarioAtual = firebaseAuth.getCurrentUser();
        if (usuarioAtual == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            finish();
        }
        else{
            Bundle extras = getIntent().getExtras();
            if (extras != null){
                String UID = extras.getString("UID_Funcionario");
                carregarFuncionario(UID);
            }
        }
    }

    /**
     * Returns one dd-MM-yyyy string per day from data1 to data2, both ends included, so equal
     * dates give one entry and an end two days after the start gives three. On a reversed range it
     * posts a warning through aguarde and returns an empty list, which the search click treats as
     * nothing to search. A parse error shows a warning at once and also yields an empty list,
     * since both parses run before any entry is added.
     */
    private List gerarListaDatas(String data1, String data2, Handler aguarde){
        List datas = new ArrayList();
        try {
            //Montando a data no formato dia-mês-ano.
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");

            //Transformando as datas para formato date em um objeto.
            Date d1 = formato.parse(data1);
            Date d2 = formato.parse(data2);

            //pegando a data inicial no formato Calendar.
            Calendar c2 = Calendar.getInstance();

            //setando a data no objeto Date para o Calendar.
            c2.setTime(d1);

            // Criando a variavel para controle de data do while.
            Date dc = d1;
            boolean retorno = true;

            //validando as datas antes de começar o while.
            if (((d1.compareTo(d2) == -1) || (d1.compareTo(d2) == 0)) && (d1.compareTo(d2) != 1)) {

                while (true){
                    // The first entry is data1 exactly as passed in; every later entry is
                    // reformatted from the calendar.
                    datas.add(data1);
                    retorno = true;

                    //no final de cada passada você adiciona +1 dia.
                    if(dc.compareTo(d2) >= 0) {
                        break;
                    }
                    c2.add(Calendar.DAY_OF_MONTH, 1);
                    dc = c2.getTime();
                    data1 = formato.format(dc);
                }
            }
            else {
                retorno = false;
            }

            // Posted rather than shown at once, so the warning appears after the current click
            // handler returns.
            if (retorno == false){
                aguarde.post(new Runnable() {
                    @Override
                    public void run() {
                        mostrarAviso("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }
        }
        catch (Exception e){
            mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return datas;
    }

    private void salvarEstadoLista(ListView lista){
        estadoLista = lista.onSaveInstanceState();
    }

    /**
     * True only when every space-separated word of contem occurs in original, either as typed or
     * upper-cased; the first missing word stops the loop with false. Example: original CASA AZUL
     * with contem "casa az" matches CASA and AZ, giving true, while "casa rosa" fails on rosa.
     */
    final boolean contemPalavras(String original, String contem){
        // Splitting on a single space means a double space yields an empty word, which every
        // string contains.
        String[] texto2 = contem.split(" ");
        boolean tem = false;
        for (int i = 0; i < texto2.length; i++){
            if ((original.contains(texto2[i])) || (original.contains(texto2[i].toUpperCase()))){
                tem = true;
            }
            else{
                tem = false;
                break;
            }
        }
        return tem;
    }

    /**
     * Does nothing until some list state has been saved.
     */
    private void restaurarEstadoLista(ListView lista){
        if (estadoLista != null){
            lista.onRestoreInstanceState(estadoLista);
        }
    }

    /**
     * Shows a non-cancelable progress dialog and, from a new thread, attaches a persistent value
     * listener on the Clientes node under the signed-in user's uid, ordered by key. Each delivery
     * replaces the whole client list, warns when it is empty and reruns the search with the
     * dialog's current text, so later database changes refresh an open list. The progress dialog
     * is dismissed after a delivery or an error.
     */
    private void carregarClientes(final Dialog dialog){
        final ProgressDialog aguarde2 = ProgressDialog.show(ListaVendasPeriodoFuncionario.this, "Aguarde...", "Baixando lista dos clientes...", false, true);
        aguarde2.setIcon(R.mipmap.ic_launcher);
        aguarde2.setCancelable(false);
        aguarde2.show();
        final Handler temp2 = new Handler();
        Runnable r2 = new Runnable() {
            @Override
            public void run() {
                clientesQuery = referenciaBanco.getRoot().child("Clientes").child(usuarioAtual.getUid()).orderByKey();
                clientesListener = clientesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos clientes:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
                        if (aguarde2 != null) {aguarde2.dismiss();}

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Clearing first keeps the list a mirror of the latest snapshot instead of
                        // appending duplicates on each change.
                        clientes.clear();
                        for (DataSnapshot ds: dataSnapshot.getChildren()) {
                            Clientes item = ds.getValue(Clientes.class);
                            clientes.add(item);
                        }
                        if (clientes.size() <= 0){
                            mostrarBloqueio("Sem clientes...", "Primeiro faça o cadastro de algum cliente. Que tal já fazer o cadastro de seu cliente agora?");
                        }
                        final EditText campoPesquisa = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
                        // Refilters with whatever is in the search box, so the shown list follows
                        // the new data.
                        pesquisarClientes(campoPesquisa.getText().toString(), dialog);
                        if (aguarde2 != null) {aguarde2.dismiss();}
                    }
                });
            }
        };
        Thread t2 = new Thread(r2);
        t2.start();
    }

    /**
     * Reads the node under Funcionarios, then the signed-in user's uid, then UID, once, and stores
     * it in funcionarioAtual. Until that read finishes, funcionarioAtual stays the empty instance
     * created with the field.
     */
    private void carregarFuncionario(final String UID){
        // Montando o Progress Dialog...
        final ProgressDialog aguarde = ProgressDialog.show(ListaVendasPeriodoFuncionario.this, "Aguarde...", "Baixando perfil do funcionário...", false, true);
        aguarde.setIcon(R.mipmap.ic_launcher);
        aguarde.setCancelable(false);
        aguarde.show();

        final Handler temp = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                referenciaBanco.getRoot().child("Funcionarios").child(usuarioAtual.getUid()).child(UID)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter o perfil do funcionário:\n\n" + databaseError.getMessage(), "Ok!");
                                if (aguarde != null) {aguarde.dismiss();}
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                funcionarioAtual = dataSnapshot.getValue(Funcionarios.class);
                                if (aguarde != null) {aguarde.dismiss();}
                            }
                        });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Shows a non-cancelable progress dialog and starts BuscarVendas on a new thread with the date
     * list. The dialog is handed to that search and dismissed by VendasListener once every date
     * has replied.
     */
    private void carregarVendas(List d){
        final ProgressDialog aguardeV = ProgressDialog.show(ListaVendasPeriodoFuncionario.this, "Aguarde...", "Baixando as vendas do período...", false, true);
        aguardeV.setIcon(R.mipmap.ic_launcher);
        aguardeV.setCancelable(false);
        aguardeV.show();
        Handler temp = new Handler();
        BuscarVendas buscar = new BuscarVendas(this, d, aguardeV);
        Thread t = new Thread(buscar);
        t.start();
    }

    /**
     * Shows a progress dialog and filters the loaded clients on a new thread. The Handler is
     * created here, bound to the calling thread's looper, so FiltrarClientes posts back to this
     * thread, where ExibirClientesFiltrados draws the result and closes the dialog.
     */
    private void pesquisarClientes(String nome, final Dialog d){
        final ProgressDialog aguarde3 = ProgressDialog.show(ListaVendasPeriodoFuncionario.this, "Aguarde...", "Procurando seus clientes...", false, true);
        aguarde3.setIcon(R.mipmap.ic_launcher);
        aguarde3.setCancelable(false);
        aguarde3.show();
        final Handler t3 = new Handler();
        FiltrarClientes filtrarClientes = new FiltrarClientes(this, nome, t3, d, aguarde3);
        Thread t = new Thread(filtrarClientes);
        t.start();
    }

    /**
     * Today's date as dd-MM-yyyy in the default time zone; every date parse and format in this
     * class uses the same pattern.
     */
    private String dataAtual(){
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date data = new Date(date);
        String strData = sdf.format(data);
        return strData;
    }

    /**
     * Opens a date-picker dialog preset to the date in dataTxt and, on confirm, writes the chosen
     * date back into campoData as dd-MM-yyyy.
     */
    private void selecionarData(String dataTxt, final TextView campoData){
        final Dialog dialogo = new Dialog(ListaVendasPeriodoFuncionario.this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_alterar_data);

        final DatePicker data = (DatePicker) dialogo.findViewById(R.id.dateSelecionarData);
        LinearLayout botao = (LinearLayout) dialogo.findViewById(R.id.layoutSelecionarData_Definir);

        Date dataTxtTransform = converterData(dataTxt);

        // Criando um Calendário.
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(dataTxtTransform);
        // A null listener here means nothing reacts to picker changes until the confirm button is
        // tapped.
        data.init(calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH), null);

        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia, mes, ano;
                dia = data.getDayOfMonth();
                // DatePicker months start at 0, hence the +1.
                mes = data.getMonth() + 1;
                ano = data.getYear();
                // Builds unpadded text: day 5 with month index 2 gives 5-3- followed by the year,
                // and the parse and format below pad it to 05-03- followed by the year.
                String dataTexto = String.valueOf(dia + "-" + mes + "-" + ano);
                Date dataAlterada = converterData(dataTexto);
                SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
                String dataFormatada = formato.format(dataAlterada);
                campoData.setText(dataFormatada);
                dialogo.dismiss();
            }
        });

        dialogo.show();
    }

    /**
     * Shows a custom message dialog that back presses and outside taps can't close; only its
     * button dismisses it. VendasListener also calls this when a sales query fails.
     */
    final void mostrarAviso(String titulo, String msg, String msgButton){
        final Dialog dialogo = new Dialog(ListaVendasPeriodoFuncionario.this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_msg_aviso);
        dialogo.setCancelable(false);
        LinearLayout botao = (LinearLayout) dialogo.findViewById(R.id.layoutMsgAviso_OK);
        TextView titulo1 = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg1 = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBotao = (TextView) dialogo.findViewById(R.id.campoMsgAviso_MsgButton);
        titulo1.setText(titulo);
        msg1.setText(msg);
        msgBotao.setText(msgButton);
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
            }
        });

        dialogo.show();
    }

    /**
     * Cancelable dialog with a close button and a second button that opens CadastrarClientes; used
     * when the client list comes back empty.
     */
    private void mostrarBloqueio(String titulo, String msg){
        final Dialog dialogo = new Dialog(ListaVendasPeriodoFuncionario.this);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_msg_proibido);
        dialogo.setCancelable(true);

        final TextView titulo1 = (TextView) dialogo.findViewById(R.id.customMsgProib_Titulo);
        final TextView msg1 = (TextView) dialogo.findViewById(R.id.customMsgProib_Msg);
        final TextView botaoFechar = (TextView) dialogo.findViewById(R.id.customMsgProib_Fechar);
        final TextView botaoIrPara = (TextView) dialogo.findViewById(R.id.customMsgProib_IrPara);

        titulo1.setText(titulo);
        msg1.setText(msg);

        botaoFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
            }
        });

        botaoIrPara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogo.dismiss();
                Intent i = new Intent(getApplicationContext(), CadastrarClientes.class);
                startActivity(i);
            }
        });

        dialogo.show();
    }

    /**
     * Shows the reused client dialog. A non-null clientesQuery means carregarClientes already
     * attached its listener, so only a new filter runs; otherwise the clients are loaded first,
     * and that load runs the filter itself. The magnifier click refilters with the current search
     * text, and its listener is set again on every opening.
     */
    private void abrirDialogClientes(Dialog d){
        d.show();

        // Abrindo objetos.
        final EditText campoPesquisa = (EditText) d.findViewById(R.id.campoPesCli_Edit);
        ImageView imgLupa = (ImageView) d.findViewById(R.id.imgPesCli_Lupa);

        if (clientesQuery != null){
            pesquisarClientes(campoPesquisa.getText().toString(), d);
        }
        else{
            carregarClientes(d);
        }

        imgLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pesquisarClientes(campoPesquisa.getText().toString(), d);
            }
        });
    }

    /**
     * Rounds to two decimals with banker's rounding applied to the exact binary value of the
     * double: 0.125, exactly representable, becomes 0.12, while 0.375 becomes 0.38.
     */
    public Double arredondarValor(Double valor){
        BigDecimal arredondado = new BigDecimal(valor).setScale(2, RoundingMode.HALF_EVEN);
        // Goes through the BigDecimal's text form to get the double nearest to the two-decimal
        // value.
        return Double.valueOf(String.valueOf(arredondado));
    }

    /**
     * Sorts cli in place by name in plain String order, binds it to the dialog's list and updates
     * the count line. Tapping a client stores it in the clienteSelecionado field, shows its name
     * on the screen and closes the dialog.
     */
    public void exibirClientes(List cli, final Dialog clientes){
        Collections.sort(cli, new Comparator<Clientes>() {
                    public int compare(Clientes emp1, Clientes emp2) {
                        return emp1.getNome().compareTo(emp2.getNome());
                    } });
        final ListView lista = (ListView) clientes.findViewById(R.id.listPesCli_Lista);
        // Saved before the new adapter replaces the old one and restored below, so a refresh
        // doesn't jump back to the top of the list.
        salvarEstadoLista(lista);
        ClienteAdapter clienteAdapter = new ClienteAdapter(this, cli);
        lista.setAdapter(clienteAdapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Clientes clienteSelecionado = new Clientes();
                clienteSelecionado = (Clientes) parent.getItemAtPosition(position);
                ListaVendasPeriodoFuncionario.this.clienteSelecionado = clienteSelecionado;
                ListaVendasPeriodoFuncionario.this.nomeCliente.setText(clienteSelecionado.getNome());
                clientes.dismiss();
            }
        });
        restaurarEstadoLista(lista);
        final TextView quantidade = (TextView) clientes.findViewById(R.id.campoPesCli_Qtd);
        quantidade.setText("Clientes listados: " + cli.size());
    }

    /**
     * Receives every matching sale once all date queries have answered. It sums their totals,
     * shows the count and the currency-formatted total, then lists the sales.
     */
    public void exibirVendas(List vendas){
        Double total = 0.00;
        for (int i = 0; i < vendas.size(); i++){
            // Rounding after every addition keeps the running sum at two decimals instead of
            // letting binary drift build up.
            total = arredondarValor(total + ((Cabecalho_Venda) vendas.get(i)).getTotal());
        }
        totalVendas.setText(formatarMoeda(total));
        quantidadeVendas.setText(String.valueOf(vendas.size()));
        // Sorts descending by ordenacao: for values 9 and 5, 5 - 9 is negative, so 9 comes first.
        Collections.sort(vendas, new Comparator<Cabecalho_Venda>() {
                    public int compare(Cabecalho_Venda venda1, Cabecalho_Venda venda2) {
                        return venda2.getOrdenacao() - venda1.getOrdenacao();
                    } });
        salvarEstadoLista(listaVendas);
        VendaSimplesAdapter vendaAdapter = new VendaSimplesAdapter(this, vendas);
        listaVendas.setAdapter(vendaAdapter);
        listaVendas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cabecalho_Venda cabecalho_venda = new Cabecalho_Venda();
                cabecalho_venda = (Cabecalho_Venda) parent.getItemAtPosition(position);
                // Tapping only shows a notice; sales in this screen are read-only.
                Toast.makeText(getApplicationContext(), "Apenas para consulta, caso queira editar veja com o administrador!", Toast.LENGTH_LONG).show();
            }
        });
        restaurarEstadoLista(listaVendas);
    }

    /**
     * Parses dd-MM-yyyy text to a Date at midnight in the default time zone; on text it can't
     * parse it prints the stack trace and returns null.
     */
    public Date converterData(String data){
        DateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;
        try {
            d = formato.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Detaches the clients listener so database changes stop refilling the list after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (clientesQuery != null){
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_vendas_periodo_funcionario);

        // The client-picker dialog is built once and reused by every opening, so its search text
        // and list persist between openings.
        final Dialog dialog1 = new Dialog(ListaVendasPeriodoFuncionario.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.setContentView(R.layout.activity_listar_clientes);
        dialog1.setCancelable(true);

        dataInicial = (TextView) findViewById(R.id.cpVendPerFun_DatIni);
        // Default range: yesterday to today.
        dataInicial.setText(somarDias(-1));
        dataFinal = (TextView) findViewById(R.id.cpVendPerFun_DatFim);
        dataFinal.setText(dataAtual());
        nomeCliente = (TextView) findViewById(R.id.cpVendPerFun_Cli);
        checkTodosClientes = (CheckBox) findViewById(R.id.checkVendPerFun_Cli);
        quantidadeVendas = (TextView) findViewById(R.id.cpVendPerFun_QTDVend);
        totalVendas = (TextView) findViewById(R.id.cpVendPerFun_TotVend);
        layoutPesquisa = (LinearLayout) findViewById(R.id.layVendPerFun_Pesq);
        layoutCliente = (LinearLayout) findViewById(R.id.layVendPerFun_Cli);
        // The client picker starts hidden; the all-clients checkbox toggles it.
        layoutCliente.setVisibility(View.GONE);
        layoutDataInicial = (LinearLayout) findViewById(R.id.layVendPerFun_DatIni);
        layoutDataFinal = (LinearLayout) findViewById(R.id.layVendPerFun_DatFim);
        listaVendas = (ListView) findViewById(R.id.listVendPerFun_Lista);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Verificando o usuário logado.
        carregarUsuario();

        layoutDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarData(dataInicial.getText().toString(), dataInicial);
            }
        });

        layoutDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selecionarData(dataFinal.getText().toString(), dataFinal);
            }
        });

        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List datas = new ArrayList();
                Handler aguarde = new Handler();
                // gerarListaDatas parses the texts written by selecionarData or onCreate, so both
                // must stay in dd-MM-yyyy.
                datas = gerarListaDatas(dataInicial.getText().toString(), dataFinal.getText().toString(), aguarde);
                // Período inválido: o aviso já foi exibido e não há datas para buscar.
                if (datas.isEmpty()){
                    return;
                }
                // The limit counts days with both ends included, so an end date 179 days after the
                // start is the widest range accepted.
                if (datas.size() <= 180){
                    // A fresh Clientes has no uid, so this catches the box being unchecked with no
                    // client picked.
                    if (!checkTodosClientes.isChecked() && clienteSelecionado.getUid() == null){
                        mostrarAviso("E o cliente?", "Você deve selecionar o cliente desejado, ou então marque a opção para listar todos.", "Ok!");
                    }
                    else{
                        carregarVendas(datas);
                    }
                }
                else {
                    mostrarAviso("Limite de período!", "O período máximo de pesquisa é de 180 dias entre as datas. Dias entre as datas selecionadas (" + datas.size() + ")", "Ok!");
                }
            }
        });

        layoutCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirDialogClientes(dialog1);
            }
        });

        checkTodosClientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking hides the picker but keeps any earlier choice. VendasListener then
                // ignores that choice, because it reads this checkbox as each reply arrives.
                if (checkTodosClientes.isChecked()){
                    layoutCliente.setVisibility(View.GONE);
                }
                if (!checkTodosClientes.isChecked()){
                    // Unchecking discards the previous selection, so a new client must be picked
                    // before searching.
                    clienteSelecionado = new Clientes();
                    nomeCliente.setText("SELECIONE O CLIENTE");
                    layoutCliente.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A second removal point that also covers exits not made through the back button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientesQuery != null){
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes");
        }
    }

    /**
     * Returns today plus quantidade days as dd-MM-yyyy. Today is taken at midnight through a
     * format-then-parse round trip, and a negative value counts back, so -1 gives yesterday.
     */
    public String somarDias(int quantidade){
        //chamando a classe date.
        Date data = new Date();
        Date data1 = new Date();

        // Obtendo a data atual sem as horas.
        data1 = converterData(dataAtual());

        // Instanciando o calendário.
        Calendar cal = Calendar.getInstance();

        // Setando a data atual no calendário.
        cal.setTime(data1);

        // Adicionando a quantidade de dias informada.
        cal.add(Calendar.DAY_OF_MONTH, quantidade); //Aqui você coloca a quantidade de dias que quer retornar.

        // Atualizando a data.
        data = cal.getTime();

        // Formatando a data conforme a sua necessidade.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        // Transformando a data em string para usar onde quiser.
        String dataFinal = sdf.format(data);
        return dataFinal;
    }

}
