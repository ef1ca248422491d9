/*
 * Runs on the UI handler after a record loads: fills the two form fields, unregisters the value
 * listener so later remote changes can't overwrite edits, and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FormaApplier implements Runnable {

    final FormaListener listener;

    FormaApplier(FormaListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loader.activity.formView.setText(listener.loader.forma.getForma_pagamento());
        listener.loader.activity.observationsView.setText(listener.loader.forma.getObservacoes());
        listener.query.removeEventListener(listener.loader.listener);
        listener.loader.dialog.dismiss();
    }

}
