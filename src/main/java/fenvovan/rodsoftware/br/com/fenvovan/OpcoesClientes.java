/*
 * Client options screen that binds eight layout blocks as buttons, opening other screens or
 * starting the PDF and Excel exports and the contact import. checkLoginAndLoadOptions sets up
 * Firebase App Check, the database reference and the current user. It sends a signed-out user to
 * Login, and hides four options unless the intent extra "UID_Funcionario" is "Administrador". An
 * export runs in stages: a fetch task on a new thread, then a Firebase listener that calls
 * exportToExcel or exportToPdf, then an export task on another thread. That task posts
 * showFileGeneratedDialog back through a Handler, from which the file can be opened or shared via
 * FileProvider. READ_CONTACTS is requested with code 129, and onRequestPermissionsResult reacts to
 * that code.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import com.google.firebase.FirebaseApp;

import rodsoftware.br.com.fenvovan.R;

import com.google.firebase.appcheck.FirebaseAppCheck;

import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

public class OpcoesClientes extends AppCompatActivity {

    // Novo
    LinearLayout layoutNovo;
    /**
     * These layouts act as buttons. The PDF report, debt balance, client payments and client sales
     * blocks are hidden for non-admin users by checkLoginAndLoadOptions.
     */
    LinearLayout layoutListar;
    LinearLayout layoutRelPdf;
    LinearLayout layoutSaldoDev;
    LinearLayout layoutPgtoCli;
    LinearLayout layoutVendCli;
    LinearLayout layoutExcel;
    LinearLayout layoutImportAgenda;

    // Conexão com o Banco de Dados - Firebase
    FirebaseDatabase database;
    /**
     * The root reference and currentUser are read directly by the fetch tasks, which query
     * Clientes/<uid> ordered by "nome".
     */
    DatabaseReference databaseRef;
    private FirebaseAuth auth;
    FirebaseUser currentUser;

    // Objeto que exibe uma mensagem ao usuário explicando o motivo porque o seu app precisa de determinadas permissões
    private MaterialDialog permissionDialog;


    /**
     * Must run after the layouts are bound in onCreate, because it may call setVisibility on four
     * of them.
     */
    private void checkLoginAndLoadOptions() {
        FirebaseApp.initializeApp(this);

        // App Check is installed before the database instance is obtained, so database requests
        // made afterwards use the Play Integrity provider.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // Inicializa a conexão com o Banco de Dados e deixa o objeto database com seu valor.
        database = FirebaseDatabase.getInstance();
        //Obtém uma referência para um nó existente, usando a localização relativa à raiz dos dados atual de um instância de banco de dados.
        databaseRef = database.getReference();

        // Inicializando a autenticação para capturar o usuário atual
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // With no signed-in user, a toast is shown, Login is started and this activity is
        // finished.
        if (currentUser == null) {

            Toast.makeText(getApplicationContext(), "Faça seu Login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();

        }
        else {

            // Recepção da Váriavel Passada através da Intent
            Bundle dados = getIntent().getExtras();
            // No extras leaves every option visible. Any "UID_Funcionario" value other than
            // "Administrador" hides the four options below.
            if (dados == null) { }
            else if (!dados.getString("UID_Funcionario").equals("Administrador")) {

                layoutRelPdf.setVisibility(View.GONE);
                layoutSaldoDev.setVisibility(View.GONE);
                layoutPgtoCli.setVisibility(View.GONE);
                layoutVendCli.setVisibility(View.GONE);

            }

        }

    }

    private void fetchClientesForExcel() {
        // ProgressDialog.show already displays the dialog as cancelable. The setCancelable(false)
        // call after it turns that off, so only the task chain's dismiss closes it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Baixando lista de clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        FetchClientesForExcelTask task = new FetchClientesForExcelTask(this, progressDialog);
        // The thread only registers a single-value listener. FetchClientesForExcelListener later
        // dismisses this dialog and calls exportToExcel with the loaded list.
        new Thread(task).start();
    }

    final void drawSeparatorLine(Canvas pdfCanvas, int pdfX, int pdfY, int pdfMargin, int canvasWidth, Paint _paint) {
        // pdfX is not used; the line spans the page width minus half a margin on each side. With
        // margin 20 and width 600, it runs from x = 10 to x = 590 at height pdfY.
        pdfCanvas.drawLine(pdfMargin / 2, pdfY, canvasWidth - (pdfMargin / 2), pdfY, _paint);
    }

    /**
     * Called from FetchClientesForExcelListener.onDataChange. The Handler created here binds to
     * the calling thread's Looper, so the call must come from a thread that has one for the task's
     * posted dialogs to run.
     */
    final void exportToExcel(List clientes) {
        final ProgressDialog pdialog = ProgressDialog.show(this, "Aguarde...", "Gerando o seu arquivo em Excel...", false, true);
        pdialog.setIcon(R.mipmap.ic_launcher);
        pdialog.setCancelable(false);
        pdialog.show();

        Handler handler = new Handler();
        ExportExcelTask task = new ExportExcelTask(this, handler, clientes, pdialog);
        // The spreadsheet is built off the calling thread, and ExportExcelTask dismisses pdialog
        // when it finishes.
        new Thread(task).start();
    }

    /**
     * Same pattern as exportToExcel, with the list passed in by FetchClientesForPdfListener.
     * ExportPdfTask posts its toasts and the result dialog through this Handler.
     */
    final void exportToPdf(List lista) {

        final ProgressDialog pdialog = ProgressDialog.show(this, "Aguarde...", "Listando seus clientes...", false, true);
        pdialog.setIcon(R.mipmap.ic_launcher);
        pdialog.setCancelable(false);
        pdialog.show();

        Handler handler = new Handler();
        ExportPdfTask task = new ExportPdfTask(this, lista, handler, pdialog);
        new Thread(task).start();
    }

    private void fetchClientesForPdf() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "Aguarde...", "Listando seus clientes...", false, true);
        progressDialog.setIcon(R.mipmap.ic_launcher);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // FetchClientesForPdfTask dismisses this dialog right after registering its listener. The
        // listener then calls exportToPdf, which shows a second progress dialog.
        FetchClientesForPdfTask task = new FetchClientesForPdfTask(this, progressDialog);
        new Thread(task).start();
    }

    private void showPermissionRationale(final String explanation, final String[] permission) {
        // OK requests the given permissions with code 129, which onRequestPermissionsResult
        // handles. Cancel only closes the dialog.
        permissionDialog = new MaterialDialog(this).setTitle("Permission").setMessage(explanation).setPositiveButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityCompat.requestPermissions(OpcoesClientes.this, permission, 129);
                permissionDialog.dismiss();

            }
        })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        permissionDialog.dismiss();

                    }
                })
        ;
        permissionDialog.show();
    }

    /**
     * The type comes from the URLConnection opened for the file's URL. Any exception is printed
     * and yields null, which callers pass on as the intent type.
     */
    private String getFileMimeType(File file) {
        String mimeType;

        try {
            URL url = file.toURL();
            URLConnection urlConnection = url.openConnection();
            mimeType = urlConnection.getContentType();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return mimeType;
    }

    /**
     * Reached through the runnables that the export tasks post, with the absolute path of the
     * generated file. Each of the three buttons dismisses the dialog after its action.
     */
    final void showFileGeneratedDialog(final String filePath) {

        // Cria o objeto que será customizado
        final Dialog dialogReport = new Dialog(this);
        dialogReport.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Deixa o fundo da "Janela" de diálogo transparente
        dialogReport.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Carrega o layout personalizado criado
        dialogReport.setContentView(R.layout.custom_arquivo_gerado);

        dialogReport.show();

        // These lookups come after setContentView, so the views from custom_arquivo_gerado exist.
        LinearLayout layoutButton_Open = (LinearLayout) dialogReport.findViewById(R.id.lay_Open);
        LinearLayout layoutButton_Comp = (LinearLayout) dialogReport.findViewById(R.id.lay_Comp);
        LinearLayout layoutButton_Cancel = (LinearLayout) dialogReport.findViewById(R.id.lay_Cancel);

        layoutButton_Open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openFile(filePath);
                dialogReport.dismiss();

            }
        });

        layoutButton_Comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareFile(filePath);
                dialogReport.dismiss();

            }
        });

        layoutButton_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogReport.dismiss();

            }
        });
    }

    /**
     * Used by the export tasks through handler.post and by the Excel fetch listener. Because the
     * dialog is non-cancelable, only the OK block closes it.
     */
    final void showMessageDialog(String titulo, String msg, String msgButton) {

        // Cria o objeto que será customizado
        final Dialog dialogMsg = new Dialog(this);
        dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Deixa o fundo da "Janela" de diálogo transparente
        dialogMsg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Carrega o layout personalizado criado
        dialogMsg.setContentView(R.layout.custom_msg_aviso);

        dialogMsg.setCancelable(false);

        LinearLayout layoutButton_OK
                = (LinearLayout) dialogMsg.findViewById(R.id.layoutMsgAviso_OK);
        TextView textViewMsgTitulo
                = (TextView) dialogMsg.findViewById(R.id.campoMsgAviso_Titulo);
        TextView textViewMsg
                = (TextView) dialogMsg.findViewById(R.id.campoMsgAviso_Msg);
        TextView textViewMsgButton
                = (TextView) dialogMsg.findViewById(R.id.campoMsgAviso_MsgButton);

        // Receber Titulo através da chamada desse método
        textViewMsgTitulo.setText(titulo);

        // Receber Mensagem através da chamada desse método
        textViewMsg.setText(msg);

        // Receber Mensagem Button através da chamada desse método
        textViewMsgButton.setText(msgButton);

        layoutButton_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogMsg.dismiss();
            }
        });

        dialogMsg.show();
    }

    /**
     * A consent dialog shown before the system permission request. "Sim" re-checks READ_CONTACTS
     * and either shows the rationale, requests the permission, or opens the import screen if it is
     * already granted.
     */
    private void showContactsPermissionDialog() {
        final Dialog dialogContacts = new Dialog(this);
        dialogContacts.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogContacts.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogContacts.setContentView(R.layout.custom_concentimento_acesso_contatos);
        dialogContacts.show();
        dialogContacts.setCancelable(true);

        LinearLayout layButton_Not = (LinearLayout) dialogContacts.findViewById(R.id.layMsgConcetimento_Depois);
        LinearLayout layButton_OK = (LinearLayout) dialogContacts.findViewById(R.id.layMsgConcetimento_Sim);

        layButton_Not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogContacts.dismiss();
            }
        });

        layButton_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogContacts.dismiss();
                if (ContextCompat.checkSelfPermission(OpcoesClientes.this.getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(OpcoesClientes.this, Manifest.permission.READ_CONTACTS))
                        showPermissionRationale("É necessário conceder permissão para ler os contatos!", new String[]{Manifest.permission.READ_CONTACTS});
                    else
                        // The registered callback will be gets result of request.
                        ActivityCompat.requestPermissions(OpcoesClientes.this, new String[]{Manifest.permission.READ_CONTACTS}, 129);
                }
                else {

                    Intent intentImportContacts = new Intent(getApplicationContext(), ImportarContatoAgenda.class);
                    startActivity(intentImportContacts);
                }
            }
        });
    }

    /**
     * Builds a content URI through FileProvider with the authority packageName + ".provider",
     * which must match a provider declared for the app. Any exception, including from
     * getUriForFile or from no app handling the intent, shows the message dialog.
     */
    public void openFile(String directory) {

        File fileShare;

        try {
            fileShare = new File(directory);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from this Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(
                    FileProvider.getUriForFile(
                            getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider",
                            fileShare
                    ), getFileMimeType(fileShare)
            );

            // This lets the receiving viewer read the content URI, since the file lives in the
            // app's own external files folder.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getApplicationContext().startActivity(intent);

        } catch (Exception e) {

            showMessageDialog("Erro ao abrir...", "Ocorreu um erro ao tentar abrir o seu arquivo. Verifique se você possui um app específico para abrir o arquivo desejado.", "Ok!");

        }

    }

    /**
     * Sends the file as EXTRA_STREAM through a chooser, with the same FileProvider authority as
     * openFile. Unlike openFile, it does not catch exceptions here.
     */
    public void shareFile(String directory) {

        Log.i("AVISOS", "Compartilhar o arquivo: " + directory);
        // Intent de Compartilhamento
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        File fileShare = new File(directory);
        // Associa o tipo do arquivo que será exportado
        shareIntent.setType(getFileMimeType(fileShare));
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileShare));
        startActivity(Intent.createChooser(shareIntent, "Compartilhar"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Esconde a Action Bar no Android
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        // The layouts below are looked up in this content view, and that must happen before
        // checkLoginAndLoadOptions runs.
        setContentView(R.layout.activity_opcoes_clientes);

        layoutNovo = (LinearLayout) findViewById(R.id.layoutOpClient_Novo);
        layoutListar = (LinearLayout) findViewById(R.id.layoutOpClient_Listar);
        layoutRelPdf = (LinearLayout) findViewById(R.id.layoutOpClient_RelPDF);
        layoutSaldoDev = (LinearLayout) findViewById(R.id.layoutOpClient_SaldoDev);
        layoutPgtoCli = (LinearLayout) findViewById(R.id.layoutOpClient_PgtoCli);
        layoutVendCli = (LinearLayout) findViewById(R.id.layoutOpClient_VendCli);
        layoutExcel = (LinearLayout) findViewById(R.id.layoutOpClient_Excel);
        layoutImportAgenda = (LinearLayout) findViewById(R.id.layoutOpClient_ImportAgenda);

        // Inicializando as configurações de conexão e acesso do usuário.
        checkLoginAndLoadOptions();

        layoutNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentNovosClientes = new Intent(getApplicationContext(), CadastrarClientes.class);
                startActivity(intentNovosClientes);

            }
        });

        layoutListar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMostrarClientes = new Intent(getApplicationContext(), ListarClientes.class);
                startActivity(intentMostrarClientes);
            }
        });

        layoutRelPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the chain fetchClientesForPdf → FetchClientesForPdfListener → exportToPdf
                // → showFileGeneratedDialog.
                fetchClientesForPdf();

            }
        });

        layoutSaldoDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mostra o Saldo Devedor de Um Cliente
                Intent intent = new Intent(getApplicationContext(), SaldoDevedorCliente.class);

                // Passando uma variavel através da Intent
                Bundle dados = new Bundle();
                // The same "UID_Funcionario" key is read by checkLoginAndLoadOptions. Here it is
                // always "Administrador" for the opened screen.
                dados.putString("UID_Funcionario", "Administrador");
                intent.putExtras(dados);

                startActivity(intent);
            }
        });

        layoutPgtoCli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListarPagamentosPorCliente.class);
                startActivity(intent);
            }
        });

        layoutVendCli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mostra as Vendas de Um Cliente
                Intent intent = new Intent(getApplicationContext(), VendasPorCliente.class);

                // Passando uma variavel através da Intent
                Bundle dados = new Bundle();
                // Same fixed extra as for the debt balance screen.
                dados.putString("UID_Funcionario", "Administrador");
                intent.putExtras(dados);

                startActivity(intent);

            }
        });

        layoutExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the chain fetchClientesForExcel → FetchClientesForExcelListener →
                // exportToExcel → showFileGeneratedDialog.
                fetchClientesForExcel();

            }
        });

        layoutImportAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without READ_CONTACTS the consent dialog is shown first; otherwise the import
                // screen opens directly.
                if (ContextCompat.checkSelfPermission(OpcoesClientes.this.getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                    showContactsPermissionDialog();
                else {

                    Intent intentImportContacts = new Intent(getApplicationContext(), ImportarContatoAgenda.class);
                    startActivity(intentImportContacts);
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 129 is the one used by both request sites. With empty arrays the loop does
            // nothing, and the import screen opens only for a granted READ_CONTACTS entry.
            case 129:
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_CONTACTS) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                        Intent intentImportContacts = new Intent(getApplicationContext(), ImportarContatoAgenda.class);
                        startActivity(intentImportContacts);
                    }
                }
                break;
        }
        // The superclass call is made for every request code, after the 129 handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
