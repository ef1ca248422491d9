package fenvovan.rodsoftware.br.com.fenvovan;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * On a successful write it shows the "order sent" dialog and consumes the purchase only when it is
 * PURCHASED. On failure it shows the error and leaves the purchase as it was.
 */
class TornarPremium$OrderRequestTask$OrderRequestListener implements OnCompleteListener {
	
	final TornarPremium$OrderRequestTask this$1;
	
	TornarPremium$OrderRequestTask$OrderRequestListener(
			TornarPremium$OrderRequestTask arg1) {
		super();
		this.this$1 = arg1;
	}

	@Override
	public void onComplete(Task task) {
		
		if (task.isSuccessful()) {

			this.this$1.val$dialog.dismiss();
			
			//Notificar que o pedido foi enviado
			this.this$1.this$0.showPedidoLiberacaoDialog();

			//compra concluída: consome e confirma a compra
			if (this.this$1.val$purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				// PENDING purchases are not consumed here, because payment has not finished.
				this.this$1.this$0.consumePurchase(this.this$1.val$purchase);
			}
			
		} else {

			this.this$1.val$dialog.dismiss();
			
			//notifica que houve um erro
			this.this$1.this$0.showAviso("Ops, um erro :("
					, "Ocorreu um erro ao solicitar o pedido em nossos servidores:\n" + task.getException().getMessage()
					, "Ok, vou informar a equipe!"
					);

		}
	}
}
