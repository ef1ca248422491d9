package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import h3.a_2;
import h3.i_2;

/**
 * Handles the reply for one date and adds matching sales to the shared vendasEncontradas.
 */
class VendasListener implements i_2 {
    BuscarVendas buscar;
    VendasListener(BuscarVendas v){
        buscar = v;
    }

    @Override
    public void a(a_2 databaseError) {
        buscar.funcionario.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista das vendas do período selecionado:\n" + databaseError.g(), "Ok!");
        // A failed date still counts, so the progress dialog can close after the last reply.
        buscar.respostas = buscar.respostas + 1;
        if (buscar.respostas == buscar.datas.size()){
            if (buscar.dialog != null) {buscar.dialog.dismiss();}
        }
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        for (DataSnapshot ds: dataSnapshot.d()) {
            // Keeps a sale only if its seller is this employee. Unless "all clients" is checked,
            // its client UID must also match the selected one.
            if (buscar.funcionario.funcionarioAtual.getUsuario().equals(ds.i(Cabecalho_Venda.class).getUser_vendedor()) &&
                    (buscar.funcionario.checkTodosClientes.isChecked() || buscar.funcionario.clienteSelecionado.getUid().equals(ds.i(Cabecalho_Venda.class).getUid_cliente()))){
                buscar.vendasEncontradas.add(ds.i(Cabecalho_Venda.class));
            }
        }
        // The list is shown only after the last date's reply, so the total and count cover the
        // whole period.
        buscar.respostas = buscar.respostas + 1;
        if (buscar.respostas == buscar.datas.size()){
            if (buscar.dialog != null) {buscar.dialog.dismiss();}
            buscar.funcionario.exibirVendas(buscar.vendasEncontradas);
        }
    }
}
