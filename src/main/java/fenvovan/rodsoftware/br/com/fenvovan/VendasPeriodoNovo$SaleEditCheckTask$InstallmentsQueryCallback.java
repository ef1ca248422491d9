package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

import h3.a_2;
import h3.i_2;

class VendasPeriodoNovo$SaleEditCheckTask$InstallmentsQueryCallback implements i_2 {

    VendasPeriodoNovo$SaleEditCheckTask$InstallmentsQueryCallback(
            final VendasPeriodoNovo$SaleEditCheckTask task) {
        this.task = task;
    }

    @Override
    public void a(a_2 databaseError) {
        task.outer.mostrarAviso("Ops, um erro :(", "Ocorreu o seguinte erro ao procurar as " +
                "informações da venda:\n\n" + databaseError.g(), "Ok, vou verificar!");
    }

    /**
     * Children are stored only when c() returns true. queryDone is set in either case, so the wait
     * in run ends.
     */
    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Guarda as parcelas vinculadas à venda e sinaliza o fim da consulta.

        if(dataSnapshot.c())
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
