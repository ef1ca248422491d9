package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Callbacks for the product query. Every path closes the progress dialog that loadProducts opened.
 */
class ProductListener implements ValueEventListener {

    final ProductQueryTask task;

    ProductListener(ProductQueryTask task) {
        this.task = task;
    }

    //Chamado quando a busca falha
    @Override
    public void onCancelled(DatabaseError databaseError) {
        //Pega o erro e mostra
        task.activity.showMessage("Ops, um erro!","Temos um erro ao procurar o produto: "+databaseError.getMessage(), "Ok!");
        //Para a busca
        task.query.removeEventListener(task.listener);
        //Para com a mensagem de procurando
        task.progressDialog.dismiss();
    }

    //Chamado quando os dados chegam
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists()) {

            //Enquanto tiver dados
            for (DataSnapshot data : dataSnapshot.getChildren()) {

                //Pega os dados do firebase
                Produtos produto = data.getValue(Produtos.class);
                task.products.add(produto);

            }
            // The activity now shares this list, so the sort in showProducts also orders what the
            // filter and the PDF use.
            task.activity.products = task.products;
            //Mostra a lista de todos os produtos:
            task.activity.resultLayout.setVisibility(View.VISIBLE);
            task.activity.showProducts(task.products);
        } else {
            // Results are hidden, and the message names the selected category.
            task.activity.resultLayout.setVisibility(View.GONE);
            //Caso não tenha nenhum produto nessa categoria, mostra mensagem:
            task.activity.showMessage("Sem produtos", "Não foi encontrado nenhum produto com a categoria: "+task.activity.selectedCategory.getCategoria(), "Ok!");
        }

        //Para a busca
        task.query.removeEventListener(task.listener);
        //Para com a mensagem de procurando
        task.progressDialog.dismiss();
    }
}
