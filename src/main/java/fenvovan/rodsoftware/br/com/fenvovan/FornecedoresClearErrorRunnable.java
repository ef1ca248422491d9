/*
 * Closes the task's progressDialog if it is showing, then warns that clearing the old supplier
 * list failed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FornecedoresClearErrorRunnable implements Runnable {
    final SupplierBackupTask task;

    FornecedoresClearErrorRunnable(SupplierBackupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.progressDialog.isShowing()) {
            task.progressDialog.dismiss();
        }
        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos fornecedores.", "Ok!");
    }
}
