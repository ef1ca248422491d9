/*
 * Decides, from the records that share the purchase's order id, whether a new order must be
 * submitted. It collects every returned record into the task's list and looks for one with the
 * same order id whose status is EM ANALISE or DUPLA_CONTA. It then closes the progress dialog if
 * it is showing and calls sendOrder only when no such record was found. A read error shows an
 * alert and closes the dialog without sending anything.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PendingOrdersListener implements ValueEventListener {
    final PendingOrderCheckTask task;

    PendingOrdersListener(PendingOrderCheckTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.usuario.showAlertDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de pedidos em análise:\n" + databaseError.getMessage(), "Ok!");

        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot dataSnapshot1 : (Iterable<DataSnapshot>) dataSnapshot.getChildren()) {
            task.pendingOrders.add((Contratar_GooglePlay) dataSnapshot1.getValue(Contratar_GooglePlay.class));
        }

        if (task.pendingOrders.size() > 0) {
            for (int i = 0; i < task.pendingOrders.size(); ++i) {
                // The order id is compared again on top of the query filter; a matching record
                // with any other status does not block a new submission.
                if (((Contratar_GooglePlay) task.pendingOrders.get(i)).getOrder_id().equals(task.orderId) && (((Contratar_GooglePlay) task.pendingOrders.get(i)).getStatus_pedido().equals("EM ANALISE") || ((Contratar_GooglePlay) task.pendingOrders.get(i)).getStatus_pedido().equals("DUPLA_CONTA"))) {

                    if (((Contratar_GooglePlay) task.pendingOrders.get(i)).getStatus_pedido().equals("EM ANALISE")) {
                        Log.i("AVISOS", "Já existe uma assinatura com este GPA em análise.");
                    }

                    if (((Contratar_GooglePlay) task.pendingOrders.get(i)).getStatus_pedido().equals("DUPLA_CONTA")) {
                        Log.i("AVISOS", "Foi identificado duplicidade nesta GPA.");
                    }

                    task.duplicateFound = true;
                    break;
                }
            }

            if (task.dialog.isShowing()) {
                task.dialog.dismiss();
            }

            if (task.duplicateFound) {
                Log.i("AVISOS", "Pedido já enviado para a equipe de suporte.");
                return;
            } else {
                task.usuario.sendOrder(task.purchase, task.price, task.plan);
            }
        } else {
            if (task.dialog.isShowing()) {
                task.dialog.dismiss();
            }

            task.usuario.sendOrder(task.purchase, task.price, task.plan);
        }
    }
}
