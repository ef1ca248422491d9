/*
 * Shows a warning dialog on the UI thread when DeleteTask's wait for the Historico_Baixa removal
 * is interrupted; the task then goes on to the next step anyway.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BaixaDeleteError implements Runnable {

    private final DeleteTask deleteTask;
    private final Exception error;

    BaixaDeleteError(DeleteTask deleteTask, Exception error){
        this.deleteTask = deleteTask;
        this.error = error;
    }

    public void run() {

        // error.toString() puts the exception's class name before its message in the dialog text.
        deleteTask.activity.showWarning("Ocorreu um erro!","Ocorreu um erro enquanto aguardava a exclusão do histórico de baixa deste produto: " + error.toString(),"Ok!");

    }

}
