/*
 * Lets the signed-in user pick an employee and a period, load that period's payments from Firebase
 * Realtime Database, and view, print or export them as a report. On first use of the employee
 * search, a persistent listener fills lista_Funcionarios. Searches run EmployeeSearcher on a
 * worker thread and return through a Handler to showEmployeeList, which sets funSelect and reveals
 * the date fields. The search button expands the dates with buildDateRange, caps them at 180 days
 * and passes them to PaymentsFetcher. The report page reads lista_Pagamentos and the dates through
 * ReportBridge.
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
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import app.adapter.FuncionarioAdapter;
import app.adapter.PagamentosAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.google.firebase.FirebaseApp;
import pdf.PdfPrinter;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

public class PagamentosPorFuncionarios extends AppCompatActivity {

    //Firebase
    FirebaseUser user;
    private FirebaseAuth auth;
    FirebaseDatabase database;
    DatabaseReference rootRef;

    //Componentes Utilizados
    LinearLayout layFuncionario;
    LinearLayout layDatas;
    LinearLayout layDatIni;
    LinearLayout layDatFim;
    LinearLayout laySearch;
    LinearLayout layGrafico;
    LinearLayout layLista;
    LinearLayout layPDF;
    TextView campo_Funcionario;
    TextView campo_NomeFun;
    TextView campo_UserFun;
    TextView campo_DatIni;
    TextView campo_DatFim;
    TextView campo_QTD;
    TextView campo_Total;
    ListView lista_Pgtos;
    WebView webView_Print;

    //Variáveis Utilizadas
    Funcionarios funSelect = new Funcionarios();
    /**
     * Payments for the chosen period. The list is cleared whenever the employee area is tapped. It
     * is handed by reference to ReportBridge, so the report page reads its current contents.
     */
    List<Pagamentos> lista_Pagamentos = new ArrayList<>();
    /**
     * Replaced on each snapshot from the listener in loadEmployees, and scanned by
     * EmployeeSearcher on a worker thread.
     */
    List<Funcionarios> lista_Funcionarios = new ArrayList<>();

    //Objetos Firebase Utilizados
    Query funcionariosRef;
    /**
     * Handle of the persistent employee listener, paired with funcionariosRef. showEmployeeSearch
     * loads employees only while funcionariosRef is null, and onDestroy detaches this listener.
     */
    ValueEventListener vel_Funcionarios;

    //MÉTODOS PRIVADOS
    class ReportBridge {

        List<String> lista_Datas;
        List<Pagamentos> lista_Pgtos;
        Funcionarios func;
        WebView wv;
        Handler mHandler;
        ProgressDialog pd_WebView;

        public ReportBridge(List<String> lista_Datas, List<Pagamentos> lista_Pgtos, Funcionarios func, WebView wv, Handler handler, ProgressDialog pd_WebView){
            this.lista_Datas = lista_Datas;
            this.lista_Pgtos = lista_Pgtos;
            this.func = func;
            this.wv = wv;
            this.mHandler = handler;
            this.pd_WebView = pd_WebView;
        }

        //DADOS DEFAULTS
        @JavascriptInterface
        public String getDataInicial(){
            // Reads the on-screen field in dd-MM-yyyy form rather than lista_Datas, so the report
            // shows the range the user picked.
            return campo_DatIni.getText().toString();
        }

        @JavascriptInterface
        public String getDataFinal(){
            return campo_DatFim.getText().toString();
        }

        @JavascriptInterface
        public String getTotalPgtos(){

            // Sums every payment value as a double and formats it once in the device locale's
            // currency. For example, 10.5 and 4.5 give 15.0 before formatting, and an empty list
            // yields the formatted zero.
            double total = 0;

            for(int v=0; v < lista_Pgtos.size();v++){

                total = total + lista_Pgtos.get(v).getValor();
            }

            return formatCurrency(total);
        }

        //LISTA COM OS PAGAMENTOS
        @JavascriptInterface
        public int getTamanho_Lista(){
            return lista_Pgtos.size();
        }

        /**
         * pos must lie between 0 and getTamanho_Lista() - 1, as List.get rejects any other index;
         * the same holds for the accessors below.
         */
        @JavascriptInterface
        public String getPgto_DataHora(int pos){
            return lista_Pgtos.get(pos).getData() + " - " + lista_Pgtos.get(pos).getHora();
        }

        @JavascriptInterface
        public String getPgto_FormPgto(int pos){
            return lista_Pgtos.get(pos).getFormapgto();
        }

        @JavascriptInterface
        public String getPgto_Cliente(int pos){
            return lista_Pgtos.get(pos).getCliente();
        }

        @JavascriptInterface
        public String getPgto_Func(int pos){
            return lista_Pgtos.get(pos).getNome_fun();
        }

        @JavascriptInterface
        public String getPgto_Valor(int pos){
            return formatCurrency(lista_Pgtos.get(pos).getValor());
        }

        //APÓS MONTAR A LISTA, ENCERRA A JANELA DE PROGRESSO DO WEBVIEW
        @JavascriptInterface
        public void Concluiu_Montagem(){
            // JavaScript interface methods run on a WebView background thread. The dismissal is
            // therefore posted through the handler created on the UI thread in WebReportSetup.
            mHandler.post(new Runnable() {
                public void run() {
                    pd_WebView.dismiss();
                }
            });
        }
    }

    /**
     * Sends the WebView's rendered content to the system print service as one job, with A4 paper
     * preselected.
     */
    private void printWebView(WebView webView){

        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printDocumentAdapter = webView.createPrintDocumentAdapter();

        String jobName = "Documento Impressão";

        printManager.print(jobName, printDocumentAdapter, new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build());

    }

    /**
     * Returns whole seconds since the epoch for a dd-MM-yyyy date and hh:mm:ss time, used as the
     * sort key in showPayments. Both strings must parse, because parseDateTime returns null on
     * failure.
     */
    private long dateTimeToSeconds(String data, String hora){

        Date dat_Tmp = parseDateTime(data, hora);
        long segundos = TimeUnit.MILLISECONDS.toSeconds(dat_Tmp.getTime());

        return segundos;
    }

    /**
     * Must run before any database access, as it sets rootRef and user and installs App Check with
     * Play Integrity. With no signed-in user it shows a toast, opens Login and finishes this
     * activity.
     */
    private void initFirebase(){

        //Inicializa as configurações do aplicativo
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Inicializa o objeto Raiz do Firebase
        database = FirebaseDatabase.getInstance();
        rootRef = database.getReference();

        //Inicializa o objeto de Autenticação
        auth=FirebaseAuth.getInstance();
        user  = auth.getCurrentUser();

        //Verifica se há um usuário logado
        if(user==null){
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }
    }

    /**
     * Expands an inclusive day range into dd-MM-yyyy strings, one per day; for example, a start
     * two days before the end yields three entries. A start after the end posts a warning through
     * handler and returns an empty list. A parse failure shows a warning and also returns an empty
     * list.
     */
    final List<String> buildDateRange(String dataInicial, String dataFinal, final Handler handler){

        List<String> listatemp = new ArrayList<>();

        try {

            DateFormat dtf = new SimpleDateFormat("dd-MM-yyyy");
            Date dataInicio = dtf.parse(dataInicial);
            Date dataFim = dtf.parse(dataFinal);
            Boolean tudo_ok = false;

            Calendar cal = Calendar.getInstance();
            cal.setTime(dataInicio);

            // Date.compareTo gives -1, 0 or 1, so tudo_ok is true exactly when the start is on or
            // before the end.
            if(dataInicio.compareTo(dataFim)==-1 || dataInicio.compareTo(dataFim) == 0)
                tudo_ok = true;

            if(dataInicio.compareTo(dataFim)==1){
                handler.post(new Runnable() {
                    public void run() {
                        showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }

            if (tudo_ok) {

                // Each pass adds the current day and steps the calendar one day ahead. The first
                // entry is the caller's string unchanged, and later ones are reformatted. The loop
                // stops once the start reaches the end, whose entry is added after the loop.
                while (dataInicio.compareTo(dataFim) < 0) {

                    listatemp.add(dataInicial);

                    cal.add(Calendar.DATE, 1);

                    dataInicio = cal.getTime();

                    dataInicial = dtf.format(dataInicio);
                }

                listatemp.add(dataInicial);
            }
        }
        catch (Exception x) {
            // Parse errors end here with an empty list, and the message is shown on the calling
            // thread rather than posted.
            showMessage("Ops, um erro :(","Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return listatemp;
    }

    /**
     * True when any space-separated word of busca occurs in data exactly, fully upper-cased or
     * fully lower-cased. Mixed case is not folded, so the word ana does not match Ana Souza while
     * Ana does. An empty word, as from two adjacent spaces, occurs in every string and so matches
     * everything.
     */
    final boolean matchesSearch(String data, String busca){

        boolean bOK = false;
        String[] listaPalavras = busca.split(" ");

        for(String palavra : listaPalavras)
        {
            if(data.contains(palavra) || data.contains(palavra.toUpperCase()) || data.contains(palavra.toLowerCase()))
            {
                bOK = true;
                break;
            }
        }

        return bOK;
    }

    /**
     * Shows a non-cancelable progress dialog and, on a worker thread, attaches a persistent value
     * listener to Funcionarios under the user's id. Every snapshot, first or later, refills
     * lista_Funcionarios and reruns the search with the text currently in this dialog's field.
     * Each callback, success or error, dismisses the progress dialog.
     */
    private void loadEmployees(final Dialog dialog){

        final ProgressDialog pd_Funcionarios = ProgressDialog.show(PagamentosPorFuncionarios.this, "Aguarde...", "Baixando lista dos funcionários...", false, true);
        pd_Funcionarios.setIcon(R.mipmap.ic_launcher);
        pd_Funcionarios.setCancelable(false);
        pd_Funcionarios.show();

        final Handler mHandler = new Handler();

        Runnable runnable = new Runnable() {

            final ProgressDialog loadingDialog = pd_Funcionarios;

            public void run() {

                funcionariosRef = rootRef.getRoot().child("Funcionarios").child(user.getUid());

                vel_Funcionarios = funcionariosRef.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        //Não deu certo a consulta!
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos funcionários:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");

                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //Não deu micha!
                        lista_Funcionarios.clear();

                        // The list was cleared just above, so each snapshot replaces the previous
                        // contents; every child under the user's node becomes one Funcionarios.
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            lista_Funcionarios.add(ds.getValue(Funcionarios.class));
                        }

                        EditText campoPesFun = (EditText) dialog.findViewById(R.id.campoPesFun_Edit);

                        // Searching from inside the callback is what fills the dialog on the first
                        // load, since showEmployeeSearch does not search when it triggers the
                        // load.
                        searchEmployees(campoPesFun.getText().toString(), dialog);

                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                });
            }
        };

        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Shows a progress dialog and runs PaymentsFetcher on a worker thread, one query per day
     * string. The Handler is created here, on the UI thread, so posts through it from background
     * callbacks return to that thread.
     */
    private void loadPayments(List<String> lista_Datas){

        final ProgressDialog pd_Pagamentos = ProgressDialog.show(PagamentosPorFuncionarios.this, "Aguarde...", "Baixando os pagamentos do período...", false, true);
        pd_Pagamentos.setIcon(R.mipmap.ic_launcher);
        pd_Pagamentos.setCancelable(false);
        pd_Pagamentos.show();

        final Handler mHandler = new Handler();

        PaymentsFetcher fetcher = new PaymentsFetcher(this, lista_Datas, mHandler, pd_Pagamentos);

        Thread mythread = new Thread(fetcher);
        mythread.start();
    }

    /**
     * Follows the same pattern: WebReportLoader on a worker thread posts WebReportSetup back
     * through the UI-thread handler. The progress dialog is dismissed only by
     * ReportBridge.Concluiu_Montagem.
     */
    private void generateReport(final WebView webView){

        final ProgressDialog pd_WebView = ProgressDialog.show(PagamentosPorFuncionarios.this, "Aguarde...", "Gerando a lista dos pagamentos...", false, true);
        pd_WebView.setIcon(R.mipmap.ic_launcher);
        pd_WebView.setCancelable(false);
        pd_WebView.show();

        final Handler mHandler = new Handler();

        WebReportLoader loader = new WebReportLoader(this, mHandler, webView, pd_WebView);

        Thread mythread = new Thread(loader);
        mythread.start();
    }

    /**
     * Filters lista_Funcionarios by textoDigitado on a worker thread via EmployeeSearcher.
     * SearchResultsUpdater then shows the result in dialog and dismisses the progress dialog on
     * the UI thread. Empty text lists every employee.
     */
    private void searchEmployees(String textoDigitado, final Dialog dialog){

        final ProgressDialog pd_PesFun = ProgressDialog.show(PagamentosPorFuncionarios.this, "Aguarde...", "Procurando os funcionários...", false, true);
        pd_PesFun.setIcon(R.mipmap.ic_launcher);
        pd_PesFun.setCancelable(false);
        pd_PesFun.show();

        final Handler mHandler = new Handler();

        EmployeeSearcher searcher = new EmployeeSearcher(this, textoDigitado, mHandler, dialog, pd_PesFun);

        Thread mythread = new Thread(searcher);
        mythread.start();
    }
    //MÉTODOS PRIVADOS

    //MÉTODOS PARA O IMPRIMIR/EXPORTAR PDF
    private void exportPdf(final WebView webView, final String fileName) {

        // Writes the WebView as an A4 PDF at 600 dpi with no margins, named fileName plus .pdf, in
        // the app's external RELATORIOS folder. An existing file with that name is deleted first,
        // and the writing is left to PdfPrinter.
        final String jobName = getString(R.string.app_name) + " Document";

        final PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        final PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(jobName);

        // file1 is the folder handed to PdfPrinter; file2 is the full target path, used only for
        // the delete.
        File file1 = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File file2 = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + fileName + ".pdf");

        if (file2.exists())
            file2.delete();

        new PdfPrinter(attributes, this).print(adapter, file1, fileName + ".pdf");
    }
    //MÉTODOS PARA O IMPRIMIR/EXPORTAR PDF

    //MÉTODOS PARA O USO DO DATE PICKER
    private String today() {

        //Pega a data e hora do sistema
        String data = "";

        // Returns the current device date as dd-MM-yyyy in the default time zone, the pattern
        // buildDateRange and parseDate expect.
        Date agora = new Date(System.currentTimeMillis());

        DateFormat dtf= new SimpleDateFormat("dd-MM-yyyy");

        data =  dtf.format(agora);

        return data;
    }

    /**
     * Opens a date picker preset to todayDate, which must be dd-MM-yyyy since parseDate returns
     * null otherwise. On confirm it writes the chosen day back to textView in that same pattern.
     */
    private void pickDate(String todayDate, final TextView textView) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        final DatePicker date = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout layAlterar = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date dat_Tmp = parseDate(todayDate);

        Calendar c = Calendar.getInstance();
        c.setTime(dat_Tmp);

        // The listener is null because the value is read only when the confirm area is tapped.
        date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);

        layAlterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int dia = date.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1. The text is built unpadded, so
                // day 5 of the third month gives 5-3- plus the year; it is then parsed and
                // reformatted to 05-03- plus the year.
                int mes = date.getMonth() + 1;
                int ano = date.getYear();
                String data = "";

                //Faço a conversão para concatenar a data
                data = dia + "-" + mes + "-" + ano;
                Date dat_Tmp = parseDate(data);

                SimpleDateFormat dtf_mes = new SimpleDateFormat("dd-MM-yyyy");
                data = dtf_mes.format(dat_Tmp);

                textView.setText(data);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //MÉTODOS PARA O USO DO DATE PICKER

    //MÉTODOS DE MOSTRAR OS AVISOS
    final void showMessage(String titulo, String mensagem, String funcao) {

        //Mostra uma mensagem de aviso sobre o processo realizado
        final Dialog dialogo = new Dialog(this);
        // Builds a non-cancelable dialog with title, message and button text that only the OK area
        // closes. Because it creates views, it belongs on the UI thread.
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogo.setContentView(R.layout.custom_msg_aviso);
        dialogo.setCancelable(false);

        LinearLayout btnOK = (LinearLayout) dialogo.findViewById(R.id.layoutMsgAviso_OK);
        TextView tit = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg = (TextView) dialogo.findViewById(R.id.campoMsgAviso_Msg);
        TextView fun = (TextView) dialogo.findViewById(R.id.campoMsgAviso_MsgButton);

        tit.setText(titulo);
        msg.setText(mensagem);
        fun.setText(funcao);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogo.dismiss();
            }
        });

        dialogo.show();
    }
    //MÉTODOS DE MOSTRAR OS AVISOS

    //MÉTODOS DE MOSTRAR AS LISTAS/LAYOUTS
    private void showReportDialog(){

        // Opens a fullscreen dialog hosting the report WebView with print and PDF buttons, then
        // starts generateReport to load the page into it.
        final Dialog dialog = new Dialog(PagamentosPorFuncionarios.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        final WebView wv_Print = (WebView) dialog.findViewById(R.id.custWebView_Print);
        wv_Print.getSettings().setAllowFileAccess(true);
        wv_Print.getSettings().setBuiltInZoomControls(true);
        wv_Print.getSettings().setLoadWithOverviewMode(true);
        wv_Print.getSettings().setUseWideViewPort(true);

        LinearLayout layWVPrint = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);
        LinearLayout layWVCompart = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);

        layWVPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                printWebView(wv_Print);
            }
        });

        layWVCompart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // PDF export needs API 21 or newer; older devices get a notice, while printing
                // stays available.
                if (Build.VERSION.SDK_INT >= 21)
                    exportPdf(wv_Print, "Histórico de Baixas");
                else
                    showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
            }
        });
        generateReport(wv_Print);
    }

    /**
     * On first use funcionariosRef is still null, so loadEmployees attaches the listener and its
     * callback runs the first search. Afterwards the cached list is searched straight away with
     * the field's current text. The magnifier reruns the search on demand.
     */
    private void showEmployeeSearch(){

        final Dialog dialog = new Dialog(PagamentosPorFuncionarios.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_listar_funcionarios);
        dialog.setCancelable(true);
        dialog.show();

        final EditText campoPesFun = (EditText) dialog.findViewById(R.id.campoPesFun_Edit);
        final ImageView imgLupa = (ImageView) dialog.findViewById(R.id.imgPesFun_Lupa);

        if(funcionariosRef == null)
            loadEmployees(dialog);
        else
            searchEmployees(campoPesFun.getText().toString(), dialog);

        imgLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchEmployees(campoPesFun.getText().toString(), dialog);
            }
        });
    }
    //MÉTODOS DE MOSTRAR AS LISTAS/LAYOUTS

    //MÉTODOS AUXILIARES
    //Formata um valor para o padrão monetário/moeda
    public String formatCurrency (Double quantidade) {
        // Uses the default locale's currency format, so the symbol and separators depend on the
        // device setting.
        NumberFormat formatador = NumberFormat.getCurrencyInstance();
        String valorMonetario = formatador.format(quantidade);
        return valorMonetario;
    }

    //Cria um Objeto Date a partir de uma String
    public Date parseDate (String Data) {
        // Parses with a default, lenient SimpleDateFormat. On a ParseException it prints the trace
        // and returns null, so callers that use the result need valid dd-MM-yyyy text.
        DateFormat formata = new SimpleDateFormat("dd-MM-yyyy");
        Date dat_Date = null;

        try {
            dat_Date = formata.parse(Data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dat_Date;
    }

    //Cria um Objeto Date a partir de uma String data e hora
    public Date parseDateTime (String Data, String Hora) {
        // Joins date and time with a space and parses them in UTC, returning null on failure. The
        // fixed zone puts every payment on the same clock, which is all the ordering in
        // showPayments needs.
        DateFormat formata = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        Date dat_Date = null;

        formata.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            dat_Date = formata.parse(Data + " " + Hora);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dat_Date;
    }
    //MÉTODOS AUXILIARES

    //MÉTODOS DE MOSTRAR LISTA PARA AS LISTAS
    public void showEmployeeList(final List func, final Dialog dialog){

        // Sorts the given list in place by name with String.compareTo, which is case-sensitive, so
        // uppercase initials come first. It then shows the count and binds the list to the dialog.
        Collections.sort(func, new Comparator<Funcionarios>() {
            @Override
            public int compare(Funcionarios f1, Funcionarios f2) {
                return f1.getNome().compareTo(f2.getNome());
            }
        });

        TextView tv_PesFunQTD = (TextView) dialog.findViewById(R.id.campoPesFun_Qtd);
        tv_PesFunQTD.setText(String.valueOf(func.size()));

        FuncionarioAdapter fa = new FuncionarioAdapter(this, func);

        final ListView lista = (ListView) dialog.findViewById(R.id.listPesFun_Lista);
        lista.setAdapter(fa);

        //Configura o clique do usuário
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Funcionarios fun_Temp = new Funcionarios();

                //Recupera o funcionário na posição clicada
                fun_Temp = (Funcionarios) parent.getItemAtPosition(position);

                // The tapped employee becomes funSelect and fills the header fields. The dialog
                // closes and the date section, hidden since onCreate, appears so a period can be
                // chosen.
                funSelect = fun_Temp;

                campo_Funcionario.setText("Funcionário selecionado");
                campo_NomeFun.setText(fun_Temp.getNome());
                campo_UserFun.setText(fun_Temp.getUsuario());

                dialog.dismiss();

                layDatas.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sorts payments in place, ascending by date and time through dateTimeToSeconds, then shows
     * their count and formatted total and binds them to the on-screen list. Tapping an item only
     * shows its value in a toast.
     */
    public void showPayments(final List pgtos){

        Collections.sort(pgtos, new Comparator<Pagamentos>() {
            @Override
            public int compare(Pagamentos f1, Pagamentos f2) {
                return ((Long)dateTimeToSeconds(f1.getData(), f1.getHora())).compareTo(dateTimeToSeconds(f2.getData(), f2.getHora()));
            }
        });

        // Starting at zero means an empty list shows the formatted zero and a count of 0.
        Double total = Double.valueOf(0);

        for(int l = 0; l < pgtos.size();l++){
            total = total + ((Pagamentos)pgtos.get(l)).getValor();
        }

        this.campo_Total.setText(formatCurrency(total));

        this.campo_QTD.setText(String.valueOf(pgtos.size()));

        PagamentosAdapter fa = new PagamentosAdapter(this, pgtos);
        this.lista_Pgtos.setAdapter(fa);

        //Configura o clique do usuário
        this.lista_Pgtos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Pagamentos pgt_Temp = new Pagamentos();

                //Recupera o pagamento na posição clicada
                pgt_Temp = (Pagamentos) parent.getItemAtPosition(position);

                Toast.makeText(getApplicationContext(), "Pagamento: " + formatCurrency(pgt_Temp.getValor()), Toast.LENGTH_LONG).show();
            }
        });
    }
    //MÉTODOS DE MOSTRAR LISTA PARA AS LISTAS

    //MÉTODOS PUBLICOS
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Binds views, hides the date, chart, list and PDF sections, presets both date fields to
        // today, sets up Firebase and wires the click handlers.
        this.getSupportActionBar().hide();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pagamentos_por_funcionarios);

        layFuncionario = (LinearLayout) findViewById(R.id.layPgtoFun_Func);

        layDatas = (LinearLayout) findViewById(R.id.layPgtoFun_Datas);
        layDatas.setVisibility(View.GONE);

        layDatIni = (LinearLayout) findViewById(R.id.layPgtoFun_DatIni);
        layDatFim = (LinearLayout) findViewById(R.id.layPgtoFun_DatFim);
        laySearch = (LinearLayout) findViewById(R.id.layPgtoFun_Pes);

        layGrafico = (LinearLayout) findViewById(R.id.layPgtoFun_Grafico);
        layGrafico.setVisibility(View.GONE);

        layLista = (LinearLayout) findViewById(R.id.layPgtoFun_Lista);
        layLista.setVisibility(View.GONE);

        layPDF = (LinearLayout) findViewById(R.id.layPgtoFun_PDF);
        layPDF.setVisibility(View.GONE);

        campo_Funcionario = (TextView) findViewById(R.id.cpPgtoFun_TitSelect);
        campo_NomeFun = (TextView) findViewById(R.id.cpPgtoFun_NomeFun);
        campo_UserFun = (TextView) findViewById(R.id.cpPgtoFun_UserFun);

        campo_DatIni = (TextView) findViewById(R.id.cpPgtoFun_DatIni);
        campo_DatIni.setText(today());

        campo_DatFim = (TextView) findViewById(R.id.cpPgtoFun_DatFim);
        campo_DatFim.setText(today());

        campo_QTD = (TextView) findViewById(R.id.cpPgtoFun_QTD);
        campo_Total = (TextView) findViewById(R.id.cpPgtoFun_Total);

        lista_Pgtos = (ListView) findViewById(R.id.listPgtoFun_Lista);

        webView_Print = (WebView) findViewById(R.id.webPgtoFun_WebView);

        webView_Print.getSettings().setBuiltInZoomControls(true);
        webView_Print.getSettings().setLoadWithOverviewMode(true);
        webView_Print.getSettings().setUseWideViewPort(true);

        initFirebase();

        layFuncionario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showEmployeeSearch();

                // Changing the employee discards the previous payments and hides their list, so
                // the previous employee's results are not left on screen.
                lista_Pagamentos.clear();
                layLista.setVisibility(View.GONE);
            }
        });

        layDatIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pickDate(campo_DatIni.getText().toString(), campo_DatIni);
            }
        });

        layDatFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pickDate(campo_DatFim.getText().toString(), campo_DatFim);
            }
        });

        laySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> lista_Datas = new ArrayList<>();
                final Handler mHandler = new Handler();

                lista_Datas = buildDateRange(campo_DatIni.getText().toString(), campo_DatFim.getText().toString(), mHandler);

                // Both ends are inclusive, so up to 180 day strings, one query each, are allowed.
                // An empty list, from a start after the end or an unparsable date, stops here
                // because buildDateRange has already warned.
                if(lista_Datas.size() <= 180){

                    if(lista_Datas.size() > 0){

                        loadPayments(lista_Datas);
                    }
                }
                else{

                    showMessage("Período inválido!", "Você pode filtrar até um período de 180 dias. Período selecionado: " + lista_Datas.size(), "Ok!");
                }
            }
        });

        layPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showReportDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Detaches the persistent employee listener if loadEmployees attached one; otherwise it
        // would keep firing and keep referencing this activity after destruction.
        super.onDestroy();

        if(funcionariosRef!=null){
            funcionariosRef.removeEventListener(vel_Funcionarios);
            Log.i("AVISOS","Destruiu o listener Funcionários");
        }
    }
    //MÉTODOS PUBLICOS
}
