/*
 * Runs on the handler's thread, passing a finished filter's results to the activity for display.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FilterResultsPoster implements Runnable {
    final ClientesFilterTask task;

    FilterResultsPoster(ClientesFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.showClientesList(task.results);
    }

}
