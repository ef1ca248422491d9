package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import app.adapter.AccountsPayableAdapter;
import app.adapter.ExpenseCategoryAdapter;

import pdf.PdfPrinter;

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

import rodsoftware.br.com.fenvovan.R;

/**
 * Lists the signed-in user's accounts payable over a date range taken by due, registration or
 * payment date. Each account can be marked paid or unpaid, edited, deleted or posted as an
 * expense, and the list can be printed or saved as a PDF report.
 */
public class ListarContasAPagar extends AppCompatActivity {

    //PARA DATABASE REAL TIME
    FirebaseDatabase database;
    /**
     * Set in initFirebase; every read and write path in this screen starts from it.
     */
    DatabaseReference databaseReference;

    //PARA MONTAR A LISTA DE CONTAS
    ValueEventListener accountsCallback;
    /**
     * Query and listener are kept as a pair, so the listener can be removed before a new query and
     * in onDestroy.
     */
    Query accountsQuery;

    //PARA BAIXAR A LISTA DE CATEGORIAS
    ValueEventListener categoriesCallback;
    /**
     * Same pairing for categories. The callback is set back to null whenever its listener is
     * removed, and showCategoriesDialog treats null as "download again".
     */
    Query categoriesQuery;

    //OUTRAS VARIÁVEIS GLOBAIS
    FirebaseUser currentUser; //USUARIO ATUAL
    /**
     * Used by showCategoryList through saveAccountsListState and restoreAccountsListState.
     */
    Parcelable accountsListState; //POSICIONAMENTO DA LISTA DE CATEGORIAS
    /**
     * Used by showAccountsList through saveCategoriesListState and restoreCategoriesListState.
     */
    Parcelable categoriesListState; //POSICIONAMENTO DA LISTA DE CONTAS
    List<ContasPagar> allAccounts = new ArrayList<>();
    /**
     * Refilled on every accounts snapshot. It is the list applyFilters receives and the report
     * reads.
     */
    List<ContasPagar> filteredAccounts = new ArrayList<>(); //LISTA COM TODAS AS CONTAS BAIXADAS
    List<CategoriasDespesas> categoriesList = new ArrayList<>(); //LISTA COM TODAS AS CATEGORIAS BAIXADAS
    /**
     * Starts as a fresh instance rather than null, so getUid() can be called on it before any
     * pick.
     */
    CategoriasDespesas selectedCategory = new CategoriasDespesas(); //REGISTRA A CATEGORIA SELECIONADA

    //INSTANCIA OS COMPONENTES
    RadioButton radioDueDate; //CRITÉRIO DATA DE VENCIMENTO
    /**
     * The checked date criterion chooses the stored field the query ranges over: vcto, datLcto or
     * datpgto.
     */
    RadioButton radioRegistrationDate; //CRITÉRIO DATA DO LANÇAMENTO
    RadioButton radioPaymentDate; //CRITÉRIO DATA PAGAMENTO
    RadioButton radioAllCategories; //TODAS AS CATEGORIAS
    RadioButton radioByCategory; //MARCAR SE DESEJA FILTRAR POR CATEGORIA
    RadioButton radioAllPayments; //FILTRAR POR TODAS AS CONTAS
    RadioButton radioPaid; //FILTRAR POR CONTAS PAGAS
    RadioButton radioUnpaid; //FILTRAR POR CONTAS A PAGAR
    RadioButton radioOverdue; //FILTRAR POR CONTAS VENCIDAS

    TextView startDateText; //DATA INICIAL
    TextView endDateText; //DATA FINAL
    TextView selectedCategoryText; //CATEGORIA SELECIONADA

    LinearLayout startDateLayout; //SELECIONA A DATA INICIAL
    LinearLayout endDateLayout; //SELECIONA A DATA FINAL
    LinearLayout categoryLayout; //SELECIONA A CATEGORIA
    LinearLayout filterLayout; //BOTÃO FILTRAR

    /**
     * Built once in onCreate and reused for every result list.
     */
    Dialog filterDialog; //DIALOG DO FILTRO PARA GERAR LISTAR LISTA DE CONTAS
    private TextWatcher accountsSearchWatcher; //OBSERVADOR ATUAL DO CAMPO DE PESQUISA DE CONTAS
    private FirebaseAuth auth;

    /*********************************************************************************************
     *                                      DIALOG - REMOVE DESPESAS                             *
     *********************************************************************************************/
    private void showRemoveExpenseDialog(ContasPagar contasPagar, String mLabeltitulo, String mLabelTexto, String mLabelSim, String mLabelNao, Dialog originDialog){
        /** Esta função mostra uma mensagem para o usuário e pede para confirmar a remoção do pagamento **/

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_msg_sim_nao);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final LinearLayout nao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        // The yes/no layout is shared with the other confirmations. Its labels come from the
        // parameters.
        final LinearLayout sim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        final TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView texto = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoNao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //---MONTA AS CLASSES codigo
        titulo.setText(mLabeltitulo);
        texto.setText(mLabelTexto);
        campoSim.setText(mLabelSim);
        campoNao.setText(mLabelNao);

        //--- AÇÃO PARA CADA INTERATIVIDADE codigo
        // NÃO codigo
        nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG
                dialog.dismiss();
            }
        });
        // SIM codigo
        sim.setOnClickListener(new View.OnClickListener() {
            // Yes closes both the options dialog passed in and this dialog before the removal
            // starts.
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG PEQUENO
                originDialog.dismiss();

                //FECHA O DIALOG GRANDE
                dialog.dismiss();

                //EXECUTA A BACALHOUADA
                removeFromExpenses(contasPagar);

            }
        });
    }

    /************************************************************************************************
     *                               CONVERTE A DATA DE UMA STRING PARA TIMESTAMP                   *
     ************************************************************************************************/
    final long toEpochSeconds(String date, String time) {
        // --- RETORNA A DATA INFORMADA + HORA EM STRING EM FORMATO TIMESTAMP codigo
        return Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(parseDateTime(date, time).getTime()));
    }

    /************************************************************************************************
     *                               FORMATA A DATA DE UM TIMESTAMP P/ STRING                       *
     ************************************************************************************************/
    final String formatDate(Long timStampTmp){
        // --- FORMATA UMA DATA TIMESTAMP PARA STRING codigo
        try{
            // Cria o objeto calendar e configura com fuso horário UTC codigo
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getTimeZone("UTC");

            // Seta a data do calendar para a variável timestamp codigo
            calendar.setTimeInMillis(timStampTmp);

            //Soma o deslocamento do fuso UTC codigo
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));

            // Seta o formato que se deseja que a data seja apresentada. codigo
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // The calendar value and the formatter both work in UTC, matching parseDateTime. A
            // value built from "dd-MM-yyyy 00:00:00" therefore comes back as the same day string.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Retorna a data no formato definido codigo
            return sdf.format(calendar.getTime());
        }
        catch (Exception tmp){
            // Any exception ends here with an empty string, including a null timestamp that fails
            // to unbox in setTimeInMillis.
            return "";
        }
    }
    /************************************************************************************************
     *                               RETORNA A DIFERENCA EM DIAS ENTRE DUAS DATAS                   *
     ************************************************************************************************/
    private int daysBetween(String Dtinicial, String DtFinal){
        // --- Função que retorna a diferenca entre duas datas codigo
        Date dataIni = new Date();
        // Both strings must be "dd-MM-yyyy" in the device's time zone. A parse failure leaves a
        // null Date, and getTime() then throws. The result is end minus start in whole days: a
        // later DtFinal is positive, and yesterday as DtFinal against today gives -1.
        Date dataFin = new Date();

        // --- Converte as datas para o formato DATE. codigo
        dataIni = parseDate(Dtinicial);
        // The divisor 1000 * 60 * 60 * 24 is 86400000. The subtraction is done in long before the
        // division, which is rounded to the nearest day.
        dataFin = parseDate(DtFinal);

        // --- Calcula a diferença de dias codigo
        long diff = Math.round((dataFin.getTime() - dataIni.getTime()) / (1000.0 * 60 * 60 * 24));

        // --- Cast para int codigo
        return (int) diff;
    }
    /************************************************************************************************
     *                           FORMATA UM DOUBLE PARA STRIGN FORMA MONETÁRIA                      *
     ************************************************************************************************/
    private String formatCurrency(Double valor){
        // --- Formata um double para forma monetária codigo
        NumberFormat fmt = NumberFormat.getCurrencyInstance();
        // Uses the device locale's currency format. A null valor throws on doubleValue().
        return  fmt.format(Double.valueOf(valor.doubleValue()));
    }
    /************************************************************************************************
     *                       IMPRIMIR O CONTEÚDO DE UM WEBVIEW NA IMPRESSORA                        *
     ************************************************************************************************/
    private void printWebView(WebView webView){

        //CRIA O OBJETO PRINTMANAGER codigo
        PrintManager printManager = (PrintManager)getSystemService(Context.PRINT_SERVICE);

        // Obtém designs de webview que imprimem o conteúdo do webview codigo
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Cria um trabalho da impressora codigo
        final PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // The print job always asks for A4 paper.
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        printManager.print("Documento Impressão", printAdapter, builder.build());
    }
    /************************************************************************************************
     *                       INCIALIZA OS COMPONENTES DO FIREBASE                                   *
     ************************************************************************************************/
    private void initFirebase(){

        // --- INICIALIZA COM O CONTEXTO DA ATIVIDADE codigo
        FirebaseApp.initializeApp(ListarContasAPagar.this);

        // --- CONFIGURAÇÃO ADICIONAL DO FIREBASE codigo
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        // --- CRIA A CONEXÃO EM TEMPO REAL codigo
        database = FirebaseDatabase.getInstance();

        // --- CRIA A REFERENCIA DO FIREBASE codigo
        databaseReference = database.getReference();

        // --- CRIA A INSTANCIA DO FIREBASE codigo
        auth = FirebaseAuth.getInstance();

        // --- CRIA A INSTANCIA DO USUARIO codigo
        currentUser = auth.getCurrentUser();

        //Verifica se está logado... se não... vai pra tela de login
        if (currentUser == null) {
            //- SE NÃO EXISTIR FAZ O LOGIN codigo
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            // finish() does not return from onCreate. The rest of the setup still runs with
            // currentUser null, so nothing reached before the activity closes may dereference it.
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);

            //--- FECHA A ATUAL codigo
            finish();
        }
    }
    /************************************************************************************************
     *                       SALVA O ÚLTIMO NÓ VISITADO NA LISTA DE CATEGORIAS                      *
     ************************************************************************************************/
    private void saveAccountsListState(ListView mListView){
        // --- Salva a posição da lista de Categorias no local da variável global codigo
        accountsListState = mListView.onSaveInstanceState();
    }
    /************************************************************************************************
     *                       SALVA O ÚLTIMO NÓ VISITADO NA LISTA DE CONTAS                          *
     ************************************************************************************************/
    private void saveCategoriesListState(ListView mListView){
        // --- Salva a posição da lista de Contas no local da variável global codigo
        categoriesListState = mListView.onSaveInstanceState();
    }
    /************************************************************************************************
     *                       VERIFICA SE DETERMINADA BUSCA BATE NOS NÓS PASSADOS                    *
     ************************************************************************************************/
    final boolean matchesSearch(String nodeText, String searchField){
        // --- Foi desenvolvido para servir para as listas de forma generica fazer as pesquisas... basta passar o nó da onde está sendo lido até a arvore e comparar com o searchField codigo
        String[] endWith = searchField.split(" ");
        // Every space-separated word must occur in nodeText, each tried as typed and upper-cased.
        // "luz" matches "CONTA DE LUZ", but "Luz" does not match "conta de luz". An empty search
        // splits to [""], which always matches, while a search of only spaces splits to no words
        // and returns false.
        boolean resultado = false;

        // -- Faz o LOOP em cada palavra procurada codigo
        for (int iTmp1 = 0; iTmp1 < endWith.length; iTmp1++) {

            // -- Faz a comparação de cada item das palavras procuradas codigo
            if (nodeText.contains(endWith[iTmp1]) || nodeText.contains(endWith[iTmp1].toUpperCase())) {

                // -- MONTA RESULTADO TRUE codigo
                resultado = true;
            }
            else{

                // -- RETORNA FALSO e cai fora codigo
                return false;
            }
        }

        // -- RETORNA O RESULTADO codigo
        return resultado;
    }
    /************************************************************************************************
     *                      RESTAURA O ÚLTIMO NÓ LIDO DA LISTA DE CONTAS                            *
     ************************************************************************************************/
    private void restoreCategoriesListState(ListView mListView){

        // -- Se o parcelable estiver diferente de null codigo
        if (categoriesListState!=null){

            // -- RESTAURA O ESTADO DA LISTA codigo
            mListView.onRestoreInstanceState(categoriesListState);
        }
    }
    /************************************************************************************************
     *                      RESTAURA O ÚLTIMO NÓ LIDO DA LISTA DE CATEGORIAS                        *
     ************************************************************************************************/
    private void restoreAccountsListState(ListView mListView){

        // -- Se o parcelable estiver diferente de null codigo
        if (accountsListState!=null){

            // -- RESTAURA O ESTADO DA LISTA codigo
            mListView.onRestoreInstanceState(accountsListState);
        }
    }
    /************************************************************************************************
     *                           MODIFICA A DATA DE STRING PARA DATE                                *
     ************************************************************************************************/
    private Date parseDate(String date) {
        // --- computa a data com base no formato passado codigo
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Reads in the device's default time zone, unlike parseDateTime, which reads in UTC.
        Date inputText = null;
        // On a parse error only the stack trace is printed and null is returned, so callers must
        // handle a null result.
        try{
            // --- tenta converter a data para o formato date codigo
            inputText = inputFormat.parse(date);
        }
        catch (ParseException e) {
            // --- se der erro, exibe o rastreamento do erro codigo
            e.printStackTrace();
        }

        // --- RETORNA NULL ou OBJETO DATE codigo
        return inputText;
    }
    /************************************************************************************************
     *                           FORMATA A DATA PARA COMPARACAO                                     *
     ************************************************************************************************/
    final String today() {
        // --- Coloca em um objeto a data com TimeStamp codigo
        Date todayWithZeroTime = new Date(System.currentTimeMillis());

        // --- Seta o formato de saída da data codigo
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        // --- formata a data para string codigo
        String strDate = sdf.format(todayWithZeroTime);

        // --- retorna a data configurada codigo
        return strDate;
    }
    /************************************************************************************************
     *                                   DIALOG - MENSAGEM DE AVISO                                 *
     ************************************************************************************************/
    final void showMessage(String mLabelTitulo, String mLabelTexto, String mLabelBotao){

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_msg_aviso);

        // ---NÃO PERMITE CANCELAR CODIGO
        dialog.setCancelable(false);

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView texto = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView campoBotao = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        //---MONTA AS CLASSES codigo
        titulo.setText(mLabelTitulo);
        texto.setText(mLabelTexto);
        campoBotao.setText(mLabelBotao);

        // OK codigo
        ok.setOnClickListener(new View.OnClickListener() {
            // The dialog is not cancelable, so this button is the only way to close it.
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG
                dialog.dismiss();
            }
        });

        //---MOSTRA NA TELA CODIGO
        dialog.show();
    }
    /************************************************************************************************
     *                           FORMATA E MONTA UM DATE                                            *
     ************************************************************************************************/
    public Date parseDateTime(String date, String time) {
        /**
         * Computa a data + hora com base no formato passado
         ****/
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");

        //Usa o fuso UTC
        inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The pattern joins the two parts with one space, so time must be "hh:mm:ss". hh is
        // SimpleDateFormat's 12-hour field, and the zone is UTC, unlike parseDate.
        Date inputText = null;
        try {
            /**
             * Tenta converter a data para o formato date
             ****/
            inputText = inputFormat.parse(date + " " + time);

        } catch (ParseException e) {
            /**
             * Se der erro, exibe o rastreamento do erro
             ****/
            e.printStackTrace();

        }

        // Returns null when parsing fails, and toEpochSeconds calls getTime() on the result
        // without a check.
        return inputText;

    }
    /*****************************************************************************************************
     *                          RETORNA A DATA COM X DIAS A FORAR DE HOJE                                *
     *****************************************************************************************************/
    public String dateOffset(int Dias) {
        /**
         * Cria a variável
         * ***/
        Date date = new Date();

        /**
         * Passa para o formato DATE
         * ***/
        date = parseDate(today());

        /**
         * Configura a instancia do calendário
         * ***/
        Calendar cal = Calendar.getInstance();

        /**
         * Atualiza o calendário para a data desejada
         * ***/
        cal.setTime(date);

        /**
         * Modifica a data para amanhã: Para modificar para: Ontem basta colocar -1... assim por dias
         * 2 para depois de amanhã...
         * ***/
        cal.add(Calendar.DAY_OF_MONTH, Dias);

        /**
         * Joga no objeto DATE para tranferir para String
         * ***/
        Date result = cal.getTime();

        /**
         * Seta o formato de saída da data
         * ***/
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        /**
         * Formata a data para string
         * ***/
        String strDate = sdf.format(result);

        /**
         * Retorna o resultado
         * ***/
        return strDate;

    }
    /*****************************************************************************************************
     *                          RETORNA A HORA ATUAL X TIMEZONE ATUAL                                    *
     *****************************************************************************************************/
    public String currentTime() {
        /***
         * Seta o formato de saída da hora em quatidade de hora. Minutos. Segundos
         ****/
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        /**
         * Retorna a data formatada
         **/
        Date destDate = new Date();
        // currentTime uses "HH:mm:ss", the 24-hour clock, in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(destDate);

        /**
         * Converte a data no tempo certo
         * ***/
        Date result = cal.getTime();

        /**
         * Retorna o resultado
         * ***/
        return sdf.format(result);
    }
    /**********************************************************************************************
     * ###########################    NO CREATE DA ATIVIDADE    ###########################       *
     **********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // --- AJUSTA A BARRA SUPERIOR codigo
        getSupportActionBar().hide();

        // --- CHAMA O LAYOUT XML
        super.onCreate(savedInstanceState);
        // filterDialog is created once here and reused by showFilteredAccounts for every filter
        // run, so its views keep their state between showings.
        setContentView(R.layout.activity_listar_contas_a_pagar);

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        filterDialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        filterDialog.setContentView(R.layout.custom_lista_contas_filtro);

        // ---PERMITE CANCELAR CODIGO
        filterDialog.setCancelable(true);

        // --- Recupera os componentes do layout codigo
        radioDueDate = (RadioButton) findViewById(R.id.chkDataVcto);
        // These views are looked up in the activity layout, not in filterDialog.
        radioRegistrationDate = (RadioButton) findViewById(R.id.chkDataCad);
        radioPaymentDate = (RadioButton) findViewById(R.id.chkContasDataPgamento);
        radioAllCategories = (RadioButton) findViewById(R.id.chkTodasCateg);
        radioByCategory = (RadioButton) findViewById(R.id.chkPorcateg);
        radioAllPayments = (RadioButton) findViewById(R.id.chkPagtoTodos);
        radioPaid = (RadioButton) findViewById(R.id.chkPagas);
        radioUnpaid = (RadioButton) findViewById(R.id.chkAPagar);
        radioOverdue = (RadioButton) findViewById(R.id.chkVencidos);

        startDateText = (TextView) findViewById(R.id.cpDataIni);
        endDateText = (TextView) findViewById(R.id.cpDataFim);
        selectedCategoryText = (TextView) findViewById(R.id.cpCategSelec);

        startDateLayout = (LinearLayout) findViewById(R.id.layDataIni);
        endDateLayout = (LinearLayout) findViewById(R.id.layDataFim);
        categoryLayout = (LinearLayout) findViewById(R.id.laySelectCateg);
        filterLayout = (LinearLayout) findViewById(R.id.layFiltrar);

        // --- INICIALIZA COMPONENTES codigo
        initFirebase();

        // --- SETA AS DATAS PADRÕES codigo
        startDateText.setText(dateOffset(-21));
        // dateOffset starts from today's date with the time dropped and adds days through
        // Calendar, so month and year ends roll over. For example, 15 days after day 20 of a
        // 30-day month is day 5 of the next month. The default range runs from 21 days before
        // today to 15 days after.
        endDateText.setText(dateOffset(15));
        // The category picker stays hidden until the by-category option is clicked.
        categoryLayout.setVisibility(LinearLayout.GONE);

        /*********  BOTOES - LAYOUT  **********/
        // --- AÇÃO PARA CADA COMPONENTE codigo
        //Eventos de seleção das datas Inicial/final
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(startDateText.getText().toString(), startDateText);
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDatePicker(endDateText.getText().toString(), endDateText);
            }
        });

        //Eventos para definir a categoria
        radioAllCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The two category options uncheck each other by hand, so clicking one leaves only
                // that one checked.
                radioByCategory.setChecked(false);
                categoryLayout.setVisibility(LinearLayout.GONE);
            }
        });

        radioByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                radioAllCategories.setChecked(false);
                categoryLayout.setVisibility(LinearLayout.VISIBLE);
            }
        });

        radioAllPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The payment-status options uncheck the others in their set by hand, so each
                // click leaves only the clicked option checked.
                radioPaid.setChecked(false);
                radioUnpaid.setChecked(false);
            }
        });

        radioPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                radioAllPayments.setChecked(false);
                radioUnpaid.setChecked(false);
            }
        });

        radioUnpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                radioAllPayments.setChecked(false);
                radioPaid.setChecked(false);
            }
        });

        //Evento para mostrar a lista de categorias na tela
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showCategoriesDialog();
            }
        });

        //Descricao do botão filtrar
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // loadAccounts starts only after validateFilters passes. On failure the warning
                // dialog is already showing.
                if (validateFilters()) {

                    loadAccounts();
                }
            }
        });

    }
    /**********************************************************************************************
     * ###########################    NO DESTROY DA ATIVIDADE   ###########################       *
     **********************************************************************************************/
    @Override
    protected void onDestroy() {
        // --- CHAMA O DESTROY codigo
        super.onDestroy();

        // Removing the listener stops snapshot callbacks from reaching this activity once it is
        // gone. A non-null accountsQuery means loadAccounts attached one.
        if (accountsQuery != null) {
            //Remove o listener codigo
            accountsQuery.removeEventListener(accountsCallback);

            //ASSUME ELE COMO NULL codigo
            accountsCallback = null;

            //DÁ UM AVISO NA MONITORAÇÃO codigo
            Log.i("AVISOS", "Fechou o listener contas");
        }

        // The categories listener may already be removed, because dismissing the categories dialog
        // removes it and nulls categoriesCallback. The inner null check covers that case.
        if (categoriesQuery != null) {

            //Remove o listener codigo
            if (categoriesCallback != null) {
                categoriesQuery.removeEventListener(categoriesCallback);

                //ASSUME ELE COMO NULL codigo
                categoriesCallback = null;

                //DÁ UM AVISO NA MONITORAÇÃO codigo
                Log.i("AVISOS", "Fechou o listener Categorias");
            }
        }
    }
    /************************************************************************************************
     *                           MONTA A LISTA DE CATEGORIAS NO LAYOUT DIALOG LISTA                 *
     ************************************************************************************************/
    public void showCategoryList(Dialog dialog, List listCategories) {
        /**
         * Function Orderna lista de acordo com o campo apresentado
         * ***/
        // --- ORDENA A LISTA codigo
        Collections.sort(listCategories, new Comparator() {
            // Sorts the caller's list in place by category name with String.compareTo, which is
            // case-sensitive: "Zona" sorts before "agua". A null category name throws here.
            public int compare(Object o1, Object o2) {
                // --- Recebe do objeto o item 1 e 2 O primeiro é CATEGORIA (NESTE CASO) codigo
                CategoriasDespesas tempA = (CategoriasDespesas) o1;
                CategoriasDespesas tempB = (CategoriasDespesas) o2;

                // --- COMPARA A ORDEM DE COMO APARECE NA TELA (NESTE CASO DE A -> Z) codigo
                return tempA.getCategoria().toString().compareTo(tempB.getCategoria().toString());
            }
        });

        /**
         * Cria a lista sugerida codigo
         * ***/
        // --- CHAMA O LISTVIEW codigo
        ListView mListView = (ListView) dialog.findViewById(R.id.listPesCateg_Lista);

        // ---SALVA O ESTADO DA LISTA PARA SER RESTAURADA DEPOIS codigo
        saveAccountsListState(mListView);

        // --- PASSA AS INFORMAÇÕES PARA A TELA codigo
        mListView.setAdapter(new ExpenseCategoryAdapter(this, listCategories));

        // --- AÇÃO AO CLICAR NA LISTA codigo
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The clicked item replaces selectedCategory, which is what lets validateFilters
            // accept the by-category option.
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // --- Monta o objeto para receber o dado x codigo
                CategoriasDespesas tmp = new CategoriasDespesas();

                // --- Repassa o dado codigo
                tmp = (CategoriasDespesas) parent.getItemAtPosition(position);

                // --- Repassa para o Objeto global o codigo
                selectedCategory = tmp;

                //Escreve em tela a categoria na lista codigo
                selectedCategoryText.setText(tmp.getCategoria());

                //Fecha a tela codigo
                dialog.dismiss();
            }
        });

        /**
         * PREENCHE OS CAMPOS DE QUANTIDADE E TOTALIZACAO
         * ***/
        //MOSTRA A QUANTIDADE DE EVENTOS codigo
        TextView cpListar_SubTitle = (TextView) dialog.findViewById(R.id.campoPesCateg_Qtd);

        // Counts the list passed in. The restore below brings back the scroll position that was
        // saved before the adapter was replaced.
        cpListar_SubTitle.setText("Itens listados: " + listCategories.size());

        //RESTAURA O ESTADO DA LISTA codigo
        restoreAccountsListState(mListView);
    }
    /************************************************************************************************
     *                           MONTA A LISTA DE CONTAS NO LAYOUT DIALOG LISTA                     *
     ************************************************************************************************/
    public void showAccountsList(Dialog dialog, List listContas) {
        /**
         * Function Orderna lista de acordo com o campo apresentado
         * ***/

        //ESCONDE A LISTA ou Não codigo
        LinearLayout layResultContas = (LinearLayout) dialog.findViewById(R.id.layResultContas);
        // Shows either the result layout or the empty layout. The count below reads "Apenas 1
        // conta" for one, "N contas" for two or more and "Nenhuma conta!" for none. The total adds
        // getVal() in Double, so 10.5 and 4.5 show as 15 in the device locale's currency format.
        LinearLayout laySemContas = (LinearLayout) dialog.findViewById(R.id.laySemContas);

        //Se tiver contas codigo
        if (listContas.size() > 0) {

            //MOSTRA O RESULTADO codigo
            layResultContas.setVisibility(View.VISIBLE);
            laySemContas.setVisibility(View.GONE);

        } else {

            //MOSTRA O A MENSAGEM DE LISTA vazia codigo
            layResultContas.setVisibility(View.GONE);
            laySemContas.setVisibility(View.VISIBLE);
        }

        // --- ORDENA A LISTA codigo
        Collections.sort(listContas, new Comparator() {
            // Sorts the caller's list in place by due date, earliest first. A null getVcto()
            // throws.
            @Override
            public int compare(Object o1, Object o2) {
                // --- Recebe do objeto o item 1 e 2 (CONTAS NESTE CASO) codigo
                ContasPagar tempA = (ContasPagar) o1;
                ContasPagar tempB = (ContasPagar) o2;

                tempA.getVcto();

                // --- COMPARA PELA DATA DE VENCIMENTO codigo
                return tempA.getVcto().compareTo(tempB.getVcto());
            }
        });

        /**
         * Cria a lista sugerida codigo
         * ***/
        // --- CHAMA O LISTVIEW codigo
        ListView mListView = (ListView) dialog.findViewById(R.id.listListaContas);

        // ---SALVA O ESTADO DA LISTA PARA SER RESTAURADA DEPOIS codigo
        saveCategoriesListState(mListView);

        // --- PASSA AS INFORMAÇÕES PARA A TELA codigo
        mListView.setAdapter(new AccountsPayableAdapter(this, listContas));

        // --- AÇÃO AO CLICAR NA LISTA codigo
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each tap opens the options dialog for the tapped account.
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // --- Monta o objeto para receber o dado x codigo
                ContasPagar tmpContas = new ContasPagar();

                // --- Repassa o dado codigo
                tmpContas = (ContasPagar) parent.getItemAtPosition(position);

                //CHAMA A FUNÇÃO codigo
                showAccountOptions(tmpContas);

            }
        });

        /**
         * VERIFICA O TOTAL DE CONTAS NA LISTA codigo
         * ***/
        TextView cpQtdContas = (TextView) dialog.findViewById(R.id.cpQtdContas);

        //SE FOR SÓ UMA EU MONTO DE UM JEITO SENÃO DE OUTRO codigo
        if (listContas.size() == 1) {

            //SCRIPT codigo
            cpQtdContas.setText("Apenas 1 conta");

        } else if (listContas.size() >= 1) {

            //SCRIPT codigo
            cpQtdContas.setText(listContas.size() + " contas");

        } else if (listContas.size() == 0) {

            //SCRIPT codigo
            cpQtdContas.setText("Nenhuma conta!");
        }

        /**
         * PREENCHE OS CAMPOS DE QUANTIDADE E TOTALIZACAO
         * ***/
        Double tmpSoma = 0.0;

        //VARREDURA CODIGO
        for (int i = 0; i < listContas.size(); i++) {

            //SOMA codigo
            tmpSoma = tmpSoma + ((ContasPagar) listContas.get(i)).getVal();
        }

        //Chama o objeto de tela codigo
        final TextView cpTotalContas = (TextView) dialog.findViewById(R.id.cpTotalContas);

        //PASSA A VARIAVEL codigo
        cpTotalContas.setText(formatCurrency(tmpSoma));

        //RESTAURA O ESTADO DA LISTA codigo
        restoreCategoriesListState(mListView);
    }
    /************************************************************************************************
     *                               DIALOG - MOSTRA OPCOES CONTAS APAGAR                           *
     ************************************************************************************************/
    private void showAccountOptions(ContasPagar contasPagar){
        /** Esta função mostra as opções da conta selecionada **/

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_opcoes_conta_pagar);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final TextView titulo = (TextView) dialog.findViewById(R.id.cpOpCont_Titulo);
        // Paid and unpaid accounts get different buttons: paid ones hide "mark as paid" and show
        // "change payment date", unpaid ones hide "mark as not paid".
        final TextView valor = (TextView) dialog.findViewById(R.id.cpOpCont_Valor);
        final TextView status = (TextView) dialog.findViewById(R.id.cpOpCont_Status);
        final LinearLayout editar = (LinearLayout) dialog.findViewById(R.id.layOpCont_Edit);
        final LinearLayout excluir = (LinearLayout) dialog.findViewById(R.id.layOpCont_Delet);
        final LinearLayout marcarPago = (LinearLayout) dialog.findViewById(R.id.layOpCont_MarcPago);
        final LinearLayout naMarcarPago = (LinearLayout) dialog.findViewById(R.id.layOpCont_MarcNAOPago);
        final LinearLayout lancarNaListaDeDespesas = (LinearLayout) dialog.findViewById(R.id.layOpCont_LancDesp);
        final LinearLayout btnAlterarDataPagamento = (LinearLayout) dialog.findViewById(R.id.layOpCont_AltDataPgto);

        //---MONTA AS CLASSES codigo
        titulo.setText(contasPagar.getTit());
        // The status text below counts days from today to the payment or due date. For a paid
        // account, 0 is today, -1 is yesterday and -5 shows "há 5 dias". For an unpaid one, -1 is
        // yesterday, 0 is today, 1 is tomorrow and 5 shows "em 5 dias".
        valor.setText(formatCurrency(contasPagar.getVal()));

        //ESCONDE O MARCAR COMO PAGO codigo
        if (contasPagar.getPago()){

            //ESCONDE A OPÇÃO MARCAR COMO PAGO codigo
            marcarPago.setVisibility(View.GONE);

            //FOI QUANDO FOI PAGO codigo
            if (daysBetween(today(), formatDate(contasPagar.getDatpgto() * 1000L))==0){

                //MONTA TEXTO codigo
                status.setText("Esta conta foi paga hoje.");

            }else if (daysBetween(today(), formatDate(contasPagar.getDatpgto() * 1000L))==-1){

                //MONTA TEXTO codigo
                status.setText("Esta conta foi paga ontem.");

            }else if (daysBetween(today(), formatDate(contasPagar.getDatpgto() * 1000L))<-1){

                //MONTA TEXTO codigo
                status.setText("Esta conta foi paga há " + (daysBetween(today(), formatDate(contasPagar.getDatpgto() * 1000L)) * -1) + " dias.");

            }else{

                // Reached when the stored payment date falls after today. The payment dialogs
                // refuse such a date when it is entered.
                status.setText("Marcado como pago.");
            }

        }else{

            //ESCONDE A OPÇÃO NÃO PAGO codigo
            naMarcarPago.setVisibility(View.GONE);

            //MOSTRA QUANDO VENCE OU VENCEU codigo
            if (daysBetween(today(), formatDate(contasPagar.getVcto() * 1000L))<0){

                //SE FOI ONTEM codigo
                if (daysBetween(today(), formatDate(contasPagar.getVcto() * 1000L))==-1){

                    //MONTA TEXTO codigo
                    status.setText("Venceu ontem");

                }else{

                    //MONTA TEXTO codigo
                    status.setText("Já vencido há " + (daysBetween(today(), formatDate(contasPagar.getVcto() * 1000L)) * -1) + " dias.");
                }

            }else if (daysBetween(today(), formatDate(contasPagar.getVcto() * 1000L))==0){

                //MONTA TEXTO codigo
                status.setText("Vencendo HOJE");

            }else if (daysBetween(today(), formatDate(contasPagar.getVcto() * 1000L))>0){

                //SE FOR AMANHÃ codigo
                if (daysBetween(today(), formatDate(contasPagar.getVcto() * 1000L))==1){

                    //MONTA TEXTO codigo
                    status.setText("Vence amanhã");

                }else{

                    //MONTA TEXTO codigo
                    status.setText("Vai vencer em " + (daysBetween(today(), formatDate(contasPagar.getVcto() * 1000L))) + " dias.");
                }
            }
        }

        // ESCONDE A OPÇÃO CHANGE DATE codigo
        if (contasPagar.getPago()){

            //MOSTRA A OPCÃO codigo
            btnAlterarDataPagamento.setVisibility(View.VISIBLE);
        }else{

            //Esconde a opção codigo
            btnAlterarDataPagamento.setVisibility(View.GONE);
        }

        //--- AÇÃO PARA CADA INTERATIVIDADE codigo
        // EXCLUIR CONTA codigo
        excluir.setOnClickListener(new View.OnClickListener() {
            // Deleting goes through a confirmation dialog. Yes there also closes this options
            // dialog.
            @Override
            public void onClick(View v) {

                // --- BOTA O DIALOGO NA TELA PARA CONFIRMAR SE DESEJA APAGAR CODIGO
                showDeleteConfirm(contasPagar, "Confirma a exclusão?", "Você realmente confirma a exclusão da conta selecionada?", "SIM", "NÃO", dialog);
            }
        });

        // MARCAR COMO PAGO codigo
        marcarPago.setOnClickListener(new View.OnClickListener() {
            // The options dialog closes first, and marking as paid continues in a dialog of its
            // own.
            @Override
            public void onClick(View v) {

                // --- FECHA O DIALOG codigo
                dialog.dismiss();

                // --- BOTA O DIALOGO NA TELA PARA CONFIRMAR MARCAR COMO PAGO CODIGO
                showMarkAsPaidDialog(contasPagar);
            }
        });

        // MARCAR COMO NAO PAGO codigo
        naMarcarPago.setOnClickListener(new View.OnClickListener() {
            // This button shows only for paid accounts. Yes in the next dialog closes both dialogs
            // and starts removeFromExpenses.
            @Override
            public void onClick(View v) {

                // --- BOTA O DIALOGO NA TELA PARA CONFIRMAR REMOVER DESPESA codigo
                showRemoveExpenseDialog(contasPagar, "Remover Pagamento", "Você vai remover a conta como sendo paga, removendo a despesa lançada e alterando ela para pendente de pagamento. Você confirma isto?", "Sim", "Não", dialog);
            }
        });

        // LANCAR NA LISTA DE DESPESAS codigo
        lancarNaListaDeDespesas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posting to expenses needs a paid account. Unpaid ones get a warning and nothing
                // is written.
                if (contasPagar.getPago()){

                    //Mostra o Dialog codigo
                    showLaunchExpenseDialog(contasPagar, "Confirmação!", "Caso não haja registro de despesas vinculados a esta conta ela será lançada na lista de despesas neste momento. Você confirma esta operação?", "Sim", "Não", dialog);

                }else{

                    //Mostra um aviso codigo
                    showMessage("Não é possível!", "Para lançar em despesas é preciso que a conta esteja marcada como PAGO.", "Ok!");
                }
            }
        });

        // EDITAR A CONTA codigo
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Paid accounts cannot be edited. They must be marked unpaid, edited and then paid
                // again.
                if (contasPagar.getPago()){

                    //Mostra um aviso codigo
                    showMessage("Não é possível!", "Não é possível alterar contas já marcadas como pago, você deve marcar como não pago e só então editar e depois registrar o pagamento novamente.", "Ok!");

                }else{

                    //INSTANCIA A TELA DE CONTAS codigo
                    Intent intent = new Intent(getApplicationContext(), CadastrarContasAPagar.class);

                    //MONTA O BUNDEL codigo
                    Bundle bundle = new Bundle();
                    // The edit screen receives the account by uid under the key "UID_Conta", and
                    // both screens must use the same key.
                    bundle.putString("UID_Conta", contasPagar.getUid());

                    //PASSA O BUNDLE codigo
                    intent.putExtras(bundle);

                    //CHAMA A TELA codigo
                    startActivity(intent);

                    //FECHA O DIALOG codigo
                    dialog.dismiss();
                }
            }
        });

        // ALTERAR DATA PAGAMENTO codigo
        btnAlterarDataPagamento.setOnClickListener(new View.OnClickListener() {
            // Reachable only for paid accounts, since the button is hidden otherwise.
            @Override
            public void onClick(View v) {

                // --- FECHA O DIALOG codigo
                dialog.dismiss();

                // --- Chama o dialog para alterar a data codigo
                showEditPaymentDateDialog(contasPagar);
            }
        });
    }
    /************************************************************************************************
     *                                   DIALOG - EDIT PAYMENT DATE                                 *
     ************************************************************************************************/
    private void showEditPaymentDateDialog(ContasPagar contasPagar){
        /** Esta função permite alterar a data do pagamento da conta **/

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_editar_data_pagamento_conta);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final TextView cpEditDatPgtoConta = (TextView) dialog.findViewById(R.id.cpEditDatPgtoConta);
        final LinearLayout layEditDatPgtoConta = (LinearLayout) dialog.findViewById(R.id.layEditDatPgtoConta);
        final LinearLayout laySaveDatPgtoConta = (LinearLayout) dialog.findViewById(R.id.laySaveDatPgtoConta);

        //CONFIGURA A DATA codigo
        cpEditDatPgtoConta.setText(formatDate(contasPagar.getDatpgto() * 1000L));

        //CONFIGURA O MANIPULADOR DA MUDANÇA DA DATA: objetivo é evitar que o usuário coloque uma data no futuro codigo
        cpEditDatPgtoConta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // A date after today brings a warning and puts the stored payment date back. That
            // reset fires this watcher again and passes, as long as the stored date is not after
            // today.
            @Override
            public void afterTextChanged(Editable editable) {

                //SE A DATA DA MUDANÇA FOI FUTURO codigo
                if (daysBetween(today(), cpEditDatPgtoConta.getText().toString())>0){

                    //MOSTRA AVISO codigo
                    showMessage("Data inválida!", "Não é possível marcar uma conta com data de pagamento futuro. Você só pode marcar como pago uma data anterior ou igual a data de hoje.", "Ok!");

                    //RECUPERA O REGISTRO ANTERIOR codigo
                    cpEditDatPgtoConta.setText(formatDate(contasPagar.getDatpgto() * 1000L));
                }
            }
        });

        // --- AÇÃO PARA CADA INTERATIVIDADE codigo
        //SELECIONAR A DATA codigo
        layEditDatPgtoConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //CHAMA A TELA MAIOR codigo
                showDatePicker(cpEditDatPgtoConta.getText().toString(), cpEditDatPgtoConta);
            }
        });

        //SALVA codigo
        laySaveDatPgtoConta.setOnClickListener(new View.OnClickListener() {
            // The toast appears before the save starts, not after it finishes. The date goes on as
            // "dd-MM-yyyy" text.
            @Override
            public void onClick(View v) {

                //Salvar codigo
                Toast.makeText(getApplicationContext(), "Salvar", Toast.LENGTH_LONG).show();

                // --- FECHA O DIALOG codigo
                dialog.dismiss();

                //SALVA A DATA codigo
                updatePaymentDate(contasPagar, cpEditDatPgtoConta.getText().toString());
            }
        });
    }
    /************************************************************************************************
     *                                       DIALOG - APAGAR CONTA                                  *
     ************************************************************************************************/
    private void showDeleteConfirm(ContasPagar contasPagar, String mLabeltitulo, String mLabelTexto, String mLabelSim, String mLabelNao, Dialog originDialog){
        /** Esta função mostra uma mensagem para o usuário e pede para confirmar a exclusão **/

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_msg_sim_nao);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final LinearLayout nao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        final LinearLayout sim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        final TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView texto = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoNao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //---MONTA AS CLASSES codigo
        titulo.setText(mLabeltitulo);
        texto.setText(mLabelTexto);
        campoSim.setText(mLabelSim);
        campoNao.setText(mLabelNao);

        //--- AÇÃO PARA CADA INTERATIVIDADE codigo
        // NÃO codigo
        nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG
                dialog.dismiss();
            }
        });
        // SIM codigo
        sim.setOnClickListener(new View.OnClickListener() {
            // Yes closes both dialogs and then checks for linked expenses before anything is
            // deleted.
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG PEQUENO
                originDialog.dismiss();

                //FECHA O DIALOG GRANDE
                dialog.dismiss();

                //EXECUTA A BACALHOUADA
                checkLinkedExpenses(contasPagar);

            }
        });
    }
    /************************************************************************************************
     *                              LANÇA DESPESA NA LISTA DE CONTAS A PAGAR                        *
     ************************************************************************************************/
    private void showLaunchExpenseDialog(ContasPagar contasPagar, String mLabeltitulo, String mLabelTexto, String mLabelSim, String mLabelNao, Dialog originDialog){
        /** Esta função mostra uma mensagem para o usuário e pede para confirmar o lançamento em despesas **/

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_msg_sim_nao);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final LinearLayout nao = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Nao);
        final LinearLayout sim = (LinearLayout) dialog.findViewById(R.id.layoutMsgSimNao_Sim);
        final TextView titulo = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Titulo);
        final TextView texto = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Msg);
        final TextView campoSim = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Sim);
        final TextView campoNao = (TextView) dialog.findViewById(R.id.campoMsgSimNao_Nao);

        //---MONTA AS CLASSES codigo
        titulo.setText(mLabeltitulo);
        texto.setText(mLabelTexto);
        campoSim.setText(mLabelSim);
        campoNao.setText(mLabelNao);

        //--- AÇÃO PARA CADA INTERATIVIDADE codigo
        // NÃO codigo
        nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG
                dialog.dismiss();
            }
        });
        // SIM codigo
        sim.setOnClickListener(new View.OnClickListener() {
            // Yes closes both dialogs and then checks whether an expense for this account already
            // exists before one is written.
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG PEQUENO
                originDialog.dismiss();

                //FECHA O DIALOG GRANDE
                dialog.dismiss();

                //EXECUTA A BACALHOUADA
                checkExistingExpense(contasPagar);

            }
        });
    }
    /************************************************************************************************
     *                                      ADICIONA A TELA DE RELATÓRIOS                           *
     ************************************************************************************************/
    private void showReportDialog(){
        /** Esta função mostra o relatório das contas **/

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_html_print);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        //CONFIGURA O WEBVIEW codigo
        final WebView webView = (WebView) dialog.findViewById(R.id.custWebView_Print);
        // File access lets the page load local files. Wide viewport with overview mode lays the
        // page out at its own width and zooms out to fit the screen.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        final LinearLayout layWebView_Compart = (LinearLayout) dialog.findViewById(R.id.layWebView_Compart);
        final LinearLayout layWebView_Print = (LinearLayout) dialog.findViewById(R.id.layWebView_Print);

        //-- AÇÃO PARA CADA INTERATIVIDADE codigo
        //IMPRIMIR codigo
        layWebView_Print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //chama a função codigo
                printWebView(webView);

            }
        });

        //SALVAR codigo
        layWebView_Compart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving as PDF needs API 21 or later. Older devices only get the warning.
                if (Build.VERSION.SDK_INT >= 21) {

                    //CHAMA A SALVAR codigo
                    saveAsPdf(webView, "Relatório Produtos");

                }else{

                    //MOSTRA AVISO codigo
                    showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }
            }
        });

        /** MONTA O RELATORIO **/
        //Mostra o progresso do trabalho codigo
        generateReport(filteredAccounts, webView);

    }
    /************************************************************************************************
     *                                   SALVA O CONTEÚDO DO WEBVIEW EM PDF                         *
     ************************************************************************************************/
    private void saveAsPdf(WebView webView, String fileName) {

        //NOME DO DOCUMENTO codigo
        String jobName = getString(R.string.app_name) + " Document";

        //CONFIGURA A PÁGINA codigo
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        //PASTA E ARQUIVO DE DESTINO codigo
        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        // The report goes to "Relatório Produtos.pdf" in the app's external "RELATORIOS" folder,
        // as A4 at 600 dpi with no margins. getExternalFilesDir returns null when that storage is
        // unavailable, and this line then throws.
        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + fileName + ".pdf");

        //APAGA O ARQUIVO ANTERIOR codigo
        if (file.exists()) {
            // An earlier file with the same name is deleted first, so the new PDF takes its place.
            file.delete();
        }

        //GERA O PDF codigo
        new PdfPrinter(attributes, this).print(webView.createPrintDocumentAdapter(jobName), path, fileName + ".pdf");
    }
    /************************************************************************************************
     *                          VERIFICA SE EXISTE REGISTRO DESTA CONTA NA LISTA DE DESPESAS        *
     ************************************************************************************************/
    private void checkExistingExpense(ContasPagar conta) {

        //Mostra o progresso do trabalho codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Verificando se já possui registro desta conta em despesas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        // show(..., false, true) asks for a cancelable dialog, but setCancelable(false) turns that
        // off. The dialog stays until code dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //DA O COMANDO codigo
        Thread thread = new Thread(new RegisterExpenseRunnable(this, conta, progressDialog));
        // The account and the progress dialog are passed to the runnable, and nothing in this
        // method closes the dialog.
        thread.start();
    }
    /************************************************************************************************
     *                           SALVA A DESPESA NA REFERENCIA DE DESPESAS                          *
     ************************************************************************************************/
    final void saveExpense(Despesas expense){

        //Monta o dialog para aguarde codigo
        ProgressDialog messag = ProgressDialog.show(ListarContasAPagar.this, "Aguarde...", "Salvando a despesa...", false, true);
        messag.setIcon(R.mipmap.ic_launcher);
        messag.setCancelable(false);
        messag.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //SALVA O REGISTRO NA REFERENCIA DE DESPESAS codigo
        Thread thread = new Thread(new Runnable() {
            // The write starts from a new thread. A Task completion listener added without an
            // executor is called on the main thread, so the toast and dialogs in it run on the UI
            // thread.
            public void run() {
                //REF STRING codigo
                databaseReference.getRoot().child("Despesas").child(currentUser.getUid()).child(expense.getUid()).setValue(expense).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On failure the exception's message is shown. The progress dialog closes
                        // in both cases.
                        if (task.isSuccessful()){
                            //MOSTRA MENSAGEM codigo
                            Toast.makeText(getApplicationContext(), "Despesa salva com sucesso!", Toast.LENGTH_SHORT).show();

                        }else{

                            //MOSTRA ERRO codigo
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a despesa:\n" + task.getException().getMessage(), "Ok!");
                        }

                        //* apos terminar a operação fecha o dialog codigo
                        if (messag.isShowing()) {

                            /* FECHA A MENSAGEM codigo */
                            messag.dismiss();
                        }
                    }
                });
            }
        });
        thread.start();
    }
    /************************************************************************************************
     *                                   DIALOG PARA MARCAR COMO PAGO                               *
     ************************************************************************************************/
    private void showMarkAsPaidDialog(ContasPagar contasPagar){
        /** Esta função pede a data do pagamento para marcar a conta como paga **/

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_contas_marcar_como_pago);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final TextView titulo = (TextView) dialog.findViewById(R.id.cpContMarcPago_Titulo);
        // The payment date starts as today.
        final TextView data = (TextView) dialog.findViewById(R.id.cpContMarcPago_Data);
        data.setText(today());
        final LinearLayout dataLayout= (LinearLayout) dialog.findViewById(R.id.layContMarcPago_Data);
        final LinearLayout salvarDialog = (LinearLayout) dialog.findViewById(R.id.layContMarcPago_Salvar);

        //---MONTA AS CLASSES codigo
        titulo.setText(contasPagar.getTit());

        //CONFIGURA O MANIPULADOR DA MUDANÇA DA DATA: objetivo é evitar que o usuário coloque uma data no futuro codigo
        data.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // A future date is replaced by today(). Checked against today, that reset gives 0
            // days, so the warning does not repeat.
            @Override
            public void afterTextChanged(Editable editable) {

                //SE A DATA DA MUDANÇA FOI FUTURO codigo
                if (daysBetween(today(), data.getText().toString())>0){

                    //MOSTRA AVISO codigo
                    showMessage("Data inválida!", "Não é possível marcar uma conta com data de pagamento futuro. Você só pode marcar como pago uma data anterior ou igual a data de hoje.", "Ok!");

                    //RECUPERA O REGISTRO ANTERIOR codigo
                    data.setText(today());
                }
            }
        });

        // --- AÇÃO PARA CADA INTERATIVIDADE codigo
        // DATA codigo
        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Editar data codigo
                showDatePicker(data.getText().toString(), data);
            }
        });

        //SALVAR codigo
        salvarDialog.setOnClickListener(new View.OnClickListener() {
            // The date text goes to markAsPaid exactly as shown, in "dd-MM-yyyy".
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG PEQUENO
                dialog.dismiss();

                //EXECUTA A BACALHOUADA
                markAsPaid(contasPagar, data.getText().toString());

            }
        });
    }
    /************************************************************************************************
     *                                   MOSTRA AS OPCOES PARA EXCLUIR A CONTA                      *
     ************************************************************************************************/
    final void showDeleteOptions(ContasPagar contasPagar){

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_opcoes_excluir_conta_pago);

        // ---PERMITE CANCELAR CODIGO
        dialog.setCancelable(true);

        //---MOSTRA NA TELA CODIGO
        dialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final LinearLayout layOpDelCon_Contas = (LinearLayout) dialog.findViewById(R.id.layOpDelCon_Contas);
        // Two delete options: the account alone, or the account together with its expense.
        final LinearLayout layOpDelCon_Ambos = (LinearLayout) dialog.findViewById(R.id.layOpDelCon_Ambos);

        // SOMENTE DE CONTAS A PAGAR codigo
        layOpDelCon_Contas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG
                dialog.dismiss();

                //EXECUTA A BACALHOUADA
                deleteAccount(contasPagar);
            }
        });

        //DE CONTAS A PAGAR E DE DESPESAS codigo
        layOpDelCon_Ambos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //FECHA O DIALOG PEQUENO
                dialog.dismiss();

                //EXECUTA A BACALHOUADA
                deleteAccountAndExpense(contasPagar);

            }
        });
    }
    /************************************************************************************************
     *                               EXCLUI A CONTA DO LADO CONTAS A PAGAR e DESPESAS SIMULTANEOS   *
     ************************************************************************************************/
    private void deleteAccountAndExpense(ContasPagar conta) {

        //Mostra o progresso do trabalho codigo
        ProgressDialog messag = ProgressDialog.show(this, "Aguarde...", "Excluindo de Contas a Pagar e de Despesas...", false, true);
        messag.setIcon(R.mipmap.ic_launcher);
        messag.setCancelable(false);
        messag.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //Executa a thread codigo
        Thread thread = new Thread(new RemoveExpenseRunnable(this, conta, messag));
        // The account and the non-cancelable dialog go to the runnable, which handles both
        // deletions.
        thread.start();
    }
    /************************************************************************************************
     *                               REMOVE A CONTA DA LISTA DE DESPESAS                            *
     ************************************************************************************************/
    private void removeFromExpenses(ContasPagar conta) {

        //Mostra o progresso do trabalho codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Removendo da lista de despesas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //Executa a thread codigo
        Thread thread = new Thread(new DeleteExpenseRunnable(this, conta, progressDialog));
        // Started only after the user confirms removal, with both dialogs already closed.
        thread.start();
    }
    /************************************************************************************************
     *                      ALTERA A DATA DO PAGAMENTO NA LISTA DE DESPESAS                         *
     ************************************************************************************************/
    final void updateExpensePaymentDate(ContasPagar conta) {

        //Mostra o progresso do trabalho codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Alterando a data do pagamento na lista de despesas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //Executa a thread codigo
        Thread thread = new Thread(new ChangePaymentDateTask(this, conta, progressDialog));
        // Same pattern: the account and the non-cancelable dialog are passed to the runnable.
        thread.start();
    }
    /************************************************************************************************
     *                      VERIFICA SE A CONTA POSSUI DESPESAS LANÇADAS                            *
     ************************************************************************************************/
    private void checkLinkedExpenses(ContasPagar conta) {

        //Mostra o progresso do trabalho codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Verificando se possui despesas lançadas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //Executa a thread codigo
        Thread thread = new Thread(new DeleteAccountTask(this, conta, progressDialog, handler));
        // The only delete path that hands its handler on. new Handler() binds to this thread's
        // looper, the UI thread when called from the confirmation click.
        thread.start();
    }
    /************************************************************************************************
     *                                   GERA AS LISTAGENS DAS CONTAS A PAGAR                       *
     ************************************************************************************************/
    private void generateReport(List<ContasPagar> listContas, WebView webView) {

        //Monta o dialog para aguarde codigo
        ProgressDialog progressDialog = ProgressDialog.show(ListarContasAPagar.this, "Aguarde...", "Gerando a lista das contas...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //Inicia o handler
        Handler handler = new Handler();

        // --- JOGA EM OUTRA THREAD codigo
        Thread thread = new Thread(new LoadAccountsTask(this, listContas, handler, webView, progressDialog));
        // The handler is created on the UI thread, since showReportDialog runs from a click. The
        // report bridge posts its dismissal through it.
        thread.start();
    }
    /************************************************************************************************
     *                               MARCAR AS CONTAS COMO PAGO SOMENTE ALTERAÇÃO                   *
     ************************************************************************************************/
    private void markAsPaid(ContasPagar conta, String date) {

        //Mostra o progresso do trabalho codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Marcar a conta como paga...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //DA O COMANDO codigo
        Thread thread = new Thread(new MarkPaidRunnable(this, conta, date, progressDialog));
        // The date arrives as "dd-MM-yyyy" text and is passed on unchanged.
        thread.start();
    }
    /************************************************************************************************
     *                               MARCAR UMA CONTA PAGA COMO NAO PAGA SOMENTE ALTERAÇÃO          *
     ************************************************************************************************/
    final void markAsUnpaid(ContasPagar conta) {

        //Mostra o progresso do trabalho codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Marcar como conta não paga...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //DA O COMANDO ao run
        Thread thread = new Thread(new Runnable() {
            // The three fields change on the in-memory account before the write, so the object
            // reads as unpaid even if the write fails.
            public void run() {

                //Muda a data da conta codigo
                conta.setDatpgto(0L);

                //DEFINE COMO NÃO PAGO codigo
                conta.setPago(Boolean.FALSE);

                //ZERA O UID codigo
                conta.setUidDesp("");

                //ATUALIZA A CONTA codigo
                databaseReference.getRoot().child("ContasPagar").child(currentUser.getUid()).child(conta.getUid()).setValue(conta).addOnCompleteListener(new OnCompleteListener<Void>() {
                    // Called on the main thread once the write ends. The progress dialog closes on
                    // both success and failure.
                    @Override
                    public void onComplete(Task<Void> task) {

                        // -- Este método será chamado no final da operação de atualizar. codigo
                        if (task.isSuccessful()) {

                            // --- MENSAGEM DE CONTA ATUALIZADA codigo
                            Toast.makeText(getApplicationContext(), "Marcada como não pago!", Toast.LENGTH_SHORT).show();

                        } else {

                            // --- EXIBE MENSAGEM NA TELA DE ERRO codigo
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar marcar a conta como não pago:\n" + task.getException().getMessage(), "Ok!");
                        }

                        //FECHA O DIALOG codigo
                        if (progressDialog.isShowing()) {

                            /* FECHA A MENSAGEM codigo */
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
        thread.start();
    }
    /************************************************************************************************
     *                                   FUNCAO PARA ALTERAR A DATA DA CONTA                        *
     ************************************************************************************************/
    private void updatePaymentDate(ContasPagar conta, String date) {

        //MONTA A MENSAGEM
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Alterando a data do pagamento...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //DA O COMANDO codigo
        Thread thread = new Thread(new UpdatePaymentDateRunnable(this, conta, date, progressDialog));
        // The date comes from the edit dialog as "dd-MM-yyyy" text, already checked against future
        // days there.
        thread.start();
    }
    /************************************************************************************************
     *                              MOSTRA AS CATEGORIAS DE DESPESA                                 *
     ************************************************************************************************/
    private void showCategoriesDialog(){

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog pesquisarDialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        pesquisarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        pesquisarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        pesquisarDialog.setContentView(R.layout.activity_listar_categorias);

        //---MOSTRA NA TELA CODIGO
        pesquisarDialog.show();

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final EditText campoPesquisar = (EditText) pesquisarDialog.findViewById(R.id.campoPesCateg_Edit);
        // loadCategories runs only while categoriesCallback is null, so a new listener is not
        // attached on top of a live one.
        final LinearLayout layoutPesCateg_Add = (LinearLayout) pesquisarDialog.findViewById(R.id.layoutPesCateg_Add);

        /*** Configura a lista inicial ***/

        //Pega todas as categorias do usuario cadastrados no firebase codigo
        if (categoriesCallback==null) {

            // Executa o LISTENER e define o QUERY codigo
            loadCategories(pesquisarDialog);
        }

        // Closing the categories dialog removes its listener and nulls categoriesCallback, so the
        // next opening downloads the list again.
        pesquisarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                //Encerra listener codigo
                Query lQuery = categoriesQuery;

                //TEM QUE VERIFICAR SE EXISTE codigo
                if (lQuery != null) {
                    //Remove o listener codigo
                    lQuery.removeEventListener(categoriesCallback);

                    //ASSUME ELE COMO NULL codigo
                    categoriesCallback = null;

                    //DÁ UM AVISO NO WATCHDOG codigo
                    Log.i("AVISOS", "Fechou o listener Categorias");
                }
            }
        });

        /*** Ajusta o caso ocorra uma mudança nos dados ***/
        // --- MONITORA MUDANÇAS NO TEXTO codigo
        campoPesquisar.addTextChangedListener(new TextWatcher() {
            // Every change in the field starts a new category search with the whole current text.
            public void afterTextChanged(Editable s) {
                /**
                 * This method is called to notify you that, somewhere within s, the text
                 * has been changed.
                 */

                searchCategories(pesquisarDialog, campoPesquisar.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /**
                 * This method is called to notify you that, within s, the count
                 * characters beginning at start are about to be replaced by new text with
                 * length after.
                 */
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /** This method is called to notify you that, within s, the count characters
                 * beginning at start have just replaced old text that had length before.
                 */
            }
        });

        //Quando clica em adiconar uma categoria codigo
        layoutPesCateg_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Chama a pagina de cadastro de categoria codigo
                Intent intent = new Intent(getApplicationContext(), CadastrarCategoriaDespesa.class);

                // Opens the category form while this dialog stays open behind it.
                startActivity(intent);
            }
        });
    }
    /************************************************************************************************
     *                               SETAR A ORDENACAO DE DETERMINADA DESPESA LANÇADA               *
     ************************************************************************************************/
    final void orderExpense(Despesas despesa) {

        //MONTA A MENSAGEM
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Obtendo ordenação...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //DA O COMANDO codigo
        Thread thread = new Thread(new SetOrdenacaoRunnable(this, progressDialog, despesa));
        // The expense and the non-cancelable dialog go to the runnable.
        thread.start();
    }
    /*****************************************************************************************************
     *                                  DATE PICKER PARA SELECIONAR A DATA                               *
     *****************************************************************************************************/
    private void showDatePicker(String date, TextView textView) {

        // --- MONTA A JANELA chama o layout customizado: DIALOG
        Dialog dialog = new Dialog(this);

        // ---REMOVE A BARRA DE TENÍTULO CODIGO
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ---FAZ O BACKGROUND TRANSPARENTE CODIGO
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // ---INFLA O LAYOUT NA JANELA EM UM OBJETO Codigo
        dialog.setContentView(R.layout.custom_alterar_data);

        /*---- TRABALHANDO COM BOTOES E LABELS DO DIALOG ----*/
        // --- BUSCA COMPONENTE codigo
        final DatePicker dateDate = (DatePicker) dialog.findViewById(R.id.dateSelecionarData);
        final LinearLayout salvar = (LinearLayout) dialog.findViewById(R.id.layoutSelecionarData_Definir);

        Date edt = null;
        // date must be in "dd-MM-yyyy". If it fails to parse, edt stays null and cal.setTime
        // throws before the dialog opens.
        edt = parseDate(date);

        Calendar cal = Calendar.getInstance();
        // Uses the device's default time zone, the same zone parseDate reads in, so the picker
        // opens on the day shown.
        cal.setTime(edt);

        //DEFINE A DATA codigo
        dateDate.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);

        salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Pega as datas codigo
                int dia = dateDate.getDayOfMonth();
                // DatePicker months run from 0, so 1 is added. Day 5 of picker month 2 is built as
                // "5-3-" followed by the year.
                int mes = dateDate.getMonth() + 1;
                int ano = dateDate.getYear();

                // The unpadded string still parses under "dd-MM-yyyy". Formatting it again pads
                // it, so "5-3-" comes back as "05-03-" followed by the year.
                Date dateDef = parseDate(dia + "-" + mes + "-" + ano);

                //Formata a data para string codigo
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String dateS = df.format(dateDef);

                // Writing into the TextView fires any TextWatcher on it. This is how the
                // future-date checks in the payment dialogs see dates chosen in the picker.
                textView.setText(dateS);

                //FECHA A JANELA codigo
                dialog.dismiss();
            }
        });

        //---MOSTRA NA TELA CODIGO
        dialog.show();
    }
    /*****************************************************************************************************
     *                              PESQUISAR AS CATEGORIAS COM BASE NO TEXTO                            *
     *****************************************************************************************************/
    final void searchCategories(Dialog dialog, String searchField) {

        // --- MONTA THREAD PARA PESQUISA DE CATEGORIAS codigo
        Handler handler = new Handler();

        // new Handler() binds to the calling thread, the UI thread when called from the text
        // watcher.
        Thread thread = new Thread(new FilterCategoriesRunnable(this, searchField, handler, dialog));
        thread.start();
    }
    /*****************************************************************************************************
     *                              PESQUISA DE CONTAS                                                   *
     *****************************************************************************************************/
    final void searchAccounts(String searchField, List<ContasPagar> allAccounts) {

        // --- MONTA THREAD PARA PESQUISA DE CONTAS codigo
        Handler handler = new Handler();

        // Searches the list passed in. The handler is bound to the UI thread when called from the
        // text watcher.
        Thread thread = new Thread(new FilterByTextRunnable(this, allAccounts, searchField, handler));
        thread.start();
    }
    /************************************************************************************************
     *                   EXCLUI A CONTA DA REFERENCIA DE CONTAS                                     *
     ************************************************************************************************/
    final void deleteAccount(ContasPagar conta) {

        //MONTA A MENSAGEM
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Excluindo de contas a pagar...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        //Executa a thread codigo
        Thread thread = new Thread(new Runnable() {
            // The delete is issued from a new thread, and its result comes back through the
            // completion listener below.
            public void run() {

                // -- Executa e captura o evento de complete listener codigo
                databaseReference.getRoot().child("ContasPagar").child(currentUser.getUid()).child(conta.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        // On failure the exception itself is shown in the text. The dialog closes
                        // in both cases.
                        if (task.isSuccessful()) {

                            // --- MENSAGEM DE CONTA EXCLUÍDA codigo
                            Toast.makeText(getApplicationContext(), "Conta Excluída!", Toast.LENGTH_LONG).show();

                        } else {

                            // --- EXIBE MENSAGEM NA TELA DE ERRO codigo
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar excluir a conta selecionada:\n" + task.getException(), "Ok");
                        }

                        //FECHA O DIALOG codigo
                        if (progressDialog.isShowing()) {

                            /* FECHA A MENSAGEM codigo */
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
        thread.start();
    }
    /************************************************************************************************
     *                                   MOSTRA A LISTA DE CONTAS FILTRADAS                         *
     ************************************************************************************************/
    final void showFilteredAccounts(List accounts) {

        //MOSTRA O DIALOG codigo
        filterDialog.show();

        //MONTA A LISTA codigo
        showAccountsList(filterDialog, accounts);

        //CAMPO DE PESQUISA codigo
        final EditText cpPesConta = (EditText) filterDialog.findViewById(R.id.cpPesConta);
        // filterDialog is reused, so this field keeps its text between showings.
        if (accountsSearchWatcher != null) {
            cpPesConta.removeTextChangedListener(accountsSearchWatcher);
        }
        cpPesConta.addTextChangedListener(accountsSearchWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                // Searches within the list handed to showFilteredAccounts, not within a new
                // download.
                searchAccounts(cpPesConta.getText().toString(), accounts);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        //IMPRIMIR O RELATÓRIO codigo
        ((LinearLayout) filterDialog.findViewById(R.id.layPrintRelContas)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The report is built from filteredAccounts, the set last downloaded, not from the
                // text-searched list.
                showReportDialog();
            }
        });
    }
    /************************************************************************************************
     *                                   VALIDA OS FILTROS SELECIONADOS                             *
     ************************************************************************************************/
    private boolean validateFilters() {

        //Converte as datas para Long codigo
        Long datIni = toEpochSeconds(startDateText.getText().toString(), "00:00:00");
        // toEpochSeconds parses date plus time in UTC and returns whole seconds, the unit vcto and
        // datpgto are stored in, as their * 1000L conversions show. Each later day adds 86400.
        // Text not in "dd-MM-yyyy" makes parseDateTime return null, and this call then throws a
        // NullPointerException.
        Long datFin = toEpochSeconds(endDateText.getText().toString(), "00:00:00");

        String titulo;
        String texto;

        // Equal start and end dates pass and give a one-day range. Only a start later than the end
        // is refused.
        if (datIni > datFin) {

            //DATA INICIAL MAIOR QUE A FINAL codigo
            titulo = "Data inválida!";
            texto = "A data inicial não pode ser maior que a data final";

        } else {

            //CATEGORIA SELECIONADA OU NÃO EXIGIDA codigo
            if (!radioByCategory.isChecked() || selectedCategory.getUid() != null) {
                // The by-category option passes only when selectedCategory has a non-null uid. A
                // click in the category list replaces selectedCategory with the chosen item.
                return true;
            }

            titulo = "Selecione a categoria!";
            texto = "Você deve selecionar a categoria, já que marcou a opção para filtrar por categoria.";
        }

        //MOSTRA AVISO codigo
        showMessage(titulo, texto, "Ok!");
        // Reached only when a check fails. The warning is already on screen and no query starts.
        return false;
    }
    /************************************************************************************************
     *                                   BAIXA AS CONTAS DO PERÍODO SELECIONADO                     *
     ************************************************************************************************/
    private void loadAccounts() {

        //Inicia a transferencia de dados para a tela montando a lista de contas codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando as contas do período selecionado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        // --- JOGA PARA SER TRABALHADO EM OUTRA THREAD (tarefas lentas) codigo
        Thread thread = new Thread(new Runnable() {
            // The three date checks below are separate ifs. Each checked criterion replaces
            // accountsQuery and accountsCallback, and only the last pair is kept for removal, so
            // exactly one criterion is expected to be checked. The earlier listener is removed
            // first, so one query at a time feeds filteredAccounts.
            public void run() {

                //Converte a data para Long codigo
                Long datIni = (toEpochSeconds(startDateText.getText().toString(), "00:00:00"));
                // Both bounds are midnight UTC of their days. A record stamped later on the end
                // day, for example datFin + 3600, is greater than datFin.
                Long datFin = (toEpochSeconds(endDateText.getText().toString(), "00:00:00"));

                //Configura o filtro codigo
                if (accountsQuery != null) {

                    //Remove o listener codigo
                    accountsQuery.removeEventListener(accountsCallback);

                    //ASSUME ELE COMO NULL codigo
                    accountsCallback = null;

                    //DÁ UM AVISO NO WATCHDOG codigo
                    Log.i("AVISOS", "Fechou o listener aberto");
                }

                //DE ACORDO COM O VENCIMENTO codigo
                if (radioDueDate.isChecked()) {

                    //Monta a conexão com o firebase codigo
                    accountsQuery = databaseReference.getRoot().child("ContasPagar").child(currentUser.getUid()).orderByChild("vcto").startAt(datIni).endAt(datFin);

                    //Chama o listener codigo
                    accountsCallback = accountsQuery.addValueEventListener(new ValueEventListener() {
                        // Each time this callback fires, filteredAccounts is cleared, refilled
                        // from the snapshot and handed to applyFilters as the same list object.
                        // The download dialog closes first, because applyFilters opens a dialog of
                        // its own.
                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {

                            //Limpa a lista codigo
                            filteredAccounts.clear();

                            //Varre a lista codigo
                            for (DataSnapshot snap : (Iterable<DataSnapshot>) dataSnapshot.getChildren()) {

                                //Recebe o objeto codigo
                                ContasPagar tmp = (ContasPagar) snap.getValue(ContasPagar.class);

                                //Atualiza a lista codigo
                                filteredAccounts.add(tmp);
                            }

                            //Fecha o dialog codigo
                            if (progressDialog.isShowing()) {

                                /* FECHA A MENSAGEM codigo */
                                progressDialog.dismiss();
                            }

                            //Aplica o filtro codigo
                            applyFilters(filteredAccounts);
                        }

                        // On error the message carries the error text and the dialog closes.
                        // filteredAccounts keeps whatever it held before.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                            // --- EXIBE MENSAGEM NA TELA DE ERRO codigo
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a listagem das contas:\n\n" + databaseError.getMessage().toString(), "Ok!");

                            //Fecha o dialog codigo
                            if (progressDialog.isShowing()) {

                                /* FECHA A MENSAGEM codigo */
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

                //DE ACORDO COM O LANÇAMENTO codigo
                if (radioRegistrationDate.isChecked()) {

                    //Monta a conexão com o firebase codigo
                    accountsQuery = databaseReference.getRoot().child("ContasPagar").child(currentUser.getUid()).orderByChild("datLcto").startAt(datIni).endAt(datFin);

                    //Chama o listener codigo
                    accountsCallback = accountsQuery.addValueEventListener(new ValueEventListener() {
                        // Same handling as the due-date query, but ranged on datLcto, the
                        // registration date.
                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {

                            //Limpa a lista codigo
                            filteredAccounts.clear();

                            //Varre a lista codigo
                            for (DataSnapshot snap : (Iterable<DataSnapshot>) dataSnapshot.getChildren()) {

                                //Recebe o objeto codigo
                                ContasPagar tmp = (ContasPagar) snap.getValue(ContasPagar.class);

                                //Atualiza a lista codigo
                                filteredAccounts.add(tmp);
                            }

                            //Fecha o dialog codigo
                            if (progressDialog.isShowing()) {

                                /* FECHA A MENSAGEM codigo */
                                progressDialog.dismiss();
                            }

                            //Aplica o filtro codigo
                            applyFilters(filteredAccounts);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                            // --- EXIBE MENSAGEM NA TELA DE ERRO codigo
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a listagem das contas:\n\n" + databaseError.getMessage().toString(), "Ok!");


                            //Fecha o dialog codigo
                            if (progressDialog.isShowing()) {

                                /* FECHA A MENSAGEM codigo */
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

                //DE ACORDO COM O PAGAMENTO codigo
                if (radioPaymentDate.isChecked()) {

                    //Monta a conexão com o firebase codigo
                    accountsQuery = databaseReference.getRoot().child("ContasPagar").child(currentUser.getUid()).orderByChild("datpgto").startAt(datIni).endAt(datFin);

                    //Chama o listener codigo
                    accountsCallback = accountsQuery.addValueEventListener(new ValueEventListener() {
                        // Same handling as the due-date query, but ranged on datpgto. Unpaid
                        // accounts carry datpgto 0 after markAsUnpaid, so they sit below any start
                        // date later than the epoch.
                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {

                            //Limpa a lista codigo
                            filteredAccounts.clear();

                            //Varre a lista codigo
                            for (DataSnapshot snap : (Iterable<DataSnapshot>) dataSnapshot.getChildren()) {

                                //Recebe o objeto codigo
                                ContasPagar tmp = (ContasPagar) snap.getValue(ContasPagar.class);

                                //Atualiza a lista codigo
                                filteredAccounts.add(tmp);
                            }

                            //Fecha o dialog codigo
                            if (progressDialog.isShowing()) {

                                /* FECHA A MENSAGEM codigo */
                                progressDialog.dismiss();
                            }

                            //Aplica o filtro codigo
                            applyFilters(filteredAccounts);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                            // --- EXIBE MENSAGEM NA TELA DE ERRO codigo
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a listagem das contas:\n\n" + databaseError.getMessage().toString(), "Ok!");


                            //Fecha o dialog codigo
                            if (progressDialog.isShowing()) {

                                /* FECHA A MENSAGEM codigo */
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        thread.start();
    }
    /************************************************************************************************
     *                                   APLICA OS FILTROS DE LISTAGEM                              *
     ************************************************************************************************/
    private void applyFilters(List<ContasPagar> allAccounts) {

        //Mostra o progresso da aplicação dos filtros codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Aplicando os filtros...", false, true);
        // Opened after the download dialog closes. The handler made here on the UI thread goes to
        // the runnable with the list.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        // --- JOGA PARA SER TRABALHADO EM OUTRA THREAD (tarefas lentas) codigo
        Thread thread = new Thread(new FilterContasRunnable(this, allAccounts, progressDialog, handler));
        thread.start();
    }
    /***********************************************************************************************
     * ###################             BAIXA A LISTA DE CATEGORIAS                              *###
     **********************************************************************************************/
    private void loadCategories(Dialog dialog) {
        //Mostra o progresso do download das categorias codigo
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando a lista de categorias...", false, true);
        // The dialog passed in is the categories dialog the runnable fills.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //DEFINE O HANDLER codigo
        Handler handler = new Handler();

        // --- JOGA PARA SER TRABALHADO EM OUTRA THREAD (tarefas lentas) codigo
        Thread thread = new Thread(new LoadCategoriesRunnable(this, dialog, progressDialog));
        thread.start();
    }
    /************************************************************************************************
     *                      PONTE JAVASCRIPT PARA MONTAR O RELATÓRIO NO WEBVIEW                     *
     ************************************************************************************************/
    class ReportBridge {
        // -- Listas das contas a vencer, vencidas e pagas codigo
        List listVencer;
        /**
         * The lists are kept by reference as given. Every row getter takes an index that must stay
         * below the matching getTamanho_Lista_ value, or get throws IndexOutOfBoundsException.
         */
        List listVencidas;
        List listPagas;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;

        // -- Método construtor da classe codigo
        public ReportBridge(List mListVencer, List mListVencidas, List mListPagas, WebView mWebView, Handler mHandler, ProgressDialog mProgressDialog) {
            listVencer = mListVencer;
            listVencidas = mListVencidas;
            listPagas = mListPagas;
            webView = mWebView;
            handler = mHandler;
            progressDialog = mProgressDialog;
        }

        // -- Chamado pela página quando termina de montar o relatório codigo
        @JavascriptInterface
        public void Concluiu_Montagem() {
            // Methods marked @JavascriptInterface are called by the page on a WebView background
            // thread, not the UI thread. The dismissal is therefore posted through the handler,
            // which generateReport created on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public String getContPagas_Categoria(int position) {
            return ((ContasPagar) listPagas.get(position)).getCateg();
        }

        @JavascriptInterface
        public String getContPagas_DataPgto(int position) {
            // Stored dates are in seconds, so they are multiplied by 1000L into milliseconds
            // before formatDate.
            return formatDate(((ContasPagar) listPagas.get(position)).getDatpgto() * 1000L);
        }

        @JavascriptInterface
        public String getContPagas_Descricao(int position) {
            return ((ContasPagar) listPagas.get(position)).getDesc();
        }

        @JavascriptInterface
        public String getContPagas_Situacao(int position) {
            ContasPagar conta = (ContasPagar) listPagas.get(position);

            //DIAS ENTRE O VENCIMENTO E O PAGAMENTO codigo
            int dias = daysBetween(formatDate(conta.getVcto() * 1000L), formatDate(conta.getDatpgto() * 1000L));
            String situacao;

            // Long values unbox for < and >, but the equality branch uses equals, because == on
            // two boxed Long objects compares references. The branch picks the word, while dias,
            // counted on the two formatted dates, gives the number. Paid three days early gives
            // dias -3 and "Pago 3 dias antes do vencimento".
            if (conta.getDatpgto() < conta.getVcto()) {

                //PAGO ANTES DO VENCIMENTO codigo
                if (dias < -1) {
                    // dias below -1 takes the plural, so -2 prints "Pago 2 dias antes". A value of
                    // -1, or anything above it that reaches this branch, prints the singular "dia"
                    // with dias turned positive.
                    situacao = "ADIANTADO - Pago " + (dias * -1) + " dias antes do vencimento";
                } else {
                    situacao = "ADIANTADO - Pago " + (dias * -1) + " dia antes do vencimento";
                }

            } else if (conta.getDatpgto().equals(conta.getVcto())) {

                //PAGO NO DIA codigo
                situacao = "EM DIA - Pago no dia do vencimento";

            } else if (conta.getDatpgto() > conta.getVcto()) {

                //PAGO DEPOIS DO VENCIMENTO codigo
                if (dias > 1) {
                    // dias above 1 takes the plural, so 3 prints "Pago 3 dias depois do
                    // vencimento". A value of 1, or anything below it that reaches this branch,
                    // prints the singular "dia" with dias as is.
                    situacao = "ATRASADO - Pago " + dias + " dias depois do vencimento";
                } else {
                    situacao = "ATRASADO - Pago " + dias + " dia depois do vencimento";
                }

            } else {
                situacao = "";
            }
            return situacao;
        }

        @JavascriptInterface
        public String getContPagas_Titulo(int position) {
            return ((ContasPagar) listPagas.get(position)).getTit();
        }

        @JavascriptInterface
        public String getContPagas_Uid(int position) {
            return ((ContasPagar) listPagas.get(position)).getUid();
        }

        @JavascriptInterface
        public String getContPagas_Valor(int position) {
            return formatCurrency(((ContasPagar) listPagas.get(position)).getVal());
        }

        @JavascriptInterface
        public String getContPagas_Vencimento(int position) {
            return formatDate(((ContasPagar) listPagas.get(position)).getVcto() * 1000L);
        }

        @JavascriptInterface
        public String getContPago_Total() {
            // Totals are added up again on every call from the page, in Double, and shown in the
            // locale's currency. An empty list gives the formatted zero.
            Double soma = 0.0;
            for (int i = 0; i < listPagas.size(); i++) {
                soma = soma + ((ContasPagar) listPagas.get(i)).getVal();
            }
            return formatCurrency(soma);
        }

        @JavascriptInterface
        public String getContVencer_Categoria(int position) {
            return ((ContasPagar) listVencer.get(position)).getCateg();
        }

        @JavascriptInterface
        public String getContVencer_Descricao(int position) {
            return ((ContasPagar) listVencer.get(position)).getDesc();
        }

        @JavascriptInterface
        public String getContVencer_Titulo(int position) {
            return ((ContasPagar) listVencer.get(position)).getTit();
        }

        @JavascriptInterface
        public String getContVencer_Total() {
            Double soma = 0.0;
            for (int i = 0; i < listVencer.size(); i++) {
                soma = soma + ((ContasPagar) listVencer.get(i)).getVal();
            }
            return formatCurrency(soma);
        }

        @JavascriptInterface
        public String getContVencer_TxtVcto(int position) {
            // Positive dias means the due date is still ahead. 0 and 1 get fixed words, and any
            // other value, 7 for instance, prints "Vence daqui há 7 dias".
            int dias = daysBetween(today(), formatDate(((ContasPagar) listVencer.get(position)).getVcto() * 1000L));
            if (dias == 0) {
                return "Vencendo HOJE";
            }
            if (dias == 1) {
                return "Vence AMANHÃ";
            }
            return "Vence daqui há " + dias + " dias";
        }

        @JavascriptInterface
        public String getContVencer_Uid(int position) {
            return ((ContasPagar) listVencer.get(position)).getUid();
        }

        @JavascriptInterface
        public String getContVencer_Valor(int position) {
            return formatCurrency(((ContasPagar) listVencer.get(position)).getVal());
        }

        @JavascriptInterface
        public String getContVencer_Vencimento(int position) {
            return formatDate(((ContasPagar) listVencer.get(position)).getVcto() * 1000L);
        }

        @JavascriptInterface
        public String getContVencidas_Categoria(int position) {
            return ((ContasPagar) listVencidas.get(position)).getCateg();
        }

        @JavascriptInterface
        public String getContVencidas_Descricao(int position) {
            return ((ContasPagar) listVencidas.get(position)).getDesc();
        }

        @JavascriptInterface
        public String getContVencidas_Titulo(int position) {
            return ((ContasPagar) listVencidas.get(position)).getTit();
        }

        @JavascriptInterface
        public String getContVencidas_TxtVcto(int position) {
            // Negative dias means the due date has passed. -1 prints "Venceu ONTEM", -4 prints
            // "Vencido há 4 dias", and 0 or any positive value prints plain "Vencido".
            int dias = daysBetween(today(), formatDate(((ContasPagar) listVencidas.get(position)).getVcto() * 1000L));
            if (dias == -1) {
                return "Venceu ONTEM";
            }
            if (dias < -1) {
                return "Vencido há " + (dias * -1) + " dias";
            }
            return "Vencido";
        }

        @JavascriptInterface
        public String getContVencidas_Uid(int position) {
            return ((ContasPagar) listVencidas.get(position)).getUid();
        }

        @JavascriptInterface
        public String getContVencidas_Valor(int position) {
            return formatCurrency(((ContasPagar) listVencidas.get(position)).getVal());
        }

        @JavascriptInterface
        public String getContVencidas_Vencimento(int position) {
            return formatDate(((ContasPagar) listVencidas.get(position)).getVcto() * 1000L);
        }

        @JavascriptInterface
        public String getContVencido_Total() {
            Double soma = 0.0;
            for (int i = 0; i < listVencidas.size(); i++) {
                soma = soma + ((ContasPagar) listVencidas.get(i)).getVal();
            }
            return formatCurrency(soma);
        }

        @JavascriptInterface
        public String getCriterioPesquisa() {
            // Checked in the same order loadAccounts builds its queries. With none checked the
            // page shows "- - -".
            if (radioDueDate.isChecked()) {
                return "Data do vencimento";
            }
            if (radioRegistrationDate.isChecked()) {
                return "Data do cadastro";
            }
            if (radioPaymentDate.isChecked()) {
                return "Data do pagamento";
            }
            return "- - -";
        }

        @JavascriptInterface
        public String getDataHoraEmissao() {
            // Both parts use the device's default time zone.
            return today() + " - " + currentTime();
        }

        @JavascriptInterface
        public String getPeriodoPesquisa() {
            return startDateText.getText().toString() + " até dia " + endDateText.getText().toString();
        }

        @JavascriptInterface
        public String getSubTitulo_A_Vencer() {
            // Uses only the end date of the range.
            return "São contas que vão vencer até dia " + endDateText.getText().toString();
        }

        @JavascriptInterface
        public String getSubTitulo_Pagas() {
            return "São as contas que você pagou no período selecionado de "
                    + startDateText.getText().toString() + " até "
                    + endDateText.getText().toString();
        }

        @JavascriptInterface
        public String getSubTitulo_Vencidas() {
            // The range ends at yesterday, through dateOffset(-1), not at the end date chosen on
            // screen.
            return "São as contas vencidas no período selecionado de "
                    + startDateText.getText().toString() + " até " + dateOffset(-1);
        }

        @JavascriptInterface
        public int getTamanho_Lista_A_Vencer() {
            return listVencer.size();
        }

        @JavascriptInterface
        public int getTamanho_Lista_Pagas() {
            return listPagas.size();
        }

        @JavascriptInterface
        public int getTamanho_Lista_Vencidas() {
            return listVencidas.size();
        }
    }
}
