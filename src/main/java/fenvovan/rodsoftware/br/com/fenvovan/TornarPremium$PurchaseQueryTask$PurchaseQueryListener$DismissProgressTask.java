package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Closes the "checking purchases" dialog. The isShowing check keeps it from dismissing a dialog
 * that is already gone.
 */
class TornarPremium$PurchaseQueryTask$PurchaseQueryListener$DismissProgressTask implements Runnable {
	
	final TornarPremium$PurchaseQueryTask$PurchaseQueryListener this$2;
	
	TornarPremium$PurchaseQueryTask$PurchaseQueryListener$DismissProgressTask(
			TornarPremium$PurchaseQueryTask$PurchaseQueryListener arg1) {
		super();
		this.this$2 = arg1;
	}

	@Override
	public void run() {
		if (this.this$2.this$1.val$purchasesDialog.isShowing()) {
			this.this$2.this$1.val$purchasesDialog.dismiss();
		}
	}
}
