/*
 * Runs a one-shot search of the signed-in user's clients by reading the Clientes node under that
 * user's uid, ordered by nome. The fields carry what ClientSearchListener needs: the activity, the
 * dialog's list and count views, the filter text and the progress dialog to close. The listener
 * uses the stored query and listener to detach itself after its first answer.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class ClientSearchTask implements Runnable{

    final ConsultarParcelasCliente outer;
    final ListView listView;
    final String searchText;
    final Dialog dialog;
    final TextView countView;
    final ProgressDialog progressDialog;

    /**
     * ClientSearchListener clears and refills this on each answer before handing it to
     * showClientList.
     */
    List clients;

    Query query;
    ValueEventListener listener;

    ClientSearchTask(ConsultarParcelasCliente outer, ListView listView, String searchText, Dialog dialog, TextView countView, ProgressDialog progressDialog){
        this.outer = outer;
        this.listView = listView;
        this.searchText = searchText;
        this.dialog = dialog;
        this.countView = countView;
        this.progressDialog = progressDialog;
        clients = new ArrayList();
    }//construtor da classe

    @Override
    public void run() {
        query = outer.databaseReference.child("Clientes")
                .child(outer.currentUser.getUid())
                .orderByChild("nome");

        listener = query.addValueEventListener(new ClientSearchListener(this));
    }//FIM DO METODO RUN
}//FIM DA CLASSE
