/*
 * Screen for a products-sold-per-client report: the user picks products from the signed-in user's
 * Firebase product list, picks a date range, and gets an HTML report in a WebView that can be
 * printed or saved as PDF. Products are loaded once into allProducts, and their selected flags
 * drive both list dialogs and the report. Generating starts a ReportDataLoader thread, which
 * downloads clients, sale headers and details, calls addSalesForProduct to fill reportRows, then
 * posts showReport. Background work reaches the UI through Handlers created on the main thread,
 * and ReportJsBridge exposes rows and products to the page's JavaScript by index.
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
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pdf.PdfPrinter;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

public class ProdutosVendidosPorCliente extends AppCompatActivity {
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseRef;
    private FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;
    ImageView hintIcon;
    /**
     * Scroll state of the last list passed to saveListPosition; the product picker and the
     * checked-products dialog share it, so either may restore a position saved by the other.
     */
    Parcelable listState;
    /**
     * Tracks whether the hint panel is open; the title click flips it together with the panel's
     * visibility and the arrow icon.
     */
    boolean hintExpanded = false;
    LinearLayout titleHintLayout;
    LinearLayout dicaLayout;
    LinearLayout viewProductsLayout;
    LinearLayout addProductLayout;
    LinearLayout periodLayout;
    LinearLayout startDateLayout;
    LinearLayout endDateLayout;
    LinearLayout generateLayout;
    TextView productCountText;
    TextView startDateText;
    TextView endDateText;
    /**
     * Every product of the user, loaded once by loadAllProducts; the selected flags kept here are
     * what the count, the checked list and ReportDataLoader read.
     */
    List allProducts = new ArrayList<ProductItem>();
    /**
     * Rows appended by addSalesForProduct from the loader thread; the generate click swaps in a
     * new empty list before each run so rows from an earlier report are not mixed in.
     */
    List reportRows = new ArrayList<SaleReportRow>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(rodsoftware.br.com.fenvovan.R.layout.activity_produtos_vendidos_por_cliente);

        titleHintLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_TitDica);
        dicaLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_Dica);
        viewProductsLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_VerProd);
        addProductLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_AddProd);
        periodLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_Periodo);
        startDateLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_DatIni);
        endDateLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_DatFim);
        generateLayout = (LinearLayout) findViewById(rodsoftware.br.com.fenvovan.R.id.layProdXCli_Gerar);
        productCountText = (TextView) findViewById(rodsoftware.br.com.fenvovan.R.id.cpProdXCli_QTDProd);
        startDateText = (TextView) findViewById(rodsoftware.br.com.fenvovan.R.id.cpProdXCli_DatIni);
        endDateText = (TextView) findViewById(rodsoftware.br.com.fenvovan.R.id.cpProdXCli_DatFim);
        hintIcon = (ImageView) findViewById(rodsoftware.br.com.fenvovan.R.id.imgProdXCli_Dica);

        // Period and generate controls stay hidden until updateSelectedCount sees at least one
        // selected product.
        dicaLayout.setVisibility(View.GONE);
        periodLayout.setVisibility(View.GONE);
        generateLayout.setVisibility(View.GONE);
        // Default range is the last 30 days up to today, both as dd-MM-yyyy strings, the pattern
        // parseDate expects.
        startDateText.setText(getDateOffset(-30));// Default Inicial
        endDateText.setText(getTodayString());// Default final

        // Inicia o Firebase
        initFirebase();

        // Dica
        titleHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow icon points up while the hint is open and down while it is closed.
                if (hintExpanded == false) {//Abre
                    dicaLayout.setVisibility(View.VISIBLE);
                    hintIcon.setImageResource(rodsoftware.br.com.fenvovan.R.mipmap.up);
                    hintExpanded = true;
                } else {//Fecha
                    dicaLayout.setVisibility(View.GONE);
                    hintIcon.setImageResource(rodsoftware.br.com.fenvovan.R.mipmap.down);
                    hintExpanded = false;
                }
            }
        });

        //Adicionar produto
        addProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProductSelector();
            }
        });

        //Ver produtos
        viewProductsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectedProducts();
            }
        });

        //Data Inicial
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the date already in the field and writes the chosen date
                // back into that same field.
                showDatePicker(startDateText.getText().toString(), startDateText);
            }
        });

        //Data Final
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(endDateText.getText().toString(), endDateText);
            }
        });

        // Validates the range before any download starts; the list holds one string per day with
        // both ends included.
        generateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List currentDates = new ArrayList<String>();
                // Built on the main thread, so the alert buildDateRange posts for a reversed range
                // runs there after this click returns.
                Handler h = new Handler();
                currentDates = buildDateRange(startDateText.getText().toString(),
                        endDateText.getText().toString(), h);
                // 248 strings span the end date minus 247 days, which is why the message offers
                // addDaysToDate(-247, end) as the earliest start.
                if (currentDates.size() > 248) {
                    showAlert("Impossível...",
                            "O período entre as datas não pode ultrapassar 248 dias. Data mínima possível: "
                                    + addDaysToDate(-247, endDateText.getText().toString()),
                            "Ok!");
                } else if (currentDates.size() > 0) {
                    // Fresh list for this run; addSalesForProduct appends to whatever list
                    // reportRows holds.
                    reportRows = new ArrayList<SaleReportRow>();
                    generateReport(currentDates);
                } else {
                    // Reached with an empty list, which happens when the start is after the end
                    // (buildDateRange also posts its own alert) or when a date string fails to
                    // parse.
                    showAlert("Período invválido!",
                            "Selecione um período válido.",
                            "Ok!");
                }
            }
        });
    }

    /**
     * Gera o relatório
     */
    private void generateReport(List dates) {
        // Shows a non-cancelable progress dialog and runs ReportDataLoader on a new thread; the
        // Handler is built here on the main thread so the loader can post progress text, alerts
        // and showReport back to it.
        ProgressDialog progressDialog = ProgressDialog.show(ProdutosVendidosPorCliente.this,
                "Aguarde...", "Gerando seu relatório...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler h = new Handler();
        new Thread(new ReportDataLoader(this, h, progressDialog, dates)).start();
    }

    /**
     * Adiciona as vendas
     */
    final void addSalesForProduct(ProductItem currentProduct, List clients,
                                  List saleHeaders, List saleDetails) {
        // For each sale detail of this product, finds its header by header uid and the client by
        // the header's client uid, then appends one SaleReportRow. It runs on the loader thread
        // after all three lists are downloaded, and costs details × (headers + clients)
        // comparisons per product.
        for (int a = 0; a < saleDetails.size(); a++) {
            if (((Detalhe_Venda) saleDetails.get(a)).getUid_produto().equals(currentProduct.getUid())) {
                Detalhe_Venda currentDetail = new Detalhe_Venda();
                currentDetail = (Detalhe_Venda) saleDetails.get(a);
                Cabecalho_Venda currentHeader = new Cabecalho_Venda();
                for (int b = 0; b < saleHeaders.size(); b++) {
                    // The first header with the detail's header uid wins; if none matches,
                    // currentHeader stays a fresh Cabecalho_Venda.
                    if (((Cabecalho_Venda) saleHeaders.get(b)).getUid().equals(currentDetail.getUid_cabecalho())) { //Encontrei a venda referente ao detalhe
                        currentHeader = (Cabecalho_Venda) saleHeaders.get(b);
                        break;
                    }
                }

                // If no client uid matches, the row takes its client fields from a fresh Clientes.
                Clientes currentClient = new Clientes();
                for (int c = 0; c < clients.size(); c++) {
                    if (((Clientes) clients.get(c)).getUid().equals(currentHeader.getUid_cliente())) {//Encontrei o cliente para colocar os dados
                        currentClient = (Clientes) clients.get(c);
                        break;
                    }
                }

                SaleReportRow currentRow = new SaleReportRow();
                currentRow.setProductName(currentProduct.getProduto());
                currentRow.setBarcode(currentProduct.getCodBarra());
                currentRow.setProductUid(currentProduct.getUid());
                currentRow.setClientName(currentClient.getNome());
                currentRow.setClientUid(currentClient.getUid());
                currentRow.setPhone(currentClient.getTelefone());
                currentRow.setCellphone(currentClient.getCelular());
                currentRow.setDate(currentHeader.getData());
                // Today is passed as endDate and the sale date as startDate, so the value is sale
                // date minus today: a sale ten days old gives −10.
                currentRow.setDaysCount(countDaysBetween(getTodayString(), currentHeader.getData()));
                currentRow.setSaleNumber(currentHeader.getOrdenacao());
                currentRow.setQuantity(currentDetail.getQuantidade());
                currentRow.setUnitValue(currentDetail.getValor_uni());
                // Subtotal is recomputed and rounded to cents, e.g. 3 × 0.1 = 0.30000000000000004
                // becomes 0.3; total and discount are copied from the detail as stored.
                currentRow.setSubtotal(roundToCents(currentDetail.getQuantidade() * currentDetail.getValor_uni()));
                currentRow.setDiscount(currentDetail.getDesconto());
                currentRow.setTotal(currentDetail.getValor_total());
                currentRow.setSaleHeaderUid(currentHeader.getUid());
                currentRow.setSaleDetailUid(currentDetail.getUid());
                reportRows.add(currentRow);
            }
        }
    }

    /**
     * One entry of the product picker. selected is a Boolean that loadAllProducts sets to false;
     * several callers unbox isSelected(), so it must not be left null.
     */
    public class ProductItem {
        Boolean selected;
        String produto;
        String uid;
        String tamanho;
        String marca;
        String codBarra;

        public Boolean isSelected() {
            return selected;
        }

        public String getCodBarra() {
            return codBarra;
        }

        public String getMarca() {
            return marca;
        }

        public String getProduto() {
            return produto;
        }

        public String getTamanho() {
            return tamanho;
        }

        public String getUid() {
            return uid;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public void setCodBarra(String codBarra) {
            this.codBarra = codBarra;
        }

        public void setMarca(String marca) {
            this.marca = marca;
        }

        public void setProduto(String produto) {
            this.produto = produto;
        }

        public void setTamanho(String tamanho) {
            this.tamanho = tamanho;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Flattened row that combines product, client, header and detail fields. Its constructor is
     * private, so rows are created only inside this activity, in addSalesForProduct.
     */
    class SaleReportRow { //Uma linha do relatório
        String productName;
        String clientName;
        String barcode;
        String date;
        /**
         * Taken from the header's ordenacao; SaleNumberComparator sorts rows on it.
         */
        int saleNumber;
        /**
         * Sale date minus today in whole days, negative for past sales.
         */
        int daysCount;
        /**
         * Boxed values; the bridge getters call toString on them, so a null here throws there.
         */
        Double quantity;
        Double unitValue;
        Double subtotal;
        Double discount;
        Double total;
        String productUid;
        String clientUid;
        String saleHeaderUid;
        String saleDetailUid;
        String phone;
        String cellphone;

        public void setTotal(Double total) {
            this.total = total;
        }

        public void setProductUid(String productUid) {
            this.productUid = productUid;
        }

        public void setSaleHeaderUid(String saleHeaderUid) {
            this.saleHeaderUid = saleHeaderUid;
        }

        public void setClientUid(String clientUid) {
            this.clientUid = clientUid;
        }

        public void setSaleDetailUid(String saleDetailUid) {
            this.saleDetailUid = saleDetailUid;
        }

        public String getProductUid() {
            return productUid;
        }

        public String getClientUid() {
            return clientUid;
        }

        public String getSaleHeaderUid() {
            return saleHeaderUid;
        }

        public String getSaleDetailUid() {
            return saleDetailUid;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getPhone() {
            return phone;
        }

        public String getCellphone() {
            return cellphone;
        }

        public Double getTotal() {
            return total;
        }

        public String getClientName() {
            return clientName;
        }

        public String getDate() {
            return date;
        }

        public Double getDiscount() {
            return discount;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public String getProductName() {
            return productName;
        }

        public int getDaysCount() {
            return daysCount;
        }

        public Double getQuantity() {
            return quantity;
        }

        public Double getSubtotal() {
            return subtotal;
        }

        private SaleReportRow() {
        }

        public Double getUnitValue() {
            return unitValue;
        }

        public void setUnitValue(Double unitValue) {
            this.unitValue = unitValue;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDiscount(Double discount) {
            this.discount = discount;
        }

        public void setSaleNumber(int saleNumber) {
            this.saleNumber = saleNumber;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setDaysCount(int daysCount) {
            this.daysCount = daysCount;
        }

        public void setQuantity(Double quantity) {
            this.quantity = quantity;
        }

        public void setSubtotal(Double subtotal) {
            this.subtotal = subtotal;
        }
    }

    /**
     * Rounds to two decimals with HALF_EVEN on the exact binary value of the double: 0.125 is
     * exact and becomes 0.12, while 0.375 becomes 0.38. The result passes through a string back to
     * Double, and a null argument throws NullPointerException on unboxing.
     */
    public Double roundToCents(Double value) {
        return Double.valueOf(String.valueOf(new BigDecimal(value).setScale(2, RoundingMode.HALF_EVEN)));
    }

    /**
     * Returns (startDate − endDate) in whole days, rounded to the nearest day; one day is 86,400,000
     * ms. Both strings must be dd-MM-yyyy, because parseDate returns null otherwise and getTime()
     * then throws.
     */
    public int countDaysBetween(String endDate, String startDate) {
        Date currentDate = new Date();
        Date endingDate = new Date();
        endingDate = parseDate(endDate);
        Date startingDate = new Date();
        startingDate = parseDate(startDate);

        long t = startingDate.getTime() - endingDate.getTime();
        // Rounding rather than truncating absorbs days that last 23 or 25 hours across a clock
        // change: 23 hours gives 0.958, which rounds to 1.
        int days = (int) Math.round(t / (1000.0 * 60 * 60 * 24));

        return days;
    }

    /**
     * Monta o layout do relatório
     */
    final void showReport() {
        // Builds the full-screen report dialog on the UI thread, wires the print and PDF share
        // buttons, then starts filling the WebView; ShowReportTask calls it once the loader has
        // built reportRows.
        Dialog dialog = new Dialog(ProdutosVendidosPorCliente.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        //Encontro o WebView
        WebView custWebView_Print = (WebView) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.custWebView_Print);
        // Wide viewport plus overview mode fit the page to the screen width, and the zoom controls
        // let the user read it at a larger size.
        custWebView_Print.getSettings().setAllowFileAccess(true);
        custWebView_Print.getSettings().setBuiltInZoomControls(true);
        custWebView_Print.getSettings().setLoadWithOverviewMode(true);
        custWebView_Print.getSettings().setUseWideViewPort(true);

        LinearLayout layoutPrint = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layWebView_Print);
        LinearLayout layoutCompart = (LinearLayout) dialog.findViewById(rodsoftware.br.com.fenvovan.R.id.layWebView_Compart);

        // Printing and PDF export both take their content from the same WebView, so both reflect
        // what the page rendered.
        layoutPrint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                printReport(custWebView_Print);
            }
        });

        layoutCompart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // PDF export needs API 21 (LOLLIPOP); older devices get an alert instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    exportToPdf(custWebView_Print, "Produtos X Clientes");
                } else {
                    showAlert("Indisponível...",
                            "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)",
                            "Ok!");
                }
            }
        });

        loadReportHtml(custWebView_Print);
    }

    /**
     * Formats the current time as dd-MM-yyyy in the default time zone, the pattern parseDate
     * expects.
     */
    private String getTodayString() {
        Date currentDate = new Date();
        currentDate.setTime(System.currentTimeMillis());

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        return df.format(currentDate);
    }

    /**
     * Parses a dd-MM-yyyy string, moves it by dayOffset days with Calendar so month and year roll
     * over, and formats it back. An unparsable input makes parseDate return null, and
     * Calendar.setTime then throws.
     */
    private String addDaysToDate(int dayOffset, String startDate) {
        Date currentDate = new Date();
        currentDate = parseDate(startDate);

        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DATE, dayOffset);
        currentDate = c.getTime();

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        return df.format(currentDate);
    }

    /**
     * Same as addDaysToDate applied to today; the round trip through getTodayString drops the time
     * of day before the offset is added.
     */
    private String getDateOffset(int dayOffset) {
        Date currentDate = new Date();
        currentDate = parseDate(getTodayString());

        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        c.add(Calendar.DATE, dayOffset);
        currentDate = c.getTime();

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        return df.format(currentDate);
    }

    final void saveListPosition(ListView lista) {
        listState = lista.onSaveInstanceState();
    }

    /**
     * True only when every space-separated word of the pattern occurs in productString, as typed
     * or in upper case; the first miss stops the loop with false. Example: pattern "cola lata"
     * matches "COCA COLA LATA" through the upper-case forms. A double space yields an empty word,
     * which every string contains, and an empty pattern matches anything.
     */
    final boolean matchesAllWords(String productString, String patternString) {
        boolean result = false;
        List productArray = new ArrayList<String>();
        productArray.addAll(Arrays.asList(patternString.split(" ")));
        // Cada palavra pode aparecer como digitada ou em maiúsculas.
        for (int a = 0; a < productArray.size(); a++) {
            if (productString.contains((String) productArray.get(a))
                    || productString.contains(((String) productArray.get(a)).toUpperCase())) {
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Reusable message dialog. Back and outside taps are disabled, so tapping the OK area is the
     * user's only way to close it. It touches views, so background code here reaches it through
     * handler.post.
     */
    final void showAlert(String Title, String Msg, String MsgButton) {
        final Dialog dialog = new Dialog(ProdutosVendidosPorCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout campoMsgAviso_OK = (LinearLayout) dialog
                .findViewById(rodsoftware.br.com.fenvovan.R.id.layoutMsgAviso_OK);
        TextView campoMsgAviso_Title = (TextView) dialog
                .findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Titulo);
        TextView campoMsgAviso_Msg = (TextView) dialog
                .findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_Msg);
        TextView campoMsgAviso_MsgButton = (TextView) dialog
                .findViewById(rodsoftware.br.com.fenvovan.R.id.campoMsgAviso_MsgButton);

        campoMsgAviso_Title.setText(Title);
        campoMsgAviso_Msg.setText(Msg);
        campoMsgAviso_MsgButton.setText(MsgButton);
        campoMsgAviso_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Initializes Firebase, installs Play Integrity as the App Check provider, and stores the
     * database root and signed-in user that the loaders read.
     */
    private void initFirebase() {
        FirebaseApp.initializeApp(this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());
        // Iniciando o Firebase
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Agora vou atribuir uma referencia para o firebase
        databaseRef = firebaseDatabase.getReference();
        // Agora tem que cria uma instancia para verificar se o usuario esta
        // logado.
        firebaseAuth = FirebaseAuth.getInstance();
        // verificando se o usuario esta logado.
        currentUser = firebaseAuth.getCurrentUser();
        // With no user it opens Login and calls finish(); finish does not stop onCreate, so the
        // listeners after initFirebase are still registered.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login",
                    Toast.LENGTH_LONG).show();
            Intent it = new Intent(getApplicationContext(), Login.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * Shows the selected subset of allProducts in its own dialog.
     */
    private void showSelectedProducts() {
        final Dialog checkedProductsDialog = new Dialog(ProdutosVendidosPorCliente.this);
        checkedProductsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkedProductsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkedProductsDialog.setContentView(R.layout.custom_lista_produtos_checados);
        checkedProductsDialog.setCancelable(true);
        checkedProductsDialog.show();

        List checkedProducts = new ArrayList<ProductItem>();
        for (int a = 0; a < allProducts.size(); a++) {
            if (((ProductItem) allProducts.get(a)).isSelected()) {
                checkedProducts.add((ProductItem) allProducts.get(a));
            }
        }

        // The dialog is already showing at this point, so with nothing selected it is dismissed
        // again right after the alert opens.
        if (checkedProducts.size() > 0) {
            showCheckedProducts(checkedProducts, checkedProductsDialog);
        } else {
            showAlert("Lista Vazia!", "Você deve adicionar produtos na listagem.", "Ok!");
            checkedProductsDialog.dismiss();
        }
    }

    /**
     * Mostra as datas
     */
    private void showDatePicker(String startDate, TextView targetField) {
        // Opens a date picker seeded from the field's current dd-MM-yyyy text and, on OK, writes
        // the chosen date into targetField.
        final Dialog dialog = new Dialog(ProdutosVendidosPorCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rodsoftware.br.com.fenvovan.R.layout.custom_alterar_data);
        final DatePicker datePicker = (DatePicker) dialog
                .findViewById(rodsoftware.br.com.fenvovan.R.id.dateSelecionarData);
        final LinearLayout buttonOk = (LinearLayout) dialog
                .findViewById(rodsoftware.br.com.fenvovan.R.id.layoutSelecionarData_Definir);
        Date dialogDate = new Date();
        dialogDate = parseDate(startDate);
        Calendar c = Calendar.getInstance();
        c.setTime(dialogDate);
        // Calendar months are 0-based like DatePicker months, so they pass through unchanged here.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH),
                null);//Ano,mês e dia iniciais
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // The picker's month is 0-based, hence +1. The built string may have single
                // digits, e.g. day 5 of month 3 gives "5-3-" plus the year; the parser accepts it
                // and the format restores two digits as "05-03-".
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                Date date = new Date();
                date = parseDate(day + "-" + month + "-" + year);
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String reportDate = df.format(date);

                targetField.setText(reportDate);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Parses dd-MM-yyyy in the default locale and time zone. SimpleDateFormat is lenient by
     * default, so day 32 rolls into the next month. On failure it prints the stack trace and
     * returns null, which addDaysToDate, countDaysBetween and showDatePicker use directly.
     */
    private Date parseDate(String inDate) {
        DateFormat formatoAmericano = new SimpleDateFormat("dd-MM-yyyy");
        Date parsed = null;
        try {
            parsed = formatoAmericano.parse(inDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    /**
     * Object exposed to the report page's JavaScript, with counts and per-index getters over the
     * rows and products it was given. Indexes are passed straight to List.get, so an index outside
     * 0..size−1 throws IndexOutOfBoundsException inside the bridge call.
     */
    class ReportJsBridge {
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;
        List products;
        List rows;

        public ReportJsBridge(List products,
                              List rows,
                              WebView webView,
                              Handler handler,
                              ProgressDialog progressDialog) {
            new ArrayList<ProductItem>();
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
            this.products = products;
            this.rows = rows;
        }

        @JavascriptInterface
        public int getQTDRelatorio() {
            return rows.size();
        }

        @JavascriptInterface
        public String getDadosRel_Produto(int row) {
            return ((SaleReportRow) rows.get(row)).getProductName();
        }

        @JavascriptInterface
        public String getDadosRel_Cliente(int row) {
            return ((SaleReportRow) rows.get(row)).getClientName();
        }

        @JavascriptInterface
        public String getDadosRel_Data(int row) {
            return ((SaleReportRow) rows.get(row)).getDate();
        }

        @JavascriptInterface
        public int getDadosRel_QTD_Dias(int row) {
            return ((SaleReportRow) rows.get(row)).getDaysCount();
        }

        @JavascriptInterface
        public int getDadosRel_Num_Venda(int row) {
            return ((SaleReportRow) rows.get(row)).getSaleNumber();
        }

        @JavascriptInterface
        public String getDadosRel_QTD(int row) {
            // Numeric fields come back as Double.toString text, e.g. "2.0" for a quantity of two,
            // and the page does any formatting.
            return ((SaleReportRow) rows.get(row)).getQuantity().toString();
        }

        @JavascriptInterface
        public String getDadosRel_ValUnit(int row) {
            return ((SaleReportRow) rows.get(row)).getUnitValue().toString();
        }

        @JavascriptInterface
        public String getDadosRel_SubTotal(int row) {
            return ((SaleReportRow) rows.get(row)).getSubtotal().toString();
        }

        @JavascriptInterface
        public String getDadosRel_Desconto(int row) {
            return ((SaleReportRow) rows.get(row)).getDiscount().toString();
        }

        @JavascriptInterface
        public String getDadosRel_Total(int row) {
            return ((SaleReportRow) rows.get(row)).getTotal().toString();
        }

        @JavascriptInterface
        public String getDadosRel_Uid_Prod(int row) {
            return ((SaleReportRow) rows.get(row)).getProductUid();
        }

        @JavascriptInterface
        public String getDadosRel_Uid_Cliente(int row) {
            return ((SaleReportRow) rows.get(row)).getClientUid();
        }

        @JavascriptInterface
        public String getDadosRel_Uid_Cab_Venda(int row) {
            return ((SaleReportRow) rows.get(row)).getSaleHeaderUid();
        }

        @JavascriptInterface
        public String getDadosRel_Uid_DetVenda(int row) {
            return ((SaleReportRow) rows.get(row)).getSaleDetailUid();
        }

        @JavascriptInterface
        public String getDadosRel_Telefone(int row) {
            return ((SaleReportRow) rows.get(row)).getPhone();
        }

        @JavascriptInterface
        public String getDadosRel_Celular(int row) {
            return ((SaleReportRow) rows.get(row)).getCellphone();
        }

        @JavascriptInterface
        public int getQTDProdutosSelecionados() {
            // Size of the product list given to the bridge, which can differ from the number of
            // report rows.
            return products.size();
        }

        @JavascriptInterface
        public String getProduto(int row) {
            return ((ProductItem) products.get(row)).getProduto();
        }

        @JavascriptInterface
        public String getProd_Marca(int row) {
            return ((ProductItem) products.get(row)).getMarca();
        }

        @JavascriptInterface
        public String getCod_Barra(int row) {
            return ((ProductItem) products.get(row)).getCodBarra();
        }

        @JavascriptInterface
        public String getProd_Tamanho(int row) {
            return ((ProductItem) products.get(row)).getTamanho();
        }

        @JavascriptInterface
        public String getUid_Produto(int row) {
            return ((ProductItem) products.get(row)).getUid();
        }

        /**
         * Called from JavaScript. WebView runs bridge methods on its own background thread, so
         * dismissing the progress dialog is posted to the handler.
         */
        @JavascriptInterface
        public void Concluiu_Montagem() {
            handler.post(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Carrega a lista de produtos
     */
    private void loadAllProducts(Dialog productListingDialog) {
        // Fetches the user's products ordered by name into allProducts, then filters them into the
        // picker using the dialog's search text. Both callers invoke it only while allProducts is
        // empty, so the append does not stack a second copy on an earlier load.
        final Dialog dialog = productListingDialog;
        ProgressDialog progressDialog = ProgressDialog.show(ProdutosVendidosPorCliente.this,
                "Aguarde...", "Obtendo a lista de produtos...", false, true);
        progressDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler h = new Handler();
        // The thread only registers the single-value listener; the query runs asynchronously, and
        // the Firebase Android callbacks arrive on the main thread, where they can touch dialogs.
        new Thread(new Runnable() {
            public void run() {
                databaseRef.getRoot().child("Produtos")
                        .child(currentUser.getUid())
                        .orderByChild("produto")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showAlert("Ops, um erro :(",
                                        "Ocorreu um erro ao tentar obter a lista dos produtos.",
                                        "Ok!");
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Each child is read as Produtos; selected starts false because
                                // several callers unbox isSelected().
                                for (DataSnapshot postDataSnapshot : dataSnapshot.getChildren()) {
                                    ProductItem prodEstoquefacil = new ProductItem();
                                    prodEstoquefacil.setUid(postDataSnapshot.getValue(Produtos.class).getUid());
                                    prodEstoquefacil.setProduto(postDataSnapshot.getValue(Produtos.class).getProduto());
                                    prodEstoquefacil.setCodBarra(postDataSnapshot.getValue(Produtos.class).getCod_barra());
                                    prodEstoquefacil.setSelected(false);
                                    //Algumas variáveis não necessariamente são preenchidas, o getTam e getMarca
                                    // podem ser nulos
                                    if (postDataSnapshot.getValue(Produtos.class).getMarca() != null) {
                                        prodEstoquefacil.setMarca(postDataSnapshot.getValue(Produtos.class).getMarca());
                                    } else {
                                        prodEstoquefacil.setMarca("");
                                    }
                                    if (postDataSnapshot.getValue(Produtos.class).getTam() != null) {
                                        prodEstoquefacil.setTamanho(postDataSnapshot.getValue(Produtos.class).getTam());
                                    } else {
                                        prodEstoquefacil.setTamanho("");
                                    }
                                    allProducts.add(prodEstoquefacil);
                                }
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // The picker's first contents come from filterProducts, with the
                                // current search text upper-cased, once the load has finished.
                                EditText productFilter = (EditText) dialog
                                        .findViewById(
                                                R.id.cpSelectProd_Pes);
                                filterProducts(productFilter.getText().toString().toUpperCase(),
                                        dialog);
                            }
                        });
            }
        }).start();
    }

    /**
     * Row adapter for both product dialogs. Each checkbox writes its state back into allProducts
     * by uid, so selection survives refiltering and new adapters.
     */
    private class ProductAdapter extends ArrayAdapter<ProductItem> {
        private final Context context;
        private final List<ProductItem> items;

        public ProductAdapter(Context context, List<ProductItem> items) {
            super(context, rodsoftware.br.com.fenvovan.R.layout.item_lista_check_produtos, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView, and the checkbox
            // state is set from the item each time.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(rodsoftware.br.com.fenvovan.R.layout.item_lista_check_produtos,
                    parent, false);
            TextView prodText = (TextView) rowView.findViewById(rodsoftware.br.com.fenvovan.R.id.cpCheckProd_Prod);
            CheckBox checkProd = (CheckBox) rowView.findViewById(rodsoftware.br.com.fenvovan.R.id.chCheckProd_Check);
            prodText.setText(items.get(position).getProduto());
            if (items.get(position).isSelected()) {
                checkProd.setChecked(true);
            } else {
                checkProd.setChecked(false);
            }

            checkProd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The branch follows the item's stored flag, not the checkbox. It then
                    // refreshes the screen's selected count, which also shows or hides the period
                    // and generate controls.
                    if (items.get(position)
                            .isSelected()
                            .equals(false)) {
                        setProductChecked(items.get(position).getUid(), true);
                        productCountText.setText(updateSelectedCount() + " Produto(s)");
                    } else {
                        setProductChecked(items.get(position).getUid(), false);
                        productCountText.setText(updateSelectedCount() + " Produto(s)");
                    }
                }
            });
            return rowView;
        }
    }

    /**
     * Sets the flag on the first allProducts entry with this uid; later entries with the same uid
     * keep their state.
     */
    private void setProductChecked(String UID, boolean checked) {
        for (int a = 0; a < allProducts.size(); a++) {
            if (((ProductItem) allProducts.get(a)).getUid().equals(UID)) {
                ((ProductItem) allProducts.get(a)).setSelected(checked);
                break;
            }
        }
    }

    /**
     * Counts selected products and, as a side effect, shows the period and generate controls only
     * when the count is above zero; callers write the returned number into productCountText.
     */
    private int updateSelectedCount() {
        int productCount = 0;
        for (int a = 0; a < allProducts.size(); a++) {
            if (((ProductItem) allProducts.get(a)).isSelected()) {
                productCount++;
            }
        }
        // This is the only place that reveals the generate button, so a report can be started only
        // while something is selected.
        if (productCount > 0) {
            periodLayout.setVisibility(View.VISIBLE);
            generateLayout.setVisibility(View.VISIBLE);
        } else {
            periodLayout.setVisibility(View.GONE);
            generateLayout.setVisibility(View.GONE);
        }
        return productCount;
    }

    /**
     * Replaces the picker list with filteredProducts and keeps the scroll position across the
     * adapter swap by saving it before and restoring it after. ProductFilterResult calls it on the
     * UI thread.
     */
    public void showFilteredProducts(List filteredProducts, Dialog productListingDialog) {
        // This local hides the activity field of the same name: it shows the picker's result
        // count, not the screen's selected count.
        TextView productCountText
                = (TextView) productListingDialog.findViewById(
                R.id.cpSelectProd_QtdProd);
        productCountText.setText(String.valueOf(filteredProducts.size()));
        ListView listaProdutos = (ListView) productListingDialog.findViewById(
                R.id.listSelectProd_Lista);
        saveListPosition(listaProdutos);
        // A new adapter on each filter run; checkbox states are read from the items, so no
        // selection is lost.
        listaProdutos.setAdapter(new ProductAdapter(this, filteredProducts));
        listaProdutos.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItem currentItem = new ProductItem();
                currentItem = (ProductItem) parent.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(),
                        "Produto: " + currentItem.getProduto(),
                        Toast.LENGTH_LONG).show();
            }
        });
        restoreListPosition(listaProdutos);
    }

    /**
     * Same save, swap and restore pattern as showFilteredProducts, applied to the selected
     * products; an item tap only shows a toast with its name.
     */
    public void showCheckedProducts(List checkedProducts, Dialog checkedProductsDialog) {

        ListView listaProdutos = (ListView) checkedProductsDialog.findViewById(R.id.listProdCheck_Lista);
        saveListPosition(listaProdutos);
        listaProdutos.setAdapter(new ProductAdapter(this, checkedProducts));
        listaProdutos.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                ProdutosVendidosPorCliente.ProductItem currentItem = new ProdutosVendidosPorCliente.ProductItem();
                currentItem = (ProdutosVendidosPorCliente.ProductItem) adapter
                        .getItemAtPosition(position);
                Toast.makeText(getApplicationContext(),
                                "Produto: " + currentItem.getProduto(),
                                Toast.LENGTH_LONG)
                        .show();
            }
        });
        restoreListPosition(listaProdutos);
    }

    /**
     * Does nothing until a state has been saved at least once.
     */
    private void restoreListPosition(ListView lista) {
        Parcelable state = listState;
        if (state != null) {
            lista.onRestoreInstanceState(state);
        }
    }

    /**
     * Shows a blocking progress dialog and runs the filter task on a new thread, which posts
     * ProductFilterResult back through the Handler. Every caller here passes the search text
     * upper-cased.
     */
    private void filterProducts(String filter, Dialog productListingDialog) {
        ProgressDialog progressFiltering = ProgressDialog.show(ProdutosVendidosPorCliente.this,
                "Aguarde...", "Procurando os produtos...", false, true);
        progressFiltering.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        progressFiltering.setCancelable(false);
        progressFiltering.show();
        Handler h = new Handler();
        new Thread(new ProdutosVendidosPorClienteProductFilterTask(this, productListingDialog, filter,
                h, progressFiltering)).start();
    }

    /**
     * Opens the product picker; the first open loads from Firebase, and later opens filter the
     * cached allProducts.
     */
    private void showProductSelector() {
        final Dialog productListingDialog = new Dialog(ProdutosVendidosPorCliente.this);
        productListingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        productListingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        productListingDialog.setContentView(R.layout.custom_selecionar_produtos);
        productListingDialog.setCancelable(true);
        productListingDialog.show();

        final EditText productFilter = (EditText) productListingDialog
                .findViewById(R.id.cpSelectProd_Pes);
        ImageView searchIcon = (ImageView) productListingDialog.findViewById(R.id.imgSelectProd_Pes);
        final CheckBox selectAllCheckbox
                = (CheckBox) productListingDialog.findViewById(R.id.chSelectProd_Check);

        // allProducts stays empty until a load returns at least one product, so a user with no
        // products triggers a fetch on each open.
        if (allProducts.size() > 0) {
            filterProducts(productFilter.getText().toString().toUpperCase(), productListingDialog);
        } else {
            loadAllProducts(productListingDialog);
        }

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allProducts.size() > 0) {
                    filterProducts(productFilter.getText().toString().toUpperCase(), productListingDialog);
                } else {
                    loadAllProducts(productListingDialog);
                }
            }
        });

        // Select-all sets every product in allProducts, not only the filtered rows, then refilters
        // so the rows show the new state.
        selectAllCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = false;
                if (selectAllCheckbox.isChecked()) {
                    selectAllCheckbox.setText("Desmarcar Todos.");
                    selected = true;
                } else {
                    selectAllCheckbox.setText("Marcar Todos.");
                    selected = false;
                }

                for (int a = 0; a < allProducts.size(); a++) {
                    ((ProductItem) allProducts.get(a)).setSelected(selected);
                }
                filterProducts(productFilter.getText().toString().toUpperCase(), productListingDialog);
                // Refreshes the screen count and the visibility of the period and generate
                // controls to match the new selection.
                productCountText.setText(updateSelectedCount() + " Produto(s)");
            }
        });
    }

    /**
     * Shows a progress dialog and starts ReportWebViewLoader on a new thread; that loader posts
     * the WebView setup back to this Handler, so the WebView is touched only on the main thread.
     */
    private void loadReportHtml(WebView webView) {
        //Exibe uma janela para que o usuário aguarde até o relatório está completo
        ProgressDialog reportDialog = ProgressDialog.show(ProdutosVendidosPorCliente.this,
                "Aguarde...", "Montando o Relatório...", false, true);
        reportDialog.setIcon(rodsoftware.br.com.fenvovan.R.mipmap.ic_launcher);
        reportDialog.setCancelable(false);
        reportDialog.show();

        Handler h = new Handler();
        new Thread(new ReportWebViewLoader(this, h, webView, reportDialog)).start();
    }

    /**
     * Writes the WebView as an A4, 600 dpi, margin-free PDF named fileName.pdf into the app's
     * external RELATORIOS folder.
     */
    private void exportToPdf(WebView webView, String fileName) {
        String jobName = getString(rodsoftware.br.com.fenvovan.R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        File outputDir
                = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File outputFile = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + fileName + ".pdf");
        // A file with the same name is deleted first, so each export replaces the previous one.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        PdfPrinter printer = new PdfPrinter(attributes, this);
        printer.print(webView.createPrintDocumentAdapter(jobName), outputDir, fileName + ".pdf");
    }

    /**
     * Hands the WebView's print adapter to the system print service as an A4 job; the user
     * finishes the job in the system print dialog.
     */
    private void printReport(WebView webView) {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        // Get a print adapter instance
        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();
        // Create a print job with name and adapter instance
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        String jobName = "Documento Impressão";
        printManager.print(jobName, printDocumentAdapter, builder.build());
    }

    /**
     * Returns every day from dataInicial to dataFinal inclusive; the first entry is dataInicial
     * exactly as given, and the rest are formatted dd-MM-yyyy. A start after the end posts an
     * alert to handler and returns an empty list, and a parse failure shows an alert directly and
     * also returns an empty list.
     */
    private List buildDateRange(String dataInicial, String dataFinal,
                                final Handler handler) {
        List dateList = new ArrayList<String>();
        try {
            DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date d1 = new Date();
            Date d2 = new Date();
            Calendar c = Calendar.getInstance();//Use o mesmo objeto Calendar para a
            // lista inteira de datas, apenas altere o dia.
            boolean dataOk = true;
            d1 = sdf.parse(dataInicial);
            d2 = sdf.parse(dataFinal);
            c.setTime(d1);
            // Date.compareTo yields exactly −1, 0 or 1, so these three checks cover every case.
            if (d1.compareTo(d2) == -1) {
                dataOk = true;
            }
            if (d1.compareTo(d2) == 0) {
                dataOk = true;
            }
            if (d1.compareTo(d2) == 1) {
                dataOk = false;
                handler.post(new Runnable() {
                    public void run() {
                        showAlert("Data inválida!",
                                "A data inicial não pode ser maior que a data final.",
                                "Ok, vou corrigir!");
                    }
                });
            }
            //Cria um array com a lista de datas do período informado.
            if (dataOk) {
                //Adiciona o primeiro dia
                dateList.add(dataInicial);
                // Adds one day at a time until d1 reaches d2: a start three days before the end
                // yields four strings.
                while (d1.compareTo(d2) < 0) {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    d1 = c.getTime();
                    dataInicial = sdf.format(d1);
                    dateList.add(dataInicial);
                }
            }
        } catch (Exception c2) {
            showAlert("Ops, um erro :(",
                    "Ocorreu um erro ao gerar a lista de datas do período selecionado!",
                    "Ok, vou verificar!");
        }
        return dateList;
    }

}
