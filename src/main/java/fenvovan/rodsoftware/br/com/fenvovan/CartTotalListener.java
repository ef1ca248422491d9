/*
 * Recomputes a sale's total from its item rows, writes it into the activity's total field, then
 * detaches so the data is read only once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CartTotalListener implements ValueEventListener {
    final CartTotalTask task;

    CartTotalListener(CartTotalTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(DataSnapshot dS) {
        task.items.clear();
        // Reset before summing so each delivery starts from zero; e.g. items worth 10.0 and 5.5
        // give 15.5.
        task.total = 0D;

        for (DataSnapshot ds : (Iterable<DataSnapshot>) dS.getChildren() ) {
            Detalhe_Venda p = (Detalhe_Venda) ds.getValue(Detalhe_Venda.class);
            task.items.add(p);
            task.total += p.getValor_total();
        }

        // This replaces the stored header total that SaleHeaderListener wrote earlier.
        task.activity.totalView.setText(task.activity.formatCurrency(task.total));

        task.dbRef.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        // On failure the dialog still closes and the total view keeps its previous text.
        task.dbRef.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
}
