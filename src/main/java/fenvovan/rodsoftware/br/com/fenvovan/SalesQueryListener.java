package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import h3.a_2;
import h3.i_2;

/**
 * Receives one day's query result on behalf of SalesSearchTask.
 */
class SalesQueryListener implements i_2{
    final SalesSearchTask searchTask;

    SalesQueryListener(SalesSearchTask searchTask){
        this.searchTask = searchTask;
    }
    @Override
    public void a(a_2 databaseError) {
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
