/*
 * Activity that exports the signed-in user's products to an .xls spreadsheet and opens it. A tap
 * on allLayout calls startLoad, which shows a progress dialog and starts ProdutosLoadTask. Its
 * listener fills the list and calls generateExcel, which writes the workbook with JExcelApi on a
 * second thread and posts toasts, error dialogs and openFile back through a Handler. checkLogin
 * must run first, because the task reads databaseReference and currentUser from this activity.
 */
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

import jxl.format.Alignment;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import jxl.write.biff.RowsExceededException;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseReference;
import androidx.appcompat.app.AppCompatActivity;

public class RelatoriosExcelProdutos extends AppCompatActivity { // INICIO DA CLASSE RELATORIOSEXCELPRODUTOS

    // CRIAÇÃO DOS OBJETOS DE LAYOUT
    LinearLayout allLayout, negatLayout, reporLayout;

    /* ***************************************************** - LOGIN - ***************************************************** */

    // VARIAVEIS RELACIONADAS COM O FIREBASE
    FirebaseDatabase database;
    /**
     * Root reference that ProdutosLoadTask uses to build its query; it is set in checkLogin.
     */
    DatabaseReference databaseReference;

    // CRIA VARIAVEL RELACIONADA COM A AUTENTICACAO DO FIREBASE
    private FirebaseAuth auth;
    /**
     * Null when nobody is signed in; its UID selects the product subtree that the task reads.
     */
    FirebaseUser currentUser;

    // METODO PARA VERIFICACAO DE USUARIO LOGADO
    private void checkLogin() {
        // Firebase is initialised and App Check gets the Play Integrity provider before the
        // database and auth instances are fetched below.
        FirebaseApp.initializeApp(this);
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Without a user, the activity sends the person to Login and closes itself.
        if (currentUser == null) {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }

    /* ************************************************** - BUSCA LISTA NO FIREBASE - ************************************************* */

    private void startLoad() {
        // This method does not dismiss this dialog; ProdutosLoadListener dismisses it in both of
        // its callbacks.
        final ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista de produtos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // The dialog cannot be cancelled, so the user cannot back out while the read is pending.
        dialog.setCancelable(false);
        dialog.show();

        final Handler handler = new Handler();

        // The task only registers a single-value listener, so this thread ends at once; the data
        // arrives later in the listener's callbacks, which Firebase delivers on the main thread.
        final Runnable r = new ProdutosLoadTask(this, dialog);
        new Thread(r).start();
    }

    /* ************************************************* - GERADOR DE PLANILHA EM EXCEL - ************************************************* */

    final void generateExcel(final List produtos) { // INICIO DO METODO GENEREATEEXCEL

        // CRIA PROGRESSDIALOG PARA INFORMAR A EXECUCAO DA ACAO
        final ProgressDialog dialog = ProgressDialog.show(RelatoriosExcelProdutos.this, "Aguarde...", "Gerando o seu arquivo em Excel...", false, true);
        // A second progress dialog covers the writing phase; the worker thread dismisses it both
        // on the early return, when the file cannot be created, and at its normal end.
        dialog.setIcon(R.mipmap.ic_launcher); // DEFINE ICONE DE ACORDO COM O APP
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

                // The report is written to the app's own external files folder RELATORIOS, and
                // openFile later shares it from there through FileProvider.
                String path = RelatoriosExcelProdutos.this.getExternalFilesDir("RELATORIOS").getAbsolutePath();
                File directory = new File(path);

                // SE O DIRETORIO DE DESTINO PARA O ARQUIVO A SER GERADO AINDA NÃO EXISTE...
                if (!directory.exists()) {

                    // O DIRETORIO É CRIADO...
                    if (directory.mkdir()) {

                        // E ESTE EVENTO INFORMA QUE O DIRETORIO FOI CRIADO PELA PRIMEIRA VEZ
                        handler.post(new Runnable() {
                            // The toast is posted because toasts must be shown from the UI thread.
                            // The Handler was created on the thread that called generateExcel,
                            // which is the main thread when the call comes from the Firebase
                            // callback.
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Diretório criado pela primeira vez!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                //DECLARA O ARQUIVO FINAL QUE SERÁ GERADO, BASEADO NO DIRETORIO E EM UM NOME FIXO
                final File file = new File(directory, "Relatório dos Produtos Cadastrados" + ".xls");
                // The file name is fixed, so each export replaces the previous report in the same
                // folder.
                WritableWorkbook workbook = null;
                try {
                    workbook = jxl.Workbook.createWorkbook(file);
                } catch (IOException e) {
                    // If the file cannot be created, nothing else is written; the error dialog is
                    // posted to the UI thread, while the dismissal and the return happen here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RelatoriosExcelProdutos.this.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar criar o arquivo .xls", "Ok, vou verificar");
                        }
                    });
                    dialog.dismiss();
                    return;
                }

                // ABA "Lista Produtos" NA POSICAO 0
                workbook.createSheet("Lista Produtos", 0);
                WritableSheet sheet = workbook.getSheet(0);

                // A RowsExceededException or WriteException from any step in this block is caught
                // below, its trace is printed, and execution continues to the openFile post.
                try {

                    // CRIANDO FORMATACOES DA CELULA
                    WritableFont wfTitulo = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
                    // The three styles share Arial, centred text and wrapping: a 14pt bold title
                    // and 12pt bold headers on grey, and 10pt plain items on white.
                    WritableFont wfCabecalho = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
                    WritableFont wfItens = new WritableFont(WritableFont.ARIAL, 10);
                    WritableCellFormat cellFormatTitulo = new WritableCellFormat(wfTitulo);
                    cellFormatTitulo.setAlignment(Alignment.CENTRE);
                    cellFormatTitulo.setWrap(true);
                    cellFormatTitulo.setBackground(jxl.format.Colour.GRAY_25);
                    WritableCellFormat cellFormatCabecalho = new WritableCellFormat(wfCabecalho);
                    cellFormatCabecalho.setAlignment(Alignment.CENTRE);
                    cellFormatCabecalho.setWrap(true);
                    cellFormatCabecalho.setBackground(jxl.format.Colour.GRAY_25);
                    WritableCellFormat cellFormatItens = new WritableCellFormat(wfItens);
                    cellFormatItens.setAlignment(Alignment.CENTRE);
                    cellFormatItens.setWrap(true);
                    cellFormatItens.setBackground(jxl.format.Colour.WHITE);

                    // AJUSTANDO AS CELULAS PARA NÃO INFLUENCIAR NA VISUALIZACAO APURADA
                    sheet.mergeCells(0, 0, (short) 9, 0);

                    // CABECALHOS DA PLANILHA
                    jxl.write.Label label = new jxl.write.Label(0, 0, "LISTA DOS PRODUTOS CADASTRADOS");
                    // The title sits in A1, which is merged across columns 0 to 9, so it spans all
                    // ten data columns.
                    label.setCellFormat(cellFormatTitulo);
                    sheet.addCell(label);

                    // Row 1 holds ten column headers, matching the ten values written for each
                    // product below.
                    label = new jxl.write.Label(0, 1, "Nº");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(1, 1, "PRODUTO");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(2, 1, "CÓD DE BARRAS");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(3, 1, "CATEGORIA");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(4, 1, "UNIDADE");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(5, 1, "EST. ATUAL");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(6, 1, "EST. MÍNIMO");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(7, 1, "VAL. CUSTO");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(8, 1, "VAL. VENDA");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);
                    label = new jxl.write.Label(9, 1, "FORNECEDOR");
                    label.setCellFormat(cellFormatCabecalho);
                    sheet.addCell(label);

                    // Product i goes to row i + 2, below the title and header rows, and column 0
                    // shows its one-based position; for three products the rows are 2, 3 and 4,
                    // numbered 1, 2 and 3.
                    for (int i = 0; i < produtos.size(); i++) {
                        label = new jxl.write.Label(0, i + 2, String.valueOf(i+1));
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        label = new jxl.write.Label(1, i + 2, ((Produtos) produtos.get(i)).getProduto());
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        label = new jxl.write.Label(2, i + 2, ((Produtos) produtos.get(i)).getCod_barra());
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        label = new jxl.write.Label(3, i + 2, ((Produtos)produtos.get(i)).getCategoria());
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        label = new jxl.write.Label(4, i + 2, String.valueOf(((Produtos)produtos.get(i)).getUnidade()));
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        // Stock values are rounded to two places and then printed as a Double; for
                        // example, 12.3456 becomes "12.35" and 5 becomes "5.0".
                        label = new jxl.write.Label(5, i + 2, String.valueOf(roundTwoDecimals(((Produtos)produtos.get(i)).getEstoque_atual())));
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        label = new jxl.write.Label(6, i + 2, String.valueOf(roundTwoDecimals(((Produtos)produtos.get(i)).getEstoque_minimo())));
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        // Prices pass through formatCurrency, which uses the device's default
                        // locale, so the currency symbol and separators depend on the phone
                        // settings.
                        label = new jxl.write.Label(7, i + 2, formatCurrency(((Produtos)produtos.get(i)).getValor_custo()));
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        label = new jxl.write.Label(8, i + 2, formatCurrency(((Produtos)produtos.get(i)).getValor_venda()));
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                        label = new jxl.write.Label(9, i + 2, ((Produtos)produtos.get(i)).getFornecedor());
                        label.setCellFormat(cellFormatItens);
                        sheet.addCell(label);
                    }

                    // TOTAL DE PRODUTOS
                    label = new jxl.write.Label(1, produtos.size()+2, "Produtos: " + produtos.size());
                    // The count line goes in column 1 of the row just after the last product: with
                    // three products it lands in row 5 and reads "Produtos: 3", and with none it
                    // lands in row 2 as "Produtos: 0".
                    label.setCellFormat(cellFormatItens);
                    sheet.addCell(label);

                    // APLICA A CONFIGURACAO DAS COLUNAS 1 A 9
                    for (int i = 1; i <= 9; i++) {
                        // Columns 1 to 9 get autosized widths, while column 0, which holds the
                        // short row number, keeps the default width. Each view is read from the
                        // sheet, changed and set back.
                        jxl.CellView cellView = new jxl.CellView();
                        cellView = sheet.getColumnView(i);
                        cellView.setAutosize(true);
                        sheet.setColumnView(i, cellView);
                    }

                    // Closing the writing stream
                    try {
                        // write must come before close, because write serialises all the cells
                        // into the file and close then finishes and releases it.
                        workbook.write();
                        workbook.close();
                    } catch (IOException e) {
                        // The message is copied into a final local so that the posted Runnable can
                        // read it.
                        final String erro = e.getMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RelatoriosExcelProdutos.this.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a planilha gerada:\n\n" + erro, "Ok, vou verificar!");
                            }
                        });
                    }

                } catch (RowsExceededException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }

                // ABRE O ARQUIVO GERADO NA THREAD PRINCIPAL
                handler.post(new Runnable() {
                    // Opening runs on the UI thread because it starts an activity and may show a
                    // dialog.
                    @Override
                    public void run() {
                        RelatoriosExcelProdutos.this.openFile(file.getAbsolutePath());
                    }
                });
                dialog.dismiss();
            }
        }; // FINAL DO METODO RUN

        // INICIO DA THREAD PROPRIAMENTE DITA
        Thread thread = new Thread(runnable);
        // A separate thread keeps the workbook writing off the UI thread while the progress dialog
        // is shown.
        thread.start();
    } // FINAL DO METODO GENERATEEXCEL

    /**
     * Asks a file: URL connection for the content type it derives for the file; returns null when
     * that lookup throws.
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

    /**
     * Shows a non-cancelable dialog built from custom_msg_aviso with the given title, text and
     * button label, and only a tap on the OK layout closes it. It must run on the UI thread, which
     * is why the worker posts its calls through the Handler.
     */
    final void showMessage(final String titulo, final String msg, final String msgButton) {
        final Dialog msgAviso = new Dialog(this);
        msgAviso.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the custom layout's own drawing visible.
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

    /**
     * Opens the spreadsheet in another app through a content URI, because a plain file path cannot
     * be shared with other apps on recent Android versions.
     */
    public void openFile(String fileFullPath) { // INICIO DO METODO OPENFILE
        try {
            File file = new File(fileFullPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // The authority, which is the package name plus ".provider", has to match a
            // FileProvider whose configured paths cover the RELATORIOS folder; otherwise
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(uri, getMimeType(file));
            // Grants the receiving app temporary read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getApplicationContext().startActivity(intent);

        } catch (Exception e) {
            // Every exception thrown in the try block, including having no app for this type or an
            // authority mismatch, ends in this one message.
            showMessage("Sem App necesário", "Você não possui um app que é capaz de abrir este tipo de arquivo.\n\nDica: Procure na Google Play algum aplicativo que abra arquivos em formato Excel.", "Ok");
        }
    } // FINAL DO METODO OPENFILE

    /* *************************************************** - FORMTACOES DE DADOS - ****************************************************** */

    public Double roundTwoDecimals(double d) {
        // new BigDecimal(double) takes the exact binary value, and HALF_UP rounding to two places
        // is then applied; for example, 12.3456 becomes 12.35 and 3.14159 becomes 3.14.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);

        return Double.valueOf(bigDecimal.doubleValue());
    }

    /**
     * Uses the default locale's currency style; a null value throws a NullPointerException when it
     * is unboxed.
     */
    public String formatCurrency(Double value){
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        String moneyString = formatter.format(value.doubleValue());

        return moneyString;
    }

    /* **************************************************** - MÉTODOS INICIAIS - ******************************************************* */

    @Override
    protected void onCreate(Bundle savedInstanceState) { // INÍCIO DO SOBREPOSITOR DO MÉTODO ONCREATE
        this.getSupportActionBar().hide(); //ESCONDE A ACTION BAR
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatorios_excel_produtos);

        // Only allLayout gets a click handler below; negatLayout and reporLayout start hidden.
        allLayout = findViewById(R.id.layExcelProd_Todos);

        negatLayout = findViewById(R.id.layExcelProd_Negat);
        negatLayout.setVisibility(View.GONE); //INICIALMENTE INVISIVEL

        reporLayout = findViewById(R.id.layExcelProd_Repor);
        reporLayout.setVisibility(View.GONE);

        /* ************************************************* - VERIFICA LOGIN - ************************************************** */

        checkLogin();

        /* *************************************************** - EVENTOS DE CLIQUE - *********************************************** */

        allLayout.setOnClickListener(new View.OnClickListener() { // INICIO DO EVENTO DE CLIQUE DO BOTAO DE GERACAO DE EXCEL
            // Each tap runs the whole chain again: it reads the products, writes the workbook and
            // opens it.
            @Override
            public void onClick(View v) {
                // BAIXA A LISTA DE PRODUTOS E DEPOIS GERA PLANILHA EM EXCEL EM SEGUNDO PLANO COM PROGRESSDIALOG
                startLoad();
            }
        });

    } // FINAL DO SOBREPOSITOR DO MÉTODO ONCREATE

} // FINAL DA CLASSE RELATORIOSEXCELPRODUTOS
