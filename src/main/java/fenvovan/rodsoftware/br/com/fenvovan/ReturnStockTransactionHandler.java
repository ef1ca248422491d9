package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;

/**
 * Adds ReturnStockTask.quantity to the product's estoque_atual and, once the transaction completes
 * without error, calls Vendendo.loadStockHistory for this sale. doTransaction may be run more than
 * once, so each run recomputes from the data it is given and stores the product it read in the
 * produto field for onComplete.
 */
class ReturnStockTransactionHandler implements Transaction.Handler {

    final ReturnStockTask returnTask;
    Produtos produto;

    ReturnStockTransactionHandler(ReturnStockTask returnTask) {
        this.returnTask = returnTask;
        this.produto = new Produtos();
    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean success, DataSnapshot dataSnapshot) {
        if(databaseError != null){
            returnTask.vendendo.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar devolver o produto ao estoque, por favor faça uma verificação manual do estoque atual do produto: "+returnTask.saleDetail.getProduto(),"Ok!");
        }else {
            returnTask.vendendo.loadStockHistory(returnTask.saleDetail, produto, returnTask.vendendo.saleUid);
        }

        returnTask.progressDialog.dismiss();
    }

    // Adds the returned quantity back to the product's current stock
    @Override
    public Transaction.Result doTransaction(MutableData data) {
        Produtos produto = data.getValue(Produtos.class);
        this.produto = produto;
        // A null value can arrive when no local copy exists yet. Returning success unchanged lets
        // the transaction be retried with server data if the node exists.
        if(produto == null){
            return Transaction.success(data);
        }

        Double estoque_atual = produto.getEstoque_atual();
        // Example: a stock of 3.0 plus a returned 2.5 gives 5.5, which is passed through
        // Vendendo.roundToCents before it is written back.
        estoque_atual += returnTask.quantity;
        estoque_atual = returnTask.vendendo.roundToCents(estoque_atual);
        produto.setEstoque_atual(estoque_atual);

        data.setValue(produto);

        return Transaction.success(data);
    }
}
