/*
 * Holds the state of one product search and starts it by registering a value listener on the
 * user's Produtos node ordered by the produto field. ProductSearchListener fills products and
 * filteredProducts, reads searchText and the activity's radio buttons, and uses listener to detach
 * itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

// Lê os produtos cadastrados, ordenados pelo nome, para a pesquisa
class ProductSearchLoader implements Runnable {

    final DetalhesVenda activity;

    final String searchText;

    final ProgressDialog progressDialog;

    final List products;

    /**
     * Not final because ProductSearchListener points it at products when the search text is empty.
     */
    List filteredProducts;

    ValueEventListener listener;

    ProductSearchLoader(DetalhesVenda activity, String searchText, ProgressDialog progressDialog) {
        this.activity = activity;
        this.searchText = searchText;
        this.progressDialog = progressDialog;
        this.products = new ArrayList();
        this.filteredProducts = new ArrayList();
    }

    @Override
    public void run() {
        Query query = this.activity.databaseRef.child("Produtos").child(this.activity.currentUser.getUid()).orderByChild("produto");
        this.listener = query.addValueEventListener(new ProductSearchListener(this, query));
    }

}
