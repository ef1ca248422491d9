/*
 * Shows the same warning as PagamentosIncompleteNotice, as a separate Runnable. It does not touch
 * the dialog, so whoever posts it must close that separately.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class PagamentosPageIncompleteNotice implements Runnable {
    final PagamentosBackupTask worker;

    PagamentosPageIncompleteNotice(PagamentosBackupTask worker) {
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
