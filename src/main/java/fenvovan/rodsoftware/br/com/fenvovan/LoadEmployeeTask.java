/*
 * Starts the read of one employee record at Funcionarios/<account uid>/<employeeUid>.
 * EmployeeLoadListener takes activity, dialog, queryRef and listener from this object and detaches
 * after the first answer.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

class LoadEmployeeTask implements Runnable {

    final VendasRealizadas activity;
    final String employeeUid;
    final ProgressDialog dialog;
    Query queryRef;
    ValueEventListener listener;

    LoadEmployeeTask(VendasRealizadas activity, String employeeUid, ProgressDialog dialog) {
        this.activity = activity;
        this.employeeUid = employeeUid;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        queryRef = activity.databaseRef.child("Funcionarios").child(activity.currentUser.getUid()).child(employeeUid);
        listener = queryRef.addValueEventListener(new EmployeeLoadListener(this));
    }
}
