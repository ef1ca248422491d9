/*
 * Registers a database listener on one category under the current user's Categoria_Desp node, then
 * dismisses the loading dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

class LoadCategoriaTask implements Runnable {
    final CadastrarCategoriaDespesa activity;
    final String uid;
    final ProgressDialog dialog;
    CategoriasDespesas categoria;

    LoadCategoriaTask(CadastrarCategoriaDespesa activity, String uid, ProgressDialog dialog) {
        this.activity = activity;
        this.uid = uid;
        this.dialog = dialog;
        categoria = new CategoriasDespesas();
    }

    @Override
    public void run() {
        // addValueEventListener stays attached for later changes; the dialog closes once it is
        // registered, not when data arrives.
        activity.databaseRef.child("Categoria_Desp")
                .child(activity.currentUser.getUid())
                .child(uid).addValueEventListener(new CadastrarCategoriaDespesaCategoriaValueListener(this));

        dialog.dismiss();
    }
}
