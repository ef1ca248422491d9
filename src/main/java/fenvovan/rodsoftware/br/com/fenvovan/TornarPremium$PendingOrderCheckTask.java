package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-use lookup of this user's order records whose order_id equals the purchase's order id.
 * PendingOrderListener fills pedidos and alreadySent.
 */
class TornarPremium$PendingOrderCheckTask implements Runnable {
	
	final TornarPremium this$0;
	final Purchase val$purchase;
	final ProgressDialog val$dialog;
	final Double val$valor_plano;
	final String val$sku;
	
	List pedidos = new ArrayList<Contratar_GooglePlay>();
	String orderId = "";
	boolean alreadySent = false;
	
	TornarPremium$PendingOrderCheckTask(TornarPremium param1, Purchase param2, ProgressDialog param3, Double arg4, String arg5) {
		
		super();
		
		this.this$0 = param1;
		this.val$purchase = param2;
		this.val$dialog = param3;
		this.val$valor_plano = arg4;
		this.val$sku = arg5;
	}

	@Override
	public void run() {
		Log.i("AVISOS", "Verificando os pedidos em análise...");
		
		// orderId
		this.orderId = this.val$purchase.getOrderId();
		Log.i("AVISOS", "GPA: " + this.orderId);
		
		// Reads Contratar_GP/<uid> once, filtered on order_id equal to the purchase's order id.
		this.this$0.reference.getRoot().child("Contratar_GP").child(this.this$0.user.getUid())
			.orderByChild("order_id")
			.equalTo(this.orderId)
			.addListenerForSingleValueEvent(new TornarPremium$PendingOrderCheckTask$PendingOrderListener(this));
		
	}
}
