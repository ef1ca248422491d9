package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendasPeriodoNovo$SaleEditCheckTask$InstallmentsQueryCallback implements ValueEventListener {

    VendasPeriodoNovo$SaleEditCheckTask$InstallmentsQueryCallback(
            final VendasPeriodoNovo$SaleEditCheckTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        task.outer.mostrarAviso("Ops, um erro :(", "Ocorreu o seguinte erro ao procurar as " +
                "informações da venda:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
    }

    /**
     * Children are stored only when c() returns true. queryDone is set in either case, so the wait
     * in run ends.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Guarda as parcelas vinculadas à venda e sinaliza o fim da consulta.

        if(dataSnapshot.exists())
        {
            Iterator children = dataSnapshot.getChildren().iterator();

            while(children.hasNext()) {
                DataSnapshot snapshot = (DataSnapshot)children.next();
                Parcelas parcela = (Parcelas) snapshot.getValue(Parcelas.class);

                task.installments.add(parcela);
            }
        }

        task.queryDone = true;
    }

    final VendasPeriodoNovo$SaleEditCheckTask task;
}
