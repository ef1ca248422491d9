package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Collects every child of the user's product node, closes the dialog, then opens the support
 * summary with the list.
 */
class ProductsListener implements i_2 {

    final ProductsLoadTask task;

    ProductsListener(ProductsLoadTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {
        task.usuario.showAlertDialog("Ops, um erro :(", "Ocorreu um erro ao tentar baixar sua lista de produtos:\n\n" + databaseError.g().toString(), "Ok!");

        if (task.dialog != null) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        for (DataSnapshot dataSnapshot1 : (Iterable<DataSnapshot>) dataSnapshot.d()) {
            task.products.add((Produtos) dataSnapshot1.i(Produtos.class));
        }

        if (task.dialog != null) {
            task.dialog.dismiss();
        }

        // Called even when the list is empty, but never after a database error.
        task.usuario.chatSuporteResumo(task.view, task.products);
    }
}
