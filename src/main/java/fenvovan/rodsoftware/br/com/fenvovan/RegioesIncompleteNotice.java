/*
 * Runnable posted when an insert on the first Regiões page fails, warning that the backup is
 * incomplete and to contact support.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class RegioesIncompleteNotice implements Runnable {
    final RegioesBackupTask parent;

    RegioesIncompleteNotice(RegioesBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void run() {
        parent.backup.showWarningDialog("Backup incompleto!", "Não foi "
                + "possível completar o seu backup, entre em contato com a equipe "
                + "de suporte.", "Ok!");
    }
}
