/*
 * Single-read listener that turns the highest existing ordenacao into the next number, closes the
 * progress dialog and passes the numbered expense to saveDespesa.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class OrdenacaoListener implements ValueEventListener {

    final OrdenacaoFetcher fetcher;

    OrdenacaoListener(OrdenacaoFetcher fetcher){
        this.fetcher = fetcher;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {

        // If this read fails, the bill is already saved but the expense is not written.
        fetcher.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter a ordenação da despesa. Ela não foi registrada na sua lista de despesas. Por favor verificar e fazer o lançamento manualmente.", "Ok!");

        if(fetcher.progressDialog.isShowing()){
            fetcher.progressDialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if(dataSnapshot.exists()){
            Despesas despesas = new Despesas();
            // The query returns at most one child, so the loop keeps that child.
            for(DataSnapshot ds : dataSnapshot.getChildren()){
                despesas = ds.getValue(Despesas.class);
            }
            fetcher.ordenacao = despesas.getOrdenacao();
            // The next number is one past the highest, e.g. 41 gives 42, and an empty node starts
            // at 1.
            fetcher.ordenacao++;
        }else{
            fetcher.ordenacao = 1;
        }

        if(fetcher.progressDialog.isShowing()){
            fetcher.progressDialog.dismiss();
        }
        fetcher.despesa.setOrdenacao(fetcher.ordenacao);
        fetcher.activity.saveDespesa(fetcher.despesa);
    }
}
