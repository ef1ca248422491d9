package fenvovan.rodsoftware.br.com.fenvovan;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Filters the payment forms by the search text and shows the result. After the first delivery it
 * stops listening, so each search acts as a single read.
 */
class LoadPaymentFormsListener implements ValueEventListener {

    final LoadPaymentFormsTask task;
    final Query query;

    LoadPaymentFormsListener(LoadPaymentFormsTask task, Query query) {
        this.task = task;
        this.query = query;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        task.activity.saveListState();  //Salva a posição da lista
        // Cleared first so a repeated delivery does not duplicate entries.
        task.forms.clear();  //Limpa a lista de formas de pagamento

        for (DataSnapshot ds : dataSnapshot.getChildren())
        {
            // Only the search text is upper-cased, so matching depends on the stored case: "pix"
            // finds "PIX" but not "Pix".
            FormaPagamento pagamento = ds.getValue(FormaPagamento.class);
            //Verificar se o campo de pesquisa está vazio
            if (task.text.equals(""))
            {
                //Se o texto de pesquisa estiver vazio, ou seja, o usuário deseja listar todas as formas de pagamento
                task.forms.add(pagamento);  //Adiciona a nova forma de pagamento na lista
            }
            else
            {
                //Verifica se a descrição da forma de pagamento contém o texto buscado
                if (pagamento.getForma_pagamento().contains(task.text.toUpperCase()))
                {
                    //Adiciona a nova forma de pagamento na lista
                    task.forms.add(pagamento);
                }
            }
        }

        //Mostra as formas de pagamento na ListView
        task.activity.showList(task.forms);

        //Para de escutar as atualizações do Banco
        query.removeEventListener(task.listener);
        // Closed after the list is shown. On error the previous list stays and no message is
        // shown.
        task.dialog.dismiss();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        //Para de escutar as atualizações do Banco
        query.removeEventListener(task.listener);
        task.dialog.dismiss();
    }
}
