/*
 * Runs on the Handler's thread after client filtering: passes the filter task's results and dialog
 * to mostrarClientes, then closes its progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowClientesTask implements Runnable {

    final ListaOrcamentosClienteFilterTask task;

    ShowClientesTask(ListaOrcamentosClienteFilterTask t){
        this.task = t;
    }

    @Override
    public void run() {

        this.task.activity.mostrarClientes(this.task.resultados, this.task.dialog);

        if(this.task.progressDialog != null){
            this.task.progressDialog.dismiss();
        }

    }

}
