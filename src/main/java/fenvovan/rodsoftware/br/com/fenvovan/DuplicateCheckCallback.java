/*
 * Handles the result of the username check started by DuplicateChecker. It scans every employee
 * record under the logged-in user, then either calls saveEmployee or shows a warning. The listener
 * is attached with addValueEventListener, which fires again on later changes, so each outcome
 * detaches it; otherwise the record written by saveEmployee would trigger this check again.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DuplicateCheckCallback implements ValueEventListener {

    final DuplicateChecker checker;

    DuplicateCheckCallback(DuplicateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Every branch calls query.removeEventListener with the stored listener and dismisses the progress dialog
        // before anything else.
        checker.query.removeEventListener(checker.listener);
        checker.activity.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot snapshot : dataSnapshot.getChildren()){

            Funcionarios funcionario = new Funcionarios();
            funcionario = snapshot.getValue(Funcionarios.class);

            // The comparison is exact and case-sensitive, so "Joao" and "joao" count as different
            // usernames. The loop stops at the first match.
            if (funcionario.getUsuario().equals(checker.username)){
                checker.unique = false;
                break;
            }

        }

        if (checker.unique){

            checker.query.removeEventListener(checker.listener);
            checker.activity.progressDialog.dismiss();
            checker.activity.saveEmployee();

        } else {

            checker.query.removeEventListener(checker.listener);
            checker.activity.progressDialog.dismiss();
            checker.activity.showMessage("Ops, usuário repetido!",
                    "Você não pode cadastrar um funcionários com o mesmo nome de usuário!" +
                            "\n\nJá existe um funcionário utilizando o seguinte usuário de acesso: " + checker.username, "Ok, vou trocar o nome de usuário!");

        }

    }

}
