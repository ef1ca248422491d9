/*
 * Background job that deletes a loaded sale in four ordered stages: the cart lines (returning
 * stock first for products), then payments, then installments, then the sale header. Each remote
 * call is started and then awaited by polling the volatile done flag every 100 ms; the listeners
 * set done and one stage flag. A stage runs only when the earlier stage flags are true, and the
 * success dialog needs all four. Progress text, dialogs and the final dismiss are posted to the
 * main thread through handler.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.List;

class SaleDeleteWorker implements Runnable {
    final ExcluirVenda activity;
    final List cartItems;
    final Handler handler;
    final ProgressDialog dialog;
    final List payments;
    final List installments;
    final Cabecalho_Venda sale;
    /**
     * done passes control between this thread and the listeners: it is cleared before each call,
     * set by the listener, and polled here. Stage flags are written before done, so they are read
     * only after the wait ends.
     */
    volatile boolean done;
    volatile boolean detailsOk;
    volatile boolean paymentsOk;
    volatile boolean installmentsOk;
    volatile boolean saleOk;
    /**
     * Written by StockReverseListener.doTransaction and read by its onComplete once per product.
     * They hold the values from the last transaction attempt.
     */
    Double previousStock;
    Double newStock;

    SaleDeleteWorker(
            ExcluirVenda activity,
            List cartItems,
            Cabecalho_Venda sale,
            Handler handler,
            ProgressDialog dialog,
            List payments,
            List installments){
        this.activity = activity;
        this.cartItems = cartItems;
        this.sale = sale;
        this.handler = handler;
        this.dialog = dialog;
        this.payments = payments;
        this.installments = installments;

        //**** CONTROLADORES ******************************************//
        done = true;
        detailsOk = false;
        paymentsOk = false;
        installmentsOk = false;
        saleOk = false;
    }

    @Override
    public void run(){
        // ***************** (1RT) ESTORNAR ITENS NOS PRODUTOS *******************//
        for (int i = 0; i < cartItems.size(); i++) {
            // Only items of type PRODUTO have stock to return. Other item types are only removed
            // from Det_Venda.
            if (
                    ((Detalhe_Venda) cartItems.get(i))
                    .getTipo_item()
                    .equals("PRODUTO"))
            {
                String productName = ((Detalhe_Venda) cartItems.get(i)).getProduto();
                String productUid = ((Detalhe_Venda) cartItems.get(i)).getUid_produto();
                String saleUid = sale.getUid();
                String itemUid = ((Detalhe_Venda) cartItems.get(i)).getUid();
                double quantity = ((Detalhe_Venda) cartItems.get(i)).getQuantidade();

                handler.post(new ReversingStockMessage(this, productName));

                //**** ESTORNAR ESTOQUE ***************************************//
                done = false;
                activity.databaseReference
                        .getRoot() //Raiz -> ROOT
                        .child("Produtos")
                        .child(activity.currentUser.getUid())
                        .child(productUid)
                        .child("estoque_atual")
                        .runTransaction(new StockReverseListener(
                                this,
                                quantity,
                                productUid
                        ));

                // Polls every 100 ms until the listener sets done. An exception while sleeping is
                // reported through showErrorDialog, and the loop keeps waiting.
                while (!done) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                        activity.showErrorDialog(
                                "Ops, um erro :(",
                                "Ocorreu um erro ao tentar aguardar a consulta " +
                                        "do cabeçalho da venda:\n" + ex.getMessage(),
                                "Ok!");
                    }
                }

                // **** (0RT) EXCLUIR ITEM DO CARRINHO ************************//
                if (detailsOk) {

                    // The stock is back, so the cart line is removed next; detailsOk is reused to
                    // hold the result of this removal.
                    done = false;
                    activity.databaseReference
                            .getRoot()
                            .child("Det_Venda")
                            .child(activity.currentUser.getUid())
                            .child(saleUid)
                            .child(itemUid)
                            .removeValue()
                            .addOnCompleteListener(new CartItemRemoveListener(this));

                    while (!done) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            activity.showErrorDialog(
                                    "Ops, um erro :(",
                                    "Ocorreu um erro ao tentar obter a consulta " +
                                            "do cabeçalho da venda:\n" + ex.getMessage(),
                                    "Ok!"
                            );
                        }
                    }

                    // The stock was returned but the line remains, so the user is told to check
                    // the stock by hand. The loop then stops, leaving later items, payments,
                    // installments and the header untouched.
                    if (!detailsOk){

                        handler.post(
                            new CartItemNotRemovedDialog(
                                    this,
                                    productName
                            ));
                        break;
                    }
                }else{
                    // A failed stock return stops the loop at once; StockReverseFailure has
                    // already been posted with the database error.
                    break;
                }
            }else{

                // **** (0RT) EXCLUIR ITEM DO CARRINHO ************************//
                done = false;
                // Lines that are not products skip the stock step, and DetailDeleteListener
                // reports the result through detailsOk and done.
                activity.databaseReference
                        .getRoot()
                        .child("Det_Venda")
                        .child(activity.currentUser.getUid())
                        .child(sale.getUid())
                        .child(((Detalhe_Venda) cartItems.get(i)).getUid())
                        .removeValue()
                        .addOnCompleteListener(new DetailDeleteListener(this));

                while (!done){
                    try {
                        Thread.sleep(100);
                    }catch (Exception ex){
                        activity.showErrorDialog(
                                "Ops, um erro :(",
                                "Ocorreu um erro ao tentar obter a consulta " +
                                        "do cabeçalho da venda:\n" + ex.getMessage(),
                                "Ok!"
                        );
                    }
                }

                if (!detailsOk){

                    // A failed removal posts CartItemErrorDialog and stops processing the
                    // remaining items.
                    handler.post(new CartItemErrorDialog(this));
                    break;
                }
            }
        }

        // With no cart items the loop never sets detailsOk, so it is forced true here to let the
        // later stages run.
        if (cartItems.size()<=0){

            detailsOk = true;
        }
        if (detailsOk) {
            // ****************** (2ND) EXCLUIR PAGAMENTOS DA VENDA [pgtos] **************//
            handler.post(new DeletingPaymentsMessage(this));
            // Payments are removed one at a time. The first failure posts PaymentsFailureDialog
            // and breaks, leaving the remaining payments in place.
            for (int i = 0; i < payments.size(); i++) {
                done = false;
                String uid = ((Pagamentos) payments.get(i)).getUid();
                activity.databaseReference
                        .getRoot()
                        .child("Pagamentos")
                        .child(activity.currentUser.getUid())
                        .child(uid)
                        .removeValue()
                        .addOnCompleteListener(new PaymentDeleteListener(this));

                while (!done) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                        activity.showErrorDialog(
                                "Ops, um erro :(",
                                "Ocorreu um erro ao tentar aguardar a consulta " +
                                        "do cabeçalho da venda:\n" + ex.getMessage(), "Ok!");
                    }
                }

                if (!paymentsOk) {

                    handler.post(new PaymentsFailureDialog(this));
                    break;
                } else {

                    Log.i("AVISOS", "Pagamentos excluídos com sucesso! Excluir as parcelas");
                }
            }

            // With no payments, no listener runs, so paymentsOk is set directly. It stays false
            // when the cart stage failed.
            if (payments.size()<=0){

                paymentsOk = true;
            }
        }

        // ******** EXCLUIR AS PARCELAS SE HOUVER [parcelas] ****************//
        if (detailsOk && paymentsOk) {
            // ****************** (3RD) EXCLUIR AS PARCELAS DA VENDA [parcelas] ****************//
            handler.post(new DeletingInstallmentsMessage(this));
            // Installments are deleted the same way; InstallmentDeleteListener defers failure
            // handling to the main thread.
            for (int i = 0; i < installments.size(); i++) {
                done = false;
                String uid = ((Parcelas) installments.get(i)).getUid();
                activity.databaseReference
                        .getRoot()
                        .child("Parcelas")
                        .child(activity.currentUser.getUid())
                        .child(uid)
                        .removeValue()
                        .addOnCompleteListener(new InstallmentDeleteListener(this));

                while (!done) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                        activity.showErrorDialog(
                                "Ops, um erro :(",
                                "Ocorreu um erro ao tentar aguardar a consulta " +
                                        "do cabeçalho da venda:\n" + ex.getMessage(),
                                "Ok!"
                        );
                    }
                }

                if (!installmentsOk) {

                    handler.post(new InstallmentsFailureDialog(this));
                    break;
                } else {

                    Log.i("AVISOS", "Parcela Excluída com sucesso!");
                }
            }

            // With no installments, no listener runs, so installmentsOk is set directly.
            if (installments.size()<=0) {

                installmentsOk = true;
            }
        }

        // The header is deleted last and only after every dependent record is gone, so a failure
        // in an earlier stage leaves the sale header in place.
        if (detailsOk && paymentsOk && installmentsOk) {

            // ******* (4TH) EXCLUIR O CABEÇALHO DA VENDA [cab_venda] ********************//
            handler.post(new DeletingSaleMessage(this));

            // SaleHeaderDeleteListener sets saleOk and done, and on failure it shows its own error
            // dialog.
            done = false;
            activity.databaseReference
                    .getRoot() //Raiz -> ROOT
                    .child("Cab_Venda")
                    .child(activity.currentUser.getUid())
                    .child(sale.getUid())
                    .removeValue()
                    .addOnCompleteListener(new SaleHeaderDeleteListener(this));

            while (!done) {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    activity.showErrorDialog(
                            "Ops, um erro :(",
                            "Ocorreu um erro ao tentar aguardar a consulta " +
                                    "do cabeçalho da venda:\n" + ex.getMessage(),
                            "Ok!"
                    );
                }
            }
        }

        //********** VALIDAÇÃO FINAL ***************************************//
        Log.i("AVISOS", "Sucesso_Delet_Cab_Venda: " + saleOk);
        Log.i("AVISOS", "Sucesso_Delet_Det_Venda: " + detailsOk);
        Log.i("AVISOS", "Sucesso_Delet_Pgtos: " + paymentsOk);
        Log.i("AVISOS", "Sucesso_Delet_Parcelas: " + installmentsOk);

        // All four flags must be true. For example, one failed payment leaves paymentsOk,
        // installmentsOk and saleOk false, and no success dialog is shown.
        if (saleOk && detailsOk && paymentsOk && installmentsOk){

            handler.post(new SaleDeletedDialog(this));
        }
        // The progress dialog is closed through the handler whatever the outcome, after any
        // success dialog has been posted.
        if (dialog != null){
            handler.post(new DismissProgressRunnable(this));
        }
    }
}
