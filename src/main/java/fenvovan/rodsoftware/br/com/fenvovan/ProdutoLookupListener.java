/*
 * Receives the single read of one product record. A found record becomes a Produtos and opens
 * PreencherOrcamento's product dialog in EDITAR mode with the task's detail and both dialogs. A
 * missing record or a failed read shows a message dialog instead. In all three cases the task's
 * progress dialog is dismissed when it is not null.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class ProdutoLookupListener implements ValueEventListener {
    final ProdutoLookupTask task;

     ProdutoLookupListener(ProdutoLookupTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists()) {
            //Abre a edição do produto localizado
            Produtos produtos = new Produtos();
            produtos = dataSnapshot.getValue(Produtos.class);
            task.orcamento.showAddProdutoDialog(produtos, "EDITAR", task.detalhe, task.dialog, task.outroDialog);
            //Fecha a janela de progresso
            if(task.progressDialog == null){
                return;
            }
            task.progressDialog.dismiss();
        }else{
            // The record is missing, so the budget line points to a product no longer under this
            // user's Produtos node.
            task.orcamento.showMessageDialog("Produto não localizado!", "Não foi possível localizar o cadastro do produto selecionado, provavelmente você já excluiu ele do " +
                    "seu catálogo de produtos. O recomendado a se fazer é que remova este item da lista de orçamento e adicione o produto correto.", "Ok!");
            //Fecha a janela de progresso
            if(task.progressDialog == null){
                return;
            }
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        //Avisa a falha na leitura do produto
        task.orcamento.showMessageDialog("Erro ao localizar o produto!", "Não foi possível ler o cadastro do produto selecionado. Tente novamente.", "Ok!");
        //Fecha a janela de progresso
        if(task.progressDialog == null){
            return;
        }
        task.progressDialog.dismiss();
    }
}
