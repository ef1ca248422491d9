/*
 * Posted through h by SyncClientes when it cannot clear the local client table: it closes the
 * progress dialog, which run() leaves open on that path, then warns; no later step follows.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClientesClearErrorRunnable implements Runnable
{
    final SyncClientes sync;

    ClientesClearErrorRunnable(SyncClientes sync)
    {
        this.sync = sync;
    }

    @Override
    public void run()
    {
        if (sync.dialog.isShowing()) {
            sync.dialog.dismiss();
        }

        sync.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos clientes.", "Ok!");
    }
}
