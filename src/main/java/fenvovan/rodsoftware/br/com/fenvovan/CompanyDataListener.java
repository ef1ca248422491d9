/*
 * Receives the one-time read of the signed-in user's company record that CompanyLoadTask starts,
 * and hands the outcome back to the profile. When the record exists it is stored on the profile;
 * when it does not, an alert asks the user to register a company. A read error only shows an alert
 * and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CompanyDataListener implements ValueEventListener {
    final CompanyLoadTask task;

    CompanyDataListener(CompanyLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.usuario.showAlertDialog("Ops, um erro aqui :(", "Ocorreu um erro ao tentar obter os dados da empresa:\n\n" + databaseError.getMessage().toString(), "Ok!");

        if (task.dialog != null) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            task.usuario.empresa = (Empresa) dataSnapshot.getValue(Empresa.class);
        } else {
            task.usuario.showAlertDialog("Configure sua empresa", "Para gerar mensagens mais atrativas para seus clientes, recomendamos que você faça o cadastro de sua empresa.\n\nMenu Principal > Dados da Minha Empresa.", "Ok, vou fazer isto!");
        }

        // This runs in both data cases, so the suggestions summary is built even when there is no
        // company record; the error path never reaches it.
        task.usuario.resumoSugestoes(task.view);

        if (task.dialog != null) {
            task.dialog.dismiss();
        }
    }
}
