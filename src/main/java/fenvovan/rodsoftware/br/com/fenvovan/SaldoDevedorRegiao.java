package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import app.adapter.RegiaoAdapter;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import pdf.PdfPrinter;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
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
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

//**********************************************************************************************************************
//
//          >>>>>>>> INTERFACE DE USUÁRIO - ESTA TELA MOSTRA O SALDO DEVEDOR DOS CLIENTES DE UMA REGIÃO <<<<<<<<<<
//
//======================================================================================================================

public class SaldoDevedorRegiao extends AppCompatActivity {


    //------------------------------------------------------------------------------------------------------------------
    //
    //          >>>>>>>>>>>>>>>>> ATRIBUTOS E OBJETOS DA CLASSE <<<<<<<<<<<<<<<<<
    //
    //==================================================================================================================

    //FIREBASE
    private FirebaseAuth auth;
    /**
     * Screen that totals what the clients of one chosen region still owe. Loading is a chain:
     * region clients, then their pending sales, then their installments, then the totals. Each
     * stage starts only after the previous one has an answer for every client.
     */
    FirebaseUser user;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference rootRef;
    Query regionsQuery;
    /**
     * Kept together with regionsQuery so onBackPressed and onDestroy can hand the same listener
     * back to regionsQuery.s. Once the first load has run, regionsQuery stays non-null, and
     * showSearchDialog relies on that to skip reloading.
     */
    ValueEventListener regionsListener;

    //LISTAS
    //A lista regions é utilizada temporariamente para guarda todo o banco local antes da pesquisa
    List regions = new ArrayList();

    //A lista clients vai guardar todos os clientes da região selecionada
    List clients = new ArrayList();

    //A lista pendingSales vai guardar todas as vendas pendentes dos clientes da região
    List pendingSales = new ArrayList();

    //A lista installments vai guardar todas as parcelas dos clientes da região
    List installments = new ArrayList();

    //ÁREAS DO LAYOUT
    TextView regionClientCountView, debtorCountView, dueSoonTotalView, overdueTotalView, fiadoTotalView, regionNameView;
    LinearLayout searchLayout, pdfLayout;

    //REGIÕESSSSS
    Regioes regiao = new Regioes();

    //--------------------------------------------------------------------------------------------------------------------------------------------------------

    class ReportJsBridge {

        /**
         * Object exposed to the report page. It keeps the very lists it was given, not copies, so
         * a region loaded after the report opens changes what later calls return.
         */
        List clients, pendingSales, installments;
        Regioes region;
        WebView webView;
        Handler handler;
        ProgressDialog progressDialog;


        /**
         * progressDialog stays open until the page calls Concluiu_Montagem. handler must belong to
         * the UI thread, because the dismiss is posted to it.
         */
        public ReportJsBridge(List clients_obj, List pendingSales_obj, List installments_obj, Regioes regiao_get, WebView receiveWebView, Handler handler, ProgressDialog progressDialog) {

            this.clients = clients_obj;
            this.pendingSales = pendingSales_obj;
            this.installments = installments_obj;
            this.region = regiao_get;
            this.webView = receiveWebView;
            this.handler = handler;
            this.progressDialog = progressDialog;


        }//FIM DO CONSTRUTOR


        //CHAMADO PELO HTML QUANDO CONCLUI A MONTAGEM DA TELA
        @JavascriptInterface
        public void Concluiu_Montagem() {

            // Methods marked @JavascriptInterface are called on a WebView background thread, not
            // the UI thread, so the dialog is closed through the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    progressDialog.dismiss();

                }
            });


        }//FIM DO PROCEDIMENTO QUE INFORMA A CONCLUSÃO DA MONTAGEM

        //RETORNA A REGIÃO
        @JavascriptInterface
        public String getRegiao() {
            return region.getNome();
        }


        //RETORNA A CIDADE DA REGIÃO
        @JavascriptInterface
        public String getCidade() {
            return region.getCid();
        }


        //RETORNA O BAIRRO DA REGIÃO
        @JavascriptInterface
        public String getBairro() {
            return region.getBai();
        }


        //RETORNA A OBSERVAÇÃO DA REGIÃO
        @JavascriptInterface
        public String getObs() {
            return region.getObs();
        }


        //RETORNA A QUANTIDADE DE CLIENTES CADASTRADOS NA REGIÃO
        @JavascriptInterface
        public int getTamanhoListaCliente() {
            // Size of the same list that getCliente and the other indexed getters read from.
            return clients.size();
        }


        //RETORNA O NOME DE UM DETERMINADO CLIENTE INFORMADO PELO INDICE
        @JavascriptInterface
        public String getCliente(int indice) {
            // indice must lie between 0 and getTamanhoListaCliente() - 1. The order is the
            // alphabetical one set in showReportPreview before the page is loaded.
            return ((Clientes) clients.get(indice)).getNome();
        }


        //RETORNA O TELEFONE DE UM DETERMINADO CLIENTE INFORMADO PELO INDICE
        @JavascriptInterface
        public String getFixo(int indice) {
            return ((Clientes) clients.get(indice)).getTelefone();
        }


        //RETORNA O CELULAR DE UM DETERMINADO CLIENTE INFORMADO PELO INDICE
        @JavascriptInterface
        public String getCelular(int indice) {
            return ((Clientes) clients.get(indice)).getCelular();
        }


        //RETORNA O UID DE UM DETERMINADO CLIENTE INFORMADO PELO INDICE
        @JavascriptInterface
        public String getUIDCliente(int indice) {
            // The total getters below take this uid, not an index.
            return ((Clientes) clients.get(indice)).getUid();
        }


        //RETORNA A SOMA DO TOTAL DAS VENDAS PENDENTES DE UM CLIENTE
        @JavascriptInterface
        public String getTotalPendente(String uid_cliente) {

            // Sent as String.valueOf of a Double, so 150.5 arrives as "150.5", with a dot and no
            // currency sign.
            Double totalVendasPendentes = sumPendingSales(uid_cliente, pendingSales);

            return String.valueOf(totalVendasPendentes);


        }//FIM DO PROCEDIMENTO QUE RETORNA A SOMA DO TOTAL DAS VENDAS PENDENTES DE UM CLIENTE


        //RETORNA A SOMA DO TOTAL DE PARCELAS QUE ESTAO A VENCER DE UM CLIENTE
        @JavascriptInterface
        public String getTotalParcelasAVencer(String uid_cliente) {

            // Only this client's installments due today or later count here; see isOverdue for the
            // day rule.
            Double totalParcelasAVencer = sumDueSoonInstallments(uid_cliente, installments);

            return String.valueOf(totalParcelasAVencer);

        }//FIM DO PROCEDIMENTO QUE RETORNA A SOMA DO TOTAL DE PARCELAS QUE ESTAO A VENCER DE UM CLIENTE


        //RETORNA A SOMA DO TOTAL DE PARCELAS QUE ESTAO VENCIDAS DE UM CLIENTE
        @JavascriptInterface
        public String getTotalParcelasVencidas(String uid_cliente) {

            // Installments due strictly before today. Each installment falls in exactly one of
            // this and getTotalParcelasAVencer, as long as both are asked on the same day.
            Double totalParcelasVencidas = sumOverdueInstallments(uid_cliente, installments);

            return String.valueOf(totalParcelasVencidas);

        }//FIM DO PROCEDIMENTO QUE RETORNA O TOTAL DE PARCELAS QUE ESTAO VENCIDAS DE UM CLIENTE


        //RETORNA O TOTAL DO SALDO DE DEVEDOR DE UM CLIENTE
        @JavascriptInterface
        public String getTotalSaldoDevedor(String uid_cliente) {

            // Each call scans the sales and installment lists in full. Filling the page costs
            // about clients × (sales + installments) comparisons, and getTotalFiadoGeral repeats
            // all of it.
            Double totalVendasPendentes = sumPendingSales(uid_cliente, pendingSales);
            Double totalParcelasAVencer = sumDueSoonInstallments(uid_cliente, installments);
            Double totalParcelasVencidas = sumOverdueInstallments(uid_cliente, installments);
            // Rounded once more after adding. The three parts are each already rounded, but their
            // Double sum can pick up binary error, for example 0.1 + 0.2 giving
            // 0.30000000000000004.
            Double totalDevedor = roundCurrency(totalVendasPendentes + totalParcelasAVencer + totalParcelasVencidas);

            return String.valueOf(totalDevedor);

        }//FIM DO PROCEDIMENTO QUE RETORNA O TOTAL DO SALDO DE DEVEDOR DE UM CLIENTE


        //RETORNA O TOTAL DOS FIADOS GERAIS
        @JavascriptInterface
        public String getTotalFiadoGeral() {

            //A QUANTIDADE DE CLIENTES QUE A REGIÃO POSSUI É QUANTOS VAMOS NECESSITAR DE VER SE ELE POSSUI SALDO DEVEDOR OU NÃO
            int qtd_clientes = clients.size();

            //AQUI VAI SER GUARDADO O TOTAL DE TODOS OS CLIENTES
            Double totalFiadoRegiao = 0.0;

            //PRECISA PERCORRER AS TRÊS LISTAS, LÁ ELE JÁ TEM AS REGRAS PARA REAGIR DE ACORDO COM CADA TIPO DE CONTA
            for (int i = 0; i < qtd_clientes; i++) {

                String uid_cliente = ((Clientes) clients.get(i)).getUid();

                //O PROCEDIMENTO getTotalSaldoDevedor RETORNA O VALOR INTEIRO DA SOMA DAS 3 FORMAS DE "DEVER"

                //AQUI PEGA O RETORNO DO MÉTODO PARA ESTE CLIENTE ESPECIFICADO PELO ÍNDICE
                String value_totalDevedor_Cliente = getTotalSaldoDevedor(uid_cliente);

                // The text from getTotalSaldoDevedor is parsed back with Double.valueOf, which
                // accepts the dotted form String.valueOf wrote. The running sum is rounded at
                // every step so error does not pile up over many clients. A client who owes
                // nothing simply adds 0.0.
                String str_clientePendente = value_totalDevedor_Cliente;

                //VAMOS FAZENDO A SOMA DE CADA CLIENTE PARA RETORNAR A SOMA TOTAL DESSA REGIÃO
                totalFiadoRegiao = roundCurrency(totalFiadoRegiao + Double.valueOf(str_clientePendente));
            }

            return String.valueOf(totalFiadoRegiao);

        }//FIM DO PROCEDIMENTO QUE RETORNA O TOTAL DOS FIADOS GERAIS

    }//FIM DA CLASSE PRA RECEBER DADOS DA WEBVIEW
//------------------------------------------------------------------------------------------------------------------------------------------------------------















    //------------------------------------------------------------------------------------------------------------------
    //
    //          >>>>>>>>>>>>>>>>> FUNÇÕES E PROCEDIMENTOS DA CLASSE <<<<<<<<<<<<<<<<<
    //
    //==================================================================================================================


    //INICIA A INSTANCIA DO BANCO DE DADOS
    private void initFirebase() {

        // Must run before any load, because every query starts from rootRef and user.
        FirebaseApp.initializeApp(this);

        FirebaseAppCheck cm = FirebaseAppCheck.getInstance();

        cm.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        /*FIREBASE*/
        firebaseDatabase = FirebaseDatabase.getInstance();

        rootRef = firebaseDatabase.getReference();

        //FIREBASE
        auth = FirebaseAuth.getInstance();

        user = auth.getCurrentUser();

        if (user == null) {

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), Login.class);
            startActivity(intent);
            // finish() only schedules the close. onCreate keeps running after initFirebase, so the
            // click listeners are still attached and user stays null for this instance.
            finish();

        }//FIM DA VALIDAÇÃO DO USUÁRIO LOGADO

    }


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------



    //FUNÇÃO PARA MOSTRAR UMA MENSAGEM CUSTOMIZADA
    final void showMessageDialog(String title, String message, String textOnButton) {

        // Modal notice with a single button. setCancelable(false) means back does not close it;
        // only the button does.
        final Dialog janela_msg = new Dialog(this);
        janela_msg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        janela_msg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        janela_msg.setContentView(R.layout.custom_msg_aviso);
        janela_msg.setCancelable(false);

        LinearLayout msgBt_OK = (LinearLayout) janela_msg.findViewById(R.id.layoutMsgAviso_OK);
        TextView titulo = (TextView) janela_msg.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msg = (TextView) janela_msg.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgBt = (TextView) janela_msg.findViewById(R.id.campoMsgAviso_MsgButton);

        String str_titulo = title;
        String str_msg = message;
        String str_msgBt = textOnButton;

        //SETA AS MENSAGENS
        titulo.setText(str_titulo);
        msg.setText(str_msg);
        msgBt.setText(str_msgBt);

        //EVENTO CLICK DO BOTÃO OK
        msgBt_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                janela_msg.dismiss();

            }
        });

        //MOSTRA O QUADRO DE MENSAGENS CUSTOM
        janela_msg.show();

    }//FIM DA FUNÇÃO PARA MOSTRAR UMA MENSAGEM CUSTOMIZADA




    //-----------------------------------------------------------------------------------------------------------------------------------------------------------




    //MOSTRA UMA MENSAGEM COM A OPÇÃO DE IR PARA O CADASTRO DE REGIÕES
    private void showForbiddenDialog(String title, String message){

        // Unlike showMessageDialog, this one closes with back. Its second button opens
        // CadastrarRegiao, and this screen stays open underneath.
        final Dialog pesReg_Dialog = new Dialog(this);
        pesReg_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pesReg_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pesReg_Dialog.setContentView(R.layout.custom_msg_proibido);
        pesReg_Dialog.setCancelable(true);

        TextView titulo = (TextView) pesReg_Dialog.findViewById(R.id.customMsgProib_Titulo);
        TextView msg = (TextView) pesReg_Dialog.findViewById(R.id.customMsgProib_Msg);
        TextView btFechar = (TextView) pesReg_Dialog.findViewById(R.id.customMsgProib_Fechar);
        TextView btIrPara = (TextView) pesReg_Dialog.findViewById(R.id.customMsgProib_IrPara);

        String str_titulo = title;
        String str_msg = message;

        //SETA AS MENSAGENS
        titulo.setText(str_titulo);
        msg.setText(str_msg);

        //EVENTO CLICK DO BOTÃO FECHAR
        btFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pesReg_Dialog.dismiss();

            }
        });


        //EVENTO CLICK DO BOTÃO IR PARA
        btIrPara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pesReg_Dialog.dismiss();
                //lanço a tela de cadastro de regiões
                Intent intent = new Intent(getApplicationContext(), CadastrarRegiao.class);
                startActivity(intent);

            }
        });


        pesReg_Dialog.show();
    }//FIM DA FUNÇÃO




    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //FUNÇÃO DE PESQUISAR REGIÕES
    private void showSearchDialog (final Dialog search_dialog) {

        //MOSTRANDO A JANELA DE PESQUISA
        search_dialog.show();

        //COMPONENTES DA TELA
        final EditText campoPesquisar = (EditText) search_dialog.findViewById(R.id.cpPesReg_Pes);
        // The dialog is built once in onCreate and reused, so the text typed last time is still in
        // campoPesquisar and is applied again on reopening. regionsQuery is set only by
        // loadRegions, whose listener stays attached and refreshes regions by itself. So once
        // regionsQuery exists, the list is only filtered again. Running loadRegions twice would
        // attach a second listener and lose the handle to the first.
        final ImageView imgPesquisar = (ImageView) search_dialog.findViewById(R.id.imgPesReg_Pes);

        //JÁ FAZ A PESQUISA DE ACORDO COM QUE TIVER NA CAIXA DE PESQUISA
        if (regionsQuery != null){

            //MOSTRA TODAS AS REGIÕES
            searchRegions (campoPesquisar.getText().toString(), search_dialog);


        }else{

            //CARREGANDO AS REGIÕES
            loadRegions (search_dialog);

        }//FIM DO ELSE

        //EVENTO CLICK DE PESQUISAR REGIÃO
        imgPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //MOSTRANDO A LISTA
                searchRegions (campoPesquisar.getText().toString(), search_dialog);

            }
        });


    }//FIM DA FUNÇÃO de pesquisar regiões




    //-----------------------------------------------------------------------------------------------------------------------------------------------------------



    //MOSTRA A PRÉVIA DA IMPRESSÃO
    private void showReportPreview(final List clients_obj, final List pendingSales_obj, final List installments_obj, final Regioes regiao_get) {


        //CHAMA A LAYOUT PARA A IMPRESSÂO
        final Dialog dialog_print = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Full-screen preview built on the same WebView that is later printed or saved as PDF, so
        // what is shown is what gets printed.
        dialog_print.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_print.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_print.setContentView(R.layout.custom_html_print);
        dialog_print.setCancelable(true);
        dialog_print.show();


        //inicia a layout da tela de impressão
        WebView printWebView = (WebView) dialog_print.findViewById(R.id.custWebView_Print);
        printWebView.getSettings().setAllowFileAccess(true);
        printWebView.getSettings().setBuiltInZoomControls(true);
        printWebView.getSettings().setLoadWithOverviewMode(true);
        printWebView.getSettings().setUseWideViewPort(true);

        //Botão para compartilhar
        final LinearLayout btnShare = (LinearLayout) dialog_print.findViewById(R.id.layWebView_Compart);

        //Botão para imprimir
        LinearLayout btnPrint_layout = (LinearLayout) dialog_print.findViewById(R.id.layWebView_Print);

        //Botão para imprimir
        btnPrint_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                printWebView(printWebView);

            }
        });


        //EVENTO CLICK DE COMPARTILHAR PDF
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // createPrintDocumentAdapter(String), used by printToPdf, exists only from API 21
                // (LOLLIPOP). Older devices get a message instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    printToPdf(printWebView, "Clientes_Regiao");

                } else {

                    showMessageDialog("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!");
                }

            }
        });


        //ORDENAR A LISTA DE CLIENTES EM ORDEM ALFABÉTICA CRESCENTE
        Collections.sort(clients_obj, new Comparator <Clientes> () {
            // Sorts in place. The pdf button passes the activity's own clients list, so its order
            // changes too. String.compareTo is case-sensitive, so "Zeca" comes before "ana". Every
            // client needs a non-null name.
            @Override
            public int compare(Clientes obj1, Clientes obj2) {
                return obj1.getNome().compareTo(obj2.getNome());
            }
        });

        //CHAMANDO A FUNÇÃO QUE MONTA O RELATÓRIO
        buildReport(clients_obj, pendingSales_obj, installments_obj, regiao_get, printWebView);



    }//FIM DO PROCEDIMENTO QUE MONTA A LAYOUT DA IMPRESSÃO




    //-----------------------------------------------------------------------------------------------------------------------------------------------------------



    //ROTINA PARA IMPRIMIR A WEBVIEW DA TELA DE PRÉVIA DO PDF
    private void printWebView(final WebView webView) {


        //Criando objeto para o gerenciador de impressão
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

        //Criando o adaptador de impressão para a web view
        PrintDocumentAdapter orc_printadapter = webView.createPrintDocumentAdapter();

        //Criando um atributo para tipo de impressão e tamanho do papel
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        // A4 is only the default offered in the system print dialog; the user can still change it
        // there.
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);

        //Fazendo a impressão
        String str_titulo = "Documento Impressão";
        // The system print UI takes over from here. This method returns at once and learns nothing
        // about whether printing finished.
        printManager.print(str_titulo, orc_printadapter, builder.build());


    }//FIM DA FUNÇÃO



    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //Procedimento para salvar o estado da lista
    private void saveListState(ListView listView) {
        //SALVANDO A POSIÇÃO ATUAL DA LISTA
        listViewState = listView.onSaveInstanceState();
    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //FUNÇÃO PARA DEFINIR SE UM TEXTO CONTEM DETERMINADAS PALAVRAS DE OUTRO - É UTILIZADO PARA PESQUISA
    final boolean matchesSearch(String text, String search) {

        // Every space-separated word of search must appear in text, either as typed or fully
        // upper-cased. Nothing is lower-cased, so "centro" matches "CENTRO" but not "Centro". A
        // search of only spaces splits into no words and matches nothing. Two spaces in a row
        // leave an empty word, which matches any text.
        String[] keywords = search.split (" ");

        for (int i = 0; i < keywords.length; i++)
            if (!text.contains(keywords[i]) && !text.contains(keywords[i].toUpperCase ()))
                return false;

        //SEM NENHUMA PALAVRA NA PESQUISA NÃO HÁ CORRESPONDÊNCIA
        return keywords.length > 0;

    }//FIM DA FUNÇÃO


    //-----------------------------------------------------------------------------------------------------------------------------------------------------------


    //Procedimento para restaurar o estado da lista
    private void restoreListState(ListView listView) {
        // Used by showRegionList around setAdapter. The position saved before the new adapter is
        // put back after it, so a refresh from the live region listener does not jump to the top.
        // listViewState is null only until the first save.
        if (listViewState != null) {
            //RESTAURANDO A POSIÇÃO ANTERIOR DA LISTA
            listView.onRestoreInstanceState(listViewState);
        }

    }


    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //CARREGA OS CLIENTES DA REGIÃO SELECIONADA PELO USUÁRIO
    private void loadRegionClients(final Regioes regiao) {

        //MESSAGEM DE AGUARDE
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando os clientes da região...", false, true);
        // ProgressDialog.show asked for a cancelable dialog, but setCancelable(false) overrides
        // that. The wait can only end through dismiss in the callbacks below.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //RUNNABLE
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                //CONSULTA OS CLIENTES DA REGIÃO NO BANCO DE DADOS
                DatabaseReference clientRef = rootRef.getRoot().child("Clientes").child(user.getUid());
                // Only clients whose uid_reg equals the chosen region's uid are returned.
                Query q_conclui_regiao = clientRef.orderByChild("uid_reg").equalTo(regiao.getUid());
                q_conclui_regiao.addListenerForSingleValueEvent(new ValueEventListener() {
                    // clients is cleared on every answer, so choosing another region, or the same
                    // one again, replaces the list instead of growing it. An empty region stops
                    // the chain here: no sales, installments or totals are loaded, and the labels
                    // keep the zeroes set in showRegionList.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        //LIMPA TODA A LISTA DOS CLIENTES DA REGIAO PRA NÃO DUPLICAR
                        clients.clear();


                        //ENQUANTO EXISTIR DADOS NA PESQUISA
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            //ADICIONANDO O CLIENTE A LISTA DE CLIENTES
                            clients.add(ds.getValue(Clientes.class));

                        }//FIM DO FOR ONDE ADICIONA OS CLIENTES DA REGIÃO


                        //AO FINAL ELE ATUALIZA O TOTAL DE CLIENTES DENTRO DESTA REGIÃO
                        regionClientCountView.setText(String.valueOf(clients.size()));

                        //SE ACHOU CLIENTE NA REGIÃO ENTÃO VAI CAIR AQUI
                        if (clients.size() > 0){

                            //SE ACHOU CLIENTE ENTÃO BAIXA AS VENDAS PENDENTES DELES
                            loadPendingSales(clients);

                        }//FIM DO SE CONTEM ALGUM CLIENTE PARA PESQUISAR

                        //SE A LISTA DE CLIENTES ESTÁ VAZIA ELE AVISA QUE A REGIÃO ESTÁ VAZIA
                        else showMessageDialog("Sem clientes!", "Não possui nenhum cliente vinculado a esta região de atuação. Se você possui clientes que moram neste local vá até seu cadastro e faça a vinculação no campo 'Região de Atuação'.", "Ok!");

                        //CANCELA TODO O PROGRESS
                        if (progressDialog != null)
                            progressDialog.dismiss();


                    }//FIM ON DATACHANGE

                    //MANDA MENSAGEM DE ERRO
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        // The progress dialog is closed on error as well; being non-cancelable, it
                        // would otherwise stay over the screen.
                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar listar os clientes que fazem parte desta região:\n\n" + databaseError.getMessage(), "Ok!");


                        //CANCELA TODO O PROGRESS
                        if (progressDialog != null)
                            progressDialog.dismiss();

                    }//FIM MENSAGEM ERROR
                }); //FIM DO LISTENER DO FIREBASE
            }//FIM DO RUN
        };//FIM DO RUNNABLE
        //INICIA A THREAD
        Thread thread = new Thread(runnable);
        // The query is only built and registered on this thread. Results come to the callbacks
        // above, which also close the progress dialog.
        thread.start();

    }//FIM DA FUNÇÃO QUE CARREGA OS CLIENTES DA REGIÃO SELECIONADA PELO USUÁRIO






    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //CARREGA AS PARCELAS DOS CLIENTES DA REGIÃO
    final void loadInstallments(final List clientes_fiado) {

        //MESSAGEM DE AGUARDE
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando as parcelas pendentes...", false, true);
        // Called from SalesQueryListener once every client's sales have answered.
        // LoadInstallmentsTask issues one query per client in clientes_fiado, and its listener
        // ends the chain by calling computeTotals.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //RUNNABLE
        Handler handler = new Handler();
        Runnable runnable = new LoadInstallmentsTask (this, clientes_fiado, progressDialog);
        //INICIA A THREAD
        Thread thread = new Thread(runnable);
        thread.start();

    }//FIM DA FUNÇÃO QUE CARREGA AS PARCELAS DOS CLIENTES DA REGIÃO




    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //BAIXA A LISTA DAS REGIÕES DO USUÁRIO E MANTÉM O LISTENER NO NÓ
    private void loadRegions(final Dialog search_dialog){

        //MESSAGEM DE AGUARDE
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista das Regiões...", false, true);
        // The listener registered here stays attached until onBackPressed or onDestroy passes it
        // to regionsQuery.s. Each change to the regions reruns b, which rebuilds regions and
        // re-filters it with the current search text.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //RUNNABLE
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                //CHAMANDO O SISTEMA DE REGIÕES
                regionsQuery = rootRef.getRoot().child("Regiao").child(user.getUid()).orderByKey();

                //COLOCANDO O LISTENER NO NÓ
                regionsListener = regionsQuery.addValueEventListener(new ValueEventListener() {
                    // regions is cleared first so each answer replaces the list; without this,
                    // every change would append the whole node again.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //LIMPA TODA A LISTA PRA NÃO DUPLICAR
                        regions.clear();


                        //ENQUANTO EXISTIR DADOS
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            //ADICIONANDO UMA REGIÃO A LISTA
                            regions.add(ds.getValue(Regioes.class));

                        }//FIM DO FOR ONDE ADICIONA AS REGIÕES


                        //SE A LISTA DE REGIÕES ESTÁ VAZIA ELE AVISA PARA CADASTRAR UMA REGIÃO
                        if (regions.size() <= 0)
                            showForbiddenDialog("Sem regiões...", "Primeiro faça o cadastro de alguma região. Que tal já fazer o cadastro da sua região agora?");


                        //A CAIXA DE PESQUISA
                        EditText campoPesquisar = (EditText) search_dialog.findViewById(R.id.cpPesReg_Pes);

                        //MOSTRANDO A LISTA
                        searchRegions (campoPesquisar.getText().toString(), search_dialog);

                        //MATA O PROCESSO DE AGUARDE
                        if (progressDialog != null)
                            progressDialog.dismiss();

                    }//FIM ON DATACHANGE

                    //MANDA MENSAGEM DE ERRO
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista das regiões:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");


                        //MATA O PROGRESS
                        if (progressDialog != null)
                            progressDialog.dismiss();

                    }//FIM MENSAGEM ERROR
                }); //FIM DO LISTENER DO FIREBASE
            }//FIM DO RUN
        };//FIM DO RUNNABLE
        //INICIA A THREAD
        Thread thread = new Thread(runnable);
        thread.start();

    }//FIM DA FUNÇÃO QUE LISTA AS REGIÕES






    //-----------------------------------------------------------------------------------------------------------------------------------------------------------


    //CARREGA AS VENDAS PENDENTES DOS CLIENTES DA REGIÃO
    private void loadPendingSales(final List clients) {

        //MESSAGEM DE AGUARDE
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando as vendas pendentes dos clientes...", false, true);
        // Starts stage two of the chain. The activity's own clients list is passed on, and its
        // size is the number of replies the listeners wait for.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //RUNNABLE
        Handler handler = new Handler();
        Runnable runnable = new LoadSalesTask (this, clients, progressDialog);
        //INICIA A THREAD
        Thread thread = new Thread(runnable);
        thread.start();



    }//FIM DA FUNÇÃO QUE CARREGA AS VENDAS PENDENTES DOS CLIENTES DA REGIÃO



    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //CALCULA OS TOTAIS DE ACORDO COM OS DADOS JÁ BAIXADOS
    final void computeTotals(final List clients, final List pendingSales, final List installments) {


        //MESSAGEM DE AGUARDE
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Calculando os totais...", false, true);
        // Last stage of the chain. new Handler() binds to the calling thread's looper, and
        // ComputeTotalsTask posts every label change to it.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //RUNNABLE
        Handler handler = new Handler();
        Runnable runnable = new ComputeTotalsTask (this, handler, clients, pendingSales, installments, progressDialog);
        //INICIA A THREAD
        Thread thread = new Thread(runnable);
        thread.start();

    }//FIM DA FUNÇÃO QUE CALCULA OS TOTAIS DE ACORDO COM OS DADOS JÁ BAIXADOS

    //-----------------------------------------------------------------------------------------------------------------------------------------------------------


    //CRIA A LISTA DE CLIENTE E JOGA NO HTML
    private void buildReport(final List clients, final List pendingSales, final List installments, final Regioes region, final WebView webView) {


        //MESSAGEM DE AGUARDE
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Gerando a lista dos clientes", false, true);
        // The task only posts back through handler, so the WebView setup happens on this calling
        // thread. This progress dialog is closed by the page through Concluiu_Montagem, not here.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //RUNNABLE
        Handler handler = new Handler();

        Runnable runnable = new BuildReportTask (this, handler, webView, clients, pendingSales, installments, region, progressDialog);

        //INICIA A THREAD
        Thread thread = new Thread(runnable);
        thread.start();

    }//FIM DA FUNÇÃO QUE CRIA A LISTA DE CLIENTE E JOGA NO HTML








    //-----------------------------------------------------------------------------------------------------------------------------------------------------------

    //Pesquisando Regiões
    private void searchRegions(final String search_keyword, final Dialog dialog) {

        //MESSAGEM DE AGUARDE
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Procurando suas regiões...", false, true);
        // Filtering runs in SearchRegionsTask. The result is shown, and this dialog closed, by
        // ShowRegionListRunnable posted on handler.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        //RUNNABLE
        Handler handler = new Handler();

        Runnable runnable = new SearchRegionsTask (this, search_keyword, handler, dialog, progressDialog);

        Thread thread = new Thread(runnable);
        thread.start();


    }//FIM DA FUNÇÃO PESQUISAR REGIÕES






    //------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //VERIFICA SE A DATA DE VENCIMENTO JÁ PASSOU EM RELAÇÃO A HOJE
    final boolean isOverdue(String dataVenc) throws ParseException {

        //por padrao nós não estamos vencido a nao ser que dê outra coisa
        boolean estaVencido = false;

        //ESTE É O FORMATO DE DATA PARA VALIDARMOS
        final DateFormat dfm = new SimpleDateFormat("dd-MM-yyyy");

        // Today is formatted and parsed with the same dd-MM-yyyy pattern, so both calendars sit at
        // midnight and only the day counts. Returns true only for a due date strictly before
        // today; a date due today is not overdue. Text in another pattern throws ParseException.
        // SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month
        // instead of failing.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        //CONVERTENDO A STRING PARA DATE
        cal1.setTime(dfm.parse(getTodayString()));

        //CONVERTENDO A STRING DATA VENCIMENTO VINDA DO BANCO DE DADOS
        cal2.setTime(dfm.parse(dataVenc));

        //COMPARANDO AS DATAS PARA SABER SE A CONTA ESTA ATRASADA OU NAO
        if (cal1.equals(cal2)) {

            estaVencido = false;

        } else if (cal2.after(cal1)) {

            estaVencido = false;

        } else
            estaVencido = true;


        return estaVencido;

    }//FIM DA FUNÇÃO QUE RETORNA SE A DATA ESTÁ VENCIDA OU NÃO


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------

    //RETORNA A SOMA DAS PARCELAS A VENCER DE UM CLIENTE
    private Double sumDueSoonInstallments(String uid_cliente, List installments_obj) {

        // Adds the remaining value of this client's installments that are not yet overdue,
        // rounding after each addition. If a due date cannot be parsed, a message is shown and the
        // total gathered so far is returned; later installments are not looked at.
        Double total = 0.0;

        for (int i = 0; i < installments_obj.size(); i++) {

            if (((Parcelas) installments_obj.get(i)).getUid_cliente().equals(uid_cliente)) {

                try {

                    //SÓ SOMA AS PARCELAS QUE AINDA NÃO VENCERAM
                    if (!isOverdue(((Parcelas) installments_obj.get(i)).getVencimento()))
                        total = roundCurrency(total + ((Parcelas) installments_obj.get(i)).getRestante());

                } catch (Exception e) {

                    showMessageDialog("Erro ao validar saldo!", "Ocorrreu um erro ao tentar valaidar o vencimento da parcela:\n" + e.getMessage(), "Ok!");
                    return total;

                }

            }

        }

        return total;

    }//FIM DA FUNÇÃO QUE SOMA AS PARCELAS A VENCER


    //RETORNA A SOMA DAS PARCELAS VENCIDAS DE UM CLIENTE
    private Double sumOverdueInstallments(String uid_cliente, List installments_obj) {

        // Mirror of sumDueSoonInstallments with the test reversed. On a bad due date it likewise
        // stops and returns the partial sum.
        Double total = 0.0;

        for (int i = 0; i < installments_obj.size(); i++) {

            if (((Parcelas) installments_obj.get(i)).getUid_cliente().equals(uid_cliente)) {

                try {

                    //SÓ SOMA AS PARCELAS QUE JÁ VENCERAM
                    if (isOverdue(((Parcelas) installments_obj.get(i)).getVencimento()))
                        total = roundCurrency(total + ((Parcelas) installments_obj.get(i)).getRestante());

                } catch (Exception e) {

                    showMessageDialog("Erro ao validar saldo!", "Ocorrreu um erro ao tentar valaidar o vencimento da parcela:\n" + e.getMessage(), "Ok!");
                    return total;

                }

            }

        }

        return total;

    }//FIM DA FUNÇÃO QUE SOMA AS PARCELAS VENCIDAS


    //RETORNA A SOMA DAS VENDAS PENDENTES DE UM CLIENTE
    private Double sumPendingSales(String uid_cliente, List pendingSales_obj) {

        // SalesQueryListener keeps only sales with status PENDENTE, so only the client uid is
        // checked here.
        Double total = 0.0;

        for (int i = 0; i < pendingSales_obj.size(); i++)
            if (((Cabecalho_Venda) pendingSales_obj.get(i)).getUid_cliente().equals(uid_cliente))
                total = roundCurrency(total + ((Cabecalho_Venda) pendingSales_obj.get(i)).getRestante());

        return total;

    }//FIM DA FUNÇÃO QUE SOMA AS VENDAS PENDENTES


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------





    //----------------------------------------------------------------------------------------------------------------------------------------------------------------
    //
    //          >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>    EXTRAS DA CLASSE   <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    //
    //=======================================================================================================================


    //GERA O PDF DO RELATÓRIO NA PASTA RELATORIOS A PARTIR DA WEBVIEW
    private void printToPdf(final WebView printWebView, final String fileName) {
        //NOME DA PASTA ONDE O DOCUMENTO VAI SER SALVO
        String filePath = "RELATORIOS";

        //Criando job name.
        String jobName = getString(R.string.app_name) + " Document";

        // Criando um objeto atributos da impressão.
        PrintAttributes printAttrs = new PrintAttributes.Builder().
                //Definindo o tamanho do papel
                        setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                //QUALIDADE DA IMPRESSÃO
                        setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).
                //ZERANDO AS MARGENS PARA FICAR PERFEITO
                        setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                        build();


        //PASTA DE RELATÓRIOS DENTRO DOS ARQUIVOS EXTERNOS DO APLICATIVO
        File dir = new File(this.getExternalFilesDir(filePath).getAbsolutePath());

        //Criando o arquivo PDF
        File file = new File(this.getExternalFilesDir(filePath).getAbsolutePath() + "/" + fileName + ".pdf");

        //SE O ARQUIVO AINDA EXISTIR ELE VAI EXCLUIR
        if (file.exists()) {
            // The PDF goes to RELATORIOS inside the app's external files folder, under a fixed
            // name. A file from an earlier share is deleted first and replaced. The page is A4 at
            // 600 by 600 dpi with no margins.
            file.delete();
        }//FIM DA EXCLUSÃO DE UM ARQUIVO QUE TEM O MESMO NOME

        // Passa o documento adaptador criado sobre a webview, a pasta de destino e o nome do arquivo.
        new PdfPrinter(printAttrs, this).print(printWebView.createPrintDocumentAdapter(jobName), dir, fileName + ".pdf");


    }//FIM DO salvarComoPdf










    //================================================================================================================
    //
    //          >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>    FUNÇÕES UTILITÁRIAS    <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    //
    //================================================================================================================

    //RETORNA A DATA DE HOJE NO FORMATO dd-MM-yyyy
    public String getTodayString() {

        // Same dd-MM-yyyy pattern that isOverdue parses with. Changing one without the other makes
        // every comparison throw ParseException.
        Date date = new Date(System.currentTimeMillis());


        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String todayStr = sdf.format(date);

        return todayStr;

    }//FIM DA FUNÇÃO QUE RETORNA A DATA DE HOJE


    //FUNÇÃO PRA RETORNAR O CÁLCULO COM 2 CASAS DECIMAIS
    public Double roundCurrency(Double v) {

        // Rounds to 2 decimals with HALF_EVEN. new BigDecimal(double) takes the exact binary
        // value, so 0.125 becomes 0.12 and 0.375 becomes 0.38. 2.675, stored just below that
        // value, becomes 2.67. A null v throws NullPointerException when unboxed.
        Double inteiro = v;
        BigDecimal numBig = null;
        BigDecimal propoc;

        numBig = new BigDecimal(inteiro);
        propoc = numBig.setScale(2, RoundingMode.HALF_EVEN);

        // Goes through the text of the BigDecimal, so the result is the nearest Double to the
        // two-decimal value, for example 0.3 rather than 0.30000000000000004.
        return Double.valueOf(String.valueOf(propoc));

    }//FIM DA FUNÇÃO





    //FUNÇÃO QUE FORMATA PARA MOEDA
    public String formatCurrency(Double n){

        //Formatando o valor
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        // Symbol and separators follow the device's default locale, and the value is shown with
        // two decimals. A null n throws when unboxed.
        double valor = n;
        String valorFormat = formatter.format(valor);

        return valorFormat;

    }//FIM DA FUNÇÃO QUE FORMATA PARA MOEDA









    //---------------------------------------------------------------------------------------------------------------------------------------------------------------

    //ATIVANDO A PESQUISA DE REGIÕES
    public void showRegionList(List regions_obj, final Dialog search_dialog_f){

        //ORDENAR A LISTA DE REGIÕES EM ORDEM ALFABÉTICA CRESCENTE
        Collections.sort(regions_obj, new Comparator <Regioes> () {
            // regions_obj is sorted in place. SearchRegionsTask passes a list of its own, so
            // screen.regions keeps its order. The comparison is case-sensitive: upper-case names
            // come before lower-case ones.
            @Override
            public int compare(Regioes obj1, Regioes obj2) {
                return obj1.getNome().compareTo(obj2.getNome());
            }
        });


        //SETA OS REGIÕES
        ListView lista_pedidos = (ListView) search_dialog_f.findViewById(R.id.listPesReg_Lista);

        //SALVANDO A POSIÇÃO ATUAL DA LISTA
        saveListState(lista_pedidos);

        //CRIANDO A LISTA COM O ADAPTER
        RegiaoAdapter regionListAdapter = new RegiaoAdapter(this, regions_obj);
        // setAdapter resets the scroll position, which is why the state is saved just before this
        // and restored after.
        lista_pedidos.setAdapter(regionListAdapter);

        //EVENTO DE CLICK DA LISTA
        lista_pedidos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Kept in the activity field, so the pdf button can check that a region was picked
                // and pass it to the report.
                Regioes regiao = new Regioes();

                //PEGANDO O REGIÕES CLICADO
                regiao = (Regioes) parent.getItemAtPosition(position);

                //ATUALIZA O REGIÃO PARA SER O ATUAL NO FORMULÁRIO
                SaldoDevedorRegiao.this.regiao = regiao;


                //JOGA O NOME DA REGIÃO SELECIONADA PARA O LAYOUT
                regionNameView.setText(regiao.getNome());


                //DESTRÓI A TELA DA LISTA DE REGIÕES
                search_dialog_f.dismiss();


                //CASO O USUÁRIO JÁ TENHA PUXADO UMA REGIÃO ANTERIORMENTE ENTÃO VAI LIMPAR TODOS OS VALORES
                regionClientCountView.setText("0");
                debtorCountView.setText("0");
                dueSoonTotalView.setText("R$ 0,00");
                overdueTotalView.setText("R$ 0,00");
                fiadoTotalView.setText("R$ 0,00");


                //PUXA OS CLIENTES DA REGIÃO QUE FOI SELECIONADA
                loadRegionClients(regiao);

            }
        });


        //RESTAURANDO O PONTEIRO DA TELA LIST
        restoreListState(lista_pedidos);


        //AQUI VAI MOSTRAR A QUANTIDADE DE REGIÕES
        TextView qtd_produtos = (TextView) search_dialog_f.findViewById(R.id.cpPesReg_QTD);
        // Counts the regions that passed the filter, not all regions.
        qtd_produtos.setText(String.valueOf(regions_obj.size()));


    }//FIM DA FUNÇÃO




    //---------------------------------------------------------------------------------------------------------------------------------------------------------------

    //PARA SALVAR O ESTADO DA LISTA DOS REGISTROS
    Parcelable listViewState;


    //---------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {

        //OBRIGATORIA PARA CHAMAR A PILHA DE OUTRA INTERFACE CASO EXISTIR
        super.onBackPressed();

        //DESTROI A INSTANCIA PRA NÃO CAUSAR ERRO AO SAIR
        if (regionsQuery != null) {
            // Removed here as well as in onDestroy, so the live region listener stops as soon as
            // the user backs out.
            regionsQuery.removeEventListener(regionsListener);
            Log.i("AVISOS", "Destruiu o listener Regiões");
        }//FIM DO SE REGISTRO LISTENER


    }//FIM DO PROCEDIMENTO QUE DESTRÓI A INSTANCIA




    //================================================================================================================
    //
    //          >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>    CICLO DE VIDA ANDROID     <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< <<
    //
    //++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //       PROCESSO DE INICIALIZACAO DO ANDROID
    //
    //======================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_devedor_regiao);




        //-------------------------------------------------------------------------------------------------------------------------------------
        //
        //        >>>>>>>>>>> INICIALIZANDO OS LAYOUTS DO ANDROID XML CORRESPONDENTE A ESTA INTERFACE DE USUÁRIO <<<<<<<<<<<<<<<<
        //
        //===========================================================================================================================

        //Chamando o custom de procurar/filtrar regiões
        final Dialog search_dialog = new Dialog(this);
        // Built once for the life of the activity. showSearchDialog reuses it, so its list, scroll
        // position and search text survive between openings.
        search_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        search_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        search_dialog.setContentView(R.layout.activity_listar_regioes);
        search_dialog.setCancelable(true);


        //INICIANDO OS TEXTVIEW DA REGIÃO
        regionClientCountView = (TextView) findViewById(R.id.cpSalDevReg_QTDCliReg);
        regionNameView = (TextView) findViewById(R.id.cpSalDevReg_Regiao);

        //INICIANDO OS TOTAIS
        debtorCountView = (TextView) findViewById(R.id.cpSalDevReg_QTDCli);
        dueSoonTotalView = (TextView) findViewById(R.id.cpSalDevReg_AVencer);
        overdueTotalView = (TextView) findViewById(R.id.cpSalDevReg_Vencido);
        fiadoTotalView = (TextView) findViewById(R.id.cpSalDevReg_Fiado);

        //INICIANDO AS DUAS MACROS DA TELA
        searchLayout = (LinearLayout) findViewById(R.id.laySalDevReg_Pes);
        pdfLayout = (LinearLayout) findViewById(R.id.laySalDevReg_PDF);


        //--------------------------------------------------------------------------------------------------------------------------------------


        //INICIA O FIREBASE
        initFirebase();




        //-------------------------------------------------------------------------------------------------------------------------------------------------------
        //
        //          >>>>>>>>>>>>>>>>      EVENTOS    <<<<<<<<<<<<<<<<<<
        //
        //=======================================================================================================================

        //CLIQUE DO BOTAO DE PESQUISAR REGIÃO
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //MOSTRANDO A JANELA DE PESQUISA
                showSearchDialog (search_dialog);

            }
        });


        //CLIQUE DO BOTAO PDF
        pdfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // regiao starts as a new Regioes and is replaced only when a region is clicked in
                // the list, so a null uid means nothing has been picked yet. The report gets the
                // lists as they are now; it does not wait for the loading chain.
                if (SaldoDevedorRegiao.this.regiao.getUid() != null) {

                    //GERANDO A LISTA PARA CONFERENCIA ANTES DE MONTAR O RELATÓRIO
                    showReportPreview(clients, pendingSales, installments, SaldoDevedorRegiao.this.regiao);

                } else
                    showMessageDialog("Selecione a Região!", "Para gerar o relatório você deve primeiro selecionar uma região.", "Ok!");


            }
        });

    }//FIM DO PROCEDIMENTO QUE CICLO DE VIDA ANDROID

    //----------------------------------------------------------------------------------------------

    //AO SAIR DESTROI O LISTENER
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //DESTROI A INSTANCIA PRA NÃO CAUSAR ERRO AO SAIR
        if(regionsQuery != null) {
            // Removes the live region listener so its callbacks no longer run against this
            // destroyed screen.
            regionsQuery.removeEventListener(regionsListener);
            Log.i("AVISOS", "Destruiu o listener Regiões");
        }//FIM DO SE REGISTRO LISTENER

    }//FIM DO PROCEDIMENTO QUE DESTRÓI O LISTENER AO SAIR




}//FIM DA CLASSE
