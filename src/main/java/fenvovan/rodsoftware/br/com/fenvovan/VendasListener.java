/*
 * Handles the reply to one date's sales query started by BuscarVendas, sharing that object's
 * result list and reply counter with the listeners for the other dates. Each reply, success or
 * error, adds one to respostas. When the count reaches the number of dates, the progress dialog
 * closes, and after a successful last reply the collected sales are shown.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendasListener implements ValueEventListener {
    BuscarVendas buscar;
    VendasListener(BuscarVendas v){
        buscar = v;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        buscar.funcionario.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas do período selecionado:\n" + databaseError.getMessage(), "Ok!");
        buscar.respostas = buscar.respostas + 1;
        if (buscar.respostas == buscar.datas.size()){
            if (buscar.dialog != null) {buscar.dialog.dismiss();}
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds: dataSnapshot.getChildren()) {
            // A sale is kept when its seller equals the loaded employee's usuario and either the
            // all-clients box is checked or its client uid equals the selected client's.
            if (buscar.funcionario.funcionarioAtual.getUsuario().equals(ds.getValue(Cabecalho_Venda.class).getUser_vendedor()) &&
                    (buscar.funcionario.checkTodosClientes.isChecked() || buscar.funcionario.clienteSelecionado.getUid().equals(ds.getValue(Cabecalho_Venda.class).getUid_cliente()))){
                buscar.vendasEncontradas.add(ds.getValue(Cabecalho_Venda.class));
            }
        }
        buscar.respostas = buscar.respostas + 1;
        if (buscar.respostas == buscar.datas.size()){
            if (buscar.dialog != null) {buscar.dialog.dismiss();}
            buscar.funcionario.exibirVendas(buscar.vendasEncontradas);
        }
    }
}
