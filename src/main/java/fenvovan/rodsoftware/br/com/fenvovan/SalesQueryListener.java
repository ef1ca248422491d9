package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Receives one day's query result on behalf of SalesSearchTask.
 */
class SalesQueryListener implements ValueEventListener{
    final SalesSearchTask searchTask;

    SalesQueryListener(SalesSearchTask searchTask){
        this.searchTask = searchTask;
    }
    @Override
    public void a(DatabaseError databaseError) {
        searchTask.owner.showMessageDialog("Ops, um erro :( ","Ocorreu um erro ao procurar as vendas do dia selecionado.\n\n"+databaseError.g(),"Ok, vou verificar!");
        //Remove o ouvinte
        searchTask.query.s(searchTask.listener);
        searchTask.progressDialog.dismiss();
    }

    @Override
    public void b(DataSnapshot dataSnapshot) {
        // Every sale of the day is appended before searchDone turns true, so the worker never
        // reads a half-filled day.
        if(dataSnapshot.c()){
            for(DataSnapshot item:dataSnapshot.d()){
                Cabecalho_Venda venda= item.getValue(Cabecalho_Venda.class);
                searchTask.foundSales.add(venda);
            }
        }
        //Altera o status da pesquisa para TRUE
        searchTask.searchDone = true;
        //Remove o ouvinte
        searchTask.query.s(searchTask.listener);
    }
}
