/*
 * Starts, from a worker thread, a one-time Realtime Database read of the current user's products
 * whose uid_marc equals the chosen brand's uid. LinkCheckListener gets the answer and reads the
 * brand, options dialog and progress dialog from this task.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

class CheckBrandLinksTask implements Runnable {
    final ListarMarcas activity;
    final Marcas brand;
    final Dialog dialog;
    final ProgressDialog progressDialog;

    CheckBrandLinksTask(ListarMarcas listarMarcas, Marcas marcas, Dialog dialog, ProgressDialog progressDialog) {
    this.activity = listarMarcas;
    this.brand = marcas;
    this.dialog = dialog;
    this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
    //Procurar os produtos vinculados a esta marca
    this.activity.refDbDirFirebase.getRoot().child("Produtos").child(this.activity.refFirebaseUser.getUid()).orderByChild("uid_marc").equalTo(this.brand.getUid()).addListenerForSingleValueEvent(new LinkCheckListener(this));
    }
}
