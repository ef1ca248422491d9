/*
 * Runs on the UI thread with the filtered records. It warns when there are none, then always
 * passes the list to showSales, which hides the PDF button for an empty list.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PeriodFilterUpdater implements Runnable {

    final PeriodFilterTask task;

    PeriodFilterUpdater(PeriodFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        if (task.baixasFiltradas.size() <= 0)
            task.owner.showWarningDialog("Sem movimentações","Não há registros de movimentações no período selecionado.", "Ok!");

        task.owner.showSales(task.baixasFiltradas);

    }
}
