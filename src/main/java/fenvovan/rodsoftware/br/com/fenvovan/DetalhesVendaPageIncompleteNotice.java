/*
 * Posted when a save fails on a page after the first. It shows the incomplete-backup warning and
 * leaves the dialog to the worker, which closes it right after posting.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class DetalhesVendaPageIncompleteNotice implements Runnable {
    final BackupDetalhesVendaWorker worker;
    DetalhesVendaPageIncompleteNotice(BackupDetalhesVendaWorker worker) {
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
