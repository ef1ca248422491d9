package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/*
Classe ExpenseFetchCallback
Objetivo.: retorno das despesas baixadas

@param .: fetcher = objeto que realizou a consulta das despesas
*/
class ExpenseFetchCallback implements ValueEventListener {

    final ExpenseFetcher fetcher;

    ExpenseFetchCallback(ExpenseFetcher fetcher){
        this.fetcher = fetcher;
    }

    //Erro ao realizar a leitura
    @Override
    public void onCancelled(DatabaseError error) {

        //Exibir um erro
        fetcher.activity.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao tentar obter a lista de despesas da data selecionada.", "Ok!");

        /*
        Adicionar mais um a contagem de datas, para que, quando a mesma atingir o tamanho da lista, o painel seja removido
        */
        fetcher.contador++;

        // Errors count toward completion too, so the progress dialog still closes when the last
        // date fails.
        if (fetcher.contador == fetcher.datas.size()){

            if (fetcher.dialog != null){
                fetcher.dialog.dismiss();
            }
        }
    }

    //Dados lidos da BD
    @Override
    public void onDataChange(DataSnapshot snapshot) {

        //Percorrer as despesas baixadas da lista de datas
        for (DataSnapshot ds: snapshot.getChildren()){
            // Results from all dates collect in one list, in the order the answers arrive.
            fetcher.resultados.add(ds.getValue(Despesas.class));
        }

        //Adiocnar mais 1 a variável contador
        fetcher.contador++;

        // contador has already been incremented, so the message counts this date as finished.
        fetcher.handler.post(new ListarDespesasProgressUpdater(this));

        // Only the last answer publishes the list and runs the search again with the current term.
        // That search opens its own dialog and shows the result.
        if (fetcher.contador == fetcher.datas.size()){

            //Remover todos os dados da lista completa
            fetcher.activity.listaCompleta.clear();

            //Atualizar o Objeto que armazena todas as despesas baixadas
            fetcher.activity.listaCompleta = fetcher.resultados;

            //Registrar no log a quantidade de despesas baixadas
            Log.i("AVISOS", "LISTA_DESPESAS: " + fetcher.activity.listaCompleta.size());

            //Buscar as despesas conforme o texto digitado
            fetcher.activity.buscarDespesas(fetcher.activity.pesquisaInput.getText().toString().toUpperCase());

            //Fechar o Dialog - carregando
            if (fetcher.dialog != null){
                fetcher.dialog.dismiss();
            }
        }
    }
}
