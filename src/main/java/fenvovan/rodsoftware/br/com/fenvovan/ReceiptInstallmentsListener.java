package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

import java.util.Collections;

/**
 * A sale without installments still continues to the items, with an empty list. The list is sorted
 * by installment number before the items are requested.
 */
class ReceiptInstallmentsListener implements i_2 {


    final ReceiptSaleListener saleListener;




    ReceiptInstallmentsListener(ReceiptSaleListener receiptSaleListener) {
        this.saleListener = receiptSaleListener;
    }

    @Override
    public void a(a_2 databaseError) {
        saleListener.task.task.installmentsRef.s(saleListener.task.task.installmentsListener);
        saleListener.task.task.activity.showWarningDialog("Ops, um erro :(", "Não foi possível consultar se a venda possui parcelas:\n" +
                databaseError.g(), "Ok, vou tentar novamente!");
        saleListener.task.task.dialog.dismiss();
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        if (dataSnapshot.c()) {

            for (DataSnapshot dados: dataSnapshot.d()) {
                saleListener.task.task.installments.add(dados.i(Parcelas.class));
            }

        }

        Collections.sort(saleListener.task.task.installments, new InstallmentComparator(this));
        saleListener.task.task.installmentsRef.s(saleListener.task.task.installmentsListener);

        saleListener.task.task.detailsRef = saleListener.task.task.activity.databaseRef.G("Det_Venda")
                .G(saleListener.task.task.activity.currentUser.N()).G(saleListener.task.task.saleUid);
        saleListener.task.task.detailsListener = saleListener.task.task.detailsRef.c(new ReceiptDetailsListener(this));

    }

}
