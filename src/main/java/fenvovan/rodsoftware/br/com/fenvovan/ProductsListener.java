/*
 * Collects all of the user's products from a single read into the task's list, closes the progress
 * dialog, then passes the view and the list to chatSuporteResumo. An empty node still reaches that
 * call, with an empty list. A read error only shows an alert and closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ProductsListener implements ValueEventListener {

    final ProductsLoadTask task;

    ProductsListener(ProductsLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.usuario.showAlertDialog("Ops, um erro :(", "Ocorreu um erro ao tentar baixar sua lista de produtos:\n\n" + databaseError.getMessage().toString(), "Ok!");

        if (task.dialog != null) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot dataSnapshot1 : (Iterable<DataSnapshot>) dataSnapshot.getChildren()) {
            task.products.add((Produtos) dataSnapshot1.getValue(Produtos.class));
        }

        if (task.dialog != null) {
            task.dialog.dismiss();
        }

        task.usuario.chatSuporteResumo(task.view, task.products);
    }
}
