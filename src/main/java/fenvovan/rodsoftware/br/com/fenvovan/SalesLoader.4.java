package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Issues one sales query per day in dateKeys. The callbacks, not this thread, finish the step.
 */
class SalesLoader implements Runnable {

    final VendasPorFuncionario outer;
    final List dateKeys;
    final Handler handler;
    final ProgressDialog progressDialog;
    /**
     * Answers received so far, errors included.
     */
    int completedCount;
    List fetchedSales;

    SalesLoader(VendasPorFuncionario vendasPorFuncionario, List keys, Handler handler, ProgressDialog progressDialog) {

        this.outer = vendasPorFuncionario;
        this.dateKeys = keys;
        this.handler = handler;
        this.progressDialog = progressDialog;

        completedCount = 0;
        fetchedSales = new ArrayList();

    }

    @Override
    public void run() {

        for (int intData = 0; intData < dateKeys.size(); intData++) {

            outer.databaseRef.J().G("Cab_Venda").G(outer.currentUser.N()).q("data").k((String) dateKeys.get(intData)).b(new SalesQueryCallback(this));

        }

    }
}
