/*
 * Main-thread Runnable that CartItemRemoveListener posts when removing a product's cart line
 * fails. It shows the task's exception message, then marks the worker's details stage as failed
 * and ends its wait.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.Task;

class CartItemRemoveFailure implements Runnable {
    final CartItemRemoveListener listener;
    final Task task;

    CartItemRemoveFailure(
            CartItemRemoveListener listener,
            Task task){
        this.listener = listener;
        this.task = task;
    }

    @Override
    public void run(){
        listener.worker.activity.showErrorDialog(
                "Não podemos continuar...",
                "Ocorreu um erro ao tentar remover o item da cesta de compras:\n\n" +
                task.getException().getMessage(),
                "Ok!"
        );

        // The flags are set only after the dialog is shown. The worker therefore keeps polling
        // until this Runnable has run on the main thread.
        listener.worker.detailsOk = false;
        listener.worker.done = true;
    }
}
