/*
 * Copies a product by giving the passed Produtos a fresh random uid and writing the whole object
 * as a new child of the user's Produtos node. It runs on a worker thread started by
 * ListarProdutos. DuplicateCompleteListener handles the result and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.UUID;

class DuplicateTask implements Runnable {

    final ListarProdutos activity;
    final Produtos produto;
    final ProgressDialog progressDialog;

    DuplicateTask(ListarProdutos activity, Produtos produto, ProgressDialog progressDialog){

        this.activity = activity;
        this.produto = produto;
        this.progressDialog = progressDialog;

    }

    public void run() {

        //gera um novo códido UID para o produto ---------------------------
        produto.setUid(UUID.randomUUID().toString());

        // The uid was replaced on the passed object itself just before this call, so the write
        // lands under a new key and the caller's reference now carries the new uid.
        activity.rootReference.getRoot().child("Produtos").child(activity.user.getUid()).child(produto.getUid()).setValue(produto)
                .addOnCompleteListener(new DuplicateCompleteListener(this));

    }

}
