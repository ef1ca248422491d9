package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import firebase.DatabaseError;
import firebase.ValueEventListener;

/**
 * On error, nothing is shown and only the progress dialog closes.
 */
class EmployeeLoadListener implements ValueEventListener {

    final LoadEmployeeTask owner;

    EmployeeLoadListener(LoadEmployeeTask ref) {
        this.owner = ref;
    }

    @Override
    public void a(@NonNull DatabaseError error) {
        owner.queryRef.s(owner.listener);
        owner.dialog.dismiss();
    }

    @Override
    public void b(@NonNull DataSnapshot dataSnapshot) {
        // Must replace currentEmployee first: loadUserSales filters by getUsuario(), and
        // refreshUserInfo shows its name.
        owner.activity.currentEmployee = dataSnapshot.i(Funcionarios.class);
        owner.activity.loadUserSales(owner.activity.searchInput.getText().toString().toUpperCase());
        owner.activity.refreshUserInfo();
        owner.queryRef.s(owner.listener);
        owner.dialog.dismiss();
    }
}
