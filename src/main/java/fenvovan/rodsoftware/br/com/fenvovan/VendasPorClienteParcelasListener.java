/*
 * Writes one installment lookup back into VendaEditCheckTask. Existing rows go into the task's
 * parcelas list, queryDone marks the reply on every outcome, and queryFailed marks a failed read.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects the installments linked to the sale into the task's list, which VendaEditCheckTask
 * checks to decide whether the edit is blocked.
 */
class VendasPorClienteParcelasListener implements ValueEventListener {
    private final VendaEditCheckTask refTask;

    VendasPorClienteParcelasListener(VendaEditCheckTask task) {
        refTask = task;
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Parcelas parcela = snapshot.getValue(Parcelas.class);
                // Every child is added without checking its fields; any decision about them is
                // left to the task.
                refTask.parcelas.add(parcela);
            }
        }
        // Set even when nothing was found, so the task's waiting loop ends; an empty result leaves
        // the list empty.
        refTask.queryDone = true;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        refTask.cliente.showMessage("Ops, um erro :(",
                                    "Ocorreu o seguinte erro ao procurar as informações da venda:\n\n" +
                                            databaseError.getMessage(),
                                    "Ok, vou verificar!");
        // Both flags are set after the message call, so the task sees an error as a finished query
        // with queryFailed true and an unchanged parcelas list.
        refTask.queryFailed = true;
        refTask.queryDone = true;
    }
}
