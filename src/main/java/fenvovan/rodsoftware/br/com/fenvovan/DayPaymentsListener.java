/*
 * Firebase listener for one day's payments in the report task. Each child of the snapshot becomes
 * a Pagamentos appended to the task's shared payments list. Either result sets
 * task.responseReceived. index only selects the day id shown in the error text.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DayPaymentsListener implements ValueEventListener {
    final PaymentsReportTask task;
    final int index;

    DayPaymentsListener(PaymentsReportTask task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        task.usuario.showAlertDialog("Ops, um erro :(",
                "Ocorreu um erro ao obter os pagamentos do dia "
                        + task.ids.get(index) + ":\n\n"
                        + error.getMessage().toString(), "Ok!");
        // Set on failure too, so the flag marks that this day's request finished, not that it
        // succeeded.
        task.responseReceived = true;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Atualiza a lista de pagamentos
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            // Transforma o objeto em um Pagamento usando
            // o Modelo de Pagamento...
            task.payments.add(data.getValue(Pagamentos.class));
        }

        // Set after all children are added, so the list is complete for this day once the flag is
        // true.
        task.responseReceived = true;
    }
}
