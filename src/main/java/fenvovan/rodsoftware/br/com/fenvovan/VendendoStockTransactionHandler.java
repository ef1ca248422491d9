/*
 * Runs the stock deduction of a DeductStockTask as a Firebase transaction on a product node.
 * doTransaction reads the product, subtracts owner.quantity from estoque_atual, rounds with
 * roundToCents and writes the product back, keeping the before and after values in fields.
 * onComplete then either warns that the stock must be checked by hand, or, when monitor_baixa is
 * true, records the change with registerStockHistory.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;

/**
 * Deducts a sold quantity from the product's stored stock. It records stock history only for
 * products with monitoring enabled.
 */
class VendendoStockTransactionHandler implements Transaction.Handler{

    final DeductStockTask owner;

    /**
     * Values from the last stock computation, carried into the completion callback for the history
     * record. They stay 0.0 if no product was found.
     */
    Double previousStock, newStock;

    VendendoStockTransactionHandler(DeductStockTask d) {

        owner = d;
        previousStock = 0.0;
        newStock = 0.0;

    }

    @Override
    public void onComplete(DatabaseError databaseError, boolean committed, com.google.firebase.database.DataSnapshot currentData) {

        // A non-null error means the deduction was not applied. The warning names the product so
        // the user knows which stock to check.
        if(databaseError != null){

            owner.vendendo.showMessage("Ops, um erro :(",
                    "Ocorreu um erro ao tentar abater o estoque do produto, por favor " +
                            "faça uma verificação manual do estoque atual do produto: " +
                            owner.saleItem.getProduto(), "Ok!");

        }else {//If the transaction was bem-sucedida

            //Checking if stock monitoring is enabled for the product
            if(owner.product.getMonitor_baixa() != null && owner.product.getMonitor_baixa()){

                // History is recorded only when monitor_baixa is true. Null counts as not
                // monitored.
                owner.progressDialog.dismiss();

                //Registrarndo a mudança de estoque
                owner.vendendo.registerStockHistory(owner.saleItem, owner.product, previousStock, newStock, owner.quantity);

            }

        }

        // Reached on every outcome, so the dialog is closed even after an error.
        owner.progressDialog.dismiss();

    }

    @Override
    public Transaction.Result doTransaction(MutableData mutableData) {

        // getValue maps the node onto Produtos and gives null when the node holds nothing.
        Produtos produto = (Produtos) mutableData.getValue(Produtos.class);

        // When the node holds no product, the data goes back untouched and nothing is deducted.
        if(produto == null){
            // Firebase may first run doTransaction on a cached value that is null and then rerun
            // it with the stored value. Returning the data unchanged lets that rerun happen.
            return Transaction.success(mutableData);
        }

        // estoque_atual must be set, because it is unboxed for the subtraction below.
        Double estoque_atual = produto.getEstoque_atual();

        //Calculando o novo estoque atual
        Double estoque_novo = estoque_atual - owner.quantity;

        // Example: stock 5.0 minus quantity 1.5 gives 3.5. Stock can go negative.
        estoque_novo = owner.vendendo.roundToCents(estoque_novo);

        produto.setEstoque_atual(estoque_novo);
        // doTransaction can run more than once if the node changes before the commit. These fields
        // therefore hold the last attempt, which is the one committed.
        previousStock = estoque_atual;
        newStock = estoque_novo;

        //Setando o produto
        mutableData.setValue(produto);

        return Transaction.success(mutableData);

    }

}
