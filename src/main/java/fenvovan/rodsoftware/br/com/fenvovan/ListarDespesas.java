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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.FirebaseApp;

import app.adapter.ExpensesAdapter;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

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

import rodsoftware.br.com.fenvovan.R;

/**
 * Lists the logged-in user's expenses for a date period, filters them by search words and builds
 * an HTML report that can be printed or saved as PDF. listaCompleta holds everything downloaded
 * for the period; listaExibida holds the filtered, sorted subset on screen, which the report also
 * uses.
 */
public class ListarDespesas extends AppCompatActivity {

    //Objetos FireBase
    private FirebaseAuth      auth;
    FirebaseDatabase database;
    DatabaseReference databaseRef;
    FirebaseUser      usuario;

    //Componentes
    ListView listaView;
    TextView totalView, dataInicialView, dataFinalView;
    EditText pesquisaInput;
    LinearLayout pesquisaLayout, dataInicialLayout, dataFinalLayout, pdfLayout;

    /**
     * Emptied whenever either date changes. While it is empty, the search button downloads the
     * period again instead of filtering locally.
     */
    List listaCompleta = new ArrayList();
    /**
     * Replaced by each new search result list. The PDF button and the report bridge read it.
     */
    List listaExibida = new ArrayList();

    //Variáveis para armazenar a posição da Scroll
    private int posicaoPrimeira = 0;
    private int deslocamento = 0;

    /**
     * Sends whatever the WebView has rendered to the system print dialog, with A4 preselected as
     * the paper size.
     */
    private void imprimir(WebView webView) {
        //Método responsável em gerar, carregar e abrir a caixa de diálogo do Android para impressão

        // Creating print Adapter object to print
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Getting the PrintManager
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Providing Job name for print job
        String jobName = "Documento Impressão";

        // Creating print job object and pass the print adapter
        // in its start print job function
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print(jobName, printAdapter, builder.build());
    }

    private void iniciarFirebase(){

        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        //Carregar Base de dados
        database = FirebaseDatabase.getInstance();
        databaseRef = database.getReference();

        auth = FirebaseAuth.getInstance();
        usuario = auth.getCurrentUser();

        // finish() only schedules the close, so onCreate keeps running after this method returns.
        if (usuario == null){
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    /**
     * Returns every day from dataInicial to dataFinal inclusive as "dd-MM-yyyy" strings; the 1st
     * to the 3rd of a month gives three entries. If the start is after the end (warning posted
     * through handler) or a date cannot be parsed (warning shown directly), it returns an empty
     * list. Callers test for the empty list to skip downloading.
     */
    private List gerarListaDatas(String dataInicial, String dataFinal, final Handler handler){

        //Lista responsável em armazenar todas as datas entre a inicial e final
        List listaDatas = new ArrayList();

        //Verificar a quantidade de datas selecionadas
        try {

            //Setar o formato da data (Ex: 15-12-2020)
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

            //Adicionar as datas inicial e final para comparação
            Date dataIni = df.parse(dataInicial);
            Date dataFim = df.parse(dataFinal);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dataIni);

            boolean continuar = false;

            //Validar se a data inicial é menor que a final
            if (dataIni.compareTo(dataFim) == -1){
                continuar = true;
            }

            //Data iguais, poderá continuar normalmente
            if (dataIni.compareTo(dataFim) == 0){
                continuar = true;
            }

            //Data inicial maior que a final, alertar o usuário e sair do fluxo
            if (dataIni.compareTo(dataFim) == 1){

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mostrarAviso("Data inválida!","A data inicial não pode ser maior que a data final.",
                                "Ok, vou corrigir!");
                    }
                });
                continuar = false;
            }

            // Each pass adds the date before comparing, so the end date is included and equal
            // dates give exactly one entry.
            if (continuar == true){

                //Realizar o looping até todas as datas serem adicionada a lista
                while(true){

                    //Adicionar a data atual a lista de datas
                    listaDatas.add(dataInicial);

                    /*
                    Validar se a data do laço é menor que a data final. Se for menor, realiza
                    a adição de mais um dia e assim sucessivamente.
                     */

                    //Se a data do laço já alcançou a data final, sai do laço e retorna; se não, gera mais um dia
                    if (dataIni.compareTo(dataFim) >= 0 ){
                        break;
                    }

                    //Adicionar um dia a data
                    cal.add(Calendar.DAY_OF_MONTH, 1);

                    //Atualizar a data utilizada pelo looping
                    dataIni = cal.getTime();

                    //Setar uma data completa a string de datas, para ser verificado pelo IF, dar continuidade ao looping
                    dataInicial = df.format(dataIni);
                }
            }

        } catch (Exception e) {
            // A parse failure ends here. The list is still returned, and it is empty, so no
            // download starts.
            mostrarAviso("Ops, um erro :(",
                    "Ocorreu um erro ao gerar a lista de datas do período selecionado!",
                    "Ok, vou verificar!");
        }

        //Retornar a lista de datas
        return listaDatas;
    }

    /**
     * True only if every space-separated word of subtexto occurs in texto, either as typed or
     * upper-cased. Matching is by substring, so "CAR" also matches "CARRO". An empty subtexto, or
     * repeated spaces (which give empty words), always match.
     */
    final boolean contemTodasPalavras(String texto, String subtexto){

        //Variável para armazenar se todas as palavras pesquisadas estão no texto da despesa
        boolean contemTodas = false;

        //Separar o texto pesquisado por espaço
        String[] stringSplit = subtexto.split(" ");

        for (int i = 0; i < stringSplit.length; i++){

            if (texto.contains(stringSplit[i]) || texto.contains(stringSplit[i].toUpperCase())){
                contemTodas = true;
            }else{
                contemTodas = false;
                // One missing word decides the result, so the loop stops early.
                break;
            }
        }

        return contemTodas;
    }

    /*
    Método...: baixarDespesas
    Objetivo.: Baixar as despesas do período selecionado

    @param .: lista de todas as datas selecionadas
    */
    private void baixarDespesas(List datas){

        //Objetos para a função
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando as despesas do período...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be cancelled. Only ExpenseFetchCallback dismisses it, after every date
        // has answered, so datas must not be empty or the dialog stays open.
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();

        //Thread para baixar as despesas
        Thread thread = new Thread(new ExpenseFetcher(this, datas, handler, dialog));
        thread.start();
    }

    /*
    Método...: carregarRelatorioHtml
    Objetivo.: Método específico para carregamento da página HTML

    @param .: webView para manipulação e comunicação com o JavaScript
    */
    private void carregarRelatorioHtml(WebView webView){

        //Objetos para a função
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Gerando a lista das despesas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // Dismissed only when the HTML page calls Concluiu_Montagem on the bridge.
        dialog.setCancelable(false);
        dialog.show();

        // Bound to the main thread, since this runs from a click. WebViewLoader posts the WebView
        // setup through it because WebView calls must run on that thread.
        final Handler handler = new Handler();

        //Thread para carregar a página HTML
        new Thread(new WebViewLoader(this, handler, webView, dialog)).start();
    }

    /*
    Método...: buscarDespesas
    Objetivo.: Pesquisar as despesas pelo termo

    @param .: palavra pesquisada
    */
    final void buscarDespesas(String palavra){

        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Procurando as despesas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // SearchResultPoster dismisses this once the filtered list is on screen.
        dialog.setCancelable(false);
        dialog.show();

        //Pesquisar as despesas em outra thread
        final Handler handler = new Handler();
        // Filtering runs on a worker thread. The handler created here carries the result back to
        // this method's calling thread for display.
        Thread thread = new Thread(new ExpenseSearcher(this, palavra, handler, dialog));
        thread.start();
    }

    /**
     * Saves the page rendered in the WebView as "<nArquivo>.pdf" in the app's external
     * "RELATORIOS" folder, on A4 at 600×600 dpi with no margins.
     */
    private void gerarPdf(WebView webView, String nArquivo){

        //Definir o nome do documento PDF
        String jobName = getString(R.string.app_name) + " Document";

        String uri     = "pdf";
        String groupId = "pdf";
        int width  = 600;
        int height = 600;

        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution(uri, groupId, width, height))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        File pasta   = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File arquivo = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + nArquivo + ".pdf");

        // Any older report with the same name is removed first, so the new file replaces it.
        if (arquivo.exists()){
            arquivo.delete();
        }

        PdfPrinter printer = new PdfPrinter(printAttributes, this);
        printer.print(webView.createPrintDocumentAdapter(jobName), pasta, nArquivo + ".pdf");
    }

    /**
     * Opens a date picker preset to dataAtual ("dd-MM-yyyy") and writes the chosen date back to
     * textData in the same format. Setting the text fires the TextWatchers from onCreate, which
     * clear listaCompleta and filter again.
     */
    private void selecionarData(String dataAtual, final TextView textData) {

        final Dialog dialog = new Dialog(ListarDespesas.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_alterar_data);

        //Campos do Dialog
        final DatePicker dateSelecionarData = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);

        //Layout Dialog
        LinearLayout layoutSelecionarData_Definir = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        //Ler a data recebida
        Date selecionarData = parseData(dataAtual);

        //Escolher a data a ser carregada
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selecionarData);

        //Definir a data do DatePicker
        dateSelecionarData.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        //Selecionar o Objeto criado no Layout
        layoutSelecionarData_Definir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Montar a data selecionada
                String dia = String.valueOf(dateSelecionarData.getDayOfMonth());
                // DatePicker months start at zero, hence the +1.
                String mes = String.valueOf(dateSelecionarData.getMonth() + 1);
                String ano = String.valueOf(dateSelecionarData.getYear());

                // Built without zero padding, so day 5 of month index 2 gives "5-3-yyyy". The
                // parse and format below turn it into "05-03-yyyy", the form used everywhere else.
                String data = dia + "-" + mes + "-" + ano;

                // Converter a String para Date
                Date data2 = parseData(data);

                // Criar um formatador para String
                SimpleDateFormat finalSdf = new SimpleDateFormat("dd-MM-yyyy");

                // Converter o Date formatado ( data2 ) para String
                String texto = finalSdf.format(data2);

                textData.setText(texto);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /*
    Método...: confirmarExclusao
    Objetivo.: Confirmar a exclusão da despesa

    @param .: objeto Despesas
    @param .: Título
    @param .: Mensagem
    @param .: Texto do botão SIM
    @param .: Texto do botão NÃO
    @param .: dialog pai
    */
    private void confirmarExclusao(final Despesas despesa, String titulo, String msg, String txtSim, String txtNao, final Dialog dialogPai){

        //Dialog
        final Dialog dialog = new Dialog(ListarDespesas.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_sim_nao);
        dialog.setCancelable(false);

        //Botões
        LinearLayout layoutMsgSimNao_Nao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        LinearLayout layoutMsgSimNao_Sim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);

        //Título e mensagem
        TextView tituloMsg = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        TextView tituloTxt = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg  );

        TextView campoMsgSimNao_Sim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        TextView campoMsgSimNao_Nao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //Título e mensagem
        tituloMsg.setText(titulo );
        tituloTxt.setText(msg    );

        //Botões
        campoMsgSimNao_Sim.setText(txtSim);
        campoMsgSimNao_Nao.setText(txtNao);

        layoutMsgSimNao_Nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Fechar o Dialog
                dialog.dismiss();
            }
        });

        // Yes starts the removal and closes this dialog at once, without waiting for the result.
        layoutMsgSimNao_Sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Excluir despesa
                databaseRef.child("Despesas").child(usuario.getUid()).child(despesa.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {

                        // On success the options dialog closes and the whole period is downloaded
                        // again, so the removed expense leaves both lists. On failure nothing
                        // changes.
                        if (task.isSuccessful()){

                            Toast.makeText(getApplicationContext(), "Despesa removida!", Toast.LENGTH_LONG).show();

                            //Fechar o Dialog PAI
                            dialogPai.dismiss();

                            /*
                            Realizar novamente a consulta das despesas conforme as datas selecionadas
                            na tela principal das despesas da empresa
                             */

                            //Gerar a lista de datas
                            final Handler handler = new Handler();
                            List  datas = new ArrayList();
                            datas = gerarListaDatas(dataInicialView.getText().toString(), dataFinalView.getText().toString(), handler);

                            // An empty list means the dates were invalid, and a warning has
                            // already been shown.
                            if (datas.size() > 0) {

                                //Baixar as despesas, conforme o período selecionado
                                baixarDespesas(datas);
                            }
                        }
                    }
                });

                //Fechar o dialog
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /*
    Método...: mostrarAviso
    Objetivo.: Mostra a caixa de diálogo com o aviso recebido

    @param .: título da mensagem
    @param .: mensagem
    @param .: txt do botão
    */
    final void mostrarAviso(String titulo, String msg, String txtBut){

        //Exibir aviso ao usuário
        final Dialog dialog = new Dialog(ListarDespesas.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // This dialog cannot be cancelled; it closes only through the OK button.
        dialog.setCancelable(false);

        //Layout do botão
        LinearLayout layoutButtonOK;
        layoutButtonOK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);

        TextView tituloMsg  = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo   );
        TextView textoMsg   = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg      );
        TextView txtMsgButt = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //Setar valores
        tituloMsg.setText (titulo);
        textoMsg.setText  (msg   );
        txtMsgButt.setText(txtBut);

        layoutButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        //Mostrar o Dialog
        dialog.show();
    }

    /*
    Método...: mostrarOpcoes
    Objetivo.: Mostrar as opções ao selecionar a despesa para ser editada ou excluída

    @param .: despesa
    */
    private void mostrarOpcoes(final Despesas despesa){

        final Dialog dialog = new Dialog(ListarDespesas.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_op_despesas);
        // Unlike the other dialogs this one can be cancelled. confirmarExclusao also dismisses it
        // after a successful removal.
        dialog.setCancelable(true);
        dialog.show();

        //Botões
        LinearLayout layoutOpDesp_Editar = (LinearLayout) dialog.findViewById(R.id.layoutOpDesp_Editar);
        LinearLayout layoutOpDesp_Delete = (LinearLayout) dialog.findViewById(R.id.layoutOpDesp_Delete);

        //Selecionar o Objeto criado no Layout
        layoutOpDesp_Editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CadastrarDespesas.class);

                //Armazenar os dados da despesa, para editar
                Bundle bundle = new Bundle();
                // Only the uid is passed, under "UID_Despesa". When this screen comes back,
                // onRestart downloads the period again so any edits show up.
                bundle.putString("UID_Despesa", despesa.getUid());

                intent.putExtras(bundle);
                startActivity(intent);

                dialog.dismiss();
            }
        });

        //Selecionar o Objeto criado no Layout
        layoutOpDesp_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Confirmar a exclusão da despesa
                confirmarExclusao(despesa,
                        "Confirma a exclusão?",
                        "Você realmente deseja excluir esta despesa?",
                        "Sim, pode excluir",
                        "Não, espere!",
                        dialog);
            }
        });
    }

    /*
    Método...: mostrarPreviaImpressao
    Objetivo.: Carregar e mostrar a caixa de diálogo do relatório em HTML

    @param .: nenhum
    */
    private void mostrarPreviaImpressao(){

        //Objetos
        final WebView webView;

        //Dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_html_print);
        dialog.setCancelable(true);
        dialog.show();

        // Configurar o Objeto WebView
        webView = (WebView) dialog.findViewById(R.id.custWebView_Print);

        //Definir as opções de visualização HTML
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //Botões do Dialog
        LinearLayout layWebView_Compart = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);
        LinearLayout layWebView_Print   = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);

        //Botão imprimir
        layWebView_Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Método responsável em gerar, carregar e configurar a caixa de diálogo do Android para impressão
                imprimir(webView);
            }
        });

        //Botão compartilhar - PDF
        layWebView_Compart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Verificar se a versão deste Android é 5 ou superior
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    //Gerar o arquivo PDF do relatório
                    gerarPdf(webView, "Relatório de Despesas");

                }else{
                    mostrarAviso("Indisponível...",
                            "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)",
                            "Ok!");
                }
            }
        });

        //Método específico para carregamento da página HTML
        carregarRelatorioHtml(webView);
    }

    /**
     * Uses the device locale's currency, so the symbol, separators and decimals follow the phone's
     * settings.
     */
    public String formatarMoeda(Double valor){

        //String para exibir o valor formatado
        String valorFormatado;

        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        valorFormatado = formatter.format(valor);

        return valorFormatado;
    }

    /*
    Método...: exibirDespesas
    Objetivo.: Exibir a lista formatada das despesas na ListView

    @param .: lista de despesas
    */
    public void exibirDespesas(List lista){

        // Sorts in place by getOrdenacao, ascending, because results from several dates are
        // appended in the order they arrive. The caller's list is reordered too.
        Collections.sort(lista, new Comparator<Despesas>() {
            @Override
            public int compare(Despesas o1, Despesas o2) {
                return o1.getOrdenacao() - o2.getOrdenacao();
            }
        });

        //Atualizar o Objeto com a lista exibida
        listaExibida = lista;

        // Same sum as WebAppBridge.getTotalDespesas. An empty list shows a zero amount.
        Double total = 0.0;

        //Percorrer a lista exibida
        for (int i = 0; i < lista.size(); i++){

            //Calcular o valor total das despesas na lista
            total = total + ((Despesas) lista.get(i)).getValor();
        }

        //Exibir o valor total
        totalView.setText(formatarMoeda(total));

        // Saved before setAdapter, which resets the scroll, and restored after it, so refreshing
        // the list keeps the user's place.
        salvarPosicaoLista();

        //Carregar a lista
        ExpensesAdapter adapter = new ExpensesAdapter(ListarDespesas.this, lista);
        listaView.setAdapter(adapter);

        listaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //Carregar a despesa selecionada
                Despesas despesa = new Despesas();
                despesa = (Despesas) adapterView.getItemAtPosition(i);

                //Mostrar as opções ao selecionar a despesa
                mostrarOpcoes(despesa);
            }
        });

        restaurarPosicaoLista();
    }

    public void salvarPosicaoLista(){

        //Armazenar a posição da primeira linha exibida na tela
        posicaoPrimeira = listaView.getFirstVisiblePosition();

        //Armazenar o valor do deslocamento (em pixels) da visualização
        View view = listaView.getChildAt(0);
        // getTop is the pixel offset of the partly hidden first row, zero or negative. With no
        // rows there is no child, and 0 is used.
        deslocamento = (view == null ? 0 : view.getTop());
    }

    public void restaurarPosicaoLista(){

        //Restaurar posição da scroll
        listaView.setSelectionFromTop(posicaoPrimeira, deslocamento);
    }

    /**
     * Parses "dd-MM-yyyy". On a malformed string it logs the error and returns null.
     */
    public Date parseData(String data) {

        //Formato de data
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = df.parse(data);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Esconder a barra de título
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_despesas);

        //Remover o teclado da tela
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Configurar os Objetos
        listaView       = (ListView)   findViewById(R.id.listListDesp_Lista );
        totalView       = (TextView)   findViewById(R.id.campoListDesp_Total);
        dataInicialView = (TextView)   findViewById(R.id.campoListDesp_DatIni);
        dataFinalView   = (TextView)   findViewById(R.id.campoListDesp_DatFim);
        pesquisaInput   = (EditText)   findViewById(R.id.campoListDesp_Pesquisa);
        pesquisaLayout  = (LinearLayout) findViewById(R.id.layoutListDesp_Pesq);

        dataInicialLayout = (LinearLayout) findViewById(R.id.layoutListDesp_DatIni);
        dataFinalLayout   = (LinearLayout) findViewById(R.id.layoutListDesp_DatFim);
        pdfLayout         = (LinearLayout) findViewById(R.id.layListDesp_PDF);

        //Modificar a data inicial para trás do dia atual, no caso traz 30 dias anterior ao dia atual
        dataInicialView.setText(dataDeslocada(-30));
        // Both dates are set before the TextWatchers below are attached, so these initial values
        // do not trigger a search. The default period, 30 days back through today, gives 31 dates.
        dataFinalView.setText(dataAtual());

        //Iniciar o Firebase
        iniciarFirebase();

        dataInicialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selecionarData(dataInicialView.getText().toString(), dataInicialView);
            }
        });

        dataFinalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selecionarData(dataFinalView.getText().toString(), dataFinalView);
            }
        });

        //Chamar o método para buscar as despesas
        pesquisaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Gerar a lista de datas
                final Handler handler = new Handler();
                List  datas = new ArrayList();
                // An empty list means invalid dates, already reported. Up to 366 dates (one leap
                // year) may be downloaded at once.
                datas = gerarListaDatas(dataInicialView.getText().toString(), dataFinalView.getText().toString(), handler);

                //Verificar se a lista de datas não excede a 366 dias
                if (datas.size() <= 366){

                    // If nothing has been downloaded for the current period, the dates are
                    // fetched. Otherwise the downloaded list is only filtered by the typed words,
                    // upper-cased.
                    if (datas.size() > 0) {

                        //Verificar se a lista de despesas está vazia. (Retorna para atualizar do banco de dados)
                        if (listaCompleta.size() == 0) {

                            //Baixar as despesas, conforme o período selecionado
                            baixarDespesas(datas);
                        }else{

                            //Buscar as despesas conforme o texto digitado
                            buscarDespesas(pesquisaInput.getText().toString().toUpperCase());
                        }
                    }
                }else{
                    mostrarAviso("Período inválido!",
                            "O período selecionado é inválido, você pode seleciona um período de até 366 dias.",
                            "Ok!");
                }
            }
        });

        // The report needs at least one displayed expense.
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Verificar se a lista possui valores
                if (listaExibida.size() > 0){

                    //Mostrar o HTML com as informação para poder enviar ou imprimir o documento
                    mostrarPreviaImpressao();

                }else{
                    mostrarAviso("Sem dados!",
                            "Não é possível gerar o relatório, pois não há dados para serem exibidos.",
                            "Ok!");
                }
            }
        });

        dataInicialView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new date makes the downloaded list stale. It is emptied so the next search
                // click downloads again, and this search shows an empty list in the meantime.
                listaCompleta.clear();
                buscarDespesas(pesquisaInput.getText().toString().toUpperCase());
            }
        });

        dataFinalView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same as for the start date.
                listaCompleta.clear();
                buscarDespesas(pesquisaInput.getText().toString().toUpperCase());
            }
        });
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        Handler handler = new Handler();
        List  datas = new ArrayList();

        //Gerar a lista de datas
        datas = gerarListaDatas(dataInicialView.getText().toString(), dataFinalView.getText().toString(), handler);

        // Runs when the user returns to this screen, for example after editing an expense, so
        // changes made elsewhere are downloaded.
        if (datas.size() > 0){

            //Baixar as despesas, conforme o período selecionado
            baixarDespesas(datas);
        }
    }

    /**
     * Today as "dd-MM-yyyy" in the device time zone.
     */
    public String dataAtual(){

        //Data atual no formato String
        String data = "";

        //Date hoje
        Date hoje = new Date(System.currentTimeMillis());

        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");

        data = s.format(hoje);

        return data;
    }

    /**
     * Today shifted by dias days, as "dd-MM-yyyy"; -30 gives the date 30 days ago. Calendar rolls
     * months and years over.
     */
    public String dataDeslocada(int dias){

        Date dateBefore;
        Date dateNow   = new Date();

        String dataCompleta = "";

        //Ler a data para a conta
        dateNow = parseData(dataAtual());

        // Passing through dataAtual and parseData drops the time of day, leaving midnight of
        // today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateNow);

        //Definir o número de dias a ser descontado para a data
        calendar.add(Calendar.DAY_OF_MONTH, dias);

        //Modificar a data
        dateBefore = calendar.getTime();

        //Criar a String no fomato original
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        dataCompleta = sdf.format(dateBefore);

        return dataCompleta;
    }

    /*
    Classe responsável em fornecer os dados das despesas para a página HTML
    */
    class WebAppBridge{

        //Objetos
        List despesas;
        /**
         * despesas is the listaExibida object that was current when the report opened. Later
         * searches assign a new list to listaExibida and leave this one unchanged.
         */
        WebView webView;
        Handler handler;
        ProgressDialog dialog;

        //Construtor
        public WebAppBridge(List despesas, WebView webView, Handler handler, ProgressDialog dialog){
            this.despesas = despesas;
            this.webView  = webView;
            this.handler  = handler;
            this.dialog   = dialog;
        }

        /**
         * The page calls this from the WebView's JavaScript bridge thread, not the main thread, so
         * the dismissal is posted through the handler.
         */
        @JavascriptInterface
        public void Concluiu_Montagem(){

            handler.post(new Runnable() {
                @Override
                public void run() {

                    //Fechar o Dialog - carregando
                    dialog.dismiss();
                }
            });
        }

        /**
         * Gives the page the row count. The getters below expect pos from 0 to Tamanho_Lista() -
         * 1.
         */
        @JavascriptInterface
        public int Tamanho_Lista(){
            return despesas.size();
        }

        @JavascriptInterface
        public String getCategoria(int pos){
            return ((Despesas) despesas.get(pos)).getCategoria();
        }

        @JavascriptInterface
        public String getDataFinal(){

            return dataFinalView.getText().toString();
        }

        @JavascriptInterface
        public String getDataHora(int pos){
            // Date and time joined as "data / hora".
            return ((Despesas) despesas.get(pos)).getData() + " / " + ((Despesas) despesas.get(pos)).getHora();
        }

        @JavascriptInterface
        public String getDataInicial(){

            return dataInicialView.getText().toString();
        }

        @JavascriptInterface
        public String getDespesa(int pos){
            return ((Despesas) despesas.get(pos)).getDespesa();
        }

        /**
         * Recomputed from the same list as the on-screen total and formatted with the device
         * currency.
         */
        @JavascriptInterface
        public String getTotalDespesas(){

            //Variável para calcular o valor total das despesas
            Double total = 0.0;

            for (int i = 0; i < despesas.size(); i++){
                total = total + ((Despesas) despesas.get(i)).getValor();
            }

            return formatarMoeda(total);
        }

        @JavascriptInterface
        public String getValor(int pos){
            return formatarMoeda(((Despesas) despesas.get(pos)).getValor());
        }
    }
}
