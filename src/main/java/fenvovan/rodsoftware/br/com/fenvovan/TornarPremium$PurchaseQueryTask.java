package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Worker-thread task started by queryPurchasesAsync. It asks the billing client for owned "subs"
 * purchases. valorPlano holds the price of the last purchase the listener mapped.
 */
class TornarPremium$PurchaseQueryTask implements Runnable {

	final TornarPremium this$0;
	final Handler val$handler;
	final ProgressDialog val$purchasesDialog;
	
	Double valorPlano = 0.0;
	
	TornarPremium$PurchaseQueryTask(TornarPremium param1, Handler arg2, ProgressDialog arg3) {
		
		super();
		
		this.this$0 = param1;
		this.val$handler = arg2;
		this.val$purchasesDialog = arg3;
	}

	@Override
	public void run() {
		
		Log.i("AVISOS", "Entrou em: Lista_Itens_Comprados()...");
		
		// Asks for purchases of type "subs". Results go to PurchaseQueryListener.
		this.this$0.billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType("subs").build()
        		, new TornarPremium$PurchaseQueryTask$PurchaseQueryListener(this));
	}
}
