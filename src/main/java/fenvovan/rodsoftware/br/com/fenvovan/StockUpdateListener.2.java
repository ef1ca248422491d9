package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class StockUpdateListener implements ValueEventListener {
    final StockUpdateTask task;

    StockUpdateListener(StockUpdateTask task) {
        this.task = task;
    }

    @Override
    public void b(DataSnapshot dS) {
        //Carregar o produto com os dados do banco
        task.product = (Produtos) dS.i(Produtos.class);

        //Calcular a quantidade mudada
        Double newQtd = task.product.getEstoque_atual() - task.quantityChange;
        // Example: estoque_atual 8 and quantityChange -2 give 8 - (-2) = 10.
        task.product.setEstoque_atual(newQtd);

        //Cancelar a busca
        task.dbRef.s(task.listener);

        //Salvar
        //Referência para escrita no banco
        task.progressDialog.setMessage("Alterando o estoque do produto");
        // The write path uses the uid stored in the product just read, not task.productUid.
        task
                .activity
                .databaseRef
                .G("Produtos")
                .G(task.activity.currentUser.N())
                .G(task.product.getUid())
                .O(task.product)
                .addOnCompleteListener(new StockSaveCompleteListener(this));
    }

    /**
     * On a read error the dialog closes with no warning and stock is unchanged.
     */
    @Override
    public void a(DatabaseError databaseError) {
        task.dbRef.s(task.listener);
        task.progressDialog.dismiss();
    }
}
