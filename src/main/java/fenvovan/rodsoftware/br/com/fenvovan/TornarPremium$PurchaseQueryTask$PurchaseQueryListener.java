package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

import java.util.List;

import com.android.billingclient.api.PurchasesResponseListener;

/**
 * For each owned subscription it consumes and acknowledges it if needed, maps its first product id
 * to a price and posts it to checkPendingOrders. Afterwards it posts the dismissal of the progress
 * dialog.
 */
class TornarPremium$PurchaseQueryTask$PurchaseQueryListener implements PurchasesResponseListener {
	
	final TornarPremium$PurchaseQueryTask this$1;
	
	TornarPremium$PurchaseQueryTask$PurchaseQueryListener(TornarPremium$PurchaseQueryTask param1) {
		
		super();
		
		this.this$1 = param1;
	}

	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
		
		Log.i("AVISOS", "lista dos itens comprados (queryPurchasesAsync): >>>>> " +list.size());
		
		for (Purchase purchase : (List<Purchase>) list) {

			Log.i("AVISOS", "--------------------------");
			
			Log.i("AVISOS", "Produto: " + purchase.getProducts().get(0));

			//comprado mas ainda não confirmado
			if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

				//consome a assinatura e confirma a compra
				this.this$1.this$0.consumePurchase(purchase);
			}
			
			// Only the first product id is mapped. An unknown id keeps the previous valorPlano,
			// which starts at 0.0.
			if (purchase.getProducts().get(0).equals("mensal_mp")) {
				this.this$1.valorPlano = 12.99; //MENSAL
			} else if (purchase.getProducts().get(0).equals("mensal_03_2019")) {
				this.this$1.valorPlano = 24.90; //MENSAL
			} else if (purchase.getProducts().get(0).equals("trimestral_mp")) {
				this.this$1.valorPlano = 35.00; //TRIMESTRAL
			} else if (purchase.getProducts().get(0).equals("trimestral_03_2019")) {
				this.this$1.valorPlano = 67.00; //TRIMESTRAL
			} else if (purchase.getProducts().get(0).equals("semestral_mp_01")) {
				this.this$1.valorPlano = 62.00; //SEMESTRAL
			} else if (purchase.getProducts().get(0).equals("semestral_03_2019")) {
				this.this$1.valorPlano = 119.00; //SEMESTRAL
			} else if (purchase.getProducts().get(0).equals("anual_mp")) {
				this.this$1.valorPlano = 77.90; //ANUAL
			} else if (purchase.getProducts().get(0).equals("anual_03_2019")) {
				this.this$1.valorPlano = 179.00; //ANUAL
			}
			
			//verifica o pedido em análise
			this.this$1.val$handler.post(new TornarPremium$PurchaseQueryTask$PurchaseQueryListener$PurchaseDispatchTask(this, purchase));
		}
		
		//Remova essa tela de carregamento
		this.this$1.val$handler.post(new TornarPremium$PurchaseQueryTask$PurchaseQueryListener$DismissProgressTask(this));
	}
}
