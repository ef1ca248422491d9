/*
 * Transaction handler that adds a removed cart line's quantity back to a product's estoque_atual.
 * doTransaction records the stock before and after in the worker's fields. onComplete reports the
 * result through detailsOk and done, and on success starts the restock-history check with those
 * values.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import com.google.firebase.database.DatabaseError;

class StockReverseListener implements Transaction.Handler {
    final SaleDeleteWorker worker;
    final double quantity;
    final String productUid;

    StockReverseListener(SaleDeleteWorker worker, double quantity, String productUid){
        this.worker = worker;
        this.quantity = quantity;
        this.productUid = productUid;
    }

    @Override
    public void onComplete(DatabaseError error, boolean b, DataSnapshot snapshot){
        if (error == null){

            worker.detailsOk = true;
            worker.done = true;
            // Runs once per committed product, passing the sale's ordering number and the values
            // from the last doTransaction attempt.
            worker.activity.checkRestockHistory(
                    worker.sale.getOrdenacao(),
                    productUid,
                    quantity,
                    worker.previousStock,
                    worker.newStock
            );
        }else{

            // On failure the error is shown on the main thread, and the worker then breaks out of
            // the cart loop.
            worker.handler.post(new StockReverseFailure(this, error));
            worker.detailsOk = false;
            worker.done = true;
        }
    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData){
        Double stockSaved = mutableData.getValue(Double.class);
        worker.previousStock = stockSaved;
        // A null value, as when the node is not yet in the local cache, is committed unchanged;
        // the database retries with the server value when they differ.
        if (stockSaved == null){

            return Transaction.success(mutableData);
        }

        // For example, a stored value of 10.0 with quantity 3.0 gives newStock 13.0.
        worker.newStock = stockSaved + quantity;
        mutableData.setValue(worker.newStock);
        return Transaction.success(mutableData);
    }
}
