/*
 * Reports sales, profit and expenses for a chosen date range, read from the signed-in user's
 * Firebase Realtime Database data. The range defaults to the last 30 days through today, and
 * tapping either date row opens a picker that writes back into that field. Tapping search resets
 * the accumulators, expands the range into a list of dd-MM-yyyy strings and starts a SalesLoader
 * on a new thread. listExpenses starts a LucroMenosDespesaExpensesLoader, whose ExpensesListener
 * ends in showTotals; that method sums both lists into the instance totals and writes them as
 * currency text.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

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
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class LucroMenosDespesa extends AppCompatActivity {

    TextView dataInicialView, dataFinal, qtdVendas, totalVendido, totVendRecebido, qtdVendRecebido, lucroRecebido, totVendAReceber, qtdVendAReceber,
            lucroAReceber, totDespesas, lfTotLucroRecebido, lfTotDespesas, totRecLucroFinal, fimGeraLucroRecebido, fimGeraLucroAReceber, fimGeraDespesas,
            fimGeraFinal;
    LinearLayout layoutResult, layoutDataInicial, layoutDataFinal;
    ImageView imgSearch;

    int salesCount, receivedSalesCount, pendingSalesCount;
    /**
     * Running totals that showTotals adds into with +=; showTotals never clears them, so a second
     * search without resetTotals would add onto the first.
     */
    Double totalVendas = 0.0, totalRecebido = 0.0, totalAReceber = 0.0, lucroRecebidoTotal = 0.0, lucroAReceberTotal = 0.0, totalDespesas = 0.0,
            lucroRecebidoMenosDespesas= 0.0, lucroFinal = 0.0;

    FirebaseDatabase firebaseDatabase;
    /**
     * Root reference; SalesLoader builds its query from it under Cab_Venda and the user's uid.
     */
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    /**
     * Set in initFirebase; SalesLoader reads its uid, so it must be non-null before a search runs.
     */
    FirebaseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucro_menos_despesa);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dataInicialView = (TextView) findViewById(R.id.campoLucDesp_DatIni);
        // Default range: 30 days back through today, both in the dd-MM-yyyy form that
        // buildDateList and parseDate expect.
        dataInicialView.setText(daysFromToday(-30));
        dataFinal = (TextView) findViewById(R.id.campoLucDesp_DatFim);
        dataFinal.setText(todayString());
        qtdVendas = (TextView) findViewById(R.id.campoLucDesp_QtdVendas);
        totalVendido = (TextView) findViewById(R.id.campoLucDesp_TotalVendido);
        totVendRecebido = (TextView) findViewById(R.id.campoLucDesp_TotVendReceb);
        qtdVendRecebido = (TextView) findViewById(R.id.campoLucDesp_QtdVendReceb);
        lucroRecebido = (TextView) findViewById(R.id.campoLucDesp_LucRecebido);
        totVendAReceber = (TextView) findViewById(R.id.campoLucDesp_TotVendAReceb);
        qtdVendAReceber = (TextView) findViewById(R.id.campoLucDesp_QtdVendAReceb);
        lucroAReceber = (TextView) findViewById(R.id.campoLucDesp_LucAReceber);
        totDespesas = (TextView) findViewById(R.id.campoLucDesp_TotDesp);
        lfTotLucroRecebido = (TextView) findViewById(R.id.campoLucDesp_LFTotLucRec);
        lfTotDespesas = (TextView) findViewById(R.id.campoLucDesp_LFTotDesp);
        totRecLucroFinal = (TextView) findViewById(R.id.campoLucDesp_TotRecLucroFinal);
        fimGeraLucroRecebido = (TextView) findViewById(R.id.campoLucDesp_FimGera_LucRec);
        fimGeraLucroAReceber = (TextView) findViewById(R.id.campoLucDesp_FimGera_LucARec);
        fimGeraDespesas = (TextView) findViewById(R.id.campoLucDesp_FimGera_Desp);
        fimGeraFinal = (TextView) findViewById(R.id.campoLucDesp_FimGera_FimGeral);

        layoutResult = (LinearLayout) findViewById(R.id.layoutLucDesp_Result);

        layoutDataInicial = (LinearLayout) findViewById(R.id.layoutLucDesp_DatIni);
        layoutDataFinal = (LinearLayout) findViewById(R.id.layoutLucDesp_DatFim);
        imgSearch = (ImageView) findViewById(R.id.imgLucDesp_Pes);

        // When no user is signed in, this starts Login and finishes, but onCreate still goes on to
        // wire the click listeners below.
        initFirebase();

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous search's sums first, since showTotals only adds to them.
                resetTotals();
                // Created on the UI thread so buildDateList can post its invalid-range message
                // there.
                Handler h = new Handler();
                // An invalid or unparsable range yields an empty list, and the sales search still
                // starts with it.
                List datesList = buildDateList(dataInicialView.getText().toString(), dataFinal.getText().toString(), h);
                listSales(datesList);
            }
        });

        layoutDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently shown in the field and writes its choice
                // back into the same field.
                showDatePicker(dataInicialView.getText().toString(), dataInicialView);
            }
        });

        layoutDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dataFinal.getText().toString(), dataFinal);
            }
        });
    }

    /**
     * vendas must hold Cabecalho_Venda items and despesas Despesas items, or the casts below fail;
     * it counts and sums both lists, derives the two profit results and fills every result field.
     */
    final void showTotals(List vendas, List despesas){
    final ProgressDialog progressDialog = ProgressDialog.show(LucroMenosDespesa.this, "Aguarde...", "Calculando os totais...", false, true);
    progressDialog.setIcon(R.mipmap.ic_launcher);
    // Overrides the cancelable flag passed to show, so only the dismiss at the end closes this
    // dialog.
    progressDialog.setCancelable(false);
    progressDialog.show();

        salesCount = vendas.size();
        // Chooses the singular text for one sale, a no-sales message for zero and the plural text
        // otherwise.
        switch(salesCount){
            case 1:
                qtdVendas.setText(salesCount+" Venda");
                break;
            case 0:
                qtdVendas.setText("Nenhuma Venda Realizada!");
                break;
            default:
                qtdVendas.setText(salesCount+" Vendas");
                break;
        }

        // Sales with an outstanding balance count as "to receive"
        for(int i=0; i<vendas.size(); i++){
            totalVendas += ((Cabecalho_Venda) vendas.get(i)).getTotal();
            // Any remaining balance makes the sale "to receive", even if part was paid: total 100,
            // restante 20, lucro 30 adds 100 to totalAReceber and 30 to lucroAReceberTotal, while
            // restante 0 or less counts as received.
            if(((Cabecalho_Venda) vendas.get(i)).getRestante() > 0){
                pendingSalesCount ++;
                totalAReceber += ((Cabecalho_Venda) vendas.get(i)).getTotal();
                lucroAReceberTotal += ((Cabecalho_Venda) vendas.get(i)).getLucro();
            }else{
                receivedSalesCount ++;
                totalRecebido += ((Cabecalho_Venda) vendas.get(i)).getTotal();
                lucroRecebidoTotal += ((Cabecalho_Venda) vendas.get(i)).getLucro();
            }
        }

        for(int i=0; i<despesas.size(); i++){
            totalDespesas += ((Despesas) despesas.get(i)).getValor();
        }

        // With received profit 10, profit to receive 30 and expenses 15, this gives -5, and
        // lucroFinal below gives 10 + 30 - 15 = 25; negative results are displayed as they are.
        lucroRecebidoMenosDespesas = lucroRecebidoTotal - totalDespesas;
        lucroFinal = lucroRecebidoTotal + lucroAReceberTotal - totalDespesas;

        // Some totals feed more than one field; lucroRecebidoTotal and totalDespesas each appear
        // in several sections.
        totalVendido.setText(formatMoney(totalVendas));
        qtdVendRecebido.setText(String.valueOf(receivedSalesCount));
        totVendRecebido.setText(formatMoney(totalRecebido));
        totVendAReceber.setText(formatMoney(totalAReceber));
        qtdVendAReceber.setText(String.valueOf(pendingSalesCount));
        lucroRecebido.setText(formatMoney(lucroRecebidoTotal));
        lucroAReceber.setText(formatMoney(lucroAReceberTotal));
        lfTotLucroRecebido.setText(formatMoney(lucroRecebidoTotal));
        totDespesas.setText(formatMoney(totalDespesas));
        lfTotDespesas.setText(formatMoney(totalDespesas));
        totRecLucroFinal.setText(formatMoney(lucroRecebidoMenosDespesas));
        fimGeraLucroRecebido.setText(formatMoney(lucroRecebidoTotal));
        fimGeraLucroAReceber.setText(formatMoney(lucroAReceberTotal));
        fimGeraDespesas.setText(formatMoney(totalDespesas));
        fimGeraFinal.setText(formatMoney(lucroFinal));
        progressDialog.dismiss();
    }

    /**
     * Firebase and App Check with the Play Integrity provider are set up before any database
     * reference is taken, and the signed-in user is read last.
     */
    private void initFirebase(){
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRef = firebaseDatabase.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // SalesLoader needs currentUser's uid for its query path, so without a user the activity
        // sends to Login and finishes instead.
        if(currentUser == null){
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent chamarLogin = new Intent(getApplicationContext(), Login.class);
            startActivity(chamarLogin);
            finish();
        }
    }

    // Builds every date from dataInicio to dataFim, both included, as "dd-MM-yyyy"
    private List buildDateList(String dataInicio, String dataFim, Handler h){
        // Starts true so start dates on or before the end fall through to the loop; only a start
        // after the end clears it.
        boolean dataValida = true;
        List listaDatas = new ArrayList();
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date dataInicial = dateFormat.parse(dataInicio);
            Date dataFinal = dateFormat.parse(dataFim);

            Calendar dataAtual = Calendar.getInstance();
            dataAtual.setTime(dataInicial);

            // The three branches match Date.compareTo's results of -1, 0 and 1.
            if(dataInicial.compareTo(dataFinal) == -1) {
                dataValida = true;
            }else{
                if(dataInicial.compareTo(dataFinal) == 0){
                    dataValida = true;
                }else{
                    if(dataInicial.compareTo(dataFinal) == 1){
                        dataValida = false;
                        // The message is posted through the Handler instead of being shown
                        // directly, so it runs on the thread that Handler belongs to.
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                            }
                        });
                    }
                }
            }

            if(dataValida) {
                boolean controle = true;

                // A start equal to the end adds one entry; a start three days before the end adds
                // four, the end date included.
                while (controle) {
                    // Added before the comparison so the last date is included; the first entry is
                    // the caller's text as given, later ones are reformatted.
                    listaDatas.add(dataInicio);
                    if(dataInicial.compareTo(dataFinal) >= 0){
                        controle = false;
                    }else{
                        // Calendar rolls over month and year boundaries, so ranges spanning them
                        // produce consecutive dates.
                        dataAtual.add(Calendar.DAY_OF_MONTH, 1);
                        dataInicial = dataAtual.getTime();
                        dataInicio = dateFormat.format(dataInicial);
                    }
                }
            }
        }catch (Exception e){
            // Any parse failure, such as text not in dd-MM-yyyy form, shows this message and
            // returns whatever dates were added before the failure.
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return listaDatas;
    }

    /**
     * Opens its own progress dialog and hands it, the dates and the already-loaded sales to a
     * LucroMenosDespesaExpensesLoader run on a new thread; ExpensesListener later dismisses the
     * loader's dialog and passes the sales back to showTotals.
     */
    final void listExpenses(List datas, List vendas){
        final ProgressDialog progressDialog = ProgressDialog.show(LucroMenosDespesa.this, "Aguarde...", "Listando suas despesas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler h = new Handler();
        Runnable run = new LucroMenosDespesaExpensesLoader(this, datas, progressDialog, vendas);
        new Thread(run).start();
    }

    /**
     * Same pattern for sales: the dialog stays open while SalesLoader attaches its listener to
     * Cab_Venda under the user's uid from a new thread.
     */
    private void listSales(List datas){
        final ProgressDialog progressDialog = ProgressDialog.show(LucroMenosDespesa.this, "Aguarde...", "Listando suas vendas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler h = new Handler();
        Runnable run = new SalesLoader(this, datas, progressDialog);
        new Thread(run).start();
    }

    /**
     * Restores every counter and sum that showTotals accumulates into; salesCount is also
     * overwritten there.
     */
    private void resetTotals(){
        salesCount = 0;
        totalVendas = 0.0;
        receivedSalesCount = 0;
        totalRecebido = 0.0;
        pendingSalesCount = 0;
        totalAReceber = 0.0;
        lucroRecebidoTotal = 0.0;
        lucroAReceberTotal = 0.0;
        totalDespesas = 0.0;
        lucroRecebidoMenosDespesas = 0.0;
        lucroFinal = 0.0;
    }

    /**
     * data must parse as dd-MM-yyyy, since parseDate returns null otherwise and setTime below
     * needs a real Date.
     */
    private void showDatePicker(String data, final TextView campo){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);
        LinearLayout btDefinir;

        final DatePicker calendario = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        btDefinir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);


        Date dataInicial = parseDate(data);
        Calendar dataAtual = Calendar.getInstance();
        dataAtual.setTime(dataInicial);
        int ano = dataAtual.get(Calendar.YEAR);
        int mes = dataAtual.get(Calendar.MONTH);
        int dia = dataAtual.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based like DatePicker's, so the month passes through unchanged.
        calendario.init(ano, mes, dia, null);

        btDefinir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia = calendario.getDayOfMonth();
                // DatePicker months are 0-based, so +1 gives the calendar month for the text
                // below.
                int mes = calendario.getMonth()+1;
                int ano = calendario.getYear();
                // Parsing the unpadded day-month-year text and formatting it again gives a
                // single-digit day or month a leading zero, keeping the dd-MM-yyyy form.
                Date dataInicial = parseDate(dia+"-"+mes+"-"+ano);
                String dataFinal = new SimpleDateFormat("dd-MM-yyyy").format(dataInicial);
                campo.setText(dataFinal);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Custom notice dialog with the given title, text and button label; being non-cancelable, only
     * its button closes it.
     */
    private void showMessage(String titulo, String msg, String msgBotao){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout btnOk = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titAviso = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView audMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView audMsgBtn = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        titAviso.setText(titulo);
        audMsg.setText(msg);
        audMsgBtn.setText(msgBotao);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public String formatMoney(Double valor){
        // Currency symbol and separators follow the device's default locale.
        return NumberFormat.getCurrencyInstance().format(valor);
    }

    /**
     * Returns null when the text does not match dd-MM-yyyy; showDatePicker and daysFromToday pass
     * the result straight to Calendar.setTime.
     */
    public Date parseDate(String date) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date data = null;
        try {
            data = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Today's date in the device's default time zone, as dd-MM-yyyy.
     */
    public String todayString(){
        long unixTime = System.currentTimeMillis();
        Date localDate = new Date(unixTime);
        String data = new SimpleDateFormat("dd-MM-yyyy").format(localDate);
        return data;
    }

    public String daysFromToday(int daysToCount){
        Date dataAtual = new Date();
        // Round-tripping today through text drops the time of day, so the result is a plain
        // calendar date; -30 gives the date 30 days before today.
        dataAtual = parseDate(todayString());
        Calendar dataAdd = Calendar.getInstance();
        dataAdd.setTime(dataAtual);
        dataAdd.add(Calendar.DAY_OF_MONTH, daysToCount);
        dataAtual = dataAdd.getTime();
        String dataComprar = new SimpleDateFormat("dd-MM-yyyy").format(dataAtual);
        return dataComprar;
    }
}
