/*
 * Posted when saving a first-page Historico_Baixa record fails; only warns, since BackupBaixaTask
 * closes the dialog itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BaixaIncompleteBackupAlert implements Runnable {
    final BackupBaixaTask task;

    BaixaIncompleteBackupAlert(BackupBaixaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
