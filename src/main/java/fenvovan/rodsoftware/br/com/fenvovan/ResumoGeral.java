/*
 * Builds a summary screen of the signed-in user's sales, installments and stock. onCreate binds
 * the text views and then runs initFirebase, which sends a signed-out user to Login or otherwise
 * starts loadSales. Each load method shows a blocking progress dialog and runs a loader on a new
 * thread. The loaders subscribe database listeners that refill the shared sales, installments and
 * products lists and close the dialog. InstallmentListener, for example, clears and refills
 * installments, sorts them by descending installment number, removes its own subscription and
 * calls updateSummary. updateSummary computes every total on a worker thread and posts each group
 * of results to the views through a Handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import rodsoftware.br.com.fenvovan.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ResumoGeral extends AppCompatActivity {

  //Recursos Firebase
    FirebaseDatabase database;
    /**
     * Root of the database; loaders build per-user paths from it, such as "Parcelas" followed by
     * the current user's uid in InstallmentLoader.
     */
    DatabaseReference databaseReference;
    private FirebaseAuth auth;
    /**
     * Null when nobody is signed in; the loaders read its uid, so they must only run after
     * initFirebase has checked it.
     */
    FirebaseUser currentUser;

    //Lista de vendas do usuário atual
    List sales = new ArrayList<Cabecalho_Venda>();
    List products = new ArrayList<Produtos>();
    /**
     * Cleared and refilled in place by InstallmentListener on each delivery, then sorted by
     * descending installment number before updateSummary reads it.
     */
    List installments = new ArrayList<Parcelas>();

    //Campos da Interface Gráfica (GUI)
    TextView salesCount;
    TextView pendingSalesTotal;
    TextView pendingInstallmentsTotal;
    //............................ The totals of installments and sales
    TextView totalDebt;
    TextView installmentsTotal;

    /**
     * Due-soon covers pending installments due today or later; overdue covers pending installments
     * whose due date has passed.
     */
    TextView installmentsDueSoon;
    TextView installmentsOverdue;
    TextView overdueTotal;

    /**
     * Stock views: cost and sale value of current stock, product count, count of products below
     * minimum, and the cost of refilling them to minimum.
     */
    TextView stockCostValue;
    TextView stockSaleValue;
    TextView stockItemCount;
    TextView lowStockCount;
    TextView replenishmentCost;
    TextView expectedProfit;
    TextView realizedProfit;
    TextView totalProfit;


  private void initFirebase()
  {
    // The default FirebaseApp is initialized first because FirebaseAppCheck.getInstance depends on
    // it, and the App Check provider is installed before any database instance is obtained.
    FirebaseApp.initializeApp(this);

    FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

    //Get the Firebase database instance
    database = FirebaseDatabase.getInstance();

    //Initialize instance to make selections in Firebase DB
    databaseReference = database.getReference();

    //Initialize Firebase authentication object
    auth = FirebaseAuth.getInstance();

    //Get the information of the autheticated user
    currentUser = auth.getCurrentUser();

    // With no user there is nothing to query, so the activity opens Login and finishes itself, and
    // loadSales is never reached.
    if(currentUser == null) {
      Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
      startActivity(new Intent(getApplicationContext(), Login.class));
      finish();
    }else
    {
      loadSales();
    }
  }

  /**
   * Load all sales from current user
   */
  private void loadSales() {

    // The dialog is made non-cancelable right after creation, overriding the cancelable argument,
    // so it stays up until the loader's listener dismisses it.
    ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando suas vendas...", false, true);
    progressDialog.setIcon(R.mipmap.ic_launcher);
    progressDialog.setCancelable(false);
    progressDialog.show();

    Handler h = new Handler();
    // The thread only starts the loader; the data itself arrives later through the database
    // listener that the loader registers.
    final ResumoGeralSalesLoader loader = new ResumoGeralSalesLoader(this, progressDialog);
    Thread t = new Thread(loader);
    t.start();
  }

  /**
   * Load all installments from current user
   */
  final void loadInstallments() {

    ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista de parcelas...", false, true);
    progressDialog.setIcon(R.mipmap.ic_launcher);
    progressDialog.setCancelable(false);
    progressDialog.show();

    Handler h = new Handler();
    // InstallmentLoader keeps its query and subscription in fields so InstallmentListener can
    // remove the subscription after its first delivery or error, which makes this a one-shot load.
    final InstallmentLoader loader = new InstallmentLoader(this, progressDialog);
    Thread t = new Thread(loader);
    t.start();
  }

  /**
   * Load all products from current user
   */
  final void loadProducts() {

    // Same pattern as the other loads, with ResumoGeralProductLoader owning the dialog until it
    // dismisses it.
    ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista de produtos...", false, true);
    progressDialog.setIcon(R.mipmap.ic_launcher);
    progressDialog.setCancelable(false);
    progressDialog.show();

    Handler h = new Handler();
    final ResumoGeralProductLoader loader = new ResumoGeralProductLoader(this, progressDialog);
    Thread t = new Thread(loader);
    t.start();
  }

  //Computes the sales, installment and stock totals in background and shows them on screen
  final void updateSummary(final List sales, final List<Parcelas> installments, final List<Produtos> products)
  {
    //Diálogo de aguardo para mostrar progresso de tarefas assíncronas ao usuário e bloquear momentaneamente a interface
    final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Aplicando filtros nas vendas...", false, true);
    progressDialog.setIcon(R.mipmap.ic_launcher);
    progressDialog.setCancelable(false);
    progressDialog.show();

    //Handler used to post the interface updates from the worker thread
    final Handler handler = new Handler();
    // The totals are computed on a worker thread, and every view change is posted through the
    // Handler, which is attached to the Looper of the thread that called updateSummary.
    Runnable runnable = new Runnable()
    {
      @Override
      public void run() {

        //--------------------------------------------------------------------------------------------------
        handler.post(new Runnable() {
          @Override
          public void run() {
            //Display total of sales found in user DB
            salesCount.setText(String.valueOf(ResumoGeral.this.sales.size()) + " Venda(s)");
          }
        });

        //Update the amount paid and pending
        Double down = 0.0;
        Double totalUp = 0.0;
        Double lucPrev = 0.0;
        Double lucReal = 0.0;
        Double lucRealPrev = 0.0;

        // For each sale: totalUp adds the remaining amount of PENDENTE sales, lucRealPrev adds
        // every sale's profit, lucReal only PAGO profit, and lucPrev PENDENTE or PARCELADO profit.
        // For example, a PENDENTE sale (remaining 50, profit 10) plus a PAGO sale (profit 5) gives
        // 50, 10, 5 and 15.
        for(int i=0;i<sales.size();i++) {
          if(((Cabecalho_Venda) sales.get(i)).getStatus().equals("PENDENTE"))
            totalUp = roundMoney(totalUp += ((Cabecalho_Venda) sales.get(i)).getRestante());
          lucRealPrev = roundMoney(lucRealPrev += ((Cabecalho_Venda) sales.get(i)).getLucro());
          if(((Cabecalho_Venda) sales.get(i)).getStatus().equals("PAGO")) {
            lucReal = roundMoney(lucReal += ((Cabecalho_Venda) sales.get(i)).getLucro());
          }
          if(((Cabecalho_Venda) sales.get(i)).getStatus().equals("PENDENTE") || ((Cabecalho_Venda) sales.get(i)).getStatus().equals("PARCELADO")) {
            lucPrev = roundMoney(lucPrev += ((Cabecalho_Venda) sales.get(i)).getLucro());
          }
        }
        // The running sums are reassigned in the loop, so final copies are needed for the posted
        // anonymous runnables to capture them.
        final Double totalUpFinal = totalUp;
        final Double lucPrevFinal = lucPrev;
        final Double lucRealFinal = lucReal;
        final Double lucRealPrevFinal = lucRealPrev;
        handler.post(new Runnable() {
          @Override
          public void run() {
            pendingSalesTotal.setText(formatCurrency(totalUpFinal));
            expectedProfit.setText(formatCurrency(lucPrevFinal));
            realizedProfit.setText(formatCurrency(lucRealFinal));
            totalProfit.setText(formatCurrency(lucRealPrevFinal));
          }
        });
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        for(int i=0;i<installments.size();i++) {
          // Only PENDENTE installments add their remaining amount; the same sum fills both the
          // pending-installments view and the installments-total view.
          if(installments.get(i).getStatus().equals("PENDENTE"))
            down = roundMoney(down += installments.get(i).getRestante());
        }
        final Double downFinal = down;
        handler.post(new Runnable() {
          @Override
          public void run() {
            pendingInstallmentsTotal.setText(formatCurrency(downFinal));
            installmentsTotal.setText(formatCurrency(downFinal));
          }
        });
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        final Double totalDebt = totalUp + down;
        handler.post(new Runnable() {
          @Override
          public void run() {
            // The local totalDebt, the sum of pending sales and pending installments, shadows the
            // field, so the view is reached through ResumoGeral.this.
            ResumoGeral.this.totalDebt.setText(formatCurrency(totalDebt));
          }
        });
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        Double dueSoon = 0.0;
        Double overdue = 0.0;
        for(int i=0;i<installments.size();i++) {
          // A due date one day after today gives 1 and counts as due soon; one day before gives -1
          // and counts as overdue; today gives 0 and counts as due soon. Installments with any
          // other status are skipped in both sums.
          if(daysBetween(getToday(), installments.get(i).getVencimento()) >= 0 && installments.get(i).getStatus().equals("PENDENTE"))
            dueSoon = roundMoney(dueSoon += installments.get(i).getRestante());
          if(daysBetween(getToday(), installments.get(i).getVencimento()) < 0 && installments.get(i).getStatus().equals("PENDENTE"))
            overdue = roundMoney(overdue += installments.get(i).getRestante());
        }
        final Double dueSoonFinal = dueSoon;
        final Double overdueFinal = overdue;
        handler.post(new Runnable() {
          @Override
          public void run() {
            installmentsDueSoon.setText(formatCurrency(dueSoonFinal));
            installmentsOverdue.setText(formatCurrency(overdueFinal));
            overdueTotal.setText(formatCurrency(overdueFinal));
          }
        });
        //--------------------------------------------------------------------------------------------------

        //--------------------------------------------------------------------------------------------------
        Double stockValSales = 0.0;
        Double stockValCosts = 0.0;
        Double stockMinimal = 0.0;
        Integer stockLow = 0;
        final Integer productsCount = products.size();

        // Stock values are current quantity times unit cost or sale price. A product below its
        // minimum is counted and adds its shortfall times cost, for example current 3, minimum 5
        // and cost 4.0 add 1 to the count and 8.0 to replenishment.
        for(int i=0;i<products.size();i++) {
          stockValCosts = roundMoney(stockValCosts += products.get(i).getEstoque_atual() * products.get(i).getValor_custo());
          stockValSales = roundMoney(stockValSales += products.get(i).getEstoque_atual() * products.get(i).getValor_venda());

          if(products.get(i).getEstoque_atual() < products.get(i).getEstoque_minimo()) {
            stockLow++;
            stockMinimal = roundMoney(stockMinimal += (products.get(i).getEstoque_minimo() - products.get(i).getEstoque_atual()) * products.get(i).getValor_custo());
          }
        }

        final Double stockValCostsFinal = stockValCosts;
        final Double stockValSalesFinal = stockValSales;
        final Double stockMinimalFinal = stockMinimal;
        final Integer stockLowFinal = stockLow;

        handler.post(new Runnable() {
          @Override
          public void run() {
            lowStockCount.setText(String.valueOf(stockLowFinal));
            stockItemCount.setText(String.valueOf(productsCount)+" Itens");
            stockCostValue.setText(formatCurrency(stockValCostsFinal));
            stockSaleValue.setText(formatCurrency(stockValSalesFinal));
            replenishmentCost.setText(formatCurrency(stockMinimalFinal));
          }
        });
        //--------------------------------------------------------------------------------------------------

        progressDialog.dismiss();
      }
    };
    // The method returns at once; the views fill in as the posted runnables run, and the worker
    // dismisses the dialog when it finishes.
    Thread t = new Thread(runnable);
    t.start();
  }

   /**
   * Show a custom warning dialog that closes when the user presses OK;
     * @param titulo Title of dialog
     * @param mensagem Message inside dialog
     * @param acao Text of the OK button
   */
  final void showMessageDialog(String titulo, String mensagem, String acao)
  {
    // Uses a custom layout with no title and a transparent window background; it is not
    // cancelable, so only the OK area closes it.
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.setContentView(R.layout.custom_msg_aviso);
    dialog.setCancelable(false);

    LinearLayout ok = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
    TextView txtTitulo = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
    TextView txtConteudo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
    TextView txtBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

    txtTitulo.setText(titulo);
    txtConteudo.setText(mensagem);
    txtBotao.setText(acao);

    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Rounds half-up to two decimals, e.g. 1.234 to 1.23 and 1.236 to 1.24. new BigDecimal(double)
   * keeps the exact binary value, so 2.675, stored slightly below, becomes 2.67.
   */
  public Double roundMoney(double x)
  {
    BigDecimal bigDecimal = new BigDecimal(x);
    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
    return bigDecimal.doubleValue();
  }

  /**
   * Returns d2 minus d1 in whole days, both as "dd-MM-yyyy". One hour is added before flooring, so
   * one day apart gives (86400000 + 3600000) / 86400000 = 1.04, floored to 1, and one day back
   * gives -0.958, floored to -1. A 23-hour day still counts as 1. An unparseable date makes
   * parseDate return null, and getTime then throws.
   */
  public int daysBetween(String d1, String d2) {

    Date date1;
    Date date2;

    //CALCULATE THE AMOUNT OF DAYS BETWEEN DATES
    date1 = new Date();
    date2 = new Date();
    date1 = parseDate(d1);
    date2 = parseDate(d2);

    return ((int) Math.floor((date2.getTime() - date1.getTime() + 3600000) / (double) (1000 * 60 * 60 * 24)));
  }

  /**
   * Formats with the device's default locale currency, so symbol and separators follow the system
   * settings.
   */
  public String formatCurrency(Double valor){
    return NumberFormat.getCurrencyInstance().format(valor);
  }

  /**
   * On a ParseException the stack trace is printed and null is returned. SimpleDateFormat is
   * lenient by default, so out-of-range fields roll over instead of failing.
   */
  public Date parseDate(String date) {
    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
    Date inputText = null;
    try {
      inputText = inputFormat.parse(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return inputText;
  }

  /**
   * Uses the same pattern as parseDate, so daysBetween parses today back to local midnight and
   * compares it with due dates at whole-day precision.
   */
  public String getToday()
  {
    Date myDate = new Date(System.currentTimeMillis());
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    return sdf.format(myDate);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    getSupportActionBar().hide();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_resumo_geral);

    // Keeps the soft keyboard hidden when the screen opens, since it only displays values.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    //FIND REFERENCES
    salesCount = (TextView) findViewById(R.id.campoResGer_QtdVend);
    // All views are bound before initFirebase, because the loads it starts end in updateSummary
    // writing to these fields.
    pendingSalesTotal = (TextView) findViewById(R.id.campoResGer_TotVendPend);
    pendingInstallmentsTotal = (TextView) findViewById(R.id.campoResGer_TotParcPend);
    totalDebt = (TextView) findViewById(R.id.campoResGer_TotalFiado);

    installmentsTotal = (TextView) findViewById(R.id.campoResGer_TotParc);
    installmentsDueSoon = (TextView) findViewById(R.id.campoResGer_ParcAVenc);
    installmentsOverdue = (TextView) findViewById(R.id.campoResGer_ParcVncdo);
    overdueTotal = (TextView) findViewById(R.id.campoResGer_TotVencido);

    stockCostValue = (TextView) findViewById(R.id.campoResGer_EstValCus);
    stockSaleValue = (TextView) findViewById(R.id.campoResGer_EstValVen);
    stockItemCount = (TextView) findViewById(R.id.campoResGer_ItensEst);
    lowStockCount = (TextView) findViewById(R.id.campoResGer_ItensEstBaixo);
    replenishmentCost = (TextView) findViewById(R.id.campoResGer_CustoRep);

    expectedProfit = (TextView) findViewById(R.id.campoResGer_LucPrev);
    realizedProfit = (TextView) findViewById(R.id.campoResGer_LucReal);
    totalProfit = (TextView) findViewById(R.id.campoResGer_LucPreReal);

    //INITIALIZE FIREBASE OBJECTS
    initFirebase();
  }
}
