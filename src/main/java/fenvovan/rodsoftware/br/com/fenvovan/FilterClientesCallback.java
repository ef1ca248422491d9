/*
 * Runs on the handler's thread after filtering and hands the task's results to
 * IniciarVenda.mostrarClientes for display.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FilterClientesCallback implements Runnable {

    final FilterClientesTask filterTask;

    FilterClientesCallback(FilterClientesTask task){
        filterTask = task;
    }

    @Override
    public void run() {
        filterTask.activity.mostrarClientes(filterTask.resultados);
    }
}
