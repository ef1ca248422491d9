/*
 * Handles the result of creating an employee's login account: on success it stores the new
 * account's uid in the employee record and writes that record under the admin's node in Func_Vinc,
 * passing the next step to LinkEmployeeListener. On failure it shows the error and closes the
 * progress dialog shared through AccountCreateTask, which ends the chain.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class AccountCreateListener implements OnCompleteListener {

    final AccountCreateTask accountTask;

    AccountCreateListener(AccountCreateTask accountTask) {
        this.accountTask = accountTask;
    }

    @Override
    public void onComplete(Task task) {
        if(task.isSuccessful()){

            // After a successful create, Firebase Auth signs in the new account, so auth.getUid()
            // returns the employee's uid, while activity.currentUser still holds the admin user
            // read at session check; this uid overwrites the text uid_func received in the save
            // handler.
            accountTask.novo.setUid_func(accountTask.activity.auth.getUid());
            accountTask.dialog.setMessage("Vinculando funcionário na minha conta...");

            accountTask.activity.databaseReference.getRoot().child("Func_Vinc")
                    .child(accountTask.activity.currentUser.getUid())
                    .child(accountTask.novo.getUid_func())
                    .setValue(accountTask.novo)
                    .addOnCompleteListener(new LinkEmployeeListener(this));

        }else{
            String titulo = "Ops, um erro :(",
                    msg = "Ocorreu um erro ao tentar criar a conta do seu novo funcionário:\n\n"
                            +task.getException().getMessage().toString();

            accountTask.activity.mostrarAviso(titulo, msg, "Ok, vou tentar novamente.");
            accountTask.dialog.dismiss();
        }
    }
}
