/*
 * Handles the completion of the write that stores a subscription order for analysis. Both outcomes
 * close the progress dialog first. On success it logs and confirms the purchase if it is in the
 * purchased state; on failure it shows an alert with the exception message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class OrderSubmitListener implements OnCompleteListener {
    final OrderSubmitTask orderTask;

    OrderSubmitListener(OrderSubmitTask orderTask) {
        this.orderTask = orderTask;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            orderTask.dialog.dismiss();
            Log.i("AVISOS", "Foi enviado uma GPA para análise da equipe.");

            // purchase state 1 = purchased
            if (orderTask.purchase.getPurchaseState() == 1) {
                orderTask.usuario.confirmPurchase(orderTask.purchase);
            }
        } else {
            orderTask.dialog.dismiss();
            orderTask.usuario.showAlertDialog("Ops, um erro :(", "Ocorreu um erro ao solicitar o pedido em nossos servidores:\n" + task.getException().getMessage(), "Ok, vou informar a equipe!");
        }
    }
}
