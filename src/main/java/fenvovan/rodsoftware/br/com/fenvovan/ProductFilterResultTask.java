/*
 * Carries a finished product filter back to the activity, showing the matched products in the
 * filter's dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProductFilterResultTask implements Runnable {
    final ProductFilterTask task;

    ProductFilterResultTask(ProductFilterTask productFilterTask) {
        this.task = productFilterTask;
    }

    public void run() {
        this.task.activity.showProductList(this.task.matchedProducts, this.task.dialog);
    }
}
