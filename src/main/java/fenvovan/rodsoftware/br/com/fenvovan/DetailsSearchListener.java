package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles one per-sale answer. The answer that brings count to search_uids.size() ends the stage
 * and starts payments.
 */
class DetailsSearchListener implements ValueEventListener {
    final DetailsSearchTask task;

    DetailsSearchListener(DetailsSearchTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError e) {
        task.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos detalhes da venda:\n\n" + e.getMessage().toString(), "Ok!");

        //Conta a conclusão de uma consulta de detalhes.
        task.count++;

        //Ao terminar de procurar os detalhes de cada venda, fecha o progresso.
        if (task.count == task.search_uids.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Every child is appended unfiltered.
        for (DataSnapshot dados : dataSnapshot.getChildren()) {
            task.detailsList.add(dados.getValue(Detalhe_Venda.class));
        }

        //Atualiza a barra de progresso (Indica a quantidade de vendas consultadas)
        task.handler.post(new DetailsSearchProgress(this));

        //Conta a conclusão de uma consulta de detalhes.
        task.count++;

        //Ao terminar de procurar os detalhes de cada venda, atualiza a lista.
        if (task.count == task.search_uids.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();

                //Atualiza a lista de detalhes de venda
                task.outer.detailsList.clear();
                task.outer.detailsList = task.detailsList;

                Log.i("AVISOS", "Lista_Det_Venda: " + task.detailsList.size());

                //Carrega o pagamento vinculado as vendas deste cliente
                task.outer.loadPayments(task.search_uids);
            }
        }
    }
}
