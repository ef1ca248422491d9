/*
 * Shows a signed-in user's sales results for a date range chosen on screen, which defaults to
 * seven days ago through today. The search button turns the two date texts into a list of
 * "dd-MM-yyyy" day strings with buildDateList. listSales then runs SalesLoaderTask on a worker
 * thread, which queries Firebase Realtime Database one day at a time and waits for each answer
 * before asking for the next day. If any sales were found, it posts applyFilter to the UI thread,
 * and applyFilter runs ProfitSummaryTask on another thread to total profit and receivables and
 * post them into the result views. Both tasks read the activity's view fields, plus
 * databaseReference and currentUser, so ensureLogin must have set these before a search.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LucroPeriodo extends AppCompatActivity
{
    //Elementos View
    TextView lucroView, titleLucroView, startDateView, endDateView, salesCountView, expectedProfitView, soldCountView, totalSoldView, partialReceivedView, totalReceivableView, marqueeView;
    //Elementos View
    LinearLayout resultLayout, startDateLayout, endDateLayout, searchLayout;

    //Banco dados Firebase
    FirebaseDatabase database;
    /**
     * Root reference of the database; SalesLoaderTask builds each day's query from it.
     */
    DatabaseReference databaseReference;
    private FirebaseAuth  firebaseAuth;
    /**
     * Its uid names the per-user node under "Cab_Venda" that every search reads; it is null when
     * nobody is signed in.
     */
    FirebaseUser currentUser;

    /**
     * Sets up Firebase, App Check, the database and auth fields that the loader task reads, in
     * that order, then sends the user to the login screen if there is no current user.
     */
    private void ensureLogin()
    {

        FirebaseApp.initializeApp(this);

        // The Play Integrity provider is installed before the database instance is requested, so
        // it is in place before any query runs.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());


        database = FirebaseDatabase.getInstance();

        databaseReference = database.getReference();

        firebaseAuth = FirebaseAuth.getInstance();

        currentUser = firebaseAuth.getCurrentUser();

        //Caso nao exista o usuário atual, volta para tela de login
        if(currentUser == null)
        {
            Toast.makeText(getApplicationContext(),"Faça login primeiro",Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(getApplicationContext(),Login.class);

            startActivity(intent);

            // Closing this screen after starting Login means going back does not return to a
            // screen with no user.
            finish();
        }

    }

    //**************************************************************************************************************
    //Gera lista com todas as datas do período selecionado
    //**************************************************************************************************************


    private List buildDateList(String startText, String endText, Handler uiHandler)
    {
        // Returns every day from start to end inclusive, each formatted as "dd-MM-yyyy" with the
        // start first; for an end three days after the start, it returns four strings. The list is
        // empty when the start is after the end, and a parse failure stops it early.
        List dates = new ArrayList();

        try
        {
            SimpleDateFormat fmt_Data = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = fmt_Data.parse(startText);
            Date endDate = fmt_Data.parse(endText);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // Date.compareTo yields -1, 0 or 1, so the range is valid when the start is before or
            // equal to the end.
            boolean valid = startDate.compareTo(endDate) == -1;
            if (startDate.compareTo(endDate) == 0)
                valid = true;
            // When the start is after the end, the warning is posted through the handler and valid
            // is forced false, so an empty list is returned.
            if (startDate.compareTo(endDate) == 1)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showMessageDialog("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
                valid = false;
            }
            if (valid)
            {
                // The current text is added before the end check, so equal start and end dates
                // give exactly one entry; Calendar.add carries over month and year boundaries.
                while (true)
                {
                    dates.add(startText);
                    if (startDate.compareTo(endDate) >= 0) break;
                    calendar.add(Calendar.DATE, 1);
                    startDate = calendar.getTime();
                    // Each entry is rebuilt from the advanced date with the same pattern, so all
                    // entries share the zero-padded form used for the day queries.
                    startText = fmt_Data.format(startDate);
                }
            }
        }
        catch (Exception e)
        {
            // On an exception, the dates collected so far are still returned, and the caller goes
            // on to listSales with them.
            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }
        return dates;
    }


    //**************************************************************************************************************
    //calcula os resultados do periodo selecionado pelo usuário
    //**************************************************************************************************************

    final void applyFilter(List selectedSales)
    {
        // Opens the summary progress dialog, which ProfitSummaryTask closes when it finishes, and
        // starts that task on a new thread.
        ProgressDialog progressDialog = ProgressDialog.show(this,"Aguarde...","Aplicando filtro nas vendas...",false,true);

        progressDialog.setIcon(R.mipmap.ic_launcher);

        // This overrides the cancelable flag passed to show(), so the user cannot dismiss the
        // dialog while the totals are computed.
        progressDialog.setCancelable(false);

        progressDialog.show();

        // A Handler made with no arguments is bound to the calling thread's Looper; applyFilter is
        // reached through a post to the UI thread, so the task's view updates run there.
        Handler uiHandler = new Handler();

        ProfitSummaryTask profitSummaryTaskTask = new ProfitSummaryTask(this, selectedSales, uiHandler, progressDialog);
        Thread threadProfitSummary = new Thread(profitSummaryTaskTask);

        threadProfitSummary.start();
    }


    //**************************************************************************************************************
    //Lista todas as vendas do período selecionado pelo usuário
    //**************************************************************************************************************

    private void listSales(List dateToList)
    {
        // Shows the loading dialog and hands it to SalesLoaderTask, which updates its message for
        // each day and dismisses it at the end. With an empty date list, the task finds nothing
        // and shows the no-sales message.
        ProgressDialog progressDialog = ProgressDialog.show(this,"Aguarde...","Listando suas vendas...",false,true);

        progressDialog.setIcon(R.mipmap.ic_launcher);

        progressDialog.setCancelable(false);

        progressDialog.show();

        // Created on the UI thread inside the click handler, so the loader task's posted updates
        // and its follow-up call run on the UI thread.
        Handler uiHandler = new Handler();

        SalesLoaderTask salesLoaderTask = new SalesLoaderTask(this,dateToList,uiHandler,progressDialog);
        Thread threadSalesLoader = new Thread(salesLoaderTask);

        threadSalesLoader.start();
    }


    //**************************************************************************************************************
    //Apresenta DatePicker Dialog e define as datas do período
    //**************************************************************************************************************

    private void showDatePicker(String currentDate, TextView texto)
    {
        // Opens a borderless dialog whose DatePicker starts at currentDate; the confirm button
        // writes the chosen day back into the given TextView as "dd-MM-yyyy".
        final Dialog dialogSelecionarData = new Dialog(this);

        dialogSelecionarData.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogSelecionarData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogSelecionarData.setContentView(R.layout.custom_alterar_data);

        final DatePicker dateSelecionarData = (DatePicker) dialogSelecionarData.findViewById(R.id.dateSelecionarData);

        LinearLayout layoutSelecionarData_Definir = (LinearLayout) dialogSelecionarData.findViewById(R.id.layoutSelecionarData_Definir);

        // currentDate comes from the TextView, which only ever holds text in the dd-MM-yyyy form
        // written by this screen.
        Date inicDate = parseDate(currentDate);

        Calendar c = Calendar.getInstance();

        c.setTime(inicDate);

        dateSelecionarData.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);

        layoutSelecionarData_Definir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int dateDay = dateSelecionarData.getDayOfMonth();

                // DatePicker months are zero-based, so one is added before building the text.
                int dateMonth = dateSelecionarData.getMonth() + 1;

                int dateYear = dateSelecionarData.getYear();

                // The built text is not zero-padded: day 5 with month index 2 gives "5-3-" plus
                // the year. It is parsed and then formatted again as "05-03-" plus the year, so
                // the views always hold the padded form that buildDateList expects.
                Date selectedDate = parseDate(dateDay + "-" + dateMonth + "-" + dateYear);

                SimpleDateFormat fmt_Data = new SimpleDateFormat("dd-MM-yyyy");

                String stringDate = fmt_Data.format(selectedDate);

                texto.setText(stringDate);

                dialogSelecionarData.dismiss();
            }
        });

        dialogSelecionarData.show();
    }


    //**************************************************************************************************************
    //Apresenta mensagem de aviso ao usuário
    //**************************************************************************************************************

    final void showMessageDialog(String title, String message, String buttonText)
    {
        // Shows a modal dialog with one button, using the given title, message and button label.
        final Dialog dialogMsgAviso = new Dialog(this);

        dialogMsgAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogMsgAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogMsgAviso.setContentView(R.layout.custom_msg_aviso);

        // With cancel turned off, back and outside touches are ignored, and only the button below
        // closes the dialog.
        dialogMsgAviso.setCancelable(false);

        LinearLayout layoutMsgAviso_OK = (LinearLayout)dialogMsgAviso.findViewById(R.id.layoutMsgAviso_OK);

        TextView campoMsgAviso_Titulo = (TextView)dialogMsgAviso.findViewById(R.id.campoMsgAviso_Titulo);

        TextView campoMsgAviso_Msg = (TextView)dialogMsgAviso.findViewById(R.id.campoMsgAviso_Msg);

        TextView campoMsgAviso_MsgButton = (TextView)dialogMsgAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        campoMsgAviso_Titulo.setText(title);

        campoMsgAviso_Msg.setText(message);

        campoMsgAviso_MsgButton.setText(buttonText);

        layoutMsgAviso_OK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                dialogMsgAviso.dismiss();
            }
        });

        dialogMsgAviso.show();
    }


    //**************************************************************************************************************
    //Formata as moedas
    //**************************************************************************************************************

    public String formatCurrency (Double number)
    {

        NumberFormat formatter;
        // Uses the device's default locale for the currency symbol, separators and decimals.
        formatter = NumberFormat.getCurrencyInstance();
        String moneyString = formatter.format(number);
        return moneyString;
    }


    //**************************************************************************************************************
    //Converte string em data
    //**************************************************************************************************************

    public Date parseDate (String data)
    {
        // Parses "dd-MM-yyyy" text; on failure it prints the stack trace and returns null.
        Date date = null;
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try
        {
            date = formatter.parse(data);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return (date);
    }


    //**************************************************************************************************************
    //Apresenta data atual e atribui a string
    //**************************************************************************************************************

    public String todayString ()
    {
        // Today's date as "dd-MM-yyyy" in the device's default time zone.
        Date todayDate = new Date(System.currentTimeMillis());
        SimpleDateFormat fmt_Data = new SimpleDateFormat("dd-MM-yyyy");
        String stringAtual = fmt_Data.format(todayDate);
        return (stringAtual);
    }


    //**************************************************************************************************************
    //Desloca a data atual em 'offset' dias
    //**************************************************************************************************************

    public String dateOffsetString (int offset)
    {
        Date todayDate = new Date();
        // Reformatting and parsing today's date drops the time of day, so the result is shifted by
        // whole calendar days from midnight; an offset of -7 gives the date one week ago.
        todayDate = parseDate(todayString());
        Calendar c = Calendar.getInstance();
        c.setTime(todayDate);
        c.add(Calendar.DATE, offset);
        todayDate = c.getTime();
        SimpleDateFormat fmt_Data = new SimpleDateFormat("dd-MM-yyyy");
        return (fmt_Data.format(todayDate));
    }


    @Override
    protected void onCreate (Bundle savedInstanceState)
    {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lucro_periodo);

        //Mantém o teclado sempre oculto
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Fonte
        Typeface tb = Typeface.createFromAsset(getAssets(), "fonts/Kiona.ttf");

        //Fonte
        Typeface f = Typeface.createFromAsset(getAssets(), "fonts/bahnschrift.ttf");

        //Total lucro
        lucroView = (TextView) findViewById(R.id.campoLucPer_Lucro);

        //Título do lucro
        titleLucroView = (TextView) findViewById(R.id.campoLucPer_TitLucro);

        //Data inicial (7 dias atrás)
        startDateView = (TextView) findViewById(R.id.campoLucPer_DatIni);
        // Together with today as the end date, this default range yields eight day strings when
        // searched.
        startDateView.setText(dateOffsetString(-7));

        //Data final (hoje)
        endDateView = (TextView) findViewById(R.id.campoLucPer_DatFim);
        endDateView.setText(todayString());

        //Quantidade de Vendas no período
        salesCountView = (TextView) findViewById(R.id.campoLucPer_QtdVend);

        //Lucro Previsto vendas realizadas
        expectedProfitView = (TextView) findViewById(R.id.campoLucPer_LucPrevisto);

        //Quantidade de vendas recebidas totalmente
        soldCountView = (TextView) findViewById(R.id.campoLucPer_QtdVendRecTotal);

        //Total venda recebido total
        totalSoldView = (TextView) findViewById(R.id.campoLucPer_VendRecTotal);

        //Vendas recebidas parcialmente
        partialReceivedView = (TextView) findViewById(R.id.campoLucPer_VendRecParcial);

        //Valor vendas a receber no período
        totalReceivableView = (TextView) findViewById(R.id.campoLucPer_TotalReceber);

        //Atualiza Letreiro
        marqueeView = (TextView) findViewById(R.id.campoLucPer_Letreiro);
        // A TextView only scrolls its marquee text while it is selected.
        marqueeView.setSelected(true);

        //Resultados
        resultLayout = (LinearLayout) findViewById(R.id.layoutLucPer_Result);
        // Results stay hidden until ProfitSummaryTask shows them, and picking either date hides
        // them again so that stale totals are not shown.
        resultLayout.setVisibility(View.GONE);

        //Data Inicial
        startDateLayout = (LinearLayout) findViewById(R.id.layoutLucPer_DatIni);

        //Data Final
        endDateLayout = (LinearLayout) findViewById(R.id.layoutLucPer_DatFim);

        //Pesquisar vendas do período
        searchLayout = (LinearLayout) findViewById(R.id.layoutLucPer_Pesq);

        titleLucroView.setTypeface(f);
        lucroView.setTypeface(f);


        //Confere Login usuário
        ensureLogin();


        //Listar todas vendas do período selecionado
        searchLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The date texts are read at click time, so the latest picks from the date dialogs
                // are used.
                String startDateString = startDateView.getText().toString();
                String endDateString = endDateView.getText().toString();
                Handler handler = new Handler();
                // Runs on the UI thread; the handler passed in lets buildDateList post its
                // invalid-range warning.
                List salesDateList = buildDateList(startDateString, endDateString, handler);
                // Called even for an empty list; the loader then reports that no sales were found.
                listSales(salesDateList);
            }
        });


        //Seleciona a data inicial da tela
        startDateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hiding the results before a new date is picked keeps the totals from showing
                // beside a changed range.
                resultLayout.setVisibility(View.GONE);
                showDatePicker(startDateView.getText().toString(), startDateView);
            }
        });


        //Seleciona a data final da tela
        endDateLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resultLayout.setVisibility(View.GONE);
                showDatePicker(endDateView.getText().toString(), endDateView);
            }
        });
    }

    /**
     * Computes the period totals on a worker thread from the loaded Cabecalho_Venda list and posts
     * each group of view updates to the UI thread through the handler.
     */
    static class ProfitSummaryTask implements Runnable
    {
        final LucroPeriodo lucroPeriodo;

        final List salesList;

        final Handler handler;

        final ProgressDialog dialog;

        ProfitSummaryTask(LucroPeriodo lucroPeriodo, List salesList, Handler handler, ProgressDialog dialog)
        {
            this.lucroPeriodo = lucroPeriodo;
            this.salesList = salesList;
            this.handler = handler;
            this.dialog = dialog;
        }

        public void run()
        {
            // Worked example: a "PAGO" sale with profit 10 and total 50, and a "PENDENTE" sale
            // with profit 5, total 20 and remaining 8, give profit 10, 1 paid sale, paid total 50,
            // expected profit 15, 1 partial sale and 8 receivable.
            Double profitSum = 0.0;
            int SoldCount = 0;
            Double SoldSum = 0.0;
            for (int i = 0; i < salesList.size(); i++)
            {
                // Only sales with status "PAGO" count toward realized profit, the paid count and
                // the paid total.
                if (((Cabecalho_Venda) salesList.get(i)).getStatus().equals("PAGO"))
                {
                    profitSum = profitSum + ((Cabecalho_Venda) salesList.get(i)).getLucro();
                    SoldCount = SoldCount + 1;
                    SoldSum = SoldSum + ((Cabecalho_Venda) salesList.get(i)).getTotal();
                }
            }
            // Copied into final locals so the anonymous Runnables can read them after the loop.
            final Double profit = profitSum;
            final int soldCount = SoldCount;
            final Double totalSold = SoldSum;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    lucroPeriodo.lucroView.setText(lucroPeriodo.formatCurrency(profit));
                    lucroPeriodo.soldCountView.setText(String.valueOf(soldCount) + " Venda(s)");
                    lucroPeriodo.totalSoldView.setText(lucroPeriodo.formatCurrency(totalSold));
                }
            });
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Counts every loaded sale, whatever its status.
                    lucroPeriodo.salesCountView.setText(String.valueOf(salesList.size()));
                }
            });
            // Expected profit sums the profit of all loaded sales, paid or not.
            Double expectedProfitSum = 0.0;
            for (int i = 0; i < salesList.size(); i++)
            {
                expectedProfitSum = expectedProfitSum + ((Cabecalho_Venda) salesList.get(i)).getLucro();
            }
            final Double finalExpectedProfit = expectedProfitSum;
            handler.post(new Runnable()
            {
                @Override
                public void run() {
                    lucroPeriodo.expectedProfitView.setText(lucroPeriodo.formatCurrency(finalExpectedProfit));
                }
            });
            int receivablePartialCount = 0;
            Double receivableSum = 0.0;
            for (int i = 0; i < salesList.size(); i++)
            {
                if (((Cabecalho_Venda) salesList.get(i)).getStatus().equals("PENDENTE"))
                {
                    // A pending sale whose remaining amount is below its total has been partly
                    // paid and is counted as partial. The remaining amount of every pending sale
                    // is added to the receivable total.
                    if (((Cabecalho_Venda) salesList.get(i)).getRestante() < ((Cabecalho_Venda) salesList.get(i)).getTotal())
                    {
                        receivablePartialCount = receivablePartialCount + 1;
                    }
                    receivableSum = receivableSum + ((Cabecalho_Venda) salesList.get(i)).getRestante();
                }
            }
            final int partialReceived = receivablePartialCount;
            final Double receivable = receivableSum;

            handler.post(new Runnable()
            {
                @Override
                public void run() {
                    lucroPeriodo.partialReceivedView.setText(String.valueOf(partialReceived) + " Venda(s)");
                    lucroPeriodo.totalReceivableView.setText(lucroPeriodo.formatCurrency(receivable));
                }
            });
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The handler runs posts in order, so the results panel appears only after all
                    // the totals above have been written.
                    lucroPeriodo.resultLayout.setVisibility(View.VISIBLE);
                }
            });
            dialog.dismiss();
        }
    }

    /**
     * For each day string, it queries the user's "Cab_Venda" entries whose "data" child equals
     * that day, using startAt and endAt with the same value, and collects them into salesFound. It
     * polls a flag until the callback for that day has run, so days are fetched one after another.
     */
    static class SalesLoaderTask implements Runnable
    {
        final LucroPeriodo lucroPeriodo;

        final List salesList;

        final Handler handler;

        final ProgressDialog progressDialog;

        List salesFound;

        /**
         * Written by the database callbacks and read by the polling loop on the worker thread;
         * volatile makes each write visible to that loop.
         */
        volatile boolean finished;

        Query query;

        ValueEventListener listener;

        SalesLoaderTask(LucroPeriodo lucroPeriodo, List salesList, Handler handler, ProgressDialog progressDialog)
        {
            this.lucroPeriodo = lucroPeriodo;
            this.salesList = salesList;
            this.handler = handler;
            this.progressDialog = progressDialog;
            salesFound = new ArrayList();
            // Starts true and is cleared at the top of each day, so an empty date list never
            // waits.
            finished = true;
        }

        public void run()
        {
            for (int i = 0; i < salesList.size(); i++)
            {
                finished = false;
                final int index = i;
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // For example, the third of eight days reads "(3 de 8)".
                        progressDialog.setMessage("Procurando vendas do dia: " + ((String)salesList.get(index)) + " (" + (index + 1) + " de " + salesList.size() + ")");
                    }
                });
                // Built per day under the current user's uid; startAt and endAt with the same
                // string match only entries whose "data" equals that day.
                query = lucroPeriodo.databaseReference.child("Cab_Venda").child(lucroPeriodo.currentUser.getUid()).orderByChild("data").startAt(((String)salesList.get(i))).endAt((String)salesList.get(i));
                listener = query.addValueEventListener(new ValueEventListener()
                {
                    @Override
                    public void onCancelled(DatabaseError erro)
                    {
                        lucroPeriodo.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao listar as vendas do período:\n\n" + erro.getMessage() , "Ok, vou verificar!");
                        query.removeEventListener(listener);
                        finished = true;
                    }
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        // A day with no matching entries adds nothing but still sets finished, so
                        // the loop moves on to the next day.
                        if (dataSnapshot.exists())
                        {
                            for (DataSnapshot snapshotDocumento : dataSnapshot.getChildren())
                            {
                                Cabecalho_Venda cabecalho_venda  = snapshotDocumento.getValue(Cabecalho_Venda.class);
                                // Each child is mapped onto Cabecalho_Venda; ProfitSummaryTask
                                // later reads its status, profit, total and remaining amount.
                                salesFound.add(cabecalho_venda);
                            }
                        }
                        finished = true;
                    }
                });
                // Polls every 10 ms until the callback for this day has set finished.
                while (!finished)
                {
                    try
                    {
                        Thread.sleep(10L);
                    }
                    catch(Exception e)
                    {
                        lucroPeriodo.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar a pesquisa:\n\n" + e.getMessage() , "Ok, vou verificar!");
                    }
                }
                // A value listener keeps firing on later changes, so removing it once the first
                // result arrives stops that day's sales from being added to salesFound again.
                query.removeEventListener(listener);
            }
            // At least one sale sends the list on to applyFilter on the UI thread; otherwise the
            // user is told that the period has no sales.
            if (salesFound.size() >= 1)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lucroPeriodo.applyFilter(salesFound);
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
                        lucroPeriodo.showMessageDialog("Ops, sem vendas!", "Você não possui nenhuma venda no período selecionado.", "Ok, obrigado!");
                    }
                });
            }
            // Posted after applyFilter, so the loading dialog is dismissed only after the summary
            // dialog has opened.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    progressDialog.dismiss();
                }
            });
        }
    }
}
