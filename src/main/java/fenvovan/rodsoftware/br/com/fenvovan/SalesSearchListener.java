package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles one per-date answer. The answer that brings count to dates.size() ends the stage; only
 * the onDataChange path goes on to details.
 */
class SalesSearchListener implements ValueEventListener {
    final SalesSearchTask task;

    SalesSearchListener(SalesSearchTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError e) {
        task.outer.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas do período selecionado:\n\n" + e.getMessage().toString(), "Ok!");

        //Conta a conclusão de uma consulta de vendas.
        task.count++;

        //Ao terminar de procurar as vendas de cada data, fecha o progresso.
        if (task.count == task.dates.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot dados : dataSnapshot.getChildren()) {

            Cabecalho_Venda vendas = dados.getValue(Cabecalho_Venda.class);

            //Verifica se o cliente da venda é o mesmo do cliente selecionado. (Adiciona a venda se for do mesmo cliente)
            if (vendas.getUid_cliente().equals(task.outer.clienteEncontrado.getUid())) {

                //Adiciona a venda em caso de ser consultada as apenas as pendentes.
                if (task.outer.radTodas.isChecked() || (task.outer.radClientesDevedores.isChecked() && !vendas.getStatus().equals("PAGO"))) {
                    task.salesList.add(dados.getValue(Cabecalho_Venda.class));
                }
            }
        }

        //Atualiza a barra de progresso (Indica a quantidade de datas consultadas)
        task.handler.post(new SalesSearchProgress(this));

        //Conta a conclusão de uma consulta de vendas.
        task.count++;

        //Ao terminar de procurar as vendas de cada data, atualiza a lista de vendas.
        if (task.count == task.dates.size()) {
            if (task.dialog != null) {
                task.dialog.dismiss();

                //Atualiza a lista de vendas
                task.outer.salesList.clear();
                // Later stages and the bridge read this field, so it must point at the collected
                // list.
                task.outer.salesList = task.salesList;

                if (task.outer.salesList.size() > 0) {
                    Log.i("AVISOS", "Lista_Cab_Venda: " + task.salesList.size());

                    //Carrega os detalhes das vendas encontradas.
                    task.outer.loadSaleDetails(task.salesList);
                } else {
                    // With no sales the chain stops here and no report is built.
                    task.outer.showMessage("Sem vendas!", "O cliente não possui nenhuma venda no período selecionado.", "Ok!");
                }
            }
        }
    }
}
