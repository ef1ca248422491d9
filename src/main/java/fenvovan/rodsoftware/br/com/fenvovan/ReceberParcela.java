/*
 * Runs the screen for receiving payment on one parcel of a sale. It loads the parcel, the sale
 * header (Cab_Venda) and the employee, and lets the user pick a payment date, a payment method and
 * an amount. Each database step shows a progress dialog and starts a Runnable on a new thread. In
 * most steps that Runnable just registers a Firebase listener, whose callback dismisses the dialog
 * and calls the next method here. Saving runs validarVenda, salvarPagamento, atualizarSaldoParcela
 * and verificarParcelasVenda, plus verificarSaldoVenda when no parcel of the sale is still
 * pending; a successful run opens ReciboPagamento. The helper classes share state through this
 * activity's package-level fields: dbRef, usuarioAtual, parcelaAtual, cabecalhoVenda,
 * funcionarioAtual and formaPagamentoSelecionada.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.FormaPagamentoAdapter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class ReceberParcela extends AppCompatActivity {

    /**
     * numeroParcela through restanteView, plus statusView, are written by CarregarParcelaListener.
     * formaPagamentoView shows the chosen method. dataPagamentoView holds the payment date, which
     * SalvarPagamento reads as text.
     */
    TextView
    numeroParcela, vencimentoView, diaSemanaView, valorInicialView, restanteView,
    formaPagamentoView, statusView, dataPagamentoView;

    ImageView
    statusImage;

    EditText
    valorPagamentoField;

    LinearLayout
    layoutSelecionarData, layoutPesqFormaPgto, layoutSalvar, layoutCancelar;

    RadioButton
    radioParcial, radioTotal;

    /**
     * Sale header. carregarVenda fills it for the payment-date watcher's comparison, and
     * validarVenda replaces it again right before saving.
     */
    Cabecalho_Venda
    cabecalhoVenda = new Cabecalho_Venda();

    /**
     * Employee recorded on the payment. It is filled by CarregarFuncionarioListener, or locally
     * with "Administrador" in init.
     */
    Funcionarios
    funcionarioAtual = new Funcionarios();

    /**
     * Current parcel, replaced on every delivery of the parcel listener; validarValor, the Total
     * radio and validarVenda read it.
     */
    Parcelas
    parcelaAtual = new Parcelas();

    /**
     * Starts as an empty object, becomes the tapped list item in exibirFormasPagamento, and is set
     * to null by limparFormulario. The save button checks it for null, and that button stays
     * hidden until a method is tapped.
     */
    FormaPagamento
    formaPagamentoSelecionada = new FormaPagamento();

    Empresa
    empresa = new Empresa();

    private FirebaseAuth auth;
    /**
     * Signed-in user. Its uid is the second path level of every node read or written by this
     * screen and its helpers.
     */
    FirebaseUser usuarioAtual;
    /**
     * Scroll state of the payment-method list, saved before the adapter is swapped and restored
     * after.
     */
    private int posicaoLista = 0, deslocamentoLista = 0;

    FirebaseDatabase database;
        /**
         * Root database reference from which every helper builds its path.
         */
        DatabaseReference dbRef;

    /**
     * Query of the lasting parcel subscription registered by CarregarParcela, kept so
     * onBackPressed and onDestroy can remove parcelaListener from it.
     */
    Query
    parcelaQuery;

    ValueEventListener
    parcelaListener;

    //====================================================
    private boolean isNumerico(String texto) {
        // Accepts whatever Double.parseDouble accepts. "12.50" counts as numeric, while "12,50"
        // and "" do not. Any exception, including the one thrown for null, gives false.
        boolean retorno;
        try {
            Double.parseDouble(texto);
            retorno = true;
        } catch (Exception erro) {
            retorno = false;
        }
        return retorno;
    }
    //====================================================
    private void mostrarSeletorData(String dataEntrada, TextView campo) {

        // Opens a date picker preset to dataEntrada, which must be in dd-MM-yyyy form, and writes
        // the picked date back into campo in the same form.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        DatePicker dateSelecao = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutDefinir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date data = parseData(dataEntrada);

        Calendar c = Calendar.getInstance();
        c.setTime(data);

        int ano = c.get(Calendar.YEAR);
        // Calendar months are zero-based, like the picker's, so the month passes to init
        // unchanged.
        int mes = c.get(Calendar.MONTH);
        int dia = c.get(Calendar.DAY_OF_MONTH);

        dateSelecao.init(ano,mes,dia, null);

        layoutDefinir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int dia = dateSelecao.getDayOfMonth();
                // The picker's month is zero-based, hence the +1. The text built below has no zero
                // padding: day 5 with month index 2 gives "5-3-" plus the year, and parsing then
                // formatting with dd-MM-yyyy turns it into "05-03-" plus the year.
                int mes = dateSelecao.getMonth() + 1;
                int ano = dateSelecao.getYear();

                Date data = parseData(dia+"-"+mes+"-"+ano);

                SimpleDateFormat formatar = new SimpleDateFormat("dd-MM-yyyy");
                String valor = formatar.format(data);

                // Setting the text fires the date watcher registered in onCreate, which validates
                // the new date.
                campo.setText(valor);

                dialog.dismiss();

            }
        });

        dialog.show();

    }
    //====================================================
    final void mostrarMensagem (String titulo, String mensagem, String textoBotao){

        // Shows a non-cancelable warning whose only exit is its button. The dialog is set up and
        // shown only while the activity is not finishing.
        final Dialog dialog = new Dialog(this);

        if (!isFinishing()){

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.custom_msg_aviso);
            dialog.setCancelable(false);
            dialog.show();

        }

        LinearLayout layoutSalvar = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        titMensagem.setText(titulo);
        msgMensagem.setText(mensagem);
        msgBotao.setText(textoBotao);

        layoutSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }
    //====================================================
    final void mostrarMensagemESair (String titulo, String mensagem, String textoBotao){

        // Uses the same warning layout as mostrarMensagem but is shown without the finishing
        // check, and its button also finishes the activity. It is used when the screen cannot go
        // on, such as for a deleted parcel.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout layoutSalvar = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        titMensagem.setText(titulo);
        msgMensagem.setText(mensagem);
        msgBotao.setText(textoBotao);

        layoutSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();

            }
        });

    }
    //====================================================
    final void mostrarMensagemProibido(String titulo, String mensagem){

        // Blocking dialog with two exits. Fechar only closes it; IrPara closes it and opens
        // CadastrarFormaPagamento on top of this activity, which stays open so the user can come
        // back.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_proibido);
        dialog.setCancelable(false);

        TextView titTitulo = (TextView) dialog.findViewById(R.id.customMsgProib_Titulo);
        TextView titMensagem = (TextView) dialog.findViewById(R.id.customMsgProib_Msg);
        TextView btFechar = (TextView) dialog.findViewById(R.id.customMsgProib_Fechar);
        TextView btIrPara = (TextView) dialog.findViewById(R.id.customMsgProib_IrPara);

        titTitulo.setText(titulo);
        titMensagem.setText(mensagem);

        btFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btIrPara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), CadastrarFormaPagamento.class);
                startActivity(intent);

            }
        });

        dialog.show();

    }
    //====================================================
    private void mostrarPesquisaFormaPagamento(){

        // Opens the payment-method search dialog and lists every method at once, because the
        // search field starts empty. The magnifier reruns the search with the typed text
        // uppercased, and each run gets a fresh BuscarFormasPagamento with its own lists.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_formas_pgto);
        dialog.setCancelable(true);
        dialog.show();

        final TextView campoPesquisa = (TextView) dialog.findViewById(R.id.campoPesFormaPgto_Edit);
        ImageView btPesquisar = (ImageView) dialog.findViewById(R.id.imgPesFormaPgto_Lupa);
        final ListView campoLista = (ListView) dialog.findViewById(R.id.listPesFormaPgto_Lista);
        final TextView campoContador = (TextView) dialog.findViewById(R.id.campoPesFormaPgto_Qtd);

        buscarFormasPagamento(
                campoPesquisa.getText().toString().toUpperCase(),
                campoLista,
                campoContador,
                dialog
        );

        btPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscarFormasPagamento(
                        campoPesquisa.getText().toString().toUpperCase(),
                        campoLista,
                        campoContador,
                        dialog
                );

            }
        });

    }
    //=======================================================
    private void init(){

        // App Check with the Play Integrity provider is installed before the database instance is
        // taken, so it is in place for every read below.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck cfgManager = FirebaseAppCheck.getInstance();
        cfgManager.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        dbRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        usuarioAtual = auth.getCurrentUser();

        // Every database path sits under the user's uid, so without a signed-in user nothing can
        // load; the screen opens Login and closes itself.
        if (usuarioAtual == null){

            Toast.makeText(
                    getApplicationContext(),
                    "Faça seu Login",
                    Toast.LENGTH_LONG
            ).show();

            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        }else {

            // The caller passes UID_Parcela and UID_Funcionario. Without extras, nothing is
            // loaded.
            Bundle dados = getIntent().getExtras();

            if (dados != null){

                String uidFuncionario = dados.getString("UID_Funcionario");
                String uidParcela = dados.getString("UID_Parcela");

                // The parcel load starts first; its first delivery then loads the sale header
                // through carregarVenda.
                carregarParcela(uidParcela);

                // The literal "Administrador" marks the account owner. The employee object is
                // filled locally, and no employee read is made.
                if (uidFuncionario.equals("Administrador")){

                    funcionarioAtual.setUsuario("Administrador");
                    funcionarioAtual.setUid("Administrador");
                    funcionarioAtual.setNome("Administrador");

                }else {

                    carregarFuncionario(uidFuncionario);

                }

            }

        }

    }
    //======================================================
    final void limparFormulario(){

        // Resets the form after a payment is saved: the amount is emptied, Parcial is selected,
        // the method text returns to its placeholder and no method is selected. The save button is
        // hidden until a method is picked again.
        valorPagamentoField.setText("");
        radioParcial.setChecked(true);
        formaPagamentoView.setText("SELECIONE A FORMA DE PAGAMENTO");
        formaPagamentoSelecionada = null;
        layoutSalvar.setVisibility(View.GONE);

    }
    //================================================
    final Calendar toCalendar(String data){

        // Parses dd-MM-yyyy. On failure it shows a toast and returns the current date and time
        // instead.
        Calendar dataEntrada = Calendar.getInstance();

        try{

            SimpleDateFormat formatar = new SimpleDateFormat("dd-MM-yyyy");
            dataEntrada.setTime(formatar.parse(data));

        }catch (Exception erro){
            Toast.makeText(
                    getApplicationContext(),
                    "Erro ao converter as datas",
                    Toast.LENGTH_LONG
            ).show();
        }

        return dataEntrada;

    }
    //=======================================================
    private void validarVenda(){

        // Rereads the sale header right before saving, so a status changed since the screen opened
        // is taken into account. setCancelable(false) overrides the cancelable flag passed to
        // show, so the dialog stays until a callback dismisses it; the other loaders below use the
        // same pattern.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Obtendo os dados da venda...",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        Runnable processamento = new Runnable() {
            @Override
            public void run() {

                dbRef
                        .getRoot()
                        .child("Cab_Venda")
                        .child(usuarioAtual.getUid())
                        .child(parcelaAtual.getUid_cab_venda())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError error) {

                                mostrarMensagem(
                                        "Ops, um erro :(",
                                        "Ocorreu um erro ao tentar obter os dados da venda:\n"+error.getMessage(),
                                        "Ok!"
                                );

                                if (progresso.isShowing()){
                                    progresso.dismiss();
                                }

                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                if (snapshot.exists()){

                                    Log.i("AVISOS", "Entrou aqui...");

                                    cabecalhoVenda = snapshot.getValue(Cabecalho_Venda.class);

                                    // A sale that is PENDENTE, ABERTA or PAGO blocks the payment
                                    // with the message for that status. The three values exclude
                                    // each other, so exactly one message appears. Any other status
                                    // lets the save go ahead.
                                    if (cabecalhoVenda.getStatus().equals("PENDENTE") == true ||
                                            cabecalhoVenda.getStatus().equals("ABERTA") == true ||
                                            cabecalhoVenda.getStatus().equals("PAGO") == true){

                                        if (cabecalhoVenda.getStatus().equals("PENDENTE") == true){
                                            mostrarMensagem(
                                                    "Venda com Saldo Pendente/Fiado",
                                                    "A venda está com saldo fiado (PENDENTE), e não pode ser recebida a parcela." +
                                                            " Você deve parcelar o saldo devedor (fiado pendente) da venda ou então excluir todas as parcelas vinculadas a ela e fazer o reparcelamento.",
                                                    "Ok!"
                                            );
                                        }

                                        if (cabecalhoVenda.getStatus().equals("ABERTA") == true){
                                            mostrarMensagem(
                                                    "Venda em Andamento!",
                                                    "A venda está em andamento (ABERTA), e não pode ser recebida a parcela." +
                                                            " Você deve concluir a venda e excluir as parcelas vinculadas a venda." +
                                                            " Logo em seguida tocar na opção RECALCULAR TOTAL DA VENDA para que não" +
                                                            " haja divergência entre a venda, pagamentos e parcelas.",
                                                    "Ok!"
                                            );
                                        }

                                        if (cabecalhoVenda.getStatus().equals("PAGO") == true){
                                            mostrarMensagem(
                                                    "Venda marcada como PAGO!",
                                                    "A venda está marcada como (PAGO), e não pode ser recebida a parcela." +
                                                            " Se a venda está marcada como PAGO e ainda possui parcela para ser recebida, faça o estorno" +
                                                            " do pagamento e a exclusão da parcela, depois toque em RECALCULAR TOTAL DA VENDA e verifique" +
                                                            " se o saldo restante ficará correto.",
                                                    "Ok!"
                                            );
                                        }

                                    }else {

                                        // The amount text was checked by validarValor before this
                                        // read started.
                                        salvarPagamento(
                                                parcelaAtual,
                                                funcionarioAtual,
                                                formaPagamentoSelecionada,
                                                Double.valueOf(valorPagamentoField.getText().toString())
                                        );

                                    }

                                }else {

                                    mostrarMensagem(
                                            "Venda não Localizada!",
                                            "A venda não foi localizada, não tem como continuar com o pagamento.",
                                            "Ok!"
                                    );

                                }

                                // Reached whether or not the sale was found, so the dialog closes
                                // on every data delivery.
                                if (progresso.isShowing()){
                                    progresso.dismiss();
                                }

                            }
                        });

            }
        };
        Thread thread = new Thread(processamento);
        thread.start();

    }
    //=======================================================
    private void carregarFuncionario(String uidFuncionario){

        // Loads the employee through CarregarFuncionario, whose listener closes this dialog.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Obtendo informações do funcionário",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        CarregarFuncionario carregarFuncionario = new CarregarFuncionario(
                this,
                uidFuncionario,
                progresso
        );
        Thread thread = new Thread(carregarFuncionario);
        thread.start();

    }
    //=======================================================
    private void carregarParcela(String uidParcela){

        // Starts the lasting parcel subscription; CarregarParcelaListener closes this dialog on
        // its first delivery.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Obtendo dados da parcela",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        CarregarParcela carregarParcela = new CarregarParcela(
                this,
                uidParcela,
                progresso
        );
        Thread thread = new Thread(carregarParcela);
        thread.start();

    }
    //=======================================================
    final void atualizarSaldoParcela(Parcelas parcela, Pagamentos pagamentos, Double adiantamento){

        // Called by SalvarPagamentoListener once the payment record is written. AtualizarSaldo
        // then deducts adiantamento from the parcel and, on success, continues to
        // verificarParcelasVenda.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Editando o saldo da parcela...",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        AtualizarSaldo atualizarSaldo = new AtualizarSaldo(
                this,
                parcela,
                adiantamento,
                progresso,
                pagamentos
        );
        Thread thread = new Thread(atualizarSaldo);
        thread.start();

    }
    //=======================================================
    private void buscarFormasPagamento(
            String pesquisa,
            ListView listView,
            TextView campoContador,
            Dialog dialog
    ){

        // Each call builds a new BuscarFormasPagamento with empty lists, so results from an
        // earlier search never mix in.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Procurando suas formas de pagamento...",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        BuscarFormasPagamento buscarFormasPagamento = new BuscarFormasPagamento(
                this,
                pesquisa,
                listView,
                campoContador,
                dialog,
                progresso
        );
        Thread thread = new Thread(buscarFormasPagamento);
        thread.start();

    }
    //=======================================================
    final void verificarParcelasVenda(Parcelas parcela, Pagamentos pagamento){

        // Reads all parcels of the same sale after the balance write. VerificarParcelasListener
        // opens ReciboPagamento if any is still PENDENTE; otherwise it calls verificarSaldoVenda.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Verificando se a venda possui mais parcelas...",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        VerificarParcelas verificarParcelas = new VerificarParcelas(
                this,
                parcela,
                progresso,
                pagamento
        );
        Thread thread = new Thread(verificarParcelas);
        thread.start();

    }
    //=======================================================
    final void verificarSaldoVenda(String uid_cab_venda, Pagamentos pagamentos){

        // Final step when no parcel of the sale is pending. It reads the sale header and, if the
        // remaining balance rounds to zero or less, marks the sale PAGO before opening
        // ReciboPagamento.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Verificando informações sobre a venda...",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        Runnable processamento = new Runnable() {

            // State shared between the background thread and the read callback: the header that
            // was read, and the flag the thread polls.
            Cabecalho_Venda cabecalho_venda = new Cabecalho_Venda();
            boolean pode_seguir = true;

            @Override
            public void run() {

                // Cleared before the read is registered, so the loop below waits for this read's
                // own delivery.
                pode_seguir = false;

                Log.i("AVISOS", "Verificando saldo devedor da venda...");

                dbRef
                        .getRoot()
                        .child("Cab_Venda")
                        .child(usuarioAtual.getUid())
                        .child(uid_cab_venda)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError error) {

                                mostrarMensagem(
                                        "Ops, um erro :(",
                                        "Ocorreu um erro ao tentar obter as informações da venda:\n\n"+error.getMessage(),
                                        "Ok!"
                                );

                                if (progresso!= null){
                                    progresso.dismiss();
                                }

                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                Log.i("AVISOS", "Retornou pode liberar para a próxima...");

                                cabecalho_venda = snapshot.getValue(Cabecalho_Venda.class);

                                Log.i("AVISOS", "Número da venda: "+cabecalho_venda.getOrdenacao());

                                pode_seguir = true;

                            }
                        });

                // Aguarda a leitura da venda antes de verificar o saldo
                while (pode_seguir == false){
                    try {
                        // Polls every 100 ms. The loop ends when onDataChange sets the flag, or
                        // through the break when sleeping throws.
                        Thread.sleep(100);
                    }catch (Exception e){

                        mostrarMensagem(
                                "Erro ao aguardar...",
                                "Ocorreu um erro ao tentar aguardar a verificação da venda.",
                                "Ok!"
                        );

                        break;

                    }
                }

                Log.i("AVISOS", "Já pulou o tempo de espera...");

                // Rounding first means a leftover such as 0.004 from floating arithmetic counts as
                // paid.
                if (arredondar(cabecalho_venda.getRestante()) <= 0.00){

                    Log.i("AVISOS", "A venda pode ser marcada como PAGO");

                    // The whole header is rewritten with remainder 0.00 and status PAGO. On
                    // success, ReciboPagamento opens for this payment and this screen finishes.
                    cabecalho_venda.setRestante(0.00);
                    cabecalho_venda.setStatus("PAGO");

                    dbRef
                            .getRoot()
                            .child("Cab_Venda")
                            .child(usuarioAtual.getUid())
                            .child(cabecalho_venda.getUid())
                            .setValue(cabecalho_venda)
                            .addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(Task tarefa) {

                                    if (tarefa.isSuccessful()){

                                        Toast.makeText(
                                                getApplicationContext(),
                                                "A venda foi quitada!",
                                                Toast.LENGTH_LONG
                                        ).show();

                                        if (progresso != null){
                                            progresso.dismiss();
                                        }

                                        // ReciboPagamento receives only the payment uid, under the
                                        // key UID_Pagamento.
                                        Intent intent = new Intent(getApplicationContext(), ReciboPagamento.class);
                                        Bundle dados = new Bundle();
                                        dados.putString("UID_Pagamento" , pagamentos.getUid() );
                                        intent.putExtras(dados);
                                        startActivity(intent);
                                        finish();

                                    }else {

                                        mostrarMensagem(
                                                "Ops, um erro :(",
                                                "Ocorreu um erro ao tentar marcar a venda como PAGO:\n\n"+tarefa.getException().getMessage(),
                                                "Ok!"
                                        );

                                        if (progresso != null){
                                            progresso.dismiss();
                                        }

                                    }

                                }
                            });

                }else {

                    Log.i("AVISOS", "A venda possui saldo devedor.");

                    if (progresso != null){
                        progresso.dismiss();
                    }

                    // ReciboPagamento opens here as well; this branch starts it without calling
                    // finish.
                    Intent intent = new Intent(getApplicationContext(), ReciboPagamento.class);
                    Bundle dados = new Bundle();
                    dados.putString("UID_Pagamento" , pagamentos.getUid() );
                    intent.putExtras(dados);
                    startActivity(intent);

                }


            }
        };
        Thread thread = new Thread(processamento);
        thread.start();

    }
    //=======================================================
    final void carregarVenda(){

        // Loads the sale header once, on the parcel's first delivery, so the payment-date watcher
        // can compare against the sale date. A missing sale leaves cabecalhoVenda as it was.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Obtendo os dados da venda...",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        Runnable processamento = new Runnable() {
            @Override
            public void run() {

                dbRef
                        .getRoot()
                        .child("Cab_Venda")
                        .child(usuarioAtual.getUid())
                        .child(parcelaAtual.getUid_cab_venda())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError error) {

                                mostrarMensagem(
                                        "Ops, um erro :(",
                                        "Ocorreu um erro ao tentar obter os dados da venda:\n"+error.getMessage(),
                                        "Ok!"
                                );

                                if (progresso.isShowing()){
                                    progresso.dismiss();
                                }

                            }

                            @Override
                            public void onDataChange(DataSnapshot snapshot) {

                                if (snapshot.exists()){

                                    cabecalhoVenda = snapshot.getValue(Cabecalho_Venda.class);

                                }

                                if (progresso.isShowing()){
                                    progresso.dismiss();
                                }

                            }
                        });

            }
        };
        Thread thread = new Thread(processamento);
        thread.start();

    }
    //=======================================================
    private void salvarPagamento(
            Parcelas parcela,
            Funcionarios funcionario,
            FormaPagamento formaPagamento,
            Double adiantamento
    ){

        // Writes the new payment record through SalvarPagamento. The parcel balance is touched
        // only after that write succeeds.
        final ProgressDialog progresso = ProgressDialog.show(
                this,
                "Aguarde...",
                "Salvando o pagamento",
                false, true
        );
        progresso.setIcon(R.mipmap.ic_launcher);
        progresso.setCancelable(false);
        progresso.show();

        final Handler handler = new Handler();

        SalvarPagamento salvarPagamento = new SalvarPagamento(
                this,
                parcela,
                adiantamento,
                formaPagamento,
                funcionario,
                progresso
        );
        Thread thread = new Thread(salvarPagamento);
        thread.start();

    }
    //=======================================================
    private boolean validarValor(String valor){

        // Checks three rules in order: the amount is numeric, above zero, and not above the
        // parcel's remaining balance. It shows one message, for the first rule broken. With
        // restante 80.00, "abc" fails the first rule, "0" the second and "100" the third, while
        // "80" passes.
        boolean retorno = true;
        String mensagem = "";

        if (isNumerico(valor) == false){
            retorno = false;
            mensagem = "O valor que você informou para pagar é inválido!";
        }else {

            if (Double.valueOf(valor) <= 0.00){
                retorno = false;
                mensagem = "O valor que você informou para pagar é inválido, ele não pode ser menor ou igual a 0(Zero)";
            }else{

                if (Double.valueOf(valor) > parcelaAtual.getRestante()){
                    retorno = false;
                    mensagem = "O valor que você informou para pagar é inválido, ele não pode ser maior que o saldo devedor restante da parcela";
                }

            }

        }

        if (retorno == false){
            mostrarMensagem(
                    "Ops, valor inválido!",
                    mensagem,
                    "Ok, vou verificar!"
            );
        }

        return retorno;

    }
    //=======================================================
    public String getDataAtual() {

        // Returns today as dd-MM-yyyy, the format that parseData, toCalendar and the date picker
        // share, so the strings compare correctly after parsing.
        Date data = new Date(System.currentTimeMillis());

        SimpleDateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
        String dataFormatada = formatador.format(data);

        return dataFormatada;

    }
    //====================================================
    public String getHoraAtual(){

        // Returns the current time in 24-hour HH:mm:ss form, which is stored as the payment time.
        SimpleDateFormat formatador = new SimpleDateFormat("HH:mm:ss");
        Date data = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        Date data_atual = cal.getTime();

        String horaFormatada = formatador.format(data_atual);

        return horaFormatada;

    }
    //====================================================
    public Double arredondar(double valor_importado) {

        // The BigDecimal is built from the exact binary value of the double, then rounded half-up
        // to two decimals. For example, 69.999 gives 70.0 and 0.004 gives 0.0.
        BigDecimal big = new BigDecimal(valor_importado);
        big = big.setScale(2, BigDecimal.ROUND_HALF_UP);

        return  big.doubleValue();

    }
    //=======================================================
    public String getDiaSemana(Calendar data) {

        // getWeekdays returns names at indices 1 to 7, matching Calendar.DAY_OF_WEEK where Sunday
        // is 1, so the value indexes the array directly. The names follow the default locale.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] semana = dfs.getWeekdays();
        int day = data.get(Calendar.DAY_OF_WEEK);

        return semana[day];

    }
    //======================================================
    public String formatarMoeda(Double valor){

        // Uses the device's default locale for the currency symbol and separators.
        return NumberFormat.getCurrencyInstance().format(valor);

    }
    //======================================================
    public void exibirFormasPagamento(
            List lista,
            ListView campoLista,
            TextView campoContador,
            Dialog dialog
    ){

        // The scroll position is captured before the adapter is replaced and reapplied after, so
        // rerunning a search keeps the list where the user left it.
        salvarPosicaoLista(campoLista);

        campoLista.setAdapter(new FormaPagamentoAdapter(this, lista));

        // Tapping an item stores it as the selected method, shows its name, reveals the save
        // button and closes the search dialog.
        campoLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                FormaPagamento obj = new FormaPagamento();
                obj = (FormaPagamento) adapterView.getItemAtPosition(i);

                formaPagamentoSelecionada = obj;
                formaPagamentoView.setText(obj.getForma_pagamento());

                layoutSalvar.setVisibility(View.VISIBLE);

                dialog.dismiss();
            }
        });

        // The count is of the filtered list passed in, not of every method read.
        campoContador.setText("Itens listados: " + lista.size());
        restaurarPosicaoLista(campoLista);

    }
    //=======================================================
    public void salvarPosicaoLista(ListView lista){
        // Stores the first visible row and its pixel offset from the top. An empty list has no
        // child, which gives an offset of 0.
        posicaoLista = lista.getFirstVisiblePosition();
        View v = lista.getChildAt(0);
        deslocamentoLista = (v == null)? 0 : v.getTop();
    }
    //=======================================================
    public void restaurarPosicaoLista(ListView lista){
        lista.setSelectionFromTop(posicaoLista, deslocamentoLista);
    }
    //=======================================================



    public Date parseData(String data) {

        // Returns null when the text does not match dd-MM-yyyy; the parse error is only printed.
        DateFormat sdt = new SimpleDateFormat("dd-MM-yyyy");
        Date d = null;

        try {
            d = sdt.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;

    }
    //======================================================
    @Override
    public void onBackPressed() {
        // The parcel listener from CarregarParcela stays registered until it is removed here or in
        // onDestroy. parcelaQuery is null when init loaded no parcel.
        super.onBackPressed();
        if (parcelaQuery != null){
            parcelaQuery.removeEventListener(parcelaListener);
            Log.i("AVISOS", "Destruiu o listener Parcelas");
        }
    }
    //======================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receber_parcela);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views are bound before init runs, because the parcel listener and the payment-method
        // list write into them.
        numeroParcela = (TextView) findViewById(R.id.campoRecParc_Parcela);
        vencimentoView = (TextView) findViewById(R.id.campoRecParc_Vcto);
        diaSemanaView = (TextView) findViewById(R.id.campoRecParc_Dia);
        valorInicialView = (TextView) findViewById(R.id.campoRecParc_ValIni);
        restanteView = (TextView) findViewById(R.id.campoRecParc_Rest);
        formaPagamentoView = (TextView) findViewById(R.id.campoRecParc_FormPgto);

        statusView = (TextView) findViewById(R.id.campoRecParc_Status);

        dataPagamentoView = (TextView) findViewById(R.id.campoRecParc_DataPgto);
        // Set to today before the date watcher is attached below, so this first value is not
        // checked against a sale that has not loaded yet.
        dataPagamentoView.setText(getDataAtual());

        statusImage = (ImageView) findViewById(R.id.imgRecParc_Status);

        valorPagamentoField = (EditText) findViewById(R.id.campoRecParc_ValPagto);

        layoutSelecionarData = (LinearLayout) findViewById(R.id.layRecParc_SelectDataPgto);
        layoutPesqFormaPgto = (LinearLayout) findViewById(R.id.layoutRecParc_PesForPgto);

        layoutSalvar = (LinearLayout) findViewById(R.id.layoutRecParc_Salvar);
        // Kept hidden until a payment method is picked in exibirFormasPagamento.
        layoutSalvar.setVisibility(View.GONE);

        layoutCancelar = (LinearLayout) findViewById(R.id.layoutRecParc_Cancelar);

        radioParcial = (RadioButton) findViewById(R.id.radioRecParc_Parcial);
        radioTotal = (RadioButton) findViewById(R.id.radioRecParc_Total);

        init();

        /*=========================EVENTOS===================================*/

        radioParcial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radioParcial.isChecked() == true){
                    // Switching to Parcial empties the field so the user types the partial amount.
                    valorPagamentoField.setText("");
                }

            }
        });
        //===================================================
        radioTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (radioTotal.isChecked() == true){
                    // Fills in the full remaining balance as plain Double text; for example, 80.5
                    // appears as "80.5".
                    valorPagamentoField.setText(String.valueOf(parcelaAtual.getRestante()));
                }

            }
        });
        //===================================================
        layoutSelecionarData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mostrarSeletorData(dataPagamentoView.getText().toString(), dataPagamentoView);

            }
        });
        //===================================================
        dataPagamentoView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.i("AVISOS", "Data da venda: "+cabecalhoVenda.getData());


                //Verificar se a data não está menor que a data da venda...
                Date dataVenda = parseData(cabecalhoVenda.getData());
                Date dataPagamento = parseData(dataPagamentoView.getText().toString());
                String dataAtual = getDataAtual();

                // Parsing today's string gives today at midnight, so a payment dated today
                // compares equal and passes.
                Date datAtual = parseData(dataAtual);

                //Verificar se a data do pagamento não é maior que hoje
                if (dataPagamento.compareTo(datAtual)>0){
                    mostrarMensagem(
                            "Data Inválida!",
                            "A data do pagamento não pode ser posterior a data de hoje.",
                            "Ok!"
                    );
                    // Resetting the text re-enters this watcher with today's date, which passes
                    // the future-date check.
                    dataPagamentoView.setText(getDataAtual());
                }else {

                    if (dataPagamento.compareTo(dataVenda) < 0){
                        mostrarMensagem(
                                "Data Inválida!",
                                "A data do pagamento não pode ser inferior a data da venda.",
                                "Ok!"
                        );
                        dataPagamentoView.setText(getDataAtual());
                    }


                }

            }
        });
        //===================================================
        layoutPesqFormaPgto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mostrarPesquisaFormaPagamento();

            }
        });
        //===================================================
        layoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        //===================================================
        layoutSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validarValor shows its own message on failure. The method check runs only after
                // the amount is valid.
                if (validarValor(valorPagamentoField.getText().toString()) == true){

                    if (formaPagamentoSelecionada == null){
                        mostrarMensagem(
                                "Ops...",
                                "Você deve informar o tipo do pagamento efetuado.",
                                "Ok, vou informar!"
                        );
                    }else{

                        // All local checks have passed; validarVenda rereads the sale before
                        // anything is written.
                        validarVenda();

                    }

                }

            }
        });

    }
    //=======================================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same removal as in onBackPressed, for exits that do not go through the back button.
        if (parcelaQuery != null){
            parcelaQuery.removeEventListener(parcelaListener);
            Log.i("AVISOS", "Destruiu o listener Parcelas");
        }
    }
}
