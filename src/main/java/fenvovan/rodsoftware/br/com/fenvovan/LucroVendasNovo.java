/*
 * Lets a signed-in user choose a date range, fetch that range's sale headers from the database day
 * by day, and see their count, total profit and a list sorted by sale number. It can also render
 * the same data as an HTML report to print or save as PDF. A search click turns the two dd-MM-yyyy
 * fields into one string per day, and downloadSales gives those strings to a background
 * SalesDownloader. The report runs from showPrintPreview through loadReport, ProductListLoader and
 * PageLoader, which exposes a ReportBridge over lstCabVenda to a WebView page. checkLogin must run
 * first, because the downloader reads reference and mUser.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import pdf.PdfPrinter;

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
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.SaleProfitAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.io.File;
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

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

public class LucroVendasNovo extends AppCompatActivity {

    /**
     * Status filter buttons; in this class only ReportBridge.getStatus() reads them, passing the
     * checked one's label to the report page.
     */
    RadioButton radLucVend_Pago;
    RadioButton radLucVend_Pend;
    RadioButton radLucVend_Parc;
    RadioButton radLucVend_Todos;

    /**
     * Start and end dates as dd-MM-yyyy text; buildDateList, the date picker and the report header
     * all read or write this exact pattern.
     */
    TextView cpLucVend_DatIni;
    TextView cpLucVend_DatFim;
    /**
     * Item count and profit total labels, both filled only by showSales.
     */
    TextView listLucVend_QTDItens;
    TextView listLucVend_TotalLuc;

    LinearLayout layLucVend_DatIni;
    LinearLayout layLucVend_DatFim;
    LinearLayout layLucVend_Pesq;
    LinearLayout layLucVend_PDF;

    ListView listLucVend_Lista;

    //Conexão com o Firebase
    FirebaseDatabase database;
    /**
     * Database root; SalesDownloader builds every query from it, so checkLogin must set it before
     * any search can run.
     */
    DatabaseReference reference;

    //Usuário logado
    private FirebaseAuth mAuth;
    /**
     * Signed-in user whose uid names the Cab_Venda branch each query reads; when it is null,
     * checkLogin sends the user to Login.
     */
    FirebaseUser mUser;

    /**
     * Sale headers behind the report: the PDF button opens the preview only when this list is
     * non-empty, and PageLoader hands this same list to ReportBridge.
     */
    List<Cabecalho_Venda> lstCabVenda = new ArrayList<>();

    //***********************************************************************************************
    //Processo principal
    //***********************************************************************************************
    //Inicializações padrão
    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucro_vendas_novo);

        //Mapeando os LinearLayout
        layLucVend_DatIni   = findViewById(R.id.layLucVend_DatIni);
        layLucVend_DatFim   = findViewById(R.id.layLucVend_DatFim);
        layLucVend_Pesq     = findViewById(R.id.layLucVend_Pesq);
        layLucVend_PDF      = findViewById(R.id.layLucVend_PDF);


        //Mapeando os TextView
        cpLucVend_DatIni    = (TextView) findViewById(R.id.cpLucVend_DatIni);
        // Both fields start at today, so a search with unchanged fields covers exactly one day.
        cpLucVend_DatIni.setText(today());
        cpLucVend_DatFim    = (TextView) findViewById(R.id.cpLucVend_DatFim);
        cpLucVend_DatFim.setText(today());

        listLucVend_QTDItens    = (TextView) findViewById(R.id.listLucVend_QTDItens);
        listLucVend_TotalLuc    = (TextView) findViewById(R.id.listLucVend_TotalLuc);

        //Mapeando os RadioButtons
        radLucVend_Pago     = (RadioButton)findViewById(R.id.radLucVend_Pago);
        radLucVend_Pend     = (RadioButton)findViewById(R.id.radLucVend_Pend);
        radLucVend_Parc     = (RadioButton)findViewById(R.id.radLucVend_Parc);
        radLucVend_Todos    = (RadioButton)findViewById(R.id.radLucVend_Todos);

        //Mapeando o ListView
        listLucVend_Lista = (ListView)findViewById(R.id.listLucVend_Lista);

        //Inicializa o login
        checkLogin();

        //Definindo eventos de Click:
        //Layout for data Inicial
        layLucVend_DatIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's current text seeds the picker, and the picked date is written back
                // into the same field.
                showDatePicker(cpLucVend_DatIni.getText().toString(), cpLucVend_DatIni);
            }
        });

        //Layout for data Final
        layLucVend_DatFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(cpLucVend_DatFim.getText().toString(), cpLucVend_DatFim);
            }
        });

        //Layout for pesquisar
        layLucVend_Pesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created on the UI thread, so buildDateList can post its warning dialog through
                // it.
                Handler handler = new Handler();
                List<String> datas = new ArrayList<>();

                // The result is empty both when the start is after the end and when parsing fails;
                // in each case a warning has already been shown or queued.
                datas = buildDateList(cpLucVend_DatIni.getText().toString(), cpLucVend_DatFim.getText().toString(), handler);

                //Limitado a 366 dias
                int x = datas.size();
                // An empty list means the warning is already on its way, so no download starts and
                // no second dialog is shown.
                if (x == 0) {
                    //Nenhuma data válida: o aviso já foi exibido
                    return;
                }
                // Allowing 366 lets a full year through: from one day to the same day a year later
                // in a non-leap year gives 366 strings, since both ends are included.
                if (x <= 366){
                    downloadSales(datas);
                } else {
                    showMessage("Período inválido!", "O período que você pode selecionar é de até 366 dias.", "Ok!");
                }

            }
        });

        //Layout for PDF
        layLucVend_PDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report reads lstCabVenda, so with no rows there is nothing to render.
                if (lstCabVenda.size() > 0){
                    showPrintPreview();
                } else {
                    showMessage("Sem dados!", "Não é possível gerar o relatório pois não temos dados selecionados no período.", "Ok!");
                }

            }
        });


    }//Fim onCreate

    //*******************************************************************
    //Controle de login
    //*******************************************************************
    private void checkLogin(){
        // Firebase is initialized and the Play Integrity App Check provider installed before the
        // database and auth instances are fetched.
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        reference = database.getReference();//Referência ao Node raiz

        mAuth = FirebaseAuth.getInstance(); //Iniciando conexão com o Firebase
        mUser = mAuth.getCurrentUser();

        //Verifica login
        if (mUser == null ){
            // No session: warn with a toast, open Login and finish this screen.
            Toast.makeText(getApplicationContext(),"Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    //*******************************************************************
    //Listando as vendas do período
    //*******************************************************************

    private List buildDateList(String dataIni, String dataFim, Handler handler ){
        List<String> strDatas = new ArrayList<>();
        Date dDateVar = null;
        Date dDateFim = null;
        Date dDateIni = null;
        //Transforma a string em data para ser usada nos loops
        try {
            Boolean ativo = true;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            dDateIni = sdf.parse(dataIni);
            dDateFim = sdf.parse(dataFim);
            //Carrega a data simulando o primeiro dia a baixar
            dDateVar = dDateIni;
            Calendar c = Calendar.getInstance();
            c.setTime(dDateVar);

            // Date.compareTo yields -1, 0 or 1 here, so these three checks cover every case, and
            // only the last one keeps the loop from starting.
            if (dDateIni.compareTo(dDateFim) ==-1){ ativo = true; }//Data a é menor
            if (dDateIni.compareTo(dDateFim) ==0){ ativo = true; }//Data a é igual
            if (dDateIni.compareTo(dDateFim) ==1){//Data a é maior
                ativo = false; //Não entra no loop
                // The warning goes through the handler, and the method still returns normally with
                // an empty list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.","Ok, vou corrigir!");
                    }
                });
            }

            // For a start two days before the end, the loop adds start, then start+1, then
            // start+2. Because that last date equals the end, ativo turns false after it is added,
            // giving three strings. The test runs before the Calendar advances, so the end day is
            // always included.
            while (ativo){
                //Adiciona a data atual a lista de datas
                strDatas.add(dataIni);
                //Compara a data atual com a data final para saber se para ou não
                if (dDateVar.compareTo(dDateFim) >= 0){ ativo = false; }//Data a é Igual ou Maior
                //Adiciona um dia e recarrega a string
                c.add(Calendar.DATE, 1);
                // The string for the next pass is rebuilt from the advanced Calendar, so every
                // entry after the first comes out in the formatter's padded form.
                dDateVar = c.getTime();
                dataIni = sdf.format(dDateVar);
            }

        } catch (Exception e){
            // Any exception lands here, including a field whose text does not match dd-MM-yyyy.
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!","Ok, vou verificar!");
        }

        return  strDatas;
    }

    /**
     * Shows a non-cancelable progress dialog and runs SalesDownloader on a new thread; the dialog
     * is handed to the downloader and is not dismissed here.
     */
    private void downloadSales(List<String> datas){
        ProgressDialog pd = ProgressDialog.show(LucroVendasNovo.this, "Aguarde...", "Baixando as vendas do período...", false, true);
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setCancelable(false);
        pd.show();

        // Created on the UI thread inside the click handler, so work posted to it runs on the UI
        // thread.
        Handler handler = new Handler();
        SalesDownloader salesDownloader = new SalesDownloader(LucroVendasNovo.this, datas, handler, pd);
        new Thread(salesDownloader).start();
    }

    /**
     * Uses the device's default-locale currency format; a null argument fails on unboxing with a
     * NullPointerException.
     */
    public String formatCurrency(Double valor){
        String format = "";
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        format = nf.format(valor.doubleValue());
        return format;
    }

    /**
     * Fills the count and profit labels, sorts the given list in place, and binds it to the
     * ListView through SaleProfitAdapter. Total profit is the plain sum of getLucro over every
     * entry, so an empty list shows a count of 0 and zero in currency form.
     */
    public void showSales(List<Cabecalho_Venda> listaVendas){
        //Pegando o tamanho da lista e carregando o campo
        int x = listaVendas.size();
        listLucVend_QTDItens.setText(String.valueOf(x));

        //Calculando o total de lucro
        Double total = 0.0;
        for (int c = 0; c < listaVendas.size(); c++){
            total += listaVendas.get(c).getLucro();
        }
        listLucVend_TotalLuc.setText(formatCurrency(total));

        //Ordenando da maior para o menor
        Collections.sort(listaVendas, new Comparator<Cabecalho_Venda>() {
            @Override
            public int compare(Cabecalho_Venda u1, Cabecalho_Venda u2) {
                // Descending by getOrdenacao: for 7 and 3, compare(7, 3) returns 3 - 7 = -4, so 7
                // is listed first.
                return u2.getOrdenacao() -u1.getOrdenacao();
            } });


        // The adapter gets the list just sorted, so rows appear in that order.
        SaleProfitAdapter adapter = new SaleProfitAdapter(this, listaVendas);

        listLucVend_Lista.setAdapter(adapter);
        listLucVend_Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cabecalho_Venda venda = new Cabecalho_Venda();
                venda = (Cabecalho_Venda) parent.getItemAtPosition(position);
                // A tapped row only shows its sale number in a toast.
                Toast.makeText(getApplicationContext(), "Venda de Nº: "+venda.getOrdenacao(), Toast.LENGTH_LONG).show();
            }
        });
    }

    //*******************************************************************
    //Manipulando datas
    //*******************************************************************
    public Date parseDate(String data) {
        // Returns null when the text does not parse as dd-MM-yyyy, after printing the stack trace.
        Date data2 = null;
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            data2 = (Date) formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data2;
    }

    /**
     * Current device date in the same dd-MM-yyyy pattern that the search and the database queries
     * use.
     */
    public String today() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
        return sdf1.format(now);
    }

    /**
     * Opens a title-less dialog whose DatePicker starts at the date in data; confirming writes the
     * picked date to campo and closes the dialog.
     */
    private void showDatePicker(String data, TextView campo) {//Plano de fundo transparente
        Date data2 = null;
        final Dialog dialog = new Dialog(LucroVendasNovo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout button = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Convertendo a data
        data2 = parseDate(data);
        //Transforma em calendar e depois em Long para definir no DataPicker
        Calendar c = Calendar.getInstance();
        c.setTime(data2);
        //Pegando os Dados na data informada
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);

        // The picker was initialised with a null listener, so nothing changes until this button
        // reads its values.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia, mes, ano;
                String dataConv;

                Date data2 = null;

                //Pegando os dados da tela
                dia = datePicker.getDayOfMonth();
                mes = datePicker.getMonth();
                // DatePicker months are zero-based, so one is added before the string is built.
                mes +=1;
                ano = datePicker.getYear();

                // Day 5 of month index 2 builds "5-3-" plus the year; parseDate accepts the single
                // digits, and the next format call rewrites it as "05-03-" plus the year, the
                // padded form used everywhere else.
                dataConv =String.valueOf(dia) +"-"+String.valueOf(mes) +"-"+String.valueOf(ano);
                //Fazendo a conversão em data
                data2 = parseDate(dataConv);
                //Colocando String
                dataConv = new SimpleDateFormat("dd-MM-yyyy").format(data2);

                //Salvando a data selecionada
                campo.setText(dataConv);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //*******************************************************************
    // MENSAGEM DE AVISO
    //*******************************************************************
    final void showMessage(String Titulo, String Msg, String txtButton) {//Plano de fundo transparente
        // Shows a title-less dialog with the given title, message and button text; only its button
        // closes it.
        final Dialog dialog = new Dialog(LucroVendasNovo.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Touching outside the dialog does not dismiss it, so the user must press the button.
        dialog.setCancelable(false); //Não permite cancelar ao toca fora

        LinearLayout button = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tit = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView txt = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tit.setText(Titulo);
        msg.setText(Msg);
        txt.setText(txtButton);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //*******************************************************************
    // TELA DE VISUALIZAÇÃO DE IMPRESSÕES
    //*******************************************************************
    private void showPrintPreview() {
        // Opens a full-screen dialog around a WebView, wires its print and save buttons, and then
        // has loadReport fill the page.
        final Dialog dialog = new Dialog(LucroVendasNovo.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen); //Abre em tela cheia

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true); //Permite cancelar ao toca fora

        // The dialog is shown before its views are looked up and the report is loaded into them.
        dialog.show();

        // PageLoader later enables JavaScript on this same WebView and loads the report page into
        // it.
        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);

        //Definindo detalhes da configuração do WebView
        WebSettings windowSettings = webView.getSettings();
        // allows file access and zooming the page
        windowSettings.setAllowFileAccess(true);
        windowSettings.setBuiltInZoomControls(true);
        // load the page, show as windows size
        windowSettings.setLoadWithOverviewMode(true);
        windowSettings.setUseWideViewPort(true);

        final LinearLayout laySalvar = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);
        final LinearLayout layImprimir = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);

        layImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDocument(webView);
            }
        });

        //Evento para salvar o PDF
        laySalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving uses the WebView's named print adapter, which needs API 21; older devices
                // get a notice instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    savePdf(webView, "Relatório Produtos");
                } else {
                    showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        // Loads last, after both buttons are wired.
        loadReport(webView);//chama o carregamento da página

    }

    //*******************************************************************
    // Chama o processo de carregamento do HTML
    //*******************************************************************
    private void loadReport(WebView webView) {
        // Shows a non-cancelable progress dialog, and only ReportBridge.Concluiu_Montagem
        // dismisses it.
        ProgressDialog pd = ProgressDialog.show(LucroVendasNovo.this, "Aguarde...", "Gerando a lista dos produtos", false, true);
        pd.setIcon(R.mipmap.ic_launcher);
        pd.setCancelable(false);
        pd.show();

        // ProductListLoader only posts PageLoader back to this UI-thread handler, so the WebView
        // is set up on the UI thread even though a new thread starts it.
        Handler handler = new Handler();
        ProductListLoader listaProd = new ProductListLoader(LucroVendasNovo.this, handler, webView, pd);
        new Thread(listaProd).start();
    }

    //*******************************************************************
    //Process de carregamento das informações HTML para impressão
    //*******************************************************************
    class ReportBridge {

        Handler handler;
        ProgressDialog pd;
        List<Cabecalho_Venda> lstPrint;
        WebView webView;

        public ReportBridge(List<Cabecalho_Venda> lst, WebView webview, Handler handler, ProgressDialog pd) {
            super();
            this.lstPrint = lst;
            this.webView = webview;
            this.handler = handler;
            this.pd = pd;

        }

        @JavascriptInterface
        public void Concluiu_Montagem() {
            // Bridge methods run on a WebView thread, not the UI thread, so the dismissal is
            // posted to the UI handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();//Fecha a mensagem de aguardo
                }
            });
        }

        @JavascriptInterface
        public String getDataInicial(){
            // The header dates come straight from the text fields, in dd-MM-yyyy form.
            String dat_ini = cpLucVend_DatIni.getText().toString();
            return dat_ini;
        }

        @JavascriptInterface
        public String getDataFinal(){
            String dat_fim = cpLucVend_DatFim.getText().toString();
            return dat_fim;
        }

        @JavascriptInterface
        public int Tamanho_Lista() {
            // The row count the page uses to bound its indexes.
            return lstPrint.size();
        }

        @JavascriptInterface
        public String getNumVenda(int x){
            String codVenda ="";
            // The sale number is getOrdenacao as text, the same value the list sorts by.
            codVenda = String.valueOf(lstPrint.get(x).getOrdenacao());
            return codVenda;
        }

        @JavascriptInterface
        public String getDataHora(int x){
            String dataHora ="";
            dataHora = lstPrint.get(x).getData() + " - "+lstPrint.get(x).getHora();
            return dataHora;
        }

        @JavascriptInterface
        public String getCliente(int x) {
            return lstPrint.get(x).getCliente();
        }

        @JavascriptInterface
        public String getTotalVenda(int x) {
            return formatCurrency(lstPrint.get(x).getTotal());
        }

        @JavascriptInterface
        public String getRestante(int x) {
            String saldo = "";
            // Installment sales show "Consulte Parcelas" instead of a balance, while every other
            // status shows getRestante in currency.
            boolean parcelado = lstPrint.get(x).getStatus().equals("PARCELADO");
            if (parcelado) {
                saldo = "Consulte Parcelas";
            } else {
                saldo = formatCurrency(lstPrint.get(x).getRestante());
            }
            return saldo;
        }

        @JavascriptInterface
        public String getLucro(int x) {
            return formatCurrency(lstPrint.get(x).getLucro());
        }

        @JavascriptInterface
        public String getStatus() {
            String tipo = "";
            if (radLucVend_Pago.isChecked()){ tipo = "PAGO"; }
            else if (radLucVend_Pend.isChecked()){ tipo = "PENDENTE"; }
            else if (radLucVend_Parc.isChecked()){ tipo = "PARCELADO"; }
            else if (radLucVend_Todos.isChecked()){ tipo = "TODOS"; }
            return tipo;
        }

        @JavascriptInterface
        public String getStatus(int x) {
            return lstPrint.get(x).getStatus();
        }

        @JavascriptInterface
        public String getTotalVendas(){
            // Sum of getTotal over every row, currency-formatted; with no rows it formats zero.
            Double valor = 0.0;
            for (int c = 0; c < lstPrint.size(); c++){
                valor += lstPrint.get(c).getTotal();
            }
            return formatCurrency(valor);
        }

        @JavascriptInterface
        public String getTotalLucros(){
            Double valor = 0.0;
            for (int c = 0; c < lstPrint.size(); c++){
                valor += lstPrint.get(c).getLucro();
            }
            return formatCurrency(valor);
        }

    }

    //*******************************************************************
    //Gera PDF a partir do WebView
    //*******************************************************************
    private void savePdf(WebView webView, String documentName) {
        // Writes the WebView content as an A4 PDF, with no margins and at 600 dpi, into the app's
        // external RELATORIOS folder, named documentName plus ".pdf". This string, the app name
        // plus " Document", is the name given to the print adapter, not the file name.
        String path = getString(R.string.app_name) + " Document";

        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        //Setando a pasta de destino do PDF
        File filepath = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        // Both File objects point into the same folder from getExternalFilesDir; the second is the
        // target file.
        File pdffile = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/"+documentName+".pdf");
        // Deleting an existing file first makes each save replace the earlier report of the same
        // name.
        if (pdffile.exists()) { //verifica se existe o arquivo e se existir apaga e gera um novo
            pdffile.delete();
        }

        PdfPrinter printAdapter = new PdfPrinter(attributes, this);
        // The adapter comes from the WebView, so the PDF shows whatever the page has rendered at
        // the moment of the click.
        PrintDocumentAdapter documentAdapter = webView.createPrintDocumentAdapter(path);
        printAdapter.print(documentAdapter, filepath, documentName+".pdf");
    }

    //*******************************************************************
    //Envia o arquivo HTML para a impressão
    //*******************************************************************
    private void printDocument(WebView webView) {
        // Hands the WebView to the system print service as an A4 job named "Documento Impressão",
        // and the system print dialog takes over from there.
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = "Documento Impressão";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print(jobName, printAdapter, builder.build());
    }


}//Fim da classe
