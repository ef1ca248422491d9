/*
 * Posted to the UI thread to show finished installment queries out of the number of sales, using
 * count as it stands when this runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class InstallmentsSearchProgress implements Runnable {
    final InstallmentsSearchListener listener;

    InstallmentsSearchProgress(InstallmentsSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.dialog.setMessage("Pesquisando parcelas (" + listener.task.count + " de " + listener.task.search_uids.size() + ")");
    }
}
