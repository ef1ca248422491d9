/*
 * Final step of the payment-date change: it receives the result of writing the expense back and
 * reports it. On success it shows a short toast, and on failure a message with the exception text.
 * In either case it dismisses the task's progress dialog only if that dialog is still showing.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class ChangePaymentDateCompleteListener implements OnCompleteListener<Void> {

    final ChangePaymentDateListener changePaymentDateListener;

    ChangePaymentDateCompleteListener(ChangePaymentDateListener changePaymentDateListener) {
        this.changePaymentDateListener = changePaymentDateListener;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful())
        {
            Toast.makeText(changePaymentDateListener.task.activity.getApplicationContext(),"Data da despesa alterada!", Toast.LENGTH_SHORT).show();
            if (!changePaymentDateListener.task.dialog.isShowing()) return;
        }
        else
        {
            changePaymentDateListener.task.activity.showMessage("Ops, um erro :(","Ocorreu um erro ao tentar alterar a data do pagamento da despesa:\n" + task.getException().getMessage(),"Ok!");
            if (!changePaymentDateListener.task.dialog.isShowing()) return;
        }
        // Reached from both branches only while the dialog is still visible.
        changePaymentDateListener.task.dialog.dismiss();
    }
}
