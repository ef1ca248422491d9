/*
 * Runs on the handler's thread once every detail query is counted: closes the stage's dialog if it
 * is still open, logs how many details arrived and starts the report stage.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

class DetailLoadFinisher implements Runnable {
    final DetailLoader loader;
    DetailLoadFinisher(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.dialog.isShowing()) { loader.dialog.dismiss(); }
        Log.i("AVISOS", "Detalhes das Vendas Obtidos: " + loader.activity.detalhesVendas.size());
        loader.activity.generateReport(loader.activity.webViewRelatorio);
    }
}
