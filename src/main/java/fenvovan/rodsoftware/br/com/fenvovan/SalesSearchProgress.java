/*
 * Posted to the UI thread to show how many per-date sale queries have finished out of the total
 * dates.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesSearchProgress implements Runnable {
    final SalesSearchListener listener;

    SalesSearchProgress(SalesSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.dialog.setMessage("Pesquisando (" + listener.task.count + " de " + listener.task.dates.size() + ")");
    }
}
