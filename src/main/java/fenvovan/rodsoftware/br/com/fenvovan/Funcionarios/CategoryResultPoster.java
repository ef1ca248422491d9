/*
 * Runs on the handler's thread after CategoryFilterTask finishes: it draws the matched categories
 * into the dialog, then dismisses that task's progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

class CategoryResultPoster implements Runnable {
    final CategoryFilterTask task;

    CategoryResultPoster(CategoryFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.populateCategoryList(task.matchedCategories, task.dialog);

        // ENCERRAR CAIXA DIÁLOGO
        task.progressDialog.dismiss();
    }
}
