/*
 * Completes ConsultarCarrinhoStockUpdateTask. It reads the product snapshot, subtracts the task's
 * quantityChange from estoque_atual and detaches the task's listener. It then writes the whole
 * product back under Produtos for the current user, and StockSaveCompleteListener receives the
 * write result. The task's dbRef and listener must already be set when a callback arrives, since
 * every path removes that listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ConsultarCarrinhoStockUpdateListener implements ValueEventListener {
    final ConsultarCarrinhoStockUpdateTask task;

    ConsultarCarrinhoStockUpdateListener(ConsultarCarrinhoStockUpdateTask task) {
        this.task = task;
    }

    /**
     * Removing the listener before writing matters: when product.getUid() equals productUid,
     * setValue changes the very node being watched, and a still-attached listener would fire again
     * and subtract quantityChange a second time.
     */
    @Override
    public void onDataChange(DataSnapshot dS) {
        //Carregar o produto com os dados do banco
        task.product = (Produtos) dS.getValue(Produtos.class);
        // A missing product ends the task quietly: no write, no message, and the dialog is closed.
        if (task.product == null) {
            task.dbRef.removeEventListener(task.listener);
            task.progressDialog.dismiss();
            return;
        }

        //Calcular a quantidade mudada
        Double newQtd = task.product.getEstoque_atual() - task.quantityChange;
        // Example: estoque_atual 8 and quantityChange -2 give 8 - (-2) = 10.
        task.product.setEstoque_atual(newQtd);

        //Cancelar a busca
        task.dbRef.removeEventListener(task.listener);

        //Salvar
        //Referência para escrita no banco
        task.progressDialog.setMessage("Alterando o estoque do produto");
        // The write path uses the uid stored in the product just read, not task.productUid.
        task
                .activity
                .databaseRef
                .child("Produtos")
                .child(task.activity.currentUser.getUid())
                .child(task.product.getUid())
                .setValue(task.product)
                .addOnCompleteListener(new StockSaveCompleteListener(this));
    }

    /**
     * On a read error the dialog closes with no warning and stock is unchanged.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.dbRef.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
}
