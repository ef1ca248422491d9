/*
 * Activity showing a cash-flow summary for one day: revenue grouped by payment method, expenses
 * grouped by category, and the balance between them. Loading is a chain of one-shot database
 * reads, each started from the previous step's success callback: payments, payment methods,
 * expenses, expense categories, and then the two summaries built through a Handler. The four lists
 * held here are cleared and refilled by the download callbacks, and the chain must run in that
 * order because the summaries read all four. Changing the date text restarts the whole chain for
 * the new date.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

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

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

public class FluxoCaixa extends AppCompatActivity {

    /**
     * Holds the selected day as dd-MM-yyyy text; this text is also the query key, since the
     * loaders match the stored data field against it exactly.
     */
    TextView dateView;
    TextView totalRevenueView;
    TextView totalExpenseView;
    TextView revenueView;
    TextView expenseView;
    TextView balanceView;
    LinearLayout revenueLayout;
    LinearLayout expenseLayout;

    FirebaseDatabase database;
    DatabaseReference databaseRef;

    /**
     * Raw lists cleared and refilled by the download callbacks; each holds the model type shown in
     * its initializer and is cast back to it on read.
     */
    List payments = new ArrayList<Pagamentos>();
    List paymentMethods = new ArrayList<FormaPagamento>();
    List expenses = new ArrayList<Despesas>();
    List expenseCategories = new ArrayList<CategoriasDespesas>();

    private FirebaseAuth auth;
    /**
     * Read by every loader to build the per-user database path, so loading only starts once this
     * is known to be non-null.
     */
    FirebaseUser user;

    /**
     * Totals written by the two summary routines and read by updateBalance.
     */
    Double totalRevenue = 0D;
    Double totalExpense = 0D;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluxo_caixa);

        dateView = (TextView) findViewById(R.id.cpFluxCx_Data);
        // The date is set before the text watcher is attached, so this initial text does not
        // trigger a load; checkLoginAndLoad starts the only initial one.
        dateView.setText(currentDate());

        revenueLayout = (LinearLayout) findViewById(R.id.layFluxCx_Rec);
        expenseLayout = (LinearLayout) findViewById(R.id.layFluxCx_Desp);

        totalRevenueView = (TextView) findViewById(R.id.cpFluxCx_TotalPgtos);
        totalExpenseView = (TextView) findViewById(R.id.cpFluxCx_TotalDesp);
        revenueView = (TextView) findViewById(R.id.cpFluxCxSald_Rec);
        expenseView = (TextView) findViewById(R.id.cpFluxCxSald_Desp);
        balanceView = (TextView) findViewById(R.id.cpFluxCxSald_Saldo);

        checkLoginAndLoad();

        dateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the date text, including the one made by the date picker, reruns
                // the whole load chain for the new date.
                loadPayments(dateView.getText().toString());
            }
        });

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateView.getText().toString(), dateView);
            }
        });
    }

    /**
     * Linear scan over the loaded expenses adding the value of each whose category uid matches;
     * with expenses of 10 and 5 in category A and 3 in B, A yields 15.0 and a uid with no expenses
     * yields 0.0.
     */
    private Double sumExpensesByCategory(String uidCateg) {
        Double total = 0D;

        for (int j = 0; j < expenses.size(); j++) {
            if (((Despesas)expenses.get(j)).getUid_categ().equals(uidCateg)) {
                total += ((Despesas)expenses.get(j)).getValor();
            }
        }
        return total;
    }

    /**
     * Same scan over payments keyed by payment method uid; returns 0.0 when no payment uses the
     * method, which the revenue summary treats as no row.
     */
    private Double sumPaymentsByMethod(String uidPgto) {
        Double total = 0D;

        for (int j = 0; j < payments.size(); j++) {
            if (((Pagamentos)payments.get(j)).getUid_formapgto().equals(uidPgto)) {
                total += ((Pagamentos)payments.get(j)).getValor();
            }
        }
        return total;
    }

    /**
     * Recomputes the balance from the two stored totals and paints it with one color when
     * positive, another when negative and a third when exactly zero; called after each summary, so
     * whichever summary finishes second leaves all three figures current.
     */
    private void updateBalance () {
        Double balance = totalRevenue - totalExpense;

        revenueView.setText (formatCurrency(totalRevenue));
        expenseView.setText (formatCurrency(totalExpense));
        balanceView.setText(formatCurrency(balance));

        if (balance > 0) {
            balanceView.setTextColor(Color.parseColor("#669900"));
        } else if (balance < 0) {
            balanceView.setTextColor(Color.parseColor("#FF3300"));
        } else if (balance == 0) {
            balanceView.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Firebase and its App Check provider are set up before the database and auth instances are
     * taken. Without a signed-in user the activity hands over to Login and closes without loading
     * anything, which keeps the loaders' user uid lookups from running with no user.
     */
    private void checkLoginAndLoad() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        if (user == null) {   // Checa se o usuário está conectado
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));  // Usuário não logado direciona para a tela Login
            finish();
        } else {
            loadPayments(currentDate());
        }
    }

    /**
     * Starts the chain: shows a blocking progress dialog and runs PaymentsLoader on a new thread;
     * that thread only registers the query, and the callback closes the dialog when the reply or
     * an error arrives.
     */
    private void loadPayments (final String paramData) {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando os pagamentos recebidos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show, so the user cannot dismiss the dialog
        // while data is loading.
        dialog.setCancelable(false);
        dialog.show();

        Runnable executar = new PaymentsLoader(this, paramData, dialog);
        Thread t = new Thread(executar);
        t.start();
    }

    /**
     * Second step, called from PaymentsCallback; FormsLoader reads all payment methods, and the
     * date is passed on only so the next step can filter expenses.
     */
    final void loadPaymentMethods (final String paramData) {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando suas formas de pagamento...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Runnable executar = new FormsLoader(this, dialog, paramData);
        Thread t = new Thread(executar);
        t.start();
    }

    /**
     * Third step, called from FormsCallback; ExpensesCallback fills the expense list and then
     * calls loadExpenseCategories with the same date.
     */
    final void loadExpenses (final String paramData) {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando as despesas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Runnable executar = new ExpensesLoader(this, paramData, dialog);
        Thread t = new Thread(executar);
        t.start();
    }

    /**
     * Last download step, called from ExpensesCallback. Reads every expense category of the user,
     * unfiltered by date, then triggers both summaries; on error it shows a message, closes the
     * dialog and builds no summary.
     */
    final void loadExpenseCategories (final String paramData) {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando as categorias das despesas..." +
                "", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Runnable executar = new Runnable() {
            @Override
            public void run () {
                databaseRef.getRoot().child("Categoria_Desp").child(user.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showMessageDialog("Ops, um erro :(",
                                        "Ocorreu um erro ao tentar obter as categorias das despesas:\n\n" + databaseError.getMessage(),
                                        "Ok!");

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Cleared first so categories from an earlier load are replaced,
                                // not duplicated.
                                expenseCategories.clear();
                                for (DataSnapshot d : dataSnapshot.getChildren()) {
                                    CategoriasDespesas c = d.getValue(CategoriasDespesas.class);
                                    expenseCategories.add(c);
                                }

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Both summaries need every list filled, which is why they run
                                // only here at the end of the chain.
                                showRevenueSummary();
                                showExpensesSummary();
                            }
                        });
            }
        };
        Thread t = new Thread(executar);
        t.start();
    }

    /**
     * Builds one row per expense category with a non-zero total and sets the total expense. The
     * Handler is created on the calling thread and the worker thread only posts to it, so all view
     * changes run on the thread that owns the Handler, not on the worker.
     */
    private void showExpensesSummary () {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Gerando resumo das despesas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();

        Runnable executar = new Runnable() {
            @Override
            public void run () {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Old rows are removed so a reload for a new date shows only the new day's
                        // categories.
                        expenseLayout.removeAllViews();
                        Double total = 0D;
                        Double sub;

                        for (int i = 0; i < expenseCategories.size(); i++) {
                            sub = sumExpensesByCategory(((CategoriasDespesas)expenseCategories.get(i)).getUid());
                            total += sub;

                            // Categories with no expense that day still add zero to the total but
                            // get no row.
                            if (sub > 0) {
                                LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View mView = inflater.inflate(R.layout.item_lista_categ_desp_total, null, false);

                                final TextView campoData = (TextView)mView.findViewById(R.id.cpListDesp_Categ);
                                final TextView campoHora = (TextView)mView.findViewById(R.id.cpListDesp_Valor);

                                campoData.setText(((CategoriasDespesas)expenseCategories.get(i)).getCategoria());
                                campoHora.setText(formatCurrency(sub));
                                expenseLayout.addView(mView);
                            }
                        }
                        // Expenses whose category uid matches none of the loaded categories do not
                        // enter this total.
                        totalExpense = total;
                        totalExpenseView.setText(formatCurrency(totalExpense));
                        updateBalance();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
        Thread t = new Thread(executar);
        t.start();
    }

    /**
     * Revenue counterpart of showExpensesSummary: one row per payment method with a non-zero sum,
     * in the name order FormsCallback sorted, then the total revenue and balance.
     */
    private void showRevenueSummary () {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Gerando resumo das receitas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();

        Runnable executar = new Runnable() {
            @Override
            public void run () {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        revenueLayout.removeAllViews();
                        Double total = 0D;
                        Double sub;

                        for (int i = 0; i < paymentMethods.size(); i++) {
                            sub = sumPaymentsByMethod(((FormaPagamento)paymentMethods.get(i)).getUid());
                            total += sub;

                            if (sub > 0) {
                                LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View mView = inflater.inflate(R.layout.item_list_pgto_por_tipo, null, false);

                                final TextView campoData = (TextView)mView.findViewById(R.id.campoListPgtoTp_ForPgto);
                                final TextView campoHora = (TextView)mView.findViewById(R.id.campoListPgtoTp_Valor);

                                campoData.setText(((FormaPagamento)paymentMethods.get(i)).getForma_pagamento());
                                campoHora.setText(formatCurrency(sub));
                                revenueLayout.addView(mView);
                            }
                        }
                        // Payments whose method uid matches no loaded method are left out; for
                        // methods summing 20 and 30 the total is 50.0.
                        totalRevenue = total;
                        totalRevenueView.setText(formatCurrency(totalRevenue));
                        updateBalance();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        };
        Thread t = new Thread(executar);
        t.start();
    }

    /**
     * Opens a custom date picker dialog initialized from the current date text; confirming writes
     * the chosen date back into the given field, whose text watcher then reloads the data.
     */
    private void showDatePicker(String paramData, final TextView campo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout childLayout = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date mArg = parseDate(paramData);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(mArg);
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), null);

        childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int datePickerDia = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, hence the increment before building the text.
                int datePickerMes = datePicker.getMonth();
                datePickerMes++;
                int datePickerAno = datePicker.getYear();

                // Parsing and reformatting pads day and month to two digits: day 5 with month
                // index 2 gives "5-3-" plus the year, which becomes "05-03-" plus the year,
                // matching the stored data format.
                String strDiaSelecionado = datePickerDia + "-" + datePickerMes + "-" + datePickerAno;
                Date dataTemp = parseDate(strDiaSelecionado);
                SimpleDateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
                strDiaSelecionado = formatador.format(dataTemp);

                campo.setText(strDiaSelecionado);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a non-cancelable message dialog with a title, a body and the third argument as the
     * button text; only tapping that button area closes it. Used by the callbacks to report
     * database errors.
     */
    final void showMessageDialog(String title, String mensagem, String itemColor) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout childLayout = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMensagem = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoItem = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(title);
        campoMensagem.setText(mensagem);
        campoItem.setText(itemColor);

        childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the default locale's currency format, so symbol and separators follow the device
     * locale.
     */
    public String formatCurrency(Double valor) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        String formatted = format.format((valor));
        return formatted;
    }

    /**
     * Today's date as dd-MM-yyyy text, the same pattern parseDate reads and the loaders compare
     * against stored data values.
     */
    public String currentDate() {
        String dateAndTime = "dd-MM-yyyy";
        SimpleDateFormat formatador = new SimpleDateFormat(dateAndTime);
        Date seuDate = new Date(System.currentTimeMillis());
        String date = formatador.format(seuDate);
        return date;
    }

    // Recebe uma data no formato String e converte para Date para uso com SimpleDateFormat
    public Date parseDate(String paramData) {
        // On a parse failure the stack trace is printed and null is returned, so callers get null
        // rather than an exception.
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date data = null;
        try {
            data = formatter.parse(paramData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  data;
    }

}
