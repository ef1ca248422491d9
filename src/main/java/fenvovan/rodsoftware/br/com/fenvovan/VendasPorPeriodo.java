/*
 * Screen that lists sales between two chosen dates, optionally limited to one client, and prepares
 * a PDF report from them. The search button checks the dates and the client choice, expands the
 * range into one dd-MM-yyyy string per day, and hands that list to SalesQueryLoader on a worker
 * thread. The other loaders and report tasks start the same way. Each runs behind a non-cancelable
 * progress dialog and receives this activity, most of them also a Handler. exibirVendas and
 * exibirClientes fill the lists and record state the buttons later read: vendas feeds the PDF
 * button and clienteSelecionado feeds the client check. The remaining methods are helpers for
 * dates, money, per-sale filtering and PDF drawing.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import app.adapter.ClienteAdapter;
import app.adapter.VendaCabecalhoAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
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

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import rodsoftware.br.com.fenvovan.R;

public class VendasPorPeriodo extends AppCompatActivity {

    LinearLayout layoutDatIni,layoutDatFim,layoutPesq, layoutPdf,
            layoutSelectCli;
    TextView textDatIni, textDatFim, textQtd, textTotal, textTotRest, textTotParcPend, textTotParcVenc,
            textTotParcReceb, textTotSaldoRecb, textCliente;
    CheckBox checkExibLuc, checkDefCli;
    RadioButton radioPend, radioPago, radioParc, radioTodos;
    ListView listLista;
    /**
     * Current sales list. exibirVendas replaces it with each list it displays and the PDF button
     * passes it on, so before any search it is empty.
     */
    List vendas = new ArrayList();
    List pagamentos = new ArrayList();
    List parcelas = new ArrayList();
    List detalhes = new ArrayList();
    /**
     * Holds the client picked in the search dialog. The search button treats a null name as no
     * client chosen, and unchecking the option replaces it with a fresh Clientes.
     */
    Clientes clienteSelecionado = new Clientes();
    private FirebaseAuth auth;
    FirebaseUser currentUser;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    /**
     * salvarPosicaoLista and salvarPosicaoAtual both write these two fields, so the sales list and
     * the client list share one saved scroll position.
     */
    private int scrollIndex = 0; // Posição da rolagem
    private int scrollTop = 0;   // Deslocamento do topo

    /**
     * App Check is installed with the Play Integrity provider before the database and auth
     * instances are fetched.
     */
    private void initFirebase(){
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck cm = FirebaseAppCheck.getInstance();
        cm.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //acessando o objeto FirebaseDatabase
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        //vamos criar uma instancia para o Objeto FirebaseAuth
        auth = FirebaseAuth.getInstance();
        //instanciando o currentUser para verificar se tem alguem logado
        currentUser = auth.getCurrentUser();

        //verificando se já está logado
        if (currentUser == null){
            Toast.makeText(getApplicationContext(),"Faça login primeiro",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),Login.class));
            finish();
        }else{
            getIntent().getExtras();
        }
    }

    /**
     * Shows a custom alert from custom_msg_aviso that cannot be cancelled, so the only way out is
     * tapping the OK area, whose label is caption. It creates and shows a Dialog, so it must run
     * on the UI thread.
     */
    void showMensagemAviso(String title, String mensagem, String caption){
        Dialog dialogAviso = new Dialog(VendasPorPeriodo.this);
        dialogAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);//remove a barra de titulo
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialogAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAviso.setContentView(R.layout.custom_msg_aviso);
        dialogAviso.setCancelable(false);

        LinearLayout layoutOk = dialogAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView textTitulo = dialogAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textMsg = dialogAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView textMsgButton = dialogAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        textTitulo.setText(title);
        textMsg.setText(mensagem);
        textMsgButton.setText(caption);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAviso.dismiss();
            }
        });
        dialogAviso.show();
    }
    /**
     * Expands an inclusive date range into one dd-MM-yyyy string per day, starting with dataInicio
     * exactly as passed. Equal start and end give a one-item list. A range from the 30th of a
     * 31-day month to the 2nd of the next gives four strings across the month end. A start after
     * the end posts a warning through handler and returns an empty list. A parse error also
     * returns an empty list after the catch shows its own warning.
     */
    private List gerarListaDatas(String dataInicio, String dataFim, Handler handler) {
        List listaDatas = new ArrayList();
        Date dataIni;
        Date dataFi;
        String dataAux;
        try {
            String formato = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(formato);

            dataIni = sdf.parse(dataInicio);
            dataFi = sdf.parse(dataFim);
            dataAux = dataInicio;

            Calendar calendario = Calendar.getInstance();
            calendario.setTime(dataIni);
            boolean valido = false;
            // valido is set only when the start is before or equal to the end. The compareTo
            // result is matched against -1, 0 and 1 separately.
            if (dataIni.compareTo(dataFi) == - 1){
                valido = true;
            }
            if(dataIni.compareTo(dataFi) == 0){
                valido = true;
            }
            if(dataIni.compareTo(dataFi) == 1){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMensagemAviso("Data inválida!", "A data inicial não pode ser maior que a data final.",
                                "Ok, vou corrigir!");
                    }
                });
            }
            if (valido == true){
                // Each day is added before the end test, so the end day itself is included. The
                // Calendar advance handles month and year rollover before the next string is
                // formatted.
                while (true){
                    listaDatas.add(dataAux);
                    if (dataIni.compareTo(dataFi) >= 0){
                        break;
                    }
                    calendario.add(Calendar.DAY_OF_MONTH, 1);
                    dataIni = calendario.getTime();
                    dataAux = sdf.format(dataIni);
                }
            }
        }catch (Exception err){
            showMensagemAviso("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!",
                    "Ok, vou verificar!");
        }

        return listaDatas;
    }
    /**
     * Starts VendasPorPeriodoClientLoader on a new thread with the search text, the dialog, its
     * list, its counter and the progress dialog. It is the only loader here that gets no Handler.
     */
    private void buscarClientes(String nome, Dialog dialogCli, ListView listCli, TextView textQtd){
        // show() is passed cancelable true, but setCancelable(false) then overrides it, so Back
        // cannot close the dialog while the worker runs. Every loader starter below repeats this
        // setup.
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Procurando seus clientes", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler();
        Runnable r = new VendasPorPeriodoClientLoader(VendasPorPeriodo.this, listCli, nome, dialogCli, textQtd,
                progressDialog);

        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * Entry point of a search: it hands the per-day date strings to SalesQueryLoader. new
     * Handler() binds to the calling thread's Looper, so this and the similar starters must be
     * called from a thread that has one, such as the main thread in the click listener.
     */
    private void carregarVendasPorDatas(List listaDatas){
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Obtendo dados das vendas do período selecionado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        Runnable r = new SalesQueryLoader(VendasPorPeriodo.this, listaDatas, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * Starts VendasPorPeriodoInstallmentLoader for the given sales on a worker thread. Like the
     * other starters it is package-private, so classes in the same package can call it.
     */
    void carregarParcelas(List listaVendas){
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Obtendo lista das parcelas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        Runnable r = new VendasPorPeriodoInstallmentLoader(VendasPorPeriodo.this, listaVendas, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * Starts VendasPorPeriodoPaymentsLoader for the given sales, with the same progress dialog and
     * Handler setup as the other starters.
     */
    void carregarPagamentos(List listaVendas){
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Obtendo dados de pagamento das vendas encontradas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable r = new VendasPorPeriodoPaymentsLoader(VendasPorPeriodo.this, listaVendas, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * The PDF button calls this with the current vendas, passing it to
     * VendasPorPeriodoSaleDetailsLoader. If no search has run yet, that list is empty.
     */
    private void carregarVendasPeriodo(List listaVendas){
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Obtendo dados das vendas do período selecionado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable r = new VendasPorPeriodoSaleDetailsLoader(VendasPorPeriodo.this, listaVendas, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * Runs SalesPeriodPdfTask with four flat lists: sale headers, payments, installments and item
     * details. The per-sale helpers below pick out each sale's share of these lists by its uid.
     */
    void iniciarRelatorio(List listaVendas, List listaPagamentos,
                          List listaParcelas, List listaDetalhes){
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Gerando o seu relatório...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable r = new SalesPeriodPdfTask(VendasPorPeriodo.this, listaVendas, listaPagamentos, listaParcelas,
                listaDetalhes, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * Starts TotalsCalculator with the sales and their installments, behind its own progress
     * dialog.
     */
    void iniciarCalculoParcelas(List listaVendas, List listaParcelas){
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Calculando informações de suas parcelas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable r = new TotalsCalculator(this, listaVendas, handler, listaParcelas, progressDialog);
        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * Starts StatusFilterTask on the given sales. The radio choice can be read through
     * getFiltroStatus.
     */
    void iniciarFiltroStatus(List listaVendas){
        ProgressDialog progressDialog = ProgressDialog.show(VendasPorPeriodo.this,
                "Aguarde...","Aplicando filtro pelo Status da venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();
        Runnable r = new StatusFilterTask(this, listaVendas, handler, progressDialog);
        Thread thread = new Thread(r);
        thread.start();
    }
    /**
     * Records the first visible row and its pixel offset from the top of the list. With no child
     * view yet, the offset is 0. Restoring both after a new adapter keeps the rows in place
     * instead of jumping to the top.
     */
    void salvarPosicaoLista(ListView lista){
        scrollIndex = lista.getFirstVisiblePosition();
        View v = lista.getChildAt(0);
        scrollTop = (v == null) ? 0 : v.getTop();
    }
    private void restaurarPosicaoLista(ListView listView) {
        listView.setSelectionFromTop(scrollIndex, scrollTop);
    }
    /**
     * Checks the four radios in order, and the last checked one wins. With none checked it returns
     * an empty string.
     */
    String getFiltroStatus(){
        String status="";
        if (radioPago.isChecked()){
            status = "PAGO";
        }
        if (radioPend.isChecked()){
            status = "PENDENTE";
        }
        if(radioParc.isChecked()){
            status = "PARCELADO";
        }
        if (radioTodos.isChecked()){
            status = "TODOS";
        }

        return status;
    }
    //OBTER A DATA ATUAL DO DEVICE DO USUARIO
    public String getDataAtual(){
        // Formats the device clock as dd-MM-yyyy in the default time zone, the same pattern every
        // parser in this class expects.
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String dataString = sdf.format(date);
        return dataString;
    }
    public String getDiaSemana(Calendar cal){
        // getWeekdays() is indexed by Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday,
        // with index 0 empty, so the field value indexes it directly. The name follows the default
        // locale.
        String diaSemana[] = new DateFormatSymbols().getWeekdays();
        String nomeDia = diaSemana[cal.get(Calendar.DAY_OF_WEEK)];

        return nomeDia;
    }
    //OBTER A DATA FORMATADA A PARTIR DE UMA STRING
    public Date parseDate(String data){
        // Returns null, after printing the stack trace, when the text does not parse as
        // dd-MM-yyyy.
        Date date = null;
        DateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
        try{
            date = dt.parse(data);
        }catch (ParseException pe){
            pe.printStackTrace();
        }
        return date;
    }
    Calendar parseCalendar(String data){
        // On a parse failure it shows a toast and returns a Calendar still set to the current
        // time, not null.
        Calendar calendar = Calendar.getInstance();
        try{
            SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
            calendar.setTime(formatDate.parse(data));
        }catch(Exception ex){
            Toast.makeText(getApplicationContext(), "Erro ao converter as datas", Toast.LENGTH_LONG).show();
        }
        return calendar;
    }
    /**
     * Turns a stored installment status into a display status by comparing its due date with
     * today. A PENDENTE installment due 2 days ago gives VENCIDO, one due in 3 days stays
     * PENDENTE, and one due today gives HOJE. PAGO stays PAGO, and any other stored status gives
     * an empty string. The day difference is recomputed for each test.
     */
    String getStatusParcela(Parcelas parcela){
        String status = "";

        if(parcela.getStatus().equals("PENDENTE")){
            if (diasEntreDatas(getDataAtual(), parcela.getVencimento()) < 0){
                status = "VENCIDO";
            }
            if (diasEntreDatas(getDataAtual(), parcela.getVencimento()) > 0){
                status = "PENDENTE";
            }
            if (diasEntreDatas(getDataAtual(), parcela.getVencimento()) == 0){
                status = "HOJE";
            }
        }
        if (parcela.getStatus().equals("PAGO")){
            status = "PAGO";
        }

        return status;
    }
    //CALCULAR A DIFERENÇA EM DIAS ENTRE DUAS DATAS
    private int diasEntreDatas(String dataInicial, String dataFinal){
        int dias = 0;
        Date d1 = parseDate(dataInicial);
        Date d2 = parseDate(dataFinal);
        long diferenca = d2.getTime() - d1.getTime();
        dias = (int)TimeUnit.DAYS.convert(diferenca, TimeUnit.MILLISECONDS);
        return dias;
    }
    /**
     * Rounds to two decimals with HALF_UP through BigDecimal, so 10.456 becomes 10.46 and 7.123
     * becomes 7.12. The sum helpers return their totals through it.
     */
    public Double arredondarValor(double v){
        BigDecimal arredondar = new BigDecimal(v);
        v = arredondar.setScale(2, RoundingMode.HALF_UP).doubleValue();
        return v;
    }
    /**
     * Uses the default locale's currency format, so the symbol and separators follow the device
     * settings.
     */
    public String formatarMoeda(Double valor){
        NumberFormat nf =  NumberFormat.getCurrencyInstance();
        String moeda = nf.format(Double.valueOf(valor));
        return moeda;
    }
    /**
     * Adds valor_total of every DESCONTO item in the given list. cabecalho is not used for
     * filtering, so the list should already hold one sale's details, as getDetalhesDaVenda
     * returns. Items PRODUTO 10.00, SERVICO 5.50 and DESCONTO 2.00 give 2.0 here and 15.5 from
     * sumProdutosServicos.
     */
    final Double sumDescontos(Cabecalho_Venda cabecalho, List detalhes){
        Double result = 0.00;
        for(int y=0;y < detalhes.size(); y++){
            if(((Detalhe_Venda)detalhes.get(y)).getTipo_item().equals("DESCONTO")){
                result += ((Detalhe_Venda)detalhes.get(y)).getValor_total();
            }
        }
        return arredondarValor(result);
    }

    /**
     * Same scan as sumDescontos, but it adds PRODUTO and SERVICO items and leaves out DESCONTO and
     * any other type.
     */
    final Double sumProdutosServicos(Cabecalho_Venda cabecalho, List detalhes){
        Double result = 0.00;
        for(int y=0;y < detalhes.size(); y++){
            if(((Detalhe_Venda)detalhes.get(y)).getTipo_item().equals("PRODUTO") ||
                    ((Detalhe_Venda)detalhes.get(y)).getTipo_item().equals("SERVICO")){
                result += ((Detalhe_Venda)detalhes.get(y)).getValor_total();
            }
        }
        return arredondarValor(result);
    }
    /**
     * Keeps the details whose uid_cabecalho equals the sale's uid, in list order. If none match,
     * it returns an empty list.
     */
    final List getDetalhesDaVenda(Cabecalho_Venda cabecalho, List detalhes){
        List result = new ArrayList();
        int y;
        for(y=0;y < detalhes.size(); y++){
            if(((Detalhe_Venda)detalhes.get(y)).getUid_cabecalho().equals(cabecalho.getUid())){
                result.add((Detalhe_Venda)detalhes.get(y));
            }
        }
        return result;
    }
    /**
     * Keeps the payments whose uid_cab_venda equals the sale's uid, in list order.
     */
    final List getPagamentosDaVenda(Cabecalho_Venda cabecalho, List pagamentos){
        List result = new ArrayList<>();
        for (int y=0;y<pagamentos.size();y++){
            if(((Pagamentos)pagamentos.get(y)).getUid_cab_venda().equals(cabecalho.getUid())){
                result.add((Pagamentos)pagamentos.get(y));
            }
        }
        return result;
    }
    /**
     * Selects the sale's installments by uid_cab_venda and sorts them by num_parcela in ascending
     * order, so numbers 3, 1, 2 come out as 1, 2, 3.
     */
    final List getParcelasDaVenda(Cabecalho_Venda cabecalho, List parcelas){
        List result = new ArrayList();

        for (int  y = 0; y < parcelas.size(); y++){
            if(((Parcelas)parcelas.get(y)).getUid_cab_venda().equals(cabecalho.getUid())){
                result.add((Parcelas)parcelas.get(y));
            }
        }
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByNumber(((Parcelas)o1), ((Parcelas)o2));
            }

            public int compareByNumber(Parcelas o1, Parcelas o2) {
                return(o1.getNum_parcela() - o2.getNum_parcela());
            }
        });
        return result;
    }
    //ESCREVE O NÚMERO DA PÁGINA, FINALIZA A PÁGINA ATUAL E INICIA UMA NOVA
    final PdfDocument.Page nextPdfPage(Canvas canvas, int page, int w, int h, int mg, Paint p, PdfDocument pd, PdfDocument.Page pdp, PdfDocument.PageInfo npi, Typeface tf){
        p.setTypeface(tf);
        p.setColor(Color.parseColor("#000000"));
        canvas.drawText("PÁGINA - "+page, w-mg-80, h-mg, p);
        pd.finishPage(pdp);
        return pd.startPage(new PdfDocument.PageInfo.Builder(w, h, page).create());
    }
    //CRIANDO MÉTODO PARA DESENHAR A LINHA VERTICAL
    final void drawVerticalLine(Canvas canvas, int x, int y2, int y,Paint p){
        p.setColor(Color.parseColor("#000000"));
        canvas.drawLine(x, y2, x, y2 - y, p);
    }
    //CRIANDO MÉTODO PARA DESENHAR UMA LINHA
    final void drawLine(Canvas canvas, int x, int y, int x1,int y1, Paint paint){
        paint.setColor(Color.parseColor("#000000"));
        canvas.drawLine(x, y, x1, y1, paint);
    }
    /**
     * Asks a URLConnection for the file's content type. On any exception it returns null.
     */
    private String getMimeType(File file) {
        String extension = null;
        try {
            URL url = file.toURL();
            URLConnection urlConnection = url.openConnection();
            extension = urlConnection.getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extension;
    }
    /**
     * Opens the file in an external viewer through a content URI from FileProvider. The authority
     * is the package name plus ".provider", and getUriForFile throws IllegalArgumentException when
     * no provider with that authority covers the file's path.
     */
    public void abrirPdf(String file){
        File arquivo = new File(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the viewer is started from the application
        // context, not from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Uri path = FileProvider.getUriForFile(
                getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider", arquivo);
        intent.setDataAndType(path, getMimeType(arquivo));

        // Grants the viewer temporary read access to the content URI. Without it, the receiving
        // app could not open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getApplicationContext().startActivity(intent);
    }
    //CRIAR UM DIÁLOGO PARA SELECIONAR UMA DATA
    private void showDatePicker(String data, TextView campo){
        Dialog dialogData = new Dialog(VendasPorPeriodo.this);
        dialogData.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogData.setContentView(R.layout.custom_alterar_data);

        DatePicker dpSetar = (DatePicker) dialogData.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutSetar = (LinearLayout) dialogData.findViewById(R.id.layoutSelecionarData_Definir);
        Date d = parseDate(data);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        dpSetar.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        layoutSetar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dia = dpSetar.getDayOfMonth();
                // DatePicker months are 0-based, so one is added. The unpadded text, such as
                // 5-3-year, is parsed and formatted again to restore zero padding, giving
                // 05-03-year.
                int mes = dpSetar.getMonth() + 1;
                int ano = dpSetar.getYear();

                Date selecionada = parseDate(dia+"-"+mes+"-"+ano);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String result = sdf.format(selecionada);

                campo.setText(result);
                dialogData.dismiss();
            }
        });
        dialogData.show();
    }
    /**
     * Shows the given sales and makes them the list the PDF button uses. The scroll position is
     * saved before the new adapter is set and restored after it, so a refresh keeps the user's
     * place.
     */
    public void exibirVendas(List lista){
        vendas = lista;
        salvarPosicaoAtual();
        VendaCabecalhoAdapter adaptertClientes = new VendaCabecalhoAdapter(VendasPorPeriodo.this, lista);
        listLista.setAdapter(adaptertClientes);
        listLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //primeiro vamos carregar este objeto em um obj cabecalho venda
                Cabecalho_Venda cab_venda = new Cabecalho_Venda();
                cab_venda = (Cabecalho_Venda) adapterView.getItemAtPosition(i);
                //segundo verificamos o status da venda de acordo com este status vamos tomar uma decisão
                if(cab_venda.getStatus().equals("ABERTA")){
                    showMensagemAviso("Venda em aberto!", "A venda selecionada está com " +
                            "o status 'ABERTA' vendas com este status devem ser finalizadas para " +
                            "depois habilitar novas opções. Para continuar/finalizar você pode " +
                            "selecionar a opção 'TODAS AS VENDAS REALIZADAS' e selecionar a opção " +
                            "'VENDAS EM ABERTO' selecione a venda e a opção desejada.", "Ok!");
                }else{
                    //passando a variavel de uma activity para outra
                    Intent intent = new Intent(getApplicationContext(), ReciboVenda.class);
                    Bundle params = new Bundle();
                    params.putString("UID_Cab_Venda", cab_venda.getUid());
                    params.putString("UID_Funcionario", "Administrador");
                    intent.putExtras(params);
                    startActivity(intent);
                }
            }
        });
        textQtd.setText(lista.size() + " Vendas");
        restaurarPosicaoAtual();
    }
    /**
     * Fills the search dialog's list. Tapping a client stores it in clienteSelecionado, shows its
     * name on the main screen and closes the dialog. This list uses the same saved scroll fields
     * as the sales list.
     */
    public void exibirClientes(List lista, Dialog dialogCli, ListView listCli, TextView textQtd){
        salvarPosicaoLista(listCli);
        ClienteAdapter adaptertClientes = new ClienteAdapter(VendasPorPeriodo.this, lista);
        listCli.setAdapter(adaptertClientes);
        listCli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Clientes cliente = new Clientes();
                cliente = (Clientes) adapterView.getItemAtPosition(i);

                clienteSelecionado = cliente;
                textCliente.setText(cliente.getNome());
                dialogCli.dismiss();
            }
        });
        textQtd.setText("Itens listados: "+lista.size());
        restaurarPosicaoLista(listCli);
    }
    public void salvarPosicaoAtual(){
        scrollIndex = listLista.getFirstVisiblePosition();
        View v = listLista.getChildAt(0);
        scrollTop = (v == null) ? 0 : v.getTop();
    }
    public void restaurarPosicaoAtual(){
        listLista.setSelectionFromTop(scrollIndex, scrollTop);
    }
    /**
     * Shows a cancelable client search dialog and searches at once with the field's initial text,
     * then again on each magnifier tap. The text is upper-cased and trimmed first. Closing the
     * dialog without a choice leaves clienteSelecionado unchanged.
     */
    private void showPesquisaClientes(){
        Dialog dialogCli = new Dialog(VendasPorPeriodo.this);
        dialogCli.requestWindowFeature(Window.FEATURE_NO_TITLE);//remove a barra de titulo
        dialogCli.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCli.setContentView(R.layout.activity_listar_clientes);
        dialogCli.setCancelable(true);
        dialogCli.show();

        ListView listCli = dialogCli.findViewById(R.id.listPesCli_Lista);
        TextView textQtd = dialogCli.findViewById(R.id.campoPesCli_Qtd);
        EditText campoPesquisar = dialogCli.findViewById(R.id.campoPesCli_Edit);
        ImageView btnPesquisar = dialogCli.findViewById(R.id.imgPesCli_Lupa);

        buscarClientes(campoPesquisar.getText().toString().toUpperCase().trim(),dialogCli, listCli, textQtd);

        btnPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nome = campoPesquisar.getText().toString().toUpperCase().trim();
                buscarClientes(nome, dialogCli, listCli, textQtd);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the views, sets both dates to today so a first search covers only the current day,
        // hides the client row, checks login and then wires the listeners.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendas_por_periodo);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //hooks
        layoutDatIni = findViewById(R.id.layoutVendPer_DatIni);
        layoutDatFim = findViewById(R.id.layoutVendPer_DatFim);
        layoutPesq = findViewById(R.id.layoutVendPer_Pesq);
        layoutPdf = findViewById(R.id.layoutVendPer_PDF);
        layoutSelectCli = findViewById(R.id.layoutVendPer_SelectCli);
        // The client row stays hidden until the specific-client checkbox is checked.
        layoutSelectCli.setVisibility(View.GONE);
        textDatIni = findViewById(R.id.campoVendPer_DatIni);
        textDatIni.setText(getDataAtual());
        textDatFim = findViewById(R.id.campoVendPer_DatFim);
        textDatFim.setText(getDataAtual());
        textQtd = findViewById(R.id.campoVendPer_Qtd);
        textTotal = findViewById(R.id.campoVendPer_Total);
        textTotRest = findViewById(R.id.campoVendPer_TotRest);
        textTotParcPend = findViewById(R.id.campoVendPer_TotParcPend);
        textTotParcVenc = findViewById(R.id.campoVendPer_TotParcVenc);
        textTotParcReceb = findViewById(R.id.campoVendPer_TotParcReceb);
        textTotSaldoRecb = findViewById(R.id.campoVendPer_TotSaldoRecb);
        textCliente = findViewById(R.id.campoVendPer_Cliente);
        radioPend = findViewById(R.id.radioVendPer_Pend);
        radioPago = findViewById(R.id.radioVendPer_Pago);
        radioParc = findViewById(R.id.radioVendPer_Parc);
        radioTodos = findViewById(R.id.radioVendPer_Todos);
        listLista = findViewById(R.id.listVendPer_Lista);
        checkExibLuc = findViewById(R.id.checkVendPer_ExibLuc);
        checkDefCli = findViewById(R.id.checkVendPer_DefCli);

        // Runs after the views are bound. It may start Login and finish this activity.
        initFirebase();

        //LISTENERS
        layoutDatIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(textDatIni.getText().toString(),textDatIni);
            }
        });
        layoutDatFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(textDatFim.getText().toString(),textDatFim);
            }
        });
        layoutPesq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day difference is checked here before gerarListaDatas runs, so a reversed
                // range shows a single warning and starts no loader.
                int dias = diasEntreDatas(textDatIni.getText().toString(),textDatFim.getText().toString());
                Log.i("AVISOS","Diferença datas =: "+dias);
                Handler handler = new Handler();
                if (dias < 0){
                    showMensagemAviso("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok!");
                }else if(checkDefCli.isChecked() && clienteSelecionado.getNome() == null){
                    showMensagemAviso("Ops, e o cliente?", "Selecione o cliente desejado ou desmarque a opção de escolha de um cliente específico.", "Ok, vou corrigir!");
                }else{
                    carregarVendasPorDatas(gerarListaDatas(textDatIni.getText().toString(), textDatFim.getText().toString(), handler));
                }
            }
        });
        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the report input from whatever exibirVendas last displayed.
                carregarVendasPeriodo(vendas);
            }
        });
        checkDefCli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking shows the client row and opens the search right away. Unchecking hides
                // the row and replaces clienteSelecionado with a new Clientes, dropping the
                // earlier choice.
                if (checkDefCli.isChecked()){
                    layoutSelectCli.setVisibility(View.VISIBLE);
                    showPesquisaClientes();
                }else{
                    layoutSelectCli.setVisibility(View.GONE);
                    clienteSelecionado = new Clientes();
                }
            }
        });
        // Tapping the client row reopens the search so the chosen client can be changed.
        layoutSelectCli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPesquisaClientes();
            }
        });

    }
}
