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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ExpensesAdapter;
import app.adapter.PagamentosAdapter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen that compares payments with expenses over a date range. It builds one entry per day,
 * queries each day, totals both lists, and can render them as an HTML report to print or export as
 * PDF.
 */
public class PagamentosXDespesasNovo extends AppCompatActivity {
    //INSTANCIA OS OBJETOS
    LinearLayout layoutDataInicio, layoutDataFim, layoutPesquisa, layoutPdf;
    TextView textDataInicio, textDataFim, textTotalPagamentos, textTotalDespesas, textResumoPagamentos, textResumoDespesas, textSaldo, textQtdPagamentos, textQtdDespesas;
    ListView listPagamentos, listDespesas;

    //INSTANCIA O FIREBASE COM A CHAVE DE ACESSO E DADOS DE CONTA
    FirebaseDatabase firebaseDatabase;
    DatabaseReference database;
    private FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;

    //CRIA UMA NOVA LISTA PARA INSTANCIAR OS OBJETOS DE PAGAMENTOS E DESPESAS
    List listaDatas = new ArrayList<>();
    /**
     * The query listeners replace these two lists rather than refilling them, once every day has
     * answered. ReportWebSetup passes whichever objects are current at that moment to the report
     * bridge.
     */
    List listaPagamentos = new ArrayList<>();
    List listaDespesas = new ArrayList<>();

    /**
     * Creates a dialog and a no-argument Handler, so it must be called on a thread with a Looper.
     * The fetcher posts its progress text through that Handler. PaymentsQueryListener calls this
     * only after every payment day has answered, so expenses are always queried after payments.
     */
    final void fetchDespesas (List listaDatasParametro) {
        ProgressDialog mProgressDialog = ProgressDialog.show(PagamentosXDespesasNovo.this, "Aguarde...", "Baixando a lista das despesas...", false, true);
        mProgressDialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable flag passed to show(), so the user cannot close the dialog.
        // Only the expense listener dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Handler mHandler = new Handler();
        final List mListaDatas = listaDatasParametro;
        final ProgressDialog finalMProgressDialog = mProgressDialog;

        Runnable mRunnable = new ExpensesFetcher(this, mListaDatas, mHandler, finalMProgressDialog);
        Thread mThread = new Thread(mRunnable);
        mThread.start();

    }

    /**
     * Every label is rewritten on each call, so an empty list shows 0 in place of the earlier
     * search's figures.
     */
    private void updateTotals () {
        Double totalPagamentos = 0.0, totalDespesas = 0.0, Saldo = 0.0;

        //REALIZA A SOMA DE TODOS OS PAGAMENTOS
        if (listaPagamentos.size() > 0) {
            for (int i = 0; i < listaPagamentos.size(); i++) {
                totalPagamentos = totalPagamentos + ((Pagamentos) listaPagamentos.get(i)).getValor();
            }
        }
        textQtdPagamentos.setText(String.valueOf(listaPagamentos.size()));
        textTotalPagamentos.setText(formatCurrency(totalPagamentos));

        //REALIZA A SOMA DE TODAS AS DESPESAS
        if (listaDespesas.size() > 0) {
            for (int i = 0; i < listaDespesas.size(); i++) {
                totalDespesas = totalDespesas + ((Despesas) listaDespesas.get(i)).getValor();
            }
        }
        textTotalDespesas.setText(formatCurrency(totalDespesas));
        textQtdDespesas.setText(String.valueOf(listaDespesas.size()));

        // Example: payments of 150.0 and 50.0 against one expense of 80.0 give a balance of 120.0.
        // The balance goes negative when expenses are larger.
        Saldo = totalPagamentos - totalDespesas;

        //ATUALIZA O RESUMO
        textResumoPagamentos.setText(formatCurrency(totalPagamentos));
        textResumoDespesas.setText(formatCurrency(totalDespesas));
        textSaldo.setText(formatCurrency(Saldo));

    }

    //MOSTRA A LISTA DAS DESPESAS DO PERÍODO SELECIONADO
    public void showDespesas (List despesasParametro) {
        // The totals are recomputed from listaDespesas, which the caller has just set to this same
        // list.
        updateTotals();
        ExpensesAdapter mExpenseAdapter = new ExpensesAdapter(PagamentosXDespesasNovo.this, despesasParametro);
        listDespesas.setAdapter(mExpenseAdapter);
        listDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Despesas mDespesas = new Despesas();
                mDespesas = (Despesas) adapterView.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), "Despesa: " + mDespesas.getDespesa() + " - " + formatCurrency(mDespesas.getValor()), Toast.LENGTH_LONG).show();
            }
        });
    }

    //MOSTRA A LISTA DOS PAGAMENTOS DO PERÍODO SELECIONADO
    public void showPagamentos (List listaPagamentosParametros) {
        // This runs before the expense query finishes, so the balance computed here uses whatever
        // listaDespesas still holds. showDespesas recomputes it once the expenses arrive.
        updateTotals();
        final List<Pagamentos> listPagamentosParametros = listaPagamentosParametros;
        PagamentosAdapter mPagamentosAdapter = new PagamentosAdapter(PagamentosXDespesasNovo.this, listPagamentosParametros);
        listPagamentos.setAdapter(mPagamentosAdapter);
        listPagamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Pagamentos mPagamentos = new Pagamentos();
                mPagamentos = (Pagamentos) adapterView.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), "Pagamento: " + mPagamentos.getCliente() + " - " + formatCurrency(mPagamentos.getValor()), Toast.LENGTH_LONG).show();
            }
        });
    }

    //ATUALIZA O VALOR DOS PAGAMENTOS REALIZADOS
    private void fetchPagamentos (List listaDatasParametro) {
        // Follows the same pattern as fetchDespesas: the dialog cannot be cancelled and closes
        // only when the last day answers. The Thread only issues the per-day queries, and results
        // come back through PaymentsQueryListener.
        final List listaDatas = listaDatasParametro;
        ProgressDialog mProgressDialog = ProgressDialog.show(PagamentosXDespesasNovo.this, "Aguarde...", "Baixando a lista dos pagamentos...", false, true);
        mProgressDialog.setIcon(R.mipmap.ic_launcher);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Handler mHandler = new Handler();
        final ProgressDialog finalMProgressDialog = mProgressDialog;

        Runnable mRunnable = new PagamentosXDespesasNovoPaymentsFetcher (this, listaDatas, mHandler, finalMProgressDialog);
        Thread mThread = new Thread(mRunnable);
        mThread.start();

    }

    /**
     * The worker thread only posts ReportWebSetup back through the Handler, so every WebView call
     * happens on the Handler's thread. The dialog stays up until the page calls Concluiu_Montagem.
     */
    private void generateReport (WebView mWebView) {
        ProgressDialog mProgressDialog = ProgressDialog.show(PagamentosXDespesasNovo.this, "Aguarde...", "Gerando o relatório...", false, true);
        mProgressDialog.setIcon(R.mipmap.ic_launcher);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Handler mHandler = new Handler();
        final WebView finalMWebView = mWebView;
        final ProgressDialog finalMProgressDialog = mProgressDialog;

        Runnable mRunnable = new PagamentosXDespesasNovoReportLoader (this, mHandler, finalMWebView, finalMProgressDialog);
        Thread mThread = new Thread(mRunnable);
        mThread.start();

    }

    //REALIZA A ANALISE DOS DADOS PARA SER EXIBIDO NA TELA DE IMPRESSÃO DE RELATÓRIOS
    class ReportJsBridge {
        /**
         * Exposed to the page under the name "Android". Each getter reads by position, so the page
         * must keep every index below the matching size getter, or the list access throws.
         */
        List pagamentosList, despesasList, datasList;
        WebView mWebView;
        Handler mHandler;
        ProgressDialog mProgressDialog;

        public ReportJsBridge (List pagamentos, List despesas, List datas, WebView webView, Handler handler, ProgressDialog progressDialog) {
            pagamentosList = pagamentos;
            despesasList = despesas;
            datasList = datas;
            mWebView = webView;
            mHandler = handler;
            mProgressDialog = progressDialog;
        }

        @JavascriptInterface
        public int getTamanhoListaPgtos() { return pagamentosList.size(); }

        @JavascriptInterface
        public String getPgto_Data(int position) { return ((Pagamentos) pagamentosList.get(position)).getData(); }

        @JavascriptInterface
        public String getPgto_Hora(int position) {
            return ((Pagamentos) pagamentosList.get(position)).getHora();
        }

        @JavascriptInterface
        public String getPgto_Cliente(int position) {
            return ((Pagamentos) pagamentosList.get(position)).getCliente();
        }

        @JavascriptInterface
        public String getPgto_FormaPgto(int position) {
            return ((Pagamentos) pagamentosList.get(position)).getFormapgto();
        }

        @JavascriptInterface
        public String getPgto_Valor(int position) {
            // Returns the raw number as text, for example 1500.0 becomes "1500.0". Any currency
            // formatting is left to the page.
            return String.valueOf(((Pagamentos) pagamentosList.get(position)).getValor());
        }

        @JavascriptInterface
        public int getTamanhoListaDespesas() { return despesasList.size(); }

        @JavascriptInterface
        public String getDesp_Data(int position) {
            return ((Despesas) despesasList.get(position)).getData();
        }

        @JavascriptInterface
        public String getDesp_Hora(int position) {
            return ((Despesas) despesasList.get(position)).getHora();
        }

        @JavascriptInterface
        public String getDesp_Despesa(int position) {
            return ((Despesas) despesasList.get(position)).getDespesa();
        }

        @JavascriptInterface
        public String getDesp_Categoria(int position) {
            return ((Despesas) despesasList.get(position)).getCategoria();
        }

        @JavascriptInterface
        public String getDesp_Valor(int position) {
            return String.valueOf(((Despesas) despesasList.get(position)).getValor());
        }

        @JavascriptInterface
        public String getDataInicial () { return textDataInicio.getText().toString(); }

        @JavascriptInterface
        public String getDataFinal () { return textDataFim.getText().toString(); }

        @JavascriptInterface
        public int getTamanhoListaDatas() { return datasList.size(); }

        @JavascriptInterface
        public String getListData_Data(int position) { return (String) datasList.get(position); }

        /**
         * The page calls this once it has finished building the report. JavaScript interface calls
         * do not arrive on the UI thread, so the dismiss is posted through the Handler.
         */
        @JavascriptInterface
        public void Concluiu_Montagem() {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            };
            mHandler.post(mRunnable);
        }
    }

    /**
     * Renders the WebView to an A4 PDF at 600 dpi with no margins, saved as arquivo plus ".pdf" in
     * the app's external files folder RELATORIOS.
     */
    private void savePdf (WebView mWebView, String arquivo) {

        //DECLARA A VARIAVEL COM O NOME DO ARQUIVO PDF
        final String nomeArquivo = arquivo;

        //CRIA UMA STRING COM O NOME DO APP PARA SER EXIBIDO COMO NOME DO DOCUMENTO
        String documentName = getString(R.string.app_name)+" Document";

        //CONFIGURA AS ESPECIFICAÇÕES DA IMPRESSÃO
        PrintAttributes printAttrs = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4) //DEFINE O TAMANHO DO DOCUMENTO
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)) //DEFINE A RESOLUÇÃO
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS) //DEFINE AS MARGENS DA IMPRESSÃO
                .build(); //BUILD FINALIZA A CONFIGURAÇÃO COM AS ESPECIFICAÇÕES DESEJADAS

        //CREATE A NEW PDF DOCUMENT GENERATOR INSTANCE
        PdfPrinter pdfPrint = new PdfPrinter(printAttrs, PagamentosXDespesasNovo.this);

        //DECLARA A VARIAVEL COM O CAMINHOS A ONDE SERÃO SALVOS OS ARQUIVOS PDF
        File path = new File (getExternalFilesDir("RELATORIOS").getAbsolutePath());

        //CRIA O ARQUIVO INSTANCIANDO OS DADOS DO ARQUIVO
        File file = new File (getExternalFilesDir("RELATORIOS").getAbsolutePath()+"/"+arquivo+".pdf");

        //SE O ARQUIVO JÁ EXISTIR, ELE É EXCLUIDO
        if (file.exists()) {
            // Removes any earlier report with the same name, so each export replaces the previous
            // file.
            file.delete(); //EXCLUI O ARQUIVO EXISTENTE
        }

        //CRIA O GERADOR DE ARQUIVOS PDF, COM TODAS AS CONFIGURAÇÕES
        pdfPrint.print(mWebView.createPrintDocumentAdapter(documentName), path, nomeArquivo+".pdf");
    }

    //METODO USADO PARA FAZER A IMPRESSÃO DO DOCUMENTO DIRETAMENTE
    private void printWebView (WebView mWebView) {
        //CRIA UMA PRINTMANAGER PARA SER UTILIZADA PELO SISTEMA COM AS CONFIGURAÇÕES DO EQUIPAMENTO
        PrintManager printManager = (PrintManager) PagamentosXDespesasNovo.this.getSystemService(Context.PRINT_SERVICE);
        //CRIA UM PRINTDOCUMENTADAPTER PARA EXPORTAR O WEBVIEW PARA ARQUIVOS PDF
        PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter();

        //CRIA UM PRINT ATTRIBUTES PARA CONFIGURAR AS OPÇÕES
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // A4 is only the starting selection; the user can change it in the system print dialog.
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4); //CONFIGURA O TAMANHO DO DOCUMENTO
        PrintAttributes printAttrs = builder.build();

        //CRIA O SERVIÇO DE IMPRESSÃO E INICIA O PROCESSO DE IMPRESSÃO USANDO AS CONFIGURAÇÕES PREVIAMENTE DEFINIDAS
        printManager.print("Documento Impressão", printAdapter, printAttrs);
    }

    //EXIBE A TELA COM O RELATÓRIO DAS DESPESAS CADASTRADAS
    private void showPrintDialog () {

        //CRIA UMA NOVA VIEW EM FULL SCREEN
        Dialog m_printDialog = new Dialog(PagamentosXDespesasNovo.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Full-screen dialog that holds the report WebView. Its two buttons print or export
        // whatever page is currently loaded.
        m_printDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //DESATIVA O CABEÇALHO DA TELA
        m_printDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //DEFINE O BACKGROUND DA TELA
        m_printDialog.setContentView(R.layout.custom_html_print); //DEFINE O LAYOUT IREI USAR NESTA ACTIVITY
        m_printDialog.setCancelable(true);
        m_printDialog.show();

        //DECLARAÇÃO DE OBJETOS
        final WebView mWebView  =  m_printDialog.findViewById(R.id.custWebView_Print);
        LinearLayout layWebView_Print = m_printDialog.findViewById(R.id.layWebView_Print);
        LinearLayout layWebView_Compart = m_printDialog.findViewById(R.id.layWebView_Compart);

        //CONFIGURAÇÕES DA WEBVIEW INSERIDA NA CANVAS
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        //EVENTO "AO CLICAR" NO BOTÃO IMPRIMIR
        layWebView_Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWebView(mWebView); //INICIA A IMPRESSÃO DO RELATÓRIO
            }
        });

        //EVENTO "AO CLICAR" NO BOTÃO EXPORTAR PDF
        layWebView_Compart.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                // PDF export needs API 21 or higher; older devices get a message instead.
                int atualVersaoAndroid = Build.VERSION.SDK_INT;
                if (atualVersaoAndroid >= Build.VERSION_CODES.LOLLIPOP) { //DEFINE A PARTIR DE QUAL VERSÃO DO ANDROID É PERMITIDO IMPRIMIR
                    String fileName = "Pagamentos_X_Despesas";
                    savePdf(mWebView, fileName); //CHAMA O USO DAS BIBLIOTECAS PARA EXPORTAR O RELATÓRIO PARA ARQUIVO DO TIPO PDF
                } else {
                    String titulo = "Indisponível...";
                    String msg = "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)";
                    String buttonMsg = "Ok!";
                    showMessageDialog(titulo, msg, buttonMsg);
                }

            }
        });


        //CHAMA O MÉTODO PARA MONTAR O RELATÓRIO EM UMA NOVA THREAD PARA NÃO TRAVAR A THREAD PRINCIPAL
        generateReport(mWebView);
    }

    //EXIBE UMA MENSAGEM NA TELA
    final void showMessageDialog (String titulo, String msg, String buttonMsg) {
        // Generic message dialog. It closes only through its OK button, because cancelling is
        // disabled.
        final Dialog mMessageDialog = new Dialog(this);
        mMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMessageDialog.setContentView(R.layout.custom_msg_aviso); //DEFINE O LAYOUT IREI USAR NESTA ACTIVITY
        mMessageDialog.setCancelable(false);

        LinearLayout layoutMsgAviso_OK = mMessageDialog.findViewById(R.id.layoutMsgAviso_OK);

        TextView campoMsgAviso_Titulo = mMessageDialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsgAviso_Msg = mMessageDialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgAviso_MsgButton = mMessageDialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoMsgAviso_Titulo.setText(titulo);
        campoMsgAviso_Msg.setText(msg);
        campoMsgAviso_MsgButton.setText(buttonMsg);

        layoutMsgAviso_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageDialog.dismiss();
            }
        });

        mMessageDialog.show();
    }

    //GERA A LISTA COM AS DATAS ENTRE A DATA INICIAL E A FINAL
    private List buildDateList (String mDateInicio, String mDateFim, Handler mHandler) {
        // Returns every day from start to end, both included, as dd-MM-yyyy strings. The list is
        // empty when the start is after the end, in which case a message is posted through the
        // Handler. It is also empty when a date cannot be parsed; that message is shown directly,
        // so this path expects the UI thread.
        final List listaDatas = new ArrayList();

        String mDataInicialParametro = mDateInicio;
        final String mDataFinalParametro = mDateFim;
        final Handler finalMHandler = mHandler;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date dateBegin = sdf.parse(mDataInicialParametro);
            Date dateEnd = sdf.parse(mDataFinalParametro);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateBegin);

            boolean dataInvalida = false;

            // Date.compareTo returns exactly -1, 0 or 1. dataInvalida ends up true when the start
            // is on or before the end, and only then is the list built.
            if (dateBegin.compareTo(dateEnd) == -1){ dataInvalida = true; } //IGUAL A -1, A DATA 1 É MENOR QUE A DATA 2
            if (dateBegin.compareTo(dateEnd) == 0){ dataInvalida = true; } //SE IGUAL A 0, AS DUAS DATAS SAO IGUAL
            if (dateBegin.compareTo(dateEnd) == 1){ //IGUAL A 1, A DATA 1 É MAIOR QUE A DATA 2
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String titulo = "Data inválida!";
                        String msg = "A data inicial não pode ser maior que a data final.";
                        String buttonMsg = "Ok, vou corrigir!";
                        PagamentosXDespesasNovo.this.showMessageDialog(titulo, msg, buttonMsg);
                    }
                };
                finalMHandler.post(mRunnable);
            }

            if (dataInvalida) {

                while(true){
                    // The first entry is the start string exactly as given. Later entries are
                    // reformatted by sdf.
                    listaDatas.add(mDataInicialParametro);

                    // The check comes after the add, so equal start and end still give one entry.
                    // Example: a start three days before the end gives four entries.
                    if (dateBegin.compareTo(dateEnd) >= 0) {break;}

                    // Calendar.add rolls over month and year ends, so the day after the 31st of
                    // December is the 1st of January of the next year.
                    cal.add(Calendar.DATE, 1);

                    dateBegin = cal.getTime();
                    mDataInicialParametro = sdf.format(dateBegin);

                }
            }


        } catch (Exception otherException) {
            String title = "Ops, um erro :(";
            String msg = "Ocorreu um erro ao gerar a lista de datas do período selecionado!";
            String buttonMsg = "Ok, vou verificar!";
            showMessageDialog(title, msg, buttonMsg);
        }

        return listaDatas;
    }

    //EXIBE O CALENDARIO PARA SELECIONAR A DATA DESEJADA
    private void showDatePicker (String mDateString, TextView campoData) {
        //CRIA UMA NOVA VIEW
        final String mData = mDateString;
        // Opens a DatePicker at the date in mDateString and writes the chosen day back to
        // campoData as dd-MM-yyyy.
        final TextView campoDataRetorno = campoData;
        final Dialog m_dateDialog = new Dialog(PagamentosXDespesasNovo.this);
        m_dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //DESATIVA O CABEÇALHO DA TELA
        m_dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //DEFINE O BACKGROUND DA TELA
        m_dateDialog.setContentView(R.layout.custom_alterar_data); //DEFINE O LAYOUT IREI USAR NESTA ACTIVITY

        //DECLARAÇÃO DE OBJETOS
        final DatePicker dateSelecionarData = m_dateDialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutSelecionarData_Definir = m_dateDialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date date = parseDate (mData); //CONVERTE A STRING PARA OBJECT DA CLASSE ATUAL
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date); //INICIALIZA A CLASSE COM A DATA DESEJADA
        dateSelecionarData.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null); //INICIALIZA O CALENDARIO COM A DATA SELECIONADA

        //EVENTO "AO CLICAR" NO BOTÃO DEFINIR
        layoutSelecionarData_Definir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia_Selecionado  = dateSelecionarData.getDayOfMonth();
                // DatePicker months are zero-based, so 1 is added before building the string.
                int mes_Selecionado = dateSelecionarData.getMonth() + 1;
                int ano_Selecionado = dateSelecionarData.getYear();

                // The string is not zero-padded. For example, day 5 with month index 2 gives
                // "5-3-" plus the year, and parsing then reformatting turns it into "05-03-" plus
                // the year.
                Date date_selecionado = parseDate(dia_Selecionado+"-"+mes_Selecionado+"-"+ano_Selecionado);

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String data_Convertida = sdf.format(date_selecionado);

                campoDataRetorno.setText(data_Convertida);
                m_dateDialog.dismiss();
            }
        });
        m_dateDialog.show(); //EXIBE A JANELA COM AS CONFIGURAÇÕES DEFINIDAS PREVIAMENTE
    }

    //FORMATA UM VALOR NUMERICO PARA MOEDA
    public String formatCurrency (Double valor) {
        Double mValor = valor;
        // The currency symbol and separators follow the device's default locale.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        return nf.format(mValor);
    }

    //CONVERTE UMA STRING NO FORMATO dd-MM-yyyy EM DATE, RETORNA NULL SE NÃO FOR POSSÍVEL
    public Date parseDate(String date) {

        // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
        // next month instead of failing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date data;
        try {
            data = simpleDateFormat.parse(date); // Passa a String para dentro de uma variavel java.utils.Date data
        } catch (ParseException e) {
            e.printStackTrace();
            // Callers get null instead of an exception when the text does not match dd-MM-yyyy.
            data = null;
        }
        return data;
    }

    //RETORNA A DATA ATUAL
    public String today () {
        Date date = new Date(System.currentTimeMillis());
        String formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        return formattedDate;
    }

    //RETORNA UMA DATA PASSANDO UM NUMERO DE DIAS A FRENTE OU A PRESENTE USANDO A DATA ATUAL
    public String dateWithOffset (int dayOffset) {
        int i = dayOffset;
        Date date = new Date();
        // Going through today() and parseDate drops the time of day, so the offset is applied from
        // midnight. A negative offset goes back: -30 gives the day 30 days before today.
        date = parseDate(today ());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, i);
        date = cal.getTime();
        String formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
        return formattedDate;
    }

    private void initFirebase () {
        //INICIALIZA O FIREBASE NESTA ACTIVITY
        FirebaseApp.initializeApp(PagamentosXDespesasNovo.this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        //INICIALIZA A INSTANCIA DO FIREBASE
        firebaseDatabase = FirebaseDatabase.getInstance();
        //INICIALIZA A BASE DE DADOS A PARTIR DO APONTAMENTO REALIZADO
        database = firebaseDatabase.getReference();
        //INICIALIZA O OBJETO FIREBASEAUTHENTICATION
        firebaseAuth = FirebaseAuth.getInstance();

        currentUser = firebaseAuth.getCurrentUser();

        // finish() does not stop onCreate. The rest of the setup still runs with currentUser null.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamentos_x_despesas_novo);

        //LIGA AS VARIAVE AOS SEUS RESPECTIVOS OBJETOS
        layoutDataInicio = findViewById(R.id.layPgtoDesp_DatIni);
        layoutDataFim = findViewById(R.id.layPgtoDesp_DatFim);
        layoutPesquisa = findViewById(R.id.layPgtoDesp_Pes);
        layoutPdf = findViewById(R.id.layPgtoDesp_PDF);

        //INICIALIZA AS VARIAVEIS COM AS CONFIGURAÇÕES INICIAIS DO APP
        textDataInicio = findViewById(R.id.cpPgtoDesp_DatIni);
        // The default period is the last 30 days plus today, which gives 31 entries, inside the
        // 180-entry limit.
        textDataInicio.setText(dateWithOffset(-30)); //DEFINE A DATA INICIAL DA CONSULTA COM BASE NA DATA ATUAL

        textDataFim = findViewById(R.id.cpPgtoDesp_DatFim);
        textDataFim.setText(today());

        textTotalPagamentos = findViewById(R.id.cpPgtoDesp_TotPgtos);
        textTotalDespesas = findViewById(R.id.cpPgtoDesp_TotDesp);

        textResumoPagamentos = findViewById(R.id.cpPgtoDesp_ResTotPgtos);
        textResumoDespesas = findViewById(R.id.cpPgtoDesp_ResTotDesp);
        textSaldo = findViewById(R.id.cpPgtoDesp_ResSaldo);

        textQtdPagamentos = findViewById(R.id.cpPgtoDesp_QTDPgtos);
        textQtdDespesas = findViewById(R.id.cpPgtoDesp_QTDDesp);

        listPagamentos = findViewById(R.id.listPgtoDesp_ListPpgtos);
        listDespesas = findViewById(R.id.listPgtoDesp_ListDesp);

        //INICIALIZA O FIREBASE
        initFirebase();

        //LISTENERS
        layoutDataInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker (textDataInicio.getText().toString(), textDataInicio);
            }
        });

        layoutDataFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker (textDataFim.getText().toString(), textDataFim);
            }
        });

        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List mListaDatas = new ArrayList<>();
                Handler mHandler = new Handler();
                // buildDateList may show an error dialog itself and return an empty list.
                mListaDatas = buildDateList(textDataInicio.getText().toString(), textDataFim.getText().toString(), mHandler);
                // Empties the current list object before it is replaced. A report bridge built
                // earlier may still hold this same object.
                listaDatas.clear();

                // The limit counts entries with both ends included, so the longest accepted period
                // starts 179 days before the end.
                if (mListaDatas.size() <= 180) {
                    listaDatas = mListaDatas;
                    layoutPdf.setVisibility(v.VISIBLE);
                    //SEM DATAS NÃO HÁ O QUE PESQUISAR, O ERRO JÁ FOI EXIBIDO
                    if (!listaDatas.isEmpty()) {
                        fetchPagamentos(listaDatas);
                    }
                } else {
                    layoutPdf.setVisibility(v.GONE);
                    String mTitulo = "Período Inválido!";
                    String msg = "O período selecionado é inválido, você pode selecionar um período que abrange até 180 dias.";
                    String buttonMsg = "Ok!";
                    showMessageDialog(mTitulo, msg, buttonMsg);
                }
            }
        });

        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report needs both lists to be non-empty; if either is empty, a message is
                // shown instead.
                if (listaPagamentos.size() > 0 && listaDespesas.size() > 0) {
                    showPrintDialog(); //GERA O RELATÓRIO E EXIBI A JANELA PARA PROSSEGUIR COM O USUARIO
                } else {
                    String titulo = "Sem dados!";
                    String msg = "Não é possível gerar o relatório, pois não há dados para serem exibidos.";
                    String buttonMsg = "Ok!";
                    showMessageDialog(titulo, msg, buttonMsg);
                }
            }
        });

    }
}
