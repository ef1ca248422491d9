/*
 * Runnable for VendasPorFuncionario that clears the screen's installments and fans out single-read
 * Parcelas queries, one per sale. Each query is answered by an InstallmentsQueryCallback built
 * with this loader. The loader carries the sales list, handler, dialog and a reply counter, all of
 * which are available to those callbacks.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.List;

/**
 * Runs one installment query per sale in the list passed in.
 */
class VendasPorFuncionarioInstallmentsLoader implements Runnable {

    final VendasPorFuncionario outer;
    final List sales;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Starts at zero and is not changed by run itself.
     */
    int completedCount;

    VendasPorFuncionarioInstallmentsLoader(VendasPorFuncionario vendasPorFuncionario, List lista, Handler handler, ProgressDialog progressDialog) {

        this.outer = vendasPorFuncionario;
        this.sales = lista;
        this.handler = handler;
        this.progressDialog = progressDialog;

        this.completedCount = 0;

    }

    @Override
    public void run() {

        // Cleared first, so installments from an earlier search do not mix in.
        outer.installments.clear();

        for (int i = 0; i < sales.size(); i++) {

            // Each sale is cast to Cabecalho_Venda and matched by uid_cab_venda under
            // Parcelas/<current uid>. An empty sales list only clears the installments and starts
            // no query.
            outer.databaseRef.getRoot().child("Parcelas").child(outer.currentUser.getUid()).orderByChild("uid_cab_venda").equalTo(((Cabecalho_Venda)sales.get(i)).getUid()).addListenerForSingleValueEvent(new InstallmentsQueryCallback(this));

        }

    }
}
