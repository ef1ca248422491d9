/*
 * When run on the handler's thread, shows the incomplete-backup warning for a CategoriasTask
 * through task.backup. It changes no task state.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasProdutosIncompleteBackupRunnable implements Runnable {
    final CategoriasTask task;

    CategoriasProdutosIncompleteBackupRunnable(CategoriasTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.backup.showWarningDialog("Backup incompleto!",
                "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                "Ok!");
    }
}
