package fenvovan.rodsoftware.br.com.fenvovan;

// Classe para exibir as vendas
class VendasRefreshTask implements Runnable {
    /**
     * Reads currentSales at run time, after VendasSearchListener has replaced it.
     */
    final VendasSearchListener listener;

    VendasRefreshTask(VendasSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Coloca as vendas na lista e atualiza o resumo
        listener.task.activity.showSalesList(listener.task.activity.currentSales);
        // Runs after showSalesList, which has already sorted currentSales; the totals do not
        // depend on that order.
        listener.task.activity.updateSummary(listener.task.activity.currentSales);
    }
}
