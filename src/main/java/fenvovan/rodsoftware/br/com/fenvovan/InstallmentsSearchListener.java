package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Collections;

/**
 * Handles one per-sale installment answer. The last successful answer sorts the list, then copies
 * the template, which opens the report.
 */
class InstallmentsSearchListener implements ValueEventListener {
    final InstallmentsSearchTask task;

    InstallmentsSearchListener(InstallmentsSearchTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError e) {
        task.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das parcelas da venda:\n\n" + e.getMessage().toString(), "Ok!");

        //Conta a conclusão de uma consulta de parcelas.
        task.count++;

        //Ao terminar de procurar as parcelas de cada venda...
        if (task.count == task.search_uids.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot dados : dataSnapshot.getChildren()) {
            task.installmentsList.add(dados.getValue(Parcelas.class));
        }

        //Atualiza a barra de progresso (Indica a quantidade de vendas consultadas)
        task.handler.post(new InstallmentsSearchProgress(this));

        //Conta a conclusão de uma consulta de parcelas.
        task.count++;

        //Ao terminar de procurar as parcelas de cada venda, atualiza a lista.
        if (task.count == task.search_uids.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();

                //Atualiza a lista de parcelas, ordenada pelo vencimento
                task.outer.installmentsList.clear();
                task.outer.installmentsList = task.installmentsList;
                // Sorted by due date, earliest first. The sort is stable, so same-day installments
                // keep their arrival order.
                Collections.sort(task.outer.installmentsList, new InstallmentDueComparator(this));

                Log.i("AVISOS", "Lista_Parcelas: " + task.installmentsList.size());

                //Copia o modelo html do extrato e exibe a tela de impressão.
                task.outer.copyAssetFile("Extrato_Cliente.html");
            }
        }
    }
}
