/*
 * Runs on the handler after RefreshTotalsTask filters the cart; it shows the filtered items and
 * closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ApplyFilterTask implements Runnable{

    final RefreshTotalsTask owner;

    ApplyFilterTask(RefreshTotalsTask r) {
        owner = r;
    }

    @Override
    public void run() {

        owner.vendendo.showCartItems(owner.filtered);
        owner.progressDialog.dismiss();

    }

}
