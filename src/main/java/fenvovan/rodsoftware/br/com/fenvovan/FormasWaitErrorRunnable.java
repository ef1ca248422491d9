/*
 * Shows a warning built from the given InterruptedException's message through sync.backup; it
 * holds the exception only for that text and changes no task state.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormasWaitErrorRunnable implements Runnable
{
    final PaymentFormBackupTask sync;
    final InterruptedException e;

    FormasWaitErrorRunnable(PaymentFormBackupTask sync, InterruptedException e)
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
