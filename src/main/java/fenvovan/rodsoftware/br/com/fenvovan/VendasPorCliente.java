/*
 * Lists one client's sales over a chosen period and totals what was sold, paid, still pending and
 * split into installments. The user picks a client in a search dialog, sets a start and end date,
 * and the search button builds the period's dd-MM-yyyy dates before starting a background download
 * of that client's sales. Each download helper shows a non-cancelable progress dialog and starts a
 * Runnable on a new thread, passing it the activity, the dialog and often a Handler made on the
 * main thread. filterAndShowSales narrows the sales by the checked status and starts the
 * installments download, and updateTotals turns sales, installments and payments into the figures
 * on screen. Tapping a sale opens an options dialog whose entries depend on its status; they open
 * other screens or write to Cab_Venda under the signed-in user.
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.CartItemAdapter;
import app.adapter.ClienteAdapter;
import app.adapter.VendaAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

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

/**
 * Keeps the selected client, the acting employee and the current sales list as state shared by its
 * dialogs, its listeners and the background loaders that receive the activity.
 */
public class VendasPorCliente extends AppCompatActivity {

    /**
     * Set in initFirebase. currentUser's uid is the first key under Cab_Venda in both database
     * writes made in this class.
     */
    private FirebaseAuth auth;
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    FirebaseUser currentUser;

    /**
     * Sales headers currently on screen. filterAndShowSales points it at the filtered list and
     * clearTotals empties it.
     */
    List salesList = new ArrayList();
    List detailList = new ArrayList();
    List itemList = new ArrayList();
    /**
     * Dates of the last valid search period, one dd-MM-yyyy string per day. A search clears it,
     * and only a non-empty result replaces it.
     */
    List dateList = new ArrayList();

    LinearLayout startDateLayout,
            endDateLayout,
            clientSearchLayout,
            resultLayout,
            searchLayout,
            extractLayout,
            datesLayout;
    TextView clientNameView,
            qtdView,
            soldView,
            paymentsView,
            pendingView,
            startDateView,
            endDateView,
            totalInstallmentsView,
            dueInstallmentsView,
            overdueView,
            remainingInstallmentsView,
            balanceView;

    RadioButton allRadio,
            paidRadio,
            pendingRadio,
            installmentRadio;

    ListView salesListView;

    /**
     * Set only when a client is tapped in the search dialog. The search button, onRestart and
     * updateSaleHeader all download sales for its uid.
     */
    Clientes selectedClient;

    /**
     * Starts empty. initFirebase fills it, locally for the Administrador value and otherwise
     * through loadEmployee. Its uid is sent to Vendendo and its usuario to CadastrarPagamentos.
     */
    Funcionarios employee = new Funcionarios();

    /**
     * Only toggles the date row's visibility; onCreate starts that row hidden.
     */
    CheckBox allPeriodCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Oculta a action bar.
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendas_por_cliente);
        // Keeps the soft keyboard closed when the screen opens, because the fields shown first are
        // pickers and buttons rather than text inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        clientNameView = (TextView) findViewById(R.id.campoVendCli_Cli);
        startDateView = (TextView) findViewById(R.id.campoVendCli_DatIni);
        // The default period is the last 30 days: start is today minus 30 days and end is today.
        // Both are written in dd-MM-yyyy, the only format the parse calls in this class accept.
        startDateView.setText(dateAfterDays(-30));
        endDateView = (TextView) findViewById(R.id.campoVendCli_DatFim);
        endDateView.setText(todayString());

        qtdView = (TextView) findViewById(R.id.cpVendCli_QTD);
        soldView = (TextView) findViewById(R.id.cpVendCli_Vendido);
        paymentsView = (TextView) findViewById(R.id.cpVendCli_Pgtos);
        pendingView = (TextView) findViewById(R.id.cpVendCli_Pend);
        totalInstallmentsView = (TextView) findViewById(R.id.cpVendCli_TotParc);
        dueInstallmentsView = (TextView) findViewById(R.id.cpVendCli_ParcAVenc);
        overdueView = (TextView) findViewById(R.id.cpVendCli_ParcVenc);
        remainingInstallmentsView = (TextView) findViewById(R.id.cpVendCli_RestParcel);
        balanceView = (TextView) findViewById(R.id.cpVendCli_SaldoFiado);

        allRadio = (RadioButton) findViewById(R.id.radioVendCli_Todas);
        paidRadio = (RadioButton) findViewById(R.id.radioVendCli_Pagas);
        pendingRadio = (RadioButton) findViewById(R.id.radioVendCli_Pend);
        installmentRadio = (RadioButton) findViewById(R.id.radioVendCli_Parcelado);

        salesListView = (ListView) findViewById(R.id.listVendCli_Lista);

        allPeriodCheckBox = (CheckBox) findViewById(R.id.checkVendCli_TodoPeriodo);

        resultLayout = (LinearLayout) findViewById(R.id.layoutVendCli_Result);
        // The results area stays hidden until populateClientList shows it after a client is
        // picked.
        resultLayout.setVisibility(View.GONE);

        searchLayout = (LinearLayout) findViewById(R.id.layoutVendCli_Pesq);
        clientSearchLayout = (LinearLayout) findViewById(R.id.layoutVendCli_PesCli);
        startDateLayout = (LinearLayout) findViewById(R.id.layoutVendCli_DatIni);
        endDateLayout = (LinearLayout) findViewById(R.id.layoutVendCli_DatFim);
        extractLayout = (LinearLayout) findViewById(R.id.layVendCli_Extrato);
        datesLayout = (LinearLayout) findViewById(R.id.layoutVendCli_Datas);
        // The date row starts hidden even though the checkbox state comes from the layout. The
        // first tap on the checkbox then syncs the row with it.
        datesLayout.setVisibility(View.GONE);

        // Runs after every view is bound. If nobody is signed in, it opens Login and finishes this
        // screen, but the listeners below are still registered.
        initFirebase();

        //Listener do botão de pesquisar clientes.
        clientSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroes the totals and empties the list before the client changes, so old figures
                // never sit next to a new client's name.
                clearTotals();
                showClientSearch();
            }
        });

        //Listener do botão de escolher data inicial do período a ser pesquisado
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already shown and writes the chosen date back into
                // the same TextView.
                showDatePicker(startDateView.getText().toString(),startDateView);
            }
        });

        //Listener do botão de escolher data final do período a ser pesquisado
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endDateView.getText().toString(),endDateView);
            }
        });

        //Listener do botão de pesquisar as vendas do cliente no período selecionado
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field is cleared first. The local list takes the result, and it is copied
                // into the field only when it holds at least one date, just before the sales
                // download starts.
                dateList.clear();
                Handler handler = new Handler();
                List dateList = new ArrayList();

                dateList = generateDateList(startDateView.getText().toString(),endDateView.getText().toString(),handler);

                // generateDateList returns an empty list when a date fails to parse and when the
                // start is after the end. In the second case it also posts its own notice, so this
                // second notice appears as well.
                if (dateList.size() > 0) {
                    VendasPorCliente.this.dateList = dateList;
                    // Expects selectedClient to have been set by a pick in the client search
                    // dialog.
                    downloadSales(selectedClient.getUid());
                } else {
                    showMessage("Período inválido!","Verifique o período selecionado, ele parce ser inválido!","Ok!");
                }
            }
        });

        extractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the client statement screen with no extras.
                Intent intent = new Intent(getApplicationContext(),ExtratoClientes.class);
                startActivity(intent);
            }
        });

        allPeriodCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only visibility changes here; unchecking shows the start and end pickers again.
                if (allPeriodCheckBox.isChecked()) {
                    datesLayout.setVisibility(View.GONE);
                } else {
                    datesLayout.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // When the user comes back from another screen, for example one opened from the sale
        // options, the selected client's sales are fetched again. Posting to the handler delays
        // the reload until onRestart has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

               if (selectedClient != null) {
                   downloadSales(selectedClient.getUid());
               }

            }
        });

    }

    /**
     * Formats the current moment as dd-MM-yyyy and drops the time of day. dateAfterDays and
     * updateTotals parse this text again to get today at midnight.
     */
    private String todayString() {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String data1 = simpleDateFormat.format(dt);
        return data1;
    }

    /**
     * Opens the custom date dialog at the date given as text. On confirm it writes the chosen date
     * into dateView as zero-padded dd-MM-yyyy.
     */
    private void showDatePicker(String date, TextView dateView) {

        // custom dialog
        Dialog selectDateDialog = null;
        selectDateDialog = new Dialog(VendasPorCliente.this);
        selectDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background and no title let the custom layout draw the whole dialog. Every
        // custom dialog in this class uses the same setup.
        selectDateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectDateDialog.setContentView(R.layout.custom_alterar_data);
        final Dialog finalSelectDateDialog = selectDateDialog;
        final TextView finalDateView = dateView;
        final Dialog finalSelectDateDialog1 = selectDateDialog;

        final DatePicker datePicker;
        //Campos
        LinearLayout confirmLayout;
        datePicker = (DatePicker) finalSelectDateDialog1.findViewById(R.id.dateSelecionarData);
        confirmLayout = (LinearLayout) finalSelectDateDialog1.findViewById(R.id.layoutSelecionarData_Definir);


        // The text is expected in dd-MM-yyyy, the format both date views are filled with;
        // parseDate yields null for anything else.
        Date data = parseDate(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        // Calendar months are zero-based, as DatePicker.init expects, so no shift is needed here.
        // The null listener means the value is read only when the user confirms.
        datePicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),null);



        //botão de confirmar a seleção da data
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia = datePicker.getDayOfMonth();
                // getMonth is zero-based, hence the +1. The joined string has no padding: day 5 of
                // month index 2 gives "5-3-" plus the year. Parsing and reformatting turn it into
                // "05-03-" plus the year, matching the other date texts.
                int mes = datePicker.getMonth()+1;
                int ano = datePicker.getYear();
                String t = String.valueOf(dia)+"-"+String.valueOf(mes)+"-"+String.valueOf(ano);
                Date data1 = parseDate(t);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String data2 = simpleDateFormat.format(data1);

                finalDateView.setText(data2);

                finalSelectDateDialog.dismiss();

            }
        });

        selectDateDialog.show();

    }

    /**
     * Returns today moved by the given number of days, as dd-MM-yyyy. Parsing todayString sets the
     * base to midnight. Calendar.add rolls across month and year ends, so -30 on the 10th of a
     * month lands in the previous month.
     */
    public String dateAfterDays(int days) {
        Date data = new Date();
        Date data1 = parseDate(todayString());
        Calendar cal = Calendar.getInstance();
        cal.setTime(data1);
        cal.add(Calendar.DAY_OF_MONTH,days);

        Date data2 = cal.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String data3 = simpleDateFormat.format(data2);

        return data3;
    }

    /**
     * Shows a notice with one button. setCancelable(false) ignores back presses and outside taps,
     * so only the button closes it. It creates views, so it must run on the main thread.
     */
    final void showMessage(String titulo,String mensagem,String textoBotao) {

        //Construir o custom dialog
        Dialog dialog_msgOk = new Dialog(VendasPorCliente.this);
        dialog_msgOk.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_msgOk.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_msgOk.setContentView(R.layout.custom_msg_aviso);
        dialog_msgOk.setCancelable(false);


        //Campos
        LinearLayout layoutMsgBtn;
        TextView campoTitulo,campoMsg,campoMsgBtn;
        layoutMsgBtn = (LinearLayout) dialog_msgOk.findViewById(R.id.layoutMsgAviso_OK);
        campoTitulo = (TextView) dialog_msgOk.findViewById(R.id.campoMsgAviso_Titulo);
        campoMsg = (TextView) dialog_msgOk.findViewById(R.id.campoMsgAviso_Msg);
        campoMsgBtn = (TextView) dialog_msgOk.findViewById(R.id.campoMsgAviso_MsgButton);
        campoTitulo.setText(titulo);
        campoMsg.setText(mensagem);
        campoMsgBtn.setText(textoBotao);

        layoutMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog_msgOk.dismiss();

            }
        });

        dialog_msgOk.show();

    }

    //Metodo de gerar uma lista de datas dentro do período informado para pesquisa.
    private List generateDateList(String dateI, String dateF, Handler handler) {

        // Gets every day from dateI to dateF, both ends included, as dd-MM-yyyy strings. It stays
        // empty when either string fails to parse or when the start is after the end.
        List dateList = new ArrayList();


        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {

            Date dataI = dateFormat.parse(dateI);  //Data inicial do período.
            Date dataF = dateFormat.parse(dateF);  //Data final do período.
            int result = -1;  //Receberá o resultado da comparação da data inicial com a data final.

            Calendar cal = Calendar.getInstance();

            cal.setTime(dataI);


            boolean valido = false;

            // Date.compareTo returns exactly -1, 0 or 1, so these three checks cover every case.
            // Equal dates are a valid one-day period.
            if  (dataI.compareTo(dataF) == -1) {
                valido = true;
            }
            if (dataI.compareTo(dataF) == 0) {
                valido = true;
            }
            if (dataI.compareTo(dataF) == 1) {
                valido = false;
                // The start-after-end notice is posted to the handler rather than shown at once,
                // so it appears after the current click handling returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            //Se o período for válido, vamos então gerar a lista de datas:
            if (valido) {

                // The do-while adds the current date before comparing it with the end, so the end
                // date is included. For example, a start two days before the end adds three
                // entries, and the loop stops after the one whose comparison returns 0. Adding one
                // DATE to the Calendar rolls over month and year ends.
                do  {

                    dateList.add(dateI);

                    result = dataI.compareTo(dataF);
                    cal.add(Calendar.DATE,1);
                    dataI = cal.getTime();
                   dateI = dateFormat.format(dataI);


                } while (result < 0);

            }



        } catch (Exception e) {

            // Parse failures land here. Both parses happen before any add, so the list returned is
            // empty.
            showMessage("Ops, um erro :(","Ocorreu um erro ao gerar a lista de datas do período selecionado!","Ok, vou verificar!");

        }

        return dateList;
    }

    /**
     * Parses dd-MM-yyyy into a Date at local midnight. On a parse error it prints the stack trace
     * and returns null.
     */
    private Date parseDate(String data) {

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date startDate;
        try {
            startDate = df.parse(data);
            return startDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void initFirebase() {

        // Firebase and App Check with the Play Integrity provider are set up before any database
        // or auth instance is taken.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // With no signed-in user, a toast asks for login, Login opens and this screen finishes.
        if (currentUser == null) {

            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();

            Intent c = new Intent(getApplicationContext(),Login.class);
            startActivity(c);
            finish();

        } else {

            // The launching intent must carry UID_Funcionario. The literal Administrador skips the
            // employee download and fills the employee's name, user and uid locally.
            Bundle b = getIntent().getExtras();
            String uidFunc  = b.getString("UID_Funcionario");

            if (uidFunc.equals("Administrador")) {

                employee.setNome("Administrador");
                employee.setUsuario("Administrador");
                employee.setUid("Administrador");

            } else {

                //Metodo para carregar os dados do funcionário
                loadEmployee(uidFunc);

            }

        }


    }

    /**
     * Fills the totals panel. Sales give their total and restante; payments give valor;
     * installments give valor and restante, with restante split by due date into overdue and still
     * to expire. The count is the number of sales passed in.
     */
    final void updateTotals(List salesList,List installmentList,List payList) {

        qtdView.setText(String.valueOf(salesList.size()));

        Double valueSold = 0.0,valueRes = 0.0,
                totalInstallment = 0.0,rest = 0.0,
                overdueValue = 0.0, toExpireValue = 0.0,
                payValue = 0.0;

        for (int i = 0; i < salesList.size(); i++) {

            // Each sale adds its total to sold and its restante to pending. For example, sales of
            // 100 and 40 with 0 and 25 left give sold 140 and pending 25.
            valueSold = valueSold + ((Cabecalho_Venda)salesList.get(i)).getTotal();
            valueRes = valueRes + ((Cabecalho_Venda)salesList.get(i)).getRestante();

        }

        for (int i = 0; i < payList.size(); i++) {
            payValue = (Double) payValue + ((Pagamentos)payList.get(i)).getValor();
        }

        for (int i = 0; i < installmentList.size(); i++) {

            totalInstallment = totalInstallment + ((Parcelas)installmentList.get(i)).getValor();
            rest = rest + ((Parcelas)installmentList.get(i)).getRestante();

            // daysBetween(today, due date) is negative once the due date has passed. A due date
            // three days ago gives -3, so that restante counts as overdue. Due today gives 0, and
            // today or later counts as still to expire.
            int f = daysBetween(todayString(),((Parcelas)installmentList.get(i)).getVencimento());

            if (f < 0) {
                overdueValue = overdueValue + ((Parcelas)installmentList.get(i)).getRestante();
            } else if (f >= 0) {
                toExpireValue = toExpireValue + ((Parcelas)installmentList.get(i)).getRestante();
            }

        }

        soldView.setText(formatCurrency(valueSold));
        paymentsView.setText(formatCurrency(payValue));
        pendingView.setText(formatCurrency(valueRes));
        totalInstallmentsView.setText(formatCurrency(totalInstallment));
        dueInstallmentsView.setText(formatCurrency(toExpireValue));
        overdueView.setText(formatCurrency(overdueValue));
        remainingInstallmentsView.setText(formatCurrency(rest));
        // The balance adds what is left on installments to what is left on the sales. For example,
        // 30 on installments and 50 on sales show 80.
        Double p = rest + valueRes;
        balanceView.setText(formatCurrency(p));

    }

    /**
     * Counts whole days from data1 to data2, both in dd-MM-yyyy. The result is positive when data2
     * is the later date and 0 for the same day.
     */
    public int daysBetween(String data1, String data2) {

        Date dataInicial = new Date();
        Date dataFinal = new Date();

        dataInicial = parseDate(data1);
        dataFinal = parseDate(data2);

        long intervalo = dataFinal.getTime() - dataInicial.getTime();
        // 1000*60*60*24 = 86,400,000 ms per day. The division is rounded to the nearest day, so a
        // 23-hour day across a daylight-saving change still counts; ten days apart gives 10.
        int dias =  (int) Math.round(intervalo / (1000.0 * 60 * 60 * 24));

        return dias;
    }

    /**
     * Filters the given list in place by the checked status radio and keeps it as salesList. If
     * sales remain, it starts the installments download; otherwise it shows a notice and zeroes
     * the totals. In both cases the list is then shown.
     */
    final void filterAndShowSales(List salesList1) {

        if (!allRadio.isChecked()) {

            //Filtrar por vendas PAGAS
            if (paidRadio.isChecked()) {
                // Removing an item shifts the later items left, so i steps back to check the same
                // index again. For PAGO, PENDENTE, PENDENTE under the paid filter, index 1 is
                // removed, i goes back to 0 and then to 1, and the shifted last item is checked
                // and removed too.
                for (int i = 0; i < salesList1.size(); i++) {
                    if (!((Cabecalho_Venda)salesList1.get(i)).getStatus().equals("PAGO")) {
                        salesList1.remove(i);
                        i--;
                    }
                }
            }

            //Filtrar por vendas PENDENTES
            if (pendingRadio.isChecked()) {

                // Keeps only sales whose status is exactly PENDENTE; the match is exact and
                // case-sensitive.
                for (int i = 0; i < salesList1.size(); i++) {
                    if (!((Cabecalho_Venda)salesList1.get(i)).getStatus().equals("PENDENTE")) {
                        salesList1.remove(i);
                        i--;
                    }
                }

            }

            //Filtrar por vendas PARCELADAS
            if (installmentRadio.isChecked()) {

                // Keeps only sales whose status is exactly PARCELADO.
                for (int i = 0; i < salesList1.size(); i++) {
                    if (!((Cabecalho_Venda)salesList1.get(i)).getStatus().equals("PARCELADO")) {
                        salesList1.remove(i);
                        i--;
                    }
                }

            }

        }

        this.salesList.clear();
        // From here on, the field refers to the very list passed in, so later changes to either
        // one are shared.
        this.salesList = salesList1;

        if (salesList1.size() > 0) {
            //Vamos baixar as parcelas vinculadas as vendas
            downloadInstallments(salesList1);
        } else {
            showMessage("Sem vendas!","Não há registros de vendas no período selecionado.","Ok!");
            clearTotals();
        }

        // showSalesList sorts salesList1 in place, so the field sees the sorted order as well.
        showSalesList(salesList1);

    }

    /**
     * Uses the device's default locale for the symbol and separators. clearTotals writes a fixed
     * "R$ 0,00", which matches this output only under a Brazilian locale.
     */
    public String formatCurrency(Double VALOR_MONETARIO) {
        NumberFormat nf = NumberFormat.getCurrencyInstance();

        String valorFormatado = nf.format(VALOR_MONETARIO);

        return valorFormatado;
    }

    /**
     * Resets every totals field and empties salesList. showSalesList then sets an adapter on the
     * empty list, which also clears the ListView.
     */
    private void clearTotals() {

        qtdView.setText("0");
        soldView.setText("R$ 0,00");
        paymentsView.setText("R$ 0,00");
        pendingView.setText("R$ 0,00");
        totalInstallmentsView.setText("R$ 0,00");
        dueInstallmentsView.setText("R$ 0,00");
        overdueView.setText("R$ 0,00");
        remainingInstallmentsView.setText("R$ 0,00");
        balanceView.setText("R$ 0,00");

        salesList.clear();
        showSalesList(salesList);

    }

    //Método para baixar os pagamentos vinculados às vendas.
    final void downloadPayments(List arrayVendas) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Baixar os pagamentos das vendas...",false,true);
        // show was called with cancelable true, but setCancelable(false) overrides it, so back
        // cannot close the dialog. The dialog goes to the loader and is not dismissed in this
        // method. The same pattern repeats in every download helper below.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the main thread, so this Handler posts to the main looper. The loader
        // receives it together with the sales list.
        Handler handler = new Handler();

        VendasPorClientePaymentsLoader paymentsLoader = new VendasPorClientePaymentsLoader(VendasPorCliente.this,arrayVendas,handler,progressDialog);
        // Each call starts its own plain thread; no executor or pool is used.
        Thread thread = new Thread(paymentsLoader);
        thread.start();

    }

    //Método para baixar as parcelas vinculadas às vendas.
    private void downloadInstallments(List arrayVendas) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Baixar as parcelas das vendas...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        // filterAndShowSales starts this only when at least one sale remains after filtering.
        VendasPorClienteInstallmentsLoader parcelasLoader = new VendasPorClienteInstallmentsLoader(VendasPorCliente.this,arrayVendas,handler,progressDialog);
        Thread thread = new Thread(parcelasLoader);
        thread.start();

    }

    //Método para baixar todas as vendas do cliente selecionado
    private void downloadSales(String uidCli) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Baixar as vendas do cliente...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        // Called by the search button, by onRestart and after a successful header update, each
        // time with selectedClient's uid.
        SalesByClientTask salesByClient = new SalesByClientTask(VendasPorCliente.this,uidCli,progressDialog,handler);
        Thread thread = new Thread(salesByClient);
        thread.start();

    }

    //Método para carregar os dados do funcionário
    private void loadEmployee(String UID_Funcionario) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Obtendo suas definições como funcionário...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        VendasPorClienteEmployeeLoader employeeLoader = new VendasPorClienteEmployeeLoader(VendasPorCliente.this,UID_Funcionario,progressDialog);
        Thread thread = new Thread(employeeLoader);
        thread.start();

    }

    //Método para deletar um desconto do carrinho de compras
    private void deleteDiscount(Cabecalho_Venda cabecalho_venda,Detalhe_Venda detalhe_venda,Dialog d1) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Deletando o desconto selecionado...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        // d1 is the dialog showYesNoDialog leaves open. It goes to the remover together with the
        // sale header and the discount line.
        DiscountRemover discountRemover = new DiscountRemover(VendasPorCliente.this,cabecalho_venda,detalhe_venda,d1,progressDialog);
        Thread thread = new Thread(discountRemover);
        thread.start();

    }

    //Método para buscar todos os clientes cadastrados, conforme o nome informado
    private void searchClients(String nome,Dialog d1, ListView listView,TextView campoQtd) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Procurando seus clientes",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        // The caller has already uppercased and trimmed the name. The dialog, list and count view
        // passed here match the parameters of populateClientList.
        ClientsLoader clientsLoader = new ClientsLoader(VendasPorCliente.this,nome,d1,listView,campoQtd,progressDialog);
        Thread thread = new Thread(clientsLoader);
        thread.start();

    }

    //Método para buscar os produtos vinculados ao objeto cabecalho_venda que está entre os parâmetros de entrada deste método.
    private void loadCartItems(Cabecalho_Venda cabecalho_venda, ListView listview,String txtBusca,TextView campoTotal, Dialog d1,Dialog d2) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Procurando produtos no carrinho de compras...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        // showCart passes an empty search text, the cart dialog as d1 and the sale options dialog
        // as d2.
        SaleItemsLoader saleItemsLoader = new SaleItemsLoader(VendasPorCliente.this,cabecalho_venda,handler,campoTotal,txtBusca,listview,d1,d2,progressDialog);
        Thread thread = new Thread(saleItemsLoader);
        thread.start();

    }

    //Método para atualizar o cabecalho da venda.
    final void updateSaleHeader(Cabecalho_Venda cabecalho_venda) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Editando o cabecalho da venda...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        // The Firebase call starts on a background thread. Its completion listener has no
        // executor, so it runs on the main thread, where showMessage can build dialogs.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Writes the whole header object to Cab_Venda, then the user's uid, then the
                // sale's uid. setValue replaces every field stored at that node.
                databaseReference.child("Cab_Venda")
                        .child(currentUser.getUid())
                        .child(cabecalho_venda.getUid())
                        .setValue(cabecalho_venda)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                if (task.isSuccessful()) {

                                    progressDialog.dismiss();
                                    showMessage("Sucesso!","Os dados da venda foram editados com sucesso!","Ok!");
                                    // After a successful write, the client's sales are fetched
                                    // again so the list and totals show the edited header.
                                    downloadSales(selectedClient.getUid());

                                } else {
                                    progressDialog.dismiss();
                                    showMessage("Ops um erro :(","Ocorreu um erro ao editar o cabeçalho da venda: \n"+task.getException().getMessage(),"Ok, vou tentar novamente");
                                }

                            }
                        });

            }
        };
        Thread t = new Thread(runnable);
        t.start();

    }

    //Método para alterar o status da venda para ABERTA e abrir a venda para ser editada
    private void reopenSale(Cabecalho_Venda cabecalho_venda, Dialog d1, Dialog all) {

        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Liberando a venda para ser editada...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Only the status child changes to ABERTA; the other header fields stay as stored.
                databaseReference.child("Cab_Venda")
                        .child(currentUser.getUid())
                        .child(cabecalho_venda.getUid())
                        .child("status")
                        .setValue("ABERTA")
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {

                                if (task.isSuccessful()) {

                                    Toast.makeText(getApplicationContext(),"Status da venda alterado com sucesso!",Toast.LENGTH_LONG).show();

                                    // Vendendo gets the sale uid and the employee uid. Both
                                    // dialogs close before the screen starts, and the progress
                                    // dialog below is dismissed after either branch.
                                    Intent it = new Intent(getApplicationContext(),Vendendo.class);
                                    Bundle b = new Bundle();
                                    b.putString("UID_Cab_Venda",cabecalho_venda.getUid());
                                    b.putString("UID_Funcionario",employee.getUid());
                                    it.putExtras(b);

                                    all.dismiss();
                                    d1.dismiss();
                                    startActivity(it);

                                } else {
                                    showMessage("Ops, um erro :(","Ocorreu um erro ao tentar alterar o status da venda para ABERTA","Ok, vou verificar!");
                                }

                                progressDialog.dismiss();

                            }
                        });

            }
        };
        Thread t = new Thread(runnable);
        t.start();


    }

    //Método para obter a lista de produtos da venda e recalcular a venda
    final void loadSaleItems(Cabecalho_Venda cabecalho_venda) {
        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Obtendo a lista de produtos na venda...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        // Reached from the Recalcular option. The task receives the sale header and the progress
        // dialog.
        RecalcularTotalVendaTask recalculateSaleTask = new RecalcularTotalVendaTask(VendasPorCliente.this,cabecalho_venda,progressDialog);
        Thread thread = new Thread(recalculateSaleTask);
        thread.start();

    }

    //Método que procura as parcelas vinculadas a venda selecionada antes de liberar a sua edição
    private void loadSaleInstallments(Cabecalho_Venda cabecalho_venda, Dialog d1) {
        //Progress dialog
        final ProgressDialog progressDialog = ProgressDialog.show(VendasPorCliente.this,"Aguarde...","Procurando por parcelas vinculadas a venda...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        // Reached from the Editar option, with the sale options dialog as d1.
        VendaEditCheckTask vendaEditCheckTask = new VendaEditCheckTask(VendasPorCliente.this,cabecalho_venda, handler, progressDialog,d1);
        Thread thread = new Thread(vendaEditCheckTask);
        thread.start();

    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds that value. 1.005 is
     * stored just below 1.005, so it rounds to 1.0; 2.5 stays 2.5.
     */
    public Double roundValue(double valor) {
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Shows the tapped discount line's description and total. Cancel only closes this dialog.
     * Delete opens a yes/no confirmation and passes it this dialog, d1 and cartDialog, so a yes
     * can close them.
     */
    private void showDeleteDiscountDialog(Cabecalho_Venda cabecalho_venda,Detalhe_Venda detalhe_venda,Dialog d1,Dialog cartDialog) {

        // custom dialog
        Dialog dialog_deletarDesconto = new Dialog(VendasPorCliente.this);
        dialog_deletarDesconto.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_deletarDesconto.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_deletarDesconto.setContentView(R.layout.item_deletar_desconto_venda);
        dialog_deletarDesconto.setCancelable(false);
        dialog_deletarDesconto.show();

        //Componentes
        TextView descricaoDesconto,valorDesconto;
        LinearLayout deletarLayout,cancelarLayout;

        descricaoDesconto = (TextView) dialog_deletarDesconto.findViewById(R.id.campoOpDelDesc_Descricao);
        valorDesconto = (TextView) dialog_deletarDesconto.findViewById(R.id.campoOpDelDesc_Valor);
        deletarLayout = (LinearLayout) dialog_deletarDesconto.findViewById(R.id.layoutOpDelDesc_Deletar);
        cancelarLayout = (LinearLayout) dialog_deletarDesconto.findViewById(R.id.layoutOpDelDesc_Cancelar);

        descricaoDesconto.setText(detalhe_venda.getProduto());
        valorDesconto.setText(formatCurrency(detalhe_venda.getValor_total()));

        cancelarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_deletarDesconto.dismiss();
            }
        });

        final Dialog finalDialog_deletarDesconto = dialog_deletarDesconto;
        deletarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String titulo = "Confirma isto?";
                String msgPrinc = "Você realmente deseja remover o desconto oferecido ao cliente?";
                String msgBtBom = "Sim, pode remover";
                String msgBtRuim = "Não, espere!";
                showYesNoDialog(cabecalho_venda,detalhe_venda,titulo,msgPrinc,msgBtBom,msgBtRuim, finalDialog_deletarDesconto,d1,cartDialog);

            }
        });

    }

    /**
     * Opens the client search dialog and runs a first search at once with the empty box, so the
     * list is filled on opening. The magnifier icon repeats the search with the typed name,
     * uppercased and trimmed.
     */
    private void showClientSearch() {

        // custom dialog
        Dialog dialog_searchClientes = null;
        dialog_searchClientes = new Dialog(VendasPorCliente.this);
        dialog_searchClientes.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_searchClientes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_searchClientes.setContentView(R.layout.activity_listar_clientes);
        dialog_searchClientes.setCancelable(true);
        dialog_searchClientes.show();

        //Componentes
        EditText campoBuscaCliente;
        ImageView btBuscaCliente;
        ListView listaClientes;
        TextView qtdBusca;

        campoBuscaCliente = (EditText) dialog_searchClientes.findViewById(R.id.campoPesCli_Edit);
        btBuscaCliente = (ImageView) dialog_searchClientes.findViewById(R.id.imgPesCli_Lupa);
        listaClientes = (ListView) dialog_searchClientes.findViewById(R.id.listPesCli_Lista);
        qtdBusca = (TextView) dialog_searchClientes.findViewById(R.id.campoPesCli_Qtd);

        final Dialog finalDialog_searchClientes = dialog_searchClientes;
        final ListView finalListaClientes = listaClientes;
        final TextView finalQtdBusca = qtdBusca;
        searchClients(campoBuscaCliente.getText().toString().toUpperCase().trim(),dialog_searchClientes,listaClientes,qtdBusca);

        btBuscaCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String nome = campoBuscaCliente.getText().toString().toUpperCase().trim();
                searchClients(nome, finalDialog_searchClientes, finalListaClientes, finalQtdBusca);

            }
        });

    }

    //Método que abre o dialog com os produtos do carrinho de compras da venda
    private void showCart(Cabecalho_Venda cabecalho_venda,Dialog d1) {

        // custom dialog
        Dialog dialog_consultarCarrinho = null;
        dialog_consultarCarrinho = new Dialog(VendasPorCliente.this);
        dialog_consultarCarrinho.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_consultarCarrinho.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_consultarCarrinho.setContentView(R.layout.activity_consultar_carrinho);
        dialog_consultarCarrinho.setCancelable(true);
        dialog_consultarCarrinho.show();

        //Componentes
        TextView campoCliente,campoTotal;
        ListView listaProdutos;
        LinearLayout layoutVoltar;

        campoCliente = (TextView) dialog_consultarCarrinho.findViewById(R.id.campoDetCarrinho_Cli);
        campoTotal = (TextView) dialog_consultarCarrinho.findViewById(R.id.campoDetCarrinho_Total);
        listaProdutos = (ListView) dialog_consultarCarrinho.findViewById(R.id.listDetCarrinho_Produtos);
        layoutVoltar = (LinearLayout) dialog_consultarCarrinho.findViewById(R.id.layoutDetCarrinho_Voltar);
        // The layout's back button is hidden. The dialog is cancellable, so a back press or an
        // outside tap closes it.
        layoutVoltar.setVisibility(View.GONE);

        campoCliente.setText(cabecalho_venda.getCliente());

        // Loads the cart items with no search text. The options dialog d1 stays open underneath.
        loadCartItems(cabecalho_venda,listaProdutos,"",campoTotal,dialog_consultarCarrinho,d1);

    }

    //Metodo para fazer a inflação da lista de clientes.
    public void populateClientList(List lista, Dialog d1, ListView listView,TextView campoQtd) {

        // Binds the found clients. A tap stores the client as selectedClient, shows its name and
        // the results area, and closes the search dialog. The count line shows the list size, 0
        // when nothing matched.
        listView.setAdapter(new ClienteAdapter(this,lista));

        final ListView finalListView = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Clientes cliente = new Clientes();
                cliente = (Clientes) finalListView.getItemAtPosition(position);
                selectedClient = cliente;
                clientNameView.setText(cliente.getNome());

                resultLayout.setVisibility(View.VISIBLE);

                d1.dismiss();

            }
        });

        campoQtd.setText("Itens listados: "+lista.size());

    }

    /**
     * Asks whether to reopen the sale for editing, and back cannot close it. Yes calls reopenSale
     * with d1 and this dialog, which close only after the status write succeeds. No just closes
     * this dialog.
     */
    final void showConfirmEditSale(Cabecalho_Venda cabecalho_venda,Dialog d1) {

        // custom dialog
        Dialog confirm_edit_venda = null;
        confirm_edit_venda = new Dialog(VendasPorCliente.this);
        confirm_edit_venda.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirm_edit_venda.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirm_edit_venda.setContentView(R.layout.custom_confirm_edit_venda);
        confirm_edit_venda.setCancelable(false);

        //Campos
        LinearLayout layoutSim,layoutNao;

        layoutSim = (LinearLayout) confirm_edit_venda.findViewById(R.id.layConfEditVend_Sim);
        layoutNao = (LinearLayout) confirm_edit_venda.findViewById(R.id.layConfEditVend_Nao);

        final Dialog confirm_edit_venda1 = confirm_edit_venda;
        final Dialog finalD = d1;
        layoutSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reopenSale(cabecalho_venda,finalD,confirm_edit_venda1);

            }
        });

        layoutNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirm_edit_venda1.dismiss();

            }
        });

        confirm_edit_venda.show();

    }

    //Método que irá popular a lista dos itens do carrinho de compras
    public void populateCartList(Cabecalho_Venda cabecalho_venda, List saleItemList, ListView listView,Dialog d1,Dialog d2) {

        // Product lines only show their name in a toast, and discount lines open the
        // delete-discount dialog. Any other item type does nothing when tapped. d1 and d2 are
        // passed on unchanged.
        CartItemAdapter cartItemAdapter = new CartItemAdapter(VendasPorCliente.this,saleItemList);

        listView.setAdapter(cartItemAdapter);

        final ListView finalListView = listView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Detalhe_Venda detalhe_venda = new Detalhe_Venda();
                detalhe_venda = (Detalhe_Venda) finalListView.getItemAtPosition(position);

                // Item types are matched as exact uppercase text.
                if (detalhe_venda.getTipo_item().equals("PRODUTO")) {

                    Toast.makeText(getApplicationContext(),detalhe_venda.getProduto(),Toast.LENGTH_LONG).show();

                }

                if (detalhe_venda.getTipo_item().equals("DESCONTO")) {

                    showDeleteDiscountDialog(cabecalho_venda,detalhe_venda,d1,d2);

                }

            }
        });

    }

    /**
     * Builds the options dialog for one sale: it fills the header fields, picks the status and
     * observation icons, shows options by status and then wires each option.
     */
    private void showSaleOptions(Cabecalho_Venda cab) {

        //Custom dialog
        Dialog opcoesCab_Venda = null;

        opcoesCab_Venda = new Dialog(VendasPorCliente.this);
        opcoesCab_Venda.requestWindowFeature(Window.FEATURE_NO_TITLE);
        opcoesCab_Venda.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        opcoesCab_Venda.setContentView(R.layout.custom_opcoes_cab_venda);
        opcoesCab_Venda.setCancelable(true);
        opcoesCab_Venda.show();

        //Componentes
        TextView campoCliente, campoData, campoTotal, campoRestante, campoStatus, campoVendedor, campoUserVend;
        ImageView imagemStatus, imagemObs;
        LinearLayout opcao_Receber,
                opcao_Deletar,
                opcao_Continuar,
                opcao_Produtos,
                opcao_GerarRecibo,
                opcao_Desconto,
                opcao_RemoverDesconto,
                opcao_Recalcular,
                opcao_Parcelar,
                opcao_ParcVenda,
                opcao_PgVend,
                opcao_Editar,
                opcao_GerarTermica,
                opcao_Observacao;

        //TextViews
        campoStatus = (TextView) opcoesCab_Venda.findViewById(R.id.campoOpCabVenda_Status);
        campoCliente = (TextView) opcoesCab_Venda.findViewById(R.id.campoOpCabVenda_Cli);
        campoData = (TextView) opcoesCab_Venda.findViewById(R.id.campoOpCabVenda_DatHor);
        campoVendedor = (TextView) opcoesCab_Venda.findViewById(R.id.campoOpCabVenda_NomeVend);
        campoUserVend = (TextView) opcoesCab_Venda.findViewById(R.id.campoOpCabVenda_UserVend);
        campoRestante = (TextView) opcoesCab_Venda.findViewById(R.id.campoOpCabVenda_Restante);
        campoTotal = (TextView) opcoesCab_Venda.findViewById(R.id.campoOpCabVenda_Total);

        //ImageViews
        imagemStatus = (ImageView) opcoesCab_Venda.findViewById(R.id.imgOpCabVenda_Status);
        imagemObs = (ImageView) opcoesCab_Venda.findViewById(R.id.imgOpCabVenda_Obs);

        //LinearLayouts
        opcao_Continuar = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Continuar);
        opcao_Deletar = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Deletar);
        opcao_Receber = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Receber);
        opcao_Produtos = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Produtos);
        opcao_GerarRecibo = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_GerarRecibo);
        opcao_Desconto = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Desconto);
        opcao_RemoverDesconto = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_RemDesc);
        opcao_Recalcular = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Recalcular);
        opcao_Parcelar = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Parcelar);
        opcao_ParcVenda = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_ParcVenda);
        opcao_PgVend = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_PgtoVend);
        opcao_Editar = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Editar);
        opcao_GerarTermica = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Termica);
        opcao_Observacao = (LinearLayout) opcoesCab_Venda.findViewById(R.id.layoutOpCabVenda_Obs);

        //Atribuindo os valores nos componentes
        campoStatus.setText(cab.getStatus());
        campoCliente.setText(cab.getCliente());
        campoData.setText(cab.getData() + " / " + cab.getHora());
        campoVendedor.setText(cab.getVendedor());
        campoUserVend.setText(cab.getUser_vendedor());
        campoRestante.setText(formatCurrency(cab.getRestante()));
        campoTotal.setText(formatCurrency(cab.getTotal()));

        // Any non-null, non-empty observation shows the obs_sim icon; otherwise obs_nao is shown.
        if (cab.getObs() != null && !cab.getObs().equals("")) {
            imagemObs.setImageResource(R.mipmap.obs_sim);
        } else {
            imagemObs.setImageResource(R.mipmap.obs_nao);
        }

        if (cab.getStatus().equals("ABERTA")) {
            imagemStatus.setImageResource(R.mipmap.aberto);
        } else if (cab.getStatus().equals("PENDENTE")) {
            imagemStatus.setImageResource(R.mipmap.pendente);
        } else if (cab.getStatus().equals("PAGO")) {
            imagemStatus.setImageResource(R.mipmap.pago);
        } else if (cab.getStatus().equals("PARCELADO")) {
            imagemStatus.setImageResource(R.mipmap.parcelar);
        }

        // Each status block sets visibility explicitly. A status other than these four leaves
        // every option at its layout default, and opcao_PgVend and opcao_Observacao are never
        // changed here.
        if (cab.getStatus().equals("ABERTA")) {
            opcao_Continuar.setVisibility(View.VISIBLE);
            opcao_Deletar.setVisibility(View.VISIBLE);
            opcao_Receber.setVisibility(View.GONE);
            opcao_Produtos.setVisibility(View.VISIBLE);
            opcao_GerarRecibo.setVisibility(View.GONE);
            opcao_GerarTermica.setVisibility(View.GONE);
            opcao_Desconto.setVisibility(View.GONE);
            opcao_RemoverDesconto.setVisibility(View.GONE);
            opcao_Recalcular.setVisibility(View.GONE);
            opcao_Parcelar.setVisibility(View.GONE);
            opcao_ParcVenda.setVisibility(View.GONE);
            opcao_Editar.setVisibility(View.GONE);
        }

        if (cab.getStatus().equals("PAGO")) {
            opcao_Continuar.setVisibility(View.GONE);
            opcao_Deletar.setVisibility(View.VISIBLE);
            opcao_Receber.setVisibility(View.GONE);
            opcao_Produtos.setVisibility(View.VISIBLE);
            opcao_GerarRecibo.setVisibility(View.VISIBLE);
            opcao_GerarTermica.setVisibility(View.VISIBLE);
            opcao_Desconto.setVisibility(View.GONE);
            opcao_RemoverDesconto.setVisibility(View.GONE);
            opcao_Recalcular.setVisibility(View.VISIBLE);
            opcao_Parcelar.setVisibility(View.GONE);
            opcao_ParcVenda.setVisibility(View.VISIBLE);
            opcao_Editar.setVisibility(View.GONE);
        }

        if (cab.getStatus().equals("PENDENTE")) {
            opcao_Continuar.setVisibility(View.GONE);
            opcao_Deletar.setVisibility(View.VISIBLE);
            opcao_Produtos.setVisibility(View.VISIBLE);
            opcao_GerarRecibo.setVisibility(View.VISIBLE);
            opcao_GerarTermica.setVisibility(View.VISIBLE);
            opcao_Desconto.setVisibility(View.VISIBLE);
            opcao_RemoverDesconto.setVisibility(View.VISIBLE);
            opcao_Recalcular.setVisibility(View.VISIBLE);
            opcao_ParcVenda.setVisibility(View.VISIBLE);
            opcao_Editar.setVisibility(View.VISIBLE);
            // Receive and installment options appear only while something is still owed. A
            // restante of 10 shows them; 0 or a negative value hides them.
            if (cab.getRestante() > 0) {
                opcao_Receber.setVisibility(View.VISIBLE);
                opcao_Parcelar.setVisibility(View.VISIBLE);
            } else if (cab.getRestante() == 0 || cab.getRestante() < 0) {
                opcao_Receber.setVisibility(View.GONE);
                opcao_Parcelar.setVisibility(View.GONE);
            }
        }

        if (cab.getStatus().equals("PARCELADO")) {
            opcao_Continuar.setVisibility(View.GONE);
            opcao_Deletar.setVisibility(View.VISIBLE);
            opcao_Produtos.setVisibility(View.VISIBLE);
            opcao_GerarRecibo.setVisibility(View.VISIBLE);
            opcao_GerarTermica.setVisibility(View.VISIBLE);
            opcao_Desconto.setVisibility(View.GONE);
            opcao_RemoverDesconto.setVisibility(View.GONE);
            opcao_Recalcular.setVisibility(View.VISIBLE);
            opcao_ParcVenda.setVisibility(View.VISIBLE);
            opcao_Editar.setVisibility(View.VISIBLE);
            if (cab.getRestante() > 0) {
                opcao_Receber.setVisibility(View.VISIBLE);
                opcao_Parcelar.setVisibility(View.VISIBLE);
            } else if (cab.getRestante() == 0 || cab.getRestante() < 0) {
                opcao_Receber.setVisibility(View.GONE);
                opcao_Parcelar.setVisibility(View.GONE);
            }
        }

        // Most options start another screen with the sale uid under UID_Cab_Venda and then close
        // this dialog. The two receipt options leave it open.
        final Dialog finalOpcoesCab_Venda = opcoesCab_Venda;
        opcao_Observacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ObservacoesVenda.class);
                Bundle b = new Bundle();
                b.putString("UID_Cab_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);
                finalOpcoesCab_Venda.dismiss();

            }
        });

        opcao_Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open sales cannot be continued from this screen; this option only explains where
                // to do it.
                String titulo = "Por aqui não podemos!";
                String msg = "Por aqui não podemos continuar a venda!\n\n" +
                        "Para continuar uma venda em ABERTO " +
                        "vá até a tela principal do app e acesse a opção TODAS AS VENDAS REALIZADAS " +
                        "- Nesta tela marque a opção 'Apenas Vendas em Aberto', " +
                        "ao listar a vendas em aberto selecione esta venda e continue.";

                showMessage(titulo, msg, "Ok, vou lá terminar");

            }
        });

        opcao_Deletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ExcluirVenda.class);
                Bundle b = new Bundle();
                b.putString("UID_Cab_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);
                finalOpcoesCab_Venda.dismiss();

            }
        });

        opcao_Receber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), CadastrarPagamentos.class);
                Bundle b = new Bundle();
                b.putString("UID_Cab_Venda", cab.getUid());
                // This key carries the employee's usuario, while reopenSale puts the uid under the
                // same key. For Administrador both hold the same text.
                b.putString("UID_Funcionario",employee.getUsuario());
                intent.putExtras(b);

                startActivity(intent);
                finalOpcoesCab_Venda.dismiss();

            }
        });

        opcao_Produtos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCart(cab,finalOpcoesCab_Venda);

            }
        });

        opcao_GerarRecibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), GerarReciboVenda.class);
                Bundle b = new Bundle();
                b.putString("UID_Cab_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);

            }
        });

        opcao_GerarTermica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), GerarReciboVendaTermica.class);
                Bundle b = new Bundle();
                b.putString("UID_Cab_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);

            }
        });

        opcao_Desconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), AplicarDescontoVenda.class);
                Bundle b = new Bundle();
                b.putString("UID_Cab_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);
                finalOpcoesCab_Venda.dismiss();

            }
        });

        opcao_Recalcular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadSaleItems(cab);

            }
        });

        // Removing a discount reuses the cart dialog, where tapping a DESCONTO line starts the
        // delete flow.
        opcao_RemoverDesconto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCart(cab,finalOpcoesCab_Venda);

            }
        });

        opcao_Parcelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ParcelarVenda.class);
                Bundle b = new Bundle();
                b.putString("UID_Cab_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);
                finalOpcoesCab_Venda.dismiss();

            }
        });

        opcao_ParcVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This screen receives the client uid and the sale uid under keys different from
                // the other options.
                Intent intent = new Intent(getApplicationContext(), ParcelasDeUmaVenda.class);
                Bundle b = new Bundle();
                b.putString("UID_Cliente", cab.getUid_cliente());
                b.putString("UID_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);
                finalOpcoesCab_Venda.dismiss();

            }
        });

        opcao_PgVend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), PagamentosDeUmaVenda.class);
                Bundle b = new Bundle();
                b.putString("UID_Venda", cab.getUid());
                intent.putExtras(b);

                startActivity(intent);
                finalOpcoesCab_Venda.dismiss();

            }
        });

        opcao_Editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Edit sale
                loadSaleInstallments(cab,finalOpcoesCab_Venda);

            }
        });

    }

    //Dialog de confirmação para deletar o desconto aplicado a venda como um item no carrinho de compras
    private void showYesNoDialog(Cabecalho_Venda cabecalho_venda,Detalhe_Venda detalhe_venda,String titulo, String textoMsg, String textoMsgBtBom, String textoMsgBtRuim,Dialog d1, Dialog d2,Dialog d3) {

        // custom dialog
        Dialog dialog_sim_nao = null;
        // A generic yes/no dialog, used here to confirm removing a discount. No only closes it.
        // Yes closes it, d1 (the delete-discount dialog) and d2, then starts deleteDiscount with
        // d3 still open.
        dialog_sim_nao = new Dialog(VendasPorCliente.this);
        dialog_sim_nao.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_sim_nao.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_sim_nao.setContentView(R.layout.custom_msg_sim_nao);
        dialog_sim_nao.setCancelable(true);
        dialog_sim_nao.show();

        //Campos
        LinearLayout layoutMsgBtRuim, layoutMsgBtBom;
        TextView msg_principal, msg_btbom, msg_btruim,titulo_msg;

        layoutMsgBtRuim = (LinearLayout) dialog_sim_nao.findViewById(R.id.layoutMsgSimNao_Nao);
        layoutMsgBtBom = (LinearLayout) dialog_sim_nao.findViewById(R.id.layoutMsgSimNao_Sim);
        titulo_msg = (TextView) dialog_sim_nao.findViewById(R.id.campoMsgSimNao_Titulo);
        msg_principal = (TextView) dialog_sim_nao.findViewById(R.id.campoMsgSimNao_Msg);
        msg_btbom = (TextView) dialog_sim_nao.findViewById(R.id.campoMsgSimNao_Sim);
        msg_btruim = (TextView) dialog_sim_nao.findViewById(R.id.campoMsgSimNao_Nao);

        titulo_msg.setText(titulo);
        msg_principal.setText(textoMsg);
        msg_btbom.setText(textoMsgBtBom);
        msg_btruim.setText(textoMsgBtRuim);

        final Dialog finalDialog_sim_nao = dialog_sim_nao;
        layoutMsgBtRuim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finalDialog_sim_nao.dismiss();

            }
        });

        final Dialog finalDialog_sim_nao1 = dialog_sim_nao;
        final Dialog finalD1 = d1;
        final Dialog finalD = d2;
        final Dialog finalD3 = d3;
        layoutMsgBtBom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finalDialog_sim_nao1.dismiss();
                finalD1.dismiss();
                finalD.dismiss();
                //Vamos deletar o desconto
                deleteDiscount(cabecalho_venda,detalhe_venda,finalD3);

            }
        });

    }


    public void showSalesList(List vendaList) {

        // Sorts the given list in place by ordenacao, largest first, because Double.compare takes
        // s2 before s1. For example, 5.0, 9.0, 7.0 become 9.0, 7.0, 5.0.
        Collections.sort(vendaList, new Comparator<Cabecalho_Venda>() {
            public int compare(Cabecalho_Venda s1,
                               Cabecalho_Venda s2) {
                return Double.compare(s2.getOrdenacao(), s1.getOrdenacao());
            }
        });

        VendaAdapter vendaAdapter = new VendaAdapter(VendasPorCliente.this,vendaList);

        salesListView.setAdapter(vendaAdapter);

        // Tapping a row opens the options dialog for the sale shown at that position.
        salesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cabecalho_Venda cab = new Cabecalho_Venda();
                cab = (Cabecalho_Venda) salesListView.getItemAtPosition(position);

                //Exibe as opções para esta venda
                showSaleOptions(cab);

            }
        });

    }

}
