package fenvovan.rodsoftware.br.com.fenvovan;

import pdf.PdfPrinter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.InstallmentAdapter;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.FirebaseApp;

import com.google.firebase.appcheck.FirebaseAppCheck;

import rodsoftware.br.com.fenvovan.R;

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
import java.util.concurrent.TimeUnit;

/**
 * Screen that lists the user's installments from Firebase, filtered by a status radio and an
 * inclusive date range, and renders them as HTML for printing or PDF export. All dates travel as
 * "dd-MM-yyyy" strings, and filtering and display depend on that exact format.
 */
public class ConsultarParcelas extends AppCompatActivity {

    //FIREBASE
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    //ELEMENTOS DE LAYOUT
    ListView listView;
    LinearLayout pesLayout, pdfLayout,datIniLayout, datFimLayout;
    RadioButton pendenteRadio, pagoRadio, vencidoRadio,ordNomeRadio,ordNumRadio,todosRadio,ordVctoRadio;
    TextView qtdText,totalText, datIniText, datFimText;

    /**
     * Holds the list that was last shown. showList stores the same list object it sorts, and the
     * print page reads this reference when its bridge is built.
     */
    List parcelaList = new ArrayList<Parcelas>();

    //DECLARANDO VARIAVEIS PARA RESTAURAR A POSICAO DA LISTA
    private int savedFirstVisible = 0;
    private int savedTop = 0;

    //METODO PARA CONVERTER UMA DATA PARA SEGUNDOS
    private long toSeconds(String data){
        // parseDate returns null for a string it cannot read, and that null makes getTime throw
        // here. A valid date gives the seconds since the epoch at local midnight of that day.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(parseDate(data).getTime());
        return Long.valueOf(seconds);
    }

    //METODO PARA SALVAR A POSICAO ATUAL DA LISTA
    private void saveScrollPosition(ListView lv) {

        // SALVANDO INDEX DO ITEM VISIVEL
        savedFirstVisible = lv.getFirstVisiblePosition();

        //CALCULANDO ALTURA E SALVANDO O ESPACO DO TOPO
        View first = lv.getChildAt(0);
        // getChildAt(0) is null when the list has no rows, so the offset falls back to 0. A partly
        // scrolled-off first row has a negative top.
        savedTop = (first != null) ? first.getTop() : 0;
    }



    /**
     * Prints whatever the WebView currently holds, on A4 paper.
     */
    private void printWebView(WebView HTMLView){
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter documentAdapter = HTMLView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão",documentAdapter,builder.build());
    }



    //METODO PARA INICIAR O FIREBASE
    private void initFirebase(){
        //CONFIGURACOES INICIAIS
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRef = firebaseDatabase.getReference();

        //INICIANDO O FIREBASE AUTENTICAÇÃO
        auth = FirebaseAuth.getInstance();
        //INISTANCIANDO O OUSUARIO ATUAL
        currentUser = auth.getCurrentUser();
        //FAZENDO VERIFICAÇAO DE USUARIO LOGADO
        if (currentUser == null){
            // Only finish is scheduled here, so onCreate keeps running. Code that later calls
            // currentUser.getUid() assumes this branch was not taken.
            Toast.makeText(getApplicationContext(),"Faça seu Login",Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }
    }



    /**
     * Gives today's date with no time part, in the device time zone, as a two-digit day, a
     * two-digit month and a four-digit year.
     */
    public String today(){
        //Criando uma data
        Date dtAtual = new Date(System.currentTimeMillis());
        //Formato para receber e exibir dados
        SimpleDateFormat formatador  = new SimpleDateFormat("dd-MM-yyyy");
        //String formatada para uma data
        return formatador.format(dtAtual);
    }



    //METODO PARA SOMAR DIAS NUMA DATA E RETORNAR A DATA SOMADA
    public String dateOffset(int dias){
        // Pegue a data atual
        Date d = new Date();
        // Round-tripping through today() drops the time of day, so the result is counted from
        // midnight. The new Date() above is overwritten.
        d = parseDate(today());
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar carries the change across month and year boundaries. For example, -30 gives the
        // day 30 days before today.
        c.add(Calendar.DATE, dias);
        Date dia = c.getTime();
        return new SimpleDateFormat("dd-MM-yyyy").format(dia);

    }


    //METODO PARA RETORNAR O TOTAL DE DIAS ENTRE DUAS DATAS
    public int daysBetween(String d1, String d2){

        Date d = new Date();
        Date d2a = new Date();
        d = parseDate(d1);
        d2a = parseDate(d2);
        // Whole days from d1 to d2, rounded to the nearest day. The result is positive when d2 is
        // later: 3 days ahead gives 3 and yesterday gives -1.
        return (int) Math.round( (d2a.getTime() - d.getTime()) / (1000.0 * 60 * 60 * 24));
    }



    //METODO PARA FORMATAR VALOR VINDO DO BANCO
    public String formatCurrency(Double valor){
        return NumberFormat.getCurrencyInstance().format(valor);
    }


    //METODO PARA EXIBIR A LISTA DE PARCELAS NA ListView
    public void showList(List<Parcelas> aListar){

        // The PDF icon is shown only while the list has items.
        if (aListar.size() > 0){pdfLayout.setVisibility(View.VISIBLE);} //EXIBE O ICONE PDF SE TIVER ITENS LISTADOS
        if (aListar.size() <= 0) pdfLayout.setVisibility(View.GONE); //OCULTA O ICONE PDF SE NÃO TIVER ITENS LISTADOS

        //METODO PARA CLASSIFICAR A LISTA POR NUMERO
        if (ordNumRadio.isChecked()){
            Collections.sort(aListar, new Comparator<Parcelas>() {
                public int compare(Parcelas o1, Parcelas o2) {
                    return o1.getNum_parcela() - o2.getNum_parcela();
                }
            });
        }

        //METODO PARA CLASSIFICAR A LISTA POR CLIENTE E NUMERO
        if (ordNomeRadio.isChecked()){
            //POR NUMERO
            Collections.sort(aListar, new Comparator<Parcelas>() {
                // Sorting by number first and then by client relies on Collections.sort being
                // stable. Within the same client, installments stay in number order.
                public int compare(Parcelas o1, Parcelas o2) {
                    return o1.getNum_parcela() - o2.getNum_parcela();
                }
            });
            //POR CLIENTE
            Collections.sort(aListar, new Comparator<Parcelas>() {
                public int compare(Parcelas o1, Parcelas o2) {
                    return o1.getCliente().compareTo(o2.getCliente());


                }
            });
        }

        //METODO PARA CLASSIFICAR A LISTA POR VENCIMENTO
        if (ordVctoRadio.isChecked()) {
            Collections.sort(aListar, new Comparator<Parcelas>() {
                public int compare(Parcelas o1, Parcelas o2) {
                    // Compares due dates by seconds since the epoch. An unreadable due date
                    // throws, because parseDate returns null.
                    return (int) toSeconds(o1.getVencimento()) - (int) toSeconds(o2.getVencimento());
                }
            });
        }

        //PADRIONIZANDO A LISTA FINAL
        parcelaList = aListar;

        //SALVANDO A POSICAO ATUAL DA LISTA
        saveScrollPosition(listView);


        //MONTANDO O ADAPTER
       InstallmentAdapter installmentAdapter = new InstallmentAdapter(this, aListar);

        //CRIANDO PONTE ENTRE ADAPTER E LISTVIEW
        listView.setAdapter(installmentAdapter);

        //EVENTO DE CLIQUE SIMPLES NO ITEM DA LISTVIEW
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //EVENTO DE CLICK SIMPLES

                Parcelas parcelas = new Parcelas();
                // The adapter's item replaces the Parcelas created on the line above.
                parcelas = (Parcelas) parent.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), "Nº da Parcela: " + parcelas.getNum_parcela(), Toast.LENGTH_LONG).show();


            }
        });

        //RESTAURANDO A POSICAO ANTERIOR DA LISTA
        restoreScrollPosition(listView);

    }


    //METODO PARA RESTAURAR A POSICAO DA LISTA
    private void restoreScrollPosition(ListView lv) {
        lv.setSelectionFromTop(savedFirstVisible, savedTop);
    }

    /**
     * Returns null when the text does not match the pattern. SimpleDateFormat is lenient by
     * default, so unpadded numbers parse and out-of-range days roll into the next month.
     */
    public Date parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }



    //METODO PARA VERIFICAR SE UMA DATA JA VENCEU COMPARANDO COM A DATA ATUAL
    public boolean isDue(String dataAtual, String dataComparar) throws ParseException {
        boolean resp = false;
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
        Calendar dataA = Calendar.getInstance();
        Calendar dataC = Calendar.getInstance();
        dataA.setTime(formato.parse(today()));
        dataC.setTime(formato.parse(dataComparar));
        if (dataC.after(dataA)){ resp = false;} else {resp = true;}
        return resp;
    }


    //METODO PARA EXIBIR VIEW WEB
    private void loadHtmlInWebView(WebView HTMLView){
        // The dialog cannot be cancelled, so it stays up until the page calls Concluiu_Montagem on
        // the bridge.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Gerando a lista dos pagamentos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This Handler is created on the UI thread. WebView calls must run there, so the worker
        // thread only posts work back through it.
        final Handler handler = new Handler();

        PrintHtmlTask printHtmlTask = new PrintHtmlTask(this, handler, HTMLView, progressDialog);

        Thread thread = new Thread(printHtmlTask);
        thread.start();
    }

    //METODO PARA EXPORTAR COMO PDF O DOCUMENTO HTML
    private void exportPdf(WebView HTMLView, String nomePdf){
        //CHAMANDO A CLASSE PdfPrinter PARA IMPRIMIR O DOCUMENTO
        final String jobName = getString(R.string.app_name) + " Document";
        // A4 at 600 dpi with no margins, for the PDF output.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        // LOCAL ONDE O ARQUIVO SERA SALVO
        File folder = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        // The file name comes straight from nomePdf, spaces and accents included.
        File pdfFile = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nomePdf + ".pdf");

        // DELETANDO 0 ARQUIVO SE JA EXISTIR UM COM O MESMO NOME
        if (pdfFile.exists()) {
            // Any earlier file with the same name is removed first, so a new report replaces the
            // old one.
            pdfFile.delete();
        }
        PdfPrinter pdfPrinter = new PdfPrinter(attributes, this);
        // This createPrintDocumentAdapter overload, which takes a job name, needs API 21, hence
        // the version check in the caller.
        pdfPrinter.print(HTMLView.createPrintDocumentAdapter(jobName),
                folder, nomePdf + ".pdf");
    }


    //METODO PARA CRIAR DATEPICKER
    private void showDatePicker (String dataOriginal, TextView datText){
        //TRANSFORMAR A DATA ORIGINAL EM UMA DATA DE VERDADE
        final Date datOriginal = parseDate(dataOriginal);

        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setContentView(R.layout.custom_alterar_data);
        final DatePicker datePicker = alert.findViewById(R.id.dateSelecionarData);
        LinearLayout alterarData = alert.findViewById(R.id.layoutSelecionarData_Definir);

        //TRANSFORMAR A DATA ORIGINAL PARA EXIBIR NO DATE PICKER
        Calendar c = Calendar.getInstance();
        c.setTime(datOriginal);

        //DEFININDO A DATA NO DATEPICKER
        datePicker.init(c.get(c.YEAR), c.get(c.MONTH), c.get(c.DAY_OF_MONTH), null);

        //AÇÃO DO BOTÃO "ALTERAR"
        alterarData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //CAPTURANDO DADOS DE DATA DIGITADOS PELO USUARIO
                int dia = datePicker.getDayOfMonth();
                // Converts the month back to 1-based for the date string.
                int mes = datePicker.getMonth()+1;
                int ano  = datePicker.getYear();

                // The string built here may be unpadded, such as day 5 of month 3. Lenient parsing
                // accepts it, and reformatting pads it. The padding matters because due dates are
                // later matched by exact string equality.
                Date aux = parseDate(dia +"-"+ mes +"-"+ ano);
                SimpleDateFormat formatador  = new SimpleDateFormat("dd-MM-yyyy");
                String  auxLang = formatador.format(aux);
                //EXIBINDO A DATA SELECIONADA NA CURSTOMIZAÇÃO DO LINEARLAYOUT
                datText.setText(auxLang);

                //FECHANDO O ALERT
                alert.dismiss();
            }
        });

        alert.show();



    }

    //METODO PARA EXIBIR ALERT PERSONALIZADO
    final void showMessageDialog(String titulo, String mensagem,String mensagemBotao){

        final Dialog msgDialog = new Dialog(this);
        msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgDialog.setContentView(R.layout.custom_msg_aviso);

        //DEFININDO QUE O DIALOG NAO PODE SER FECHADO SEM O USUARIO CLICAR OK
        msgDialog.setCancelable(false);

        LinearLayout clickOk = msgDialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = msgDialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = msgDialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBotao = msgDialog.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(mensagem);
        msgBotao.setText(mensagemBotao);

        clickOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
            }
        });

        msgDialog.show();


    }

    //METODO PARA CRIAR LISTA DE DATAS QUANDO UMA DATA INICIAL E FINAL SAO INFORMADOS
    final List buildDateList(String dataDe, String dataAte, final Handler handler){
        List<String> lstData = new ArrayList<>();

        try {
            boolean resultado = false;
            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
            Date data1 = formato.parse(dataDe);
            Date data2 = formato.parse(dataAte);
            Calendar inicio = Calendar.getInstance();
            inicio.setTime(data1);
            String start = dataDe;
            /*
             * DATA 1 - DATA INICIAL
             * DATA 2 - DATA FINAL
             * RETORNA -1 quando a data 1 é anterior a data 2
             * retorna 0 quando data 1 é igual a data 2
             * retorna +1 quando data 1 é maior que a data 2
             */
            //COMPARA A DATA INICIAL COM A FINAL PARA VER SE A INICIAL È MENOR QUE A FINAL
            resultado = data1.compareTo(data2) == -1;
            // COMPARANDO A DATA INICIAL COM A FINAL PARA VER SE A INICIAL È IGUAL A FINAL
            if (data1.compareTo(data2) == 0){ resultado = true;}
            //COMPARA A DATA INICIAL COM A FINAL PARA VER SE A INICIAL È MAIOR QUE A FINAL
            if (data1.compareTo(data2) == 1){
                // The warning goes through the handler, so the dialog is built on that handler's
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Data inválida!","A data inicial não pode ser maior que a data final.","Ok, vou corrigir!");
                    }
                });

                resultado = false;
            }

            //ROTINA PARA CRIAR DATAS ENTRE PERIODO SELECIONADO
            if (resultado == true){
                // Each date is added before the end check, so the final day is included and equal
                // start and end give one entry. The loop ends because data1 advances one day per
                // pass.
                while (true){
                    //CRIA PERIODO DE DATAS AVANÇANDO EM 1 DIA
                    lstData.add(start);
                    if (data1.compareTo(data2) >= 0){break;}
                    inicio.add(Calendar.DAY_OF_MONTH,1);
                    data1 = inicio.getTime();
                    start = formato.format(data1);
                }
            }



        } catch (Exception e) {
            showMessageDialog("Ops, um erro :(","Ocorreu um erro ao gerar a lista de datas do período selecionado!","Ok, vou verificar!");
        }



        return lstData;
    }

    //METODO PARA EXIBIR ALERT PERSONALIZADO PARA ESCOLHER IMPRIMIR RELATORIO
    private void showPrintDialog(){

        // A full-screen dialog that hosts the WebView used for printing and for the PDF export.
        final Dialog alert = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setContentView(R.layout.custom_html_print);
        alert.setCancelable(true);
        alert.show();

        final WebView webView = alert.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        LinearLayout layoutCompartilhar = alert.findViewById(R.id.layWebView_Compart);
        LinearLayout layoutPrint = alert.findViewById(R.id.layWebView_Print);

        //EVENTO DE IMPRIMIR
        layoutPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printWebView(webView);
            }
        });

        //EVENTO DE EXPORTAR PDF
        layoutCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PDF export needs API 21 or later. Older devices only get the message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    exportPdf(webView, "Relatório de Parcelas");
                } else {
                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)","Ok!");
                }
            }
        });

        //TRANSFORMAR EM HTML A LISTA DE PARCELAS
        loadHtmlInWebView(webView);

    }

    //METODO PARA INICIAR A CONSULTA NO FIREBASE
    private void loadParcelas(){
        // The load callback dismisses this dialog, on both the success path and the cancel path.
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Listando as parcelas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();

        // Each search gets a new task, so its lists and its total start empty.
        final ParcelasLoadTask parcelasLoadTask = new ParcelasLoadTask(this, handler, dialog);

        Thread thread = new Thread(parcelasLoadTask);
        thread.start();
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) { //METODO CHAMADO AO ABRIR A TELA
        //OCULTANDO A ACTION BAR
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultar_parcelas);
        //INICIALIZANDO OS ELEMENTOS DE LAYOUT
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        pendenteRadio = findViewById(R.id.radioParcVencida_Pendente);
        pagoRadio = findViewById(R.id.radioParcVencida_Pago);
        vencidoRadio = findViewById(R.id.radioParcVencida_Vencido);
        ordNomeRadio = findViewById(R.id.radioParcVencida_OrdNome);
        ordNumRadio = findViewById(R.id.radioParcVencida_OrdNum);
        todosRadio = findViewById(R.id.radioParcVencida_Todos);
        ordVctoRadio = findViewById(R.id.radioParcVencida_OrdVcto);
        datIniLayout = findViewById(R.id.layoutParcVencida_DatIni);
        datFimLayout = findViewById(R.id.layoutParcVencida_DatFim);
        pesLayout = findViewById(R.id.layoutParcVencida_Pes);
        pdfLayout = findViewById(R.id.layoutParcVencida_PDF);
        // Stays hidden until a search returns at least one item.
        pdfLayout.setVisibility(View.GONE);
        listView = findViewById(R.id.listParcVencida_Lista);
        qtdText = findViewById(R.id.campoParcVencida_Qtd);
        totalText = findViewById(R.id.campoParcVencida_Total);

        datFimText = findViewById(R.id.campoParcVencida_DatFim);
        // The default period is the last 30 days, up to and including today.
        datFimText.setText(today());
        datIniText = findViewById(R.id.campoParcVencida_DatIni);
        datIniText.setText(dateOffset(-30));

        //METODO PARA INICIAR O FIREBASE
        initFirebase();

        //LISTENER DO ORDENAR POR NOME
        ordNomeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name and number radios sort again on click. Ordering by due date takes
                // effect on the next search.
                showList(parcelaList);


            }
        });
        //LISTENER DO ORDENAR POR NUMERO
        ordNumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(parcelaList);
            }
        });

        //LISTENER DA DATA INICIAL
        datIniLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(datIniText.getText().toString(), datIniText);
            }
        });

        //LISTENER DA DATA FINAL
        datFimLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(datFimText.getText().toString(), datFimText);
            }
        });

        //LISTENER DO BOTAO PESQUISAR
        pesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadParcelas();
            }
        });

        //LISTENER DO LAYOUT PDF
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintDialog();
            }
        });



    }

    //CLASSE EXPOSTA AO JAVASCRIPT PARA O HTML OBTER A LISTA E AVISAR QUANDO TERMINAR DE MONTAR O HTML
    class ParcelasBridge {

        List<Parcelas> parcelas;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        public ParcelasBridge(List<Parcelas> parcelas, WebView webView, Handler handler, ProgressDialog progressDialog) {
            this.parcelas = parcelas;
            this.webView = webView;
            this.handler = handler;
            this.progressDialog = progressDialog;
        }

        @JavascriptInterface
        public void Concluiu_Montagem(){
            // The dismiss is posted because this method is called from the WebView's JavaScript
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public int getNumParcela(int i){
            return  parcelas.get(i).getNum_parcela();
        }

        @JavascriptInterface
        public String getCliente(int i){
            return parcelas.get(i).getCliente();
        }

        /**
         * Returns the due date and a status line joined by "</br>". A paid installment always
         * shows "Recebido". For an unpaid one, every day count is covered: for example, 3 days
         * overdue gives "Vencido há 3 dias.".
         */
        @JavascriptInterface
        public String getVencimento(int i){
            String data = parcelas.get(i).getVencimento();
            String msg = "Recebido";
            if (daysBetween(today(), data) == 0){ // VENCE HOJE
                if (!parcelas.get(i).getStatus().equals("PAGO")) {
                    msg = "Vence Hoje!";
                }
            }else if (daysBetween(today(), data) == -1){ // VENCEU ONTEM
                if (!parcelas.get(i).getStatus().equals("PAGO")) {
                    msg = "Venceu ontem!";
                }
            }else if (daysBetween(today(), data) < -1){ // JÀ VENCEU A MAIS DE UM DIA
                if (!parcelas.get(i).getStatus().equals("PAGO")) {
                    msg = "Vencido há " + daysBetween(today(), data)  * -1 + " dias.";
                }

            }else if (daysBetween(today(), data) == 1){ // AVENCE AMANHÃ
                if (!parcelas.get(i).getStatus().equals("PAGO")) {
                    msg = "Vence Amanhã!";
                }
            }else if (daysBetween(today(), data) > 1){ // AVENCE DAQUI A DIAS
                if (!parcelas.get(i).getStatus().equals("PAGO")) {
                    msg = "Vence daqui há " + daysBetween(today(), data) + " dias.";
                }

            }



            return data +"</br>"+ msg;
        }

        @JavascriptInterface
        public String getValor(int i){
            return String.valueOf(formatCurrency(parcelas.get(i).getValor()));
        }

        @JavascriptInterface
        public String getRecebido(int i){
            // The amount received is the total value minus the amount still owed.
            Double rec = parcelas.get(i).getValor() - parcelas.get(i).getRestante();
            return String.valueOf(formatCurrency(rec));
        }

        @JavascriptInterface
        public String getRestante(int i){
            return String.valueOf(formatCurrency(parcelas.get(i).getRestante()));
        }

        @JavascriptInterface
        public String getStatus(int i){
            return  parcelas.get(i).getStatus();
        }

        //MÉTODO PARA CRIAR TIPOS DE RELOGIO COM BASE EM PRAZOS DE DATAS
        @JavascriptInterface
        public String getTipoIcone(int i){
            // Due today gives ok or receber, depending on whether it is paid. Past due gives
            // atencao unless paid. Future gives calendar regardless of status.
            String icone = "";
            if (daysBetween(today(), parcelas.get(i).getVencimento()) == 0){
                icone = "sucesso_ok.png";
                if (!parcelas.get(i).getStatus().equals("PAGO")) icone = "receber.png";
            }

            if (daysBetween(today(), parcelas.get(i).getVencimento()) <= -1) {
                icone = "atencao.png";
                if (parcelas.get(i).getStatus().equals("PAGO")) icone = "sucesso_ok.png";
            }

            if (daysBetween(today(), parcelas.get(i).getVencimento()) >= 1) {
                icone = "calendar_new.png";
            }
            return icone;
        }


        @JavascriptInterface
        public  String getStatus(){
            String msg = "";
            if (pendenteRadio.isChecked()) msg = "A VENCER";
            if (pagoRadio.isChecked()) msg = "PAGO";
            if (vencidoRadio.isChecked()) msg = "VENCIDO";
            if (todosRadio.isChecked()) msg = "TODAS";
            return msg;
        }

        @JavascriptInterface
        public  String getPeriodo(){
            String msg = datIniText.getText().toString() + " até " + datFimText.getText().toString();
            return msg;
        }

        @JavascriptInterface
        public String getOrdem(){
            String msg = "";
            if (ordVctoRadio.isChecked()) msg = "PELO VENCIMENTO";
            if (ordNomeRadio.isChecked()) msg = "NOME DO CLIENTE";
            if (ordNumRadio.isChecked()) msg = "N° DA PARCELA";
            return msg;
        }

        @JavascriptInterface
        public int getContLista(){ //METODO PARA CONTAR A LISTA E PASSAR A QUANTIDADE TOTAL DE PARCELAS LISTADAS
            return  parcelas.size();
        }

        @JavascriptInterface
        public String getTotalParcelado(){ //METODO PARA SOMAR O TOTAL PARCELADO
            Double total = 0.0;
            for (int i = 0; i < parcelas.size(); i++){
                total = total + parcelas.get(i).getValor();

            }
            return String.valueOf(formatCurrency(total));
        }

        @JavascriptInterface
        public String getTotalRecebido(){ //METODO PARA SOMAR O TOTAL RECEBIDO
            Double total = 0.0;
            Double aux = 0.0;
            for (int i = 0; i < parcelas.size(); i++){
                aux = parcelas.get(i).getValor() - parcelas.get(i).getRestante();
                total = total + aux;
            }
            return String.valueOf(formatCurrency(total));
        }

        @JavascriptInterface
        public String getTotalRestante(){ //METODO PARA SOMAR O TOTAL RESTANTE
            Double total = 0.0;
            for (int i = 0; i < parcelas.size(); i++){
                total = total + parcelas.get(i).getRestante();

            }
            return String.valueOf(formatCurrency(total));
        }

        @JavascriptInterface
        public String getTotalVencido(){ //METODO PARA SOMAR O RESTANTE DAS PARCELAS VENCIDAS
            Double total = 0.0;
            for (int i = 0; i < parcelas.size(); i++){
                // Only days before today count as overdue. getTotalAVencer counts today onward, so
                // together the two totals split the whole remaining amount.
                if (daysBetween(today(), parcelas.get(i).getVencimento()) <= -1){
                    total = total + parcelas.get(i).getRestante();
                }
            }
            return String.valueOf(formatCurrency(total));
        }

        @JavascriptInterface
        public String getTotalAVencer(){ //METODO PARA SOMAR O RESTANTE DAS PARCELAS A VENCER
            Double total = 0.0;
            for (int i = 0; i < parcelas.size(); i++){
                if (daysBetween(today(), parcelas.get(i).getVencimento()) >= 0){
                    total = total + parcelas.get(i).getRestante();
                }
            }
            return String.valueOf(formatCurrency(total));
        }



    }
}
