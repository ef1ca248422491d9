package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import h3.a_2;
import h3.i_2;

class CartTotalListener implements i_2 {
    final CartTotalTask task;

    CartTotalListener(CartTotalTask task) {
        this.task = task;
    }

    @Override
    public void b(DataSnapshot dS) {
        // Reset first so a later callback starts from zero instead of adding to the previous sum.
        task.items.clear();
        task.total = 0D;

        for (DataSnapshot ds : (Iterable<DataSnapshot>) dS.d() ) {
            Detalhe_Venda p = (Detalhe_Venda) ds.i(Detalhe_Venda.class);
            task.items.add(p);
            // Example: items of 10.00 and 5.50 give a total of 15.50.
            task.total += p.getValor_total();
        }

        task.activity.totalView.setText(task.activity.formatCurrency(task.total));

        task.dbRef.s(task.listener);
        task.progressDialog.dismiss();
    }
    /**
     * On error totalView keeps the value from the sale header.
     */
    @Override
    public void a(a_2 databaseError) {
        task.dbRef.s(task.listener);
        task.progressDialog.dismiss();
    }
}
