/*
 * Posted when Thread.sleep is interrupted while SyncClientes waits for the first page; it warns
 * with the exception's text, and the polling loop keeps waiting afterwards.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClientesWaitErrorRunnable implements Runnable
{
    final SyncClientes sync;
    final InterruptedException e;

    ClientesWaitErrorRunnable(SyncClientes sync, InterruptedException e)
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
