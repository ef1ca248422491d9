/*
 * When run, closes the task's progress dialog if it shows and warns that clearing the old
 * Históricos de Reposições list failed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReposicaoClearErrorAlert implements Runnable {
    final HistoricoRepBackupTask task;

    ReposicaoClearErrorAlert(HistoricoRepBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) task.dialog.dismiss();
        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos Históricos de Reposições.", "Ok!");
    }
}
