/*
 * Registers a query for the signed-in user's products whose uid_categoria equals the selected
 * category's uid, and passes the results to a ProductListener. Using startAt and endAt with the
 * same value acts as an equality filter. query and listener are kept so the listener can remove
 * itself after the first delivery.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class ProductQueryTask implements Runnable {

    final ProgressDialog progressDialog;
    final ProdutosPorCategoria activity;
    List products;
    Query query;
    ValueEventListener listener;

    ProductQueryTask(ProdutosPorCategoria activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.products = new ArrayList();
    }

    @Override
    public void run() {
        //Procura os produtos pela categoria:
        query = activity.databaseRef.child("Produtos").child(activity.currentUser.getUid()).orderByChild("uid_categoria").startAt(activity.selectedCategory.getUid()).endAt(activity.selectedCategory.getUid());
        listener = query.addValueEventListener(new ProductListener(this));
    }
}
