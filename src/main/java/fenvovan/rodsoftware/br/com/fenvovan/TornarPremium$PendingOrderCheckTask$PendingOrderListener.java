package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Decides from the matching order records whether to block with a dialog or send a new order
 * request.
 */
class TornarPremium$PendingOrderCheckTask$PendingOrderListener implements ValueEventListener {
	
	final TornarPremium$PendingOrderCheckTask this$1;
	
	TornarPremium$PendingOrderCheckTask$PendingOrderListener(TornarPremium$PendingOrderCheckTask param1) {
		
		super();
		
		this.this$1 = param1;
	}

	@Override
	public void onCancelled(com.google.firebase.database.DatabaseError arg0) {
		// On a read error the message appears and no order is sent.
		this.this$1.this$0.showAviso("Ops, um erro :("
				, "Ocorreu um erro ao tentar obter a lista de pedidos em análise:\n" + arg0.getMessage()
				, "Ok!");
		
		if (this.this$1.val$dialog.isShowing()) {
			this.this$1.val$dialog.dismiss();
		}
	}

	@Override
	public void onDataChange(DataSnapshot arg0) {
		//add itens na lista
		for (final DataSnapshot postSnapshot : arg0.getChildren()) {

			final Contratar_GooglePlay itemDialog = postSnapshot.getValue(Contratar_GooglePlay.class);
			this.this$1.pedidos.add(itemDialog);

		}
		
		// No record with this order id means a new order request is sent.
		if (this.this$1.pedidos.size() > 0) {//existe uma lista para verificar
			for (int i=0;i<this.this$1.pedidos.size();i++){
				
				// Only the statuses EM ANALISE and DUPLA_CONTA block. A record with the same order
				// id but any other status still leads to a new request.
				if ((((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getOrder_id()
						.equals(this.this$1.orderId))
						&&
						(((((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido()
						.equals("EM ANALISE"))
						||
						(((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido()
								.equals("DUPLA_CONTA"))))){ //pedido já existe em nossos servidores (mesmo order_id)

					//pedido ainda aguardando liberação
					if (((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido().equals("EM ANALISE")){
						this.this$1.this$0.showAguardeAnaliseDialog();
					}

					//notificar que a dupla conta foi encontrada
					if (((Contratar_GooglePlay) this.this$1.pedidos.get(i)).getStatus_pedido().equals("DUPLA_CONTA")){
						this.this$1.this$0.showGpaDuplicadaDialog();
					}

					//marcar como enviado para não enviar mais solicitações
					this.this$1.alreadySent = true;

					// The first blocking record decides which dialog appears.
					break;
				}
			}

			// Dismissed before sendOrderRequest so its own progress dialog replaces this one.
			if (this.this$1.val$dialog.isShowing()) {
				this.this$1.val$dialog.dismiss();
			}

			if (this.this$1.alreadySent){
				Log.i("AVISOS", "Pedido já enviado para a equipe de suporte.");
			} else {
				//solicitar a liberação
				this.this$1.this$0.sendOrderRequest(
						this.this$1.val$purchase
						, this.this$1.val$valor_plano
						, this.this$1.val$sku);
			}
		} else {
			
			if (this.this$1.val$dialog.isShowing()) {
				this.this$1.val$dialog.dismiss();
			}
			
			
			//solicitar a liberação
			this.this$1.this$0.sendOrderRequest(this.this$1.val$purchase
					, this.this$1.val$valor_plano
					, this.this$1.val$sku);
		}
	}
}
