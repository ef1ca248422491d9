/*
 * Runnable posted through DeleteTask's handler that relabels the shared progress dialog as the
 * Historico_Baixa removal begins.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BaixaDeleteProgress implements Runnable {

    private final DeleteTask deleteTask;

    BaixaDeleteProgress(DeleteTask deleteTask){
        this.deleteTask = deleteTask;
    }

    public void run() {

        deleteTask.progressDialog.setMessage("Excluindo Histórico de Baixa...");

    }

}
