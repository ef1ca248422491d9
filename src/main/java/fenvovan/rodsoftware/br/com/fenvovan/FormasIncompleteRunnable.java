/*
 * Shows the incomplete-backup warning through sync.backup; it neither closes the dialog nor
 * changes any flag of the task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormasIncompleteRunnable implements Runnable
{
    final PaymentFormBackupTask sync;

    FormasIncompleteRunnable(PaymentFormBackupTask sync)
    {
        this.sync = sync;
    }

    @Override
    public void run()
    {
        sync.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
