/*
 * Subtracts the chosen quantity from a product's stock inside a database transaction. Once the
 * transaction commits, it passes the stock before and after the change to the handler for the
 * result screen and the history entry. The transaction can run more than once, so the fields keep
 * only the values from the last attempt, and onComplete reads those.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;

import android.widget.Toast;

class StockUpdateListener implements Transaction.Handler {
    final StockUpdateTask task;
    private Double estoqueAnterior;
    private Double estoqueNovo;

    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
        // The progress dialog closes on both error and success. The result step runs only if the
        // write committed and a product was found.
        this.task.progressDialog.dismiss();
        if (databaseError != null) {
            Toast.makeText(this.task.progressDialog.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        if (b && this.estoqueNovo != null) {
            this.task.handler.post(new StockUpdateResultTask(this, this.estoqueAnterior, this.estoqueNovo));
        }
    }

    StockUpdateListener(StockUpdateTask stockUpdateTask) {
        this.task = stockUpdateTask;
    }

    @NonNull
    @Override
    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
        Produtos produtos = new Produtos();
        // These are reset on every attempt, so an attempt that finds no product leaves estoqueNovo
        // null and onComplete posts nothing.
        this.estoqueAnterior = null;
        this.estoqueNovo = null;
        if (mutableData.getValue() != null) {
            Produtos produtos2 = (Produtos) mutableData.getValue(Produtos.class);
            Double estoque_atual = produtos2.getEstoque_atual();
            // The result is rounded to two decimals, so a stock of 10.0 less 3.333 gives 6.67. A
            // quantity larger than the stock gives a negative value.
            Double estoque_atualizado = Double.valueOf(this.task.activity.roundToTwoDecimals(estoque_atual.doubleValue() - this.task.quantity.doubleValue()));
            produtos2.setEstoque_atual(estoque_atualizado);
            mutableData.setValue(produtos2);
            // The old and new values from this attempt are kept for the history entry.
            this.estoqueAnterior = estoque_atual;
            this.estoqueNovo = estoque_atualizado;
        }
        return Transaction.success(mutableData);
    }
}
