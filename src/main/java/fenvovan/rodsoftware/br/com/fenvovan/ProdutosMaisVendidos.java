/*
 * Reports, for a chosen date range, how much of each product was sold and the profit it earned,
 * listed by quantity or by name and exportable as a printed page or a PDF. Pressing search turns
 * the two date fields into one string per day, then a chain of stages runs in order:
 * SalesHeaderFetcher reads each day's sale headers, SaleDetailFetcher reads each header's detail
 * lines, downloadProducts reads the product catalogue, and calculateSoldQuantities sums quantity
 * and profit per product. Each stage leaves its output in a shared list field (salesHeaders,
 * saleDetails, products, productSales) that the next stage reads, and starts the next stage only
 * after it finishes. showResults fills the list view from productSales, and JavascriptBridge
 * exposes the rows to the report page.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import pdf.PdfPrinter;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;
import com.google.firebase.appcheck.FirebaseAppCheck;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProdutosMaisVendidos extends AppCompatActivity
{

    /**
     * Sale headers of the selected period; SalesHeaderListener clears this list and then points
     * the field at its own list once every day has answered.
     */
    List salesHeaders = new ArrayList();
    /**
     * Detail lines of those sales, replaced the same way by SaleDetailListener;
     * calculateSoldQuantities removes each line it matches to a product, so after a calculation
     * only unmatched lines remain and the period has to be downloaded again before recalculating.
     */
    List saleDetails = new ArrayList();
    /**
     * Products of the signed-in user, cleared and refilled on each downloadProducts.
     */
    List products = new ArrayList();
    /**
     * ProductSales rows of the last calculation; showResults sorts this list in place, and the
     * list view and the report both read it.
     */
    List productSales = new ArrayList();

    /* WIDGETS */
    LinearLayout layoutDataInicio, layoutDataFim, layoutPesquisa, layoutResultado, layoutPdf;
    /**
     * Choose the sort order applied by showResults; when neither is checked the rows keep their
     * calculation order.
     */
    RadioButton radioMaisVendido, radioAlfabetico;
    RadioGroup radioGroup;
    TextView textDataInicio, textDataFim, textTotalLucro;
    ListView listView;

    /* DADOS FIREBASE */
    FirebaseDatabase firebaseDatabase;
    /**
     * Root reference and signed-in user from which every fetch builds its per-user path, such as
     * Produtos/<uid>; both are set by initFirebaseAndCheckLogin.
     */
    DatabaseReference databaseReference;
    FirebaseUser currentUser;
    private FirebaseAuth auth;

    /* VARIAVEL COM VALOR INT */
    private int toInteger(Double n) {
        // intValue truncates toward zero, but both callers first check isWholeNumber, so no
        // fraction is dropped.
        return n.intValue();
    }

    /* IMPRIMIR */
    private void printWebView(WebView webView)
    {
        // Sends the page currently shown in the WebView to the system print service as an A4 job.
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        printManager.print("Documento Impressão", printAdapter, builder.build());
    }

    /* INICIA A CONEXÃO COM O FIREBASE */
    private void initFirebaseAndCheckLogin() {
        // Firebase is initialised and the Play Integrity App Check provider installed before any
        // database reference is taken.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //DADOS FIREBASE
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();

        //VERIFICA SE TEM USUÁRIO LOGADO
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Every fetch builds its path from currentUser.getUid(), so without a signed-in user the
        // screen opens Login and finishes itself.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }

    }

    /* CONSTRUTOR DAS DATAS EM ORDEM */
    private List buildDateList(String dataInicio, String dataFim, Handler handler) {
        // Returns every day from dataInicio to dataFim inclusive, one string per day; the first
        // entry is dataInicio exactly as given and later ones come from SimpleDateFormat as
        // dd-MM-yyyy. An empty list means the dates were rejected, either start after end or
        // unparseable text. Example: a start two days before the end gives three strings (start,
        // start plus one day, end); equal dates give one string.
        List dates = new ArrayList();

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date strDate = dateFormat.parse(dataInicio);
            Date strDateFim = dateFormat.parse(dataFim);

            Calendar cal = Calendar.getInstance();
            cal.setTime(strDate);
            boolean continuar = false;

            // Date.compareTo returns -1, 0 or 1, so these three tests cover every case; start
            // after end posts a warning through handler and leaves the list empty, so the caller
            // downloads nothing.
            if (strDate.compareTo(strDateFim) == -1) {
                continuar = true;
            }
            if (strDate.compareTo(strDateFim) == 0) {
                continuar = true;
            }
            if (strDate.compareTo(strDateFim) == 1) {
                continuar = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            if (continuar) {

                String day = dataInicio;

                // The current day is added before the test, so the end day is always included;
                // once the day reaches the end the loop stops, otherwise the calendar steps one
                // day forward, which also rolls month and year.
                while (true) {
                    dates.add(day);

                    if (strDate.compareTo(strDateFim) >= 0) {
                        break;
                    }

                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    strDate = cal.getTime();
                    day = dateFormat.format(strDate);

                }

            }

        } catch (Exception ex) {
            // A parse failure ends here before any day was added, so the returned list is empty.
            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return dates;
    }

    /* VERIFICA SE O VALOR É INTEIRO */
    private boolean isWholeNumber(Double valor) {
        //Resto da divisão por 1
        double parteInteira = valor % 1;

        // A value is whole when dividing by 1 leaves no remainder: 3.0 % 1 is 0, so it is shown as
        // "3", while 2.5 % 1 is 0.5, so it keeps "2.5".
        if (parteInteira == 0) {
            //É inteiro
            return true;
        } else {
            //Não é inteiro
            return false;
        }

    }

    /* BAIXAR DETALHES DAS VENDAS */
    final void downloadSaleDetails(List arrayCabec) {
        // Second stage: runs SaleDetailFetcher on a new thread; its listeners update this dialog's
        // text, dismiss it when every header has answered, and then call downloadProducts.
        final ProgressDialog progressDialog = ProgressDialog.show(ProdutosMaisVendidos.this, "Aguarde...", "Baixando os detalhes das vendas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // show(..., true) made the dialog cancellable, but setCancelable(false) turns that off, so
        // the user cannot close it while reads are pending; every stage below does the same.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Created on the calling thread, so its looper is that thread's; the listeners post their
        // progress updates through it.
        Handler handler = new Handler();

        SaleDetailFetcher r = new SaleDetailFetcher(this, arrayCabec, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();

    }

    /* BAIXAR PRODUTOS */
    final void downloadProducts() {
        // Third stage: reads the whole Produtos/<uid> node once, replaces products with its
        // children and, only on success, starts calculateSoldQuantities; a failure shows the error
        // and the chain stops there.
        final ProgressDialog progressDialog = ProgressDialog.show(ProdutosMaisVendidos.this, "Aguarde...", "Baixando os produtos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The new thread only registers the read; the answer arrives later through the
                // listener below.
                DatabaseReference firebase = databaseReference.getRoot()
                        .child("Produtos")
                        .child(currentUser.getUid());
                firebase.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar baixar a lista dos produtos: " + databaseError.getMessage(), "Ok!");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Cleared first so a repeated search does not keep products from an
                        // earlier run.
                        products.clear();
                        Produtos produto;

                        // Percorre cada produto da consulta
                        for (DataSnapshot child : dataSnapshot.getChildren()) {

                            produto = child.getValue(Produtos.class);
                            products.add(produto);

                        }

                        // Closed before calculateSoldQuantities opens its own progress dialog.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        //CALCULAR A QUANTIDADE VENDIDA E LUCRO DE CADA PRODUTO
                        calculateSoldQuantities();

                    }
                });
            }
        };

        Thread thread = new Thread(r);
        thread.start();

    }

    /* BAIXAR AS VENDAS */
    private void downloadSales(List list) {
        // First stage: runs SalesHeaderFetcher on a new thread, which queries the sale headers of
        // each day in list and, once all days have answered, continues with downloadSaleDetails.
        final ProgressDialog progressDialog = ProgressDialog.show(ProdutosMaisVendidos.this, "Aguarde...", "Baixando as vendas do período...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        SalesHeaderFetcher r = new SalesHeaderFetcher(this, list, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();

    }

    /* CALCULAR A QUANTIDADE VENDIDA E LUCRO DE CADA PRODUTO */
    private void calculateSoldQuantities() {
        // Final stage: aggregation runs on a background thread and its result is posted back
        // through handler, so productSales and the views are only changed on the thread that
        // created handler.
        final ProgressDialog progressDialog = ProgressDialog.show(ProdutosMaisVendidos.this, "Aguarde...", "Calculando a quantidade vendida de cada produto...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        Runnable r = new Runnable() {
            @Override
            public void run() {

                // Rows are built in a separate list and only swapped into productSales at the end,
                // so the list on screen is not changed during the loop.
                final List newSales = new ArrayList();

                Double totalQtd, totalLucro;
                // For each product, sums quantity and profit over the detail lines whose
                // uid_produto equals the product's uid. Example: two lines for one product with
                // quantities 2 and 1.5 and profits 5 and 3 give one row with quantity 3.5 and
                // profit 8.
                for (int p = 0; p < products.size(); p++) {

                    totalQtd = Double.valueOf(0);
                    totalLucro = Double.valueOf(0);

                    for (int d = 0; d < saleDetails.size(); d++) {

                        if (((Detalhe_Venda) saleDetails.get(d)).getUid_produto().equals(((Produtos) products.get(p)).getUid())) {
                            totalQtd = totalQtd + ((Detalhe_Venda) saleDetails.get(d)).getQuantidade();
                            totalLucro = totalLucro + ((Detalhe_Venda) saleDetails.get(d)).getLucro();

                            // Matched lines are removed so later products scan fewer lines; d--
                            // keeps the loop on the element that shifted into index d, which would
                            // otherwise be skipped.
                            saleDetails.remove(d);
                            d--;
                        }

                    }

                    // A product with no matching line, or whose quantities sum to zero or less,
                    // gets no row.
                    if (totalQtd > 0) {

                        ProductSales ps = new ProductSales();
                        ps.setProduct((Produtos) products.get(p));
                        ps.setQuantidade(totalQtd);
                        ps.setLucro(totalLucro);
                        newSales.add(ps);

                    }

                }

                // clear and addAll keep productSales as the same object rather than replacing the
                // field; the list is then redrawn and the dialog closed on the handler's thread.
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        productSales.clear();
                        productSales.addAll(newSales);
                        showResults(productSales);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                };
                handler.post(r);

            }
        };

        Thread thread = new Thread(r);
        thread.start();

    }

    /* GERAR O RELATÓRIO */
    private void generateReport(WebView webView) {
        // Hands the WebView and this progress dialog to ProdutosMaisVendidosReportLoader on a new
        // thread; this method does not dismiss the dialog itself.
        final ProgressDialog progressDialog = ProgressDialog.show(ProdutosMaisVendidos.this, "Aguarde...", "Gerando a lista dos produtos mais vendidos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        ProdutosMaisVendidosReportLoader r = new ProdutosMaisVendidosReportLoader(this, handler, webView, progressDialog);
        Thread thread = new Thread(r);
        thread.start();

    }

    /* EXPORTAR COMO PDF */
    private void exportPdf(WebView webView, String nomeArq) {
        // Renders the WebView into an A4 PDF at 600 dpi with no margins, passed to PdfPrinter as
        // nomeArq.pdf in the app's RELATORIOS external files folder.
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        File diretorioSD = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File arquivoPDF = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomeArq + ".pdf");
        // An earlier file with the same name is deleted first, so each export replaces the last
        // one.
        if (arquivoPDF.exists()) {
            arquivoPDF.delete();
        }

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        PdfPrinter mPrinter = new PdfPrinter(attributes, this);

        mPrinter.print(printAdapter, diretorioSD, nomeArq + ".pdf");

    }

    /* DIALOG SELECIONAR DATA */
    private void showDatePicker(String data, final TextView textDat) {
        // Opens a date picker preset to data, a dd-MM-yyyy string, and on confirm writes the
        // picked day back into textDat in the same format.
        final Dialog mensagem = new Dialog(this);
        mensagem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mensagem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mensagem.setContentView(R.layout.custom_alterar_data);

        //WIDGETS DA TELA
        final DatePicker datePicker = mensagem.findViewById(R.id.dateSelecionarData);
        LinearLayout btnDef = mensagem.findViewById(R.id.layoutSelecionarData_Definir);

        //VARIAVEIS
        Date dataBase = this.parseDate(data);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataBase);
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        // Calendar and DatePicker both use zero-based months, so the values pass straight through;
        // no change listener is needed because the value is read only when the confirm button is
        // pressed.
        datePicker.init(ano, mes, dia, null);

        //----------------------//
        //     BOTÕES     //
        //----------------------//
        btnDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, hence +1 for the text date.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();

                // these are the strings needed
                String selectedDay = String.valueOf(day);
                String selectedMonth = String.valueOf(month);
                String selectedYear = String.valueOf(year);
                // Builds an unpadded d-M-yyyy string, then parse and format normalise it: day 5 of
                // month index 0 becomes "5-1-yyyy" and is shown as "05-01-yyyy".
                String selectedDate = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                Date dat = parseDate(selectedDate);
                SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
                String date_str = simpleDate.format(dat);

                textDat.setText(date_str);
                mensagem.dismiss();
            }
        });

        mensagem.show();

    }

    /* DIALOG MENSAGEM DE AVISO */
    final void showMessageDialog(String titulo, String msg, String textoBotao) {

        // Shows a custom warning with title, message and button text; it is not cancellable, so
        // only its button closes it. The fetch stages call it on failures and on periods without
        // sales.
        final Dialog mensagem = new Dialog(this);
        mensagem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mensagem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mensagem.setContentView(R.layout.custom_msg_aviso);
        mensagem.setCancelable(false);

        //WIDGETS DA TELA
        LinearLayout btnOk;
        TextView textoTitulo, textoMsg, textoBtn;
        btnOk = mensagem.findViewById(R.id.layoutMsgAviso_OK);
        textoTitulo = mensagem.findViewById(R.id.campoMsgAviso_Titulo);
        textoMsg = mensagem.findViewById(R.id.campoMsgAviso_Msg);
        textoBtn = mensagem.findViewById(R.id.campoMsgAviso_MsgButton);

        //COLOCAR INFOS NA TELA
        textoTitulo.setText(titulo);
        textoMsg.setText(msg);
        textoBtn.setText(textoBotao);

        //BOTAO OK
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mensagem.dismiss();
            }
        });

        mensagem.show();

    }

    /* DIALOG IMPRIMIR */
    private void showPrintDialog() {
        // Opens a full-screen, cancellable dialog whose WebView holds the report; its two buttons
        // print the page or save it as PDF, and generateReport fills the WebView after the dialog
        // is shown.
        final Dialog mensagem = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mensagem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mensagem.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mensagem.setContentView(R.layout.custom_html_print);
        mensagem.setCancelable(true);
        mensagem.show();

        //WIDGETS
        final WebView webView = mensagem.findViewById(R.id.custWebView_Print);
        // Lets the page read local files and fit its wide layout to the screen, with zoom
        // controls.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout layPrint = mensagem.findViewById(R.id.layWebView_Print);
        LinearLayout layShare = mensagem.findViewById(R.id.layWebView_Compart);

        layPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWebView(webView);
            }
        });

        layShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PDF export needs API 21 or higher; older devices get a warning instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                } else {
                    // Saved as "Produtos Mais Vendidos.pdf", replacing any earlier export.
                    exportPdf(webView, "Produtos Mais Vendidos");
                }
            }
        });

        generateReport(webView);
    }

    /* FORMATAR MOEDA */
    public String formatCurrency(Double moeda) {
        // Uses the currency format of the device's default locale, so symbol and separators follow
        // the device settings.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String moedaStr = nf.format(moeda.doubleValue());
        return moedaStr;
    }

    /* EXIBIR RESULTADOS */
    public void showResults(List array) {

        // Result area, PDF button and sort choice are shown only when at least one product sold in
        // the period.
        if (array.size() > 0) {
            layoutResultado.setVisibility(View.VISIBLE);
            layoutPdf.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            layoutResultado.setVisibility(View.GONE);
            layoutPdf.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
        }

        // Total profit over every row, the same whatever the sort order.
        Double totLucro = Double.valueOf(0);
        for (int i = 0; i < array.size(); i++) {
            totLucro = totLucro + ((ProductSales) array.get(i)).getLucro();
        }
        textTotalLucro.setText(formatCurrency(totLucro));

        // ls is the same list as array, so both sorts reorder productSales itself, and the report
        // later reads that order.
        List ls = array;

        // Most sold: descending by summed quantity, e.g. 5, then 3.5, then 1.
        if (radioMaisVendido.isChecked()) {
            ls = array;
            Collections.sort(ls, new Comparator<ProductSales>() {
                public int compare(final ProductSales object1, final ProductSales object2) {
                    return object2.getQuantidade().compareTo(object1.getQuantidade());
                }
            });
        }

        // Alphabetical: ascending by product name with String.compareTo, which is case-sensitive,
        // so uppercase initials come before lowercase ones.
        if (radioAlfabetico.isChecked()) {
            ls = array;
            Collections.sort(ls, new Comparator<ProductSales>() {
                public int compare(final ProductSales object1, final ProductSales object2) {
                    return object1.getProduct().getProduto().compareTo(object2.getProduct().getProduto());
                }
            });
        }

        // A new adapter is built on every call, so switching the radio buttons redraws the whole
        // list.
        ProductSalesAdapter adapter = new ProductSalesAdapter(this, ls);

        //Adicionar adaptador na listview
        listView.setAdapter(adapter);
        // Tapping a row only shows a toast.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Toast.makeText(getApplicationContext(), "Mostrar quem comprou este produto....", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Parses a dd-MM-yyyy string; text that does not match prints a stack trace and yields null.
     */
    public Date parseDate(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_mais_vendidos);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  //para teclado nao aparecer na abertura de tela

        layoutDataInicio = findViewById(R.id.layoutProdMaisVend_DatIni);
        layoutDataFim = findViewById(R.id.layoutProdMaisVend_DatFim);
        layoutPesquisa = findViewById(R.id.layoutProdMaisVend_Pesq);
        layoutResultado = findViewById(R.id.layoutProdMaisVend_Result);
        // Results, PDF button and sort group start hidden until showResults finds rows.
        layoutResultado.setVisibility(View.GONE);
        layoutPdf = findViewById(R.id.layProdMaisVend_PDF);
        layoutPdf.setVisibility(View.GONE);

        textDataInicio = findViewById(R.id.campoProdMaisVend_DatIni);
        // Both dates default to today, so an immediate search covers a single day.
        textDataInicio.setText(getTodayDate());
        textDataFim = findViewById(R.id.campoProdMaisVend_DatFim);
        textDataFim.setText(getTodayDate());

        textTotalLucro = findViewById(R.id.campoProdMaisVend_TotLucro);

        listView = findViewById(R.id.listProdMaisVend_Produtos);

        radioGroup = findViewById(R.id.radProdMaisVend_Grupo);
        radioGroup.setVisibility(View.GONE);
        radioMaisVendido = findViewById(R.id.radProdMaisVend_MaisVend);
        radioAlfabetico = findViewById(R.id.radProdMaisVend_Alfab);

        //INICIAR FIREBASE E CONFERIR SE O USUÁRIO ESTA LOGADO
        initFirebaseAndCheckLogin();

        //----------------------//
        //     BOTÕES     //
        //----------------------//
        layoutDataInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each date field opens the picker on its current text and receives the chosen
                // day.
                showDatePicker(textDataInicio.getText().toString(), textDataInicio);
            }
        });

        layoutDataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(textDataFim.getText().toString(), textDataFim);
            }
        });

        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List dates = new ArrayList();
                Handler handler = new Handler();

                // buildDateList has already shown the reason when it returns an empty list, so
                // nothing is downloaded in that case.
                dates = buildDateList(textDataInicio.getText().toString(), textDataFim.getText().toString(), handler);

                // Up to 366 days are accepted; a longer period shows a warning instead of
                // downloading.
                if (dates.size() <= 366) {

                    //BAIXAR AS VENDAS APENAS SE NÃO HOUVER NENHUMA ERRO NA DATA
                    if (dates.size() > 0) {
                        downloadSales(dates);

                    }

                } else {
                    showMessageDialog("Período inválido!", "O período selecionado é inválido, não pode ser maior que 366 dias.", "Ok!");

                }

            }
        });

        // Both radio buttons re-sort and redisplay the current rows without downloading again.
        radioMaisVendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResults(productSales);
            }
        });

        radioAlfabetico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResults(productSales);
            }
        });

        // Opens the report dialog, from which the page is printed or saved as PDF.
        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintDialog();
            }
        });

    }

    /**
     * Today as dd-MM-yyyy, the format used by every date string on this screen.
     */
    public String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formato_data = new SimpleDateFormat("dd-MM-yyyy");
        return formato_data.format(date);
    }

    /**
     * Adapter over ProductSales rows, each row showing rank, name, quantity, unit and profit.
     */
    private class ProductSalesAdapter extends ArrayAdapter {
        private final Context context;
        private final List items;

        public ProductSalesAdapter(Context c, List l) {
            super(c, R.layout.item_list_prod_mais_vendido, l);
            this.context = c;
            this.items = l;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call; convertView is not reused.
            View linha = inflater.inflate(R.layout.item_list_prod_mais_vendido, parent, false);

            TextView textoOrdem = linha.findViewById(R.id.campoitemListProd_Ordem);
            TextView textoProduto = linha.findViewById(R.id.campoitemListProd_Prod);
            TextView textoQuantidade = linha.findViewById(R.id.campoitemListProd_Qtd);
            TextView textoUnidade = linha.findViewById(R.id.campoitemListProd_Unid);
            TextView textoLucro = linha.findViewById(R.id.campoitemListProd_Lucro);

            // Rank is position plus one, so the first row reads 1° and the ranking follows the
            // current sort order.
            textoOrdem.setText(position + 1 + "°");
            textoProduto.setText(((ProductSales) items.get(position)).getProduct().getProduto());
            // Whole quantities are shown without decimals (3.0 as 3), others as Double.toString
            // (2.5).
            textoQuantidade.setText(isWholeNumber(((ProductSales) items.get(position)).getQuantidade()) ? (String.valueOf(toInteger(((ProductSales) items.get(position)).getQuantidade()))) : (String.valueOf(((ProductSales) items.get(position)).getQuantidade())));
            textoUnidade.setText(((ProductSales) items.get(position)).getProduct().getUnidade());

            textoLucro.setText(formatCurrency(((ProductSales) items.get(position)).getLucro()));


            return linha;

        }

    }

    /**
     * One result row: a product with the quantity and profit summed over its detail lines in the
     * period.
     */
    private class ProductSales {
        Double lucro;
        Produtos product;
        Double quantidade;

        public Produtos getProduct() {
            return this.product;
        }

        public Double getQuantidade() {
            return this.quantidade;
        }

        public Double getLucro() {
            return this.lucro;
        }

        public void setProduct(Produtos p) {
            this.product = p;
        }

        public void setQuantidade(Double q) {
            this.quantidade = q;
        }

        public void setLucro(Double l) {
            this.lucro = l;
        }
    }

    class JavascriptBridge {

        List mProductSales;
        ProgressDialog pDialog;
        Handler handler;
        WebView webView;

        /**
         * The list passed in is kept by reference, so sorting that list afterwards changes the
         * order the page reads.
         */
        public JavascriptBridge(List productSales, WebView wv, Handler h, ProgressDialog d) {
            this.mProductSales = productSales;
            this.webView = wv;
            this.handler = h;
            this.pDialog = d;

        }

        @JavascriptInterface
        public void Concluiu_Montagem() {

            // Bridge methods are called on a WebView thread, not the UI thread, so dismissing the
            // dialog is posted to handler.
            this.handler.post(new Runnable() {
                @Override
                public void run() {

                    pDialog.dismiss();

                }
            });

        }

        @JavascriptInterface
        public int getContLista() {
            // Row count; the getters below accept indexes 0 to this minus one.
            return mProductSales.size();

        }

        @JavascriptInterface
        public String getDataInicial() {
            // Returns the period exactly as shown in the date fields.
            return textDataInicio.getText().toString();

        }

        @JavascriptInterface
        public String getDataFinal() {
            return textDataFim.getText().toString();

        }

        @JavascriptInterface
        public String getProduto(int i) {
            return ((ProductSales) this.mProductSales.get(i)).getProduct().getProduto();

        }

        @JavascriptInterface
        public String getCodigo(int i) {
            return ((ProductSales) this.mProductSales.get(i)).getProduct().getCod_barra();

        }

        @JavascriptInterface
        public String getUnidade(int i) {
            return ((ProductSales) this.mProductSales.get(i)).getProduct().getUnidade();

        }

        @JavascriptInterface
        public String getCategoria(int i) {
            return ((ProductSales) this.mProductSales.get(i)).getProduct().getCategoria();

        }

        @JavascriptInterface
        public String getMarca(int i) {
            Log.i("AVISOS", "mARCA: " + ((ProductSales)this.mProductSales.get(i)).getProduct().getMarca());
            // A missing brand, and likewise a missing size below, is returned as an empty string
            // instead of null.
            return ((ProductSales) this.mProductSales.get(i)).getProduct().getMarca() != null ? ((ProductSales) this.mProductSales.get(i)).getProduct().getMarca() : "";

        }

        @JavascriptInterface
        public String getTamanho(int i) {
            return ((ProductSales) this.mProductSales.get(i)).getProduct().getTam() != null ? ((ProductSales) this.mProductSales.get(i)).getProduct().getTam() : "";

        }

        @JavascriptInterface
        public String getQTDVendido(int i) {
            // Same whole-number rule as the list view: 3.0 becomes "3", 2.5 stays "2.5".
            return isWholeNumber(((ProductSales) this.mProductSales.get(i)).getQuantidade()) ? (String.valueOf(toInteger(((ProductSales) this.mProductSales.get(i)).getQuantidade()))) : (String.valueOf(((ProductSales) this.mProductSales.get(i)).getQuantidade()));

        }

        @JavascriptInterface
        public String getTotalLucro(int i) {
            return formatCurrency(((ProductSales) this.mProductSales.get(i)).getLucro());

        }

        @JavascriptInterface
        public String getSomaLucro() {

            // Sums profit over all rows, matching the total shown by showResults.
            Double total = Double.valueOf(0);
            for (int i = 0; i < mProductSales.size(); i++) {
                total = total + ((ProductSales) mProductSales.get(i)).getLucro();
            }

            return formatCurrency(total);

        }

    }

}
