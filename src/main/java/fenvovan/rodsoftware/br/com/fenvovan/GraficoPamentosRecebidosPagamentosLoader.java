/*
 * Fetches the signed-in user's Pagamentos whose data field equals each date in datas, issuing one
 * single-value read per date from run. Each read reports to its own LoadCallback holding this
 * loader, which shares concluidos, pagamentos, the handler and the dialog. The answers can arrive
 * in any order.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues one request per date, each with its own LoadCallback. concluidos counts the answers, and
 * pagamentos collects their results, fresh for every load.
 */
class GraficoPamentosRecebidosPagamentosLoader implements Runnable {

    final GraficoPamentosRecebidos activity;
    /**
     * Each element is cast to String when its query is built, so any other element type throws
     * ClassCastException inside run.
     */
    final List datas;
    int concluidos;
    List pagamentos;
    final Handler handler;
    final ProgressDialog dialog;

    GraficoPamentosRecebidosPagamentosLoader(GraficoPamentosRecebidos theActivity, List theDatas, Handler theHandler, ProgressDialog theDialog) {
        this.activity = theActivity;
        this.datas = theDatas;
        this.handler = theHandler;
        this.dialog = theDialog;
        this.concluidos = 0;
        this.pagamentos = new ArrayList();
    }

    @Override
    public void run() {
        // Runs on a worker thread and needs a logged-in usuario.
        for (int i = 0; i < datas.size(); i++){
            activity.databaseRef.getRoot()
                    .child("Pagamentos")
                    .child(activity.usuario.getUid())
                    .orderByChild("data")
                    .equalTo((String)datas.get(i))
                    .addListenerForSingleValueEvent(new LoadCallback(this));
        }
    }
}
