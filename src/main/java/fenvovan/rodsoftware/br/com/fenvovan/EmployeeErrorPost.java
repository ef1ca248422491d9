package fenvovan.rodsoftware.br.com.fenvovan;

import h3.a_2;

class EmployeeErrorPost implements Runnable {
    final EmployeeListener listener;
    final a_2 error;

    EmployeeErrorPost(final EmployeeListener listener, final a_2 error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        // Posts once more to the same Handler, so the message appears on a later pass of its
        // queue.
        listener.loader.handler.post(new EmployeeErrorMessagePost(this));
    }
}
