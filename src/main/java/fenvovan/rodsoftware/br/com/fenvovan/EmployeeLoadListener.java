/*
 * Receives the employee record requested by LoadEmployeeTask and stores it as the activity's
 * currentEmployee. It then loads that employee's sales using the current search text and refreshes
 * the user header. After a success or a cancellation it detaches through the task's queryRef and
 * listener, so it handles one delivery only, and it closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class EmployeeLoadListener implements ValueEventListener {

    final LoadEmployeeTask owner;

    EmployeeLoadListener(LoadEmployeeTask ref) {
        this.owner = ref;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        owner.queryRef.removeEventListener(owner.listener);
        owner.dialog.dismiss();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // This must be set before loadUserSales runs, because that load's listener keeps only
        // sales whose user_vendedor equals currentEmployee's usuario; on cancellation it keeps its
        // earlier value.
        owner.activity.currentEmployee = dataSnapshot.getValue(Funcionarios.class);
        owner.activity.loadUserSales(owner.activity.searchInput.getText().toString().toUpperCase());
        owner.activity.refreshUserInfo();
        owner.queryRef.removeEventListener(owner.listener);
        owner.dialog.dismiss();
    }
}
