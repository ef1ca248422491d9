/*
 * Receives the payment-method snapshot, builds the filtered list and passes it to
 * ReceberParcela.exibirFormasPagamento. It then unregisters itself and closes the progress dialog.
 * When the user has no payment methods, it also opens the dialog offering the registration screen,
 * and the list is still shown, empty.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class BuscarFormasPagamentoListener implements ValueEventListener{

    final BuscarFormasPagamento
    buscarFormasPagamento;

    BuscarFormasPagamentoListener(BuscarFormasPagamento buscarFormasPagamento){
        this.buscarFormasPagamento = buscarFormasPagamento;
    } // BuscarFormasPagamentoListener() construtor

    @Override
    public void onCancelled(DatabaseError error) {

        // Unregistering before reporting keeps a cancelled query from delivering again.
        buscarFormasPagamento.consulta.removeEventListener(buscarFormasPagamento.listener);
        buscarFormasPagamento.progresso.dismiss();

        buscarFormasPagamento.receberParcela.mostrarMensagem(
                "Ops, um erro :(",
                "Ocorreu um erro ao listar as formas de pagamento:\n"+error.getMessage(),
                "ok, vou conferir!"
        );

    } // onCancelled()

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        if (snapshot.exists()){

            for (DataSnapshot dados : snapshot.getChildren()){

                buscarFormasPagamento.formas.add(
                        dados.getValue(FormaPagamento.class)
                );

            }//laço

            // An empty search reuses the full list object itself as the filtered list instead of
            // copying items.
            if (buscarFormasPagamento.busca.equals("")){

                buscarFormasPagamento.formasFiltradas = buscarFormasPagamento.formas;

            }else {

                for (int contador = 0; contador < buscarFormasPagamento.formas.size() ; contador++) {

                    // The filter is a case-sensitive substring test, and the caller uppercases the
                    // search text. For example, "CART" matches a method stored as "CARTAO" but not
                    // one stored as "Cartao".
                    if (((FormaPagamento) buscarFormasPagamento.formas.get(contador)).getForma_pagamento().contains(buscarFormasPagamento.busca) == true) {
                        buscarFormasPagamento.formasFiltradas.add((FormaPagamento) buscarFormasPagamento.formas.get(contador));
                    }

                }//laço

            }

        }else {

            // The list is still displayed below with formasFiltradas empty, so the counter reads
            // "Itens listados: 0".
            buscarFormasPagamento.receberParcela.mostrarMensagemProibido(
                    "Sem formas de pagamento!",
                    "Não podemos continuar, pois você precisa primeiramente fazer o cadastro de pelo menos uma forma de pagamento.\n\n" +
                            "Você será redirecionado para a tela de cadastro de forma de pagamento.\n\n" +
                            "Após efetuar o cadastro, volte até aqui para receber de seu cliente!"
            );

        }

        // Runs for both branches, so the dialog's list is refreshed even when nothing was found.
        buscarFormasPagamento.receberParcela.exibirFormasPagamento(
                buscarFormasPagamento.formasFiltradas,
                buscarFormasPagamento.lista,
                buscarFormasPagamento.contador,
                buscarFormasPagamento.dialog
        );

        // Removing the listener after the first delivery makes each search a one-shot read;
        // pressing the magnifier again runs a new query.
        buscarFormasPagamento.consulta.removeEventListener(buscarFormasPagamento.listener);
        buscarFormasPagamento.progresso.dismiss();

    } // onDataChange()

} // BuscarFormasPagamentoListener
