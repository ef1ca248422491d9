/*
 * Filters the loaded sales by the status picked in outer's radio buttons, then posts
 * FilterDoneTask through handler to display the result. FilterDoneTask reads filteredSales, so the
 * list is complete before the post.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.ArrayList;
import java.util.List;

class StatusFilterTask implements Runnable {

    final VendasPorPeriodo outer;
    final List sales;
    final Handler handler;
    final ProgressDialog dialog;

    List filteredSales;

    StatusFilterTask(VendasPorPeriodo outer, List sales, Handler handler, ProgressDialog dialog) {
        this.outer = outer;
        this.sales = sales;
        this.handler = handler;
        this.dialog = dialog;
        this.filteredSales = new ArrayList();
    }

    @Override
    public void run() {
        // If no radio is checked, status stays empty and only sales whose status equals the empty
        // string pass. If several are checked, the last matching check wins.
        String status = "";

        if (outer.radioPago.isChecked()) status = "PAGO";
        if (outer.radioPend.isChecked()) status = "PENDENTE";
        if (outer.radioParc.isChecked()) status = "PARCELADO";
        if (outer.radioTodos.isChecked()) status = "TODOS";

        if (status == "TODOS") {
            filteredSales = sales;
        } else {
            for (int i = 0; i < sales.size(); i++) {
                // getStatus is called on each sale, so a sale with a null status throws
                // NullPointerException here.
                if (((Cabecalho_Venda) sales.get(i)).getStatus().equals(status)) {
                    filteredSales.add(((Cabecalho_Venda) sales.get(i)));
                }
            }
        }
        handler.post(new FilterDoneTask(this));
    }
}
