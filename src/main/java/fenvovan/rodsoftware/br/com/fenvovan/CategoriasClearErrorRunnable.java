/*
 * Closes the progress dialog if it is open, then warns that clearing the old product categories
 * failed. CategoriasTask posts it when clearProductCategories returns false.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CategoriasClearErrorRunnable implements Runnable {
    final CategoriasTask task;

    CategoriasClearErrorRunnable(CategoriasTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.dialog.isShowing()) {
            task.dialog.dismiss();
        }
        task.backup.showWarningDialog("Erro!", "Ocorreu um erro ao tentar limpar a lista antiga das Categorias de Produtos.", "Ok!");
    }
}
