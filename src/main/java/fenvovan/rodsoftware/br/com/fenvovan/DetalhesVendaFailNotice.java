/*
 * Posted by BackupDetalhesVendaWorker when clearing the old sale item backup fails, so no query is
 * made. It closes the progress dialog if it is still showing, then shows a warning.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class DetalhesVendaFailNotice implements Runnable {
    final BackupDetalhesVendaWorker worker;
    DetalhesVendaFailNotice(BackupDetalhesVendaWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        if (worker.dialog.isShowing()) {
            worker.dialog.dismiss();
        }
        worker.backup.showWarningDialog(
                "Erro!",
                "Ocorreu um erro ao tentar limpar a lista antiga dos Detalhes das Vendas.",
                "Ok!");
    }
}
