/*
 * Posted by SaleHeaderBackupTask when clearVendas fails, before any header is read.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

final class SaleHeaderClearErrorRunnable implements Runnable {
    final SaleHeaderBackupTask task;

    SaleHeaderClearErrorRunnable(SaleHeaderBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The dialog is dismissed only if still showing, then the error warning appears.
        if (this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }
        this.task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos Cabeçalhos das Vendas.", "Ok!");
    }
}
