/*
 * Posted when an insert on a later page fails; it shows the same incomplete-backup warning, and
 * run then returns without UnidadesDoneTask.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UnidadesPageIncompleteAlert implements Runnable {
    final UnidadesBackupTask task;

    UnidadesPageIncompleteAlert(UnidadesBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.backup.showWarningDialog("Backup incompleto!", "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.", "Ok!");
    }
}
