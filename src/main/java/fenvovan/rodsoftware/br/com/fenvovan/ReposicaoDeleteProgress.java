/*
 * Posted by DeleteTask to relabel the shared progress dialog as the Historico_Rep removal begins.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReposicaoDeleteProgress implements Runnable {

    private final DeleteTask deleteTask;

    ReposicaoDeleteProgress(DeleteTask deleteTask){
        this.deleteTask = deleteTask;
    }

    public void run() {

        deleteTask.progressDialog.setMessage("Excluindo Histórico de Reposições...");

    }

}
