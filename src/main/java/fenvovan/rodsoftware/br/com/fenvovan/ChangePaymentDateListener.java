/*
 * Second step of the payment-date change, receiving the one-time read started by
 * ChangePaymentDateTask. When the expense exists, it copies the account's payment date into the
 * expense and writes the whole object back to the same path. Completion goes to
 * ChangePaymentDateCompleteListener, which closes the progress dialog. When the expense is
 * missing, or the read is cancelled, the dialog is closed here instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ChangePaymentDateListener implements ValueEventListener {

    final ChangePaymentDateTask task;

    ChangePaymentDateListener(ChangePaymentDateTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists())
        {
            new Despesas();
            Despesas despesas = dataSnapshot.getValue(Despesas.class);
            // getDatpgto() is multiplied by 1000 before formatting, so a stored 86400 reaches
            // formatDate as 86400000.
            despesas.setData(task.activity.formatDate(1000L * task.account.getDatpgto()));

            //Atualiza a data da despesa
            task.activity.databaseReference.getRoot()
                    .child("Despesas")
                    .child(task.activity.currentUser.getUid())
                    .child(task.account.getUidDesp())
                    .setValue(despesas)
                    .addOnCompleteListener(new ChangePaymentDateCompleteListener(this));
        }
        else
        {
            if (task.dialog.isShowing()) task.dialog.dismiss();
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        task.activity.showMessage("Ops, um erro :(","Ocorreu um erro ao tentar obter dados da despesas vinculados a esta conta:\n" + databaseError,"Ok!");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }
}
