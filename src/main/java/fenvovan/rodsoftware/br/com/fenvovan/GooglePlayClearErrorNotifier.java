/*
 * Closes the task's progress dialog if it is showing, then warns that clearing the old GP list
 * failed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class GooglePlayClearErrorNotifier implements Runnable {
    private final GooglePlayBackupTask task;

    GooglePlayClearErrorNotifier(GooglePlayBackupTask task) {
        this.task = task;
    }

    public void run() {
        if(this.task.dialog.isShowing()) {
            this.task.dialog.dismiss();
        }

        this.task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga dos GP.", "Ok!");
    }
}
