/*
 * Compares two date periods for the signed-in user by summing the profit of sales headers and the
 * value of expenses read from the Firebase Realtime Database, then showing each period's net
 * result and the sum of both. The search button checks both ranges and starts four background
 * loaders in a fixed order: sales of period 1, sales of period 2, expenses of period 1, expenses
 * of period 2. Each loader posts the next one onto the main thread when it finishes. Each loader
 * stores its list in the matching field here and fills its own totals, and the last one calls
 * updateComparison with all four lists. Tapping a total opens a dialog listing the records behind
 * it, and dates travel everywhere as dd-MM-yyyy strings matching the records' data field.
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import app.adapter.ExpenseListAdapter;
import app.adapter.VendaCabecalhoAdapter;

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

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;
import com.google.firebase.appcheck.FirebaseAppCheck;

/**
 * Activity holding the views, the Firebase handles and the four result lists, which the loader
 * classes read and write directly through package access.
 */
public class CompararLucroPeriodo extends AppCompatActivity {

    LinearLayout layDatIni1, layDatFim1, layDatIni2, layDatFim2, layPesquisar, layResult;
    LinearLayout layLucro1, layLucro2, layDesp1, layDesp2;
    TextView cpDatIni1, cpDatFim1, cpDatIni2, cpDatFim2;
    TextView cpLucro1, cpLucro2, cpQtdVend1, cpQtdVend2;
    TextView cpDesp1, cpDesp2, cpQtdDesp1, cpQtdDesp2;
    TextView cpLucFim1, cpLucFim2, cpLucFinal;

    /**
     * The database root and current user are set by initFirebase; the loaders build every query
     * from databaseReference and FS_Usuario's uid, so both must be set before a search starts.
     */
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private FirebaseAuth autenticacao;
    FirebaseUser FS_Usuario;

    /**
     * Results of the last search, each replaced as a whole by its loader when it finishes; they
     * start empty, so tapping a total before any search opens an empty list.
     */
    List lsListVendas1 = new ArrayList();
    List lsListVendas2 = new ArrayList();
    List lsListDespesa1 = new ArrayList();
    List lsListDespesa2 = new ArrayList();

    // ScrollListView
    private int position;
    /**
     * Together with position, this is the scroll state saved by saveListPosition and reapplied by
     * restoreListPosition: the pixel top of the first visible row, or 0 when the list has no
     * children.
     */
    private int y;

    /**
     * Opens a date picker preset to the dd-MM-yyyy text in dataexibirantes and, when the confirm
     * area is tapped, writes the chosen date back into campotext in the same format.
     */
    private void showDatePicker(String dataexibirantes, TextView campotext) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_alterar_data);
        DatePicker dpData = dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout laydatacalc = dialog.findViewById(R.id.layoutSelecionarData_Definir);

        // Seta data existente
        Date cdDataOculta = parseDate(dataexibirantes);
        Calendar c = Calendar.getInstance();
        c.setTime(cdDataOculta);
        int ano = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the same convention DatePicker.init expects, so
        // the value passes through unchanged.
        int mes = c.get(Calendar.MONTH);  // -1 para ano/mes do java
        int dia = c.get(Calendar.DAY_OF_MONTH);

        // Seta data calendário DatePicker
        dpData.init(ano, mes, dia, null);

        laydatacalc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int day = dpData.getDayOfMonth();
                // DatePicker months are zero-based, so one is added to get the calendar month for
                // the text.
                int month = dpData.getMonth() + 1;
                int year = dpData.getYear();

                // Atribuir data da dialog calendário ao campo texto.
                String strData = (day + "-" + month + "-" + year);
                // The built string has no zero padding: day 5 with month index 2 gives "5-3-" plus
                // the year. Parsing and reformatting with dd-MM-yyyy turns it into "05-03-" plus
                // the year, the same form as the other date fields.
                Date cd = parseDate(strData);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String dataformatada = sdf.format(cd);
                campotext.setText(dataformatada);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a cancelable dialog with the number of expenses, their rounded total and the list
     * itself; showExpensesList sorts the passed list in place, so the field's order changes too.
     */
    private void showExpensesDialog(List lsListDespesa) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_lista_despesas);
        dialog.setCancelable(true);

        ListView cldLista = dialog.findViewById(R.id.custListDesp_Lista);
        TextView cldQtdDesp = dialog.findViewById(R.id.custListDesp_QtdDesp);
        TextView cldTotal = dialog.findViewById(R.id.custListDesp_Total);

        // Retorna a quantidade de Despesas do período
        cldQtdDesp.setText(String.valueOf(lsListDespesa.size()));
        // Retorna o total das despesas do período
        showExpensesTotal(lsListDespesa, cldTotal);
        // Retorna a lista das Despesas do período
        showExpensesList(lsListDespesa, cldLista);

        dialog.show();
    }

    /**
     * Sales counterpart of showExpensesDialog; it shows only the count and the sorted list, with
     * no total.
     */
    private void showSalesDialog(List lsListVendas) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_lista_cab_venda);
        dialog.setCancelable(true);

        ListView clvLista = dialog.findViewById(R.id.custListCabVend_Lista);
        TextView clvQtdVendas1 = dialog.findViewById(R.id.custListCabVend_QtdVendas);

        // Retorna a quantidade de Vendas do período
        clvQtdVendas1.setText(String.valueOf(lsListVendas.size()));
        // Retorna a lista das Vendas do período
        showSalesList(lsListVendas, clvLista);

        dialog.show();
    }

    /**
     * Non-cancelable notice dialog that only the OK area closes; used for validation and error
     * notices on this screen and by the loaders.
     */
    final void showMessage(String exTitle, String exText, String exButton) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout laylayOK = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtcmmaTitulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtcmmaMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtcmmaButton = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        txtcmmaTitulo.setText(exTitle);
        txtcmmaMsg.setText(exText);
        txtcmmaButton.setText(exButton);

        laylayOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sums getValor over the expenses and rounds the running total to cents after each addition,
     * so 0.1 plus 0.2 is stored as 0.3 rather than 0.30000000000000004. It then writes the
     * formatted total and the count into the period 1 fields, and is called by
     * Period1ExpensesLoader after all days are loaded.
     */
    final void updatePeriod1ExpenseTotals(List lsListDespesa1) {
        Double vlValorTotal = 0.0;
        Double vlValorParcial;
        for (int i = 0; i < lsListDespesa1.size(); i++) {
            vlValorParcial = ((Despesas) lsListDespesa1.get(i)).getValor();
            vlValorTotal += vlValorParcial;
            // Arrendondar o valor para 2 casas decimais.
            vlValorTotal = roundToCents(vlValorTotal);
        }

        cpDesp1.setText(formatCurrency(vlValorTotal));
        cpQtdDesp1.setText(lsListDespesa1.size() + " Despesa(s)");
    }

    /**
     * Does the same summing and rounding as updatePeriod1ExpenseTotals but fills the period 2
     * expense fields; called by Period2ExpensesLoader.
     */
    final void updatePeriod2ExpenseTotals(List lsListDespesa2) {
        Double vlValorTotal = 0.0;
        Double vlValorParcial;
        for (int i = 0; i < lsListDespesa2.size(); i++) {
            vlValorParcial = ((Despesas) lsListDespesa2.get(i)).getValor();
            vlValorTotal += vlValorParcial;
            // Arrendondar o valor para 2 casas decimais.
            vlValorTotal = roundToCents(vlValorTotal);
        }

        cpDesp2.setText(formatCurrency(vlValorTotal));
        cpQtdDesp2.setText(lsListDespesa2.size() + " Despesa(s)");
    }

    /**
     * Sums getLucro over the sales headers with the same per-step rounding and fills the period 1
     * profit and sale count; called by Period1SalesLoader.
     */
    final void updatePeriod1SalesTotals(List lsListVendas1) {
        Double vlLucroTotal = 0.0;
        Double vlLucroParcial;
        for (int i = 0; i < lsListVendas1.size(); i++) {
            vlLucroParcial = ((Cabecalho_Venda) lsListVendas1.get(i)).getLucro();
            vlLucroTotal += vlLucroParcial;
            // Arrendondar o valor para 2 casas decimais.
            vlLucroTotal = roundToCents(vlLucroTotal);
        }

        // Atribuir valores ao campo
        cpLucro1.setText(formatCurrency(vlLucroTotal));
        cpQtdVend1.setText(lsListVendas1.size() + " Venda(s)");
    }

    /**
     * Period 2 profit counterpart, called by Period2SalesLoader.
     */
    final void updatePeriod2SalesTotals(List lsListVendas2) {
        Double vlLucroTotal = 0.0;
        Double vlLucroParcial;
        for (int i = 0; i < lsListVendas2.size(); i++) {
            vlLucroParcial = ((Cabecalho_Venda) lsListVendas2.get(i)).getLucro();
            vlLucroTotal += vlLucroParcial;
            // Arrendondar o valor para 2 casas decimais.
            vlLucroTotal = roundToCents(vlLucroTotal);
        }

        // Atribuir valores ao campo
        cpLucro2.setText(formatCurrency(vlLucroTotal));
        cpQtdVend2.setText(lsListVendas2.size() + " Venda(s)");
    }

    /**
     * Last step of the search chain, posted by Period2ExpensesLoader. It recomputes all four
     * totals from the lists instead of reading the text fields, derives each period's net and the
     * overall sum, and reveals the result block. Example: profit 100.00 with expenses 30.50 gives
     * 69.50 for period 1, and profit 20.00 with expenses 30.00 gives -10.00 for period 2. The
     * final figure is then 59.50, and only period 2's net turns red.
     */
    final void updateComparison(List lsListVendas1, List lsListVendas2, List lsListDespesa1, List lsListDespesa2) {
        Double vlLucroTotal1 = 0.0;
        Double vlLucroParcial1;
        for (int i = 0; i < lsListVendas1.size(); i++) {
            vlLucroParcial1 = ((Cabecalho_Venda) lsListVendas1.get(i)).getLucro();
            vlLucroTotal1 += vlLucroParcial1;
            // Arrendondar o valor para 2 casas decimais.
            vlLucroTotal1 = roundToCents(vlLucroTotal1);
        }

        Double vlLucroTotal2 = 0.0;
        Double vlLucroParcial2;
        for (int i = 0; i < lsListVendas2.size(); i++) {
            vlLucroParcial2 = ((Cabecalho_Venda) lsListVendas2.get(i)).getLucro();
            vlLucroTotal2 += vlLucroParcial2;
            // Arrendondar o valor para 2 casas decimais.
            vlLucroTotal2 = roundToCents(vlLucroTotal2);
        }

        Double vlDespesaTotal1 = 0.0;
        Double vlValorDespesa1;
        for (int i = 0; i < lsListDespesa1.size(); i++) {
            vlValorDespesa1 = ((Despesas) lsListDespesa1.get(i)).getValor();
            vlDespesaTotal1 += vlValorDespesa1;
            // Arrendondar o valor para 2 casas decimais.
            vlDespesaTotal1 = roundToCents(vlDespesaTotal1);
        }

        Double vlDespesaTotal2 = 0.0;
        Double vlValorDespesa2;
        for (int i = 0; i < lsListDespesa2.size(); i++) {
            vlValorDespesa2 = ((Despesas) lsListDespesa2.get(i)).getValor();
            vlDespesaTotal2 += vlValorDespesa2;
            // Arrendondar o valor para 2 casas decimais.
            vlDespesaTotal2 = roundToCents(vlDespesaTotal2);
        }

        // Each period's net is profit minus expenses, rounded again because a double subtraction
        // can leave extra digits.
        Double vlResultante1 = vlLucroTotal1 - vlDespesaTotal1;
        // Arrendondar o valor para 2 casas decimais.
        vlResultante1 = roundToCents(vlResultante1);

        Double vlResultante2 = vlLucroTotal2 - vlDespesaTotal2;
        // Arrendondar o valor para 2 casas decimais.
        vlResultante2 = roundToCents(vlResultante2);

        // The final figure adds the two nets, so it is a combined total, not the difference
        // between the periods.
        Double vlFinalResultante = vlResultante1 + vlResultante2;
        // Arrendondar o valor para 2 casas decimais.
        vlFinalResultante = roundToCents(vlFinalResultante);

        cpLucFim1.setText(formatCurrency(vlResultante1));
        cpLucFim2.setText(formatCurrency(vlResultante2));
        cpLucFinal.setText(formatCurrency(vlFinalResultante));

        // Negative results are shown in red.
        if (vlResultante1 < 0) {
            cpLucFim1.setTextColor(Color.parseColor("#FF0000"));
        }
        if (vlResultante2 < 0) {
            cpLucFim2.setTextColor(Color.parseColor("#FF0000"));
        }
        if (vlFinalResultante < 0) {
            cpLucFinal.setTextColor(Color.parseColor("#FF0000"));
        }

        layResult.setVisibility(View.VISIBLE);
    }

    /**
     * Installs App Check with the Play Integrity provider and fetches the database root and the
     * current user. With no signed-in user it shows a toast, opens Login and finishes this screen.
     */
    private void initFirebase() {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        autenticacao = FirebaseAuth.getInstance();
        FS_Usuario = autenticacao.getCurrentUser();
        if (FS_Usuario == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    /**
     * Expands an inclusive dd-MM-yyyy range into one string per day, and each string becomes one
     * query in a loader. Equal dates give a single entry, and a start three days before the end
     * gives four. If the start is after the end, the list stays empty and a warning is posted
     * through pmHandler. On a parse failure a message is shown and whatever was already collected
     * is returned.
     */
    final List buildDateList(String datIni, String datFim, final Handler pmHandler) {

        final List lsDatasPeriodo = new ArrayList();

        try {

            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

            Date dataIni = df.parse(datIni);
            Date dataFim = df.parse(datFim);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dataIni);

            // Date.compareTo returns only -1, 0 or 1, so these checks cover every case; the loop
            // runs when the start is before or equal to the end.
            boolean b = dataIni.compareTo(dataFim) == -1;
            if (dataIni.compareTo(dataFim) == 0) {
                b = true;
            }
            if (dataIni.compareTo(dataFim) == 1) {
                b = false;
                pmHandler.post(new Runnable() {
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }
            while (b) {
                // The first entry is the caller's string exactly as given; later entries come from
                // df.format and are zero-padded.
                lsDatasPeriodo.add(datIni);

                // Stops only after the end date has been added, which makes the range inclusive.
                if (dataIni.compareTo(dataFim) >= 0) {
                    break;
                }

                // Advancing through Calendar handles month and year rollover.
                cal.add(Calendar.DAY_OF_MONTH, 1);
                dataIni = cal.getTime();
                datIni = df.format(dataIni);


            }
        } catch (Exception mpException) {
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return lsDatasPeriodo;
    }

    /**
     * Stores the index of the first visible row and its top offset, so that setting a new adapter
     * does not lose the scroll position.
     */
    private void saveListPosition(ListView clvLista) {
        // Save ListViews position
        position = clvLista.getFirstVisiblePosition();
        View v = clvLista.getChildAt(0);
        y = (v == null) ? 0 : v.getTop();
    }

    private void restoreListPosition(ListView clvLista) {
        clvLista.setSelectionFromTop(position, y);
    }

    /**
     * Uses the same summing and rounding as the period totals, but writes the result to the
     * dialog's total field.
     */
    private void showExpensesTotal(List lsListDespesa, TextView cldTotal) {
        Double vlValorTotal = 0.0;
        Double vlValorParcial;
        for (int i = 0; i < lsListDespesa.size(); i++) {
            vlValorParcial = ((Despesas) lsListDespesa.get(i)).getValor();
            vlValorTotal += vlValorParcial;
            // Arrendondar o valor para 2 casas decimais.
            vlValorTotal = roundToCents(vlValorTotal);
        }

        cldTotal.setText(formatCurrency(vlValorTotal));
    }

    /**
     * Shows a non-cancelable progress dialog and starts Period1ExpensesLoader on a new thread. The
     * Handler is created here on the main thread, so everything the loader posts, including the
     * next step, runs there. Called from Period2SalesLoader's final post.
     */
    final void loadPeriod1Expenses(final List lsDatasPeriodo1) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando as despesas do 1º Período...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler mpHandler = new Handler();
        // Inicia a Thread
        new Thread(new Period1ExpensesLoader(this, lsDatasPeriodo1, mpHandler, progressDialog)).start();
    }

    /**
     * Starts Period2ExpensesLoader, the last loader, whose completion posts updateComparison;
     * called from Period1ExpensesLoader's final post.
     */
    final void loadPeriod2Expenses(final List lsDatasPeriodo) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando as despesas do 2º Período...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler mpHandler = new Handler();
        // Inicia a Thread
        new Thread(new Period2ExpensesLoader(this, lsDatasPeriodo, mpHandler, progressDialog)).start();
    }

    /**
     * First step of the chain, called by the search button once both ranges pass the 31-day check.
     */
    private void loadPeriod1Sales(final List lsDatasPeriodo) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando as vendas do 1º Período...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler mpHandler = new Handler();
        // Inicia a Thread
        new Thread(new Period1SalesLoader(this, lsDatasPeriodo, mpHandler, progressDialog)).start();
    }

    /**
     * Starts Period2SalesLoader; called from Period1SalesLoader's final post.
     */
    final void loadPeriod2Sales(final List lsDatasPeriodo) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando as vendas do 1º Período...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler mpHandler = new Handler();
        // Inicia a Thread
        new Thread(new Period2SalesLoader(this, lsDatasPeriodo, mpHandler, progressDialog)).start();
    }

    /**
     * Today's date as dd-MM-yyyy in the default time zone.
     */
    public String todayString() {
        Date df = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(df);
    }

    /**
     * Adds dias calendar days to today, starting from today parsed back at midnight; dias may be
     * negative, so -30 gives the date thirty days ago.
     */
    public String dateStringWithOffset(int dias) {
        Date dt = new Date();
        String hoje = todayString();
        dt = parseDate(hoje);
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.add(Calendar.DATE, dias);
        dt = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(dt);
    }

    /**
     * Rounds to two decimals, half-up, through BigDecimal; for example 0.30000000000000004 becomes
     * 0.3.
     */
    public Double roundToCents(double valor) {
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Formats with the currency symbol and grouping of the device's default locale.
     */
    public String formatCurrency(Double double_valor) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        return numberFormat.format(double_valor);
    }

    /**
     * Sorts the sales in place by getOrdenacao, highest first, binds them through
     * VendaCabecalhoAdapter and shows a toast with the sale's number on tap. The scroll position
     * is saved before the adapter is set and restored after.
     */
    public void showSalesList(List pmCVLista, ListView clvLista) {

        Collections.sort(pmCVLista, new Comparator<Cabecalho_Venda>() {
            @Override
            public int compare(Cabecalho_Venda o1, Cabecalho_Venda o2) {
                // Subtracting the keys gives descending order: when o2's key is larger the result
                // is positive, so o2 comes first.
                return o2.getOrdenacao() - o1.getOrdenacao();
            }
        });

        // Save ListViews position
        saveListPosition(clvLista);

        //Create an adapter for the listView and add the ArrayList to the adapter.
        VendaCabecalhoAdapter adapter = new VendaCabecalhoAdapter(this, pmCVLista);
        clvLista.setAdapter(adapter);
        clvLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cabecalho_Venda cabecalho_venda = new Cabecalho_Venda();
                cabecalho_venda = (Cabecalho_Venda) parent.getItemAtPosition(position);

                Toast.makeText(getApplicationContext(), "Venda de Nº: " + cabecalho_venda.getOrdenacao(), Toast.LENGTH_LONG).show();
            }
        });
        // Restore ListViews position
        restoreListPosition(clvLista);
    }

    /**
     * Expense counterpart of showSalesList: sorts by getOrdenacao descending, binds through
     * ExpenseListAdapter and toasts getDespesa of the tapped item.
     */
    public void showExpensesList(List lsListDespesa, ListView cldLista) {

        Collections.sort(lsListDespesa, new Comparator<Despesas>() {
            @Override
            public int compare(Despesas o1, Despesas o2) {
                return o2.getOrdenacao() - o1.getOrdenacao();
            }
        });

        // Save ListViews position
        saveListPosition(cldLista);

        //Create an adapter for the listView and add the ArrayList to the adapter.
        ExpenseListAdapter adapter = new ExpenseListAdapter(this, lsListDespesa);
        cldLista.setAdapter(adapter);
        cldLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Despesas despesas = new Despesas();
                despesas = (Despesas) parent.getItemAtPosition(position);

                Toast.makeText(getApplicationContext(), "Despesa: " + despesas.getDespesa(), Toast.LENGTH_LONG).show();

            }
        });
        // Restore ListViews position
        restoreListPosition(cldLista);
    }

    /**
     * Parses dd-MM-yyyy; on a ParseException it prints the stack trace and returns null.
     */
    public Date parseDate(String date) {
        DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date inputText = null;
        try {
            inputText = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return inputText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide(); //Remover Título Activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparar_lucro_periodo);

        layDatIni1 = findViewById(R.id.layLucPer_DatIni1);
        layDatFim1 = findViewById(R.id.layLucPer_DatFim1);
        layDatIni2 = findViewById(R.id.layLucPer_DatIni2);
        layDatFim2 = findViewById(R.id.layLucPer_DatFim2);
        layPesquisar = findViewById(R.id.layLucPer_Pesquisar);

        layResult = findViewById(R.id.layLucPer_Result);
        layResult.setVisibility(View.GONE);
        layLucro1 = findViewById(R.id.layLucPer_Luc1);
        layLucro2 = findViewById(R.id.layLucPer_Luc2);
        layDesp1 = findViewById(R.id.layLucPer_Desp1);
        layDesp2 = findViewById(R.id.layLucPer_Desp2);

        cpDatIni1 = findViewById(R.id.cpLucPer_DatIni1);
        // Default ranges: period 1 runs from 60 to 30 days ago, which is 31 days inclusive and
        // exactly the search limit. Period 2 runs from 29 days ago to today, 30 days, so the two
        // periods meet without overlapping.
        cpDatIni1.setText(dateStringWithOffset(-60));
        cpDatFim1 = findViewById(R.id.cpLucPer_DatFim1);
        cpDatFim1.setText(dateStringWithOffset(-30));
        cpDatIni2 = findViewById(R.id.cpLucPer_DatIni2);
        cpDatIni2.setText(dateStringWithOffset(-29));
        cpDatFim2 = findViewById(R.id.cpLucPer_DatFim2);
        cpDatFim2.setText(todayString());

        cpLucro1 = findViewById(R.id.cpLucPer_Lucro1);
        cpLucro2 = findViewById(R.id.cpLucPer_Lucro2);
        cpQtdVend1 = findViewById(R.id.cpLucPer_QtdVend1);
        cpQtdVend2 = findViewById(R.id.cpLucPer_QtdVend2);
        cpDesp1 = findViewById(R.id.cpLucPer_Desp1);
        cpDesp2 = findViewById(R.id.cpLucPer_Desp2);
        cpQtdDesp1 = findViewById(R.id.cpLucPer_QtdDesp1);
        cpQtdDesp2 = findViewById(R.id.cpLucPer_QtdDesp2);
        cpLucFim1 = findViewById(R.id.cpLucPer_LucFim1);
        cpLucFim2 = findViewById(R.id.cpLucPer_LucFim2);
        cpLucFinal = findViewById(R.id.cpLucPer_LucFinal);

        // The loaders read databaseReference and FS_Usuario, so this has to run before a search.
        initFirebase();

        // Each date area opens the picker preset to its own field's text and writes the choice
        // back to that same field.
        layDatIni1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showDatePicker(cpDatIni1.getText().toString(), cpDatIni1);
            }
        });

        layDatFim1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showDatePicker(cpDatFim1.getText().toString(), cpDatFim1);
            }
        });

        layDatIni2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showDatePicker(cpDatIni2.getText().toString(), cpDatIni2);
            }
        });

        layDatFim2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showDatePicker(cpDatFim2.getText().toString(), cpDatFim2);
            }
        });

        layPesquisar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Created on the main thread, so the warning that buildDateList posts for an
                // inverted range appears on the UI.
                Handler mpHandler = new Handler();
                // Chama pesquisa das vendas do 1º Período
                int vlDatIni1 = buildDateList(cpDatIni1.getText().toString(), cpDatFim1.getText().toString(), mpHandler).size();

                int vlDatIni2 = buildDateList(cpDatIni2.getText().toString(), cpDatFim2.getText().toString(), mpHandler).size();
                if (vlDatIni1 > 31) {
                    showMessage("Ops, não podemos...", "O limite de período entre datas são de até 31 dias." +
                            "\n\n" + cpDatIni1.getText().toString() + " até dia " + cpDatFim1.getText().toString() + " é um período de " + vlDatIni1 + " dias.", "Ok, vou ajustar!");
                } else if (vlDatIni2 > 31) {
                    showMessage("Ops, não podemos...", "O limite de período entre datas são de até 31 dias." +
                            "\n\n" + cpDatIni2.getText().toString() + " até dia " + cpDatFim2.getText().toString() + " é um período de " + vlDatIni2 + " dias.", "Ok, vou ajustar!");
                } else {
                    // The period 1 list is built again to start the chain; each later loader's day
                    // list is rebuilt from the date fields when that loader starts.
                    loadPeriod1Sales(buildDateList(cpDatIni1.getText().toString(), cpDatFim1.getText().toString(), mpHandler));
                }
            }
        });

        // Tapping a period's profit or expense block opens the records from the last finished load
        // of that list.
        layLucro1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Escreve conteúdo do ListView das vendas 1 no dialog
                showSalesDialog(lsListVendas1);
            }
        });

        layLucro2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Escreve conteúdo do ListView das vendas 2 no dialog
                showSalesDialog(lsListVendas2);
            }
        });

        layDesp1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Escreve conteúdo do ListView das despesas 1 no dialog
                showExpensesDialog(lsListDespesa1);
            }
        });

        layDesp2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Escreve conteúdo do ListView das despesas 2 no dialog
                showExpensesDialog(lsListDespesa2);
            }
        });
    }
}
