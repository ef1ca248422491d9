package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Attaches the listener that reloads the user's brands whenever the Marcas node changes.
 */
class LoadBrandsTask implements Runnable{

    final Vendendo vendendo;
    final Dialog searchDialog;
    final Dialog listDialog;
    final ProgressDialog progressDialog;

    LoadBrandsTask(Vendendo v, Dialog sD, Dialog lD, ProgressDialog pD) {

        vendendo = v;
        searchDialog = sD;
        listDialog = lD;
        progressDialog = pD;

    }

    @Override
    public void run() {

        /*LISTENER PARA PEGAR ALTERAÇÕES DE DADOS EM OUTROS
        SMARTPHONES EM TEMPO REAL*/
        vendendo.brandsQuery = vendendo.databaseRef
                .getRoot()
                .child("Marcas")
                .child(vendendo.currentUser.getUid())
                .orderByChild("tam");

        //Armazenado o listener na variável brandsListener
        vendendo.brandsListener =  vendendo.brandsQuery.addValueEventListener(new BrandsListener(this));

    }

}
