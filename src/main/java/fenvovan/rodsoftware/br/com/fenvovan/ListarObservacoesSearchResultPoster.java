/*
 * Passes the observations a SearchTask found to activity.populateList, reading task.results only
 * when it runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ListarObservacoesSearchResultPoster implements Runnable {

    final SearchTask task;

    ListarObservacoesSearchResultPoster(SearchTask task) {
        this.task = task;
    }

    /**
     * Runs on the handler's thread. It fills the ListView, then closes the progress dialog opened
     * by filterObservations.
     */
    @Override
    public void run() {
        task.activity.populateList(task.results);
        if (task.dialog!=null) task.dialog.dismiss();
    }
}
