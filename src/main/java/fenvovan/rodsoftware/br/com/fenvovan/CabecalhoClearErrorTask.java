/*
 * Runs on the handler's thread when clearing the stored budget headers fails, closing the progress
 * dialog if it is open and warning the user.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CabecalhoClearErrorTask implements Runnable {
    final CabecalhoBackupTask task;

    CabecalhoClearErrorTask(CabecalhoBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos Cabeçalhos de Orçamentos.", "Ok!");
    }
}
