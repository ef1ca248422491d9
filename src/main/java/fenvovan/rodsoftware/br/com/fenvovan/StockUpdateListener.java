package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;

/**
 * Transaction body that subtracts the write-off quantity from estoque_atual.
 */
class StockUpdateListener implements Transaction.Handler {
    final StockUpdateTask task;

    @Override
    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
    }

    StockUpdateListener(StockUpdateTask stockUpdateTask) {
        this.task = stockUpdateTask;
    }

    @NonNull
    @Override
    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
        Produtos produtos = new Produtos();
        if (mutableData.getValue() != null) {
            Produtos produtos2 = (Produtos) mutableData.getValue(Produtos.class);
            Double estoque_atual = produtos2.getEstoque_atual();
            // New stock is the old stock minus quantity, rounded to two decimals. For example,
            // 10.0 - 2.5 = 7.5, and 3.1 - 0.333 = 2.77.
            Double estoque_atualizado = Double.valueOf(this.task.activity.roundToTwoDecimals(estoque_atual.doubleValue() - this.task.quantity.doubleValue()));
            produtos2.setEstoque_atual(estoque_atualizado);
            mutableData.setValue(produtos2);
            this.task.progressDialog.dismiss();
            // The old and new values from this attempt are passed on for the history entry.
            this.task.handler.post(new StockUpdateResultTask(this, estoque_atual, estoque_atualizado));
        }
        return Transaction.success(mutableData);
    }
}
