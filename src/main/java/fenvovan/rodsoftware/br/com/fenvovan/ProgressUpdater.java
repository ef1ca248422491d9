/*
 * Posted by LoadCallback after each date answers. It sets the progress dialog's text to the number
 * of finished dates out of the total.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProgressUpdater implements Runnable {

    final LoadCallback callback;

    ProgressUpdater(LoadCallback theCallback) {
        this.callback = theCallback;
    }

    @Override
    public void run() {
        callback.loader.dialog.setMessage("Procurando pagamentos: (" + callback.loader.concluidos + " de " + callback.loader.datas.size() + ")");
    }
}
