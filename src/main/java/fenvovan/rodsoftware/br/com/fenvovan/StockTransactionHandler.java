/*
 * Firebase transaction handler that adds the replenished quantity to a product's stock.
 * doTransaction writes cost, sale and the new stock from the form into the stored product and
 * records the stock before and after on the StockUpdater. onComplete posts StockErrorPost or
 * StockSuccessPost to the updater's handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;

class StockTransactionHandler implements Transaction.Handler {
    final StockUpdater updater;
    StockTransactionHandler(final StockUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onComplete(DatabaseError databaseError, final boolean committed, final DataSnapshot dataSnapshot) {
        if (databaseError != null) {
            /* Houve um erro ao salvar a alteração */
            updater.handler.post(new StockErrorPost(this, databaseError));

        } else {
            /* Nenhum erro foi detectado, abre um Dialog e mostra o esto atual no banco de dados */
            updater.handler.post(new StockSuccessPost(this));
        }
    }

    @Override
    public Transaction.Result doTransaction(final MutableData mutableData) {
        // Firebase may call doTransaction more than once, including with no cached value. A null
        // value is returned unchanged, and each rerun recomputes the stocks from the data it
        // receives.
        if (mutableData.getValue() != null) {
            Produtos p = new Produtos();
            p = mutableData.getValue(Produtos.class);
            p.setValor_custo(Double.valueOf(updater.owner.cost.getText().toString()));
            p.setValor_venda(Double.valueOf(updater.owner.sale.getText().toString()));
            // For example, stock 10 and quantity 5 give previousStock 10 and finalStock 15, which
            // StockSuccessPost passes on to the history.
            updater.previousStock = p.getEstoque_atual();
            updater.quantity = Double.valueOf(updater.owner.quantity.getText().toString());
            updater.finalStock = updater.previousStock + updater.quantity;
            p.setEstoque_atual(updater.finalStock);
            mutableData.setValue(p);
        }
        return Transaction.success(mutableData);
    }
}
