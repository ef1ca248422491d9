/*
 * Loads payment methods for the list screen from a background thread started by
 * ListarFormasPgto.loadForms. It attaches a value listener to FormaPgto under the user's uid.
 * LoadPaymentFormsListener fills forms, filtered by text, passes it to showList, then detaches
 * itself and dismisses the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class LoadPaymentFormsTask implements Runnable {
    final ListarFormasPgto activity;
    final String text;
    final ProgressDialog dialog;
    final List forms;
    /**
     * Holds the registered listener so LoadPaymentFormsListener can remove it after the first
     * delivery or a cancellation.
     */
    ValueEventListener listener;

    LoadPaymentFormsTask(ListarFormasPgto activity, String text, ProgressDialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
        this.forms = new ArrayList(); //Lista que irá exibir os formas de pagameno
    }

    @Override
    public void run() {
        //Obtento a lista de formas de formas de pagamento do Firebase
        DatabaseReference refFormaPgto = activity.databaseRef.child("FormaPgto").child(activity.user.getUid());
        Query pesquisaPag = refFormaPgto;

        listener = pesquisaPag.addValueEventListener(new LoadPaymentFormsListener(this, pesquisaPag));
    }
}
