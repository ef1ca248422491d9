/*
 * Passes BrandSearchTask.matches to activity.showBrands, then closes the progress dialog; the null
 * check lets a task run without one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the handler's looper. It shows the matches and closes the search progress dialog.
 */
class ListarMarcasSearchResultUpdater implements Runnable {
    final BrandSearchTask task;

    ListarMarcasSearchResultUpdater(BrandSearchTask brandSearchTask) {
        this.task = brandSearchTask;
    }

    @Override
    public void run() {
        this.task.activity.showBrands(this.task.matches);
        if (this.task.progressDialog != null) {
            this.task.progressDialog.dismiss();
        }
    }
}
