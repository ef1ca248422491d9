/*
 * Shows the database error from the final Produtos removal on the UI thread. It holds the
 * completed Task and reads its exception only when it runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.Task;

class ProductDeleteError implements Runnable {

    private final ProductDeleteListener listener;
    private final Task task;

    ProductDeleteError(ProductDeleteListener listener, Task task){
        this.listener = listener;
        this.task = task;
    }

    public void run() {

        listener.deleteTask.activity.showWarning("Ops, um erro :(","Ocorreu um erro ao tentar excluir o produto: " + task.getException().getMessage().toString(),"Ok");

    }

}
