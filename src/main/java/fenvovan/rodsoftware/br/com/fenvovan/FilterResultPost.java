/*
 * Hands a finished ProductFilter's matches, together with its search dialog, to the activity's
 * showProductList.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FilterResultPost implements Runnable {
    final ProductFilter filter;

    FilterResultPost(final ProductFilter filter) {
        this.filter = filter;
    }
    @Override
    public void run() {
        filter.owner.showProductList(filter.filtered, filter.dialog);
    }
}
