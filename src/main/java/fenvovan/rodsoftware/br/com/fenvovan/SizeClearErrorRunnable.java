/*
 * Reports a failure to clear the old size list: the worker's dialog is closed if still showing,
 * then a warning is shown through the worker's backup.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SizeClearErrorRunnable implements Runnable {
    final BackupTamanhosWorker worker;

    SizeClearErrorRunnable(BackupTamanhosWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        if (this.worker.dialog.isShowing()) {
            this.worker.dialog.dismiss();
        }
        this.worker.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos tamanhos.", "Ok!");
    }
}
