/*
 * Runs on the thread of the task's Handler: it hands the filtered categories to showCategorias,
 * then dismisses the task's progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

class FilterDoneRunnable implements Runnable {
    final CategoriasFilterTask thisObj;
    FilterDoneRunnable(CategoriasFilterTask task) {
        this.thisObj = task;
    }

    public void run() {
        //setar o adaptador
        thisObj.activity.showCategorias(thisObj.filtered);
        thisObj.dialog.dismiss();
    }
}
