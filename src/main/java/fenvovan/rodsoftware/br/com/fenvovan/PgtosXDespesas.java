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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import app.adapter.ExpenseListAdapter;
import app.adapter.PaymentListAdapter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;
import com.google.firebase.appcheck.FirebaseAppCheck;

/**
 * Screen that compares payments received with expenses over a chosen date range. A search loads
 * payments first, and expenses are loaded only after payments arrive, so the balance can use the
 * payment total.
 */
public class PgtosXDespesas extends AppCompatActivity {

    //Variaveis e objetos
    TextView startDateText, endDateText;
    TextView paymentsTotalText, expensesTotalText, balanceText;
    TextView paymentsCountText, expensesCountText;
    LinearLayout resultLayout;
    LinearLayout startDateLayout, endDateLayout;
    ListView paymentsList, expensesList;
    ImageView searchButton;

    /**
     * paymentsTotal is null until the first payment result arrives. showExpenseTotals reads it, so
     * the payments must always be shown before the expenses.
     */
    Double paymentsTotal, expensesTotal;

    /**
     * A single saved position is shared by both lists. It is only valid between the save and the
     * restore inside the same show call.
     */
    private int savedListPosition = 0, savedListOffset = 0;

    //Firebase
    FirebaseDatabase database;
    DatabaseReference databaseRootRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    /* ----------------------------------------------- Rotinas ---------------------------------------------------- */

    private void showExpenseTotals(List expenseList) {
        // Depends on paymentsTotal set by showPaymentTotals. For example, payments of 500.00 and
        // expenses of 320.50 show a balance of 179.50. An empty list gives a total of 0 and "0
        // Despesas".
        Double soma = 0.0;
        //Recebe somatoria do valor das despesas
        for (int pos = 0; pos < expenseList.size(); pos++) {
            soma += ((Despesas) expenseList.get(pos)).getValor();
        }
        expensesTotal = soma;
        //Calcula saldo entre pagamentos e despesas
        Double balance = paymentsTotal - expensesTotal;

        //Mostra valores na tela
        balanceText.setText(" = " + formatCurrency(balance));
        expensesTotalText.setText(formatCurrency(soma));
        expensesCountText.setText(expenseList.size() + " Despesas");
    }

    private void showPaymentTotals(List paymentList) {
        // The sum is kept in paymentsTotal because the balance is computed later, when the
        // expenses arrive.
        Double soma = 0.0;
        //Recebe somatoria do valor dos pagamentos
        for (int pos = 0; pos < paymentList.size(); pos++) {
            soma += ((Pagamentos) paymentList.get(pos)).getValor();
        }
        paymentsTotal = soma;
        //Mostra valores na tela
        paymentsTotalText.setText(formatCurrency(soma));
        paymentsCountText.setText(paymentList.size() + " Pagamentos");
    }

    /**
     * Sets databaseRootRef and currentUser, which both loaders use to build their query path.
     */
    private void checkLoggedUser() {
        FirebaseApp.initializeApp(PgtosXDespesas.this);
        // Setup Firebase
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRootRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Without a user there is no per-user path to query, so the user is sent to Login.
        // finish() only schedules closing, so onCreate still continues after this.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }

    }

    /**
     * Returns every day from d1 to d2, both included, as "dd-MM-yyyy" strings. For example, a
     * start 3 days before the end gives 4 entries. The list is empty when the start is after the
     * end or when a date fails to parse.
     */
    private List buildDateList(String d1, String d2, Handler mHandler) {
        List dateList = new ArrayList();
        boolean datasOk = false;

        try {
            // SimpleDateFormat is lenient by default, so out-of-range days roll over into the next
            // month instead of failing.
            DateFormat formater = new SimpleDateFormat("dd-MM-yyyy");
            Date dateStart = formater.parse(d1);
            Date dateEnd = formater.parse(d2);

            Calendar c = Calendar.getInstance();
            c.setTime(dateStart);

            //Validar se a data inicial é menor ou igual a final
            if (dateStart.compareTo(dateEnd) == -1) datasOk = true;
            // A start equal to the end is accepted and yields a one-day list.
            if (dateStart.compareTo(dateEnd) == 0) datasOk = true;
            if (dateStart.compareTo(dateEnd) == 1) {
                datasOk = false;
                // The dialog is posted through the caller's handler, so it appears after the click
                // handling finishes. The caller also shows its own toast for the resulting empty
                // list.
                final Handler fHandler = mHandler;
                fHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            //Montar lista de datas se as datas forem válidas
            if (datasOk) {
                boolean loop = true;
                while (loop) {
                    // dif is taken before d1 is added, so the end date itself is included and then
                    // the loop stops.
                    int dif = dateStart.compareTo(dateEnd);
                    dateList.add(d1);
                    if (dif >= 0) {
                        loop = false;
                    } else {
                        // c starts at dateStart. Calendar handles month and year rollover when
                        // advancing one day.
                        c.add(Calendar.DATE, +1);
                        Date dateNew = c.getTime();
                        d1 = formater.format(dateNew);
                        dateStart = dateNew;
                    }
                }
            }
        } catch (Exception e) {
            // Nothing is added before both dates parse, so on a parse error the returned list is
            // empty.
            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return dateList;
    }

    /**
     * Package-visible because PaymentLoadListener starts it after the payments are shown.
     * setCancelable(false) overrides the cancelable flag passed to show, so only the loader's
     * dismiss closes the dialog.
     */
    final void loadExpenses(final List dateList) {
        ProgressDialog progressDialog = ProgressDialog.show(PgtosXDespesas.this, "Aguarde...", "Procurando suas despesas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        ExpenseLoader ExpenseLoader = new ExpenseLoader(PgtosXDespesas.this, dateList, progressDialog);
        // The thread only builds the query and registers the listener. Results are handled in
        // ExpenseLoadListener.
        new Thread(ExpenseLoader).start();
    }

    /**
     * First step of a search. PaymentLoadListener dismisses this dialog and then chains into
     * loadExpenses.
     */
    private void loadPayments(final List dateList) {
        ProgressDialog progressDialog = ProgressDialog.show(PgtosXDespesas.this, "Aguarde...", "Procurando pagamentos recebidos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        PaymentLoader paymentLoader = new PaymentLoader(PgtosXDespesas.this, dateList, progressDialog);
        new Thread(paymentLoader).start();
    }

    /**
     * startDate must be in "dd-MM-yyyy". The labels on this screen are only ever set in that
     * format.
     */
    private void showDatePicker(String startDate, final TextView label) {
        final Dialog dialog = new Dialog(PgtosXDespesas.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        //Referenciar componentes da tela
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout btnSelecionarData = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Setar data atual do campo na visualização do componente DatePicker
        Date mDate = parseDate(startDate);
        Calendar cl = Calendar.getInstance();
        cl.setTime(mDate);
        int iDia_, iMes_, iAno_;
        iDia_ = cl.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which matches what DatePicker.init expects.
        iMes_ = cl.get(Calendar.MONTH);
        iAno_ = cl.get(Calendar.YEAR);
        datePicker.init(iAno_, iMes_, iDia_, null);

        //Setar botão Definir Data
        btnSelecionarData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Carregar data selecionada no componente DatePicker
                int dia = datePicker.getDayOfMonth();
                // DatePicker months are zero-based. The built string is not zero-padded, so it is
                // parsed and reformatted to get two-digit fields. For example, day 5 of month 3
                // becomes "05-03".
                int mes = datePicker.getMonth() + 1;
                int ano = datePicker.getYear();
                String sData = dia + "-" + mes + "-" + ano;

                //Converter data selecionada para o padrão de gravação
                Date dDate = parseDate(sData);
                SimpleDateFormat mDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                sData = mDateFormat.format(dDate);

                //Mostrar data selecionada na tela e fechar dialog
                label.setText(sData);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dialog is not cancelable, so only the button closes it.
     */
    private void showMessageDialog(String sTitle, String sMessage, String sButton) {
        //Iniciar Dialog
        final Dialog dialog = new Dialog(PgtosXDespesas.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout btnOk = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        titulo.setText(sTitle);
        campoMensagem.setText(sMessage);
        campoBotao.setText(sButton);

        //Acao dos Botoes
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Gera uma string contendo a moeda configurada de acordo com a localidade do dispositivo.
     *
     * @return Uma string contendo a moeda configurada
     */
    public String formatCurrency(Double value) {

        // Uses the device's default locale. value is unboxed, so it must not be null.
        return NumberFormat.getCurrencyInstance().format(value.doubleValue());
    }

    /**
     * Totals come first so the balance uses the payment total already stored.
     */
    public void showExpenses(List expenseList) {
        //Carrega totais de despesas
        showExpenseTotals(expenseList);

        //Salva posição da Lista de Despesas
        saveListPosition(expensesList);

        ExpenseListAdapter adapter = new ExpenseListAdapter(PgtosXDespesas.this, expenseList);
        // Setting a new adapter resets the scroll, hence the save before and the restore after.
        expensesList.setAdapter(adapter);

        //Setar Onclick itens da Lista de Despesas
        expensesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Despesas expense = new Despesas();
                expense = (Despesas) parent.getItemAtPosition(position);
                Despesas selectedExpense = expense;
                Toast.makeText(getApplicationContext(), "Despesa: " + selectedExpense.getDespesa(), Toast.LENGTH_LONG).show();
            }
        });

        //Restaura Posição da Lista de Despesas
        restoreListPosition(expensesList);
    }

    public void showPayments(List paymentList) {
        //Carrega totais de pagamentos
        showPaymentTotals(paymentList);

        //Salva posição da Lista de Pagamentos
        saveListPosition(paymentsList);

        PaymentListAdapter paymentListAdapter = new PaymentListAdapter(PgtosXDespesas.this, paymentList);
        paymentsList.setAdapter(paymentListAdapter);

        //Setar Onclick itens da Lista de Pagamentos
        paymentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Pagamentos payment = new Pagamentos();
                payment = (Pagamentos) parent.getItemAtPosition(position);
                Pagamentos selectedPayment = payment;
                Toast.makeText(getApplicationContext(), "Cliente: " + selectedPayment.getCliente(), Toast.LENGTH_LONG).show();
            }
        });

        //Restaura Posição da Lista de Pagamentos
        restoreListPosition(paymentsList);
    }

    /**
     * Stores the first visible row and its top offset in pixels. The offset is 0 when the list has
     * no rows.
     */
    public void saveListPosition(ListView listView) {
        savedListPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        savedListOffset = (v == null) ? 0 : v.getTop();
    }

    public void restoreListPosition(ListView listView) {
        // The offset can be negative when the first row is partly scrolled off the top.
        listView.setSelectionFromTop(savedListPosition, savedListOffset);
    }

    /**
     * Converte uma data em formato string para o tipo java.util.Date no formato "dd-MM-yyyy".
     *
     * @param dateStr A data em formato string que será convertida para um objeto do tipo Date
     * @return O objeto do tipo Date contendo a data em retorno á partir da data em string
     */
    public Date parseDate(String dateStr) {
        //Converter data selecionada para o padrão de gravação
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        //Converter string para data
        Date date = null;
        try {
            date = mDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when dateStr does not match "dd-MM-yyyy".
        return date;
    }

    /**
     * Gera uma string contendo a data atual no formato "dd-MM-yyyy".
     *
     * @return Uma string contendo a data atual no formato: "dd-MM-yyyy"
     */
    public String getTodayText() {
        Date mDate = new Date(System.currentTimeMillis());
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return mDateFormat.format(mDate);
    }

    /**
     * Gera uma string contendo a data atual acrescida ou subtraída do valor inteiro dado.
     *
     * @return Uma string contendo a data atual no formato: "dd-MM-yyyy", deslocada conforme o valor dado
     */
    public String getDateFromToday(int addDays) {
        SimpleDateFormat mDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date today = new Date();
        // Round-tripping through the text drops the time of day, so the shifted date starts at
        // midnight.
        today = parseDate(getTodayText());
        //Através de um objeto do tipo Calendar setamos a data
        Calendar mCal = Calendar.getInstance();
        mCal.setTime(today);
        //Acrescentando os dias informados
        mCal.add(Calendar.DAY_OF_MONTH, addDays);
        //Convertendo a data para string
        today = mCal.getTime();
        String dateToday = mDateFormat.format(today);
        return dateToday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pgtos_xdespesas);
        //Esconder teclado ao iniciar Activity
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Inicializar variáveis e objetos
        startDateText = (TextView) findViewById(R.id.campoPgtoXDesp_DatIni);
        // With today as the end, the default range covers 31 days, both ends included.
        startDateText.setText(getDateFromToday(-30)); //Passar a Data Inicial como o dia de hoje menos 30 dias
        endDateText = (TextView) findViewById(R.id.campoPgtoXDesp_DatFim);
        endDateText.setText(getTodayText()); //Passar a Data Final como o dia de hoje
        paymentsTotalText = (TextView) findViewById(R.id.campoPgtoXDesp_TotPgto);
        expensesTotalText = (TextView) findViewById(R.id.campoPgtoXDesp_TotDesp);
        balanceText = (TextView) findViewById(R.id.campoPgtoXDesp_ResultFim);
        paymentsCountText = (TextView) findViewById(R.id.campoPgtoXDesp_QtdPgto);
        expensesCountText = (TextView) findViewById(R.id.campoPgtoXDesp_QtdDesp);
        resultLayout = (LinearLayout) findViewById(R.id.layoutPgtoXDesp_Result);
        // Hidden until the first search.
        resultLayout.setVisibility(View.GONE);
        startDateLayout = (LinearLayout) findViewById(R.id.layoutPgtoXDesp_DatIni);
        endDateLayout = (LinearLayout) findViewById(R.id.layoutPgtoXDesp_DatFim);
        paymentsList = (ListView) findViewById(R.id.listPgtoXDesp_Pgtos);
        expensesList = (ListView) findViewById(R.id.listPgtoXDesp_Desp);
        searchButton = (ImageView) findViewById(R.id.imgPgtoXDesp_Pes);

        // Must run before any search, since the loaders read databaseRootRef and currentUser.
        checkLoggedUser();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mostrar o Layout de Resultado
                resultLayout.setVisibility(View.VISIBLE);

                //Recuperar Período para filtrar datas
                List dateList = new ArrayList();
                // Created inside a click handler, so it is bound to the main thread's looper.
                Handler mHandler = new Handler();
                dateList = buildDateList(startDateText.getText().toString(), endDateText.getText().toString(), mHandler);
                // An empty list means an inverted range or a parse error. In both cases
                // buildDateList has already shown a dialog.
                if (dateList.size() > 0) {
                    //Listar registros do Período informado
                    loadPayments(dateList);
                } else {
                    Toast.makeText(getApplicationContext(), "Período selecionado inválido!", Toast.LENGTH_LONG).show();
                }
            }
        });

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startDate = startDateText.getText().toString();
                showDatePicker(startDate, startDateText);
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String endDate = endDateText.getText().toString();
                showDatePicker(endDate, endDateText);
            }
        });
    }

}
