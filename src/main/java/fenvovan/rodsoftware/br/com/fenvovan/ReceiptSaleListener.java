package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * A missing sale stops the chain with a not-found notice. Otherwise installments are looked up
 * before the items.
 */
class ReceiptSaleListener implements i_2 {


    final ReceiptCompanyListener task;




    ReceiptSaleListener(ReceiptCompanyListener task) {
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        if (dataSnapshot.c()) {

            task.task.sale = dataSnapshot.i(Cabecalho_Venda.class);
            task.task.saleRef.s(task.task.saleListener);

            // The installments query filters on uid_cab_venda with this sale's uid.
            task.task.installmentsRef = task.task.activity.databaseRef.G("Parcelas").G(task.task.activity.currentUser.N())
                    .q("uid_cab_venda").x(task.task.saleUid).f(task.task.saleUid);
            task.task.installmentsListener = task.task.installmentsRef.c(new ReceiptInstallmentsListener(this));

        } else {

            task.task.saleRef.s(task.task.saleListener);
            task.task.dialog.dismiss();
            task.task.activity.showWarningDialog("Ops, não encontrado!", "Não foi encontrado a venda solicitada!", "Ok, vou verificar!");

        }

    }

}
