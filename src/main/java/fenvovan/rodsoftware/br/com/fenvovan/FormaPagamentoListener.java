/*
 * Handles the result of one payment-method query. It rebuilds task.formas from the stored methods
 * that match the search text and gives them to the activity's list, or, when the user has no
 * methods stored at all, closes the picker and shows the notice that leads to method registration.
 * In both cases, and on cancellation, it removes itself after the first delivery and closes the
 * progress dialog, so it runs once per search.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class FormaPagamentoListener implements ValueEventListener{
    final FormaPagamentoTask task;
    final Query query;

    FormaPagamentoListener(final FormaPagamentoTask task, final Query query) {
        super();
        this.task = task;
        this.query = query;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        query.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Obtém os dados das formas de pagamento:
        task.activity.saveScrollPosition(task.listView);
        task.formas.clear();
        for (DataSnapshot d : dataSnapshot.getChildren()) {
            FormaPagamento formaPagamento = d.getValue(FormaPagamento.class);
            // An empty filter keeps every method; otherwise the stored name must contain the
            // uppercased filter as is, so "pix" matches a stored "PIX" but not "Pix".
            if ((!task.filter.equals("")) && (!(formaPagamento.getForma_pagamento().contains(task.filter.toUpperCase())))) {
            } else {
                task.formas.add(formaPagamento);
            }
        }
        // Tests the number of stored methods, not the number kept by the filter, so a search with
        // no match still shows an empty list with a count of 0.
        if (dataSnapshot.getChildrenCount() > 0L) {
            task.activity.fillFormasPagamentoList(task.formas, task.listView, task.countView, task.dialog);
        }else{
            task.dialog.dismiss();
            task.activity.showForbiddenMessage("Sem formas de pagamento!",
                    "Não podemos continuar, pois você precisa primeiramente fazer o cadastro de pelo menos uma forma de pagamento.\n\nVocê será redirecionado para a tela de cadastro de forma de pagamento.\n\nApós efetuar o cadastro, volte até aqui para receber de seu cliente!");
        }
        query.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
}
