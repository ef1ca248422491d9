/*
 * Builds a sales report of products and services for a date range and can save it as a PDF. The
 * search button turns the two dd-MM-yyyy fields into an inclusive list of day strings, rejects
 * lists longer than 365 and hands the list to loadSales. Each stage then starts the next one on
 * the main thread through its finisher: SalesLoadFinisher calls loadDetails and DetailLoadFinisher
 * calls generateReport. The stages share cabecalhosVendas and detalhesVendas, which the background
 * loaders fill and ReportJsBridge later reads to answer the page's JavaScript. Firebase must be
 * initialised in onCreate before any stage runs, since the loaders read databaseRoot and usuario.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import pdf.PdfPrinter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

/**
 * Report screen: the user picks start and end dates as dd-MM-yyyy, then three stages run in a
 * chain, each with its own progress dialog: sale headers (SalesHeaderLoader), sale details
 * (DetailLoader), then the HTML report (ProdutosServicosPeriodoReportLoader). The PDF button is shown only after the
 * report stage.
 */
public class ProdutosServicosPeriodo extends AppCompatActivity {

    // CAMPOS PADRÕES
    FirebaseDatabase firebaseDatabase;
    /**
     * Root reference from which the loaders build the paths Cab_Venda/<uid> and
     * Det_Venda/<uid>/<header uid>.
     */
    DatabaseReference databaseRoot;
    private FirebaseAuth firebaseAuth;
    /**
     * Signed-in user whose uid scopes every query; when it is null, InicializaFirebase sends the
     * user to Login.
     */
    FirebaseUser usuario;
    /**
     * Hosts the report page; ReportWebViewSetup attaches the JavaScript bridge to it and loads the
     * asset HTML.
     */
    WebView webViewRelatorio;

    // COMPONENTES
    LinearLayout
            layoutDataInicio,
            layoutDataFim,
            layoutPesquisar,
            layoutPdf;

    /**
     * Hold the chosen start and end dates as dd-MM-yyyy text; they feed both buildDateList and
     * getPeriodoPesquisa.
     */
    TextView
            textDataInicio,
            textDataFim;

    // CAMPOS GERAIS
    List cabecalhosVendas = new ArrayList<Cabecalho_Venda>();
    /**
     * Raw lists whose callers cast each element. cabecalhosVendas holds Cabecalho_Venda:
     * SalesHeaderLoader clears it, and DetailLoader and the bridge read it. detalhesVendas holds
     * Detalhe_Venda: DetailLoader clears it and DetailListener fills it.
     */
    List detalhesVendas =   new ArrayList<Detalhe_Venda>();

    // ****** INÍCIO FUNÇÕES GERAIS ******

    final void showMessageDialog(String tit, String msg, String btn) {
        // Shows title, message and button text in the custom_msg_aviso layout. Because the dialog
        // is non-cancelable, back presses and outside taps do nothing and only the button area
        // closes it. The transparent window background leaves only the layout's own drawing
        // visible.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);

        LinearLayout layoutButton =     (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView
                textTitulo =           (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo),
                textMsg =              (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg),
                textButton =           (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitulo.setText(tit);
        textMsg.setText(msg);
        textButton.setText(btn);
        layoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * new BigDecimal(double) takes the exact binary value, HALF_EVEN keeps two places and the
     * string round trip yields the Double. For example, 10.125 is exact in binary and ties to
     * even, giving 10.12, while 2.675 is stored just below that value and gives 2.67.
     */
    public Double round(Double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, RoundingMode.HALF_EVEN);
        String str = String.valueOf(bd);
        Double d = Double.valueOf(str);
        return d;
    }

    /**
     * Uses the device's default locale, so the currency symbol and separators follow the phone's
     * settings.
     */
    public String formataMoeda(Double v) {
        return NumberFormat.getCurrencyInstance().format(v.doubleValue());
    }

    // Primeiro obtemos a data do dia em milisegundos
    public String pegaHoje() {
        // Formatted in the default time zone with the same dd-MM-yyyy pattern that buildDateList
        // and parseDate parse.
        Date myDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String convertida = sdf.format(myDate);

        return convertida;
    }

    // ****** FIM FUNÇÕES GERAIS ******

    // INICIALIZAR O FIREBASE
    private void InicializaFirebase() {
        // App Check is installed right after initialisation, before the database and auth
        // instances are obtained.
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // Vincula campos e tipos específicos
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRoot = firebaseDatabase.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        usuario = firebaseAuth.getCurrentUser();

        // Verificando se possui o usuário salvo na instancia.
        if (usuario == null) {
            // With no signed-in user the screen shows a toast, opens Login and finishes itself.
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else {
            Log.i("AVISOS", "Tudo OK, continuar...");
        }
    }

    // MONTAR LISTA DE DATAS ENTRE INTERVALO
    private List buildDateList(String data1, String data2, final Handler handler) {
        // Returns every day from data1 to data2 inclusive, one string per day: equal dates give
        // one entry, and a start three days before the end gives four. A start after the end posts
        // an error dialog through handler and returns an empty list. The first entry is data1
        // exactly as passed; later entries are produced by formato.
        List<String> lista = new ArrayList<>();

        try {
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");

            Date dt1 = formato.parse(data1);
            Date dt2 = formato.parse(data2);

            Calendar calendario = Calendar.getInstance();
            calendario.setTime(dt1);

            boolean continua = false;

            // A start before or equal to the end enables the loop; a start after the end leaves
            // continua false and only posts the dialog.
            if (dt1.compareTo(dt2) == -1) { continua = true; }
            if (dt1.compareTo(dt2) == 0) { continua = true; }
            if (dt1.compareTo(dt2) == 1) {
                continua = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog(
                                "Data inválida!",
                                "A data inicial não pode ser maior que a data final.",
                                "Ok, vou corrigir!"
                        );
                    }
                });
            }
            if (continua) {
                while (true) {
                    lista.add(data1);
                    // Checked after adding, so the end date itself is included before the loop
                    // stops.
                    if (dt1.compareTo(dt2) >= 0) {
                        break;
                    }
                    // Calendar.add carries over month and year ends, so the day after the last of
                    // a month is the first of the next.
                    calendario.add(Calendar.DAY_OF_MONTH, 1);
                    dt1 = calendario.getTime();
                    data1 = formato.format(dt1);
                }
            }

        } catch (Exception e) {
            // On a parse or format failure, shows a dialog and returns the list as built so far.
            showMessageDialog(
                    "Ops, um erro :(",
                    "Ocorreu um erro ao gerar a lista de datas do período selecionado!",
                    "Ok, vou verificar!"
            );
        }

        return lista;
    }

    // PARSE DE STRING PARA DATE
    private Date parseDate(String dateString) {
        // Returns null when the text cannot be parsed as dd-MM-yyyy; apart from the printed stack
        // trace, the caller gets no other sign of failure.
        Date retorno;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        try {
            retorno = sdf.parse(dateString);
        } catch (ParseException e) {
            retorno = null;
            e.printStackTrace();
        }

        return retorno;
    }

    // CARREGAR OS DETALHES DAS VENDAS
    final void loadDetails() {
        // Called by SalesLoadFinisher on the main thread, so the Handler made below is bound to
        // the main looper; this is what lets DetailLoader's posted runnables update the dialog and
        // views.
        ProgressDialog progressDialog = ProgressDialog.show(
                this, "Aguarde...",
                "Obtendo detalhes das vendas...",
                false, true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable true passed to show above, so the user cannot back out of a
        // running stage.
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        // usando comunicação entre a Activity e a Thread para dar dismiss e setMessage no Dialog Box.
        DetailLoader detailLoader = new DetailLoader(this, handler, progressDialog);
        // The loader needs its own thread because its wait loop sleeps; sleeping on the main
        // thread would also hold back the Firebase callbacks it is waiting for, which arrive
        // there.
        Thread thread = new Thread(detailLoader);
        thread.start();
    }

    // CARREGAR AS VENDAS DAS DATAS DO PERÍODO SELECIONADO
    private void loadSales(List datas) {
        // Start of the chain, called from the search button; SalesHeaderLoader makes one query per
        // entry in datas.
        ProgressDialog progressDialog = ProgressDialog.show(
                this, "Aguarde...",
                "Baixando as vendas do período...",
                false, true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        // usando comunicação entre a Activity e a Thread para dar dismiss e setMessage no Dialog Box.
        SalesHeaderLoader headerLoader = new SalesHeaderLoader(this, datas, handler, progressDialog);
        Thread thread = new Thread(headerLoader);
        thread.start();
    }


    final void generateReport(WebView webView) {
        // Called by DetailLoadFinisher once the details are in. The dialog goes to the report
        // loader, and the ReportJsBridge built from that loader dismisses it when the page calls
        // Concluiu_Montagem.
        ProgressDialog progressDialog = ProgressDialog.show(
                this, "Aguarde...",
                "Gerando o seu Relatório, isto pode demorar um pouco, aguarde...",
                false, true
        );
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();

        // usando comunicação entre a Activity e a Thread para dar dismiss e setMessage no Dialog Box.
        ProdutosServicosPeriodoReportLoader reportLoader = new ProdutosServicosPeriodoReportLoader(this, handler, webView, progressDialog);
        Thread thread = new Thread(reportLoader);
        thread.start();
    }

    private void printPdf(WebView webView, String docName) {
        // Prints the WebView's current content on A4 at 600 dpi with no margins, to <docName>.pdf
        // in the RELATORIOS folder of the app's external files directory.
        String jobName = getString(R.string.app_name) + " Document";
        PrintDocumentAdapter printAdapter = webView
                .createPrintDocumentAdapter(jobName);
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File arquivo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath()
                + "/"
                + docName
                + ".pdf"
        );
        // An existing file with the same name is deleted first, so each export replaces the
        // previous one.
        if (arquivo.exists()) { arquivo.delete(); }
        PdfPrinter pdfPrinter = new PdfPrinter(printAttributes, this);
        // PdfPrinter receives the directory and the bare file name separately; arquivo serves only
        // for the delete above.
        pdfPrinter.print(printAdapter, path, docName + ".pdf");
    }

    // FUNÇÕES WEBVIEW - JAVASCRIPT
    // Criando a JavaScript Interface para fazer a interação com o WebView.
    class ReportJsBridge {
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        public ReportJsBridge(WebView webView, Handler handler, ProgressDialog progressDialog) {
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;

            // Tallies a count and a total per item type only for the log below; nothing is kept.
            // Items whose tipo is not PRODUTO, SERVICO or DESCONTO fall into none of the tallies.
            Double total_produtos = 0.0,
                    total_servicos = 0.0,
                    total_descontos = 0.0;

            int cont_produtos = 0,
                    cont_servicos = 0,
                    cont_descontos = 0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("PRODUTO")) {
                    cont_produtos++;
                    total_produtos += det.getValor_total();
                } else if (det.getTipo_item().equals("SERVICO")) {
                    cont_servicos++;
                    total_servicos += det.getValor_total();
                } else if (det.getTipo_item().equals("DESCONTO")) {
                    cont_descontos++;
                    total_descontos += det.getValor_total();
                }
            }

            Log.i("AVISOS", "Cont_Servicos = " + cont_servicos + " - Total: " + formataMoeda(total_servicos));
            Log.i("AVISOS", "Cont_Produtos = " + cont_produtos + " - Total: " + formataMoeda(total_produtos));
            Log.i("AVISOS", "Cont_Descontos = " + cont_descontos + " - Total: " + formataMoeda(total_descontos));
        }

        @JavascriptInterface
        public int Tamanho_Lista() {
            // Returns 1 whatever the lists hold.
            return 1;
        }

        @JavascriptInterface
        public void Concluiu_Montagem() {
            // Dismissing the dialog must happen on the main thread, so it is posted through
            // handler rather than run on the bridge's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public String getLegendaProdutos() {
            // Produces "Produtos (" plus the formataMoeda sum of PRODUTO items plus ")";
            // getLegendaServicos does the same for SERVICO items.
            Double total_produtos = 0.0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("PRODUTO")) {
                    total_produtos += det.getValor_total();
                }
            }
            return "Produtos" + " (" + formataMoeda(total_produtos) + ")";
        }

        @JavascriptInterface
        public String getLegendaServicos() {
            Double total_servicos = 0.0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("SERVICO")) {
                    total_servicos += det.getValor_total();
                }
            }

            return "Serviços" + " (" + formataMoeda(total_servicos) + ")";
        }

        @JavascriptInterface
        public String getPeriodoPesquisa() {
            // Reads the date fields as currently displayed and joins them with " até ".
            return textDataInicio.getText() + " até " + textDataFim.getText();
        }

        @JavascriptInterface
        public String getResumoTotalProdutosVendidos() {
            // Returns the number and currency total of PRODUTO items, as "(3 Produtos) " followed
            // by the formatted sum; the services and discounts variants below follow the same
            // pattern for their type.
            int cont = 0;
            Double total = 0.0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("PRODUTO")) {
                    cont++;
                    total += det.getValor_total();
                }
            }
            return "(" + cont + " Produtos) " + formataMoeda(total);
        }

        @JavascriptInterface
        public String getResumoTotalServicosPrestados() {
            int cont = 0;
            Double total = 0.0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("SERVICO")) {
                    cont++;
                    total += det.getValor_total();
                }
            }
            return "(" + cont + " Serviços) " + formataMoeda(total);
        }

        @JavascriptInterface
        public String getResumoTotalDescontosOferecidos() {
            int cont = 0;
            Double total = 0.0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("DESCONTO")) {
                    cont++;
                    total += det.getValor_total();
                }
            }
            return "(" + cont + " Descontos) " + formataMoeda(total);
        }

        @JavascriptInterface
        public String getResumoTotalVendas() {
            // Counts every header in the period and sums its total, regardless of item types.
            int cont = cabecalhosVendas.size();
            Double total = 0.0;

            for (int i = 0; i < cabecalhosVendas.size(); i++) {
                total += ((Cabecalho_Venda) cabecalhosVendas.get(i)).getTotal();
            }
            return "(" + cont + " Vendas) " + formataMoeda(total);
        }

        @JavascriptInterface
        public String getTotalProdutosVendidos() {
            // Returns the plain Double text of the sum with no rounding, so items of 0.1 and 0.2
            // give "0.30000000000000004"; the services total below passes through round and would
            // give "0.3".
            Double total_produtos = 0.0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("PRODUTO")) {
                    total_produtos += det.getValor_total();
                }
            }
            Log.i("AVISOS", "Total_Produtos = >>>> " + total_produtos);

            return total_produtos.toString();
        }

        @JavascriptInterface
        public String getTotalServicosPrestados() {
            Double total_servicos = 0.0;

            for (Detalhe_Venda det : (List<Detalhe_Venda>) detalhesVendas) {
                if (det.getTipo_item().equals("SERVICO")) {
                    total_servicos += det.getValor_total();
                }
            }

            return round(total_servicos).toString();
        }
    }

    // ABRIR UM DATE PICKER DIALOG
    private void showDatePicker(String sDataAtual, final TextView campoRef) {
        // Opens a date dialog preset from sDataAtual; the Definir area writes the chosen day back
        // into campoRef as dd-MM-yyyy.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        // The current text is parsed back to preset the picker, so campoRef must already hold a
        // dd-MM-yyyy value; onCreate fills both fields with today before any picker can open.
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutDefinir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        // 1. Obtem o objeto DATE correspondente!
        Date dataAtual = parseDate(sDataAtual);

        // 2. Obtem instância da classe Calendar
        Calendar calendar = Calendar.getInstance();

        // 3. Adiciona data ao objeto calendar
        calendar.setTime(dataAtual);

        // 4. Inicializa o DatePicker com os ajustes do calendar
        datePicker.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                null
        );

        // Botão Definir Data...
        layoutDefinir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia, mes, ano;
                String dataSelecionada;

                // Day and month are not zero-padded, as in 5-3-<year>; parseDate still reads that
                // because SimpleDateFormat ignores the letter count when parsing numbers, and
                // formatting again yields 05-03-<year>.
                dia = datePicker.getDayOfMonth();
                // DatePicker months are 0-based, hence the +1.
                mes = datePicker.getMonth() + 1;
                ano = datePicker.getYear();

                // 1. Montar a data no formato correspondente...
                dataSelecionada = dia + "-" + mes + "-" + ano;

                // 2. Obtem instância do objeto Date referente a data selecionada acima
                Date dataEscolhida = parseDate(dataSelecionada);

                // 3. Obtem o formato da data
                SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");

                // 4. Obtem a data no formato procurado :)
                String dataFinal = formato.format(dataEscolhida);

                // 5. Alterando o Campo Referência
                campoRef.setText(dataFinal);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, initialises Firebase and presets both dates to today, so an immediate
        // search covers a single day.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_servicos_periodo);

        // vincular componentes
        layoutDataInicio =      (LinearLayout) findViewById(R.id.layPesProdSer_DatIni);
        layoutDataFim =         (LinearLayout) findViewById(R.id.layPesProdSer_DatFim);
        layoutPesquisar =       (LinearLayout) findViewById(R.id.layPesProdSer_Pesquisar);
        layoutPdf =             (LinearLayout) findViewById(R.id.layPesProdSer_PDF);
        // Stays hidden until ReportWebViewSetup shows it once a report page is loaded.
        layoutPdf.setVisibility(View.GONE);

        textDataInicio =        (TextView) findViewById(R.id.cpPesProdSer_DataIni);
        textDataFim =           (TextView) findViewById(R.id.cpPesProdSer_DataFim);

        // webview para exibir relatórios
        webViewRelatorio =      (WebView) findViewById(R.id.webViewPesProdSer_Relatorio);

        // Configurações Webview
        webViewRelatorio.getSettings().setAllowFileAccess(true);
        webViewRelatorio.getSettings().setBuiltInZoomControls(true);
        webViewRelatorio.getSettings().setLoadWithOverviewMode(true);
        webViewRelatorio.getSettings().setUseWideViewPort(true);

        // Inicializa Firebase
        InicializaFirebase();

        // preencher as datas com a data atual...
        textDataInicio.setText(pegaHoje());
        textDataFim.setText(pegaHoje());

        // Botões das datas inicial / final...
        layoutDataInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(textDataInicio.getText().toString(), textDataInicio);
            }
        });
        layoutDataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(textDataFim.getText().toString(), textDataFim);
            }
        });

        // Botão pesquisar...
        layoutPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is created on the main thread, so the dialog that buildDateList
                // posts for a reversed range runs there.
                List<String> datas = new ArrayList<>();
                Handler handler = new Handler();

                datas = buildDateList(textDataInicio.getText().toString(), textDataFim.getText().toString(), handler);

                // Só pode carregar vendas de até 1 ano...
                if (datas.size() <= 365) {
                    // At most 365 entries pass, counting both ends: a range covering 365 days is
                    // accepted and one covering 366 is refused. The empty list from a reversed
                    // range also passes and goes to loadSales.
                    loadSales(datas);
                } else {
                    showMessageDialog(
                            "Período Inválido!",
                            "Não podemos gerar um relatório com um período maior que 365 dias. Selecione um intervalo de dados que dê menor ou igual a 365 dias.",
                            "Ok!"
                    );
                }
            }
        });

        // Botão Gerar PDF
        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createPrintDocumentAdapter(String) exists only from API 21, so older devices get
                // a message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    printPdf(webViewRelatorio, "Produtos Vendidos e Vendas Realizadas");
                } else {
                    showMessageDialog(
                            "Indisponível...",
                            "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)",
                            "Ok!"
                    );
                }
            }
        });
    }
}
