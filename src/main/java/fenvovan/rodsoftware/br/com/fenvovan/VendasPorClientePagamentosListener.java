/*
 * Writes the result of one payment lookup back into VendaEditCheckTask. Children go into the
 * task's pagamentos list, and queryDone marks the reply; queryFailed is also set when the read
 * fails.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Collects the payments linked to the sale into the task's list. It is used only after the
 * installment check found none.
 */
class VendasPorClientePagamentosListener implements ValueEventListener {
    private final VendaEditCheckTask refTask;

    VendasPorClientePagamentosListener(VendaEditCheckTask task) {
        refTask = task;
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Pagamentos pagamento = snapshot.getValue(Pagamentos.class);
                // Every child is added as it is; nothing is filtered in this listener.
                refTask.pagamentos.add(pagamento);
            }
        }
        // Set even for an empty result so the payments wait ends; an empty list then lets the edit
        // go ahead.
        refTask.queryDone = true;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        refTask.cliente.showMessage("Ops, um erro :(",
                                    "Ocorreu o seguinte erro ao procurar as informações da venda:\n\n" +
                                            databaseError.getMessage(),
                                    "Ok, vou verificar!");
        // The failure flag is set ahead of queryDone. The message goes through the task's cliente
        // screen rather than through this listener.
        refTask.queryFailed = true;
        refTask.queryDone = true;
    }

}
