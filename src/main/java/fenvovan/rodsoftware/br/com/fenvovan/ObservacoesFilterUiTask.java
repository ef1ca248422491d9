/*
 * Runs through the handler after ObservacoesFilterTask has finished. It shows the filtered
 * observations in the given dialogs and closes the progress dialog when one was supplied.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ObservacoesFilterUiTask implements Runnable {

    final ObservacoesFilterTask task;

    ObservacoesFilterUiTask(ObservacoesFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.vendendo.showObservations(task.items, task.listDialog, task.resultDialog);
        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }
}
