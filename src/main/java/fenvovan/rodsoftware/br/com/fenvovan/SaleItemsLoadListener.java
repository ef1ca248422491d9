package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * With no items, showSaleItems still runs with the empty list, so the ListView is cleared, not
 * left stale. The listener is handed back after the first result.
 */
class SaleItemsLoadListener implements i_2 {


    final SaleItemsLoadTask task;




    SaleItemsLoadListener(SaleItemsLoadTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {

        task.activity.showWarningDialog("Ops, um erro :(", "Ocorreu o seguinte erro ao procurar os detalhes da venda:\n" + databaseError.g(),
                "Ok, vou tenrar novamente.");
        task.itemsListenerRef.s(task.itemsListener);
        task.dialog.dismiss();

    }

    @Override
    public void b(DataSnapshot dataSnapshot) {

        if (dataSnapshot.c()) {

            for (DataSnapshot dados: dataSnapshot.d()) {
                task.items.add((Detalhe_Venda)dados.i(Detalhe_Venda.class));
            }

        }

        task.activity.showSaleItems(task.items, task.activity.productList);
        task.itemsListenerRef.s(task.itemsListener);
        task.dialog.dismiss();

    }

}
