/*
 * Dismisses the given BackupTrocaEmailTask's progress dialog if it is still showing. It then warns
 * that the old Histórico de Troca list could not be cleared.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class HistoricoTrocaClearErrorRunnable implements Runnable {

    private final BackupTrocaEmailTask task;

    HistoricoTrocaClearErrorRunnable(BackupTrocaEmailTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }

        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos Históricos de Troca.", "Ok!");
    }
}
