/*
 * Sets the search dialog's message to the date at index in searchTask.dates; index must lie within
 * that list, and the element is cast to String.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * The index is captured per day so the message names that day even if it runs later on the main
 * thread.
 */
class LucroSobreVendasProgressUpdater implements Runnable{
    final LucroSobreVendasSalesSearchTask searchTask;
    final int index;

    LucroSobreVendasProgressUpdater(LucroSobreVendasSalesSearchTask searchTask,int index){
        this.searchTask = searchTask;
        this.index = index;
    }

    @Override
    public void run() {
        searchTask.progressDialog.setMessage("Procurando vendas do dia: "+((String)searchTask.dates.get(index)));
    }
}
