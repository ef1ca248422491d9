/*
 * Shows the supplier menu screen: four layout rows open other screens, and a fifth exports every
 * stored supplier to an .xls spreadsheet. onCreate calls checkLogin, which fills the Firebase
 * fields and sends the user to Login if nobody is signed in. The export starts at
 * downloadSuppliers, which shows a progress dialog and runs OpcoesFornecedoresSupplierLoader on a
 * new thread. SupplierLoadListener, holding that loader, later passes the collected list to
 * exportExcel. exportExcel writes the workbook with JExcel on a second worker thread, posts toasts
 * and warning dialogs back through a Handler, and ends by calling openFile to launch a viewer for
 * the result.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.format.Alignment;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import jxl.write.biff.RowsExceededException;

public class OpcoesFornecedores extends AppCompatActivity
{

    /**
     * Set in checkLogin, where it is used only to read the signed-in user.
     */
    private FirebaseAuth auth;
    /**
     * OpcoesFornecedoresSupplierLoader reads databaseReference and user from its own thread. checkLogin must
     * therefore set both before downloadSuppliers runs.
     */
    DatabaseReference databaseReference;
    FirebaseDatabase database;
    FirebaseUser user;

    /**
     * Rows from activity_opcoes_fornecedores used as buttons; they are bound in onCreate before
     * any listener is set on them.
     */
    LinearLayout newButton;
    LinearLayout listButton;
    LinearLayout productsButton;
    LinearLayout excelButton;
    LinearLayout replenishmentButton;

    private void checkLogin()
    {
        // Initialises the default Firebase app for this context before the App Check, database and
        // auth instances are fetched below.
        FirebaseApp.initializeApp(this);

        // Registers the Play Integrity provider with App Check, so Firebase requests from this app
        // can carry App Check tokens.
        com.google.firebase.appcheck.FirebaseAppCheck.getInstance().installAppCheckProviderFactory(com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory.getInstance());

        //DATABASE
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        //FIREBASE AUTH
        auth = FirebaseAuth.getInstance();

        //VERIFICANDO SE O USUÁRIO ESTA LOGADO
        user = auth.getCurrentUser();
        // With no signed-in user the activity opens Login and finishes itself; onCreate still goes
        // on to set the click listeners afterwards.
        if (user == null)
        {
            Toast.makeText(getApplicationContext(), "Faça login primeiro", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        }
    }


    /**
     * Starts the first half of the export: a progress dialog plus a worker thread running the
     * loader. The loader gets this activity and the dialog, so the result path can dismiss the
     * dialog and call exportExcel.
     */
    private void downloadSuppliers()
    {
        //Configurando PROGRESS DIALOG
        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista de Fornecedores...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable=true passed to show, so the back button cannot close the dialog
        // while the list is loading.
        dialog.setCancelable(false);
        dialog.show();

        //Iniciando HANDLER
        Handler handler = new Handler();

        //BAIXANDO LISTA DE FORNECEDORES
        OpcoesFornecedoresSupplierLoader downloader = new OpcoesFornecedoresSupplierLoader(OpcoesFornecedores.this, dialog);
        // A new thread is started for each click on the export row.
        Thread thread = new Thread(downloader);
        thread.start();
    }


    /**
     * Builds the spreadsheet from supplierList, whose elements are cast to Fornecedores. The
     * Handler is created here, on the calling thread, so runnables posted from the worker run back
     * on that thread, which can show toasts and dialogs.
     */
    final void exportExcel(final List supplierList)
    {
        //Configurando PROGRESS DIALOG
        ProgressDialog dialog = ProgressDialog.show(this, "Aguarde...", "Gerando o seu arquivo em Excel...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // As in downloadSuppliers, the user cannot cancel this dialog while the file is being
        // built.
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();

        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                //Função responsável por criar um diretório e a planilha dentro do diretório em questão
                File exportDir = new File(getExternalFilesDir("RELATORIOS").getAbsolutePath());

                // The directory is created only when it does not exist yet. The first-time toast
                // is posted through the Handler because a Toast needs a thread with a Looper,
                // which the worker thread lacks.
                if (!exportDir.exists())
                {
                    if(exportDir.mkdir())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Diretório criado pela primeira vez!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                // The file name is fixed, so each export writes over the previous report in the
                // same folder.
                File file = new File(exportDir, "Relatório dos Fornecedores Cadastrados.xls");
                WritableWorkbook workbook = null;

                try
                {
                    // Cell data only reaches the file when write() is called further down.
                    workbook = jxl.Workbook.createWorkbook(file);
                }
                catch (IOException e)
                {
                    final String titleText = "Ops, um erro :(";
                    final String msgText = "Ocorreu um erro ao tentar criar o arquivo .xls";
                    final String infoButton = "Ok, vou verificar";

                    // If the workbook cannot be created, a warning is posted to the UI thread and
                    // the progress dialog is dismissed. The method then returns without opening
                    // any file.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showWarningDialog(titleText, msgText, infoButton);
                        }
                    });
                    dialog.dismiss();
                    return;
                }

                //Create a new sheet
                workbook.createSheet("Lista Fornecedores", 0);
                // Sheet 0 is the sheet just created, so this lookup returns the new 'Lista
                // Fornecedores' sheet.
                WritableSheet excelSheet = workbook.getSheet(0);
                try
                {

                    //Criando ESTILOS
                    WritableFont cellFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
                    // Three sizes are used: 14-point bold for the title, 12-point bold for the
                    // header row and 10-point for body cells.
                    WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
                    WritableFont textFont = new WritableFont(WritableFont.ARIAL, 10);

                    // All three formats are centred and wrap text. The title and header formats
                    // use a grey background, and body cells use white.
                    WritableCellFormat cellStyle = new WritableCellFormat(cellFont);
                    cellStyle.setAlignment(Alignment.CENTRE);
                    cellStyle.setWrap(true);
                    cellStyle.setBackground(jxl.format.Colour.GRAY_25);

                    WritableCellFormat headerStyle = new WritableCellFormat(headerFont);
                    headerStyle.setAlignment(Alignment.CENTRE);
                    headerStyle.setWrap(true);
                    headerStyle.setBackground(jxl.format.Colour.GRAY_25);

                    WritableCellFormat textStyle = new WritableCellFormat(textFont);
                    textStyle.setAlignment(Alignment.CENTRE);
                    textStyle.setWrap(true);
                    textStyle.setBackground(jxl.format.Colour.WHITE);

                    //Mescla as células das colunas 0 a 11 na linha 0
                    for (int i = 0; i < 1; i++)
                    {
                        // The loop body runs once, with i = 0, so this call merges columns 0
                        // through 11 of row 0, twelve cells, into a single title cell.
                        excelSheet.mergeCells(i, 0, (short) 11, 0);
                    }

                    //Preenchendo o Label "LISTA DOS FORNECEDORES"
                    Label tableTitle = new Label(0, 0, "LISTA DOS FORNECEDORES");
                    // The title Label goes in column 0 of row 0, the top-left cell of the merged
                    // range, which is where a merged cell shows its content.
                    tableTitle.setCellFormat(cellStyle);
                    excelSheet.addCell(tableTitle);

                    //Primeira Coluna
                    int rowIndex = 1;
                    // Row 1 holds the eleven column headers in columns 0 to 10, in the same order
                    // as the data cells written in the loop below.
                    Label rowNumber = new Label(0, rowIndex, "Nº");
                    rowNumber.setCellFormat(headerStyle);
                    excelSheet.addCell(rowNumber);

                    //Segunda Coluna
                    Label name = new Label(1, rowIndex, "NOME");
                    name.setCellFormat(headerStyle);
                    excelSheet.addCell(name);

                    //Terceira Coluna
                    Label cnpj = new Label(2, rowIndex, "CNPJ");
                    cnpj.setCellFormat(headerStyle);
                    excelSheet.addCell(cnpj);

                    //Quarta Coluna
                    Label phoneNumber = new Label(3, rowIndex, "TELEFONE");
                    phoneNumber.setCellFormat(headerStyle);
                    excelSheet.addCell(phoneNumber);

                    //Quinta Coluna
                    Label mobileNumber = new Label(4, rowIndex, "CELULAR");
                    mobileNumber.setCellFormat(headerStyle);
                    excelSheet.addCell(mobileNumber);

                    //Sexta Coluna
                    Label email = new Label(5, rowIndex, "EMAIL");
                    email.setCellFormat(headerStyle);
                    excelSheet.addCell(email);

                    //Sétima Coluna
                    Label address = new Label(6, rowIndex, "ENDEREÇO");
                    address.setCellFormat(headerStyle);
                    excelSheet.addCell(address);

                    //Oitava Coluna
                    Label city = new Label(7, rowIndex, "CIDADE");
                    city.setCellFormat(headerStyle);
                    excelSheet.addCell(city);

                    //Nona Coluna
                    Label state = new Label(8, rowIndex, "ESTADO");
                    state.setCellFormat(headerStyle);
                    excelSheet.addCell(state);

                    //Decima Coluna
                    Label postCode = new Label(9, rowIndex, "CEP");
                    postCode.setCellFormat(headerStyle);
                    excelSheet.addCell(postCode);

                    //Decima Primeira Coluna
                    Label observations = new Label(10, rowIndex, "OBSERVAÇÕES");
                    observations.setCellFormat(headerStyle);
                    excelSheet.addCell(observations);

                    // Supplier k, counting from 0, lands on row k + 2 with the number k + 1 in
                    // column 0. For three suppliers the data fills rows 2, 3 and 4, and an empty
                    // list writes no data rows.
                    int supplierListSize = supplierList.size();
                    for (int fornecedores = 0; fornecedores < supplierListSize; fornecedores++)
                    {
                        rowIndex++;

                        //Primeira Coluna
                        rowNumber = new Label(0, rowIndex, String.valueOf(fornecedores + 1));
                        rowNumber.setCellFormat(textStyle);
                        excelSheet.addCell(rowNumber);

                        //Segunda Coluna - Nome
                        name = new Label(1, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getNome());
                        name.setCellFormat(textStyle);
                        excelSheet.addCell(name);

                        //Terceira Coluna - CNPJ
                        cnpj = new Label(2, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getCnpj());
                        cnpj.setCellFormat(textStyle);
                        excelSheet.addCell(cnpj);

                        //Quarta Coluna - Telefone
                        phoneNumber = new Label(3, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getTelefone());
                        phoneNumber.setCellFormat(textStyle);
                        excelSheet.addCell(phoneNumber);

                        //Quinto Coluna - Celular
                        mobileNumber = new Label(4, rowIndex, String.valueOf(((Fornecedores) supplierList.get(fornecedores)).getCelular()));
                        // String.valueOf turns the celular value into text, while the other
                        // columns pass the getter result straight to Label.
                        mobileNumber.setCellFormat(textStyle);
                        excelSheet.addCell(mobileNumber);

                        //Sexta Coluna - Email
                        email = new Label(5, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getEmail());
                        email.setCellFormat(textStyle);
                        excelSheet.addCell(email);

                        //Sétima Coluna - Endereço
                        address = new Label(6, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getEndereco());
                        address.setCellFormat(textStyle);
                        excelSheet.addCell(address);

                        //Oitava Coluna - Cidade
                        city = new Label(7, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getCidade());
                        city.setCellFormat(textStyle);
                        excelSheet.addCell(city);

                        String mUF = "";
                        // The placeholder UF 'Selecione uma UF' is written as an empty cell, and
                        // any other UF is copied as it is. getUf() must return non-null here,
                        // because equals is called on its result.
                        if (!((Fornecedores) supplierList.get(fornecedores)).getUf().equals("Selecione uma UF"))
                        {
                            mUF = ((Fornecedores) supplierList.get(fornecedores)).getUf();
                        }

                        //Nona Coluna - Estado
                        state = new Label(8, rowIndex, mUF);
                        state.setCellFormat(textStyle);
                        excelSheet.addCell(state);

                        //Decima Coluna - CEP
                        postCode = new Label(9, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getCep());
                        postCode.setCellFormat(textStyle);
                        excelSheet.addCell(postCode);

                        //Décima Primeira Coluna - Observações
                        observations = new Label(10, rowIndex, ((Fornecedores) supplierList.get(fornecedores)).getObs());
                        observations.setCellFormat(textStyle);
                        excelSheet.addCell(observations);
                    }

                    //Total
                    rowIndex++;

                    // The total goes one row below the last supplier, in column 1. With three
                    // suppliers it lands in row 5 and reads 'Fornecedores: 3'; with none it lands
                    // in row 2 and reads 'Fornecedores: 0'.
                    String totalText = "Fornecedores: "+supplierList.size();
                    Label table = new Label(1, rowIndex, totalText);
                    table.setCellFormat(textStyle);
                    excelSheet.addCell(table);

                    //Auto Size nas colunas
                    jxl.CellView mCellStyle;
                    int columns = 11;
                    // Autosize is set for columns 1 through 11, so column 0, which holds the row
                    // numbers, keeps its default width.
                    for (int col = 1; col <= columns; col++)
                    {
                        mCellStyle = new jxl.CellView();
                        // getColumnView returns the sheet's current view for the column, which
                        // replaces the fresh CellView created on the line before.
                        mCellStyle = excelSheet.getColumnView(col);
                        mCellStyle.setAutosize(true);
                        excelSheet.setColumnView(col, mCellStyle);
                    }

                    //Closing the workbook
                    try
                    {
                        // write() puts the whole workbook into the file and close() finishes it.
                        // An IOException from either call is posted as a warning dialog.
                        workbook.write();
                        workbook.close();
                    } catch (IOException e)
                    {
                        final String titleText = "Ops, um erro :(";
                        final String msgText = "Ocorreu um erro ao tentar salvar a planilha gerada:\n\n" + e.getMessage();
                        final String infoButton = "Ok, vou verificar!";

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showWarningDialog(titleText, msgText, infoButton);
                            }
                        });
                    }

                } catch (RowsExceededException e)
                {
                    // RowsExceededException and WriteException are only printed. On every path
                    // except a failed createWorkbook, the code goes on to openFile and then
                    // dismisses the dialog.
                    e.printStackTrace();
                } catch (WriteException e)
                {
                    e.printStackTrace();
                }

                // Hands the file to an external viewer, then closes the progress dialog.
                openFile(file.getAbsolutePath());
                dialog.dismiss();
            }
        };

        // All spreadsheet work runs on this thread, so exportExcel returns to its caller at once.
        Thread thread = new Thread(runnable);
        thread.start();
    }


    //OBTER O TIPO DO ARQUIVO
    private String getContentType3(File pathToFile)
    {
        // Returns the content type that URLConnection reports for the file's file: URL, or null if
        // building the URL or connecting throws. openFile uses the result, null included, as the
        // intent's MIME type.
        String contentType = null;

        try
        {
            contentType = pathToFile.toURL().openConnection().getContentType();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return contentType;
    }


    //DIALOG PERSONALIZADO - WARNING
    final void showWarningDialog(String title, String message, String button)
    {
        // Builds the custom warning dialog. It touches views, so callers must be on the UI thread,
        // which the Handler posts in exportExcel provide.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background hides the default dialog frame, so only the layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so the only way to close it is the OK row, whose listener dismisses it.
        dialog.setCancelable(false);

        LinearLayout warningOk = dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView warningTitle = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView warningMsg = dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView warningButtonMsg = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        warningTitle.setText(title);
        warningMsg.setText(message);
        warningButtonMsg.setText(button);

        warningOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    //ABRIR ARQUIVO
    public void openFile(String fileLocation)
    {

        File pathToFile = new File(fileLocation);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FileProvider turns the file into a content URI. The authority, package name plus
        // '.provider', must match a FileProvider this app declares. The file must also sit in a
        // path that provider exposes, or getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", pathToFile), getContentType3(pathToFile));
        // Grants the receiving app temporary read access to that content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getApplicationContext().startActivity(intent);
    }


    //CICLO DE VIDA
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // The layout must contain the five layoutOpForn_ ids looked up below, or findViewById
        // returns null and setting the listeners throws.
        setContentView(R.layout.activity_opcoes_fornecedores);

        //CONEXÃO COM XML
        newButton = findViewById(R.id.layoutOpForn_Novo);
        listButton = findViewById(R.id.layoutOpForn_Listar);
        productsButton = findViewById(R.id.layoutOpForn_ProdForn);
        excelButton = findViewById(R.id.layoutOpForn_Excel);
        replenishmentButton = findViewById(R.id.layoutOpForn_RepForn);

        //CHECANDO LOGIN
        checkLogin();

        //BOTÃO - NOVO FORNECEDOR
        newButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), CadastrarFornecedor.class);
                startActivity(intent);
            }
        });

        //BOTÃO - LISTAR FORNECEDORES
        listButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), ListarFornecedores.class);
                startActivity(intent);
            }
        });

        //BOTÃO - PRODUTOS POR FORNECEDOR
        productsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), ProdutosPorFornecedor.class);
                startActivity(intent);
            }
        });

        //BOTÃO - BAIXAR LISTA DE FORNECEDORES EM .XLS
        excelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This only starts the download; the spreadsheet is built later, once
                // SupplierLoadListener receives the data.
                downloadSuppliers();
            }
        });


        //BOTÃO - REPOSIÇÃO DE ESTOQUE POR FORNECEDOR
        replenishmentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), ReposicaoPorFornecedor.class);
                startActivity(intent);
            }
        });
    }
}
