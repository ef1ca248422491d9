/*
 * Background job that loads everything the delete screen needs for one sale, in order: header,
 * cart items, payments, installments. Each step starts a single-value read and then polls done
 * every 100 ms; the step's listener fills the activity's lists and sets success and done. The
 * first step that fails picks the matching error Runnable, and the nested ifs skip the remaining
 * reads. Exactly one Runnable is posted at the end, ShowSaleRunnable on full success, and then the
 * progress dialog is dismissed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

class SaleLoader implements Runnable{
    final ExcluirVenda activity;
    final String saleUid;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * done and success are volatile because listeners set them while run polls them.
     */
    volatile boolean done;
    volatile boolean success;
    boolean saleFound;

    SaleLoader(ExcluirVenda activity, String saleUid, Handler handler, ProgressDialog dialog){

        this.activity = activity;
        this.saleUid = saleUid;
        this.handler = handler;
        this.dialog = dialog;
        // done starts true, and each step clears it just before its query. success starts true, so
        // it turns false only when a listener reports an error.
        done = true;
        success = true;
        saleFound = false;
    }

    @Override
    public void run(){
        // ****** CONSULTAR CABEÇALHO DA VENDA **********************************/
        done = false;
        activity.databaseReference.getRoot() //Raiz -> BD
                .child("Cab_Venda")
                .child(activity.currentUser.getUid())
                .child(saleUid)
                .addListenerForSingleValueEvent(new ExcluirVendaSaleHeaderListener(this));

        while (!done){
            try {
                Thread.sleep(100);
            }catch (Exception ex){
                // An exception while sleeping is reported through showErrorDialog, and polling
                // continues.
                activity.showErrorDialog(
                        "Ops, um erro :(",
                        "Ocorreu um erro ao tentar aguardar a consulta " +
                                "do cabeçalho da venda:\n" + ex.getMessage(),
                        "Ok!");
            }
        }

        // r becomes exactly one Runnable. A failed installments read maps to
        // InstallmentsLoadFailure, a failed payments read to InstallmentsListErrorDialog, a failed
        // cart read to SaleDetailsErrorDialog, and a missing or failed header to
        // SaleLoadErrorDialog.
        Runnable r;

        if (success && saleFound){

            // ****** OBTER AS INFORMAÇÕES SOBRE OS PRODUTOS DA VENDA *************************//
            done = false;
            // Cart lines are stored under the sale's own UID inside Det_Venda, so the whole node
            // is read.
            activity.databaseReference
                    .getRoot()
                    .child("Det_Venda")
                    .child(activity.currentUser.getUid())
                    .child(saleUid)
                    .addListenerForSingleValueEvent(new SaleCartListener(this));

            while (!done){
                try{
                    Thread.sleep(100);
                }catch (Exception ex){
                    activity.showErrorDialog(
                            "Ops, um erro :(",
                            "Ocorreu um erro ao tentar aguardar a consulta " +
                                    "do cabeçalho da venda:\n" + ex.getMessage(),
                            "Ok!");
                }
            }

            if (success){

                // ******OBTER OS PAGAMENTOS SE HOUVER **************************************//
                done = false;
                // Payments are not nested under the sale. They are queried across the user's
                // Pagamentos by the uid_cab_venda field equal to this sale's UID.
                activity.databaseReference
                        .getRoot()
                        .child("Pagamentos")
                        .child(activity.currentUser.getUid())
                        .orderByChild("uid_cab_venda")
                        .equalTo(saleUid)
                        .addListenerForSingleValueEvent(new SalePaymentsListener(this));

                while (!done){
                    try{
                        Thread.sleep(100);
                    }catch (Exception ex){
                        activity.showErrorDialog(
                                "Ops, um erro :(",
                                "Ocorreu um erro ao tentar aguardar a consulta " +
                                        "do cabeçalho da venda:\n" + ex.getMessage(),
                                "Ok!");
                    }
                }

                if (success){
                    //*********OBTER AS INFORMAÇÕES SOBRE AS PARCELAS DA VENDA ******************//
                    done = false;
                    // Installments use the same field filter, over Parcelas.
                    activity.databaseReference
                            .getRoot()
                            .child("Parcelas")
                            .child(activity.currentUser.getUid())
                            .orderByChild("uid_cab_venda")
                            .equalTo(saleUid)
                            .addListenerForSingleValueEvent(new SaleInstallmentsListener(this));

                    while (!done){
                        try{
                            Thread.sleep(100);
                        }catch (Exception ex){
                            activity.showErrorDialog(
                                    "Ops, um erro :(",
                                    "Ocorreu um erro ao tentar aguardar a consulta " +
                                            "do cabeçalho da venda:\n" + ex.getMessage(),
                                    "Ok!");
                        }
                    }

                    if (success){
                        r = new ShowSaleRunnable(this);
                    }else{
                        r = new InstallmentsLoadFailure(this);
                    }
                }else{
                    r = new InstallmentsListErrorDialog(this);
                }
            }else{
                r = new SaleDetailsErrorDialog(this);
            }
        }else{
            r = new SaleLoadErrorDialog(this);
        }

        // The result is posted before the progress dialog is closed, whatever the outcome.
        handler.post(r);
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
