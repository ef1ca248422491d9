/*
 * Handles the answer to EmployeeLookupTask's read of a single employee record. If the record
 * exists, it replaces the activity's employee and shows that employee's user name and name;
 * otherwise it shows a warning. In every case the progress dialog closes and the listener removes
 * itself, so only the first answer is acted on.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class EmployeeLookupListener implements ValueEventListener{

    final EmployeeLookupTask parent;

    EmployeeLookupListener(EmployeeLookupTask parent){
        this.parent = parent;
    }//fim do construtor

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()){
            //encontramos o nosso funcionário! Let go!
            parent.outer.employee = snapshot.getValue(Funcionarios.class);
            parent.outer.labelUserLogin.setText(parent.outer.employee.getUsuario());
            parent.outer.labelUserName.setText(parent.outer.employee.getNome());
        }else{
            parent.outer.showMessageDialog("Ops, sem infomações","Não podemos continuar, pois não foi encontrada nenhuma informação do funcionário.","Ok");
        }//fim do else

        parent.dialog.dismiss();
        // This uses the query and listener that EmployeeLookupTask stored, so later edits to the
        // record cannot rewrite the labels.
        parent.query.removeEventListener(parent.listener);

    }//fim do metodo OnDataChange

    @Override
    public void onCancelled(DatabaseError error) {
        parent.dialog.dismiss();
        parent.query.removeEventListener(parent.listener);
        parent.outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao procurar os dados do funcionário:\n"+error.getMessage(), "Ok, vou verificar");
    }
}//FIM DA CLASSE
