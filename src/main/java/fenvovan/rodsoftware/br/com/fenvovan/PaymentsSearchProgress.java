/*
 * Posted to the UI thread to show finished payment queries out of the number of sales, using count
 * as it stands.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class PaymentsSearchProgress implements Runnable {
    final PaymentsSearchListener listener;

    PaymentsSearchProgress(PaymentsSearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.dialog.setMessage("Pesquisando pagamentos (" + listener.task.count + " de " + listener.task.search_uids.size() + ")");
    }
}
