package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import h3.a_2;
import h3.i_2;

/**
 * Receives the payment-method list for FormaPagamentoTask. Whatever the outcome, it passes
 * task.listener to query.s and dismisses the progress dialog.
 */
class FormaPagamentoListener implements i_2{
    final FormaPagamentoTask task;
    final Query query;

    FormaPagamentoListener(final FormaPagamentoTask task, final Query query) {
        super();
        this.task = task;
        this.query = query;
    }
    @Override
    public void a(a_2 databaseError) {
        query.s(task.listener);
        task.progressDialog.dismiss();
    }
    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Obtém os dados das formas de pagamento:
        task.activity.saveScrollPosition(task.listView);
        task.formas.clear();
        for (DataSnapshot d : dataSnapshot.d()) {
            FormaPagamento formaPagamento = d.getValue(FormaPagamento.class);
            // With an empty filter every item is kept. Otherwise only names containing the
            // upper-cased filter are kept, compared case-sensitively.
            if ((!task.filter.equals("")) && (!(formaPagamento.getForma_pagamento().contains(task.filter.toUpperCase())))) {
            } else {
                task.formas.add(formaPagamento);
            }
        }
        // Counts every child, not only those that matched. When methods exist but none match, an
        // empty list is shown instead of the redirect.
        if (dataSnapshot.e() > 0L) {
            task.activity.fillFormasPagamentoList(task.formas, task.listView, task.countView, task.dialog);
        }else{
            task.dialog.dismiss();
            task.activity.showForbiddenMessage("Sem formas de pagamento!",
                    "Não podemos continuar, pois você precisa primeiramente fazer o cadastro de pelo menos uma forma de pagamento.\n\nVocê será redirecionado para a tela de cadastro de forma de pagamento.\n\nApós efetuar o cadastro, volte até aqui para receber de seu cliente!");
        }
        query.s(task.listener);
        task.progressDialog.dismiss();
    }
}
