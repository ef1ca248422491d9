/*
 * Collects the sale's installments as the third stage of the receipt chain. They are sorted by
 * number, this listener detaches, and ReceiptDetailsListener is attached to the sale's items under
 * Det_Venda. A sale without installments is not an error: the list stays empty and the chain goes
 * on.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;

class ReceiptInstallmentsListener implements ValueEventListener {


    final ReceiptSaleListener saleListener;




    ReceiptInstallmentsListener(ReceiptSaleListener receiptSaleListener) {
        this.saleListener = receiptSaleListener;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        saleListener.task.task.installmentsRef.removeEventListener(saleListener.task.task.installmentsListener);
        saleListener.task.task.activity.showWarningDialog("Ops, um erro :(", "Não foi possível consultar se a venda possui parcelas:\n" +
                databaseError.getMessage(), "Ok, vou tentar novamente!");
        saleListener.task.task.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {

            for (DataSnapshot dados: dataSnapshot.getChildren()) {
                saleListener.task.task.installments.add(dados.getValue(Parcelas.class));
            }

        }

        // Sorted here so the receipt can print them in order without sorting again, and an empty
        // list just stays empty.
        Collections.sort(saleListener.task.task.installments, new InstallmentComparator(this));
        saleListener.task.task.installmentsRef.removeEventListener(saleListener.task.task.installmentsListener);

        saleListener.task.task.detailsRef = saleListener.task.task.activity.databaseRef.child("Det_Venda")
                .child(saleListener.task.task.activity.currentUser.getUid()).child(saleListener.task.task.saleUid);
        // The details listener receives this listener and reaches the shared task through
        // saleListener.task.task.
        saleListener.task.task.detailsListener = saleListener.task.task.detailsRef.addValueEventListener(new ReceiptDetailsListener(this));

    }

}
