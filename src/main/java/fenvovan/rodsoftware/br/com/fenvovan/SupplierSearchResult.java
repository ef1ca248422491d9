/*
 * Runs on the UI thread after SupplierSearchTask, showing its matches in the picker dialog and
 * then closing the search progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SupplierSearchResult implements Runnable {
    final SupplierSearchTask outer;

    SupplierSearchResult(SupplierSearchTask anOuter) {
        outer = anOuter;
    }

    @Override
    public void run() {
        outer.outer.showSupplierList(outer.foundSuppliers, outer.dialog);

        if (outer.progressDialog != null)
        {
            outer.progressDialog.dismiss();
        }
    }
}
