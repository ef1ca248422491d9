/*
 * Posted by BoletoOrdersBackupTask when clearBoletos fails; closes the progress dialog if showing,
 * then warns that the old list could not be cleared.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class BoletoOrdersClearErrorNotifier implements Runnable {
    private final BoletoOrdersBackupTask task;

    BoletoOrdersClearErrorNotifier(BoletoOrdersBackupTask task) {
        this.task = task;
    }

    public void run() {
        if(this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

        this.task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos Pedidos de Boletos.", "Ok!");
    }
}
