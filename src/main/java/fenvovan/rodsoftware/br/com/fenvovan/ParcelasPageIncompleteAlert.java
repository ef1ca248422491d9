/*
 * Runnable that warns the backup could not be completed and to contact support; it does not touch
 * the task's progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ParcelasPageIncompleteAlert implements Runnable {
    final ParcelasBackupTask parent;

    ParcelasPageIncompleteAlert(ParcelasBackupTask parentTask) {
        parent = parentTask;
    }

    @Override
    public void run() {
        parent.backup.showWarningDialog("Backup incompleto!", "Não foi "
                + "possível completar o seu backup, entre em contato com a equipe "
                + "de suporte.", "Ok!");
    }
}
