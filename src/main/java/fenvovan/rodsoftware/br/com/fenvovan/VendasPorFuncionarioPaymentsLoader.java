/*
 * Starts the payment stage of the per-employee report. For every sale header it sends a
 * single-value query on Pagamentos under the current user, matching uid_cab_venda to the sale's
 * uid. Each query is answered by its own PaymentsQueryCallback. The queries run side by side and
 * this thread returns at once. Every callback receives this loader, which is how the progress
 * updater reaches completedCount, sales and progressDialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.List;

/**
 * Runs one payment query per sale. sales is never empty here, because the filter only starts this
 * step with at least one sale.
 */
class VendasPorFuncionarioPaymentsLoader implements Runnable {

    final VendasPorFuncionario outer;
    final List sales;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Starts at 0. VendasPorFuncionarioPaymentsProgressUpdater reads it as the first number of its
     * message.
     */
    int completedCount;

    VendasPorFuncionarioPaymentsLoader(VendasPorFuncionario vendasPorFuncionario, List lista, Handler handler, ProgressDialog progressDialog) {

        this.outer = vendasPorFuncionario;
        this.sales = lista;
        this.handler = handler;
        this.progressDialog = progressDialog;

        this.completedCount = 0;

    }

    @Override
    public void run() {

        // Cleared before any query is issued, so a new search starts without the previous search's
        // payments.
        outer.payments.clear();

        for (int i1 = 0; i1 < sales.size(); i1++) {

            // addListenerForSingleValueEvent delivers one result and then detaches, so no listener
            // has to be removed later.
            outer.databaseRef.getRoot().child("Pagamentos").child(outer.currentUser.getUid()).orderByChild("uid_cab_venda").equalTo(((Cabecalho_Venda)sales.get(i1)).getUid()).addListenerForSingleValueEvent(new PaymentsQueryCallback(this));

        }

    }
}
