/*
 * Run through the handler when clearing the old Historico_Baixa backup fails; closes the progress
 * dialog if showing, then shows an error warning.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BaixaClearErrorAlert implements Runnable {
    final BackupBaixaTask task;

    BaixaClearErrorAlert(BackupBaixaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) task.dialog.dismiss();
        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos Históricos de Baixas.", "Ok!");
    }
}
