/*
 * Hands the movements a DateFilterTask filtered to task.outer, showing a warning dialog first when
 * the selected period matched nothing, and then refreshing the history list in the same call.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class HistoricoReposicoesFilterResultPoster implements Runnable {
    final DateFilterTask task;

    HistoricoReposicoesFilterResultPoster(DateFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // showHistoryList is still called when the result is empty. That clears the list and hides
        // the PDF button.
        if (task.filtrados.size() <= 0) {
            task.outer.showMessageDialog("Sem movimentações", "Não há registros de movimentações no período selecionado.", "Ok!");
        }
        task.outer.showHistoryList(task.filtrados);
    }
}
