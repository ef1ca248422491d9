/*
 * Runs on the main thread after filtering: it shows the filtered clients in the picker dialog and
 * then closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ClienteFilterDisplay implements Runnable {
    final ClienteFilterTask task;

    ClienteFilterDisplay(ClienteFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.mostrarListaClientes(task.clientesFiltrados, task.dialog);
        task.progress.dismiss();
    }
}
