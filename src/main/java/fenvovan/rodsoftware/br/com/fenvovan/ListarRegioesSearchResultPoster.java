/*
 * Passes the regions a RegionSearchTask matched to task.regioes.showRegioes, then closes the
 * task's dialog if one was given.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted through the task's handler, so it runs on that handler's thread after filtering.
 */
class ListarRegioesSearchResultPoster implements Runnable {

    final RegionSearchTask task;

    ListarRegioesSearchResultPoster(RegionSearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.regioes.showRegioes(task.results);

        if (task.dialog != null) {
            task.dialog.dismiss();
        }
    }
}
