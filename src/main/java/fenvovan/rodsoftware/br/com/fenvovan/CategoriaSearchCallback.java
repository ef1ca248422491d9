/*
 * Runs through the handler after a category search, showing the matched categories in the picker
 * dialog and then closing that search's progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriaSearchCallback implements Runnable {

    final CategoriaSearchTask task;
    CategoriaSearchCallback(CategoriaSearchTask task) { this.task = task; }


    @Override
    public void run() {

        task.activity.showCategorias(task.categoriasEncontradas, task.dialog);
        if(task.progress != null) {
            task.progress.dismiss();
        }
    }
}
