/*
 * Posted when clearing the old local units fails: dismisses the task's progress dialog if it is
 * still showing, then shows the clear-error warning through the backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class UnidadesClearErrorAlert implements Runnable {
    final UnidadesBackupTask task;

    UnidadesClearErrorAlert(UnidadesBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (this.task.progressDialog.isShowing()) {
            this.task.progressDialog.dismiss();
        }

        this.task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga das Unidades de Medida.", "Ok!");
    }
}
