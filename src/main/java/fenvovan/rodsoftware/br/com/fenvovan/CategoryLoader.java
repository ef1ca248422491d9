/*
 * Runnable that builds the query for the user's categories under Categoria_Desp and attaches a
 * live CategoryLoadListener, storing both on the activity so the dialog's dismiss handler can
 * detach them.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import rodsoftware.br.com.fenvovan.R;

class CategoryLoader implements Runnable{
    final CadastrarContasAPagar activity;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    EditText searchField;

    CategoryLoader(CadastrarContasAPagar activity, Dialog dialog, ProgressDialog progressDialog){
        this.activity = activity;
        this.dialog = dialog;
        this.progressDialog = progressDialog;
        // Looked up once here so the listener can read the current search text on every update.
        searchField = dialog.findViewById(R.id.campoPesCateg_Edit);
    }
    @Override
    public void run() {

        activity.categoryQuery = activity.dbRef.getRoot().child("Categoria_Desp").child(activity.user.getUid());
        activity.categoryListener = activity.categoryQuery.addValueEventListener(new CategoryLoadListener(this));
    }
}
