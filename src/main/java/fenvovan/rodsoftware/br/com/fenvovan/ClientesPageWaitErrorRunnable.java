/*
 * Posted when the sleep is interrupted while SyncClientes waits for a later page; it only warns
 * with the exception's text, and the loop goes on polling clientesLoaded.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClientesPageWaitErrorRunnable implements Runnable
{
    final SyncClientes sync;
    final InterruptedException e;

    ClientesPageWaitErrorRunnable(SyncClientes sync, InterruptedException e)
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
