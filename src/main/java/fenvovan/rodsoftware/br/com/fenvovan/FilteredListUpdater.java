/*
 * Runnable that hands a filter task's results to that task's activity through showResults.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FilteredListUpdater implements Runnable {

    final PesquisarPrecoProdutoProductFilterTask task;

    FilteredListUpdater( PesquisarPrecoProdutoProductFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.activity.showResults(task.results);
    }
}
