package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Chooses between offering delete options and deleting directly, depending on whether the linked
 * expense exists.
 */
class DeleteAccountListener implements i_2 {

    final DeleteAccountTask task;

    DeleteAccountListener(DeleteAccountTask task) {
        this.task = task;
    }

    @Override
    public void b(@NonNull DataSnapshot dataSnapshot) {
        if (dataSnapshot.c())
        {
            //Tem despesas vinculadas
            task.activity.showDeleteOptions(task.account);
        }
        else
        {
            //Não tem despesas vinculadas
            //Exclui a conta
            task.activity.deleteAccount(task.account);
        }
        // Runs after either branch, so the dialog closes both when options are shown and when the
        // account was deleted.
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }

    @Override
    public void a(@NonNull a_2 databaseError) {
        // On error nothing is deleted.
        task.activity.showMessage("Ops, um erro :(","Ocorreu um erro ao tentar verificar se o registro possui despesas vinculados:\n\n" + databaseError.g(),"Ok!");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }
}
