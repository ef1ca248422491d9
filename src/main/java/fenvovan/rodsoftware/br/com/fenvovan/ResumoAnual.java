/*
 * Keeps the chosen year's records in four lists owned by the activity and turns them into twelve
 * monthly totals whenever a chart page asks. A search starts a chain of loaders. The last callback
 * of each loader closes its dialog and calls the next on…Loaded method. Only the final step shows
 * the charts and starts nine chart loaders that share one progress dialog. The ChartInterface
 * subclasses rebuild their arrays from the lists on every call, so a chart always shows the lists
 * as they stand. configFirebase must run first, because every loader reads database and user.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Annual summary: for the chosen year it loads the sales, payments, expenses and installments of
 * every day (one query a day, "dd-MM-yyyy" dates), then draws month-by-month charts of them in
 * WebViews. The loaders run one after another: sales, payments, expenses, installments; each
 * calls back the next step when every date has answered.
 */
public class ResumoAnual extends AppCompatActivity {

    /**
     * Indexed by the 0..11 result of monthOf, and used as the default bar label in ChartInterface.
     */
    static final String[] MESES = {"Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez"};

    Context context;
    DatabaseReference database;
    FirebaseUser user;

    /**
     * These hold Cabecalho_Venda, Pagamentos, Despesas and Parcelas objects in that order, and the
     * per-month methods cast each element, so any other type throws ClassCastException. The
     * payments and expenses callbacks replace their list instead of filling it.
     */
    List salesList = new ArrayList();
    List paymentsList = new ArrayList();
    List expensesList = new ArrayList();
    List installmentsList = new ArrayList();

    /**
     * Only the arrow buttons change it. loadYear reads it to build the dates, and getTitulo reads
     * it when a page asks for the title.
     */
    int year;

    TextView yearView;
    LinearLayout previousYearLayout, nextYearLayout, searchLayout, chartsLayout;
    WebView summaryWebView, salesWebView, profitWebView, paymentsWebView, expensesWebView, balanceWebView,
            dueWebView, overdueWebView, overdueToDueWebView;

    /**
     * Starts Firebase and reads the signed-in user; with nobody signed in it opens Login.
     */
    private void configFirebase() {
        // Must come before the database and auth calls below. The App Check provider is installed
        // right after it, so later database requests carry Play Integrity tokens.
        FirebaseApp.initializeApp(ResumoAnual.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance().getReference();
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            // finish() only schedules the close, so onCreate still goes on to wire the views.
            finish();
        }
    }

    /**
     * Every day of the year as "dd-MM-yyyy", from 01-01 to 31-12.
     */
    static List<String> datesOfYear(int year) {
        List<String> dates = new ArrayList<String>();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, including the time of day, so each date is built from a
        // clean midnight with no leftover hour.
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        // The loop ends when adding a day rolls into the next year. For 2024 it gives 366 strings,
        // 01-01-2024 to 31-12-2024, and for 2023 it gives 365.
        while (calendar.get(Calendar.YEAR) == year) {
            dates.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Month index 0..11 of a "dd-MM-yyyy" date, or -1 when the text has no month there.
     */
    static int monthOf(String date) {
        try {
            // Reads characters 3 and 4, the MM of dd-MM-yyyy: "15-03-2024" gives "03", so 2.
            // Unpadded text such as "5-3-2024" gives "3-", which does not parse, and null or short
            // text throws. All of these end in the catch.
            return Integer.parseInt(date.substring(3, 5)) - 1;
        } catch (Exception e) {
            return -1;
        }
    }

    static String today() {
        // Creates a new formatter on each call and uses the device's default time zone.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /**
     * True when the "dd-MM-yyyy" date a is before b.
     */
    static boolean before(String a, String b) {
        // Both strings parse to midnight, so equal dates are not before each other, and a due date
        // equal to today counts as not overdue. Any parse failure, null included, returns false,
        // which also files the date as not overdue.
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            return format.parse(a).before(format.parse(b));
        } catch (Exception e) {
            return false;
        }
    }

    static double value(Double d) {
        // Unboxing null would throw NullPointerException. A missing amount counts as 0 instead.
        return d == null ? 0.0 : d;
    }

    /**
     * Sums getTotal by the month of each sale's date. Sales dated 02-01 and 20-01 with totals 100
     * and 50 give months[0] = 150. A month of -1 is skipped, and the year in the date is never
     * checked.
     */
    double[] salesPerMonth() {
        double[] months = new double[12];
        for (Object o : salesList) {
            Cabecalho_Venda sale = (Cabecalho_Venda) o;
            int m = monthOf(sale.getData());
            if (m >= 0) months[m] += value(sale.getTotal());
        }
        return months;
    }

    /**
     * The same pass over salesList as salesPerMonth, summing getLucro instead.
     */
    double[] profitPerMonth() {
        double[] months = new double[12];
        for (Object o : salesList) {
            Cabecalho_Venda sale = (Cabecalho_Venda) o;
            int m = monthOf(sale.getData());
            if (m >= 0) months[m] += value(sale.getLucro());
        }
        return months;
    }

    /**
     * Same month grouping as the sales, over paymentsList with getValor.
     */
    double[] paymentsPerMonth() {
        double[] months = new double[12];
        for (Object o : paymentsList) {
            Pagamentos payment = (Pagamentos) o;
            int m = monthOf(payment.getData());
            if (m >= 0) months[m] += value(payment.getValor());
        }
        return months;
    }

    /**
     * Same month grouping, over expensesList with getValor.
     */
    double[] expensesPerMonth() {
        double[] months = new double[12];
        for (Object o : expensesList) {
            Despesas expense = (Despesas) o;
            int m = monthOf(expense.getData());
            if (m >= 0) months[m] += value(expense.getValor());
        }
        return months;
    }

    /**
     * Payments received minus expenses, month by month.
     */
    double[] balancePerMonth() {
        double[] payments = paymentsPerMonth();
        double[] expenses = expensesPerMonth();
        double[] months = new double[12];
        // Example: 1000 received and 1200 spent in March give months[2] = -200. Negative months
        // are kept as they are.
        for (int i = 0; i < 12; i++) months[i] = payments[i] - expenses[i];
        return months;
    }

    /**
     * Remaining amount of the PENDENTE installments per due month: overdue ones (due before today)
     * when overdue is true, else those due today or later.
     */
    double[] installmentsPerMonth(boolean overdue) {
        double[] months = new double[12];
        // Read once per call, so every installment in this pass is compared with the same day.
        String today = today();
        for (Object o : installmentsList) {
            Parcelas installment = (Parcelas) o;
            // Only PENDENTE counts. Calling equals on the constant means a null status is simply
            // left out.
            if (!"PENDENTE".equals(installment.getStatus())) continue;
            // An item is kept only when its overdue state matches the flag. With today 15-01, a
            // due date of 10-01 is before it and counts when overdue is true. A due date of 15-01,
            // or one that does not parse, counts when overdue is false.
            if (before(installment.getVencimento(), today) != overdue) continue;
            int m = monthOf(installment.getVencimento());
            if (m >= 0) months[m] += value(installment.getRestante());
        }
        return months;
    }

    static double sum(double[] values) {
        double total = 0.0;
        for (double v : values) total += v;
        return total;
    }

    public String formatCurrency(Double value) {
        // Symbol and separators follow the device's default locale.
        return NumberFormat.getCurrencyInstance().format(value);
    }

    /**
     * Step 1: the sales of every day of the chosen year.
     */
    private void loadYear() {
        // Hides the old charts at once, so they are not on screen while the new year loads.
        chartsLayout.setVisibility(View.GONE);
        List<String> dates = datesOfYear(year);
        ProgressDialog dialog = newDialog("Obtendo as vendas de " + year + "...");
        // The Handler is created here on the UI thread, so everything the callbacks post runs
        // there. The thread only registers the queries, and the answers come back through the
        // callbacks.
        new Thread(new ResumoAnualSalesLoader(this, dates, new Handler(), dialog)).start();
    }

    /**
     * Step 2, after the sales: the payments of the same dates.
     */
    void onSalesLoaded(List dates) {
        // The dates list from step 1 is passed on unchanged, so every step queries the same days.
        ProgressDialog dialog = newDialog("Obtendo os pagamentos...");
        new Thread(new ResumoAnualPaymentsLoader(this, dates, new Handler(), dialog)).start();
    }

    /**
     * Step 3, after the payments: the expenses of the same dates.
     */
    void onPaymentsLoaded(List dates) {
        ProgressDialog dialog = newDialog("Obtendo as despesas...");
        new Thread(new ResumoAnualExpensesLoader(this, dates, new Handler(), dialog)).start();
    }

    /**
     * Step 4, after the expenses: the installments due on the same dates.
     */
    void onExpensesLoaded(List dates) {
        ProgressDialog dialog = newDialog("Obtendo as parcelas...");
        new Thread(new InstallmentsLoader(this, dates, new Handler(), dialog)).start();
    }

    /**
     * Last step: every list is in place, so the charts are drawn.
     */
    void onInstallmentsLoaded() {
        // Made visible before drawing, so the WebViews are on screen while they load.
        chartsLayout.setVisibility(View.VISIBLE);
        ProgressDialog dialog = newDialog("Gerando os gráficos...");
        // All nine charts share one handler and one dialog. The first page to call pronto()
        // dismisses the dialog, and the isShowing check makes the later calls do nothing.
        Handler handler = new Handler();
        new Thread(new SummaryChartLoader(this, handler, summaryWebView, dialog)).start();
        new Thread(new SalesChartLoader(this, handler, salesWebView, dialog)).start();
        new Thread(new ProfitChartLoader(this, handler, profitWebView, dialog)).start();
        new Thread(new PaymentsChartLoader(this, handler, paymentsWebView, dialog)).start();
        new Thread(new ExpensesChartLoader(this, handler, expensesWebView, dialog)).start();
        new Thread(new BalanceChartLoader(this, handler, balanceWebView, dialog)).start();
        new Thread(new AvencerChartLoader(this, handler, dueWebView, dialog)).start();
        new Thread(new OverdueChartLoader(this, handler, overdueWebView, dialog)).start();
        new Thread(new OverdueToDueChartLoader(this, handler, overdueToDueWebView, dialog)).start();
    }

    private ProgressDialog newDialog(String message) {
        // Shown as cancelable, then switched to not cancelable right away, so the back key cannot
        // close it. Only a dismiss from a loader or from pronto() closes it.
        ProgressDialog dialog = ProgressDialog.show(ResumoAnual.this, "Aguarde...", message, false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Modal notice with one button; only that button closes it.
     */
    final void showAlert(String title, String message, String buttonText) {
        final Dialog dialog = new Dialog(ResumoAnual.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the custom_msg_aviso layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout okLayout = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titleView = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView messageView = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView buttonView = dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        titleView.setText(title);
        messageView.setText(message);
        buttonView.setText(buttonText);
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * What every chart page reads as "Android": a title, the labels and values of its bars, the
     * total, and pronto() once drawn, which closes the progress dialog.
     */
    abstract class ChartInterface {
        final Context context;
        final WebView webView;
        final Handler handler;
        final ProgressDialog dialog;

        ChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            this.context = context;
            this.webView = webView;
            this.handler = handler;
            this.dialog = dialog;
        }

        abstract String title();

        abstract double[] values();

        /**
         * Month names by default. An index past 11 throws ArrayIndexOutOfBoundsException.
         */
        String label(int i) {
            return MESES[i];
        }

        @JavascriptInterface
        public String getTitulo() {
            return title() + " - " + year;
        }

        @JavascriptInterface
        public int getTamanho() {
            return values().length;
        }

        @JavascriptInterface
        public String getRotulo(int i) {
            return label(i);
        }

        @JavascriptInterface
        public String getValor(int i) {
            return String.valueOf(values()[i]);
        }

        @JavascriptInterface
        public String getValorFormatado(int i) {
            return formatCurrency(values()[i]);
        }

        @JavascriptInterface
        public String getTotal() {
            return formatCurrency(sum(values()));
        }

        @JavascriptInterface
        public void pronto() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    class SummaryChartInterface extends ChartInterface {
        SummaryChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Resumo anual";
        }

        /**
         * Five fixed labels in the same order as values() below. Index 5 or more throws.
         */
        String label(int i) {
            return new String[]{"Vendas", "Lucro", "Recebido", "Despesas", "Saldo"}[i];
        }

        double[] values() {
            // Yearly sums. The Saldo sum equals received minus expenses, so 10000 received and
            // 7000 spent give 3000.
            return new double[]{sum(salesPerMonth()), sum(profitPerMonth()), sum(paymentsPerMonth()),
                    sum(expensesPerMonth()), sum(balancePerMonth())};
        }

        @JavascriptInterface
        public String getTotal() {
            return salesList.size() + " Venda(s)";
        }
    }

    class SalesChartInterface extends ChartInterface {
        SalesChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Vendas por mês";
        }

        double[] values() {
            return salesPerMonth();
        }
    }

    class ProfitChartInterface extends ChartInterface {
        ProfitChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Lucro por mês";
        }

        double[] values() {
            return profitPerMonth();
        }
    }

    class PaymentsChartInterface extends ChartInterface {
        PaymentsChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Pagamentos recebidos por mês";
        }

        double[] values() {
            return paymentsPerMonth();
        }
    }

    class ExpensesChartInterface extends ChartInterface {
        ExpensesChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Despesas por mês";
        }

        double[] values() {
            return expensesPerMonth();
        }
    }

    class BalanceChartInterface extends ChartInterface {
        BalanceChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Saldo (recebido - despesas) por mês";
        }

        double[] values() {
            return balancePerMonth();
        }
    }

    class AvencerChartInterface extends ChartInterface {
        AvencerChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Parcelas a vencer por mês";
        }

        double[] values() {
            return installmentsPerMonth(false);
        }
    }

    class OverdueChartInterface extends ChartInterface {
        OverdueChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Parcelas vencidas por mês";
        }

        double[] values() {
            return installmentsPerMonth(true);
        }
    }

    /**
     * Two bars a month: overdue (getValor) and still to fall due (getValor2).
     */
    class OverdueToDueChartInterface extends ChartInterface {
        OverdueToDueChartInterface(Context context, WebView webView, Handler handler, ProgressDialog dialog) {
            super(context, webView, handler, dialog);
        }

        String title() {
            return "Parcelas vencidas x a vencer";
        }

        double[] values() {
            // getValor and getTamanho use the overdue series. getValor2 makes its own full pass
            // for the value still to fall due in the same month.
            return installmentsPerMonth(true);
        }

        @JavascriptInterface
        public String getValor2(int i) {
            return String.valueOf(installmentsPerMonth(false)[i]);
        }

        @JavascriptInterface
        public String getTotal() {
            return formatCurrency(sum(installmentsPerMonth(true))) + " vencido / "
                    + formatCurrency(sum(installmentsPerMonth(false))) + " a vencer";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumo_anual);
        getSupportActionBar().hide();

        context = ResumoAnual.this;
        // Runs before the views are wired. The database and user it sets are read by every loader.
        configFirebase();

        // Starts on the current calendar year. Nothing loads until the search layout is tapped.
        year = Calendar.getInstance().get(Calendar.YEAR);
        yearView = (TextView) findViewById(R.id.campoResAnual_Ano);
        yearView.setText(String.valueOf(year));
        previousYearLayout = (LinearLayout) findViewById(R.id.layResAnual_AnoAnterior);
        nextYearLayout = (LinearLayout) findViewById(R.id.layResAnual_AnoProximo);
        searchLayout = (LinearLayout) findViewById(R.id.layResAnual_Pesquisar);
        chartsLayout = (LinearLayout) findViewById(R.id.layResAnual_Graficos);
        chartsLayout.setVisibility(View.GONE);

        summaryWebView = (WebView) findViewById(R.id.webResAnual_Resumo);
        salesWebView = (WebView) findViewById(R.id.webResAnual_Vendas);
        profitWebView = (WebView) findViewById(R.id.webResAnual_Lucros);
        paymentsWebView = (WebView) findViewById(R.id.webResAnual_Pagamentos);
        expensesWebView = (WebView) findViewById(R.id.webResAnual_Despesas);
        balanceWebView = (WebView) findViewById(R.id.webResAnual_Saldo);
        dueWebView = (WebView) findViewById(R.id.webResAnual_ParcAVencer);
        overdueWebView = (WebView) findViewById(R.id.webResAnual_ParcVencido);
        overdueToDueWebView = (WebView) findViewById(R.id.webResAnual_VencidoVencer);

        previousYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the year and hides the charts. The lists keep the previous search's
                // data until a new search replaces them.
                year--;
                yearView.setText(String.valueOf(year));
                chartsLayout.setVisibility(View.GONE);
            }
        });
        nextYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year++;
                yearView.setText(String.valueOf(year));
                chartsLayout.setVisibility(View.GONE);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new chain of loads from step 1.
                loadYear();
            }
        });
    }
}
