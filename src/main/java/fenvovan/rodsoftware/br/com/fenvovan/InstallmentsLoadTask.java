/*
 * Queries the signed-in user's Parcelas node for entries whose uid_cliente equals the chosen
 * client's uid, and attaches InstallmentsListener to the result. The lists and totals here are
 * scratch state that the listener resets and refills on each answer.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.util.ArrayList;
import java.util.List;

class InstallmentsLoadTask implements Runnable{
    final ConsultarParcelasCliente outer;
    final Clientes client;
    final ProgressDialog dialog;
    List installments, dueList, upcomingList, paidList;
    Double dueTotal, upcomingTotal, paidTotal;

    InstallmentsLoadTask(ConsultarParcelasCliente outer, Clientes client, ProgressDialog dialog){
        this.outer = outer;
        this.client = client;
        this.dialog = dialog;
        installments = new ArrayList();
        dueList = new ArrayList();
        upcomingList = new ArrayList();
        paidList = new ArrayList();
        dueTotal = 0.0;
        upcomingTotal = 0.0;
        paidTotal = 0.0;
    }//fim do construtor

    @Override
    public void run() {
        // The query and listener are stored on the activity so onBackPressed and onDestroy can
        // detach them. Nothing removes them after the first answer, so later database changes
        // redraw the lists.
        outer.installmentQuery = outer.databaseReference.child("Parcelas")
                .child(outer.currentUser.getUid())
                .orderByChild("uid_cliente")
                .equalTo(client.getUid());

        outer.installmentListener = outer.installmentQuery.addValueEventListener(new InstallmentsListener(this));
    }//FIM DO MÉTODO RUN
}//FIM DA CLASSE
