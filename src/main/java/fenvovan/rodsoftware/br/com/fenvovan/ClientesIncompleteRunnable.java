/*
 * Posted by SyncClientes when a client from the first page fails to save; errorOccurred is already
 * set and the dialog closed, so this only warns.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClientesIncompleteRunnable implements Runnable
{
    final SyncClientes sync;

    ClientesIncompleteRunnable(SyncClientes sync)
    {
        this.sync = sync;
    }

    @Override
    public void run()
    {
        sync.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
