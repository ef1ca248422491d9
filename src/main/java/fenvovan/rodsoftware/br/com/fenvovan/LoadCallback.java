/*
 * Handles the result of each date's query. Returned payments go into the loader's shared list, and
 * every answer, whether data or cancellation, counts toward concluidos. Only the answer that
 * brings the count up to the number of dates finishes the load. If it is onDataChange, it hands
 * the lists to the activity, posts ChartShower and closes the dialog; if it is onCancelled, it
 * only closes the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * Handles the answer for one date of a GraficoPamentosRecebidosPagamentosLoader. All dates share the loader's list and
 * counter.
 */
class LoadCallback implements ValueEventListener {

    /**
     * Every callback of one load points at this same loader, whose pagamentos, datas and
     * concluidos make up their common state.
     */
    final GraficoPamentosRecebidosPagamentosLoader loader;

    LoadCallback(GraficoPamentosRecebidosPagamentosLoader theLoader) {
        this.loader = theLoader;
    }

    @Override
    public void onDataChange(DataSnapshot snapParam) {
        for (DataSnapshot dados : (Iterable<DataSnapshot>) snapParam.getChildren()){
            // Each child is mapped to a Pagamentos object by the Firebase data mapper and added in
            // the order the children arrive.
            Pagamentos pagamento = (Pagamentos) dados.getValue(Pagamentos.class);
            loader.pagamentos.add(pagamento);
        }

        // Posted through the loader's handler, so the dialog's text changes on that handler's
        // thread and not inside this callback.
        loader.handler.post(new ProgressUpdater(this));                                                     //ATUALIZA A MENSAGEM NA TELA (PROGRESSDIALOG)

        loader.concluidos++;
        // Reached once per load, when the last date answers. The activity's lists are cleared and
        // then pointed at the loader's lists, so ChartShower and later radio clicks read the new
        // data.
        if (loader.concluidos == loader.datas.size()){
            loader.activity.datas.clear();
            loader.activity.datas = loader.datas;
            loader.activity.pagamentos.clear();
            loader.activity.pagamentos = loader.pagamentos;

            loader.handler.post(new ChartShower(this));                                                     //MONTA O GRÁFICO

            if (loader.dialog != null)
                loader.dialog.dismiss();
        }

    }

    @Override
    public void onCancelled(DatabaseError databaseErrorParam) {
        loader.activity.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista dos pagamentos do período selecionado", "Ok!");

        loader.concluidos++;
        if (loader.concluidos == loader.datas.size()){
            if (loader.dialog != null)
                loader.dialog.dismiss();
        }
    }
}
