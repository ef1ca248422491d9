/*
 * Runs a user-triggered backup of the app's data from one activity. Confirming the wait dialog
 * blanks the saved login password, records an "INICIADO" entry under Hist_Bkp in Firebase Realtime
 * Database and starts fetchProducts. Each fetch method shows a non-cancelable progress dialog and
 * runs a worker Runnable on a new thread, passing it this activity, a Handler and that dialog.
 * finishBackup, registerBackup and showBackupSharedDialog run as a chain: the same history entry
 * is rewritten as "FINALIZADO" with duration and size, ts_backup is written, and the user is asked
 * to share a copy of the local database file. The copy is made by exportDatabaseFile into the
 * app's external BACKUP folder, and shared through a FileProvider.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Dados_Login;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Backup;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import app.backup.LoginDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;

import rodsoftware.br.com.fenvovan.R;

/**
 * Each worker is built with GerarArquivoBackup.this, so it can call this activity's
 * package-visible members, such as the next fetch method, updateProgressMessage or finishBackup.
 */
public class GerarArquivoBackup extends AppCompatActivity {
//COMEÇO DA DECLARAÇÃO DE VARIÁVEIS

//Objetos Firebase
    private FirebaseAuth auth;
    /**
     * Null when no one is signed in. In that case initFirebase redirects to Login, and the
     * Firebase writes below would fail on user.getUid().
     */
    FirebaseUser user;
    FirebaseDatabase database;
    /**
     * Root reference of the default database; every write in this class starts from getRoot() and
     * builds a path of child keys.
     */
    DatabaseReference databaseReference;

//Declaração dos objetos do Layout
LinearLayout backupButton;

//Declaração das variáveis

Long backupStartTime;
int numberOfChildren = 15000;
    /**
     * Gate for the close button in showBackupSharedDialog. showWaitBackupDialog resets it to false
     * and the share button sets it to true, so each run has to offer a share before its dialog can
     * close.
     */
    boolean backupShared = false;

//Declaração dos objetos das classes externas
    Historico_Backup backupHistory = new Historico_Backup();

//FIM DA DECLARAÇÃO DE VARIÁVEIS

    final void updateProgressMessage(final ProgressDialog dialog, final String baseMsg, final int progress, final int max, Handler h) {
        // Posting through the Handler lets worker threads call this safely, because the
        // ProgressDialog is only touched on the Handler's looper thread.
        h.post(new Runnable() {
            @Override
            public void run() {
                // Integer division truncates. For example, progress 37 with max 150 gives 3700 /
                // 150 = 24, shown as "(24%)". progress * 100 must fit in an int, so progress must
                // stay below about 21 million.
                if (max > 0){
                    int pct = (progress * 100) / max;
                    dialog.setMessage(baseMsg + " (" + pct + "%)");
                } else if (max == 0 && progress == 0){
                    dialog.setMessage(baseMsg);
                }
            }
        });
    }


//Método para inicializar os objetos do Firebase
    private void initFirebase(){
        // Firebase is initialised before App Check is installed and before any database or auth
        // instance is taken, so that later requests run against a configured app.
        FirebaseApp.initializeApp(this);
        // Makes the app's database requests carry Play Integrity App Check tokens, which the
        // backend can require.
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();

        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        // With no signed-in user, this shows a toast, opens Login and finishes this activity.
        // onCreate still goes on to wire the backup button after this returns.
        if (user == null){

            Toast.makeText(getApplicationContext(),"Faça seu Login", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            finish();

        }
    }

    /**
     * Template for all fetch methods. It shows a progress dialog, creates a Handler bound to the
     * calling thread's looper, and starts BoletoOrdersBackupTask on a new thread with the
     * activity, Handler and dialog. The task is then responsible for the dialog.
     */
    final void fetchBoletoOrders() {
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Pedidos de Boletos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        // Overrides the cancelable=true passed to show(), so back presses and outside taps cannot
        // dismiss the dialog while the worker runs.
        dialog.setCancelable(false);
        dialog.show();

        // The no-argument Handler uses the current thread's Looper, so this method must be called
        // on a thread that has one, normally the main thread.
        Handler h = new Handler();
        BoletoOrdersBackupTask task = new BoletoOrdersBackupTask(
                GerarArquivoBackup.this, h, dialog);
        // The caller returns at once; the task's results and any next step happen on this new
        // thread or through the Handler.
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern as fetchBoletoOrders, running CabecalhoBackupTask under the budget headers
     * message.
     */
    final void fetchBudgetHeaders() {
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Cabeçalhos dos Orçamentos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        CabecalhoBackupTask task = new CabecalhoBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern, running SaleHeaderBackupTask while the sales message is shown.
     */
    final void fetchSales() {
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo suas vendas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        SaleHeaderBackupTask task = new SaleHeaderBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern, running CategoriasDespesasBackupTask for expense categories.
     */
    final void fetchExpenseCategories() {
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Categorias de Despesas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        CategoriasDespesasBackupTask task = new CategoriasDespesasBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern, running CategoriasTask for product categories.
     */
    final void fetchProductCategories() {
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Categorias do Produto...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        CategoriasTask task = new CategoriasTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern, running the SyncClientes Runnable for customers on its own thread.
     */
    final void fetchCustomers() {
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Clientes...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        SyncClientes clientes = new SyncClientes(
                GerarArquivoBackup.this, h, dialog);
        Thread tClientes = new Thread(clientes);
        tClientes.start();
    }

//Método que obtém as contas a pagar
    final void fetchAccountsPayable() {
        // Same pattern, running ContasPagarTask for accounts payable.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo as contas a pagar...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        ContasPagarTask task = new ContasPagarTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

// Método para obter as despesas geradas
    final void fetchExpenses() {
        // Same pattern, running DespesasBackupTask for expenses.
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Despesas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        DespesasBackupTask task = new DespesasBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern, running DetalheBackupTask for budget details.
     */
    final void fetchBudgetDetails() {
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Detalhes dos Orçamentos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        DetalheBackupTask task = new DetalheBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern, running BackupDetalhesVendaWorker for sale details.
     */
    final void fetchSaleDetails() {
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Detalhes das Vendas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        BackupDetalhesVendaWorker task = new BackupDetalhesVendaWorker(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

// Método que obtém os dados da empresa
    final void fetchCompanyData() {
        // Same pattern, running CompanyBackupTask for the company data.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Dados da Empresa...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        CompanyBackupTask task = new CompanyBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

//Método que obtém os dados das Formas de Pagamentos do Usuário
    final void fetchPaymentMethods() {
        // Same pattern, running PaymentFormBackupTask for payment methods.
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Formas de Pagamento...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        PaymentFormBackupTask task = new PaymentFormBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

//Método que obtém os dados dos Fornecedores
    final void fetchSuppliers() {
        // Same pattern, running SupplierBackupTask for suppliers.
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Fornecedores...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        SupplierBackupTask task = new SupplierBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }
//Método que obtém os dados dos Funcionários
    final void fetchEmployees() {
        // Same pattern, running BackupFuncionariosTask for employees.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Funcionários...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        BackupFuncionariosTask task = new BackupFuncionariosTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }
    //Método que obtém os dados do Histórico de Baixas
    final void fetchWriteOffHistory() {
        // Same pattern, running BackupBaixaTask for the write-off history.
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Históricos de Baixas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        BackupBaixaTask task = new BackupBaixaTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }
    //Método que obtém os dados do Histório de Reposição
    final void fetchReplenishmentHistory() {
        // Same pattern, running HistoricoRepBackupTask for the replenishment history.
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Históricos de Reposições...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        HistoricoRepBackupTask task = new HistoricoRepBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }
    //Método que obtém os dados do Histório de Troca/Devolução
    final void fetchExchangeHistory() {
        // Same pattern, running BackupTrocaEmailTask for the exchange history.
        final android.app.ProgressDialog dialog = android.app.ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Histórico de Troca...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        BackupTrocaEmailTask task = new BackupTrocaEmailTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Copies the app database file into the external BACKUP folder under a new name and stores its
     * path in backupPath. If startShareAfter is true, it then opens the share chooser. The result
     * is true when no exception is thrown, including when the folder was not writable and nothing
     * was copied. On any exception it shows an export error and returns false.
     */
    private boolean exportDatabaseFile(boolean startShareAfter){

        File diretorio;
        String caminhoDiretorio;

        // getExternalFilesDir gives the app-specific external folder BACKUP. No storage permission
        // is needed for it, and it is removed when the app is uninstalled.
        caminhoDiretorio = getExternalFilesDir("BACKUP").getAbsolutePath();
        diretorio = new File(caminhoDiretorio);

        // Verifica se o diretorio existe e apaga todos os arquivos antigos
        if(diretorio.exists() && diretorio.isDirectory()){
            // Every file already in the folder is deleted first, so after an export the folder
            // holds only the newest copy. The open-folder button calls this again, so it replaces
            // the copy made by the share button.
            for(File arquivo : diretorio.listFiles()){
                arquivo.delete();
            }
        }

        // e se não existir, cria
        if(!diretorio.exists()){
            // Runs only if the folder is still missing; the toast appears just when mkdir actually
            // created it.
            if(diretorio.mkdir()){
                Toast.makeText(getApplicationContext(),"Diretório criado pela primeira vez!", Toast.LENGTH_LONG).show();
            }
        }

        try {
            File sd = new File(caminhoDiretorio);
            File data = Environment.getDataDirectory();

            // When the folder cannot be written, the copy and share are skipped, but the method
            // still returns true below.
            if (sd.canWrite()) {

                Random rd = new Random();
                // The name is "backup_ef2(" + date in dd-MM-yyyy + " - " + a random number 0–999 +
                // ").db", for example backup_ef2(<date> - 417).db. This lets several exports on
                // one day usually get distinct names.
                String NomeBanco = "backup_ef2"+"("+getCurrentDate()+" - "+rd.nextInt(1000)+")"+".db";
                String currentDBPath ="//data//rodsoftware.br.com.fenvovan//databases//db_estoque_facil_2.db";
                File currentDB = getDatabasePath("db_estoque_facil_2.db");
                File backupDB = new File(sd, NomeBanco);

                // Assigned before the copy, so backupPath points at the new file even if the copy
                // then throws.
                backupPath = backupDB.getAbsolutePath();

                // getDatabasePath resolves the app's private database file. The whole file is
                // copied byte for byte, with no SQL-level export.
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();

                // Transfers src.size() bytes starting at offset 0. The channels are closed only on
                // success; an exception jumps to the catch below.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

                // shareBackupFile runs inside this try, so a FileProvider or chooser failure also
                // shows the export error and returns false.
                if (startShareAfter) {
                    shareBackupFile(backupPath, "Backup EF2", "Backup do dia "+getCurrentDate()+" "+getCurrentTime());
                }

            }
            return true;
        } catch (Exception e) {
            // The dialog is built on the calling thread; all callers here run from click listeners
            // on the UI thread.
            showWarningDialog("Erro ao exportar!","Ocorreu um erro ao tentar exportar o arquivo de backup gerado, entre em contato com a equipe de suporte!","Ok!");
            return false;
        }
    }
    //Método que obtém os dados da tabela de marcas
    final void fetchBrands() {
        // Same pattern, running the SyncMarcas Runnable for brands.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Marcas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        SyncMarcas marcas = new SyncMarcas(
                GerarArquivoBackup.this, h, dialog);
        Thread tMarcas = new Thread(marcas);
        tMarcas.start();
    }
    //Método que obtém os dados das observações cadastradas pelo usuário
    final void fetchObservations() {
        // Same pattern, running BackupObservacoesTask for the user's saved observations.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Observações...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        BackupObservacoesTask task = new BackupObservacoesTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }
    //Método que obtém os dados do contas pagas
    final void fetchPayments() {
        // Same pattern, running PagamentosBackupTask for payments.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Pagamentos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        PagamentosBackupTask task = new PagamentosBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Uses PackageManager.getPackageInfo, which throws NameNotFoundException for a package it
     * cannot see. That exception is turned into false; any other exception propagates.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //Método para obter as informações das parcelas
    final void fetchInstallments() {
        // Same pattern, running ParcelasBackupTask for installments.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Parcelas...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        ParcelasBackupTask task = new ParcelasBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }
    /**
     * Shows a titled message in the custom_msg_aviso layout. Only its OK area closes it. Used for
     * every error and warning in this class.
     */
    final void showWarningDialog(String TITULO, String MENSAGEM, String TEXTO_BUTTON){

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so the user must press the OK area to dismiss it.
        dialog.setCancelable(false);

        LinearLayout layout_ok = dialog.findViewById(R.id.layoutMsgAviso_OK);

        final TextView msg_titulo = dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView msg_mensagem = dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView msg_button = dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        msg_titulo.setText(TITULO);
        msg_mensagem.setText(MENSAGEM);
        msg_button.setText(TEXTO_BUTTON);

        layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //Método para obter as informações dos pedidos
    final void fetchOrders() {
        // Same pattern, running GooglePlayBackupTask under the orders message.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Pedidos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        GooglePlayBackupTask task = new GooglePlayBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Absolute path of the most recent exported copy. It is written by exportDatabaseFile and
     * passed on to shareBackupFile.
     */
    public String backupPath;

    /**
     * Final step of the run, shown after registerBackup succeeds. Its three actions are close,
     * send/share and open folder. Closing is refused until backupShared is true.
     */
    private void showBackupSharedDialog() {

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_backup_gerado_compartilhar);
        dialog.setCancelable(false);

        dialog.show();

        final LinearLayout layoutClose = (LinearLayout)dialog.findViewById(R.id.layMsgBackup_Close);
        final LinearLayout layoutEnviarEmail = (LinearLayout)dialog.findViewById(R.id.layMsgBackup_Enviar);
        final LinearLayout layoutAbrirDiretorio = (LinearLayout)dialog.findViewById(R.id.layMsgBackup_OpenFolder);

        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses after the share button has been pressed at least
                // once in this run; otherwise it shows a reminder on top.
                if (!backupShared){
                    showWarningDialog("Compartilhe o Backup","Você precisa de compartilhar o arquivo de backup gerado antes de fechar esta tela.","Ok!");
                } else {
                    dialog.dismiss();
                }
            }
        });

        layoutAbrirDiretorio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open folder needs a specific file-manager package. Without it, the user is sent
                // to the install dialog and no export is made.
                PackageManager packageManager = getApplicationContext().getPackageManager();

                String packageName = "com.alphainventor.filemanager";

                if (isPackageInstalled(packageName, packageManager)) {

                    // Exports without sharing, and opens the folder only if the export returned
                    // true, so a failed export shows its error instead.
                    if (exportDatabaseFile(false)){
                        openBackupFolder();
                    }

                } else {
                    showInstallFileManagerDialog();
                }

            }
        });

        layoutEnviarEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before exporting, so the close button unlocks even if the export or share
                // then fails.
                backupShared = true;
                //Exporta o arquivo e abre a tela para compartilhar
                exportDatabaseFile(true);
            }
        });

    }

    //Método para obter as informações do perfil
    final void fetchProfileData() {
        // Same pattern, running ProfileBackupTask for the profile data.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Dados do Perfil...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        ProfileBackupTask task = new ProfileBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Offers to install the file manager needed by the open-folder action.
     */
    private void showInstallFileManagerDialog(){

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_install_gerenciador_files);
        // Unlike the other custom dialogs, this one can be dismissed with back or an outside tap.
        dialog.setCancelable(true);

        dialog.show();

        LinearLayout layInstallGernFiles = dialog.findViewById(R.id.layInstallGernFile);
        layInstallGernFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store listing for that file manager through ACTION_VIEW on a URI. The
                // dialog is closed once the intent is started.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.alphainventor.filemanager&hl=pt");
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
                dialog.dismiss();
            }
        });
    }

    /**
     * First fetch after startBackup's history write succeeds. Same pattern, running
     * ProductBackupTask. It is private, so only startBackup reaches it.
     */
    private void fetchProducts(){
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Produtos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        ProductBackupTask task = new ProductBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();

    }

    /**
     * Warning shown before a backup. Pressing its OK area starts the run; there is no cancel
     * action in this code, and the dialog is not cancelable.
     */
    private  void showWaitBackupDialog(){

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aguardar_backup);
        dialog.setCancelable(false);

        dialog.show();

        LinearLayout layoutCustomMsg = dialog.findViewById(R.id.layMsgBackup_Ok);
        layoutCustomMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Apaga a senha do login salvo
                LoginDao dao = new LoginDao(getApplicationContext());
                // The saved login is changed only when at least one exists. The loaded record has
                // its password blanked and is then passed to deleteLogin.
                int ctd = dao.countLogins();
                if (ctd > 0){
                    Dados_Login login = new Dados_Login();
                    login = dao.loadLogin();
                    login.setSenha("");
                    dao.deleteLogin(login);
                }
                // Resets per-run state: sharing must happen again, and backupStartTime, in epoch
                // milliseconds, becomes ts_ini in startBackup and the base for the duration in
                // finishBackup.
                backupShared = false;
                backupStartTime = Calendar.getInstance().getTime().getTime();
                dialog.dismiss();
                startBackup();
            }
        });
    }

    //Método para obter os dados das Regiões
    final void fetchRegions() {
        // Same pattern, running RegioesBackupTask for regions.
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Regiões...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        RegioesBackupTask task = new RegioesBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }
    /**
     * Same pattern, running BackupTamanhosWorker for sizes.
     */
    final void fetchSizes() {
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo os Tamanhos...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        BackupTamanhosWorker task = new BackupTamanhosWorker(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Same pattern, running UnidadesBackupTask for units of measure.
     */
    final void fetchUnitsOfMeasure() {
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Obtendo as Unidades de Medida...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();

        Handler h = new Handler();
        UnidadesBackupTask task = new UnidadesBackupTask(
                GerarArquivoBackup.this, h, dialog);
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Writes the opening history record, then hands off to fetchProducts on success. The write is
     * issued from a new thread, and its completion listener dismisses the dialog.
     */
    private void startBackup(){
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Iniciando o backup...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        Handler h = new Handler();
        final Runnable r = new Runnable() {
            public void run() {

                // Registra o Histórico de Backup
                backupHistory.setUid(UUID.randomUUID().toString());
                // The shared backupHistory object keeps its new random uid for the whole run.
                // finishBackup writes to the same Hist_Bkp/<user uid>/<uid> node and overwrites
                // this record. Bytes, duration and end time start at 0 until then.
                backupHistory.setBytes(0L);
                backupHistory.setTempo(0L);
                backupHistory.setTs_ini(backupStartTime);
                backupHistory.setTs_fim(0L);
                backupHistory.setTempo(0L);
                backupHistory.setStatus("INICIADO");

                // setValue replaces the whole node. The listener runs on the main thread, so it
                // may touch dialogs and start fetchProducts, which builds its Handler there.
                databaseReference.getRoot().child("Hist_Bkp").child(user.getUid())
                        .child(backupHistory.getUid()).setValue(backupHistory).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            fetchProducts();
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Shows the exception message from the failed write; the run stops
                            // here, and no fetch is started.
                            showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar iniciar o backup:\n" + task.getException().getMessage(), "Ok!");
                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Second step of the closing chain, called only after finishBackup's history write succeeds.
     * On success it opens the share dialog.
     */
    private void registerBackup(){
        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Registrando o Backup...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        Handler h = new Handler();
        final Runnable r = new Runnable() {
            public void run() {

                // The value written to ts_backup is whatever getts_backup() returns on a newly
                // constructed Usuario, not data read from the database.
                Usuario usuario = new Usuario();

                // Writes only the ts_backup leaf under Usuarios/<uid>/Dados_usuario, leaving the
                // other user fields untouched.
                databaseReference.getRoot().child("Usuarios").child(user.getUid()).child("Dados_usuario").child("ts_backup").setValue(usuario.getts_backup()).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()){
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            showBackupSharedDialog();
                        } else {
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            showWarningDialog("Ops, um erro :(","Ocorreu um erro ao tentar finalizar o backup:\n"+task.getException().getMessage(), "Ok!");
                        }
                    }
                });

            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Closing step of the run. It completes the history record begun by startBackup, marking it
     * "FINALIZADO" with end time, duration and database size, and on success calls registerBackup.
     * Nothing in this class calls it.
     */
    final void finishBackup() {

        final ProgressDialog dialog = ProgressDialog.show(
                this, "Aguarde...", "Finalizando o backup...", false, true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setCancelable(false);
        dialog.show();
        Handler h = new Handler();
        final Runnable r = new Runnable() {
            public void run() {

                //Obtém a diferença de tempo para calcular os dados do Histórico de Backups
                backupHistory.setTs_fim(Calendar.getInstance().getTime().getTime());
                // Duration is end minus start in ms, cut to whole seconds. For example, 95,400 ms
                // gives 95. It relies on ts_ini set by startBackup from backupStartTime.
                Long tempo = backupHistory.getTs_fim() - backupHistory.getTs_ini();
                tempo = tempo/1000;
                backupHistory.setTempo(tempo);

                //Obtém o tamanho do banco de dados
                File data = Environment.getDataDirectory();
                String currentDBPath ="//data//rodsoftware.br.com.fenvovan//databases//db_estoque_facil_2.db";
                File currentDB = getDatabasePath("db_estoque_facil_2.db");
                // Records the size in bytes of the live database file at this moment, not of any
                // exported copy. File.length() returns 0 if the file is missing.
                backupHistory.setBytes(currentDB.length());

                //Conclui o backup
                backupHistory.setStatus("FINALIZADO");

                // Reuses the uid from startBackup, so this overwrites the "INICIADO" record
                // instead of adding a second one.
                databaseReference.getRoot().child("Hist_Bkp").child(user.getUid()).child(backupHistory.getUid()).setValue(backupHistory).addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        if (task.isSuccessful()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            registerBackup();
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar finalizar o backup:\n" + task.getException().getMessage(), "Ok!");
                        }
                    }
                });
            }
        };
        Thread t = new Thread(r);
        t.start();
        }


    //DIVERSOS
    public void openBackupFolder() {
        // Tries to open the BACKUP folder in an external app. Any failure, including the case
        // where no app handles the intent, shows instructions to browse there by hand.
        try {

            String folderPath = getExternalFilesDir("BACKUP").getAbsolutePath();

            // The URI is parsed from a bare file-system path with no scheme; it is paired with the
            // "resource/folder" type so that file-manager apps can match it.
            Uri uri = Uri.parse(folderPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "resource/folder");

            startActivity(intent);

        } catch (Exception e){
            showWarningDialog("Ops, um erro!","Ocorreu um erro ao tentar abrir o diretório para você. Você deve ir até o diretório manualmente utilizando seu gerenciador de arquivos", "Ok!");
        }
    }

    /**
     * Shares one file through the chooser. The Uri comes from the FileProvider whose authority is
     * this app's package name plus ".provider". getUriForFile throws IllegalArgumentException if
     * the file lies outside the paths that provider is set up for.
     */
    public void shareBackupFile(String filePath, String title, String texto){

        File file = new File(filePath);
        Uri uriPath = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() +".provider", file);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type is text/plain even though the stream is a database file, so the chooser
        // lists apps that accept plain text. The subject and text extras carry the title and
        // message.
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uriPath);
        sendIntent.putExtra(Intent.EXTRA_TEXT, texto);
        startActivity(Intent.createChooser(sendIntent, "Selecione o Provedor de Email..."));
    }

    // MÉTODO PARA OBTER A DATA ATUAL
    public String getCurrentDate(){
        // Day-month-year with hyphens, in the device's default time zone. Used in the backup file
        // name and in the share text.
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat fDate = new SimpleDateFormat("dd-MM-yyyy");
        String data = fDate.format(today);
        return data;
    }

    //MÉTODO PARA OBTER A HORA ATUAL
    public String getCurrentTime(){

        // 24-hour time (HH), used only in the share text beside the date.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String currentTime = dateFormat.format(cal.getTime());
        return currentTime;
    }


    /**
     * Sets up the screen: it hides the action bar, keeps the display on while the activity is
     * visible so long backups aren't cut by screen-off, checks the signed-in user, and wires the
     * backup button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Oculta/esconde a tela de título no topo da activity
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);

        // The flag applies only while this window is shown; it is not cleared when the backup
        // ends.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_gerar_arquivo_backup);

        // Must run before any backup step, because the Firebase references and user used by
        // startBackup, finishBackup and registerBackup are set here.
        initFirebase();

        backupButton = (LinearLayout)findViewById(R.id.layBackupFazerBackup);

        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only shows the warning dialog; the backup itself starts when the user
                // confirms there.
                showWaitBackupDialog();
            }
        });

    }

}
