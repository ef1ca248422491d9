/*
 * Shows a warning carrying the message of the InterruptedException passed in; the exception is
 * kept only to build that text, and no task state changes.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormasPageWaitErrorRunnable implements Runnable
{
    final PaymentFormBackupTask sync;
    final InterruptedException e;

    FormasPageWaitErrorRunnable(PaymentFormBackupTask sync, InterruptedException e)
    {
        this.sync = sync;
        this.e = e;
    }

    @Override
    public void run()
    {
        sync.backup.showWarningDialog("Erro ao Aguardar", "Ocorreu um erro ao tentar aguardar baixar a listagem:\n" + e.getMessage(), "Ok!");
    }
}
