/*
 * Records a customer's payment against one sale and then opens its receipt. onCreate binds the
 * views and calls loadSession, which checks the login, reads the sale and employee ids from the
 * intent extras and starts background loads of the employee and the sale header. The user picks a
 * payment method from a searchable dialog, types an amount or chooses the total (which loads and
 * locks the remaining balance), and may change the date and time. On save the chain runs
 * validateForm, then checkOpenInstallments, then deductDebt (PagamentoTask, SaldoUpdateListener,
 * SaldoSaveListener), then savePayment. The package-private task and listener classes read and
 * write this activity's fields directly: databaseRef, currentUser, funcionario, formaPagamento,
 * cabecalhoVenda and parcelas.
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.FormaPagamentoAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.math.BigDecimal;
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
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

/**
 * Fields are package-private so the task and listener classes in this package can reach the views,
 * the database reference and the loaded records without getters.
 */
public class CadastrarPagamentos extends AppCompatActivity {

    RadioButton parcialRadio, totalRadio;
    EditText valorInput;
    TextView numVendaView, totalView, restoView, formaPgtoView, dataView, horaView;
    LinearLayout formaPgtoLayout, salvarLayout, cancelarLayout, trocoLayout, dataLayout, horaLayout;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;
    /**
     * Both come from the "UID_Cab_Venda" and "UID_Funcionario" intent extras in loadSession; the
     * literal "Administrador" as employee id is handled without a database read.
     */
    String uidCabVenda, uidFuncionario;
    Empresa empresa = new Empresa();
    /**
     * Replaced inside savePayment by the record that is being written, so after a save it holds
     * the last payment built.
     */
    Pagamentos pagamento = new Pagamentos();
    /**
     * Filled by VendaListener once the sale is read; the change button compares against its
     * restante and the date watcher compares against its data.
     */
    Cabecalho_Venda cabecalhoVenda = new Cabecalho_Venda();
    Funcionarios funcionario = new Funcionarios();
    /**
     * Until a method is chosen in the picker its forma_pagamento is null, which validateForm uses
     * to block saving.
     */
    FormaPagamento formaPagamento = new FormaPagamento();
    /**
     * Raw list of Parcelas for the current sale, refilled by checkOpenInstallments and read by
     * SaldoUpdateListener to choose between the PAGO and PARCELADO status.
     */
    List parcelas = new ArrayList();

    // Guarda as posições do último item visualizado.
    private int scrollPosition = 0;
    /**
     * Pixel offset of the first visible row's top edge, paired with scrollPosition so the list can
     * be put back after its adapter is replaced.
     */
    private int scrollOffset = 0;

    // Verificar Número
    private boolean IsNumeric(String str){
        // Returns true for anything Double.parseDouble accepts, such as "12.5" or "1e3", and false
        // for an empty field, a null or "12,50", because only a dot works as the decimal
        // separator.
        try{
            Double.parseDouble(str);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    // Seleção de Data
    private void showDatePicker(String dateSelected, TextView etDate){

        // Opens the date picker on the date already in the field, parsed as dd-MM-yyyy, and writes
        // the picked date back in the same format.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        final LinearLayout salvar = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date date = parseDate(dateSelected);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime( date );
        datePicker.init(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH),null);

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, so a picker month of 2 is written as 3.
                int month = datePicker.getMonth()+1;
                int year = datePicker.getYear();
                // The string built here is not padded, so it is parsed and formatted again; day 5
                // of month 3 goes from "5-3-" plus the year to "05-03-" plus the year, the form
                // parseDate and daysBetween expect.
                String resultdate = String.valueOf(day)+"-"+String.valueOf(month)+"-"+String.valueOf(year);
                Date formData = parseDate(resultdate);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String dateString = sdf.format(formData);

                // Setting the text fires the date field's TextWatcher from onCreate, which checks
                // the new date against the sale date and today.
                etDate.setText(dateString);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Verificar Troco
    private void showChangeDialog(final Double totalReceber){
        // Shows the amount being paid and a cash field; the change shown is recomputed from the
        // typed cash on every edit.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_calcular_troco);
        dialog.setCancelable(true);
        dialog.show();

        // Variáveis do Dialog
        TextView aPagar = (TextView) dialog.findViewById(R.id.campoCustomTroc_ValAPagar);
        final TextView troco = (TextView) dialog.findViewById(R.id.campoCustomTroc_Troco);
        final EditText dinheiro = (EditText) dialog.findViewById(R.id.campoCustomTroc_Dinheiro);

        aPagar.setText(formatCurrency(totalReceber));

        // All three callbacks recompute; the value in afterTextChanged is the one that matches the
        // final text of the field.
        dinheiro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                calculaTroco(totalReceber, dinheiro, troco);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculaTroco(totalReceber, dinheiro, troco);
            }

            @Override
            public void afterTextChanged(Editable s) {
                calculaTroco(totalReceber, dinheiro, troco);
            }
        });
    }
    /**
     * Change is cash received minus the amount due, for example 50 received against 30.00 due
     * shows 20.00; text that is not numeric shows zero and a short payment shows a negative
     * amount.
     */
    private void calculaTroco(Double totalVenda, EditText valorRecebido, TextView troco){
        Double calculaTroco = 0.0;
        if (IsNumeric(valorRecebido.getText().toString())){
            calculaTroco = Double.valueOf(valorRecebido.getText().toString()) - totalVenda;
        }
        troco.setText(formatCurrency(calculaTroco));
    }

    // Obter o Dialog e Lista das Formas de Pagamento
    private void showFormasPagamentoDialog(){
        // Builds the payment-method picker: a search field, a list, an item count and a link to
        // the method registration screen.
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_formas_pgto);
        dialog.setCancelable(true);
        dialog.show();

        // Variáveis do Dialog
        final TextView pesquisar = (TextView) dialog.findViewById(R.id.campoPesFormaPgto_Edit);
        final ImageView pesquisarImg = (ImageView) dialog.findViewById(R.id.imgPesFormaPgto_Lupa);
        final ListView formas = (ListView) dialog.findViewById(R.id.listPesFormaPgto_Lista);
        final TextView qtdItens = (TextView) dialog.findViewById(R.id.campoPesFormaPgto_Qtd);
        final LinearLayout cadastrarForma = (LinearLayout) dialog.findViewById(R.id.layoutPesFormaPgto_AddNew);

        // Chama a Tela para Inclusão de uma nova forma de pagamento
        cadastrarForma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ir para a tela de cadastro de Forma de Pagamento
                Intent intent = new Intent(getApplicationContext(), CadastrarFormaPagamento.class);
                startActivity(intent);
            }
        });

        // Abre a lista já com todos os itens
        loadFormasPagamento(pesquisar.getText().toString().toUpperCase(), formas, qtdItens, dialog);

        // Pesquisar no listview da janela de pesquisa
        pesquisarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each search starts a new query with the uppercased text; the earlier listener
                // has already removed itself after its own first result.
                loadFormasPagamento(pesquisar.getText().toString().toUpperCase(), formas, qtdItens, dialog);
            }
        });

    }

    // Exibe Caixinhas de Dialog com Mensagens Personalizadas
    final void showMessage(String tituloParam, String msgParam, String msgButton){
        // The dialog cannot be cancelled by back or outside taps, so only the OK button closes it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);

        dialog.setCancelable(false);
        final LinearLayout btnSair = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView bntMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        titulo.setText(tituloParam);
        msg.setText(msgParam);
        bntMsg.setText(msgButton);

        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Cancelable notice with a close action and a second action that opens the payment method
     * registration screen while this activity stays on the back stack.
     */
    final void showForbiddenMessage(String tituloParam, String msgParam){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_proibido);
        dialog.setCancelable(true);

        final TextView titulo = (TextView) dialog.findViewById(R.id.customMsgProib_Titulo);
        final TextView msg = (TextView) dialog.findViewById(R.id.customMsgProib_Msg);
        final TextView fechar = (TextView) dialog.findViewById(R.id.customMsgProib_Fechar);
        final TextView saiba = (TextView) dialog.findViewById(R.id.customMsgProib_IrPara);

        titulo.setText(tituloParam);
        msg.setText(msgParam);

        // Fechar
        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Botão Ir Para
        saiba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fechando o Dialog e Seguindo para a tela com a opção de cadastrar da forma de pagamento
                dialog.dismiss();
                // Ir para a tela de cadastro de Forma de Pagamento
                Intent intent = new Intent(getApplicationContext(), CadastrarFormaPagamento.class);
                startActivity(intent);
            }
        });
        dialog.show();

    }

    // Exibe Caixinhas de Dialog com Mensagens Personalizadas
    final void showMessageAndExit(String tituloParam, String msgParam, String msgButton){
        // Same layout as showMessage, but confirming also finishes this activity; used when the
        // sale no longer exists.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);

        dialog.setCancelable(false);
        final LinearLayout btnSair = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView bntMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        titulo.setText(tituloParam);
        msg.setText(msgParam);
        bntMsg.setText(msgButton);

        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }

        });
        dialog.show();
    }

    // Exibe o Timepicker (Selecionar Hora)
    private void showTimePicker(final TextView hora){
        // Shows a 24-hour time picker and, on confirm, writes the chosen time into horaView with
        // seconds fixed at zero.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_hora);
        dialog.show();

        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timeSelectyime_Relogio);
        final LinearLayout salvar = (LinearLayout) dialog.findViewById(R.id.laySelectyime_Salvar);

        timePicker.setIs24HourView(true);

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hour and minute are padded to two digits, so 9 and 5 become "09:05:00".
                horaView.setText(String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute())+":00");
                dialog.dismiss();
            }
        });
    }

    // Métodos de Cálculos e Seleção de Data e Hora
    private int daysBetween(String startDate, String endDate) {
        // Both strings must be dd-MM-yyyy; the millisecond difference is converted to whole days,
        // truncated toward zero, so one day earlier gives -1, the same day 0 and one day later 1.
        Date sDate = parseDate( startDate );
        Date eDate = parseDate( endDate );
        long diff = eDate.getTime() - sDate.getTime();
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Today's date as dd-MM-yyyy, the same format parseDate and daysBetween use.
     */
    public String getTodayDate(){
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = sdf.format(d);
        return dateString;

    }
    /**
     * Current time as 24-hour HH:mm:ss, the initial value of the time field.
     */
    public String getCurrentTime(){
        final String DATE_FORMAT_NOW = "HH:mm:ss";
        String stringDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        stringDate = sdf.format(cal.getTime());
        return stringDate;
    }

    // Obtendo Dados da Sessão
    private void loadSession(){
        // Firebase and the Play Integrity App Check provider are set up before the database and
        // auth instances are taken.
        FirebaseApp.initializeApp(CadastrarPagamentos.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Without a signed-in user the screen sends the user to Login and closes; none of the
        // loads start.
        if (currentUser == null){
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            Intent l = new Intent(getApplicationContext(), Login.class);
            startActivity(l);
            finish();
        }else{
            // Recuperar o Extra que contém o UID do Cab_Venda a ser recebida
            Bundle extras = getIntent().getExtras();
            // With no extras neither the employee nor the sale is loaded, and the header fields
            // keep their layout defaults.
            if(extras != null) {
                String uidVendaCab = extras.getString("UID_Cab_Venda");
                String uidFun = extras.getString("UID_Funcionario");

                this.uidCabVenda = uidVendaCab;
                this.uidFuncionario = uidFun;

                // Obter dados do funcionario
                if (this.uidFuncionario.equals("Administrador")){
                    this.funcionario.setUsuario("Administrador");
                    this.funcionario.setNome("Administrador");
                }else{
                    // FuncionarioTask reads this.uidFuncionario rather than the argument, so the
                    // field has to be assigned first, as it is a few lines above.
                    loadEmployee(this.uidFuncionario);
                }
                // Obter dados da venda
                loadSale(this.uidCabVenda);
            }
        }
    }

    // Limpar Formulário
    private void resetForm(){
        // Called after a successful save: clears the amount, goes back to partial mode and
        // restores the method label.
        valorInput.setText("");
        parcialRadio.setChecked(true);
        formaPgtoView.setText("FORMA DE PAGAMENTO");
    }

    // Metodos para Carregar os dados dos Servidores Firebase
    private void deductDebt(final String uidCabVenda, final Double valor){
        // Second step of the save chain: PagamentoTask reads the sale, SaldoUpdateListener checks
        // and writes the reduced balance, and SaldoSaveListener then calls savePayment. Those
        // listeners dismiss this progress dialog.
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Abatendo o saldo devedor do cliente...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        PagamentoTask task;
        task = new PagamentoTask(this, uidCabVenda, valor, progressDialog);
        // The thread only registers the database listener; Firebase delivers the callbacks on the
        // main thread, so they can update views.
        Thread thread = new Thread(task);
        thread.start();
    }
    /**
     * VendaTask and VendaListener fill cabecalhoVenda and the number, total and balance views, or
     * close the screen when the sale is missing.
     */
    private void loadSale(String uidCabVenda){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando informações sobre a venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        VendaTask task;
        task = new VendaTask(this, uidCabVenda, progressDialog);
        Thread thread = new Thread(task);
        thread.start();
    }
    /**
     * Used by the total option: SaldoListener puts the rounded remaining balance into the amount
     * field and disables editing.
     */
    private void loadSaleBalance(String uidCabVenda){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando informações sobre a venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        SaldoTask task;
        task = new SaldoTask(this, uidCabVenda, progressDialog);
        Thread thread = new Thread(task);
        thread.start();
    }
    private void loadEmployee(String uidEmployee){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Obtendo suas definições como funcionário...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        FuncionarioTask task;
        task = new FuncionarioTask(this, progressDialog);
        Thread thread = new Thread(task);
        thread.start();
    }
    /**
     * Starts one payment-method query; FormaPagamentoListener filters the results by the
     * uppercased text and fills the list.
     */
    private void loadFormasPagamento(final String filter, final ListView listView, final TextView countView, final Dialog dialog){
        ProgressDialog progressDialog = ProgressDialog.show(this,
                "Aguarde...",
                "Procurando suas formas de pagamento...",
                false,
                true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Carregar Lista de Formas de Pagamento
        Handler handler = new Handler();

        FormaPagamentoTask task;
        task = new FormaPagamentoTask(this,listView, filter, countView, dialog, progressDialog);
        Thread thread = new Thread(task);
        thread.start();
    }

    // Salvar Registro
    final void savePayment(final Cabecalho_Venda venda, final Double valor, final Double saldoAnterior){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Salvando dados do pagamento do cliente...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            Pagamentos pagamento = new Pagamentos();
            @Override
            public void run() {
                // RegistrarPagamento
                pagamento.setUid(UUID.randomUUID().toString());
                pagamento.setUid_cab_venda(venda.getUid());
                pagamento.setUid_cliente(venda.getUid_cliente());
                pagamento.setCliente(venda.getCliente());
                pagamento.setUser_fun(funcionario.getUsuario());
                pagamento.setNome_fun(funcionario.getNome());
                pagamento.setUid_formapgto(formaPagamento.getUid());
                pagamento.setFormapgto(formaPagamento.getForma_pagamento());
                pagamento.setData(dataView.getText().toString());
                pagamento.setHora(horaView.getText().toString());
                pagamento.setValor(valor);
                pagamento.setSaldo_anterior(saldoAnterior);
                pagamento.setNovo_saldo(venda.getRestante());
                // Inside the Runnable the name pagamento refers to the anonymous class's own
                // field, so this copies it onto the activity.
                CadastrarPagamentos.this.pagamento = pagamento;
                //Registrar pagamento
                databaseRef.getRoot().child("Pagamentos").child(currentUser.getUid()).child(pagamento.getUid()).setValue(pagamento).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            //Registrar pagamento realizado com sucesso
                            resetForm();
                            Toast.makeText(getApplicationContext(), "Pagamento registrado com sucesso!", Toast.LENGTH_LONG).show();

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // Ir para o Recibo
                            Intent imp = new Intent(getApplicationContext(), ReciboPagamento.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("UID_Pagamento", pagamento.getUid());
                            imp.putExtras(bundle);
                            startActivity(imp);
                            finish();

                        } else {
                            // Ocorreu um erro ao tentar salvar o pagamento
                            Log.i("AVISOS", "Ocorreu um erro, deve fazer a devolução do saldo devedor do cliente, pois o pagamento não foi registrado!");
                            // At this point the sale balance has already been reduced, so the
                            // message asks the user to check the sale.
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar registrar o pagamento do cliente, o saldo devedor já foi abatido na venda porém o pagamento não foi possível de ser registrado!\nAtenção com o saldo devedor do cliente, recomendo que faça uma verificação nesta venda.", "Ok!");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
            }
        };
        Thread mythread = new Thread(r);
        mythread.start();
    }

    // Carregar e Verificar parcelas
    private void checkOpenInstallments(final String UID_Cab_Venda){
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Verificando se a venda possui parcelas em aberto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        Runnable r = new Runnable(){
            @Override
            public void run(){
                Log.i("AVISOS", "Verificar se a venda possui parcelas em aberto...");
                // Obter lista das parcelas
                databaseRef.getRoot()
                        .child("Parcelas")
                        .child(currentUser.getUid())
                        .orderByChild("uid_cab_venda")
                        .equalTo(UID_Cab_Venda)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                //Limpar as listas
                                parcelas.clear();
                                for (DataSnapshot d : dataSnapshot.getChildren()){
                                    Parcelas parcela = d.getValue(Parcelas.class);
                                    parcelas.add(parcela);
                                }
                                Log.i("AVISOS", "Parcelas desta venda: "+parcelas.size());
                                // Iniciando o fluxo de desconto do valor e registro do pagamento
                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                // The typed amount was already checked by validateForm; it is
                                // rounded to cents before the deduction, so "12.346" becomes
                                // 12.35.
                                deductDebt(uidCabVenda, roundCurrency(Double.valueOf(valorInput.getText().toString())));
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // On a failed query nothing is deducted and the chain stops here.
                                showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de parcelas desta venda:\n"+databaseError.getMessage(), "Ok!");
                                progressDialog.dismiss();
                            }
                        });
            }
        };
        Thread threadG = new Thread(r);
        threadG.start();
    }

    // Validar formulário e informações
    private boolean validateForm(){
        boolean val = false;
        if (formaPagamento.getForma_pagamento() == null){
            showMessage("Ops, e a forma de pagamento?", "Você deve informar a forma de pagamento que o seu cliente está lhe pagando neste momento.", "Ok, vou verificar!");
        }else{
            if(IsNumeric(valorInput.getText().toString())){
                val = true;
            }else{
                showMessage("Ops, valor inválido", "O valor que você informou é inválido.", "Ok, vou verificar!");
            }
        }
        return val;
    }

    // Conversões e Formatações
    public String formatCurrency(Double entrada){
        NumberFormat format = NumberFormat.getCurrencyInstance();
        String formatted = format.format(entrada);
        return formatted;
    }

    /**
     * Called by FormaPagamentoListener with the filtered methods: sorts them, swaps in a new
     * adapter while keeping the scroll position, and wires the row click that chooses a method.
     */
    public void fillFormasPagamentoList(List fPagamento, ListView listView, TextView qtdItens, Dialog dialog){
        Comparator<FormaPagamento> comparator = new Comparator<FormaPagamento>() {
            @Override
            public int compare(FormaPagamento o1, FormaPagamento o2) {
                return o1.getForma_pagamento().compareTo(o2.getForma_pagamento());
            }
        };
        // String compareTo order is case-sensitive, so uppercase names sort before lowercase ones.
        Collections.sort(fPagamento, comparator);
        // Enviar lista para o listview
        this.saveScrollPosition(listView);
        listView.setAdapter(new FormaPagamentoAdapter(this, fPagamento));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                FormaPagamento itemEscolhida = new FormaPagamento();
                itemEscolhida = (FormaPagamento) a.getItemAtPosition(i);
                // Setando no EditText e fechando o Dialog
                formaPagamento = itemEscolhida;
                formaPgtoView.setText(itemEscolhida.getForma_pagamento());

                dialog.dismiss();

            }
        });

        qtdItens.setText("Itens listados: "+fPagamento.size());

        this.restoreScrollPosition(listView);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value before rounding to two places half-up:
     * 7.125 is exact and gives 7.13, and 0.1 + 0.2 (0.30000000000000004) gives 0.3.
     */
    public Double roundCurrency(double value){
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
    // Métodos para guardar a página e voltar para a mesma página após atualizar a listview
    public void saveScrollPosition(ListView lv){
        // Saves the first visible index and the pixel top of its row, or 0 when the list has no
        // rows yet.
        scrollPosition = lv.getFirstVisiblePosition();
        View itemView = lv.getChildAt(0);
        scrollOffset = (itemView == null) ? 0 : itemView.getTop();
    }
    public void restoreScrollPosition(ListView listview){
        listview.setSelectionFromTop(scrollPosition, scrollOffset);
    }

    /**
     * Expects dd-MM-yyyy and returns null when the text does not parse; the formatter is lenient
     * by default, so unpadded input such as "5-3-" plus a year still parses.
     */
    public Date parseDate(String data) {
        DateFormat formatter = null;
        Date dataConvertida = null;

        formatter = new SimpleDateFormat("dd-MM-yyyy");

        try {
            dataConvertida = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataConvertida;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Configuração da barra de ação
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_pagamentos);

        Window window = this.getWindow();
        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inicializar Componentes
        this.totalView =(TextView) findViewById(R.id.campoReceber_Total);
        this.restoView =(TextView) findViewById(R.id.campoReceber_Resto);
        this.formaPgtoView =(TextView) findViewById(R.id.campoReceber_FormaPgto);
        this.dataView = (TextView) findViewById(R.id.cpReceber_Data);
        // The date and time are filled before the date watcher is registered below, so these first
        // values are not validated.
        dataView.setText(getTodayDate());
        this.horaView = (TextView) findViewById(R.id.cpReceber_Hora);
        horaView.setText(getCurrentTime());
        this.numVendaView =(TextView) findViewById(R.id.cpReceber_NumVenda);
        this.valorInput =(EditText) findViewById(R.id.campoReceber_Valor);
        this.parcialRadio =(RadioButton) findViewById(R.id.radioReceber_Parcial);
        this.totalRadio =(RadioButton) findViewById(R.id.radioReceber_Total);
        this.formaPgtoLayout =(LinearLayout) findViewById(R.id.layoutReceber_FormaPgto);
        this.salvarLayout =(LinearLayout) findViewById(R.id.layoutReceber_Salvar);
        this.cancelarLayout =(LinearLayout) findViewById(R.id.layoutReceber_Cancelar);
        this.trocoLayout =(LinearLayout) findViewById(R.id.layoutReceber_Troco);
        this.dataLayout = (LinearLayout) findViewById(R.id.layReceber_Data);
        this.horaLayout = (LinearLayout) findViewById(R.id.layReceber_Hora);

        // Carregar dados da sessão
        loadSession();

        // Regras para Informar o Valor ou obter o total restante
        parcialRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parcialRadio.isChecked()){
                    valorInput.setEnabled(true);
                    valorInput.requestFocus();
                    valorInput.setText("");
                }else if(totalRadio.isChecked()){
                    loadSaleBalance(uidCabVenda);
                }
            }
        });
        totalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parcialRadio.isChecked()){
                    valorInput.setEnabled(true);
                    valorInput.requestFocus();
                    valorInput.setText("");
                }else if(totalRadio.isChecked()){
                    loadSaleBalance(uidCabVenda);
                }
            }
        });

        // Salvar, Cancelar, Forma de Pagamento e Trocos
        cancelarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fechar Tela
                finish();
            }
        });
        // Starts the save chain only when the form is valid.
        salvarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registrar o pagamento
                if (validateForm()){
                    // Carregar informações das parcelas da venda para deduzir o saldo devedor
                    checkOpenInstallments(uidCabVenda);
                }
            }
        });
        formaPgtoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abrir Dialog com a lista de formas de pagamento
                showFormasPagamentoDialog();
            }
        });
        // Change needs a numeric amount no larger than the loaded sale balance; with a balance of
        // 100, an entry of 120 is refused and the change dialog is not opened.
        trocoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!IsNumeric(valorInput.getText().toString())){
                    showMessage("Ops, informe o valor primeiro", "Primeiro você deve informar o valor que o seu cliente deseja abater na conta.", "Ok, vou informar");
                }else{
                    if (Double.valueOf(valorInput.getText().toString()) > cabecalhoVenda.getRestante()){
                        showMessage("Ops, valor a maior", "O valor informado que o seu cliente está pagando é maior que o saldo devedor desta compra. Favor verificar o valor informado e tentar novamente", "Ok, vou corrigir");
                    }else{
                        // Abrir Dialog do Troco
                        showChangeDialog(Double.valueOf(valorInput.getText().toString()));
                    }
                }

            }
        });
        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dataView.getText().toString(), dataView);
            }
        });
        // Every text change is checked against the sale date and today; a failing date is replaced
        // with today, which fires this watcher again and passes the "after today" check because
        // the difference is 0.
        dataView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                    int Dif_Data_Dados = daysBetween(cabecalhoVenda.getData(), dataView.getText().toString());
                    int Dif_Data_Atual = daysBetween(getTodayDate(), dataView.getText().toString());
                    Log.i("AVISOS", "Data da Venda: "+cabecalhoVenda.getData());
                    Log.i("AVISOS", "Dif_Data_Cab_Venda = "+Dif_Data_Dados);
                    Log.i("AVISOS", "Dif_Data_Atual = "+Dif_Data_Atual +" --- "+dataView.getText().toString());
                    // Verificar se é uma data maior que a data da Venda
                    if (Dif_Data_Dados <= -1){
                        showMessage("Data inválida...", "A data do pagamento não pode ser menor que a data da venda. Não se pode receber uma venda feita no dia "+cabecalhoVenda.getData()+" e com data de pagamento no dia "+dataView.getText().toString(), "Ok, vou ajustar!");
                        dataView.setText(getTodayDate());
                    }
                    // Verificar se é uma data maior que a data atual
                    if (Dif_Data_Atual >= 1){
                        showMessage("Data inválida...", "A data do pagamento não pode ser posterior a data de hoje.", "Ok!");
                        dataView.setText(getTodayDate());
                    }
            }
        });
        horaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(horaView);
            }
        });

    } // Fim do onCreate

} // Fim do Cadastro de Pagamentos
