/*
 * Closes the task's progress dialog if it is still showing, then shows a warning that the old
 * Pagamentos list could not be cleared.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class PagamentosFailNotice implements Runnable {
    final PagamentosBackupTask worker;

    PagamentosFailNotice(PagamentosBackupTask worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        if (worker.dialog.isShowing()) {
            worker.dialog.dismiss();
        }
        worker.backup.showWarningDialog(
                "Erro!",
                "Ocorreu um erro ao tentar limpar a lista antiga dos Pagamentos.",
                "Ok!");
    }
}
