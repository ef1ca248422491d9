package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import h3.a_2;
import h3.i_2;

/**
 * Handles the products query for ProdutosLoadTask. On error it closes the dialog without
 * generating the sheet.
 */
class ProdutosLoadListener implements i_2 {

    final ProdutosLoadTask task;

    ProdutosLoadListener(ProdutosLoadTask task) {
        this.task = task;
    }

    // MENSAGEM DE EXCECAO
    @Override
    public void a(a_2 databaseError) {
        task.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao pesquisar os clientes cadastrados:\n\n" + databaseError.g(), "Ok, vou conferir!");
        task.dialog.dismiss();
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // When c() is false the list stays empty, yet generateExcel still runs.
        if (dataSnapshot.c()) {
            for (DataSnapshot data : dataSnapshot.d()) {
                Produtos produtos = data.getValue(Produtos.class);
                task.produtos.add(produtos);
            }
        }
        task.dialog.dismiss();
        task.activity.generateExcel(task.produtos);
    }
}
