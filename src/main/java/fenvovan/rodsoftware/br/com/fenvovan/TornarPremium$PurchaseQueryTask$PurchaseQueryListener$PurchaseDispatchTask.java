package fenvovan.rodsoftware.br.com.fenvovan;

import com.android.billingclient.api.Purchase;

/**
 * Sends one owned purchase to checkPendingOrders, together with its first product id and the
 * valorPlano the query task holds when this runs.
 */
class TornarPremium$PurchaseQueryTask$PurchaseQueryListener$PurchaseDispatchTask implements Runnable {
	
	final TornarPremium$PurchaseQueryTask$PurchaseQueryListener this$2;
	final Purchase val$purchase;
	
	TornarPremium$PurchaseQueryTask$PurchaseQueryListener$PurchaseDispatchTask(
			TornarPremium$PurchaseQueryTask$PurchaseQueryListener arg1,
			Purchase arg2) {
		super();
		this.this$2 = arg1;
		this.val$purchase = arg2;
	}

	@Override
	public void run() {
		this.this$2.this$1.this$0.checkPendingOrders(this.val$purchase,
				this.this$2.this$1.valorPlano,
				this.val$purchase.getProducts().get(0));
	}
}
