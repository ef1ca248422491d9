/*
 * Posted when saving a record from a later Historico_Baixa page fails; only warns, as the task
 * already closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BaixaIncompletePageAlert implements Runnable {
    final BackupBaixaTask task;

    BaixaIncompletePageAlert(BackupBaixaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
