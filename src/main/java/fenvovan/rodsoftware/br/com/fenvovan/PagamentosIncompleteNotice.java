/*
 * Shows the incomplete-backup warning and nothing else. It reads only backup from the
 * PagamentosBackupTask and leaves the progress dialog untouched.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class PagamentosIncompleteNotice implements Runnable {
    final PagamentosBackupTask worker;

    PagamentosIncompleteNotice(PagamentosBackupTask worker) {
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
