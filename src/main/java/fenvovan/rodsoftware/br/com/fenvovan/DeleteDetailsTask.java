/*
 * Deletes every detail record of one budget, stored under Det_Orc, the user uid and the budget
 * uid, and hands completion to DeleteDetailsListener. Its fields carry the activity, the budget
 * and both dialogs, so the listener can go on to delete the header and close the dialogs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;

class DeleteDetailsTask implements Runnable {

    final ListaOrcamentos activity;
    final Cabecalho_Orcamento orcamento;
    final ProgressDialog progressDialog;
    final Dialog dialog;

    DeleteDetailsTask(ListaOrcamentos a, Cabecalho_Orcamento o, ProgressDialog p, Dialog d){
        this.activity = a;
        this.orcamento = o;
        this.progressDialog = p;
        this.dialog = d;
    }

    @Override
    public void run() {

        DatabaseReference det_orc = this.activity.dbRef.getRoot().child("Det_Orc").child(activity.currentUser.getUid()).child(orcamento.getUid());
        det_orc.removeValue().addOnCompleteListener(new DeleteDetailsListener(this));

    }

}
