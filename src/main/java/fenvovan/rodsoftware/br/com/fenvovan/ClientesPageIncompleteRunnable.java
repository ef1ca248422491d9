/*
 * Posted by SyncClientes when a client from a later page fails to save; the dialog is already
 * closed and run() returns, so only this warning remains.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClientesPageIncompleteRunnable implements Runnable
{
    final SyncClientes sync;

    ClientesPageIncompleteRunnable(SyncClientes sync)
    {
        this.sync = sync;
    }

    @Override
    public void run()
    {
        sync.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
