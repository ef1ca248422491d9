package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import firebase.DatabaseError;
import firebase.ValueEventListener;

class UserStatusListener implements ValueEventListener {

    final CheckUserStatusTask owner;

    UserStatusListener(CheckUserStatusTask ref) {
        this.owner = ref;
    }

    @Override
    public void a(@NonNull DatabaseError error) {
        owner.queryRef.s(owner.listener);
        owner.progressDialog.dismiss();
    }

    @Override
    public void b(@NonNull DataSnapshot dataSnapshot) {
        Usuario user = dataSnapshot.i(Usuario.class);
        // plano ativo: segue para a verificação de vendas abertas
        if (user.isStatus()) {
            owner.activity.checkOpenSales(owner.activity.currentEmployee.getUsuario());
        } else {
            owner.activity.showExpiredPlanDialog();
        }
        owner.queryRef.s(owner.listener);
        owner.progressDialog.dismiss();
    }
}
