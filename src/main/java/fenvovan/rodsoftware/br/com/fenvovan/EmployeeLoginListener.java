/*
 * Validates an employee login from the children returned by EmployeeLoginTask's query, which are
 * the employee records under the account whose usuario field equals the typed name. A matching
 * password on an active record opens PainelFuncionario with that employee's uid and finishes the
 * activity. An inactive record, a wrong password or an empty result each show a message dialog
 * instead. The listener removes itself from the query so the check runs once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import security.PasswordHasher;

class EmployeeLoginListener implements ValueEventListener {

    final EmployeeLoginTask task;
    final Query query;

    EmployeeLoginListener(EmployeeLoginTask clazz, Query qy) {
        task = clazz;
        query = qy;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {

        // No child means no employee with that username exists under the signed-in account.
        if (snapshot.exists()) {
            for (DataSnapshot objSnapshot : snapshot.getChildren()) {
                Funcionarios funcionario = objSnapshot.getValue(Funcionarios.class);

                // Both the MD5 hex form and PasswordHasher's form are tried so either stored
                // format matches.
                if (task.activity.hashMd5(task.password).equals(funcionario.getSenha()) || PasswordHasher.hash(task.password).equals(funcionario.getSenha())) {

                    if (funcionario.isAtivo()) {
                        Intent intent = new Intent(task.activity.getApplicationContext(), PainelFuncionario.class);
                        Bundle bundle = new Bundle();
                        // PainelFuncionario receives the employee's uid under the UID_Funcionario
                        // key.
                        bundle.putString("UID_Funcionario", funcionario.getUid());
                        intent.putExtras(bundle);
                        task.activity.startActivity(intent);

                        task.activity.progressDialog.dismiss();
                        task.dialog.dismiss();
                        task.activity.finish();

                    } else {
                        task.activity.showMessageDialog("Ops! Sem permissão!", "Seu usuário está desativado, favor entrar em contato com o Administrador para reativar a sua conta!", "Ok, vou verificar!");
                        task.activity.progressDialog.dismiss();
                    }
                } else {
                    query.removeEventListener(task.listener);
                    task.activity.progressDialog.dismiss();
                    task.activity.showMessageDialog("Ops! Senha incorreta", "A senha informada está incorreta", "Ok, vou verificar!");
                    continue;
                }
                // Reached after a matching password whether the record is active or not; the
                // wrong-password branch skips it because it has already unregistered.
                query.removeEventListener(task.listener);
            }
        } else {
            query.removeEventListener(task.listener);
            task.activity.progressDialog.dismiss();
            task.activity.showMessageDialog("Ops! Usuário inválido!", "O usuário informado não foi encontrado", "Ok!");
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        query.removeEventListener(task.listener);
        task.activity.progressDialog.dismiss();
        task.activity.showMessageDialog("Erro","Não foi possível verificar a senha: " + databaseError.getMessage(),"Ok");
    }
}
