package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.List;

/**
 * Runs one installment query per sale in the list passed in.
 */
class InstallmentsLoader implements Runnable {

    final VendasPorFuncionario outer;
    final List sales;
    final Handler handler;
    final ProgressDialog progressDialog;
    int completedCount;

    InstallmentsLoader(VendasPorFuncionario vendasPorFuncionario, List lista, Handler handler, ProgressDialog progressDialog) {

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

            outer.databaseRef.J().G("Parcelas").G(outer.currentUser.N()).q("uid_cab_venda").k(((Cabecalho_Venda)sales.get(i)).getUid()).b(new InstallmentsQueryCallback(this));

        }

    }
}
