package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import app.adapter.PagamentosAdapter;
import app.adapter.ClienteAdapter;

import pdf.PdfPrinter;

import rodsoftware.br.com.fenvovan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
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
 * Screen that lists one client's payments for today, yesterday or a chosen date range. From here
 * the user can reverse a payment or build a printable and PDF statement in a WebView. The
 * package-level Runnables and listeners (BuscaClientes, PesquisaPagamentosDia,
 * PesquisaPagamentosPeriodo and their helpers) read and replace the fields below directly, so
 * their visibility and names must stay as they are.
 */
public class ListarPagamentosPorCliente extends AppCompatActivity {


    /* Atributos/Componentes visuais da tela */
    LinearLayout layoutSelecionarCliente, layoutDataInicial, layoutDataFinal, layoutPesquisa, layoutPeriodo, layoutData, layoutPdf;
    /**
     * campoDataInicial and campoDataFinal always hold text in the dd-MM-yyyy pattern.
     * showDatePicker and buildDateRange parse them back with that pattern.
     */
    TextView campoNome, campoApelido, campoTelefoneFixo, campoCelular, campoDataInicial, campoDataFinal, campoTotal;
    RadioButton radioOntem, radioHoje, radioPeriodo;
    ListView listaPagamentos;

    /* Objeto com o cliente selecionado */
    Clientes clienteSelecionado = new Clientes();
    /**
     * loadEmpresa replaces this with the stored record. The statement reads whatever this field
     * holds at the moment gerarExtrato is called.
     */
    Empresa empresa = new Empresa();

    /* Lista com os pagamentos exibidos na tela */
    List<Pagamentos> pagamentosExibidos = new ArrayList<>();
    /**
     * Filled by loadVendas just before a statement is built and cleared at the start of each load.
     * ReportBridge.getNumVenda looks sale numbers up in it.
     */
    List<Cabecalho_Venda> cabVendas = new ArrayList<>();

    /* Classes referentes ao Firebase */
    DatabaseReference databaseRoot;
    FirebaseDatabase firebaseDatabase;
    private FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;
    Query clientesQuery;
    /**
     * Kept together with clientesQuery so onBackPressed and onDestroy can detach this same
     * listener from the same query.
     */
    ValueEventListener clientesListener;

    /* Lista que conterá os clientes cadastrados atualmente */
    List<Clientes> clientes = new ArrayList<>();

    /* Parcelable p/ salvar a posição das listas de clientes e de pagamentos */
    Parcelable clientesScrollState;
    /**
     * Each holds a ListView state saved before an adapter swap and restored right after. This
     * keeps the user's scroll position when a list is refreshed.
     */
    Parcelable pagamentosScrollState;

           /* ------------------------------------------------ MÉTODOS/FUNÇÕES DIVERSAS ------------------------------------------------- */
    /**
     * Este método consiste em exibir uma Dialog com um DatePicker para o usuário
     * alterar/selecionar uma data
     * @param dataAtual representa a data que está sendo mostrada no momento no campo
     * @param campoData campo que recebe a nova data selecionada
     */
    private void showDatePicker(String dataAtual, final TextView campoData){
        // Criar o objeto que carregará o DatePicker
        final Dialog dialogData = new Dialog(ListarPagamentosPorCliente.this);
        // Built on every call. The OK area writes the chosen date into campoData, in the same
        // dd-MM-yyyy pattern the field already uses.
        dialogData.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removendo o título padrão da caixa de diálogo
        // Definindo o background da caixa
        dialogData.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogData.setContentView(R.layout.custom_alterar_data); // Definido o layout personalizado

        final DatePicker datePicker      =  (DatePicker) dialogData.findViewById(R.id.dateSelecionarData);
        LinearLayout layoutEscolherData  = (LinearLayout) dialogData.findViewById(R.id.layoutSelecionarData_Definir);

        // Convertendo a data exibida na tela para o objeto Date
        Date dataConvertida = ListarPagamentosPorCliente.this.parseDate(dataAtual);
        // Definindo a data exibida no campo como a data do calendário
        Calendar c = Calendar.getInstance();
        // dataAtual must be a valid dd-MM-yyyy text, because parseDate returns null for anything
        // else.
        c.setTime(dataConvertida);

        // Atualizando o DatePicker com a data exibida no campo.
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);

        // Ao clicar neste botão irá definir a data no campo correspondente.
        layoutEscolherData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capturando o dia, mês e ano conforme selecionado pelo usuário.
                int dia = datePicker.getDayOfMonth();
                int mes = datePicker.getMonth()+1; // acrescentando 1 ao mês, pois ele começa com o índice 0.
                int ano = datePicker.getYear();

                // Convertendo os dados capturados em um objeto Date
                Date dataFinal = ListarPagamentosPorCliente.this.parseDate(""+ dia +"-"+ mes +"-"+ ano);
                // Formatando a data conforme o padrão... (conforme vamos querer que ela fique)
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // The picked date is parsed and then formatted again, so day and month always come
                // out with two digits. For example, day 5 and month 3 are shown as 05 and 03.
                String dataFormatada = simpleDateFormat.format(dataFinal);

                // Mostrando a data formatada no campo correspondente!
                campoData.setText(dataFormatada);

                // Only the OK area closes this dialog with a new value. Closing it any other way
                // leaves the field unchanged.
                dialogData.dismiss(); // Fechando a janela

            }
        });


        // Mostrando a janela na tela
        dialogData.show();

    }


    /**
     * Método para exibir a Dialog confirmando o estorno do pagamento.
     */
    private void showEstornarDialog(final Dialog dialogExtrato, final Pagamentos pagamento){

        // Ao clicar no botão "Estornar", a dialog deve ser aberta
        final Dialog dialogEstornar = new Dialog(ListarPagamentosPorCliente.this);
        dialogEstornar.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removendo o título padrão da caixa de diálogo
        // Definindo o background da caixa (background irá no Drawable, sobrepondo o background do layout)
        dialogEstornar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogEstornar.setContentView(R.layout.custom_estornar_pagamento); // Definido o layout personalizado para a caixa de diálogo
        dialogEstornar.setCancelable(true);

        // The dialog is shown before its views are looked up and filled.
        dialogEstornar.show();

        LinearLayout layoutCancelar = (LinearLayout) dialogEstornar.findViewById(R.id.layEstPgto_Cancelar);
        LinearLayout layoutEstornar = (LinearLayout) dialogEstornar.findViewById(R.id.layEstPgto_Estornar);

        TextView campoValor = (TextView) dialogEstornar.findViewById(R.id.cpEstPgto_Valor);
        // Shows the amount that will be added back to the sale's outstanding balance.
        campoValor.setText(formatMoney(pagamento.getValor()));


        layoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEstornar.dismiss();
            }
        });

        layoutEstornar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEstornar.dismiss();
                // The payment detail dialog is closed as well, since the payment it shows is about
                // to be deleted.
                dialogExtrato.dismiss();
                // Both dialogs are gone before the reversal starts, so the reversal's own progress
                // and result dialogs are the ones left on screen.
                estornarPagamento(pagamento);
            }
        });

    }


    /**
     * Método que irá exibir uma Dialog de aviso com título, mensagem e texto do botão.
     */
    final void showMessage(String titulo, String msg, String btn){
        final Dialog dialogAviso = new Dialog(ListarPagamentosPorCliente.this);
        dialogAviso.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removendo o título padrão da caixa de diálogo
        // Definindo o background da caixa (background irá no Drawable, sobrepondo o background do layout)
        dialogAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogAviso.setContentView(R.layout.custom_msg_aviso); // Definido o layout personalizado para a caixa de diálogo
        // Not cancellable: only the button closes this dialog.
        dialogAviso.setCancelable(false);

        LinearLayout layoutOk = (LinearLayout) dialogAviso.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo  = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg     = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoButton  = (TextView) dialogAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);
        campoButton.setText(btn);

        layoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAviso.dismiss();
            }
        });

        dialogAviso.show();

    }


    /**
     * Método que exibirá um aviso de que algo não pode ser realizado devido a uma inconsistência na solicitação.
     */
    private void showProibidoDialog(String titulo, String msg){

        final Dialog dialogProibido = new Dialog(ListarPagamentosPorCliente.this);
        dialogProibido.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removendo o título padrão da caixa de diálogo
        // Definindo o background da caixa (background irá no Drawable, sobrepondo o background do layout)
        dialogProibido.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogProibido.setContentView(R.layout.custom_msg_proibido); // Definido o layout personalizado para a caixa de diálogo
        // Cancellable, unlike showMessage. The second button also leads to the client registration
        // screen.
        dialogProibido.setCancelable(true);

        TextView campoTitulo = (TextView) dialogProibido.findViewById(R.id.customMsgProib_Titulo);
        TextView campoMsg    = (TextView) dialogProibido.findViewById(R.id.customMsgProib_Msg);
        TextView btnFechar   = (TextView) dialogProibido.findViewById(R.id.customMsgProib_Fechar);
        TextView btnIrParaCad = (TextView) dialogProibido.findViewById(R.id.customMsgProib_IrPara);

        campoTitulo.setText(titulo);
        campoMsg.setText(msg);

        // Neste botão iremos fechar esta dialog
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProibido.dismiss();
            }
        });


        // Neste botão iremos fechar esta dialog e ir para a aba CadastrarClientes.
        btnIrParaCad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProibido.dismiss();
                // Fazer a ação para ir ao Cadastro dos Clientes.
                Intent i = new Intent(getApplicationContext(), CadastrarClientes.class);
                // This dialog stays open until the user closes it or leaves for registration.
                startActivity(i);
            }
        });

        dialogProibido.show();

    }


    /**
     * Método para exibir uma Dialog com as informações do pagamento e suas opções de Recibo e Exclusão.
     */
    private void showPagamentoDialog(final Pagamentos pagamento){

        // Objeto que irá carregar a janela com os detalhes do item clicado na lista.
        final Dialog dialog = new Dialog(ListarPagamentosPorCliente.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removendo o título padrão da caixa de diálogo
        // Definindo o background da caixa (background irá no Drawable, sobrepondo o background do layout)
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Detail dialog for one payment. It offers the receipt screen and the reversal
        // confirmation.
        dialog.setContentView(R.layout.custom_op_pagamento); // Definido o layout personalizado para a caixa de diálogo

        dialog.show();

        // Mapeando os layouts
        LinearLayout layoutPDF = (LinearLayout) dialog.findViewById(R.id.layoutOpRec_PDF);
        LinearLayout layoutExcluir = (LinearLayout) dialog.findViewById(R.id.layoutOpRec_Exc);

        // Mapeando os campos
        TextView campoValor      = (TextView) dialog.findViewById(R.id.campoOpRec_Valor);
        TextView campoCliente    = (TextView) dialog.findViewById(R.id.campoOpRec_Cli);
        TextView campoData       = (TextView) dialog.findViewById(R.id.campoOpRec_Dat);
        TextView campoHora       = (TextView) dialog.findViewById(R.id.campoOpRec_Hor);
        TextView campoFormaPgto  = (TextView) dialog.findViewById(R.id.campoOpRec_ForPgto);


        // Injetando as informações próprias do pagamento nas TextViews.
        campoValor.setText(formatMoney(pagamento.getValor()));
        campoCliente.setText(pagamento.getCliente());
        campoData.setText(pagamento.getData());
        campoHora.setText(pagamento.getHora());
        campoFormaPgto.setText(pagamento.getFormapgto());


        // Abrindo a tela do recibo do pagamento selecionado
        layoutPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ListarPagamentosPorCliente.this.getApplicationContext(), ReciboPagamento.class);
                Bundle b = new Bundle();
                // The receipt screen receives only the payment's UID, under the key
                // "UID_Pagamento".
                b.putString("UID_Pagamento", pagamento.getUid()); // Enviando o UID do objeto para dentro do Bundle
                i.putExtras(b); // Carregando os dados dentro da Intent
                startActivity(i); // Iniciando a activity
            }
        });


        // Vai excluir o pagamento e alterar o saldo devedor da venda para compensar.
        layoutExcluir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This dialog is handed over so the confirmation can close it once the reversal is
                // accepted.
                showEstornarDialog(dialog, pagamento);
            }
        });

    }


    /**
     * Método que deve retornar uma lista com os UID das vendas (Cabeçalho-Venda) que não devem se repetir.
     */
    private List<String> getUniqueCabVendaUids(){

        // Keeps each sale UID once, in the order it first appears among the displayed payments.
        // The inner scan makes the cost grow with the square of the payment count.
        List<String> uids = new ArrayList<>();

        for (int i = 0; i <= pagamentosExibidos.size()-1; i++){

            // Every displayed payment must carry a sale UID, because equals is called on it below.
            String uidCabVenda = pagamentosExibidos.get(i).getUid_cab_venda();
            boolean encontrou = false;

            for (int c = 0; c <= uids.size()-1; c++){

                // O UID já existe na lista
                if (uidCabVenda.equals(uids.get(c))){
                    encontrou = true;
                    break;
                }

            }

            // Adicionando o UID apenas se ainda não estiver na lista.
            if (!encontrou){
                uids.add(uidCabVenda);
            }

        }

        return uids;

    }


    /**
     * Método para exibir a janela com o campo de Pesquisa e com a Listagem dos clientes cadastrados.
     */
    private void showClientSearch(final Dialog dialog){

        // The same dialog instance is reused on every call, so the list and its scroll state carry
        // over between openings.
        dialog.show(); // Mostrar a caixa...

        // Mapeando os campos
        final EditText campoPesquisa  = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
        ImageView imageButtonPesquisa = (ImageView) dialog.findViewById(R.id.imgPesCli_Lupa);

        // Se a lista já foi carregada, apenas filtra; caso contrário busca os clientes no Firebase.
        if(clientesQuery != null){ // Se a lista já foi carregada
            buscarClientes(campoPesquisa.getText().toString(), dialog);
        }else {
            loadClientes(dialog);
        }

        // Quando o botão da lupinha for clicado...
        imageButtonPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap filters the downloaded client list again using the current text.
                buscarClientes(campoPesquisa.getText().toString(), dialog);
            }
        });

    }


    /**
     * Método para exibir a Dialog com o extrato (com os pagamentos realizados pelo cliente selecionado).
     *
     */
    private void showExtratoDialog(){

        // Full-screen dialog that hosts the statement page.
        final Dialog dialogExtrato = new Dialog(ListarPagamentosPorCliente.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogExtrato.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removendo o Título da janela alerta
        dialogExtrato.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // background transparente para sobrepor o XML
        dialogExtrato.setContentView(R.layout.custom_html_print); // Definindo o Layout que será carregado na Dialog
        dialogExtrato.setCancelable(true);
        dialogExtrato.show();

        // Mapeando a WEbView responsável por carregar a página HTML com o relatório
        final WebView webView = (WebView) dialogExtrato.findViewById(R.id.custWebView_Print);
        webView.getSettings().setAllowFileAccess(true); // Permitindo o acesso a recursos no dispositivo
        webView.getSettings().setBuiltInZoomControls(true); // Mostrar os botões de Zoom.
        webView.getSettings().setLoadWithOverviewMode(true);  // mostra a página inteira
        webView.getSettings().setUseWideViewPort(true); // mostra a página inteira.

        // Layouts de Imprimir e Compartilhar extrato
        LinearLayout layoutPrint       = (LinearLayout) dialogExtrato.findViewById(R.id.layWebView_Print);
        final LinearLayout layoutCompart = (LinearLayout) dialogExtrato.findViewById(R.id.layWebView_Compart);

        // Printing and PDF export both use the page currently loaded in this WebView.
        layoutPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chamar o método na classe para imprimir
                printWebView(webView);
            }
        });

        layoutCompart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificar se a versão do Android é API 21 ou superior
                if(Build.VERSION.SDK_INT >= 21) {

                    // Chamar o método na classe para criar o PDF
                    printToPdf(webView, "Extrato de Pagamentos");

                }else{
                    ListarPagamentosPorCliente.this.showMessage("Indisponível...", "Sua versão do Android não suporta este tipo de impressão. Necessário API (21)", "Ok!"
                    );
                }
            }
        });

        // O extrato será gerado dentro deste método que está sendo chamado ao lado
        gerarExtrato(pagamentosExibidos, empresa, clienteSelecionado, cabVendas, webView);

    }


    /**
     * Método responsável por copiar a página HTML do extrato dos Assets e abrir o Extrato de Pagamentos
     */
    private void copyExtratoFromAssets(){

        // Copies Extrato_Pagamentos.html from the root of the assets into the app's external
        // "LOGO" folder, where ExtratoCarregar loads it. The statement dialog is opened only when
        // that asset is found in the listing.
        AssetManager assets = getApplicationContext().getAssets();

        try {

            String[] list = assets.list("");

            if (list != null & list.length > 0) {

                for (String s : list) {

                    // Copiando a página do extrato para a pasta LOGO
                    if (s.equals("Extrato_Pagamentos.html")) {
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            in = assets.open(s);
                            // Any earlier copy with the same name is overwritten on every run.
                            out = new FileOutputStream(getExternalFilesDir("LOGO").getAbsolutePath() + "/" + s);
                            copyStream(in, out);
                        } catch (IOException e) {
                            showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar copiar o arquivo de manual de backup: " + e.getStackTrace(), "Ok!");
                        } finally {

                            // O extrato é exibido mesmo que a cópia tenha falhado
                            showExtratoDialog();

                            // Streams are closed one by one, and a failure to close either one is
                            // ignored.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    // Falha ao fechar é ignorada
                                }
                            }
                            if (out != null) {
                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    // Falha ao fechar é ignorada
                                }
                            }
                        }
                    }

                }
            }

        }catch (IOException e){
            showMessage("Ops, um erro :(", "Ocorreu uma falha ao tentar obter a lista da pasta Assets:\n\n" + e.getStackTrace(), "Ok!");
        }

    }


    /**
     * Método que efetua o fluxo de cópia de streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {

        // Copies in 1024-byte chunks until read returns -1. Only len bytes are written each time,
        // because the last chunk is usually shorter than the buffer.
        int BUFFER_SIZE = 1024;
        byte[] b = new byte[BUFFER_SIZE];
        int len = 0;

        while (( len = in.read( b )) != -1) {
            // Recebe e grava o array de bytes no arquivo de destino.
            out.write( b, 0, len );
        }
    }


    /**
     * Método para centralizar o processo de impressão da página exibida na WebView
     */
    private void printWebView(WebView webView){

        // Opens the system print flow for the page the WebView holds, with A4 as the default
        // paper.
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter;
        // Deve acessar o método createPrintDocumentAdapter() da nossa WebView
        printAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();

        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        // Criar a tarefa de impressão
        printManager.print("Documento Impressão", printAdapter, builder.build());

    }


    /**
     * Método (chamado no onCreate) para inicializar e chamar as classes necessárias do Firebase..
     */
    private void initFirebase(){
        // Configurações iniciais
        com.google.firebase.FirebaseApp.initializeApp(this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseRoot = firebaseDatabase.getReference();

        // Everything below depends on a signed-in user. The Firebase paths use the current user's
        // key as a child node.
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        // Verificar a autenticação.
        if(currentUser == null){
            // With no user the screen moves to Login and finishes. finish() does not return early,
            // so the rest of onCreate still runs after this call.
            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }

    }


    /**
     * Método que irá apagar o conteúdo de todos os campos inseridos pela usuária
     */
    private void resetFields(){

        // Puts the screen back in its no-client state: the date and period panels are hidden and
        // the total is zeroed.
        campoApelido.setText("---");
        campoTelefoneFixo.setText("---");
        campoCelular.setText("---");
        layoutData.setVisibility(View.GONE);
        layoutPeriodo.setVisibility(View.GONE);
        campoNome.setText("SELECIONE UM CLIENTE");
        // The default range runs from 30 days ago to today, both in dd-MM-yyyy.
        campoDataInicial.setText(getDateOffset(-30));
        campoDataFinal.setText(getCurrentDate());
        campoTotal.setText("R$ 0,00");

    }


    /**
     * Método que gera a lista de todas as datas entre a dataInicial e a dataFinal
     */
    private List<String> buildDateRange(String dataInicial, final String dataFinal, final Handler handler){

        // Returns every day from dataInicial to dataFinal inclusive, as dd-MM-yyyy texts. For
        // example, the 1st to the 3rd of a month gives three entries, and equal dates give one. A
        // start after the end, or text that fails to parse, gives an empty list.
        List<String> datas = new ArrayList<>();

        try {
            // Definir os padrões da data.
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

            Date startDate = null;
            Date endDate   = null;

            // Convertendo as Strings para Date.
            startDate = df.parse(dataInicial);
            endDate   = df.parse(dataFinal);

            Calendar c = Calendar.getInstance(); // instanciando o objeto que irá conter a data inicial.
            c.setTime(startDate);

            // True when the start is on or before the end, false otherwise.
            boolean continuar = ( (startDate.compareTo(endDate) == -1) ? true : ((startDate.compareTo(endDate) == 0) ? true : ((startDate.compareTo(endDate) == 1) ? false : false)) );

            // The warning is posted through the handler. The empty list is still returned, so the
            // search that follows shows no payments.
            if (startDate.compareTo(endDate) == 1){
                // Neste caso, a dataInicial está maior que a dataFinal que não é permitido
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ListarPagamentosPorCliente.this.showMessage("Data inválida!", "A data inicial não pode ser maior que a data final.", "Ok, vou corrigir!");
                    }
                });
            }


            if (continuar) {
                // Analisando a data

                while (startDate.compareTo(endDate) < 0 | startDate.compareTo(endDate) == 0) {

                    // Adicionando a data atual do laço na lista
                    datas.add(dataInicial);

                    // Se as datas forem iguais, sair do loop para evitar possível loop infinito.
                    if (startDate.compareTo(endDate) >= 0){
                        // Stops once the day just added is the final date. This keeps the end date
                        // from being added twice.
                        break;
                    }

                    // Calendar carries the day over month and year ends. For example, the last day
                    // of a month is followed by day 1 of the next.
                    c.add(Calendar.DAY_OF_MONTH, 1);

                    startDate = c.getTime();
                    // The next pass adds this text, not startDate, so the list keeps the exact
                    // dd-MM-yyyy pattern.
                    dataInicial = df.format(startDate);



                }
            }

        }catch (Exception e){
            showMessage("Ops, um erro :(", "Ocorreu um erro ao gerar a lista de datas do período selecionado!", "Ok, vou verificar!");
        }



        // May be partly filled if an exception is thrown after some days were added.
        return  datas;

    }


    /**
     * Método para salvar o estado da lista de Clientes
     */
    private void saveClientesScroll(ListView listView) {
        // Must be called before the adapter is replaced, because a new adapter resets the scroll
        // position.
        clientesScrollState = listView.onSaveInstanceState();
    }


    /**
     * Método para salvar o estado da lista de Pagamentos/Cliente
     */
    private void savePagamentosScroll(ListView listView) {
        pagamentosScrollState = listView.onSaveInstanceState();
    }


    /**
     * Método para dividir o texto inserido pela usuária em textos menores para fazer o match com o texto do objeto.
     */
    final boolean matchesSearch(String texto, String textoDigitado){

        // Every space-separated word of textoDigitado must appear in texto, either as typed or in
        // upper case. One missing word gives false. For example, "ana sil" matches "ANA SILVA",
        // but "ana x" does not.
        String textoSeparadoEspaco[] = textoDigitado.split(" ");
        boolean resposta = false;

        for (int i = 0; i < textoSeparadoEspaco.length; i++){

            if (texto.contains(textoSeparadoEspaco[i]) | texto.contains(textoSeparadoEspaco[i].toUpperCase())){
                // Empty words, such as those from two spaces in a row, are contained in any text
                // and always match.
                resposta = true;
                continue;
            }else{
                resposta = false;
                break;
            }

        }

        return resposta;
    }


    /**
     * Método para devolver o último estado salvo da lista de Clientes
     */
    private void restoreClientesScroll(ListView listView) {
        // Does nothing until a state has been saved at least once.
        if (clientesScrollState != null) {
            listView.onRestoreInstanceState(clientesScrollState);
        }
    }


    /**
     * Método para devolver o último estado salvo da lista de Pagamentos/Cliente
     */
    private void restorePagamentosScroll(ListView listView) {
        if (pagamentosScrollState != null) {
            listView.onRestoreInstanceState(pagamentosScrollState);
        }
    }


    /**
     * Método para carregar a lista de clientes cadastrados pela usuária
     */
    private void loadClientes(final Dialog dialog) {

        // Not cancellable, so it stays up until the listener below answers with data or an error.
        ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista dos clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final ProgressDialog finalProgressDialog = progressDialog;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The query is stored first, so showClientSearch treats the list as loaded from
                // this point on.
                clientesQuery = databaseRoot.getRoot().child("Clientes").child(currentUser.getUid()).orderByKey();
                // The listener reference is kept so it can be removed in onBackPressed and
                // onDestroy.
                clientesListener = clientesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        showMessage("Ops, um erro :(", "Ocorreu um erro ao obter a lista dos clientes:\n\n"+ databaseError.getMessage(), "Ok, vou verificar!");
                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //  Limpando a lista de clientes.
                        clientes.clear();

                        // Adicionando os novos clientes para dentro da lista.
                        for (DataSnapshot d: dataSnapshot.getChildren()){
                            // Each child is mapped into a Clientes object, and the list is rebuilt
                            // from scratch on every answer.
                            Clientes cliente1 = d.getValue(Clientes.class);
                            clientes.add(cliente1);
                        }

                        // An empty list offers to open client registration. The search below still
                        // runs and shows an empty list.
                        if (clientes.size() <= 0){
                            showProibidoDialog("Sem clientes...", "Primeiro faça o cadastro de algum cliente. Que tal já fazer o cadastro de seu cliente agora?");
                        }


                        // Mapeando o campo de pesquisa e exibindo a lista filtrada
                        EditText campoPesquisa  = (EditText) dialog.findViewById(R.id.campoPesCli_Edit);
                        // Applies the text currently typed in the dialog, so a new answer respects
                        // the active filter.
                        buscarClientes(campoPesquisa.getText().toString(), dialog);

                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }

                    }
                });

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }


    /**
     * Método que obtém os cabeçalhos das vendas dos UIDs informados e, ao final, carrega os dados da Empresa.
     */
    private void loadVendas(final List<String> uids){

        // Fetches one sale header per UID, in parallel, and waits for all of them before
        // loadEmpresa runs.
        ProgressDialog progressDialog = ProgressDialog.show(ListarPagamentosPorCliente.this, "Aguarde...", "Obtendo informações sobre a venda...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final ProgressDialog finalProgressDialog = progressDialog;
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            // Counts the lookups that have answered, whether the sale was found, missing or the
            // lookup failed. The wait below ends only when this reaches uids.size().
            int c = 0;

            @Override
            public void run() {

                // Cleared before the lookups start, so only headers for the current UIDs end up in
                // the list.
                cabVendas.clear();

                for (int i = 0; i <= uids.size()-1; i++) {

                    databaseRoot.getRoot().child("Cab_Venda").child(currentUser.getUid()).child(uids.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            showMessage("Ops, um erro :(", "Ocorreu um ero ao tentar obter as informações sobre a venda:\n"+ databaseError.getMessage().toLowerCase(), "Ok!");
                            c++; // Para indicar que a busca foi finalizada.
                        }

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // Vai retornar 1 objeto (da Venda em questão)...
                            if (dataSnapshot.exists()) {

                                // Headers are added in the order the answers arrive, which can
                                // differ from the order of uids.
                                cabVendas.add(dataSnapshot.getValue(Cabecalho_Venda.class));
                                c++; // Para indicar que a busca foi finalizada.

                            } else {
                                // Ainda assim a contagem deve ser incrementada
                                c++;
                            }

                        }
                    });

                }

                // Aguardando o retorno de todas as buscas
                while (c < uids.size()){

                    try{

                        // Polls every 100 ms on this worker thread, never on the UI thread. uids
                        // is never empty here, because the PDF button checks pagamentosExibidos
                        // first.
                        Thread.sleep(100);

                    }catch (Exception e){
                        e.printStackTrace();

                    }

                }

                if (finalProgressDialog != null) {
                    finalProgressDialog.dismiss();
                }

                // loadEmpresa creates dialogs, so it is posted to the handler created in the
                // calling UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadEmpresa();
                    }
                });

            }
        };


        Thread thread = new Thread(runnable);
        thread.start();

    }


    /**
     * Método que irá estornar o pagamento, recalculando o saldo devedor da venda de origem...
     */
    private void estornarPagamento(final Pagamentos pagamento){

        // Lendo e Atualizando o saldo devedor
        final ProgressDialog progressDialog = ProgressDialog.show(ListarPagamentosPorCliente.this, "Estornando...", "Adicionando o valor pago ao saldo devedor da venda...", false, true);
        // The steps run in a fixed order: read the sale, write the new balance, then delete the
        // payment. The payment is only deleted after the balance write succeeds.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {

                // Obtendo o saldo devedor da venda...
                databaseRoot.getRoot().child("Cab_Venda").child(currentUser.getUid()).child(pagamento.getUid_cab_venda()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter o saldo devedor da venda que se refere este pagamento:\n\n"+ databaseError.getMessage(), "Ok!");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Se retornar uma venda aqui, então vamos alterar o saldo devedor, caso contrário iremos apenas excluir o pagamento rs
                        if (dataSnapshot.exists()){
                            // Obter o saldo e fazer a conta.

                            Cabecalho_Venda vendaOrigem = new Cabecalho_Venda();
                            // The sale is read again here, so the amount is added to the balance
                            // as it is stored now, not to an older copy.
                            vendaOrigem = dataSnapshot.getValue(Cabecalho_Venda.class);

                            Double restante = vendaOrigem.getRestante();
                            // The reversed amount goes back onto the outstanding balance, rounded
                            // to cents. For example, 40.50 still owed plus a 9.75 payment leaves
                            // 50.25 owed.
                            Double saldo = roundMoney( restante + pagamento.getValor() );
                            progressDialog.setMessage("Alterando o saldo devedor da venda...");
                            vendaOrigem.setRestante(saldo);
                            // Any sale that gets an amount back is marked PENDENTE again.
                            vendaOrigem.setStatus("PENDENTE"); // Mudar o status para pendente

                            // Gravando a venda com o novo saldo...
                            databaseRoot.getRoot().child("Cab_Venda").child(currentUser.getUid()).child(pagamento.getUid_cab_venda()).setValue(vendaOrigem).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {

                                    // Deletion is only attempted after the new balance was
                                    // written. If deletion fails, the balance already includes the
                                    // amount, and the message below tells the user so.
                                    if (task.isSuccessful()){

                                        Toast.makeText(getApplicationContext(), "Saldo Atualizado!", Toast.LENGTH_LONG).show();

                                        // Excluindo o Pagamento
                                        databaseRoot.getRoot().child("Pagamentos").child(currentUser.getUid()).child(pagamento.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {

                                                if (task.isSuccessful()){

                                                    showMessage("Sucesso!", "O saldo devedor da venda foi atualizado e o pagamento foi excluído com sucesso!", "Ok!");
                                                    progressDialog.dismiss();

                                                    // The list is reloaded in the active mode. Today and
                                                    // yesterday share loadPagamentosCliente, which picks
                                                    // the day from the radio buttons.
                                                    if (radioHoje.isChecked()){
                                                        loadPagamentosCliente(clienteSelecionado);
                                                    }

                                                    if (radioOntem.isChecked()){
                                                        loadPagamentosCliente(clienteSelecionado);
                                                    }

                                                    if (radioPeriodo.isChecked()){
                                                        final Handler handler = new Handler();
                                                        // Period mode builds the range again from the date
                                                        // fields as they are now.
                                                        List<String> datas = ListarPagamentosPorCliente.this.buildDateRange(campoDataInicial.getText().toString(), campoDataFinal.getText().toString(), handler);
                                                        loadPagamentosPeriodo(datas, clienteSelecionado);
                                                    }


                                                }else{
                                                    showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o pagamento do cliente.\n\nATENÇÃO!!!\nO valor já foi estornado para sua venda de origem, favor verificar o saldo devedor da venda em questão.\n\n\n"+ task.getException().getMessage(), "Ok!");
                                                    progressDialog.dismiss();
                                                }

                                            }
                                        });


                                    }else{
                                        showMessage("Ops, um erro :(", "Não foi possível alterar o saldo devedor da venda em questão:\n\n"+ task.getException().getMessage(), "Ok!");
                                        progressDialog.dismiss();
                                    }

                                }
                            });

                        }else{

                            // Neste ponto o saldo não foi obtido, não existe. Portanto vamos excluir o pagamento mesmo assim.
                            databaseRoot.getRoot().child("Pagamentos").child(currentUser.getUid()).child(pagamento.getUid()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {

                                    // This branch runs when the sale no longer exists. Only the
                                    // payment is deleted, and no balance changes.
                                    if (task.isSuccessful()){

                                        showMessage("Sucesso!", "A venda de origem não foi encontrada. Apenas excluímos o pagamento selecionado.", "Ok!");
                                        progressDialog.dismiss();

                                        if (radioHoje.isChecked()){
                                            loadPagamentosCliente(clienteSelecionado);
                                        }

                                        if (radioOntem.isChecked()){
                                            loadPagamentosCliente(clienteSelecionado);
                                        }

                                        if (radioPeriodo.isChecked()){
                                            final Handler handler = new Handler();
                                            List<String> datas = ListarPagamentosPorCliente.this.buildDateRange(campoDataInicial.getText().toString(), campoDataFinal.getText().toString(), handler);
                                            loadPagamentosPeriodo(datas, clienteSelecionado);
                                        }


                                    }else{
                                        showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar excluir o pagamento do cliente.\n\nATENÇÃO!!!\nO valor já foi estornado para sua venda de origem, favor verificar o saldo devedor da venda em questão.\n\n\n"+ task.getException().getMessage(), "Ok!");
                                        progressDialog.dismiss();
                                    }

                                }
                            });

                            progressDialog.dismiss();

                        }

                    }
                });

            }
        };


        Thread thread = new Thread(runnable1);
        thread.start();

    }


    /**
     * Starts building the statement. The progress dialog opened here is closed by
     * ReportBridge.Concluiu_Montagem once the page reports it has finished. The lists and objects
     * are handed over as they are, so the page reads their state at the time it calls the bridge.
     */
    private void gerarExtrato(final List<Pagamentos> pagamentos, final Empresa empresa, final Clientes cliente, final List<Cabecalho_Venda> vendas, final WebView webView){

        ProgressDialog progressDialog = ProgressDialog.show(ListarPagamentosPorCliente.this, "Aguarde...", "Gerando extrato de pagamentos...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final ProgressDialog finalProgressDialog = progressDialog;

        // Created on the UI thread. ExtratoMontagem posts the WebView setup through it, because
        // the WebView must be used on the thread that created it.
        final Handler handler = new Handler();
        Runnable runnable = new ExtratoMontagem(ListarPagamentosPorCliente.this, handler, webView, pagamentos, empresa, cliente, vendas, finalProgressDialog);

        Thread thread = new Thread(runnable);
        thread.start();

    }


    /**
     * Método para carregar TODAS informações referentes à Empresa
     */
    private void loadEmpresa(){

        // Instanciando um progress dialog...
        ProgressDialog progressDialog = ProgressDialog.show(ListarPagamentosPorCliente.this, "Aguarde...", "Obtendo dados da Empresa...", false, true);
        // Last step before the statement: load the company data, then copy the page and open the
        // statement.
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final ProgressDialog finalProgressDialog = progressDialog;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                databaseRoot.getRoot().child("Empresa").child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da empresa:\n"+ databaseError.getMessage(), "Ok!");

                        if (finalProgressDialog != null){
                            finalProgressDialog.dismiss(); // Esconde a janela de Progresso
                        }
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {


                        // The statement is only opened when company data exists. Otherwise the
                        // user is told to fill it in, and nothing is built.
                        if (dataSnapshot.exists()){
                            // Replaces the field, so showExtratoDialog hands this record to the
                            // statement.
                            empresa = dataSnapshot.getValue(Empresa.class);

                            Log.i("AVISOS", "Nome da empresa: "+ empresa.getEmpresa());

                            // Copiar a página de extrato para uma pasta nomeada LOGO
                            copyExtratoFromAssets();

                            if (finalProgressDialog != null){
                                finalProgressDialog.dismiss(); // Esconde a janela de Progresso
                            }

                        }else{
                            // A empresa ainda não possui dados cadastrados.

                            showMessage("Sem dados da empresa!", "Não foi retornada nenhuma informação da sua empresa, vá até o Menu Principal > Dados da Minha Empresa e faça o preenchimento das informações.", "Ok!");
                            if (finalProgressDialog != null){
                                finalProgressDialog.dismiss(); // Esconde a janela de Progresso
                            }
                        }

                    }
                });

            }
        };

        Thread thread = new Thread(runnable);
        thread.start();

    }


    /**
     * Método que irá listar os pagamentos efetuados pelo cliente selecionado no dia de hoje ou de ontem.
     */
    private void loadPagamentosCliente(Clientes cliente){

        // Used for both today and yesterday. The listener picks the day from whichever radio
        // button is checked.
        ProgressDialog progressDialog = ProgressDialog.show(ListarPagamentosPorCliente.this, "Aguarde...", "Procurando pagamentos do cliente: "+ cliente.getNome(), false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Esta variável deve ser a mesma que iremos colocar lá dentro da Runnable.
        final ProgressDialog finalProgressDialog = progressDialog;
        final Handler criarDias = new Handler();
        // Fetches every payment of this client and keeps only those dated on the chosen day.
        Runnable runnable = new PesquisaPagamentosDia(this, cliente, finalProgressDialog);
        final Thread thread = new Thread(runnable);
        thread.start();

    }


    /**
     * Método que Irá obter todos os pagamentos do cliente selecionado e que foram efetuados dentro do período selecionado.
     */
    private void loadPagamentosPeriodo(final List<String> datas, final Clientes cliente){

        // Pegar as datas e verificar os pagamentos do cliente dentro destas datas.
        ProgressDialog progressDialog = ProgressDialog.show(ListarPagamentosPorCliente.this, "Aguarde...", "Procurando os pagamentos do cliente selecionado...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Esta variável deve ser a mesma que iremos colocar lá dentro da Runnable.
        final ProgressDialog finalProgressDialog = progressDialog;

        // An empty datas list gives an empty result and a zero total.
        Runnable runnable = new PesquisaPagamentosPeriodo(ListarPagamentosPorCliente.this, cliente, datas, finalProgressDialog);

        Thread thread = new Thread(runnable);
        thread.start();

    }


    /**
     * Método que irá efetuar a busca dos clientes a partir do texto digitado.
     */
    private void buscarClientes(String textoBusca, Dialog dialog){

        // Filtering runs on a worker thread. The result is shown through the handler created here
        // on the UI thread.
        ProgressDialog progressDialog = ProgressDialog.show(ListarPagamentosPorCliente.this, "Aguarde...", "Procurando seus clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Deve ser a mesma variável a ser usada dentro do método na classe abaixo
        final ProgressDialog finalProgressDialog = progressDialog;

        // Fazer a busca pelo nome do cliente ou pelo apelido (tudo feito dentro do Thread)
        // Alimentar a lista buscar com o que encontrar e depois mostrar a list na tela.
        Handler handler = new Handler();
        // The same progress dialog is closed by AtualizaListaClientes after the list is shown.
        Runnable runnable = new BuscaClientes(this, textoBusca, handler, dialog, finalProgressDialog);
        Thread th = new Thread(runnable);
        th.start();

    }

    /**
     * Método que irá efetuar uma impressão em PDF a partir de uma WebView correspondente.
     *
     */
    private void printToPdf(WebView webView, String tituloArquivo){

        // Definição do nome inicial do documento PDF.
        String jobName = getString(R.string.app_name) + " Document";

        // Definindo as configurações do arquivo PDF.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        // PDFs go to the app's external "RELATORIOS" folder, named after tituloArquivo.
        File path = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());
        File file = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath() + "/" + tituloArquivo + ".pdf"); // Atribuindo um nome o arquivo PDF

        // An existing file with the same title is deleted first, so the new PDF takes its place.
        if (file.exists()){
            file.delete();
        }

        // Convertendo os dados do documento para PDF!
        PdfPrinter printer = new PdfPrinter(attributes, this);

        // Atribuição do caminho e o nome do pdf...
        printer.print(webView.createPrintDocumentAdapter(jobName), path, tituloArquivo + ".pdf");

    }

          /* ------------------------------------------------ MÉTODOS/FUNÇÕES ÚTEIS ------------------------------------------------ */
    /**
     * Método para devolver, como String, a data atual do sistema.
     */
    public String getCurrentDate(){

        // dd-MM-yyyy is the pattern every date on this screen uses. Payment dates are compared to
        // it as plain text.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String datez = simpleDateFormat.format(date);

        return datez;

    }

    /**
     * Método para devolver a data atual do sistema + N dias de diferença.
     */
    public String getDateOffset(int dayOfOffSet){

        Date date = new Date(); // Esta linha irá buscar a data direto do SO
        // Parsing today's text back to a Date drops the time of day, so the offset counts whole
        // calendar days. For example, -1 gives yesterday and -30 gives thirty days back, across
        // month ends.
        date = this.parseDate(getCurrentDate());

        //Declare the timer
        Calendar cal = Calendar.getInstance();
        //Set the current date to the date object
        cal.setTime(date);

        //Configuration for future day such as Tomorrow (+1) and later days
        cal.add(Calendar.DATE, dayOfOffSet);

        Date futureDateObjet = cal.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String datez = simpleDateFormat.format(futureDateObjet);

        return datez;

    }

    /**
     * Método para arredondar o valor informado
     */
    public Double roundMoney(double value){

        // Arredondar a variável com 2 casas decimais.
        BigDecimal bigDecimal = new BigDecimal(value);
        // Half-up to two decimals. For example, 12.3456 becomes 12.35 and 7.1 stays 7.1.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        value = bigDecimal.doubleValue();

        // Retornando este número arredondado.
        return value;

    }

    /**
     * Método para formatar o valor no padrão de moeda do aparelho.
     */
    public String formatMoney(Double value){

        // Uses the device's default locale. The "R$ 0,00" set in resetFields is plain text and
        // does not follow the locale.
        NumberFormat number = NumberFormat.getCurrencyInstance(); // Formatação de moeda padrão
        String format = number.format(value.doubleValue()); // Valor acima agora está formatado.

        return format;

    }

    /**
     * Exibir a lista dos clientes cadastrados
     */
    public void showClientesList(List<Clientes> clientes, final Dialog dialog){

        // Método que irá ordenar o Arrays.
        Collections.sort(clientes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // Sorts the given list in place by name, using String.compareTo. That comparison
                // is case-sensitive, so upper-case initials come before lower-case ones.
                return compararContatos((Clientes) o1, (Clientes) o2);
            }

            private int compararContatos(Clientes contato1, Clientes contato2){
                // Regra para a ordenação
                return (contato1.getNome().compareTo(contato2.getNome()));
            }

        });

        // Mapeando o ListView
        ListView listView = (ListView) dialog.findViewById(R.id.listPesCli_Lista);

        // Saved before the new adapter and restored after it, so filtering again keeps the scroll
        // position.
        saveClientesScroll(listView); // Salvando o estado antes de atualizar o ListView.

        ClienteAdapter adapter = new ClienteAdapter(this, clientes);
        listView.setAdapter(adapter);

        // Ao clicar em um item o cliente clicado passa a ser o cliente selecionado.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Clientes clienteClicado = new Clientes();
                clienteClicado = (Clientes) parent.getItemAtPosition(position);

                // From here on every payment load, reversal and statement uses this client.
                clienteSelecionado = clienteClicado;

                campoNome.setText(clienteSelecionado.getNome());
                campoApelido.setText(clienteClicado.getApelido());
                campoTelefoneFixo.setText(clienteClicado.getTelefone());
                campoCelular.setText(clienteClicado.getCelular());

                // Mostrando o layout de seleção do período
                layoutPeriodo.setVisibility(View.VISIBLE);

                // Resetando a tabela e a var Total
                List<Pagamentos> myList = new ArrayList<>();
                // The previous client's payments and total are cleared before the new load
                // answers.
                showPagamentosList(myList);

                // Para exibir o total dos Pagamentos realizados (Hoje, ontem ou num período)...
                campoTotal.setText(formatMoney(0.0));

                // Obter os pagamentos do cliente selecionado
                loadPagamentosCliente(clienteSelecionado);

                // Mostrar o botão de gerar o PDF
                layoutPdf.setVisibility(View.VISIBLE);
                // The dialog is only closed after the load has started. Reopening it shows the
                // same instance again.
                dialog.dismiss();
            }
        });


        restoreClientesScroll(listView); // Restaurando a lista ao estado anterior

        // Quantidade de clientes listados
        TextView campoQtd = (TextView) dialog.findViewById(R.id.campoPesCli_Qtd);
        // Shows how many clients passed the filter, not how many exist in total.
        campoQtd.setText("Clientes listados: "+ clientes.size());

    }

    /**
     * Este método consiste em exibir uma List de objetos na tabela disponível na tela
     */
    public void showPagamentosList(List<Pagamentos> pagamentos){

        // Save and restore wrap the adapter swap, so a reload keeps the position in the list.
        savePagamentosScroll(listaPagamentos); // Salvando a posição da lista dos Pagamentos do cliente.


        PagamentosAdapter adapter  = new PagamentosAdapter(this, pagamentos);
        listaPagamentos.setAdapter(adapter);
        // Retorno de objeto ao clicar em um dos registros dentro do ListView
        listaPagamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Pagamentos pagamentoSelecionado = new Pagamentos();
                // Each tap opens the detail dialog for the payment object held by the adapter at
                // that position.
                pagamentoSelecionado = (Pagamentos) parent.getItemAtPosition(position);

                // Método que mostrará uma Dialog com mais informações sobre o pagamento e as opções de impressão do recibo ou exclusão do registro.
                showPagamentoDialog(pagamentoSelecionado);

            }
        });


        restorePagamentosScroll(listaPagamentos); // Restaurando a posição salva da lista

    }



    /**
     * Método para converter String para objeto Date
     */
    public Date parseDate(String date) {
        // Definindo o padrão que se espera receber
        SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("dd-MM-yyyy");
        Date convertido = null;

        try {
            // SimpleDateFormat is lenient by default, so day 32 of month 1 is read as day 1 of
            // month 2. Text that does not fit the pattern gives null.
            convertido = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return convertido;

    }


    // Método botão voltar
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Remover o Listener para não consumir dados desnecessariamente!
        if (clientesQuery != null){
            // Detaches the client listener from the query it was registered on.
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes.");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getSupportActionBar().hide(); // Esconder a ActionBar

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_pagamentos_por_cliente);

        // Definindo o objeto Dialog com algumas atribuições manuais no layout.
        final Dialog dialogClientes = new Dialog(ListarPagamentosPorCliente.this);
        // One client dialog is created per screen and reused by every search.
        dialogClientes.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removendo o título padrão da caixa de diálogo
        // Definindo o background da caixa (background irá no Drawable, sobrepondo o background do layout)
        dialogClientes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogClientes.setContentView(R.layout.activity_listar_clientes); // Definido o layout personalizado para a caixa de diálogo
        dialogClientes.setCancelable(true);


        // EVITANDO QUE O TECLADO seja mostrado ao iniciar a atividade
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // INSTANCIANDO TODOS OS ELEMENTOS (layouts, textviews elistview)
        // Layouts
        layoutSelecionarCliente = (LinearLayout) findViewById(R.id.layoutPgto_SelecCli);
        layoutDataInicial       = (LinearLayout) findViewById(R.id.layoutListPgto_DatIni);
        layoutDataFinal         = (LinearLayout) findViewById(R.id.layoutListPgto_DatFim);
        layoutPesquisa          = (LinearLayout) findViewById(R.id.layoutListPgto_Pes);
        layoutPeriodo           = (LinearLayout) findViewById(R.id.layoutListPgto_Periodo);
        layoutData              = (LinearLayout) findViewById(R.id.layoutListPgto_Data);
        layoutPdf                = (LinearLayout) findViewById(R.id.layListPgto_PDF);
        // Hidden until a client is picked.
        layoutPdf.setVisibility(View.GONE);

        // Campos (textviews e lstview)
        campoNome          = (TextView) findViewById(R.id.campoPgto_Nome);
        campoApelido       = (TextView) findViewById(R.id.campoPgto_Apelido);
        campoTelefoneFixo  = (TextView) findViewById(R.id.campoPgto_Fixo);
        campoCelular       = (TextView) findViewById(R.id.campoPgto_Cel);
        campoDataInicial   = (TextView) findViewById(R.id.campoListPgto_DatIni);
        campoDataFinal     = (TextView) findViewById(R.id.campoListPgto_DatFim);
        campoTotal         = (TextView) findViewById(R.id.campoListPgto_Total);
        // RadioButton
        radioOntem   = (RadioButton) findViewById(R.id.radioListPgto_Ontem);
        radioHoje    = (RadioButton) findViewById(R.id.radioListPgto_Hoje);
        radioPeriodo = (RadioButton) findViewById(R.id.radioListPgto_Periodo);
        // ListView
        listaPagamentos = (ListView) findViewById(R.id.listListPgto_Lista);


        // SETAR OS CAMPOS INICIAIS
        this.resetFields();

        // Runs after the views are bound, so the login redirect happens with the screen already
        // built.
        this.initFirebase();



                  /* ---------------------------- LISTENERS da tela ---------------------------- */
        // Layout - Ao clicar neste layout será exibida a coleta de clientes cadastrados na empresa
        layoutSelecionarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListarPagamentosPorCliente.this.showClientSearch(dialogClientes);

            }
        });


        // Ao selecionar esta opção iremos conseguir todos os dados de Hoje.
        radioHoje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared on every click, so the PDF button sees no payments until the new load
                // sets pagamentosExibidos.
                pagamentosExibidos.clear(); // Sempre resetar a lista
                Log.i("AVISOS", "Mostrar os pagamentos de Hoje");
                // The click also fires when the button is already checked. The check keeps the
                // reload tied to the checked state.
                if (radioHoje.isChecked()){ // Verificar se o campo foi selecionado para realmente atualizar o extrato de pagamentos

                    layoutData.setVisibility(View.GONE);
                    loadPagamentosCliente(clienteSelecionado);
                }

            }

        });

        // Ao selecionar esta opção iremos conseguir todos os dados do dia de ontem.
        radioOntem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pagamentosExibidos.clear(); // Sempre resetar a lista

                if (radioOntem.isChecked()){ // Verificar se o campo foi selecionado para realmente atualizar o extrato de pagamentos
                    layoutData.setVisibility(View.GONE);
                    loadPagamentosCliente(clienteSelecionado);
                }

            }
        });

        // Ao selecionar esta opção serão exibidos os campos de Data Inicial e Data Final para filtrar os pagamentos.
        radioPeriodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pagamentosExibidos.clear(); // Sempre resetar a lista

                if (radioPeriodo.isChecked()){
                    // Mostrar os layouts contento o texto da Data Inicial e Data Final
                    layoutData.setVisibility(View.VISIBLE);


                    // Atualizar o range de Data Inicial e Data Final
                    campoDataInicial.setText(getDateOffset(-30));
                    // Choosing the period resets the range to the last 30 days, without searching.
                    // The search waits for layoutPesquisa.
                    campoDataFinal.setText(getCurrentDate());


                    // Resetar para não exibir o total do período ao selecionar este radio
                    List<Pagamentos> myList = new ArrayList<>();
                    ListarPagamentosPorCliente.this.showPagamentosList(myList);
                    campoTotal.setText(ListarPagamentosPorCliente.this.formatMoney(0.0));
                }

            }
        });


        // Ao clicar este campo deverá ser aberta a tela responsável pela seleção da Data
        layoutDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListarPagamentosPorCliente.this.showDatePicker(campoDataInicial.getText().toString(), campoDataInicial);
            }
        });


        // Ao clicar neste campo deverá ser aberta a tela responsável pela seleção da Data
        layoutDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListarPagamentosPorCliente.this.showDatePicker(campoDataFinal.getText().toString(), campoDataFinal);
            }
        });


        // Ao clicar neste botão irá buscar os pagamentos realizados pelo cliente no período acima selecionado.
        layoutPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler handler = new Handler();
                // A start after the end shows a warning and searches with an empty range.
                List<String> datas = ListarPagamentosPorCliente.this.buildDateRange(campoDataInicial.getText().toString(), campoDataFinal.getText().toString(), handler);
                loadPagamentosPeriodo(datas, clienteSelecionado);
            }
        });


        // Ao clicar neste botão será gerado o arquivo PDF do extrato de pagamento conforme selecionou
        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The statement needs at least one displayed payment, because getPeriodoPesquisa
                // reads the first one.
                if (pagamentosExibidos.size() > 0){
                    // Excluir as repetições da lista
                    List<String> uids = ListarPagamentosPorCliente.this.getUniqueCabVendaUids();
                    // Chain that builds the statement: loadVendas, then loadEmpresa, then
                    // copyExtratoFromAssets, then showExtratoDialog.
                    ListarPagamentosPorCliente.this.loadVendas(uids);
                }else{
                    showMessage("Lista em branco!", "Não foi possível gerar a lista pois não há registros para serem exibidos.", "Ok!");
                }

            }
        });


    }


    // Método destruir Activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Remover o Listener para não consumir dados desnecessariamente!
        if (clientesQuery != null){
            // Same removal as in onBackPressed, for when the screen is destroyed some other way.
            clientesQuery.removeEventListener(clientesListener);
            Log.i("AVISOS", "Destruiu o listener Clientes.");
        }
    }


    class ReportBridge{

        // Dados expostos para a página HTML do extrato.
        Empresa empresa;
        Clientes cliente;
        List<Pagamentos> pagamentos;
        List<Cabecalho_Venda> cabecalhos;
        Handler handler;
        WebView webView;
        ProgressDialog progressDialog;

        public ReportBridge(List<Pagamentos> pagamentos1, Empresa empresa1, Clientes cliente1, List<Cabecalho_Venda> cabecalhos1, WebView webView1, Handler handler1, ProgressDialog progressDialog1){
            this.empresa   = empresa1;
            this.pagamentos = pagamentos1;
            this.cabecalhos = cabecalhos1;
            this.cliente   = cliente1;
            this.webView   = webView1;
            this.handler   = handler1;
            this.progressDialog = progressDialog1;

        }


              /* ------------------------------------------------ EMPRESA ------------------------------------------------ */
        @JavascriptInterface
        public String getBairroEmpresa(){
            return this.empresa.getBairro();
        }

        @JavascriptInterface
        public String getCidadeEmpresa(){
            return this.empresa.getCidade();
        }

        @JavascriptInterface
        public String getCNPJEmpresa(){
            return this.empresa.getCnpj();
        }

        @JavascriptInterface
        public String getCPFEmpresa(){
            return this.empresa.getCpf();
        }

        @JavascriptInterface
        public String getDDDEmpresa(){
            return this.empresa.getDdd();
        }

        @JavascriptInterface
        public String getEmailEmpresa(){
            return this.empresa.getEmail();
        }

        @JavascriptInterface
        public String getEmpresa(){
            return this.empresa.getEmpresa();
        }

        @JavascriptInterface
        public String getEndereco(){
            return this.empresa.getEndereco();
        }

        @JavascriptInterface
        public String getEstado(){
            return this.empresa.getEstado();
        }

        @JavascriptInterface
        public String getInsEstadual(){
            return this.empresa.getInsc_est();
        }

        @JavascriptInterface
        public String getNumeroEmpresa(){
            return this.empresa.getNumero();
        }

        @JavascriptInterface
        public String getTelefoneEmpresa(){
            return this.empresa.getTelefone();
        }


              /* ------------------------------------------------ CLIENTES ------------------------------------------------ */
        @JavascriptInterface
        public String getBairro(){
            return this.cliente.getBairro();
        }

        @JavascriptInterface
        public String getCEP(){
            return this.cliente.getCep();
        }

        @JavascriptInterface
        public String getCelular(){
            return this.cliente.getCelular();
        }

        @JavascriptInterface
        public String getCidade(){
            return this.cliente.getCidade();
        }

        @JavascriptInterface
        public String getComplemento(){
            return this.cliente.getComplemento();
        }

        @JavascriptInterface
        public String getEmail(){
            return this.cliente.getEmail();
        }

        @JavascriptInterface
        public String getNomeCliente(){
            return this.cliente.getNome();
        }

        @JavascriptInterface
        public String getNomeRua(){
            return this.cliente.getRua();
        }

        @JavascriptInterface
        public String getNomeUF(){
            return this.cliente.getUf();
        }

        @JavascriptInterface
        public String getNumero(){
            return this.cliente.getNumero();
        }

        @JavascriptInterface
        public String getTelefone(){
            return this.cliente.getTelefone();
        }

        @JavascriptInterface
        public int Tamanho_Lista(){
            // Indexed getters below accept 0 up to this value minus one.
            return pagamentos.size();
        }


              /* ------------------------------------------------ ITENS COM ÍNDICE ------------------------------------------------ */
        @JavascriptInterface
        public String getData(int index){
            return this.pagamentos.get(index).getData();
        }

        @JavascriptInterface
        public String getHora(int index){
            return this.pagamentos.get(index).getHora();
        }

        @JavascriptInterface
        public String getFormPgto(int index){
            return this.pagamentos.get(index).getFormapgto();
        }

        @JavascriptInterface
        public String getFuncionario(int index){
            return this.pagamentos.get(index).getNome_fun();
        }

        @JavascriptInterface
        public String getValor(int index){
            // Double.toString without currency formatting. For example, 10.0 comes out as "10.0"
            // and 9.75 as "9.75".
            return this.pagamentos.get(index).getValor().toString();
        }

        @JavascriptInterface
        public String getUidCabVenda(int index) { return this.pagamentos.get(index).getUid_cab_venda(); }


              /* ------------------------------------------------ ITENS AVULSOS ------------------------------------------------ */
        @JavascriptInterface
        public String getNumVenda(String uid){
            // Returns the ordenacao of the header whose UID matches, or "0" when none matches.
            String numVenda = null;

            int c = 0;
            int posicao = 0;

            while (c < this.cabecalhos.size()){
                if (uid.equals(this.cabecalhos.get(c).getUid())){
                    posicao = this.cabecalhos.get(c).getOrdenacao();
                    break; // Sair do loop
                }
                c++;
            }

            numVenda = String.valueOf(posicao);

            return numVenda;
        }

        @JavascriptInterface
        public String getPeriodoPesquisa(){

            String texto = "";


            // Para o caso do usuário ter selecionado o modo 'Hoje' ou 'Ontem'
            if (ListarPagamentosPorCliente.this.radioOntem.isChecked() | ListarPagamentosPorCliente.this.radioHoje.isChecked()){
                // Obter a data do primeiro elemento do array para imprimir no texto
                texto = "Pagamentos efetuados no dia: <b>"+ this.pagamentos.get(0).getData() +"</b>";
            }

            if (ListarPagamentosPorCliente.this.radioPeriodo.isChecked()){
                // Obter as datas iniciais e finais para exibir na página.
                texto = "Pagamentos efetuados no período de: <b>"+ ListarPagamentosPorCliente.this.campoDataInicial.getText().toString() +"</b> até <b>"+ ListarPagamentosPorCliente.this.campoDataFinal.getText().toString() +"</b>";
            }


            return texto;

        }


              /* ------------------------------------------------ Método RELATÓRIO PRONTO ------------------------------------------------ */
        @JavascriptInterface
        public void Concluiu_Montagem(){

            // Chamado fora da thread principal; fechar a janela de progresso pelo handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the handler, because this call arrives on the WebView's background
                    // thread.
                    progressDialog.dismiss();
                }
            });

        }



    }




}
