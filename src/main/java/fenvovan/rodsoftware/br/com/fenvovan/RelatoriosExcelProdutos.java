package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import q6.a_2;

import r2.f_2;

import rodsoftware.br.com.fenvovan.R;

import s6.h_2;
import s6.i_2;
import s6.j_2;
import s6.k_2;
import s6.l_2;

import t6.r1_2;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen that checks the login, loads the user's products on a tap, writes them into an .xls sheet
 * and then opens it with another app.
 */
public class RelatoriosExcelProdutos extends AppCompatActivity { // INICIO DA CLASSE RELATORIOSEXCELPRODUTOS

    // CRIAÇÃO DOS OBJETOS DE LAYOUT
    LinearLayout allLayout, negatLayout, reporLayout;

    /* ***************************************************** - LOGIN - ***************************************************** */

    // VARIAVEIS RELACIONADAS COM O FIREBASE
    FirebaseDatabase database;
    DatabaseReference databaseReference;

    // CRIA VARIAVEL RELACIONADA COM A AUTENTICACAO DO FIREBASE
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    // METODO PARA VERIFICACAO DE USUARIO LOGADO
    private void checkLogin() {
        f_2.r(this);
        u2.e_2.c().e(a3.b_2.b());

        // ProdutosLoadTask reads databaseReference and currentUser, so both must be set before the
        // first tap reaches startLoad.
        database = FirebaseDatabase.b();
        databaseReference = database.e();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.e();

        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            // finish() does not end onCreate; the click listener is still set after this returns.
            finish();
        }
    }

    /* ************************************************** - BUSCA LISTA NO FIREBASE - ************************************************* */

    private void startLoad() {
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista de produtos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // Not cancelable: this dialog is closed only by ProdutosLoadListener, on success or on
        // error.
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();

        // Each tap gets a new task with its own empty list, so a second tap never adds to an
        // earlier list.
        final Runnable r = new ProdutosLoadTask(this, dialog);
        new Thread(r).start();
    }

    /* ************************************************* - GERADOR DE PLANILHA EM EXCEL - ************************************************* */

    final void generateExcel(final List produtos) { // INICIO DO METODO GENEREATEEXCEL

        // CRIA PROGRESSDIALOG PARA INFORMAR A EXECUCAO DA ACAO
        final ProgressDialog dialog = ProgressDialog.show(RelatoriosExcelProdutos.this, "Aguarde...", "Gerando o seu arquivo em Excel...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher); // DEFINE ICONE DE ACORDO COM O APP
        // This overrides the cancelable true passed to show(); the dialog closes only at the end
        // of run().
        dialog.setCancelable(false); // DEFINE FALSE PARA RECURSO DE CANCELAMENTO AUTOMATICO
        dialog.show(); // FUNÇÃO PARA INICIAR A EXIBIÇÃO DO PROGRESSDIALOG

        // CRIA UM OBJETO HANDLER (SERÁ USADO DENTRO DO RUNNABLE) UMA VEZ QUE ALTERAÇÕES NA VIEW
        // NÃO DEVEM SER FEITAS DE DENTRO DE UM OBJETO THREAD
        final Handler handler = new Handler();

        // CRIA UM OBJETO RUNNABLE PARA DAR INICIO A PARTE QUE SERÁ EXECUTADA EM SEGUNDO PLANO EM UM OBJETO THREAD (MAIS ABAIXO)
        Runnable runnable = new Runnable() {

            // INICIA EXECUCAO DO ME TODO RUN
            @Override
            public void run() {

                // Runs on the worker thread. The handler belongs to the thread that called
                // generateExcel, and the Toast and the file opening both go through it.
                String path = RelatoriosExcelProdutos.this.getExternalFilesDir("RELATORIOS").getAbsolutePath();
                File directory = new File(path);

                // SE O DIRETORIO DE DESTINO PARA O ARQUIVO A SER GERADO AINDA NÃO EXISTE...
                if (!directory.exists()) {

                    // O DIRETORIO É CRIADO...
                    if (directory.mkdir()) {

                        // E ESTE EVENTO INFORMA QUE O DIRETORIO FOI CRIADO PELA PRIMEIRA VEZ
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Diretório criado pela primeira vez!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                //DECLARA O ARQUIVO FINAL QUE SERÁ GERADO, BASEADO NO DIRETORIO E EM UM NOME FIXO
                final File file = new File(directory, "Relatório dos Produtos Cadastrados" + ".xls");
                k_2 workbook = null;
                try {
                    workbook = k6.k_2.a(file);
                } catch (IOException e) {
                    RelatoriosExcelProdutos.this.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar criar o arquivo .xls", "Ok, vou verificar");
                }

                // ABA "Lista Produtos" NA POSICAO 0
                workbook.g("Lista Produtos", 0);
                j_2 sheet = workbook.h(0);

                try {

                    // CRIANDO FORMATACOES DA CELULA
                    i_2 wfTitulo = new i_2(i_2.s, 14, i_2.v);
                    i_2 wfCabecalho = new i_2(i_2.s, 12, i_2.v);
                    i_2 wfItens = new i_2(i_2.s, 10);
                    h_2 cellFormatTitulo = new h_2(wfTitulo);
                    cellFormatTitulo.Y(a_2.f);
                    cellFormatTitulo.b0(true);
                    cellFormatTitulo.c0(q6.e_2.p0);
                    h_2 cellFormatCabecalho = new h_2(wfCabecalho);
                    cellFormatCabecalho.Y(a_2.f);
                    cellFormatCabecalho.b0(true);
                    cellFormatCabecalho.c0(q6.e_2.p0);
                    h_2 cellFormatItens = new h_2(wfItens);
                    cellFormatItens.Y(a_2.f);
                    cellFormatItens.b0(true);
                    cellFormatItens.c0(q6.e_2.g);

                    // AJUSTANDO AS CELULAS PARA NÃO INFLUENCIAR NA VISUALIZACAO APURADA
                    sheet.i(0, 0, (short) 9, 0);

                    // CABECALHOS DA PLANILHA
                    t6.j_2 label = new s6.d_2(0, 0, "LISTA DOS PRODUTOS CADASTRADOS");
                    label.m(cellFormatTitulo);
                    sheet.h(label);

                    label = new s6.d_2(0, 1, "Nº");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(1, 1, "PRODUTO");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(2, 1, "CÓD DE BARRAS");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(3, 1, "CATEGORIA");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(4, 1, "UNIDADE");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(5, 1, "EST. ATUAL");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(6, 1, "EST. MÍNIMO");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(7, 1, "VAL. CUSTO");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(8, 1, "VAL. VENDA");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);
                    label = new s6.d_2(9, 1, "FORNECEDOR");
                    label.m(cellFormatCabecalho);
                    sheet.h(label);

                    for (int i = 0; i < produtos.size(); i++) {
                        label = new s6.d_2(0, i + 2, String.valueOf(i+1));
                        label.m(cellFormatItens);
                        sheet.h(label);
                        label = new s6.d_2(1, i + 2, ((Produtos) produtos.get(i)).getProduto());
                        label.m(cellFormatItens);
                        sheet.h(label);
                        label = new s6.d_2(2, i + 2, ((Produtos) produtos.get(i)).getCod_barra());
                        label.m(cellFormatItens);
                        sheet.h(label);
                        label = new s6.d_2(3, i + 2, ((Produtos)produtos.get(i)).getCategoria());
                        label.m(cellFormatItens);
                        sheet.h(label);
                        // String.valueOf turns whatever getUnidade returns into text.
                        label = new s6.d_2(4, i + 2, String.valueOf(((Produtos)produtos.get(i)).getUnidade()));
                        label.m(cellFormatItens);
                        sheet.h(label);
                        // Stock values are rounded, then written as text: 5 becomes "5.0" and
                        // 0.125 becomes "0.13".
                        label = new s6.d_2(5, i + 2, String.valueOf(roundTwoDecimals(((Produtos)produtos.get(i)).getEstoque_atual())));
                        label.m(cellFormatItens);
                        sheet.h(label);
                        label = new s6.d_2(6, i + 2, String.valueOf(roundTwoDecimals(((Produtos)produtos.get(i)).getEstoque_minimo())));
                        label.m(cellFormatItens);
                        sheet.h(label);
                        // Prices follow the device's default locale. For example, 1234.5 shows as
                        // R$ 1.234,50 in Brazilian Portuguese and as $1,234.50 in US English.
                        label = new s6.d_2(7, i + 2, formatCurrency(((Produtos)produtos.get(i)).getValor_custo()));
                        label.m(cellFormatItens);
                        sheet.h(label);
                        label = new s6.d_2(8, i + 2, formatCurrency(((Produtos)produtos.get(i)).getValor_venda()));
                        label.m(cellFormatItens);
                        sheet.h(label);
                        label = new s6.d_2(9, i + 2, ((Produtos)produtos.get(i)).getFornecedor());
                        label.m(cellFormatItens);
                        sheet.h(label);
                    }

                    // TOTAL DE PRODUTOS
                    label = new s6.d_2(1, produtos.size()+2, "Produtos: " + produtos.size());
                    label.m(cellFormatItens);
                    sheet.h(label);

                    // APLICA A CONFIGURACAO DAS COLUNAS 1 A 9
                    for (int i = 1; i <= 9; i++) {
                        k6.e_2 cellView = new k6.e_2();
                        cellView = sheet.e(i);
                        cellView.g(true);
                        sheet.b(i, cellView);
                    }

                    // Closing the writing stream
                    try {
                        workbook.i();
                        workbook.f();
                    } catch (IOException e) {
                        RelatoriosExcelProdutos.this.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a planilha gerada:\n\n" + e.getMessage(), "Ok, vou verificar!");
                    }

                } catch (r1_2 e) {
                    e.printStackTrace();
                } catch (l_2 e) {
                    e.printStackTrace();
                }

                // ABRE O ARQUIVO GERADO NA THREAD PRINCIPAL
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RelatoriosExcelProdutos.this.openFile(file.getAbsolutePath());
                    }
                });
                // Dialog.dismiss() may be called from a worker thread. The open request has
                // already been queued above.
                dialog.dismiss();
            }
        }; // FINAL DO METODO RUN

        // INICIO DA THREAD PROPRIAMENTE DITA
        Thread thread = new Thread(runnable);
        thread.start();
    } // FINAL DO METODO GENERATEEXCEL

    /**
     * Returns null if the lookup throws; setDataAndType then receives a null type.
     */
    private String getMimeType(File file) {
        String type = null;
        try {
            type = file.toURL().openConnection().getContentType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    final void showMessage(final String titulo, final String msg, final String msgButton) {
        // Tied to this activity and not cancelable, so only a tap on the OK layout closes it.
        final Dialog msgAviso = new Dialog(this);
        msgAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the custom layout's own background shows.
        msgAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgAviso.setContentView(R.layout.custom_msg_aviso);
        msgAviso.setCancelable(false);

        LinearLayout layoutMsgAviso_CampoOK = msgAviso.findViewById(R.id.layoutMsgAviso_OK);

        TextView campoMsgAviso_Titulo = msgAviso.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsgAviso_Msg = msgAviso.findViewById(R.id.campoMsgAviso_Msg);
        TextView getCampoMsgAviso_MsgButton = msgAviso.findViewById(R.id.campoMsgAviso_MsgButton);

        campoMsgAviso_Titulo.setText(titulo);
        campoMsgAviso_Msg.setText(msg);
        getCampoMsgAviso_MsgButton.setText(msgButton);

        layoutMsgAviso_CampoOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgAviso.dismiss();
            }
        });
        msgAviso.show(); // EXIBE CAIXA DE DIALOGO PERSONALIZADA
    }

    public void openFile(String fileFullPath) { // INICIO DO METODO OPENFILE
        try {
            File file = new File(fileFullPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the start below goes through the application context,
            // not the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // The authority must match the FileProvider declared as package name + ".provider". A
            // file outside its shared paths makes this throw.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, getMimeType(file));
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getApplicationContext().startActivity(intent);

        } catch (Exception e) {
            // Any exception lands here, including a FileProvider error, so this "no app" message
            // can also appear for other causes.
            showMessage("Sem App necesário", "Você não possui um app que é capaz de abrir este tipo de arquivo.\n\nDica: Procure na Google Play algum aplicativo que abra arquivos em formato Excel.", "Ok");
        }
    } // FINAL DO METODO OPENFILE

    /* *************************************************** - FORMTACOES DE DADOS - ****************************************************** */

    public Double roundTwoDecimals(double d) {
        // new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds that. So 0.125
        // gives 0.13, but 2.345 gives 2.34 because the stored double is just below 2.345. NaN or
        // infinity throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);

        return Double.valueOf(bigDecimal.doubleValue());
    }

    /**
     * value must not be null; doubleValue() would throw.
     */
    public String formatCurrency(Double value){
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        String moneyString = formatter.format(value.doubleValue());

        return moneyString;
    }

    /* **************************************************** - MÉTODOS INICIAIS - ******************************************************* */

    @Override
    protected void onCreate(Bundle savedInstanceState) { // INÍCIO DO SOBREPOSITOR DO MÉTODO ONCREATE
        this.H().l(); //ESCONDE A ACTION BAR
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorios_excel_produtos);

        allLayout = findViewById(R.id.layExcelProd_Todos);

        negatLayout = findViewById(R.id.layExcelProd_Negat);
        // The negative and restock options stay hidden and get no click listener; only allLayout
        // acts.
        negatLayout.setVisibility(View.GONE); //INICIALMENTE INVISIVEL

        reporLayout = findViewById(R.id.layExcelProd_Repor);
        reporLayout.setVisibility(View.GONE);

        /* ************************************************* - VERIFICA LOGIN - ************************************************** */

        checkLogin();

        /* *************************************************** - EVENTOS DE CLIQUE - *********************************************** */

        allLayout.setOnClickListener(new View.OnClickListener() { // INICIO DO EVENTO DE CLIQUE DO BOTAO DE GERACAO DE EXCEL
            @Override
            public void onClick(View v) {
                // BAIXA A LISTA DE PRODUTOS E DEPOIS GERA PLANILHA EM EXCEL EM SEGUNDO PLANO COM PROGRESSDIALOG
                startLoad();
            }
        });

    } // FINAL DO SOBREPOSITOR DO MÉTODO ONCREATE

} // FINAL DA CLASSE RELATORIOSEXCELPRODUTOS
