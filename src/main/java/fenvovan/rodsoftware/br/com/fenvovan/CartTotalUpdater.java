/*
 * Writes the cart total held by the listener's owner into that owner's total view, formatted as
 * currency by the activity.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CartTotalUpdater implements Runnable{

    final VendasRealizadasCartItemsListener listener;

    CartTotalUpdater(VendasRealizadasCartItemsListener ref) {
        this.listener = ref;
    }

    @Override
    public void run() {
        listener.owner.totalView.setText(listener.owner.activity.formatCurrency(listener.owner.cartTotal));
    }
}
