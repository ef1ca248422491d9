/*
 * Handles the single read started by PaymentsLoadTask, with its callbacks on the main thread. When
 * records exist, it converts each child to Pagamentos and appends it to the task's list. It then
 * has the activity show the list, sorting it in place, before computing the total from that same
 * list, and makes the options bar visible. With no records it hides that bar and shows a notice;
 * on a cancelled read it shows the database error. The task's progress dialog is dismissed on
 * every path.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class PaymentsQueryListener implements ValueEventListener {
    final PaymentsLoadTask task;

    PaymentsQueryListener(PaymentsLoadTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            for (DataSnapshot objSnapshot : dataSnapshot.getChildren()) {
                this.task.payments.add((Pagamentos) objSnapshot.getValue(Pagamentos.class));
            }
            PagamentosDeUmaVenda activity = this.task.activity;
            activity.mostrarListaPagamentos(this.task.payments, activity.mListView_Pagamentos);
            activity = this.task.activity;
            activity.calcularValorTotal(this.task.payments);
            this.task.activity.opcoes.setVisibility(View.VISIBLE);
        } else {
            this.task.activity.opcoes.setVisibility(View.GONE);

            String titulo = "Sem registros...";
            String mensagem = "Esta venda não possui registros de pagamentos vinculados a ela.";
            String botao = "Ok, obrigado!";

            task.activity.showMessageDialog(titulo, mensagem, botao);
        }
        this.task.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        String titulo = "Ops, um erro :(";
        String mensagem = "Ocorreu um erro ao pesquisar as informações sobre sua venda:\n\n" + databaseError.getMessage();
        String botao = "Ok, vou verificar!";

        task.activity.showMessageDialog(titulo, mensagem, botao);
        this.task.dialog.dismiss();
    }
}
