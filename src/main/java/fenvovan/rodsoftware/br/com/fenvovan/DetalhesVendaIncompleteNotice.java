/*
 * Posted when saving an item of the first page fails. It only shows the warning, because the
 * worker has already dismissed the progress dialog itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class DetalhesVendaIncompleteNotice implements Runnable {
    final BackupDetalhesVendaWorker worker;
    DetalhesVendaIncompleteNotice(BackupDetalhesVendaWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.backup.showWarningDialog(
                "Backup incompleto!",
                "Não foi possível completar o seu backup, entre em contato com a equipe de suporte.",
                "Ok!");
    }
}
