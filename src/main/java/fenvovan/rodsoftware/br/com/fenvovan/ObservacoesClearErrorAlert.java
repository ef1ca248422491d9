/*
 * Reports a failed clear of the old Observacoes list: dismisses the task's dialog only if it is
 * still showing, then shows an error warning through task.backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ObservacoesClearErrorAlert implements Runnable {
    final BackupObservacoesTask task;

    ObservacoesClearErrorAlert(BackupObservacoesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

        this.task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga das Observações.", "Ok!");
    }
}
