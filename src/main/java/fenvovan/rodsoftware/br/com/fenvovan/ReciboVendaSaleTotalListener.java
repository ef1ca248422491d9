/*
 * Recalculates a sale header from its Det_Venda items once the item list has been read. The items
 * go into task.items, and profit and total are summed from them. The amount already paid is
 * subtracted to get the new restante, and all three values are stored on task.sale before
 * saveSaleHeader. Every path first removes task.detailsListener from task.detailsListenerRef and
 * dismisses the dialog, so no further callbacks arrive and the progress dialog closes before any
 * warning or save.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Rebuilds total and profit from every Det_Venda item of the sale, keeps what was already paid,
 * and writes the header through saveSaleHeader.
 */
class ReciboVendaSaleTotalListener implements ValueEventListener {


    /**
     * Holds the running sums, the sale being rebuilt and the listener registration that this class
     * removes.
     */
    final SaleTotalTask task;




    ReciboVendaSaleTotalListener(SaleTotalTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // The error path also removes the listener before warning, as the other two paths do.
        task.detailsListenerRef.removeEventListener(task.detailsListener);
        task.dialog.dismiss();

        task.activity.showWarningDialog("Não podemos continuar...", databaseError.getMessage(), "Ok, vou verificar");
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {

            for (DataSnapshot dados: dataSnapshot.getChildren()) {
                task.items.add((Detalhe_Venda)dados.getValue(Detalhe_Venda.class));
            }

            // What was already paid is kept off the recalculated remaining amount
            if (task.sale.getRestante() < task.sale.getTotal()) {
                // For example, total 100.00 with restante 40.00 gives paid 60.00. If the items now
                // sum to 90.00, the new restante is 30.00.
                task.paid = task.activity.round2(task.sale.getTotal() - task.sale.getRestante());
            }

            // Profit and total are rounded after each item, and both start from whatever
            // task.profit and task.total already held.
            for (int i = 0; i < task.items.size(); i++) {
                task.profit = task.activity.round2(task.profit + ((Detalhe_Venda)task.items.get(i)).getLucro());
                task.total = task.activity.round2(task.total + ((Detalhe_Venda)task.items.get(i)).getValor_total());
            }

            // A new total below what was paid gives a negative restante. For example, paid 60.00
            // against a total of 50.00 gives -10.00.
            task.remaining = task.activity.round2(task.total - task.paid);
            task.sale.setLucro(task.profit);
            task.sale.setRestante(task.remaining);
            task.sale.setTotal(task.total);

            task.detailsListenerRef.removeEventListener(task.detailsListener);
            task.dialog.dismiss();

            // Called after the dialog has closed, with the header already carrying the new lucro,
            // restante and total.
            task.activity.saveSaleHeader(task.sale);


        } else {

            // With no items, the header is not written and the old totals stay stored.
            task.detailsListenerRef.removeEventListener(task.detailsListener);
            task.dialog.dismiss();

            task.activity.showWarningDialog("Não podemos continuar...", "Não existe nenhum produto na lista de compras, " +
                    "portanto não é possível recalcular o total da venda", "Ok, vou verificar");

        }

    }

}
