/*
 * Handles the single read started by ProdutosLoadTask: on success it fills the task's list and
 * passes it to the activity for the spreadsheet, and on failure it shows an error; either way it
 * closes the task's dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ProdutosLoadListener implements ValueEventListener {

    final ProdutosLoadTask task;

    ProdutosLoadListener(ProdutosLoadTask task) {
        this.task = task;
    }

    // MENSAGEM DE EXCECAO
    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar os clientes cadastrados:\n\n" + databaseError.getMessage(), "Ok, vou conferir!");
        task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // An empty or missing node skips the loop, so the sheet is still built, with zero product
        // rows.
        if (dataSnapshot.exists()) {
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                Produtos produtos = data.getValue(Produtos.class);
                task.produtos.add(produtos);
            }
        }
        task.dialog.dismiss();
        task.activity.generateExcel(task.produtos);
    }
}
