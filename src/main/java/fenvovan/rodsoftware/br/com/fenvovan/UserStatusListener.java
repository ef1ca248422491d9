/*
 * Reads the account's Dados_usuario once and routes the new-sale flow. An active plan continues to
 * checkOpenSales for the current employee's usuario; an inactive one shows the expired plan
 * dialog. It detaches and closes its progress dialog after either branch, and also after a
 * cancellation.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserStatusListener implements ValueEventListener {

    final CheckUserStatusTask owner;

    UserStatusListener(CheckUserStatusTask ref) {
        this.owner = ref;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        owner.queryRef.removeEventListener(owner.listener);
        owner.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        Usuario user = dataSnapshot.getValue(Usuario.class);
        // plano ativo: segue para a verificação de vendas abertas
        if (user.isStatus()) {
            owner.activity.checkOpenSales(owner.activity.currentEmployee.getUsuario());
        } else {
            owner.activity.showExpiredPlanDialog();
        }
        // Detaching here means a later change to the plan data does not start another open-sales
        // check.
        owner.queryRef.removeEventListener(owner.listener);
        owner.progressDialog.dismiss();
    }
}
