/*
 * Runnable posted after each per-date answer that sets the progress message to the answered count
 * out of dateList's size, for example "Pesquisando: (3 de 5)".
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SearchProgressUpdater implements Runnable {

    final DateSalesCallback callback;

    SearchProgressUpdater(DateSalesCallback c) {
        callback = c;
    }

    @Override
    public void run() {
        callback.task.progressDialog.setMessage("Pesquisando: (" + callback.task.completedCount + " de " + callback.task.outer.dateList.size() + ")");
    }
}
