package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.android.billingclient.api.Purchase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import java.util.UUID;

/**
 * Builds a Contratar_GooglePlay record from the purchase and the form and writes it to
 * Contratar_GP/<uid>/<random uid>. The status always starts as EM ANALISE.
 */
class TornarPremium$OrderRequestTask implements Runnable {
	
	final TornarPremium this$0;
	
	final Purchase val$purchase;
	
	final String val$sku;
	final Double val$valor_pay;
	final ProgressDialog val$dialog;
	
	TornarPremium$OrderRequestTask(TornarPremium param1, Purchase param2, String param3, Double param4, ProgressDialog arg5) {
		
		super();
		
		this.this$0 = param1;
		this.val$purchase = param2;
		this.val$sku = param3;
		this.val$valor_pay = param4;
		this.val$dialog = arg5;
	}

	@Override
	public void run() {
		
		Contratar_GooglePlay pedido = new Contratar_GooglePlay();
		
		//instanciar o UUID <= 36 caracteres
		pedido.setUid(UUID.randomUUID().toString());
		
		//uid_user
		pedido.setUid_user(this.this$0.user.getUid());
		
		pedido.setData(this.this$0.getCurrentDate());
		
		//se existir dados do contato, preencha
		if (this.this$0.campoDdd.getText().length() > 0
				|| this.this$0.campoTel.getText().length() > 0){

			pedido.setDdd("(V5.0)" + this.this$0.campoDdd.getText().toString());
			pedido.setTel(this.this$0.campoTel.getText().toString());

		} else {

			pedido.setDdd("(V5.0)" + "00");
			pedido.setTel("AUTO CONTRATAR");
		}
		
		//email
		pedido.setEmail(this.this$0.user.getEmail());
		
		//email_vinc
		pedido.setEmail_vinc(this.this$0.getGoogleAccountsEmails());
		
		pedido.setHora(this.this$0.getCurrentTime());
		
		//nome
		pedido.setNome(this.this$0.user.getDisplayName());
		
		//order_id
		pedido.setOrder_id(
				val$purchase.getOrderId()
				);
		
		//pay_load
		pedido.setPay_load(
				val$purchase.getDeveloperPayload()
				);
		
		//plano
		pedido.setPlano(this.val$sku);
		
		//purchaseState
		if (val$purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			
			pedido.setPurchase_state(
					val$purchase.getPurchaseState() + " - COMPRADO"
					);
			
		} else if (val$purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
			
			pedido.setPurchase_state(
					val$purchase.getPurchaseState() + " - PENDENTE"
					);
			
		} else if (val$purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE
				|| ((val$purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
						&& (val$purchase.getPurchaseState() != Purchase.PurchaseState.PENDING))) {
			
			pedido.setPurchase_state(
					val$purchase.getPurchaseState() + " - DESCONHECIDO"
					);
		}
		
		//sku
		pedido.setSku(
				this.val$sku
				);
		
		//status_pedido
		pedido.setStatus_pedido(
				"EM ANALISE"
				);
		
		//time
		pedido.setTime(
				val$purchase.getPurchaseTime());
		
		pedido.setType("subs");
		
		//valor_pay
		pedido.setValor(
				this.val$valor_pay
				);
		
		//token
		pedido.setToken(
				val$purchase.getPurchaseToken()
				);
		
		//grava o pedido em Contratar_GP/<uid do usuário>/<uid do pedido>
		this.this$0.reference.child("Contratar_GP").child(this.this$0.user.getUid())
		.child(pedido.getUid())
		.setValue(pedido)
		.addOnCompleteListener(new TornarPremium$OrderRequestTask$OrderRequestListener(this));
		
	}
}
