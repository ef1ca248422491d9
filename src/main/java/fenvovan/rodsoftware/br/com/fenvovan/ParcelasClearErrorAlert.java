/*
 * Runnable that dismisses the ParcelasBackupTask's progress dialog if it is showing, then warns
 * that the old Parcelas list could not be cleared.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ParcelasClearErrorAlert implements Runnable {
    final ParcelasBackupTask parent;

    ParcelasClearErrorAlert(ParcelasBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void run() {
        if (parent.progressDialog.isShowing()) {
            parent.progressDialog.dismiss();
        }
        parent.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a "
                + "lista antiga das Parcelas.", "Ok!");
    }
}
