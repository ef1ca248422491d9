package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendasPeriodoNovo$SaleEditCheckTask$PaymentsQueryCallback implements ValueEventListener {

    VendasPeriodoNovo$SaleEditCheckTask$PaymentsQueryCallback(VendasPeriodoNovo$SaleEditCheckTask task1) {
        this.task = task1;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.outer.mostrarAviso("Ops, um erro :(",
                "Ocorreu o seguinte erro ao procurar as informações da venda:\n\n" +
                        databaseError.getMessage(), "Ok, vou verificar!");
    }

    /**
     * Same rule as the installments check: payments are stored only when c() returns true, and
     * queryDone is set either way to end the wait.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Guarda os pagamentos vinculados à venda e sinaliza o fim da consulta.

        if(dataSnapshot.exists()) {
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
