/*
 * Writes the total computed by RefreshTotalsTask as currency and toggles the screen. A non-empty
 * cart shows the finish button and hides the empty-cart warning; an empty cart does the reverse.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

class UpdateTotalViewTask implements Runnable{

    final RefreshTotalsTask owner;

    UpdateTotalViewTask(RefreshTotalsTask r) {
        owner = r;
    }

    @Override
    public void run() {

        owner.vendendo.saleTotalText.setText(owner.vendendo.formatCurrency(owner.total));

        if(owner.vendendo.cartItems.size() > 0){

            owner.vendendo.finishButton.setVisibility(View.VISIBLE);
            owner.vendendo.cartWarningLayout.setVisibility(View.GONE);

        }else{

            owner.vendendo.finishButton.setVisibility(View.GONE);
            owner.vendendo.cartWarningLayout.setVisibility(View.VISIBLE);

        }

    }

}
