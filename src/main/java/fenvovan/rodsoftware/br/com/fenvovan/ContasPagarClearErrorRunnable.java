/*
 * Closes the progress dialog if it is open and warns that clearing the old accounts payable
 * failed. ContasPagarTask posts it when clearPayableAccounts returns false.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ContasPagarClearErrorRunnable implements Runnable {
    final ContasPagarTask task;

    ContasPagarClearErrorRunnable(ContasPagarTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga das contas a pagar.", "Ok!");
    }
}
