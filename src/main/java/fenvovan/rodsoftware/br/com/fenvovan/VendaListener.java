/*
 * Handles the initial sale read. When the sale exists it is stored in activity.cabecalhoVenda,
 * where the change check and the payment date check read it later, and its number, total and
 * balance are shown; when it is missing the screen closes after a message. On data the listener
 * removes itself, so later changes to the sale do not reach the screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendaListener implements ValueEventListener {
    final VendaTask task;

    VendaListener(final VendaTask task){
        super();
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da venda:\n\n"+databaseError.getMessage().toString(), "Ok!");
        if (task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()){
            Cabecalho_Venda cabecalhoVenda = new Cabecalho_Venda();
            cabecalhoVenda = dataSnapshot.getValue(Cabecalho_Venda.class);
            // Each later check reads this object, not a fresh copy; the deduction in
            // SaldoUpdateListener reads the sale again before writing.
            task.activity.cabecalhoVenda = cabecalhoVenda;
            // The sale number is shown as "#" followed by its ordenacao value.
            task.activity.numVendaView.setText("#"+cabecalhoVenda.getOrdenacao());
            task.activity.totalView.setText(task.activity.formatCurrency(cabecalhoVenda.getTotal()));
            task.activity.restoView.setText(task.activity.formatCurrency(cabecalhoVenda.getRestante()));

            task.query.removeEventListener(task.listener);
            task.progressDialog.dismiss();
        }else{
            task.query.removeEventListener(task.listener);
            task.progressDialog.dismiss();
            // The progress dialog is closed before the exit message, since confirming that message
            // finishes the activity.
            task.activity.showMessageAndExit("Venda não encontrada", "Esta venda não foi encontrada, não é possível continuar, provavelmente ela foi excluída.", "Ok, vou verificar!");
        }
    }
}
