/*
 * Runs on the handler's thread: fills the unit list from UnitFilterTask's matches, then dismisses
 * that task's progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

class UnitResultPoster implements Runnable {
    final UnitFilterTask task;

    UnitResultPoster(UnitFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.populateUnitList(task.matchedUnits, task.dialog);

        // ENCERRAR CAIXA DIÁLOGO
        task.progressDialog.dismiss();
    }
}
