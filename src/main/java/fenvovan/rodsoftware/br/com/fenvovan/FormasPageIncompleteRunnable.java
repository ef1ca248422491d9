/*
 * Shows the same incomplete-backup warning as FormasIncompleteRunnable through sync.backup, and
 * changes no state of the PaymentFormBackupTask.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormasPageIncompleteRunnable implements Runnable
{
    final PaymentFormBackupTask sync;

    FormasPageIncompleteRunnable(PaymentFormBackupTask sync)
    {
        this.sync = sync;
    }

    @Override
    public void run()
    {
        sync.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
