/*
 * Carries a database error from the employee listener. When run, it posts an
 * EmployeeErrorMessagePost to the loader's handler, so the error dialog is built on that handler's
 * thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DatabaseError;

class EmployeeErrorPost implements Runnable {
    final ReporEstoqueEmployeeListener listener;
    final DatabaseError error;

    EmployeeErrorPost(final ReporEstoqueEmployeeListener listener, final DatabaseError error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        listener.loader.handler.post(new EmployeeErrorMessagePost(this));
    }
}
