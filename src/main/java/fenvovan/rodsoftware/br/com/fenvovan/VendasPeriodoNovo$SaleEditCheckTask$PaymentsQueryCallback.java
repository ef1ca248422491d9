package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import h3.a_2;
import h3.i_2;

class VendasPeriodoNovo$SaleEditCheckTask$PaymentsQueryCallback implements i_2 {

    VendasPeriodoNovo$SaleEditCheckTask$PaymentsQueryCallback(VendasPeriodoNovo$SaleEditCheckTask task1) {
        this.task = task1;
    }

    @Override
    public void a(a_2 databaseError) {
        task.outer.mostrarAviso("Ops, um erro :(",
                "Ocorreu o seguinte erro ao procurar as informações da venda:\n\n" +
                        databaseError.g(), "Ok, vou verificar!");
    }

    /**
     * Same rule as the installments check: payments are stored only when c() returns true, and
     * queryDone is set either way to end the wait.
     */
    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Guarda os pagamentos vinculados à venda e sinaliza o fim da consulta.

        if(dataSnapshot.c()) {
            Iterator children = dataSnapshot.getChildren().iterator();

            while(children.hasNext()) {
                DataSnapshot snapshot = (DataSnapshot)children.next();
                Pagamentos movimento = (Pagamentos) snapshot.getValue(Pagamentos.class);
                task.payments.add(movimento);
            }
        }

        task.queryDone = true;
    }

    final VendasPeriodoNovo$SaleEditCheckTask task;
}
