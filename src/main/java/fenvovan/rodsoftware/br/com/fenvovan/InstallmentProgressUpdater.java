/*
 * Rewrites the progress dialog's text with how many date queries have finished, e.g. "(3 de 10)"
 * after three of ten, reading the counts when run on the handler's thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentProgressUpdater implements Runnable
{
    final InstallmentListCallback callback;

    InstallmentProgressUpdater(InstallmentListCallback callbackIn)
    {
        this.callback = callbackIn;
    }

    @Override
    public void run()
    {
        callback.task.progressDialog.setMessage("Pesquisando parcelas: ("+callback.task.loadedCount+" de "+callback.task.parcelaKeys.size()+")");
    }
}
