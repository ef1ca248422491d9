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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import app.adapter.ClienteAdapter;
import app.adapter.SaleProfitAdapter;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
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

/**
 * Screen that lists one chosen client's sales over a date range, filtered by payment status, and
 * shows the sale count and the total profit. It can export the visible report as a PNG or as a
 * paginated PDF, both into the app's external "RELATORIOS" folder.
 */
public class LucroPorCliente extends AppCompatActivity {

    //Conectar ao Firebase
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    //Componentes
    LinearLayout clientLayout, 
                 statusLayout, 
                 periodLayout, 
                 listLayout, 
                 optionsLayout, 
                 searchLayout, 
                 pdfLayout, 
                 imageLayout, 
                 startDateLayout, 
                 endDateLayout, 
                 summaryLayout; 
    TextView clientNameView, 
             startDateView, 
             endDateView, 
             salesCountView, 
             totalProfitView, 
             recClientView, 
             recNicknameView, 
             recStreetView, 
             recNumberView, 
             recNeighborhoodView, 
             recZipView, 
             recStateView, 
             recComplementView, 
             recPhoneView, 
             recMobileView, 
             recEmailView;  
    ListView salesListView; 
    ScrollView titleScroll, 
               clientScroll, 
               separatorScroll;

    RadioButton paidRadio, 
                pendingRadio,
                installmentRadio,
                allRadio;

    //Variáveis globais
    Clientes selectedClient = new Clientes();
    /**
     * Replaced by VendasSearchListener with the filtered result of the last sales search. The
     * image and PDF buttons only export when it is non-empty.
     */
    List currentSales = new ArrayList<>();
    /**
     * Shared by the client list and the sales list, so saving one list's position overwrites the
     * other's.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;

    //Bitmap gerado a partir do layout (Tela que eu quero gerar o PDF)
    private Bitmap buildReportBitmap() {
        // Lista de bitmaps separados para cada parte do layout
        List<Bitmap> bitmaps = new ArrayList<>();
        // The order of these captures is the top-to-bottom order of the report. separatorScroll is
        // captured again between sections to draw a divider line each time.
        bitmaps.add(captureScrollView(titleScroll));
        bitmaps.add(captureScrollView(separatorScroll));
        bitmaps.add(captureScrollView(clientScroll));
        bitmaps.add(captureScrollView(separatorScroll));
        bitmaps.add(captureLayout(statusLayout));
        bitmaps.add(captureScrollView(separatorScroll));
        bitmaps.add(captureLayout(periodLayout));
        bitmaps.add(captureScrollView(separatorScroll));
        bitmaps.add(captureListView(salesListView));
        bitmaps.add(captureScrollView(separatorScroll));
        bitmaps.add(captureLayout(summaryLayout));

        // Dimensões do Bitmap
        int width = bitmaps.get(0).getWidth() + 30 * 2; // Considerando margens laterais
        // Height is the sum of all section heights plus 30 px top and bottom. Sections of 200, 10
        // and 800 px give 1070 px.
        int height = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            height += bitmaps.get(i).getHeight();
        }
        height += 30 * 2; // Considerando margens superior e inferior

        // Criação do Bitmap final
        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        canvas.drawColor(Color.WHITE);

        // Must match the 30 used in width and height above, or sections run past the edge.
        int margin = 30; // Margem inicial
        int yPosition = margin; // Posição vertical inicial
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            canvas.drawBitmap(bitmap, margin, yPosition, paint);
            yPosition += bitmap.getHeight();
        }

        return finalBitmap;
    }

    //Capturar o ScrollView
    private Bitmap captureScrollView(ScrollView scrollView) {
        Bitmap bitmap = null;
        // Uses the child's full height rather than the ScrollView's own height, so content
        // scrolled out of sight is also rendered. The ScrollView must already hold a laid-out
        // child.
        int iHeight = scrollView.getChildAt(0).getHeight();
        int iWidth = scrollView.getChildAt(0).getWidth();
        bitmap = viewToBitmap(scrollView, iHeight, iWidth);
        return bitmap;
    }

    //Capturar o Layout
    private Bitmap captureLayout(LinearLayout layout) {
        Bitmap bitmap = null;
        // The layout must be visible and already laid out for the cache to hold its current
        // pixels.
        layout.setDrawingCacheEnabled(true);
        bitmap = layout.getDrawingCache();
        return bitmap;
    }

    //Capturar o ListView
    private Bitmap captureListView(ListView listView) {
        // Renders every adapter item, not just the rows on screen, so a long list produces one
        // tall bitmap.
        Adapter adapter = listView.getAdapter();
        int itemsCount = adapter.getCount();
        List<Bitmap> itemsAsBitmap = new ArrayList<>(itemsCount);
        int totalHeight = 0;

        // Criar um Bitmap para cada item da ListView
        for (int i = 0; i < itemsCount; i++) {
            // A null convertView forces a fresh row view per item instead of reusing one already
            // drawn on screen.
            View listItem = adapter.getView(i, null, listView);
            // Each row is measured at the list's width with unbounded height, so wrapped text gets
            // its full height.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listItem.layout(0, 0, listItem.getMeasuredWidth(), listItem.getMeasuredHeight());
            listItem.setDrawingCacheEnabled(true);
            listItem.buildDrawingCache();
            Bitmap itemBitmap = listItem.getDrawingCache();
            itemsAsBitmap.add(itemBitmap);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Criar um Bitmap final que conterá todos os itens
        Bitmap finalBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawColor(Color.WHITE);

        // Desenhar cada item no canvas do Bitmap final
        int yPosition = 0;
        Paint paint = new Paint();
        for (int i = 0; i < itemsAsBitmap.size(); i++) {
            Bitmap bitmap = itemsAsBitmap.get(i);
            canvas.drawBitmap(bitmap, 0, yPosition, paint);
            yPosition += bitmap.getHeight();
            // Each row bitmap is drawn once and then released, so a long list does not keep every
            // row in memory.
            bitmap.recycle(); // Liberar a memória ocupada pelo bitmap
        }

        return finalBitmap;
    }

    //Ocultar os layouts
    private void hideSections() {
        statusLayout.setVisibility(View.GONE);
        periodLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.GONE);
    }

    //Salvar Arquivo Selecionado como imagem
    private Boolean saveImage(Bitmap resultado, String nomeImagem) {

        Boolean salvou;
        String caminho = null;

        try{

            //Destino e Criação da pasta no Celular do usuário
            caminho = this.getExternalFilesDir("RELATORIOS").getAbsolutePath();
            // mkdir creates only the last folder; the parent comes from getExternalFilesDir.
            File folder = new File(caminho);
            if (!folder.exists()) {
                // Create the directory if it doesn't exist
                folder.mkdir();
                Toast.makeText(this.getApplicationContext(), "Diretório criado pela 1ª vez!", Toast.LENGTH_LONG).show();
            }
            File file = new File(caminho, nomeImagem + ".png");
            OutputStream outStream = new FileOutputStream(file);

            //Armazenar a imagem
            resultado.compress(Bitmap.CompressFormat.PNG,
                    100,
                    outStream
            );

            //Finalizar o OutStream
            outStream.flush();

            //Finalizar a função
            salvou = true;

            Toast.makeText(this.getApplicationContext(), "A imagem foi salva com sucesso no diretório: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            //Abrir o arquivo
            openSavedFile(file.getAbsolutePath());

        }catch (final Exception e){

            showMessageDialog("Ops, um erro!","Ocorreu o seguinte erro ao tentar salvar a imagem:\n\n" + e.getStackTrace().toString(),"Ok, vou verificar!");

            //Finalizar a função
            salvou = false;
        }

        //Retornar o status do processo
        return salvou;
    }

    //Reposicionar o ListView
    private void restoreScrollPosition(ListView listview){
        // Rolar para a posição anterior após a atualização da lista
        listview.setSelectionFromTop(scrollPosition, scrollOffset);
    }

    //Tarefa para dividir o Bitmap em partes (páginas)
    private void exportImageAsync(Bitmap bitmap, int sliceHeight, String nomeImagem) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Gerando a lista de imagens...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Handler handler = new Handler();

        PageSplitTask pageSplitTask = new PageSplitTask(this, handler, bitmap, sliceHeight, nomeImagem, progressDialog);
        new Thread(pageSplitTask).start();

    }

    //Tarefa para exportar o PDF
    final void exportPdfAsync(List<Bitmap> bitmaps, int sliceHeight, String nomeArquivo) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Gerando o seu relatório...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        PdfExportTask exportTask = new PdfExportTask(this, bitmaps, sliceHeight, nomeArquivo, handler, progressDialog);
        new Thread(exportTask).start();
    }

    //Finalizar a página atual do PDF e iniciar a próxima
    final PdfDocument.Page startNextPage(Canvas canvas, int pageNumber, int pageWidth, int pageHeight, int margin, Paint paint,
            PdfDocument document, PdfDocument.Page page, PdfDocument.PageInfo pageInfo) {
        document.finishPage(page);
        return document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create());
    }

    // -------------------------------------------------------------------------------------------------
    // MÉTODO!!!!
    // -------------------------------------------------------------------------------------------------

    //Convert View to Bitmap
    public Bitmap viewToBitmap(View view, int height, int width) {

        //Criar o bitmap que irá receber a view especificada
        Bitmap returnBitimap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        //Renderiza o bitmap para a view especificada criar o conteúdo
        Canvas canvas = new Canvas(returnBitimap);

        //Pegar a configuração que o ScrollView está utilizando na configuração do Xml
        Drawable bgDrawable = view.getBackground();

        // RGB_565 cannot be transparent, so without a background the bitmap falls back to white
        // instead of black.
        if (bgDrawable != null) {

            //Colocar no bitmap o fundo da View que será utilizado na tela
            bgDrawable.draw(canvas);
        } else {

            // Se não encontrar o fundo do ScrollView, colocar um fundo branco por default
            canvas.drawColor(Color.WHITE);
        }

        //Renderizar o ScrollView como bitmap
        view.draw(canvas);

        //Retornar o bitmap
        return returnBitimap;
    }

    //Method for Convert Bitmap into List of Bitmap (for print as pages)
    final List<Bitmap> splitBitmapIntoPages(Bitmap bitmap, int pageHeight) {

        //Lista para armazenar as partes no Bitmap dividido
        List<Bitmap> bitmaps = new ArrayList<>();

        //Origem
        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();

        //Destino
        int iniciar_Print = 0;
        int finalizar_Print = pageHeight;
        int altura_print = pageHeight;

        //Verificar se a origem precisa ser dividida
        if (imageHeight > pageHeight) {
            Log.i("AVISOS", "Altura da imagem = " + imageHeight + " Vai utilizar mais de uma página");

            // Cortar partes inteiras enquanto o corte não alcançar o final da imagem
            while ( finalizar_Print < imageHeight ) {

                Log.i("AVISOS",
                        "Iniciar_Print: " + iniciar_Print +
                             " Finalizar_Print: " + finalizar_Print +
                             "   >>>> Altura_Print: " + pageHeight
                );

                //Dividir o bitmap em pedaços verticais
                Bitmap parte = Bitmap.createBitmap(
                                    bitmap,                   //Bitmap original
                                    0,                        //Posição Horizontal inicial
                        iniciar_Print,             //Posição Vertical inicial
                                    imageWidth,               //Largura da parte
                                    pageHeight  //Altura da parte
                );
                bitmaps.add(parte);

                //Resetar a contagem para 10 pixels abaixo, conforme forem os cortes (margem de segurança para não cortar frases)
                iniciar_Print = finalizar_Print - 10;
                // After this step iniciar_Print equals finalizar_Print - pageHeight, so every full
                // slice is exactly pageHeight tall.
                finalizar_Print += pageHeight - 10;

            }

            //Conseguir capturar as informações das sobras (última parte dividida)
            Log.i("AVISOS","ÚLTIMA PÁGINA");
            // The remainder, always greater than 10 px and at most pageHeight.
            altura_print = imageHeight-iniciar_Print;
            Log.i("AVISOS",
                    "Iniciar_Print: " + iniciar_Print +
                            " Finalizar_Print: " + (iniciar_Print+altura_print) +
                            "   >>>> Altura_Print: " + altura_print
            );

            //Coletar a parte faltante da divisão do bitmap original
            Bitmap parte = Bitmap.createBitmap(
                                bitmap,
                                0,
                                iniciar_Print,
                                imageWidth,
                                altura_print
            );
            bitmaps.add(parte);

        } else {
            // An image exactly pageHeight tall also lands here and becomes a single page.
            Log.i("AVISOS","Altura da imagem = " + imageHeight + " A imagem cabe em 1 página");
            Log.i("AVISOS",
                    "Iniciar_Print: " + iniciar_Print +
                            " Finalizar_Print: " + imageHeight +
                            "   >>>> Altura_Print: " + imageHeight
            );

            //Utilizar a parte recebida, como a página 1 do PDF, devido ser o único bitmap criado
            Bitmap parte = Bitmap.createBitmap(
                                bitmap,
                                0,
                                iniciar_Print,
                                imageWidth,
                                imageHeight
            );
            bitmaps.add(parte);
        }

        return bitmaps;
    }

    // -------------------------------------------------------------------------------------------------
    // FUNÇÕES!!!!
    // -------------------------------------------------------------------------------------------------

    //Inicializar o Banco de Dados
    private void initFirebase(){

        FirebaseApp.initializeApp(this);

        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();

        databaseRef = database.getReference();

        //Verificar o Login
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        if (currentUser == null){
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            Intent abrir_Tela = new Intent(getApplicationContext(), Login.class);
            startActivity(abrir_Tela);
            finish();
        }

    }

    //Converter a data em String no formato usado na pesquisa (dd-MM-yyyy)
    public String todayString(){
        Date data_atual = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("dd-MM-yyyy").format(data_atual);
    }

    //Pegar uma data específica (devido manipular as datas do período para gerar os filtros)
    public Date parseDate(String dateString){
        DateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatador.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //Receber a data de hoje deslocada em dias (usado para a data inicial de -30 dias)
    public String dateOffsetString(int offsetInDays) {

        Date data_atual = new Date();
        Date data = parseDate(todayString()); // Date is defined here

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data); // Now data is a Date object
        calendar.add(Calendar.DAY_OF_MONTH, offsetInDays);
        Date novaData = calendar.getTime();

        return new SimpleDateFormat("dd-MM-yyyy").format(novaData);
    }

    // Detect mime type of the file as String
    private String detectMimeType(File file) {
        String mimeType = null;
        try {
            URL url = file.toURL();
            URLConnection conn = url.openConnection();
            mimeType = conn.getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mimeType;
    }

    //Arredondar Double para sempre ficar com 2 casas após a ,(virgula) com Arredondamento para Cima
    public Double roundTwoDecimals(double d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    //Formatar o valor para Moeda
    public String formatCurrency(Double valor){
        //Formatar o Valor
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        String val = nf.format(valor);
        return val;
    }

    //Atualizar o resumo: quantidade de vendas e lucro total
    final void updateSummary(List<Cabecalho_Venda> sales) {

        //Atualizando no momento recebendo a lista de compras
        salesCountView.setText(String.valueOf( sales.size() ));

        //Somar todas as compras da ListView
        Double lucro = 0.0;
        for (int i = 0; i < sales.size(); i++) {
            lucro += sales.get(i).getLucro();
            lucro = roundTwoDecimals(lucro);
        }
        totalProfitView.setText(formatCurrency(lucro));
    }

    //Facilitar para visualizar o Arquivo Selecionado
    public void openReportFile(String filePath){

        //Criar o objeto para manipular o arquivo no diretório interno
        File file = new File(filePath);

        //Abrir o arquivo gerado
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName()+".provider",file), detectMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getApplicationContext().startActivity(intent);
    }

    //Facilitar para visualizar o Arquivo Selecionado
    public void openSavedFile(String filePath){

        //Criar o objeto para manipular o arquivo no diretório interno
        File file = new File(filePath);

        //Abrir o arquivo gerado
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName()+".provider",file), detectMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getApplicationContext().startActivity(intent);
    }

    //Filtrar as vendas pelo status de pagamento
    final List<Cabecalho_Venda> filterSalesByStatus(List<Cabecalho_Venda> list, String status_pgto) {

        //Filtrar a lista de vendas de acordo com o status de pagamento selecionado
        List<Cabecalho_Venda> listaFiltrada = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus().equals(status_pgto)) {
                listaFiltrada.add(list.get(i));
            }
        }

        //Retornar a lista filtrada
        return listaFiltrada;
    }

    // Mostrar o DatePicker
    private void showDatePicker(String dataString, TextView campoAlterar) {

        //Parâmetros
        int dia, mes, ano;

    //Cria um Dialog e Seta as Configurações
        final Dialog caixa_FormaPagamento = new Dialog(LucroPorCliente.this);
        caixa_FormaPagamento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        caixa_FormaPagamento.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //Tira o espaçamento padrao
        caixa_FormaPagamento.setContentView(R.layout.custom_alterar_data);

    //Buscar os componentes do Layout
        DatePicker calendario = caixa_FormaPagamento.findViewById(R.id.dateSelecionarData);
        LinearLayout botao_alterar = caixa_FormaPagamento.findViewById(R.id.layoutSelecionarData_Definir);


        //Pegar a data da Pesquisa (String para Date)
        Date data = parseDate(dataString);

        //Transformar a data recebida para ser definida como padrão no Calendário
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        ano = cal.get(Calendar.YEAR);
        mes = cal.get(Calendar.MONTH);
        dia = cal.get(Calendar.DAY_OF_MONTH);

        //Definir a data encontrada para o Usuário visualizar qual foi o padrão
        calendario.init(ano, mes, dia, null);

        botao_alterar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Pegar a data atualizada da tela
                int dia = calendario.getDayOfMonth();
                int mes = calendario.getMonth() + 1; // O mês é baseado em zero (janeiro é 0)
                int ano = calendario.getYear();

                //Montar a data de uma forma que o Java possa compreender para logo em seguida, transformar em String
                String dataFormatada = dia + "-" + mes + "-" + ano;
                Date data = parseDate(dataFormatada);
                SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
                dataFormatada = formato.format(data);

                //Atualizar o texto da TextView
                campoAlterar.setText(dataFormatada);

                //Fechar o DatePicker
                caixa_FormaPagamento.dismiss();

            }
        });

    //Mostra a Caixa para o Usuário, desde que não tenha outro aberto!
        caixa_FormaPagamento.show();
    }

    //Função para preenchimento do período para gerar a lista por data
    private List<String> buildDateRange(String dataInicial, String dataFinal, Handler handler) {

        String data_inicial = dataInicial;

        List<String> lista_filtros_data = new ArrayList<>();

        try{
            DateFormat formatador = new SimpleDateFormat("dd-MM-yyyy");
            Date data_1 = formatador.parse(data_inicial);
            Date data_2 = formatador.parse(dataFinal);
            Calendar cal = Calendar.getInstance();
            cal.setTime(data_1);

            Boolean continuar = false;

            // Date.compareTo returns exactly -1, 0 or 1, so these three checks cover every case.
            if(data_1.compareTo(data_2) == -1){
                continuar = true;
            }

            if(data_1.compareTo(data_2) == 0){
                continuar = true;
            }

            if(data_1.compareTo(data_2) == 1){

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });

                continuar = false;
            }

            if(continuar == true){

                // Adding DAY_OF_MONTH to the calendar keeps the time at midnight, so the loop
                // stops exactly when data_1 reaches data_2.
                while(data_1.compareTo(data_2) < 0 ){

                    //Adicionar a data na rotina
                    lista_filtros_data.add(data_inicial);

                    //Adicionar +1 dia
                    cal.add(Calendar.DAY_OF_MONTH, 1);

                    Date data_NOVA = cal.getTime();
                    data_inicial = formatador.format(data_NOVA);
                    data_1 = data_NOVA;

                }

                //Adicionar a última data
                lista_filtros_data.add(data_inicial);

            }

        }catch (Exception e) {
            showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }

        return lista_filtros_data;

    }

    //BUSCAR AS VENDAS, COM BASE NAS DATAS FILTRADAS
    private void loadClientSales(List<String> dateList, Clientes selectedCustomer) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando as vendas do cliente selecionado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        VendasSearchTask vendasSearchTask = new VendasSearchTask(this, selectedCustomer, dateList, handler, progressDialog);
        new Thread(vendasSearchTask).start();

    }

    //BUSCAR OS CLIENTES
    private void searchClients(String nomeProcurar, Dialog caixa_Listar, ListView lista_de_Itens, TextView campoClientes) {
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando seus clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();

        LucroPorClienteClienteSearchTask clienteSearchTask = new LucroPorClienteClienteSearchTask(this, lista_de_Itens, nomeProcurar, caixa_Listar, campoClientes, progressDialog);
        new Thread(clienteSearchTask).start();
    }

    //SALVAR A ÚLTIMA POSIÇÃO DA ROLAGEM
    final void saveScrollPosition(ListView listview){
        // Armazenar a posição de rolagem atual
        scrollPosition = listview.getFirstVisiblePosition();
        View view = listview.getChildAt(0);
        scrollOffset = (view == null) ? 0 : view.getTop();
    }

    // MOSTRAR A LISTA, BASEADA NAS PESQUISAS DE CLIENTES
    public void showClientList(List<Clientes> listaClientes, Dialog caixa_Listar, ListView listaCliente, TextView campoClientes){

        //Salvar a posição da rolagem
        saveScrollPosition(listaCliente);

        //Variável que recebe todas as informações de Clientes encontradas na pesquisa
        List<Clientes> ListarClientes = listaClientes;

        //Criar o ADAPTER
        ClienteAdapter adapter = new ClienteAdapter(this, ListarClientes);

        //Definir o ADAPTER
        listaCliente.setAdapter(adapter);

        //Ação do Clique do Item do ListView
        listaCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Clientes resultado = new Clientes();

                //Pegar a linha que foi clicada
                resultado = (Clientes) parent.getItemAtPosition(position);

                //Atualizar o Cliente atual
                selectedClient = resultado;

                //Atualizar o nome do cliente na tela principal
                showClientDetails(resultado);

                //Fechar a caixa de Listar Clientes
                caixa_Listar.dismiss();

                //Mostrar os demais componentes de tela
                statusLayout.setVisibility(View.VISIBLE);
                periodLayout.setVisibility(View.VISIBLE);

            }
        });

        //Lançar na Tela o Total de Clientes encontrados na pesquisa
        campoClientes.setText("Itens listados: " + listaClientes.size());

        //Restaurar a posição da rolagem
        restoreScrollPosition(listaCliente);

    }

    // MOSTRAR A LISTA, BASEADA NA PESQUISA DE VENDAS POR DIA
    public void showSalesList(List<Cabecalho_Venda> listaVendas){

        //Organizar a Lista pelo número da venda, do maior para o menor
        Collections.sort(listaVendas, new Comparator<Cabecalho_Venda>() {
            @Override public int compare(Cabecalho_Venda p1, Cabecalho_Venda p2) {
                return (int) (p2.getOrdenacao() - p1.getOrdenacao()); // Ordem decrescente
            }
        });

        //Salvar a posição da rolagem
        saveScrollPosition(salesListView);

        SaleProfitAdapter adapter = new SaleProfitAdapter(this, listaVendas);

        //Definir o ADAPTER
        salesListView.setAdapter(adapter);

        //Ação do Clique do Item do ListView
        salesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cabecalho_Venda resultado = new Cabecalho_Venda();

                //Pegar a linha que foi clicada e mostrar em uma Toast o número da venda selecionada
                resultado = (Cabecalho_Venda) parent.getItemAtPosition(position);
                Toast.makeText(getApplicationContext(), "Nº da Venda: " + resultado.getOrdenacao(), Toast.LENGTH_LONG).show();


            }
        });

        //Restaurar a posição da rolagem
        restoreScrollPosition(salesListView);

    }

    //*** LUPA PARA BUSCAR CLIENTE
    private void showClientSearchDialog() {
        // Cria um Dialog personalizado a partir do layout XML da caixa de pesquisa
        final Dialog caixa_Listar = new Dialog(this);
        caixa_Listar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        caixa_Listar.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // Remove o background padrão
        caixa_Listar.setContentView(R.layout.activity_listar_clientes);
        caixa_Listar.setCancelable(true);
        caixa_Listar.show(); // Mostra o Dialog

        // Encontra os componentes do layout no Dialog
        final EditText campoPesquisa = (EditText) caixa_Listar.findViewById(R.id.campoPesCli_Edit);
        ImageView botaoPesquisa = (ImageView) caixa_Listar.findViewById(R.id.imgPesCli_Lupa);
        ListView lista_de_Itens = (ListView) caixa_Listar.findViewById(R.id.listPesCli_Lista);
        TextView campoClientes = (TextView) caixa_Listar.findViewById(R.id.campoPesCli_Qtd);

        // Dispara a primeira pesquisa com o texto atual do campo
        searchClients( campoPesquisa.getText().toString().toUpperCase().trim(), caixa_Listar, lista_de_Itens, campoClientes);

        // Configura o botão de pesquisa para disparar a pesquisa
        botaoPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchClients( campoPesquisa.getText().toString().toUpperCase().trim(), caixa_Listar, lista_de_Itens, campoClientes);
            }
        });
    }

    //Mostar os detalhes do cliente selecionado
    private void showClientDetails(final Clientes customer) {
        clientNameView.setText(customer.getNome());
        recClientView.setText(customer.getNome());
        recNicknameView.setText(customer.getApelido());
        recStreetView.setText(customer.getRua());
        recNumberView.setText(customer.getNumero());
        recNeighborhoodView.setText(customer.getBairro());
        recZipView.setText(customer.getCep());
        recStateView.setText(customer.getUf());
        recComplementView.setText(customer.getComplemento());
        recPhoneView.setText(customer.getTelefone());
        recMobileView.setText(customer.getCelular());
        recEmailView.setText(customer.getEmail());
    }

    // Função para definir o título, a mensagem e o texto do botão, fechar o Dialogo e mostra-lo
    final void showMessageDialog(String titulo, String mensagem, String botao_titulo) {

        //Cria um Dialog personalizado a partir do layout XML do dialog
        final Dialog caixa_Mensagem = new Dialog(LucroPorCliente.this);
        caixa_Mensagem.requestWindowFeature(Window.FEATURE_NO_TITLE); // Define Features (Recursos e Preferências / Remover do Título da Barra Padrão)
        caixa_Mensagem.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // Remove o espaçamento padrão
        caixa_Mensagem.setContentView(R.layout.custom_msg_aviso);
        caixa_Mensagem.setCancelable(false); // Impede o usuário de clicar em um espaço vazio para fechar o Dialog

        // Encontra o componente do botão OK no layout do Dialog
        LinearLayout botao_ok = (LinearLayout) caixa_Mensagem.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoMsgTitulo = (TextView) caixa_Mensagem.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView) caixa_Mensagem.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoMsgButt = (TextView) caixa_Mensagem.findViewById(R.id.campoMsgAviso_MsgButton);

        //Mudar os textos do TITULO, MENSAGEM e TITULO do BOTÃO
        campoMsgTitulo.setText(titulo);
        campoMsg.setText(mensagem);
        campoMsgButt.setText(botao_titulo);

        // Configura o comportamento do botão OK (Fechar)
        botao_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caixa_Mensagem.dismiss();
            }
        });

        // Mostra o Dialog
        caixa_Mensagem.show();
    }

    //Inicializar a tela
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Esconder a Action Bar
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucro_por_cliente);

        //Mapear os componentes do Layout XML
        clientLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_Cliente);
        statusLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_Status);
        periodLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_Periodo);
        listLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_Lista);
        optionsLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_Opcoes);
        searchLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_Pesq);
        pdfLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_PDF);
        imageLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_IMG);
        startDateLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_DataIni);
        endDateLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_DataFim);
        summaryLayout = (LinearLayout) findViewById(R.id.layoutLucPorCli_Resumo);
        clientNameView = (TextView) findViewById(R.id.campoLucPorCli_Cliente);
        startDateView = (TextView) findViewById(R.id.campoLucPorCli_DatIni);

        //Definir a data -30dias
        startDateView.setText(dateOffsetString(-30));

        //Mapear próxima informação depois da settar a data inicial
        endDateView = (TextView) findViewById(R.id.campoLucPorCli_DatFim);
        // End date defaults to today, giving a default period of the last 30 days plus today.
        endDateView.setText(todayString());

        //Mapear os demais componentes
        salesCountView = (TextView) findViewById(R.id.campoLucPorCli_QtdVend);
        totalProfitView = (TextView) findViewById(R.id.campoLucPorCli_TotLuc);
        recClientView = (TextView) findViewById(R.id.cpLucPorCliRec_Cliente);
        recNicknameView = (TextView) findViewById(R.id.cpLucPorCliRec_Apelido);
        recStreetView = (TextView) findViewById(R.id.cpLucPorCliRec_End);
        recNumberView = (TextView) findViewById(R.id.cpLucPorCliRec_Num);
        recNeighborhoodView = (TextView) findViewById(R.id.cpLucPorCliRec_Bair);
        recZipView = (TextView) findViewById(R.id.cpLucPorCliRec_CEP);
        recStateView = (TextView) findViewById(R.id.cpLucPorCliRec_UF);
        recComplementView = (TextView) findViewById(R.id.cpLucPorCliRec_Compl);
        recPhoneView = (TextView) findViewById(R.id.cpLucPorCliRec_Tel);
        recMobileView = (TextView) findViewById(R.id.cpLucPorCliRec_Cel);
        recEmailView = (TextView) findViewById(R.id.cpLucPorCliRec_Email);
        titleScroll = (ScrollView) findViewById(R.id.scrolLucPorCli_Titulo);
        clientScroll = (ScrollView) findViewById(R.id.scrolLucPorCli_Cliente);
        separatorScroll = (ScrollView) findViewById(R.id.scrolLucPorCli_Separador);
        salesListView = (ListView) findViewById(R.id.listLucPorCli_Lista);
        paidRadio = (RadioButton) findViewById(R.id.radioLucPorCli_Pago);
        pendingRadio  = (RadioButton) findViewById(R.id.radioLucPorCli_Pend);
        installmentRadio  = (RadioButton) findViewById(R.id.radioLucPorCli_Parc);
        allRadio  = (RadioButton) findViewById(R.id.radioLucPorCli_Todos);

        //Preparar Libs do Banco de Dados
        initFirebase();

        //Esconder os Componentes
        hideSections();

        //Ação do Botão Editar Data
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(startDateView.getText().toString(), startDateView);
            }
        });

        //Ação do Botão Editar Data 2
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endDateView.getText().toString(), endDateView);
            }
        });

        //Mostrar o Componente Lista dos Clientes
        clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSections();
                showClientSearchDialog();
            }
        });

        //LUPA DA PESQUISA DA VENDA (LISTA)
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mostrar a Lista e o Resumo
                listLayout.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);

                //Handle para pegar informação da Thread
                Handler handler = new Handler();
                // The date list is built synchronously on the UI thread. The Handler lets
                // buildDateRange post its error dialog.
                loadClientSales(buildDateRange(startDateView.getText().toString(), endDateView.getText().toString(), handler), selectedClient);
            }
        });

        //Ação do Botão de Gerar a IMAGEM
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Verificar se tem valores para ser gerado a IMAGEM
                if(currentSales.size() > 0){
                    // Renderizar a view para um Bitmap
                    saveImage(buildReportBitmap(), "Lucro_por_Cliente");

                }else {

                    //Mensagem ao Usuário
                    showMessageDialog("Ops, sem informações!","Não podemos gerar o seu relatório, devido não ter nenhuma informação para ser exibida.\n" +
                            "\n" +
                            "Tente gerar uma nova pesquisa com um período diferente.","Ok, obrigado!");


                }


            }
        });

        //Ação do Botão de Gerar o PDF
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Verificar se tem valores para ser gerado o PDF
                if(currentSales.size() > 0){
                    // Renderizar a view para um Bitmap e dividir em páginas de 2024 pixels de altura
                    exportImageAsync(buildReportBitmap(), 2024, "Lucro_por_Cliente" );
                }else {

                    //Mensagem ao Usuário
                    showMessageDialog("Ops, sem informações!","Não podemos gerar o seu relatório, devido não ter nenhuma informação para ser exibida.\n" +
                            "\n" +
                            "Tente gerar uma nova pesquisa com um período diferente.","Ok, obrigado!");


                }


            }
        });


    }
}
