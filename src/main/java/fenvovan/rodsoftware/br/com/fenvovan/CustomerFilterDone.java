/*
 * Runs on the UI thread once CustomerFilterTask finishes, showing the matches in the search dialog
 * and then closing its progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CustomerFilterDone implements Runnable {
    final CustomerFilterTask task;

    CustomerFilterDone(CustomerFilterTask task) {
        this.task = task;
    }

    public void run() {
        task.outer.showCustomerList(task.matchingCustomers, task.dialog);
        if (task.progress != null) {
            task.progress.dismiss();
        }
    }
}
