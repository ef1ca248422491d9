/*
 * Screen that lists sales over a chosen date range with their total profit, and exports the report
 * shown on screen as a PNG or a paged PDF. A search click turns the two dd-MM-yyyy fields into a
 * list of day strings and hands it to LucroSobreVendasSalesSearchTask on a worker thread. The
 * results field is filled on that side and then shown through showSalesList and updateTotals on
 * the UI thread. Export captures the title, period, status, list and summary views into one
 * bitmap, which is either written as PNG here or passed to PdfGenerator on its own thread. Both
 * exports refuse to run while results is empty.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import app.adapter.SaleProfitAdapter;
import com.google.firebase.FirebaseApp;
import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LucroSobreVendas extends AppCompatActivity {

    //Parâmetros de conexão fire_base
    FirebaseDatabase database;
    private FirebaseAuth auth;
    /**
     * Root reference of the database, set in initFirebase.
     */
    DatabaseReference databaseRef;
    /**
     * Null when nobody is logged in; initFirebase then opens Login and finishes this activity.
     */
    FirebaseUser currentUser;

    TextView dateStartView,dateEndView,salesCountView,totalProfitView;
    LinearLayout dateStartLayout,dateEndLayout,searchLayout,pdfLayout,imageLayout,periodLayout,statusLayout,summaryLayout;
    ScrollView titleScrollView;
    ListView salesList;
    RadioButton paidRadio,pendingRadio,partialRadio,allRadio;
    /**
     * Holds the last search result. LucroSobreVendasSalesSearchTask sets it before posting ResultUpdater, and the
     * export buttons check it to decide whether there is anything to export.
     */
    List results = new ArrayList<>();
    /**
     * Index of the first visible row and its top pixel offset, taken before the list adapter is
     * replaced and reapplied afterwards so a refresh keeps the user's place.
     */
    private int savedScrollPosition = 0;
    private int savedScrollOffset = 0;
    /****************************************************************************************************************************************
     ****************************************************************************************************************************************
     **  TÓPICO : ROTINAS DA 1ª THREAD - PDF
     ****************************************************************************************************************************************
     ****************************************************************************************************************************************/

    private Bitmap buildReportBitmap() {

        // Capture order is the top-to-bottom order of the report: title, period, status, the full
        // sales list, summary.
        List<Bitmap> reportBitmaps = new ArrayList<>();
        reportBitmaps.add(scrollViewToBitmap(titleScrollView));
        reportBitmaps.add(layoutToBitmap(periodLayout));
        reportBitmaps.add(layoutToBitmap(statusLayout));
        reportBitmaps.add(listToBitmap(salesList));
        reportBitmaps.add(layoutToBitmap(summaryLayout));

        // Width comes from the title capture alone, plus 50 px of padding on each side; the other
        // pieces are drawn at x = 50 without their widths being measured.
        int maxWidth  = reportBitmaps.get(0).getWidth () + 100;
        int totalHeight = 0;
        for (int i = 0; i < reportBitmaps.size(); i++) {
            totalHeight += reportBitmaps.get(i).getHeight();
        }
        totalHeight+=100;


        //Cria uma imagem em branco, com dimensões consistentes com as imagens coletadas acima
        Bitmap mergedBitmap = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(mergedBitmap);

        // Plota a imagem de fundo 1º
        Paint paint = new Paint();
        // RGB_565 has no alpha channel, so the canvas is filled white first to give the report a
        // defined background.
        canvas.drawColor(Color.WHITE);

        //Desenha as imagens na tela
        int currentHeight = 50;
        for (int i = 0; i < reportBitmaps.size(); i++) {
            // Each piece starts 10 px below the previous one; with five pieces the 50 px top
            // offset plus four 10 px gaps use 90 of the 100 extra rows. For example, heights 200,
            // 100, 100, 1000 and 150 give a 1650 px canvas, and the last piece ends at row 1640.
            canvas.drawBitmap(reportBitmaps.get(i), 50, currentHeight, paint);
            currentHeight += reportBitmaps.get(i).getHeight()+10;
        }
        return mergedBitmap;
    }


    //Método de exibição de mensagens simples
    final void showMessageDialog(String title,String msg,String button){

        // The dialog is non-cancelable, so back presses do not close it; only the OK area
        // dismisses it. It builds a Dialog, so it needs the UI thread, which is why
        // buildDateList's range error reaches it through a Handler post.
        Dialog dialog = new Dialog(this);
        //Remove a barra de título
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Indica o arquivo de LAYOUT a ser utilizato
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);


        //Linka os componentes do layout com essa página
        LinearLayout buttonOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView titleView = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgView = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView buttonView = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //Define os textos
        titleView.setText(title);
        msgView.setText(msg);
        buttonView.setText(button);

        //Establece ações sobre os eventos de click do botão OK de confirmação
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /****************************************************************************************************************************************
     ****************************************************************************************************************************************
     **  TÓPICO :  USO GERAL
     ****************************************************************************************************************************************
     ****************************************************************************************************************************************/
    //Rotina de cálculo dos totais
    final void updateTotals(List pesquisa){
        // The running sum is rounded to cents after every addition so binary drift cannot build
        // up: 0.1 + 0.2 gives 0.30000000000000004, which is stored as 0.3. Every element must be a
        // Cabecalho_Venda, or the cast throws.
        Double soma = 0.00;
        for(int c=0;c<pesquisa.size();c++){
            soma = roundToCents(soma + ((Cabecalho_Venda) pesquisa.get(c)).getLucro());
        }
        // An empty list shows "0 Venda(s)" and a zero amount in the default currency format.
        salesCountView.setText(pesquisa.size()+" Venda(s)");
        totalProfitView.setText(formatCurrency(soma));
    }

    /**
     * Draws the label with the given pageNumber near the bottom-right corner: x = pageWidth -
     * margin - 120 and y = pageHeight - margin / 2, which is 5 px above the edge for margin 10. It
     * then finishes the page and starts and returns a new page of the same size, built with that
     * same number. The caller must switch to the returned page's canvas, because the finished page
     * can no longer be drawn on.
     */
    final PdfDocument.Page drawPageNumberAndNextPage(Canvas canvas, int pageNumber, int pageWidth, int pageHeight
            , int margin, Paint paint, PdfDocument document, PdfDocument.Page currentPage, PdfDocument.PageInfo pageInfo) {
        // Desenha o número da página
        canvas.drawText("PÁGINA - " + pageNumber, pageWidth - margin - 120, pageHeight - margin / 2, paint);

        // Finaliza a página atual e inicia uma nova
        document.finishPage(currentPage);
        currentPage = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create());
        return currentPage;
    }

    /**
     * Must run before any database access. It initialises FirebaseApp, installs the Play Integrity
     * App Check provider, and only then fetches the database root, the auth instance and the
     * current user.
     */
    private void initFirebase(){

        FirebaseApp.initializeApp(this);

        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        //Inicia o acesso ao banco de dados
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        //VERIFICA SE ALGUM USUÁRIO ESTÁ LOGADO
        if(currentUser ==null){
            Toast.makeText(getApplicationContext(),"Faça login primeiro",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            // With no user, the Login screen is started and finish() closes this screen, so it
            // cannot be returned to with back.
            startActivity(intent);
            //Fecha essa activity
            finish();
        }

    }
    //Gera a lista de datas (dd-MM-yyyy) entre a data inicial e a data final, inclusive
    private List buildDateList(String startDateStr, String endDateStr, Handler uiHandler) {
        List dateList = new ArrayList<>();
        Boolean dateIsOK = false;
        try{
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = format.parse(startDateStr);
            Date endDate = format.parse(endDateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);

            //Verifica se a data inicial é menor ou igual à data final
            if(startDate.compareTo(endDate)==-1 || startDate.compareTo(endDate) == 0 ) {
                dateIsOK = true;
            }if(startDate.compareTo(endDate) == 1 ){
                dateIsOK = false;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Data inválida!","A data inicial não pode ser maior que a data final.","Ok, vou corrigir!");
                    }
                });
            }

            if(dateIsOK){
                while (true) {
                    // The first entry is the caller's text exactly as given; later entries come
                    // from format, so they are zero-padded dd-MM-yyyy. Equal start and end give
                    // one entry; a start two days before the end gives three.
                    dateList.add(startDateStr);

                    if (startDate.compareTo(endDate) >= 0) {
                        break;
                    }

                    // Calendar.add rolls over month and year ends, so a range that crosses them
                    // still steps one day at a time.
                    calendar.add(Calendar.DATE, 1);
                    startDate = calendar.getTime();
                    startDateStr = format.format(startDate);
                }
            }
        }catch (Exception erro){
            // A text that fails to parse ends here with an empty list; this dialog is shown
            // directly on the calling thread, which is the UI thread for the search click.
            showMessageDialog("Ops, um erro :(","Ocorreu um erro ao gerar a lista de datas do período selecionado!","Ok, vou verificar!");
        }
        return dateList;
    }
    /**
     * getChildAt(0) is the first visible row; its top is zero or negative when it is partly
     * scrolled off, and a list with no rows has no child, hence the 0 fallback.
     */
    private void saveScrollPosition(ListView listView) {
        savedScrollPosition = listView.getFirstVisiblePosition();
        View firstChild = listView.getChildAt(0);
        savedScrollOffset = (firstChild == null) ? 0 : firstChild.getTop();
    }
    /**
     * Renders every adapter row, not only those on screen, by building each row with getView(i,
     * null, listView) and laying it out off screen. Rows are measured at exactly the list's width
     * with unspecified height, so each keeps its natural height.
     */
    private Bitmap listToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemCount = adapter.getCount();
        List<Bitmap> bitmaps = new ArrayList<>();
        int totalHeight = 0;

        // Obter a largura do ListView
        int width = listView.getWidth();

        // Calcular a altura total do ListView
        for (int i = 0; i < itemCount; i++) {
            View view = adapter.getView(i, null, listView);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            bitmaps.add(bitmap);
            totalHeight += view.getMeasuredHeight();
        }

        // Criar bitmap para combinar as imagens
        Bitmap combinedBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(combinedBitmap);
        canvas.drawColor(Color.WHITE);
        int y = 0;

        // Combinar as imagens na bitmap combinada
        Paint paint = new Paint();
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, 0, y, paint);
            y += bitmap.getHeight();
            // Each row bitmap is recycled right after it is copied, so only the combined bitmap
            // stays alive.
            bitmap.recycle();
        }

        return combinedBitmap;
    }
    /**
     * The parameter order is height then width, while createBitmap takes width first. The size
     * comes from the caller, not from the view, so anything drawn outside it is clipped.
     */
    public Bitmap viewToBitmap(View view,int height,int width) {
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Desenha a imagem de fundo
        Drawable backgroundDrawable = view.getBackground();
        // RGB_565 pixels start as black, so a view without a background gets an explicit white
        // fill.
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE); // Fundo branco por padrao
        }
        view.draw(canvas);
        return bitmap;
    }
    /**
     * The capture is sized by the scroll view's child, so the bitmap is as tall as the full
     * content and not just the visible part; the scroll view must have a child, or getChildAt(0)
     * returns null.
     */
    private Bitmap scrollViewToBitmap(ScrollView scrollView) {
        return viewToBitmap(scrollView,scrollView.getChildAt(0).getHeight(),scrollView.getChildAt(0).getWidth());
    }
    /**
     * The drawing cache must be enabled before getDrawingCache, which then builds the cache on
     * demand; the returned bitmap is the layout's cache bitmap.
     */
    private Bitmap layoutToBitmap(LinearLayout linearLayout) {
        linearLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = linearLayout.getDrawingCache();
        return bitmap;
    }

    /**
     * Writes the bitmap as name.png in the app's external files subfolder RELATORIOS, overwriting
     * any earlier file of that name, then opens it in a viewer. It returns true once the PNG is
     * written; if openImage then throws, the error dialog still appears but the result stays true.
     */
    private Boolean saveImage(Bitmap image,String name){
        Boolean saved=false;
        try{
            File direct = new File(this.getExternalFilesDir("RELATORIOS").getAbsolutePath());

            if(!direct.exists()) {
                direct.mkdir();
                Toast.makeText(getApplicationContext(),"Diretório criado pela 1ª vez!",Toast.LENGTH_LONG).show();
            }

            File file = new File(direct.getAbsolutePath(), name+".png");

            OutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.flush();
            Toast.makeText(getApplicationContext(),"A imagem foi salva com sucesso no diretório: "+file.getAbsolutePath(),Toast.LENGTH_LONG).show();
            saved=true;
            openImage(file.getAbsolutePath());
        }catch (Exception erro){
            showMessageDialog("Ops, um erro!","Ocorreu o seguinte erro ao tentar salvar a imagem:\n\n"+erro.toString(),"Ok, vou verificar!");
        }
        return saved;
    }
    private void restoreScrollPosition(ListView listView) {
        listView.setSelectionFromTop(savedScrollPosition, savedScrollOffset);
    }
    //Método que gera o PDF de forma assíncrona
    private void generatePdfAsync(Bitmap image,String name){

        // ProgressDialog.show already displays the dialog; setCancelable(false) keeps back presses
        // from closing it before PdfGenerator dismisses it.
        ProgressDialog dialog = ProgressDialog.show(LucroSobreVendas.this, "Aguarde...", "Gerando o seu relatório...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher); //Define um icone
        dialog.setCancelable(false);          //Impede o cancelamento do dialog
        dialog.show();

        // The Handler binds to the looper of the calling thread, which is the UI thread for the
        // button click, so the notifiers and OpenPdfTask that PdfGenerator posts run there.
        Handler handler = new Handler();
        PdfGenerator pdf = new PdfGenerator(this,image,name,handler,dialog);
        Thread thread = new Thread(pdf);
        thread.start();
    }

    //MÉTODO DE BUSCAR AS VENDAS NO FIREBASE DE FORMA ASSÍNCRONA
    private void searchSales(List dateList){

        // Non-cancelable wait dialog, closed by LucroSobreVendasSalesSearchTask after the last day or by
        // SalesQueryListener on a query error.
        ProgressDialog dialog = ProgressDialog.show(LucroSobreVendas.this, "Aguarde...", "Listando as vendas do período selecionado...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher); //Define um icone
        dialog.setCancelable(false);          //Impede o cancelamento do dialog
        dialog.show();

        // Created on the UI thread, so whatever the search task posts through it, such as
        // ResultUpdater, runs on the UI thread.
        Handler handler = new Handler();
        LucroSobreVendasSalesSearchTask lista = new LucroSobreVendasSalesSearchTask(this,dateList,handler,dialog);
        Thread thread = new Thread(lista);
        thread.start();
    }

    /**
     * Asks URLConnection for the content type of the file: URL, which for local files is guessed
     * from the file name; any exception is printed and null is returned.
     */
    private String getContentType2(File file) {
        String type = null;
        try {
            type = file.toURL().openConnection().getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }
    /**
     * d must be in dd-MM-yyyy form; text that does not parse makes parseDate return null, and
     * Calendar.setTime then throws.
     */
    private void showDatePicker(String d, TextView dateView){

        Dialog dialog = new Dialog(this);
        //Remove a barra de título
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Indica o arquivo de LAYOUT a ser utilizato
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        //Linka os componentes do layout com essa página
        DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.dateSelecionarData);
        LinearLayout btndef = (LinearLayout)dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Define uma data a ser pré-exibida no calendario
        Date d1 = parseDate(d);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d1);
        // Calendar.MONTH is zero-based, which is also what DatePicker.init expects, so no
        // adjustment is needed here.
        datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);

        btndef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based, hence the +1. Passing the text through
                // parseDate and format zero-pads it: day 5 with month index 2 becomes "05-03-"
                // followed by the year.
                int month = datePicker.getMonth() + 1;
                int year = datePicker.getYear();
                Date d = parseDate(day+"-"+month+"-"+year);
                SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
                String data = formato.format(d);
                dateView.setText(data);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * getUriForFile needs a FileProvider registered under packageName + ".provider" whose paths
     * include the file, otherwise it throws IllegalArgumentException. FLAG_ACTIVITY_NEW_TASK is
     * required because the viewer is started from the application context rather than from this
     * activity.
     */
    public void openPdf(String pdfPath) {

        File file = new File(pdfPath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider",
                file), getContentType2(file));
        // Lets the receiving viewer read the content URI without needing storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getApplicationContext().startActivity(intent);

    }

    /**
     * Same steps as openPdf, applied to the saved PNG.
     */
    public void openImage(String imagePath) {

        File file = new File(imagePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider",
                file), getContentType2(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getApplicationContext().startActivity(intent);

    }

    //***********************************************************************************************************
    //
    //      FUNÇÕES PARA TRATAMENTO DOS VALORES
    //
    //***********************************************************************************************************

    //FUNÇÃO QUE ARREDONDA UM VALOR PARA DUAS CASAS DECIMAIS
    public Double roundToCents(double valor) {
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value: 2.125
        // is exact and becomes 2.13, while 1.005 is stored slightly below 1.005 and becomes 1.0.
        BigDecimal bd = new BigDecimal(valor);
        BigDecimal resultado = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return resultado.doubleValue();
    }

    //CONVERTE UM VALOR DO FORMATO DOUBLE PARA STRING CURRENCY no formato monetário do local padrão.
    public String formatCurrency(Double valor){
        // Uses the device's default locale for the currency symbol and separators, so the same
        // amount reads differently on devices set to other locales.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        //Define o valor
        Double doubleValue = valor;
        String moneyString = formatter.format(doubleValue);
        return moneyString;

    }

    /**
     * Sorts the given list in place, highest getOrdenacao first (o2 - o1), so 3, 7, 5 becomes 7,
     * 5, 3. Because ResultUpdater passes results itself, results keeps that order afterwards.
     */
    public void showSalesList(List lista){

        //Ordena a lista
        Collections.sort(lista, new Comparator<Cabecalho_Venda>() {
            @Override
            public int compare(Cabecalho_Venda o1, Cabecalho_Venda o2) {
                return o2.getOrdenacao() - o1.getOrdenacao();
            }
        });

        //Salva a posição de rolagem atual
        saveScrollPosition(salesList);

        // Setting a new adapter resets the scroll position, hence the save before this and the
        // restore after the listener is set.
        SaleProfitAdapter adaptador = new SaleProfitAdapter(this,lista);
        salesList.setAdapter(adaptador);

        //DETECTA CLIQUES NA LISTA DE VENDAS
        salesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cabecalho_Venda dados = new Cabecalho_Venda();;
                dados = (Cabecalho_Venda) parent.getItemAtPosition(position);
                // A click only shows the sale's number as a toast.
                Toast.makeText(getApplicationContext(),"Nº da Venda: "+dados.getOrdenacao(),Toast.LENGTH_LONG).show();

            }
        });

        //Restaura a posição de rolagem
        restoreScrollPosition(salesList);
    }

    /**
     * Returns null when the text does not parse, after printing the stack trace.
     */
    public Date parseDate(String data) {
        Date dataConvertida = null;
        // Define o formato da data de entrada
        SimpleDateFormat formatoEntrada = new SimpleDateFormat("dd-MM-yyyy");

        try {
            dataConvertida= formatoEntrada.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dataConvertida;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucro_sobre_vendas);

        dateStartView = findViewById(R.id.campoLucVend_DatIni);
        // The default range is the last 30 days up to today, both in dd-MM-yyyy.
        dateStartView.setText(dateOffsetString(-30));

        dateEndView = findViewById(R.id.campoLucVend_DatFim);
        dateEndView.setText(todayString());

        salesCountView = findViewById(R.id.campoLucVend_QtdVend);
        totalProfitView = findViewById(R.id.campoLucVend_TotalLucr);

        dateStartLayout = findViewById(R.id.layoutLucVend_DatIni);
        dateEndLayout = findViewById(R.id.layoutLucVend_DatFim);
        searchLayout = findViewById(R.id.layoutLucVend_Pesq);
        pdfLayout = findViewById(R.id.layoutLucVend_PDF);
        imageLayout = findViewById(R.id.layoutLucVend_IMG);
        periodLayout = findViewById(R.id.layoutLucVend_Periodo);
        statusLayout = findViewById(R.id.layoutLucVend_Status);
        summaryLayout = findViewById(R.id.layoutLucVend_Resumo);
        titleScrollView = findViewById(R.id.scrollLucVend_Titulo);
        salesList = findViewById(R.id.listLucVend_Lista);
        paidRadio = findViewById(R.id.radioLucVend_Pago);
        pendingRadio = findViewById(R.id.radioLucVend_Pend);
        partialRadio = findViewById(R.id.radioLucVend_Parc);
        allRadio = findViewById(R.id.radioLucVend_Todos);

        //Inicia a configuração com o Firebase
        this.initFirebase();

        dateStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateStartView.getText().toString(),dateStartView);
            }
        });

        dateEndLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateEndView.getText().toString(),dateEndView);
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Inicia uma THREAD de preenchimento da lista
                Handler handler = new Handler();
                // The day list is built on the UI thread before the search starts; the handler is
                // used only for the range-error dialog.
                List listaDatas = buildDateList(dateStartView.getText().toString(),dateEndView.getText().toString(),handler);
                searchSales(listaDatas);
            }
        });

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // results, not the adapter, decides whether an export can run; before any search,
                // or after one that found nothing, the reminder dialog is shown instead.
                if(results.size()>0){
                    saveImage(buildReportBitmap(),"Extrato_Lucro");
                }else{
                    showMessageDialog("Ops, cadê a lista?","Primeiro efetue a pesquisa, para depois gerar o relatório.","Ok vou gerar!");
                }
            }
        });

        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(results.size()>0){
                    //Gera o relatório em PDF
                    generatePdfAsync(buildReportBitmap(),"Extrato_Lucro");
                }else{
                    showMessageDialog("Ops, cadê a lista?","Primeiro efetue a pesquisa, para depois gerar o relatório.","Ok vou gerar!");
                }
            }
        });

    }

    /**
     * Today's date in dd-MM-yyyy, by the device's default time zone.
     */
    public String todayString() {
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat formatoData = new SimpleDateFormat("dd-MM-yyyy");
        String dataFormatada = formatoData.format(data);
        return dataFormatada;
    }
    /**
     * Passes today through its string form so the time of day is dropped, then lets Calendar add
     * offset days across month and year ends; -30 gives the date 30 days before today.
     */
    public String dateOffsetString(int offset) {
        Date dataAtual = new Date();
        Date dataAtualConvertida = parseDate(todayString());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataAtualConvertida);
        calendar.add(Calendar.DATE, offset); // Soma o deslocamento em dias (negativo subtrai)
        Date dataMenosUmDia = calendar.getTime();
        SimpleDateFormat formatoSaida = new SimpleDateFormat("dd-MM-yyyy");
        String dataFormatada = formatoSaida.format(dataMenosUmDia);
        return dataFormatada;
    }

}
