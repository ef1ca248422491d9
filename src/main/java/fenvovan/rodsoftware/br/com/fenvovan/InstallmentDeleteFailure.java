/*
 * Main-thread Runnable that InstallmentDeleteListener posts when deleting an installment fails. It
 * shows the task's exception message, then clears installmentsOk and sets done. The waiting worker
 * resumes only after the dialog is up, and it then skips deleting the sale header.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.Task;

class InstallmentDeleteFailure implements Runnable{
    final InstallmentDeleteListener listener;
    final Task task;

    InstallmentDeleteFailure(
            InstallmentDeleteListener listener,
            Task task){
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void run(){
        listener.worker.activity.showErrorDialog(
                "Ops, um erro :(",
                "Não foi possível fazer a exclusão das parcelas vinculadas a " +
                        "venda:\n\n" + task.getException().getMessage(),
                "Ok!");

        listener.worker.installmentsOk = false;
        listener.worker.done = true;
    }
}
