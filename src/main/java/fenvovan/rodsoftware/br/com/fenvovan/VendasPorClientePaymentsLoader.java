/*
 * The loader owns the payments list and the completedCount that its
 * VendasPorClientePaymentsCallback instances fill. It passes them the handler and dialog for
 * progress and closing.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one payment query per sale header. The callbacks count the answers, and the last one
 * refreshes the totals.
 */
class VendasPorClientePaymentsLoader implements Runnable {

    final VendasPorCliente outer;
    final List saleHeaders;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Starts empty for each new loader and is handed to the screen as itemList once every header
     * has answered.
     */
    List payments;
    int completedCount;

    VendasPorClientePaymentsLoader(VendasPorCliente cliente, List list, Handler h, ProgressDialog dialog) {
        outer = cliente;
        saleHeaders = list;
        handler = h;
        progressDialog = dialog;
        payments = new ArrayList();
        completedCount = 0;
    }

    @Override
    public void run() {
        // An empty header list starts no query, so no callback ever runs.
        for (int i = 0; i < saleHeaders.size(); i++) {
            // Headers must be Cabecalho_Venda; each one's uid is matched on uid_cab_venda under
            // Pagamentos/<current uid>.
            outer.databaseReference.getRoot().child("Pagamentos").child(outer.currentUser.getUid()).orderByChild("uid_cab_venda").equalTo(((Cabecalho_Venda) saleHeaders.get(i)).getUid()).addListenerForSingleValueEvent(new VendasPorClientePaymentsCallback(this));
        }
    }
}
