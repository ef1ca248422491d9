/*
 * Builds the employee query in run() and keeps both the query and the registered listener in
 * fields, so that ReporEstoqueEmployeeListener can detach exactly this registration. The owner,
 * handler and progress are only passed on, for the listener to use.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

/**
 * Looks up one employee under Funcionarios / current user uid / employeeUid from a worker thread.
 * ReporEstoqueEmployeeListener handles the answer.
 */
class ReporEstoqueEmployeeLoader implements Runnable {
    final ReporEstoque owner;
    final String employeeUid;
    final Handler handler;
    final ProgressDialog progress;
    /**
     * Set in run(), so it is null until the loader has run.
     */
    Query employeeReference;
    ValueEventListener employeeListener;

    ReporEstoqueEmployeeLoader(final ReporEstoque owner, final String employeeUid, final Handler handler, final ProgressDialog progress) {
        this.owner = owner;
        this.employeeUid = employeeUid;
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {
        // owner.currentUser must be non-null here, or getUid() throws on the worker thread.
        employeeReference = owner.databaseReference.child("Funcionarios").child(owner.currentUser.getUid()).child(employeeUid);
        // The returned listener is stored so that the same registration can be removed later.
        employeeListener = employeeReference.addValueEventListener(new ReporEstoqueEmployeeListener(this));
    }
}
