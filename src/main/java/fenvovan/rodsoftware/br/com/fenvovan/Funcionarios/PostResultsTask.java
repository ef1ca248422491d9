/*
 * Runs on the handler's thread to show FilterTask's matches and close its progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

class PostResultsTask implements Runnable {
    final FilterTask task;

    PostResultsTask(FilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.screen.showList(task.results);
        task.dialog.dismiss();

    }
}
