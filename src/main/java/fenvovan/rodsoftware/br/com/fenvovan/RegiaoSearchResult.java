/*
 * Runs on the main thread through task.handler, shows task.resultados in the region dialog, then
 * dismisses that search's progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class RegiaoSearchResult implements Runnable
{
    final RegiaoSearchTask task;

    RegiaoSearchResult(RegiaoSearchTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.activity.showRegioesList(task.resultados, task.regiaoDialog);
        if (task.progress != null) { task.progress.dismiss(); }
    }
}
