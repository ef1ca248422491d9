/*
 * Lets the user pick a year and builds a report of the quantity sold of each product in each
 * month, shown in a WebView that can be printed or saved as a PDF. A search click turns the year
 * into a list of dd-MM-yyyy dates and calls loadSales. The chain shown here then runs
 * loadSaleDetails, loadProducts (called from DetailQueryListener), splitSalesByPeriod, and
 * showReportDialog, which starts generateReport. Each stage opens its own progress dialog that
 * cannot be cancelled and runs its work on a new thread. The stages share their results through
 * the lists salesHeaders, salesDetails, products and monthlySales, which ReportJsBridge exposes to
 * the page's script.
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
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import pdf.PdfPrinter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ProdutosVendidosPeriodo extends AppCompatActivity
{
    /**
     * The year chosen in the picker. It is set in onCreate and on every picker change, and it is
     * read when a search builds its dates and when the months are split.
     */
    int year = 0;
    NumberPicker yearPicker;
    TextView yearLabel;
    LinearLayout searchLayout;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    List salesHeaders = new ArrayList<>();
    List salesDetails = new ArrayList<>();
    List products = new ArrayList<>();
    /**
     * splitSalesByPeriod appends twelve lists of Detalhe_Venda here per run, index 0 for January
     * through 11 for December. getVendasPeriodo indexes into this list.
     */
    ArrayList monthlySales = new ArrayList<>();


    /**
     * Truncates toward zero. Its only caller uses it after isWholeNumber has confirmed there is no
     * fraction, so 3.0 becomes 3.
     */
    private int toInt(Double c)
    {
        return c.intValue();
    }

    /**
     * Hands the WebView rendering to the system print service with A4 paper preselected. The user
     * chooses the printer in the system dialog.
     */
    private void printWebView(WebView wView)
    {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printDocumentAdapter = wView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printDocumentAdapter, builder.build());
    }

    /**
     * Sets databaseRef and currentUser, so it must run before any query. With no signed-in user it
     * opens Login and finishes this activity.
     */
    private void initFirebase()
    {
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRef = firebaseDatabase.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        if(currentUser == null)
        {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity( new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    /**
     * Returns every date from start to end inclusive as dd-MM-yyyy strings, stepping one day at a
     * time through a Calendar. For February of a non-leap year it returns 28 strings. If start is
     * after end, or parsing fails, the list comes back empty.
     */
    private List buildDateList(String start, String end, Handler handler)
    {
        List dateList = new ArrayList<>();

        try
        {
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = format.parse(start);
            final Date endDate = format.parse(end);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);

            Boolean result = true;
            if(startDate.compareTo(endDate) == -1) result = true;
            if(startDate.compareTo(endDate) == 0) result = true;
            // Date.compareTo returns exactly -1, 0 or 1, so these three checks cover every case.
            // Only start after end stops the loop from running.
            if(startDate.compareTo(endDate) == 1) {
                result = false;

                // The message is posted through handler because splitSalesByPeriod calls this
                // method from a worker thread, where a dialog cannot be created.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            if(result == true)
            {
                while(true)
                {
                    // The current date is added before the end test, so the end date itself is
                    // included. Equal start and end give a one-item list.
                    dateList.add(start);

                    if(startDate.compareTo(endDate)>= 0) break;

                    // Calendar carries over month and year, so the day after the last day of a
                    // month becomes day 01 of the next month.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    startDate = calendar.getTime();
                    start = format.format(startDate);
                }
            }
        }
        catch (Exception e)
        {
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return dateList;
    }

    /**
     * Returns true when d has no fractional part. For example, 4.0 % 1 is 0, but 4.5 % 1 is 0.5. A
     * null d throws when it is unboxed.
     */
    private boolean isWholeNumber(Double d)
    {
        return (d % 1) == 0;
    }

    /**
     * Starts ProdutosVendidosPeriodoDetailLoader for the given headers on a new thread, behind a progress dialog the user
     * cannot cancel. DetailQueryListener continues the chain with loadProducts.
     */
    final void loadSaleDetails(List<Cabecalho_Venda> sales)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Aguarde...", "Baixando detalhes das vendas...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // new Handler() binds to the calling thread's looper, so the loader can post updates such
        // as DetailProgressRunnable back to this thread.
        Handler handler = new Handler();

        Runnable runnable = new ProdutosVendidosPeriodoDetailLoader(this, sales, handler, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Reads the user's Produtos node once, replaces products with the result sorted by product
     * name, then continues with splitSalesByPeriod. On failure it shows the error and closes the
     * dialog, and no further stage is called.
     */
    final void loadProducts()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Aguarde...", "Baixando sua lista de produtos...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // addListenerForSingleValueEvent returns at once. The callbacks run later, on the
                // main thread, which is why they can touch dialogs directly.
                databaseRef.getRoot().child("Produtos").child(currentUser.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onCancelled(DatabaseError databaseError)
                            {
                                showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos produtos:\n" + databaseError.getMessage(), "Ok!");
                                if (progressDialog != null) progressDialog.dismiss();
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // products is cleared and refilled in place, so the list object
                                // the activity holds stays the same.
                                products.clear();
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    products.add(snapshot.getValue(Produtos.class));
                                }
                                Collections.sort(products, new Comparator<Produtos>() {
                                    @Override
                                    public int compare(Produtos p1, Produtos p2) {
                                        // Every getProduto must be non-null or the sort throws.
                                        // The order is case-sensitive, so names starting with
                                        // uppercase letters sort before lowercase ones.
                                        return p1.getProduto().compareTo(p2.getProduto());
                                    }
                                });

                                if (progressDialog != null) progressDialog.dismiss();

                                splitSalesByPeriod();
                            }
                        });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Follows the same pattern as loadSaleDetails: a dialog, a handler bound to this thread, and a
     * SalesByDateLoader on a new thread that issues one query per date.
     */
    private void loadSales(final List<String> dates)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Aguarde...", "Baixando as vendas...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        Runnable runnable = new SalesByDateLoader(this, dates, handler, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs ProdutosVendidosPeriodoReportLoader on a new thread, passing the report WebView, a
     * handler bound to this thread and the still-open dialog.
     */
    private void generateReport(final WebView wView)
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Aguarde...", "Gerando o relatório...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        Runnable runnable = new ProdutosVendidosPeriodoReportLoader(this, handler, wView, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * On a worker thread, for each month: builds that month's dates, collects the headers whose
     * data string equals one of them, then moves each detail whose uid_cabecalho matches one of
     * those header uids out of salesDetails into the month's list. Because matched details are
     * removed, salesDetails shrinks month by month. It ends up holding only the details that no
     * header of the year claimed.
     */
    private void splitSalesByPeriod()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this,"Aguarde...", "Separando as vendas por período...",false,true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String start = "", end = "";

                // One list of sale details per month of the selected year
                for (int i = 0; i < 12; i++)
                {
                    // Both dates are shifted from 1 January of the year by i months. For i = 1
                    // they are the first and last day of February, which is day 28 or 29 depending
                    // on the year.
                    start = monthStart("01-01-" + year, i);
                    end = monthEnd("01-01-" + year, i);

                    List<String> dates = new ArrayList<>();
                    dates = buildDateList(start, end, handler);

                    List<Cabecalho_Venda> heads = new ArrayList<>();

                    for (int j = 0; j < dates.size(); j++)
                    {
                        for (int k = 0; k < salesHeaders.size(); k++)
                        {
                            // Headers match only on the exact dd-MM-yyyy string. A header whose
                            // data differs in format falls into no month.
                            if (((Cabecalho_Venda) salesHeaders.get(k)).getData().equals(dates.get(j)))
                            {
                                heads.add((Cabecalho_Venda) salesHeaders.get(k));
                            }
                        }
                    }

                    List<Detalhe_Venda> dets = new ArrayList<>();

                    for (int l = 0; l < heads.size(); l++)
                    {
                        for (int m = 0; m < salesDetails.size(); m++)
                        {
                            if(((Detalhe_Venda)salesDetails.get(m)).getUid_cabecalho().equals(heads.get(l).getUid()))
                            {
                                dets.add(((Detalhe_Venda)salesDetails.get(m)));

                                // Removing index m shifts the next element into position m. m--
                                // makes the loop test that element instead of skipping it.
                                salesDetails.remove(m);
                                m--;
                            }
                        }
                    }

                    // The list is added even when it is empty, so the twelve lists of a run stay
                    // in month order.
                    monthlySales.add(dets);
                }

                // The UI work is posted back because this runnable runs off the main thread.
                // showReportDialog creates a dialog and a WebView, which needs the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        showReportDialog();
                        yearPicker.setVisibility(View.GONE);
                    }
                });
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Writes the WebView content as an A4 PDF at 600 dpi with no margins into the app's external
     * RELATORIOS folder. An existing file with the same name is deleted before PdfPrinter prints.
     */
    private void savePdf(WebView wv, String fileName)
    {
        String printName = getString(R.string.app_name) + " " + "Document";
        String fileNm = fileName;


        PrintAttributes printAttributes = new PrintAttributes
                .Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        File path = new File(ProdutosVendidosPeriodo.this.getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File pdfFile = new File(ProdutosVendidosPeriodo.this.getExternalFilesDir("RELATORIOS").getAbsolutePath()
                + "/" + fileNm + ".pdf");

        if (pdfFile.exists())
            pdfFile.delete();


        PdfPrinter pdfPrinter = new PdfPrinter(printAttributes, ProdutosVendidosPeriodo.this);

        pdfPrinter.print(wv.createPrintDocumentAdapter(printName), path, fileNm + ".pdf");
    }

    /**
     * Takes the year from today's date after a round trip through todayString and parseDate.
     */
    private int currentYear()
    {
        Calendar c = Calendar.getInstance();
        c.setTime(parseDate(todayString()));

        return c.get(Calendar.YEAR);
    }

    private String todayString()
    {
        Date atual = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(atual);
    }

    /**
     * Parses dataIn, adds numeroMeses months, then sets the day to 1. With dataIn on 1 January and
     * numeroMeses 11, it returns the first of December of that year as dd-MM-yyyy.
     */
    private String monthStart(String dataIn, int numeroMeses)
    {
        Date dataAtualSistema = new Date();

        String ret = "";

        dataAtualSistema = parseDate(dataIn);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataAtualSistema);

        calendar.add(Calendar.MONTH, numeroMeses);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));

        Date dtIni = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        ret = dateFormat.format(dtIni);

        return ret;
    }

    /**
     * Applies the same month shift first, so that getActualMaximum then gives the last day of the
     * target month: 29 for February in a leap year, and 30 or 31 for the other months.
     */
    private String monthEnd(String dataIn, int numeroMeses)
    {
        Date dataAtualSistema = new Date();

        String ret = "";

        dataAtualSistema = parseDate(dataIn);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataAtualSistema);

        calendar.add(Calendar.MONTH, numeroMeses);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        Date dtFin = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        ret = dateFormat.format(dtFin);

        return ret;
    }

    /**
     * Shows a custom dialog that cannot be cancelled. Only tapping the button area closes it. It
     * creates views, so callers must be on the main thread.
     */
    final void showMessage(String title, String message, String btnText)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout Layout_OK = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtTitle = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMsg = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtOK = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        txtTitle.setText(title);
        txtMsg.setText(message);
        txtOK.setText(btnText);

        Layout_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens a full-screen dialog holding the report WebView. It connects the print area to
     * printWebView and the other area to savePdf, then starts generateReport. The WebView is
     * filled while the dialog is already visible.
     */
    private void showReportDialog()
    {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        final WebView webView = (WebView)dialog.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout layoutCompartilhar = (LinearLayout)dialog.findViewById(R.id.layWebView_Compart);

        LinearLayout layoutImprimir = (LinearLayout)dialog.findViewById(R.id.layWebView_Print);
        layoutImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printWebView(webView);
            }
        });

        layoutCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving a PDF needs API 21 (LOLLIPOP). Older devices get a message instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    savePdf(webView, "Produtos_Por_Mes");
                }
                else
                {
                    showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        generateReport(webView);
    }

    /**
     * Returns null when the string does not match dd-MM-yyyy, because the ParseException is only
     * printed. Callers then receive null.
     */
    public Date parseDate(String date)
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date inputText = null;

        try {
            inputText = inputFormat.parse(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return inputText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_vendidos_periodo);

        yearLabel = (TextView)findViewById(R.id.cpProdPer_AnoSelect);
        yearPicker = (NumberPicker)findViewById(R.id.cusnpSelecAno_Ano);
        // The picker allows 2018 through 2100 and starts at the current year. The label and year
        // are kept in sync both here and in the change listener.
        yearPicker.setMinValue(2018);
        yearPicker.setMaxValue(2100);
        yearPicker.setValue(currentYear());

        yearLabel.setText(String.valueOf(yearPicker.getValue()));
        year = yearPicker.getValue();

        searchLayout = (LinearLayout)findViewById(R.id.layProdPer_Pesq);

        initFirebase();

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                yearLabel.setText(String.valueOf(yearPicker.getValue()));
                year = yearPicker.getValue();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String start = "";
                String end = "";
                // A search always covers the whole chosen year: 365 dates, or 366 in a leap year.
                start = "01-01-" + year;
                end = "31-12-" + year;

                List<String> dates = new ArrayList<>();
                // This click runs on the main thread, so the handler binds there. buildDateList
                // posts to it only when start is after end, which cannot happen for 01-01 to
                // 31-12.
                Handler handler = new Handler();
                dates = buildDateList(start, end, handler);

                loadSales(dates);
            }
        });

    }


    /* Inner class to get access to objects from inside WebView */
    class ReportJsBridge
    {
        /**
         * These fields hold the lists passed to the constructor. getVendasPeriodo reads the outer
         * activity's monthlySales instead.
         */
        List salesHeaders;
        List salesDetails;
        List products;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        public ReportJsBridge(List salesHeaders, List salesDetails, List products, WebView webView, Handler handler, ProgressDialog progressDialog) {
            this.salesHeaders = salesHeaders;
            this.salesDetails = salesDetails;
            this.products = products;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @JavascriptInterface
        public int getContListaProdutos() {
            return products.size();
        }

        @JavascriptInterface
        public String getProdutos(int p) {
            return ((Produtos)products.get(p)).getProduto();
        }

        @JavascriptInterface
        public String getUnidade(int p) {
            return ((Produtos)products.get(p)).getUnidade();
        }

        @JavascriptInterface
        public String getUidProdutos(int p) {
            return ((Produtos)products.get(p)).getUid();
        }

        /**
         * Sums the Quantidade of every detail in month monthNumber (0 is January) whose product
         * uid matches. The total is returned as text without a trailing .0 when it is whole: 3.0
         * becomes "3", 2.5 stays "2.5", and no match gives "0". A monthNumber outside monthlySales
         * throws.
         */
        @JavascriptInterface
        public String getVendasPeriodo(String uidProduto, int monthNumber) {

            Double qtdMensal = 0.0;
            for (int i = 0; i < ((List) monthlySales.get(monthNumber)).size(); i++)
            {
                if(((Detalhe_Venda)((List) monthlySales.get(monthNumber)).get(i)).getUid_produto().equals(uidProduto))
                {
                    qtdMensal += ((Detalhe_Venda)((List) monthlySales.get(monthNumber)).get(i)).getQuantidade();
                }
            }

            String prod = String.valueOf(qtdMensal);

            if(isWholeNumber(qtdMensal)) prod = String.valueOf(toInt(qtdMensal));

            return prod;
        }

        /**
         * Script calls this when the page is built. The dismissal is posted because JavaScript
         * interface calls arrive on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public void Concluiu_Montagem() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        /**
         * Lets script show progress text in the same dialog. The update is posted to the handler
         * for the same threading reason.
         */
        @JavascriptInterface
        public void setMsgLoad(final String m) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setMessage(m);
                }
            });
        }

    }

}
