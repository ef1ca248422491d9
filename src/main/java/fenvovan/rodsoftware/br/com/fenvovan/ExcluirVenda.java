/*
 * Screen that shows one sale, found by the UID passed in the launching intent, and deletes it when
 * the user confirms. onCreate binds the views, then initialize checks the signed-in user and
 * starts SaleLoader on a background thread; the loader fills cartItems, payments and installments
 * and posts updateViews back. Confirming the delete hands the same lists to SaleDeleteWorker,
 * which returns stock and removes cart lines, payments, installments and the header, in that
 * order. Each product whose stock is returned can then pass through ProductStockChecker,
 * RestockHistoryFetcher and addRestockHistory to record a restock entry. Each background step owns
 * a ProgressDialog and posts back through a Handler created on the calling thread.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.CartItemAdapter;
import app.adapter.PagamentosAdapter;
import app.adapter.SimpleInstallmentAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import rodsoftware.br.com.fenvovan.R;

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

public class ExcluirVenda extends AppCompatActivity {

    TextView orderText, clientText, dateText, hourText, cartCountText,
    paymentCountText, paymentTotalText, installmentCountText, installmentTotalText;
    LinearLayout deleteButton, cartLayout, paymentsLayout, installmentsLayout,
    paymentsViewLayout, installmentsViewLayout;
    /**
     * Starts as an empty header. updateViews reads it for display and startDelete passes it to the
     * worker.
     */
    Cabecalho_Venda sale = new Cabecalho_Venda();
    /**
     * These raw lists are filled by the loader's listeners and later handed by reference to
     * SaleDeleteWorker. Their element types are enforced only by the casts that read them.
     */
    List cartItems = new ArrayList<Detalhe_Venda>();
    List payments = new ArrayList<Pagamentos>();
    List installments = new ArrayList<Parcelas>();
    /**
     * Stays empty when the intent carries no extras; loadSale is then never called.
     */
    String saleUid = "";
    FirebaseDatabase database;
    DatabaseReference databaseReference;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide(); // remove o ActionBar
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_excluir_venda);
        orderText = (TextView) findViewById(R.id.cpExclVend_Num);
        clientText = (TextView) findViewById(R.id.cpExclVend_Cli);
        dateText = (TextView) findViewById(R.id.cpExclVend_Data);
        hourText = (TextView) findViewById(R.id.cpExclVend_Hora);
        cartCountText = (TextView) findViewById(R.id.cpExclVend_QtdCar);
        paymentCountText = (TextView) findViewById(R.id.cpExclVend_QtdPgto);
        paymentTotalText = (TextView) findViewById(R.id.cpExclVend_TotPgto);
        installmentCountText = (TextView) findViewById(R.id.cpExclVend_QtdParc);
        installmentTotalText = (TextView) findViewById(R.id.cpExclVend_TotParc);
        deleteButton = (LinearLayout) findViewById(R.id.layExclVend_Delet);
        cartLayout = (LinearLayout) findViewById(R.id.layExclVend_Car);
        paymentsLayout = (LinearLayout) findViewById(R.id.layExclVend_Pgto);
        installmentsLayout = (LinearLayout) findViewById(R.id.layExclVend_Parc);
        paymentsViewLayout = (LinearLayout) findViewById(R.id.layExclVend_ViewPgto);
        installmentsViewLayout = (LinearLayout) findViewById(R.id.layExclVend_ViewParc);
        // initialize runs after every view is bound, because the load it starts ends in
        // updateViews, which writes to these views.
        initialize();

        // The button only opens the confirmation dialog; deletion starts from that dialog's
        // confirm button.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        // The three summary rows open dialogs over the lists the loader fills, so each dialog
        // shows whatever is loaded when it is tapped.
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCartDialog(cartItems);
            }
        });

        paymentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentsDialog(payments);
            }
        });

        installmentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInstallmentsDialog(installments);
            }
        });
    }

    /*FUNÇÕES DE UTILIDADES ============================================================================================================================*/
    //FUNÇÃO PARA FORMATAR VALORES EM MOEDA NA LOCALIZAÇÃO DO DEPOSITIVO
    public String formatCurrency(Double value){
        // Uses the device's default locale. For example, 1234.5 formats as "$1,234.50" under en-US
        // and as "R$ 1.234,50" under pt-BR.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        return format.format(value);
    }

    private void initialize(){
        // Firebase and App Check, with the Play Integrity provider, are set up before any database
        // reference is taken from this screen.
        com.google.firebase.FirebaseApp.initializeApp(this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Every database path used by this screen is keyed by the current user's UID. Without a
        // signed-in user the screen opens Login and finishes, and nothing is loaded.
        if (currentUser == null){

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }else{

            Bundle extra = getIntent().getExtras();
            if (extra != null){
                saleUid = extra.getString("UID_Cab_Venda");
                loadSale(saleUid);
            }
        }
    }

    /**
     * Runs on the main thread through ShowSaleRunnable once all four reads have succeeded. Counts
     * are list sizes. Totals add Pagamentos.getValor and Parcelas.getRestante; for example,
     * payments of 50.0 and 25.5 show 75.5 as currency. A total row is hidden when its list is
     * empty.
     */
    final void updateViews(){
        orderText.setText("#" + sale.getOrdenacao());
        clientText.setText(sale.getCliente());
        dateText.setText(sale.getData());
        hourText.setText(sale.getHora());
        cartCountText.setText(String.valueOf(cartItems.size()));
        paymentCountText.setText(String.valueOf(payments.size()));
        installmentCountText.setText(String.valueOf(installments.size()));

        if (payments.size()>0){
            paymentsViewLayout.setVisibility(View.VISIBLE);
            Double amount = 0.0;
            for (int i = 0; i < payments.size(); i++){
                amount += ((Pagamentos) payments.get(i)).getValor();
            }
            paymentTotalText.setText(formatCurrency(amount));
        }else{
            paymentsViewLayout.setVisibility(View.GONE);
        }

        if (installments.size()>0){
            installmentsViewLayout.setVisibility(View.VISIBLE);
            Double amount = 0.0;
            for (int i = 0; i < installments.size(); i++){
                amount += ((Parcelas) installments.get(i)).getRestante();
            }
            installmentTotalText.setText(formatCurrency(amount));
        }else{
            installmentsViewLayout.setVisibility(View.GONE);
        }
    }

    /*EXECUTE THREADS */
    private long toSeconds(String date){
        // parseDate keeps no time of day, so the result has a resolution of one day and two
        // payments on the same day give equal values.
        long segundos = TimeUnit.MILLISECONDS.toSeconds(parseDate(date).getTime());
        return segundos;
    }

    /**
     * Shows a non-cancelable progress dialog and runs SaleDeleteWorker on a new thread. The
     * Handler created here is what the worker posts its dialog updates to. The same list objects
     * the loader filled are passed on, not copies.
     */
    private void startDelete(Cabecalho_Venda sale, List listaVenda,
                             List payments, List installments){
        Handler handler = new Handler();
        final android.app.ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Estornando os produtos para o estoque...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // ProgressDialog.show has already displayed the dialog, and this call overrides the
        // cancelable=true argument passed to it.
        dialog.setCancelable(false);
        dialog.show();

        Runnable runnable = new SaleDeleteWorker(
                this,
                listaVenda,
                sale,
                handler,
                dialog,
                payments,
                installments
        );

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Called from StockReverseListener after each committed stock return. It starts
     * ProductStockChecker with its own progress dialog to load the product; if the product is
     * found, the chain goes on through ShowRestockDialogRunnable to fetchRestockOrder. order is
     * the sale's ordering number.
     */
    final void checkRestockHistory(
            int order,
            String prodUid,
            Double qtd,
            Double prevStock,
            Double nextStock){
        Handler handler = new Handler();
        android.app.ProgressDialog dialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Verificando se é necessário registrar histórico de reposição...",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        // ***************** INICIAR THREAD DE VERIFICAÇÃO DO PRODUTO ****************************//
        Runnable runnable = new ProductStockChecker(
                this,
                prodUid,
                handler,
                dialog,
                qtd,
                order,
                prevStock,
                nextStock
        );

        // ********************** INICIAR A THREAD **********************************************/
        Thread thread = new Thread(runnable);
        thread.start();
    }
    /*EXECUTE THREADS */

    /*FUNÇÕES DE UTILIDADES ============================================================================================================================*/

    /*LISTAS E EXIBIÇÕES NOS DIALOGS =====================================================
    ===============(setup list)==========================================================
    =====================================================================================*/
    public void setupCartList(
            List listaItens,
            final Dialog dialog){

        // Sorts the caller's list in place by product name from Z to A. Because the activity
        // passes cartItems itself, the order of cartItems changes too.
        Collections.sort(listaItens, new Comparator<Detalhe_Venda>() {
            @Override
            public int compare(
                    Detalhe_Venda o1,
                    Detalhe_Venda o2) {
                return o2.getProduto().compareTo(o1.getProduto());
            }
        });

        ListView list = (ListView) dialog.findViewById(R.id.listListaCar_Lista);
        list.setAdapter(new CartItemAdapter(this, listaItens));
    }

    public void setupPaymentsList(List listaItens, final Dialog dialog){
        // Sorts newest date first, comparing whole-day epoch seconds. Collections.sort is stable,
        // so payments from the same day keep their relative order.
        Collections.sort(listaItens, new Comparator<Pagamentos>() {
            @Override
            public int compare(
                    Pagamentos o1,
                    Pagamentos o2) {
                return (int)(toSeconds(o2.getData()) - toSeconds(o1.getData()));
            }
        });

        ListView list = (ListView) dialog.findViewById(R.id.listPgtVend_Lista);
        list.setAdapter(new PagamentosAdapter(this, listaItens));
    }

    public void setupInstallmentsList(List listaItens, Dialog dialog){
        // Sorts by installment number ascending; for example, 3, 1, 2 becomes 1, 2, 3.
        Collections.sort(listaItens, new Comparator<Parcelas>() {
            @Override
            public int compare(
                    Parcelas o1,
                    Parcelas o2){
                return o1.getNum_parcela() - o2.getNum_parcela();
            }
        });

        ListView list = (ListView) dialog.findViewById(R.id.listParcVend_Lista);
        list.setAdapter(new SimpleInstallmentAdapter(this, listaItens));
    }

    /**
     * Parses dd-MM-yyyy in the default locale and time zone. On a ParseException it prints the
     * stack trace and returns null.
     */
    public Date parseDate(String date) {

        String TAG_DATE = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(TAG_DATE);
        Date parsed = null;

        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /*CAIXAS DE DIALOGOS =================================================================*/
    private void showCartDialog(List list){

        // All list dialogs use the same setup: no title bar, a transparent window background from
        // ColorDrawable(0), and cancelable with back or an outside tap. Views are looked up only
        // after setContentView.
        final Dialog show = new Dialog(this);

        show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        show.setContentView(R.layout.custom_listar_itens_carrinho);
        show.setCancelable(true);
        show.show();

        TextView qtd = show.findViewById(R.id.cpListaCar_Qtd);
        setupCartList(list, show);
        qtd.setText(String.valueOf(list.size()));
    }

    private void showPaymentsDialog(List listPayments){

        final Dialog show = new Dialog(this);

        show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        show.setContentView(R.layout.custom_lista_pgto_venda);
        show.setCancelable(true);
        show.show();

        TextView qtd = show.findViewById(R.id.cpPgtVend_Qtd);
        setupPaymentsList(listPayments, show);
        qtd.setText(String.valueOf(listPayments.size()));
    }

    private void showInstallmentsDialog(List installments){

        final Dialog show = new Dialog(this);

        show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        show.setContentView(R.layout.custom_lista_parcelas_venda);
        show.setCancelable(true);
        show.show();

        TextView qtd = show.findViewById(R.id.cpParcVend_Qtd);
        setupInstallmentsList(installments, show);
        qtd.setText(String.valueOf(installments.size()));
    }

    /**
     * Confirming hides deleteButton before starting the worker, so the deletion cannot be started
     * a second time from this screen.
     */
    private void confirmDelete(){

        final Dialog show = new Dialog(this);

        show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        show.setContentView(R.layout.custom_confirmar_excluir_venda);
        show.setCancelable(true);

        LinearLayout cancel = (LinearLayout) show.findViewById(R.id.layMsgConfDelVend_Cancel);
        LinearLayout deleteBtn = (LinearLayout) show.findViewById(R.id.layMsgConfDelVend_Delet);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                deleteButton.setVisibility(View.GONE);
                startDelete(sale, cartItems, payments, installments);
            }
        });
        show.show();
    }

    /**
     * Success dialog posted through SaleDeletedDialog. Its OK button dismisses it and finishes the
     * screen.
     */
    final void showSaleDeletedDialog(){
        final Dialog show = new Dialog(this);

        show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        show.setContentView(R.layout.custom_msg_sucesso_delet_venda);
        show.setCancelable(true);

        LinearLayout okBtn = (LinearLayout) show.findViewById(R.id.layMsgDelVend_Ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                finish();
            }
        });
        show.show();
    }

    /**
     * Non-cancelable notice whose button only dismisses it. Unlike showErrorDialog, it leaves the
     * screen open.
     */
    final void showWarningDialog(String title, String message, final String bntLabel){
        // Dialog de aviso
        final Dialog show = new Dialog(this);

        show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        show.setContentView(R.layout.custom_msg_aviso);
        show.setCancelable(false);

        LinearLayout ok = (LinearLayout) show.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitle = (TextView) show.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMessage = (TextView) show.findViewById(R.id.campoMsgAviso_Msg);
        TextView textButton = (TextView) show.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitle.setText(title);
        textMessage.setText(message);
        textButton.setText(bntLabel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        show.show();
    }

    /**
     * Non-cancelable error dialog used by the load and delete failure paths. Its button dismisses
     * the dialog and finishes the activity, so an error reported here ends the screen.
     */
    final void showErrorDialog(String title, String message, final String btnTitle){
        final Dialog show = new Dialog(this);

        show.requestWindowFeature(Window.FEATURE_NO_TITLE);
        show.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        show.setContentView(R.layout.custom_delet_venda_erro);
        show.setCancelable(false);

        TextView titulo = (TextView) show.findViewById(R.id.cpMsgErroDelVend_Titulo);
        TextView mensagem = (TextView) show.findViewById(R.id.cpMsgErroDelVend_MSG);
        TextView textBtnName = (TextView) show.findViewById(R.id.cpMsgErroDelVend_Btn);
        LinearLayout ok = (LinearLayout) show.findViewById(R.id.layMsgErroDelVend_Ok);

        titulo.setText(title);
        mensagem.setText(message);
        textBtnName.setText(btnTitle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                finish();
            }
        });
        show.show();
    }

    /*LISTAS E EXIBIÇÕES NOS DIALOGS =====================================================
    ===============(setup list)==========================================================
    =====================================================================================*/

    /*MANIPULAÇÃO DE PRODUTOS =============================================================
    ===================(Repor Estoque)===================================================
    =====================================================================================*/

    private void loadSale(String uidSale){
        // Starts SaleLoader on a new thread. The loader posts exactly one result Runnable to this
        // Handler and then closes the progress dialog.
        Handler handler = new Handler();
        ProgressDialog dialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Obtendo informações sobre a venda...",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Runnable loadRun = new SaleLoader(
                this,
                uidSale,
                handler,
                dialog
        );

        // ****** ETAPAS DE EXECUÇÃO DA THREAD *************************//
        Thread thread = new Thread(loadRun);
        thread.start();
    }

    /**
     * Main-thread step reached once the product has been found. It shows a progress dialog and
     * runs RestockHistoryFetcher on a new thread; RestockHistoryListener later dismisses that
     * dialog.
     */
    final void fetchRestockOrder(
            Produtos product,
            Double quantity,
            int salerder,
            Double prevStock,
            Double newStock){
        android.app.ProgressDialog dialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Obtendo informação da ordenação...",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();

        RestockHistoryFetcher fetcher = new RestockHistoryFetcher(
                this,
                product,
                dialog,
                quantity,
                salerder,
                prevStock,
                newStock
        );

        Thread fetchThread = new Thread(fetcher);
        fetchThread.start();
    }

    /**
     * Called by RestockHistoryListener only when the product's monitor_rep is true. It writes one
     * entry under Historico_Rep, then the user UID, the product UID and a random UUID key, so
     * repeated calls add entries instead of overwriting. order is the next ordering number; for
     * example, a last entry of 4 gives 5.
     */
    final void addRestockHistory(
            final Produtos product,
            final Double quantity,
            final int saleOrder,
            final int order,
            final Double prevStock,
            final Double nextStock){
        ProgressDialog dialog = ProgressDialog.show(
                this,
                "Aguarde...",
                "Adicionando o histórico de reposição...",
                false,
                true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler handler = new Handler();
        // setValue is asynchronous, so this thread only builds the entry and starts the write. The
        // completion callback closes the progress dialog whether the write succeeded or failed.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HistoricoReposicao historicoReposicao = new HistoricoReposicao();

                historicoReposicao.setUid(UUID.randomUUID().toString());
                historicoReposicao.setUid_produto(product.getUid());
                // The description embeds the sale's ordering number; for example, sale 12 gives
                // "REP. AUT. EXT. DA VENDA N° 12".
                historicoReposicao.setProduto("REP. AUT. EXT. DA VENDA N° " + saleOrder);
                historicoReposicao.setUser_funcionario("Administrador");
                historicoReposicao.setFuncionario("Administrador");
                historicoReposicao.setUnidade(product.getUnidade());
                historicoReposicao.setData(todayDate());
                historicoReposicao.setHora(currentTime());
                historicoReposicao.setEstoq_anterior(prevStock);
                historicoReposicao.setEstoque_final(nextStock);
                // Cost, price and replenishment cost are written as 0.0, and the employee fields
                // use a fixed label.
                historicoReposicao.setValor_custo(0.0);
                historicoReposicao.setValor_venda(0.0);
                historicoReposicao.setQtd(quantity);
                historicoReposicao.setCusto_repor(0.0);
                historicoReposicao.setOrdenacao(order);

                databaseReference
                        .child("Historico_Rep")
                        .child(currentUser.getUid())
                        .child(product.getUid())
                        .child(historicoReposicao.getUid())
                        .setValue(historicoReposicao)
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // The stock was already changed before this chain started, so a
                                // failed write only shows a warning and leaves the screen open.
                                if (!task.isSuccessful()){

                                    //Gerar mensagem de erro ao tentar adicionar os dados
                                    showWarningDialog("Ops, um erro :(",
                                            "Ocorreu um erro ao tentar registrar o histórico de reposição automática:\n\n" +
                                                    task.getException().getMessage(), "Ok!");
                                }
                                dialog.dismiss();
                            }
                        });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Uses the same dd-MM-yyyy pattern that parseDate reads.
     */
    public String todayDate(){
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = sdf.format(date);
        return dateString;
    }
    /**
     * Device-clock time in 24-hour form; for example, 14:05:09.
     */
    public String currentTime(){

        String dateString = "HH:mm:ss";
        DateFormat time = new SimpleDateFormat(dateString);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return time.format(calendar.getTime());
    }
}
/* END CLASS */
