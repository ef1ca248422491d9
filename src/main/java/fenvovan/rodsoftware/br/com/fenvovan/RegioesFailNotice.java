/*
 * Runnable posted when clearRegioes fails; it dismisses the task's dialog if showing, then warns
 * that the old Regiões list could not be cleared.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class RegioesFailNotice implements Runnable {
    final RegioesBackupTask parent;

    RegioesFailNotice(RegioesBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void run() {
        if (parent.dialog.isShowing()) {
            parent.dialog.dismiss();
        }
        parent.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a "
                + "lista antiga das Regiões.", "Ok!");
    }
}
