/*
 * Handles the sale read for the total-payment option. It shows the sale total and balance, puts
 * the balance, rounded to cents, into the amount field and disables the field; a missing sale
 * closes the screen after a message. On data it removes itself and closes the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SaldoListener implements ValueEventListener{
    final SaldoTask task;

    SaldoListener(final SaldoTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        //Não haverá tratamento de erros esse Saldo Listener
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()){
            Cabecalho_Venda venda = new Cabecalho_Venda();
            venda = dataSnapshot.getValue(Cabecalho_Venda.class);

            task.activity.totalView.setText(task.activity.formatCurrency(venda.getTotal()));
            task.activity.restoView.setText(task.activity.formatCurrency(venda.getRestante()));
            // The rounded Double is shown with Double.toString, so a restante of 45.678 becomes
            // "45.68" and 50 becomes "50.0", which IsNumeric accepts.
            task.activity.valorInput.setText(task.activity.roundCurrency(venda.getRestante()).toString());
            // Disabled so the total amount cannot be edited; choosing the partial option enables
            // the field again.
            task.activity.valorInput.setEnabled(false);

            task.query.removeEventListener(task.listener);
            task.progressDialog.dismiss();
        }else{
            task.query.removeEventListener(task.listener);
            task.progressDialog.dismiss();
            task.activity.showMessageAndExit("Venda não encontrada", "Esta venda não foi encontrada, não é possível continuar, provavelmente ela foi excluída.", "Ok, vou verificar!");
        }
    }
}
