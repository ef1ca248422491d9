package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Collections;

/**
 * Handles one per-sale payment answer. The last successful answer sorts the list and starts the
 * installments stage.
 */
class PaymentsSearchListener implements ValueEventListener {
    final PaymentsSearchTask task;

    PaymentsSearchListener(PaymentsSearchTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError e) {
        task.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos pagamentos da venda:\n\n" + e.getMessage().toString(), "Ok!");

        //Conta a conclusão de uma consulta de pagamentos.
        task.count++;

        //Ao terminar de procurar os pagamentos de cada venda...
        if (task.count == task.search_uids.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot dados : dataSnapshot.getChildren()) {
            task.paymentsList.add(dados.getValue(Pagamentos.class));
        }

        //Atualiza a barra de progresso (Indica a quantidade de vendas consultadas)
        task.handler.post(new PaymentsSearchProgress(this));

        //Conta a conclusão de uma consulta de pagamentos.
        task.count++;

        //Ao terminar de procurar os pagamentos de cada venda, atualiza a lista.
        if (task.count == task.search_uids.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();

                //Atualiza a lista de payments, ordenada pela data
                task.outer.paymentsList.clear();
                task.outer.paymentsList = task.paymentsList;
                // Sorted by payment date, earliest first. The sort is stable, so payments on the
                // same day keep their arrival order.
                Collections.sort(task.outer.paymentsList, new PaymentDateComparator(this));

                Log.i("AVISOS", "Lista_Pagamentos: " + task.paymentsList.size());

                //Carrega as parcelas vinculadas as vendas deste cliente.
                task.outer.loadInstallments(task.search_uids);
            }
        }
    }
}
