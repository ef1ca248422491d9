package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

/**
 * Looks up one employee under Funcionarios / current user uid / employeeUid from a worker thread.
 * EmployeeListener handles the answer.
 */
class EmployeeLoader implements Runnable {
    final ReporEstoque owner;
    final String employeeUid;
    final Handler handler;
    final ProgressDialog progress;
    Query employeeReference;
    ValueEventListener employeeListener;

    EmployeeLoader(final ReporEstoque owner, final String employeeUid, final Handler handler, final ProgressDialog progress) {
        this.owner = owner;
        this.employeeUid = employeeUid;
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void run() {
        employeeReference = owner.databaseReference.G("Funcionarios").G(owner.currentUser.N()).G(employeeUid);
        employeeListener = employeeReference.c(new EmployeeListener(this));
    }
}
