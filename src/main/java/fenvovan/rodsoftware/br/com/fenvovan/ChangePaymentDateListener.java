package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Handles the read of the expense linked to the account whose payment date is being changed.
 */
class ChangePaymentDateListener implements i_2 {

    final ChangePaymentDateTask task;

    ChangePaymentDateListener(ChangePaymentDateTask task) {
        this.task = task;
    }

    @Override
    public void b(@NonNull DataSnapshot dataSnapshot) {
        if (dataSnapshot.c())
        {
            new Despesas();
            Despesas despesas = dataSnapshot.i(Despesas.class);
            // getDatpgto is multiplied by 1000, so it is taken as seconds and passed on as
            // milliseconds: 86400 becomes 86400000.
            despesas.setData(task.activity.formatDate(1000L * task.account.getDatpgto()));

            //Atualiza a data da despesa
            task.activity.databaseReference.J()
                    .G("Despesas")
                    .G(task.activity.currentUser.N())
                    .G(task.account.getUidDesp())
                    .O(despesas)
                    .addOnCompleteListener(new ChangePaymentDateCompleteListener(this));
        }
        else
        {
            // No linked expense: nothing is written and ChangePaymentDateCompleteListener never
            // runs, so the dialog is closed here.
            if (task.dialog.isShowing()) task.dialog.dismiss();
        }
    }

    @Override
    public void a(@NonNull a_2 databaseError) {
        // Read failed. No write follows, so this is the last chance to close the dialog.
        task.activity.showMessage("Ops, um erro :(","Ocorreu um erro ao tentar obter dados da despesas vinculados a esta conta:\n" + databaseError,"Ok!");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }
}
