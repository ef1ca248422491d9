/*
 * Reads the sale header as the second stage of the receipt chain. It stores the header on the
 * ReceiptTask, detaches, and queries the sale's installments. A missing header ends the chain with
 * a not-found warning.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ReceiptSaleListener implements ValueEventListener {


    final ReceiptCompanyListener task;




    ReceiptSaleListener(ReceiptCompanyListener task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.task.saleRef.removeEventListener(task.task.saleListener);
        task.task.activity.showWarningDialog("Ops, um erro :(", "Não foi possível obter os dados da venda:\n" +
                databaseError.getMessage(), "Ok, vou tentar novamente!");
        task.task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {

            task.task.sale = dataSnapshot.getValue(Cabecalho_Venda.class);
            // Detached before the next query, so an edit to the header cannot start a second
            // installments query.
            task.task.saleRef.removeEventListener(task.task.saleListener);

            // startAt and endAt with the same value select only the installments whose
            // uid_cab_venda equals saleUid, under the current user's Parcelas node.
            task.task.installmentsRef = task.task.activity.databaseRef.child("Parcelas").child(task.task.activity.currentUser.getUid())
                    .orderByChild("uid_cab_venda").startAt(task.task.saleUid).endAt(task.task.saleUid);
            task.task.installmentsListener = task.task.installmentsRef.addValueEventListener(new ReceiptInstallmentsListener(this));

        } else {

            task.task.saleRef.removeEventListener(task.task.saleListener);
            task.task.dialog.dismiss();
            task.task.activity.showWarningDialog("Ops, não encontrado!", "Não foi encontrado a venda solicitada!", "Ok, vou verificar!");

        }

    }

}
