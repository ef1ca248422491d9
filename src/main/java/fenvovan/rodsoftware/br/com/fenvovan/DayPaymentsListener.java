package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import h3.a_2;
import h3.i_2;

class DayPaymentsListener implements i_2 {
    final PaymentsReportTask task;
    final int index;

    DayPaymentsListener(PaymentsReportTask task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public void a(a_2 error) {
        task.perfil.showAlertDialog("Ops, um erro :(",
                "Ocorreu um erro ao obter os pagamentos do dia "
                        + task.days.get(index) + ":\n\n"
                        + error.g().toString(), "Ok!");
        // responseReceived is set on error too, so anything waiting on it moves on after a failed
        // day.
        task.responseReceived = true;
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Atualiza a lista de pagamentos
        for (DataSnapshot data : dataSnapshot.d()) {
            // Transforma o objeto em um Pagamento usando
            // o Modelo de Pagamento...
            task.payments.add(data.getValue(Pagamentos.class));
        }

        // Payments are only appended here, never cleared, so the list accumulates across every day
        // queried.
        task.responseReceived = true;
    }
}
