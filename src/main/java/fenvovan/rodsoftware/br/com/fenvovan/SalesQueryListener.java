/*
 * Collects one day's sales for LucroSobreVendasSalesSearchTask. On success, each child of the
 * snapshot becomes a Cabecalho_Venda appended to foundSales. On failure, an error dialog is shown
 * and the wait dialog is closed. Both paths set searchDone and detach searchTask.listener from
 * searchTask.query.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Receives one day's query result on behalf of LucroSobreVendasSalesSearchTask.
 */
class SalesQueryListener implements ValueEventListener{
    final LucroSobreVendasSalesSearchTask searchTask;

    SalesQueryListener(LucroSobreVendasSalesSearchTask searchTask){
        this.searchTask = searchTask;
    }
    @Override
    public void onCancelled(DatabaseError databaseError) {
        searchTask.owner.showMessageDialog("Ops, um erro :( ","Ocorreu um erro ao procurar as vendas do dia selecionado.\n\n"+databaseError.getMessage(),"Ok, vou verificar!");
        //Remove o ouvinte
        searchTask.query.removeEventListener(searchTask.listener);
        searchTask.progressDialog.dismiss();

        // Set even on failure, so the search task does not keep waiting on this day.
        searchTask.searchDone = true;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A day with no node adds nothing but still counts as finished.
        if(dataSnapshot.exists()){
            for(DataSnapshot item:dataSnapshot.getChildren()){
                Cabecalho_Venda venda= item.getValue(Cabecalho_Venda.class);
                searchTask.foundSales.add(venda);
            }
        }
        //Altera o status da pesquisa para TRUE
        searchTask.searchDone = true;
        //Remove o ouvinte
        searchTask.query.removeEventListener(searchTask.listener);
    }
}
