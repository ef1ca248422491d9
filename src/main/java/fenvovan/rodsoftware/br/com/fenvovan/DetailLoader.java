/*
 * Runs the detail stage on a background thread. It fires one single-value Det_Venda query per sale
 * header, then polls every 200 ms and posts progress text to the handler until completed reaches
 * total. Last it posts DetailLoadFinisher. The fields completed and total are shared with
 * DetailListener and with both posted runnables.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class DetailLoader implements Runnable {
    final ProdutosServicosPeriodo activity;
    final Handler handler;
    final ProgressDialog dialog;
    int completed;
    int total;

    DetailLoader(
            ProdutosServicosPeriodo activity,
            Handler handler,
            ProgressDialog dialog
    ) {
        this.activity = activity;
        this.handler = handler;
        this.dialog = dialog;
        completed = 0;
        // Fixed at construction from the header count; with no headers total is 0, the wait loop
        // is skipped and the finisher is posted straight away.
        total = activity.cabecalhosVendas.size();
    }

    @Override
    public void run() {
        // Cleared before querying so a repeated search does not mix in details from the previous
        // run.
        activity.detalhesVendas.clear();

        for (int i = 0; i < activity.cabecalhosVendas.size(); i++) {
            activity.databaseRoot
                    .getRoot()
                    .child("Det_Venda")
                    .child(activity.usuario.getUid())
                    .child(((Cabecalho_Venda)activity.cabecalhosVendas.get(i)).getUid())
                    .addListenerForSingleValueEvent(new DetailListener(this));
        }

        while (completed < total) {
            try {
                Thread.sleep(200);
                handler.post(new DetailProgressUpdater(this));
            } catch (Exception e) {
                activity.showMessageDialog(
                        "Erro ao aguardar!",
                        "Ocorreu um erro ao aguardar as consultas ficarem prontas:\n" + e.getMessage(),
                        "Ok!"
                );
            }
        }

        handler.post(new DetailLoadFinisher(this));
    }
}
