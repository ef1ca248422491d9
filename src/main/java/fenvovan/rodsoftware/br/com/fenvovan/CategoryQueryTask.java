/*
 * Registers a Firebase query for the signed-in user's categories, ordered by the categoria field,
 * and passes the results to a CategoryListener. The task carries the activity, the dialogs and the
 * two result lists that the listener reads and fills. It keeps query and listener so the listener
 * can unregister itself after the first delivery.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class CategoryQueryTask implements Runnable {

    final ProgressDialog progressDialog;
    final Dialog dialog;
    final ProdutosPorCategoria activity;
    List allCategories, matchingCategories;
    Query query;
    ValueEventListener listener;

    CategoryQueryTask(ProdutosPorCategoria activity, Dialog dialog, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        this.allCategories = new ArrayList();
        this.matchingCategories = new ArrayList();
    }

    @Override
    public void run() {
        //Procura as categorias do usuário e coloca paralista:
        query = activity.databaseRef.child("Categorias").child(activity.currentUser.getUid()).orderByChild("categoria");
        listener = query.addValueEventListener(new CategoryListener(this));
    }
}
