/*
 * Attaches a value listener to Funcionarios, under the signed-in user's uid, then the given
 * employee uid. It keeps the query and the returned listener in fields so EmployeeLookupListener
 * can detach itself after the first answer.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

class EmployeeLookupTask implements Runnable{

    final ConsultarParcelasCliente outer;
    final String employeeUid;
    final ProgressDialog dialog;

    Query query;
    ValueEventListener listener;

    EmployeeLookupTask(ConsultarParcelasCliente outer, String employeeUid, ProgressDialog dialog){
        this.outer = outer;
        this.employeeUid = employeeUid;
        this.dialog = dialog;
    }//construtor da classe

    @Override
    public void run() {
        query = outer.databaseReference.child("Funcionarios")
                .child(outer.currentUser.getUid())
                .child(employeeUid);

        listener = query.addValueEventListener(new EmployeeLookupListener(this));
    }//FIM DO METODO RUN
}//CLASSE
