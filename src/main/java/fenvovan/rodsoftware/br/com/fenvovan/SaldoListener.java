package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Used by the total option. It updates the views and the amount field but does not replace
 * activity.cabecalhoVenda.
 */
class SaldoListener implements i_2{
    final SaldoTask task;

    SaldoListener(final SaldoTask task) {
        super();
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {
        //Não haverá tratamento de erros esse Saldo Listener
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        if (dataSnapshot.c()){
            Cabecalho_Venda venda = new Cabecalho_Venda();
            venda = dataSnapshot.getValue(Cabecalho_Venda.class);

            task.activity.totalView.setText(task.activity.formatCurrency(venda.getTotal()));
            task.activity.restoView.setText(task.activity.formatCurrency(venda.getRestante()));
            // Double.toString writes 150.0 as "150.0" and 12.5 as "12.5". The text must stay
            // parseable by IsNumeric when saving.
            task.activity.valorInput.setText(task.activity.roundCurrency(venda.getRestante()).toString());
            task.activity.valorInput.setEnabled(false);

            task.query.s(task.listener);
            task.progressDialog.dismiss();
        }else{
            task.query.s(task.listener);
            task.progressDialog.dismiss();
            task.activity.showMessageAndExit("Venda não encontrada", "Esta venda não foi encontrada, não é possível continuar, provavelmente ela foi excluída.", "Ok, vou verificar!");
        }
    }
}
