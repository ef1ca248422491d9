/*
 * Posted to the UI thread to show finished detail queries out of the number of sales, using count
 * as it stands when this runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetailsSearchProgress implements Runnable {
    final DetailsSearchListener listener;

    DetailsSearchProgress(DetailsSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.dialog.setMessage("Pesquisando detalhes (" + listener.task.count + " de " + listener.task.search_uids.size() + ")");
    }
}
