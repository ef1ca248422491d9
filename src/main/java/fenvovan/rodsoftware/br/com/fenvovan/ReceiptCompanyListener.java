package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * The sale is fetched only after a company record exists. Without one, the receipt stops here and
 * the company registration dialog is offered.
 */
class ReceiptCompanyListener implements i_2 {


    final ReceiptTask task;




    ReceiptCompanyListener(ReceiptTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        if (dataSnapshot.c()) {

            task.company = dataSnapshot.i(Empresa.class);
            task.companyRef.s(task.companyListener);

            task.saleRef = task.activity.databaseRef.G("Cab_Venda").G(task.activity.currentUser.N()).G(task.saleUid);
            task.saleListener = task.saleRef.c(new ReceiptSaleListener(this));

        } else {

            task.companyRef.s(task.companyListener);

            task.dialog.dismiss();
            task.activity.showRegisterCompanyDialog("Cadastre sua empresa!", "Para que o recibo saia de forma correta você precisa " +
                    "primeiramente de cadastrar as informações de sua empresa.", "Ok, vou cadastrar!");

        }

    }

}
