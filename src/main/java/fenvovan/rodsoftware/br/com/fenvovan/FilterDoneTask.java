/*
 * Completion step of StatusFilterTask: closes its dialog, then passes filteredSales to outer's
 * exibirVendas and then to carregarParcelas.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FilterDoneTask implements Runnable {

    final StatusFilterTask task;

    FilterDoneTask(StatusFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        task.outer.exibirVendas(task.filteredSales);
        task.outer.carregarParcelas(task.filteredSales);
    }
}
