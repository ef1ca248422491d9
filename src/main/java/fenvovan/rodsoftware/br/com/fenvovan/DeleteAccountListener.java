/*
 * Decides how to delete an account after DeleteAccountTask checks, once, whether its linked
 * expense still exists. An existing expense leads to showDeleteOptions, and a missing one deletes
 * the account directly.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DeleteAccountListener implements ValueEventListener {

    final DeleteAccountTask task;

    DeleteAccountListener(DeleteAccountTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists())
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
        // The progress dialog is closed after either path. On a cancelled read only the error
        // message is shown and nothing is deleted.
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        task.activity.showMessage("Ops, um erro :(","Ocorreu um erro ao tentar verificar se o registro possui despesas vinculados:\n\n" + databaseError.getMessage(),"Ok!");
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }
}
