/*
 * Reads the company record as the first stage of the receipt chain started by ReceiptTask. If it
 * exists, it is stored in the task, this listener detaches, and ReceiptSaleListener is attached to
 * the sale header. If no company is stored, the chain stops and the user is prompted to register
 * one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ReceiptCompanyListener implements ValueEventListener {


    final ReceiptTask task;




    ReceiptCompanyListener(ReceiptTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        task.companyRef.removeEventListener(task.companyListener);
        task.dialog.dismiss();
        Toast.makeText(task.activity, "Não foi possível carregar os dados da empresa: " + databaseError.getMessage(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {

            task.company = dataSnapshot.getValue(Empresa.class);
            // Detached before the next stage is attached, so a later change to the company record
            // cannot start the chain again.
            task.companyRef.removeEventListener(task.companyListener);

            task.saleRef = task.activity.databaseRef.child("Cab_Venda").child(task.activity.currentUser.getUid()).child(task.saleUid);
            // The sale listener receives this listener, not the task, and reaches the shared
            // ReceiptTask through task.task.
            task.saleListener = task.saleRef.addValueEventListener(new ReceiptSaleListener(this));

        } else {

            // With no company data the receipt header could not be built, so the chain ends here.
            task.companyRef.removeEventListener(task.companyListener);

            task.dialog.dismiss();
            task.activity.showRegisterCompanyDialog("Cadastre sua empresa!", "Para que o recibo saia de forma correta você precisa " +
                    "primeiramente de cadastrar as informações de sua empresa.", "Ok, vou cadastrar!");

        }

    }

}
