/*
 * Shows a summary screen of a user's bills to pay, with totals for bills due today, due later,
 * overdue, and paid in the last 15 days, plus two tappable layouts that open the register and list
 * screens. On create it checks the signed-in Firebase user, then attaches two realtime listeners
 * under the user's node in "ContasPagar": one for unpaid bills, one for bills paid in a date
 * window. Each listener rebuilds its lists and totals on every change, and both are removed in
 * onDestroy. Small helpers convert between "dd-MM-yyyy" strings, UTC dates and epoch seconds so
 * the two queries and the due-day split use the same day boundaries.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesContasAPagar extends AppCompatActivity {

    /**
     * Views are looked up in onCreate before checkLoginAndLoad runs, so the listeners can write
     * their totals into the TextViews.
     */
    LinearLayout layoutNew, layoutSearch;
    TextView textDueToday, textDueLater, textOverdue, textPaid;
    FirebaseDatabase database;
    DatabaseReference databaseReference;

    private FirebaseAuth auth;
    private FirebaseUser currentUser;

    /**
     * Queries and listeners are kept as fields so onDestroy can detach the same listener from the
     * same query it was added to.
     */
    Query unpaidQuery;
    Query paidQuery;

    ValueEventListener unpaidListener;
    ValueEventListener paidListener;

    /**
     * Working lists shared with the listener callbacks; each onDataChange clears and refills them,
     * since a value listener fires again on every change under the queried node.
     */
    List unpaidList = new ArrayList();
    List dueTodayList = new ArrayList();
    List dueLaterList = new ArrayList();
    List overdueList = new ArrayList();
    List paidList = new ArrayList();

@Override
protected void onCreate(Bundle savedInstanceState) {
    getSupportActionBar().hide();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_opcoes_contas_a_pagar);

    layoutNew= (LinearLayout)findViewById(R.id.layOpCP_Nova);
    layoutSearch= (LinearLayout)findViewById(R.id.layOpCP_Pesq);
    textDueToday= (TextView) findViewById(R.id.cpOpCP_Hoje);
    textOverdue= (TextView) findViewById(R.id.cpOpCP_Vencido);
    textPaid= (TextView) findViewById(R.id.cpOpCP_Pago);
    textDueLater= (TextView) findViewById(R.id.cpOpCP_AVencer);

    // Must run after the views are bound; it may also finish the activity and open Login when
    // nobody is signed in.
    checkLoginAndLoad();

    layoutNew.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intentNewInvoice = new Intent(getApplicationContext(), CadastrarContasAPagar.class);
            startActivity(intentNewInvoice);
        }
    });

    layoutSearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intentListInvoices= new Intent(getApplicationContext(), ListarContasAPagar.class);
            startActivity(intentListInvoices);
        }
    });
}

private void checkLoginAndLoad()
{
    // Firebase and the Play Integrity App Check provider are set up before the database and auth
    // instances are fetched, so later requests go through App Check.
    FirebaseApp.initializeApp(this);
    FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
    //Pegar Database da conexao do Firebase
    database = FirebaseDatabase.getInstance();
    //Pegar Referencia do databaseFirebase para a classe
    databaseReference = database.getReference();
    auth = FirebaseAuth.getInstance();
    currentUser = auth.getCurrentUser();

    // Both loaders read currentUser.getUid(), so they are only started when a user is signed in;
    // otherwise the screen redirects to Login and closes itself.
    if (currentUser == null)
    {
        Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
        Intent intentLogin = new Intent(getApplicationContext(), Login.class);
        startActivity(intentLogin);
        finish();
    }
    else
    {
        loadUnpaidAccounts();
        loadPaidAccounts();
    }
}

/**
 * Attaches a listener for bills whose "datpgto" falls between midnight UTC 15 days ago and
 * midnight UTC today, and shows their total in textPaid.
 */
private void loadPaidAccounts()
{
    final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando as contas pagas nos últimos 15 dias...", false, true);
    progressDialog.setIcon(R.mipmap.ic_launcher);
    // Not cancelable, so the dialog stays until one of the listener callbacks dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.show();

    android.os.Handler handler = new android.os.Handler();
    Thread thread;
    Runnable runnable = new Runnable() {
        @Override
        public void run()
        {
            // Both bounds are epoch seconds at 00:00:00 UTC, so they are exactly 15 × 86400 =
            // 1296000 apart; the range is inclusive, so today's bound only matches a value equal
            // to today's midnight.
            Long timestamp_Inicial = dateTimeToSeconds(getDateOffset(-15), "00:00:00");
            Long timestamp_Final = dateTimeToSeconds(getToday(), "00:00:00");

            Log.i("AVISOS", "TS_Inicial: "+timestamp_Inicial+" - TS_Final: "+timestamp_Final);

            paidQuery = databaseReference.getRoot().child("ContasPagar").child(currentUser.getUid()).orderByChild("datpgto")
                    .startAt(timestamp_Inicial).endAt(timestamp_Final);

            // The background thread only builds the query and registers the listener; Firebase
            // delivers onDataChange and onCancelled on the main thread, so the TextView and
            // dialogs can be touched there.
            paidListener = paidQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled (DatabaseError databaseError) {

                    showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter as contas pagas nos últimos 15 dias.", "Ok!");

                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
                @Override
                public void onDataChange (DataSnapshot dataSnapshot) {

                    paidList.clear();

                    Double valorPago =0.00;

                    for (DataSnapshot dp: dataSnapshot.getChildren())
                    {
                        ContasPagar contasPagar= dp.getValue(ContasPagar.class);

                        // The query filters only by payment date, so the paid flag is checked
                        // again here and entries with pago false are left out of the total.
                        if (contasPagar.getPago()== true)
                        {
                            paidList.add(dp.getValue(ContasPagar.class));
                        }
                    }

                    // An empty result leaves valorPago at 0.00, so the label shows a zero amount
                    // in the device's currency format.
                    for (int i=0; i < paidList.size(); i++)
                    {
                        valorPago += ((ContasPagar)paidList.get(i)).getVal();
                    }

                    textPaid.setText(formatCurrency(valorPago));

                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            });

        }
    };
    thread = new Thread(runnable);
    thread.start();

}

/**
 * Attaches a listener for every bill of the user with "pago" equal to false, splits them by due
 * day relative to today, and shows the three totals.
 */
private void loadUnpaidAccounts()
{
    final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando as contas que ainda não foram pagas...", false, true);
    progressDialog.setIcon(R.mipmap.ic_launcher);
    progressDialog.setCancelable(false);
    progressDialog.show();

    android.os.Handler handler = new android.os.Handler();
    Thread thread;
    Runnable runnable = new Runnable() {
        @Override
        public void run()
        {
            unpaidQuery = databaseReference.getRoot().child("ContasPagar").child(currentUser.getUid()).orderByChild("pago").equalTo(false);

            unpaidListener = unpaidQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {

                    showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das contas sem pagar.", "Ok!");

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    unpaidList.clear();
                    dueTodayList.clear();
                    dueLaterList.clear();
                    overdueList.clear();

                    Double valorAVencer = 0.00;
                    Double valorVencido = 0.00;
                    Double valorAPagar = 0.00;

                    for (DataSnapshot dp : dataSnapshot.getChildren()) {
                        unpaidList.add(dp.getValue(ContasPagar.class));
                    }

                    Log.i("AVISOS", "Contas sem pagar: " + unpaidList.size());

                    int between = 0;

                    // Each unpaid bill lands in exactly one list by the sign of the day
                    // difference: 0 is due today, positive is still to come, negative is overdue.
                    for (int i = 0; i < unpaidList.size(); i++) {

                        //Pegar a diferenca de dias entre a data de hoje e a data de vencimento
                        between = daysBetween(getToday(), formatTimestampDate(((ContasPagar) unpaidList.get(i)).getVcto() * 1000L));

                        Log.i("AVISOS", "DATA: " + formatTimestampDate(((ContasPagar) unpaidList.get(i)).getVcto() * 1000L) + " = " + between);

                        //Filtra as contas com vencimento hoje
                        if (between == 0) {
                            dueTodayList.add(unpaidList.get(i));
                        }

                        //Filtra as contas com vencimento a frente
                        if (between > 0) {
                            dueLaterList.add(unpaidList.get(i));
                        }

                        //Filtra as contas vencidas
                        if (between < 0) {
                            overdueList.add(unpaidList.get(i));
                        }
                    }

                    //Somar a lista de contas vencendo hoje
                    for (int i = 0; i < dueTodayList.size(); i++) {
                        valorAVencer += ((ContasPagar) dueTodayList.get(i)).getVal();
                    }

                    //Somar a lista de contas vencidas
                    for (int i = 0; i < overdueList.size(); i++) {
                        valorVencido += ((ContasPagar) overdueList.get(i)).getVal();
                    }

                    //Somar a lista de contas a pagar no proximos dias
                    for (int i = 0; i < dueLaterList.size(); i++) {
                        valorAPagar += ((ContasPagar) dueLaterList.get(i)).getVal();
                    }

                    //Atualizar os TextView's
                    textDueToday.setText(formatCurrency(valorAVencer));
                    textOverdue.setText(formatCurrency(valorVencido));
                    textDueLater.setText(formatCurrency(valorAPagar));

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    };
    thread = new Thread(runnable);
    thread.start();
}

    /**
     * Detaching the listeners stops Firebase from calling back into a destroyed activity and
     * updating its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removendo o Listener contas a pagar nao pagas
        if (unpaidQuery != null) {
            unpaidQuery.removeEventListener(unpaidListener);
            unpaidListener=null;
            Log.i("AVISOS", "Fechou o listener contas sem pagar.");
        }
        // Removendo o Listener contas pagas
        if (paidQuery != null && paidListener != null) {
            paidQuery.removeEventListener(paidListener);
            paidListener=null;
        }
    }

/**
 * Formats an epoch-milliseconds value as a "dd-MM-yyyy" day in UTC; if anything throws, the empty
 * string is returned instead.
 */
private String formatTimestampDate (Long timestamp)
{
    String formattedDate="";
    try
    {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        cal.setTimeInMillis(timestamp);
        cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        formattedDate = df.format(cal.getTime());
    }
    catch(Exception e)
    {
        //Nada a fazer
    }

    return formattedDate;
}

/**
 * Parses the day string plus time as UTC and returns whole epoch seconds, the unit the "datpgto"
 * range query compares against.
 */
private long dateTimeToSeconds(String dataHora, String tipoConsulta)
{
    return Long.valueOf (TimeUnit.MILLISECONDS.toSeconds(parseDateTime(dataHora, tipoConsulta).getTime()));
}

/**
 * Uses the device's default locale for the currency symbol and decimal separators.
 */
private String formatCurrency(Double value)
{
    NumberFormat formatador = NumberFormat.getCurrencyInstance();
    return formatador.format(value);
}

/**
 * Formats the current instant in the device's default time zone, while parseDate reads the result
 * back as midnight UTC of that same calendar day.
 */
private String getToday()
{
    Date currentDate = new Date(System.currentTimeMillis());
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    return sdf.format(currentDate);
}

/**
 * Returns null, after printing the stack trace, when the text does not match "dd-MM-yyyy".
 */
private Date parseDate(String date)
{
    DateFormat df;
    Date formattedDate = null;
    df = new SimpleDateFormat("dd-MM-yyyy");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    try
    {
        formattedDate = df.parse(date);
    } catch (ParseException e) {
        e.printStackTrace();
    }
    return formattedDate;
}

public Date parseDateTime(String date, String hourMinuteSecond)
{
    DateFormat df;
    Date formattedDate = null;
    df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    try
    {
        formattedDate = df.parse(date + " " + hourMinuteSecond);
    } catch (ParseException e) {
        e.printStackTrace();
    }
    return formattedDate;
}

/**
 * Takes today's calendar day as midnight UTC, moves it by offset days and formats it again.
 * Example: offset -15 gives the day 15 days before today, which loadPaidAccounts uses as the lower
 * bound of its range.
 */
public String getDateOffset(int offset)
{
    Date currentDate = new Date();
    currentDate = parseDate(getToday());

    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    calendar.setTime(currentDate);
    calendar.add(Calendar.DATE, offset);
    currentDate = calendar.getTime();

    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(currentDate);
}

/**
 * Both days are parsed as UTC midnight, so the millisecond difference is a whole multiple of
 * 86400000 and the division gives the signed day count. Example: a due day one day before today
 * gives -86400000 / 86400000 = -1.
 */
private int daysBetween(String date1, String date2)
{
    Date today = new Date();
    Date dateToday = new Date();

    Date d1 = parseDate(date1);
    Date d2 = parseDate(date2);

    long dif = (d2.getTime() - d1.getTime()) / 86400000;

    int between = (int) dif;

    return between;
}

/**
 * Shows a non-cancelable custom dialog with the given title, message and button text; only tapping
 * the OK layout closes it.
 */
private void showMessageDialog(String Title, String Msg, String ButtonText)
{
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.custom_msg_aviso);
    dialog.setCancelable(false);

    LinearLayout layoutOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
    TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
    TextView campoMsg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
    TextView campoButton = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

    campoTitulo.setText(Title);
    campoMsg.setText((Msg));
    campoButton.setText(ButtonText);

    layoutOK.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    });
    dialog.show();
}


}
