/*
 * Background step that loads one product and, if it exists, posts ShowRestockDialogRunnable to
 * continue the restock-history chain on the main thread. run starts a single-value read and then
 * polls done every 300 ms until ProductLoadListener sets it. The quantity and both stock values
 * are passed on unchanged to fetchRestockOrder.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class ProductStockChecker implements Runnable {
    final ExcluirVenda activity;
    final String productUid;
    final Handler handler;
    final ProgressDialog dialog;
    final Double quantity;
    final int saleNumber;
    final Double oldStock;
    final Double newStock;
    /**
     * done is volatile because the listener sets it while run polls it. found and product are
     * written before done, so they are visible once run sees done as true.
     */
    volatile boolean done;
    boolean found;
    Produtos product;

    ProductStockChecker(
            ExcluirVenda activity,
            String productUid,
            Handler handler,
            ProgressDialog dialog,
            Double quantity,
            int saleNumber,
            Double oldStock,
            Double newStock){

        this.activity = activity;
        this.productUid = productUid;
        this.handler = handler;
        this.dialog = dialog;
        this.quantity = quantity;
        this.saleNumber = saleNumber;
        this.oldStock = oldStock;
        this.newStock = newStock;

        //CONTROLADORES **********************************************************//
        done = true;
        found = false;
        product = new Produtos();
    }

    @Override
    public void run(){

        done = false;
        activity.databaseReference
                .getRoot()
                .child("Produtos")
                .child(activity.currentUser.getUid())
                .child(productUid)
                .addListenerForSingleValueEvent(new ProductLoadListener(this));

        while (!done){
            try {
                // An exception while sleeping is reported as a warning, and the loop keeps
                // waiting.
                Thread.sleep(300);
            }catch (Exception ex){
                activity.showWarningDialog(
                        "Erro ao aguardar...",
                        "Ocorreu um erro ao aguardar obter o perfil do produto:\n" +
                                ex.getMessage(),
                        "Ok!");
            }
        }

        // If the product was not found, including after a cancelled read, only the progress dialog
        // is closed and no history entry is recorded.
        if (found){

            handler.post(new ShowRestockDialogRunnable(this));
        }else{

            if (dialog != null){
                dialog.dismiss();
            }
        }
    }
}
