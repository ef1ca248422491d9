/*
 * Runs the header stage on a background thread. For each date string it queries Cab_Venda under
 * the user's uid for children whose data field equals that string exactly. It then waits in 200 ms
 * steps, posting SalesProgressUpdater, until completed reaches total, and finally posts
 * SalesLoadFinisher.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

class SalesHeaderLoader implements Runnable {
    final ProdutosServicosPeriodo activity;
    final List list;
    final Handler handler;
    final ProgressDialog dialog;
    int completed;
    int total;

    SalesHeaderLoader(
            ProdutosServicosPeriodo activity,
            List list,
            Handler handler,
            ProgressDialog dialog
    ) {
        this.activity = activity;
        this.list = list;
        this.handler = handler;
        this.dialog = dialog;
        completed = 0;
        // One query per date, so a seven-day range gives total 7; an empty list gives 0, and the
        // finisher is posted without any query.
        total = list.size();
    }

    @Override
    public void run() {
        activity.cabecalhosVendas.clear();

        for (int i = 0; i < list.size(); i++) {
            activity.databaseRoot
                    .getRoot()
                    .child("Cab_Venda")
                    .child(activity.usuario.getUid())
                    .orderByChild("data")
                    .equalTo((String) list.get(i))
                    .addListenerForSingleValueEvent(new ProdutosServicosPeriodoSalesHeaderListener(this)
            );
        }

        // Nothing in this class raises completed, so the loop ends only through the listeners
        // handed this loader. An interrupted sleep shows a dialog and the wait continues.
        while (completed < total) {
            try {
                Thread.sleep(200);
                handler.post(new SalesProgressUpdater(this));
            } catch (Exception e) {
                activity.showMessageDialog(
                        "Erro ao aguardar!",
                        "Ocorreu um erro ao aguardar as consultas ficarem prontas:\n" + e.getMessage(),
                        "Ok!"
                );
            }
        }

        handler.post(new SalesLoadFinisher(this));
    }
}
