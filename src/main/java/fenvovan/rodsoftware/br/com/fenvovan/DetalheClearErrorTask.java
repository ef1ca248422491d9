/*
 * Runs on the handler's thread when clearing stored budget details fails, closing the progress
 * dialog if it is open and warning the user.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetalheClearErrorTask implements Runnable {
    final DetalheBackupTask task;

    DetalheClearErrorTask(DetalheBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos Detalhes dos Orçamentos.", "Ok!");
    }
}
