/*
 * Refreshes the expense download dialog's text from callback.fetcher's contador and the size of
 * its datas list, reached through the callback passed in.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

/*
Classe ListarDespesasProgressUpdater
Objetivo.: Exibir o progresso de carregamento das despesas baixadas

@param .: callback = retorno da consulta com o contador e o dialog de progresso
*/
class ListarDespesasProgressUpdater implements Runnable {

    final ExpenseFetchCallback callback;

    ListarDespesasProgressUpdater(ExpenseFetchCallback callback){
        this.callback = callback;
    }

    public void run(){
        // Reads contador when it runs, not when it was posted, for example "Baixando despesas: (3
        // de 31)".
        callback.fetcher.dialog.setMessage("Baixando despesas: (" + callback.fetcher.contador + " de " + callback.fetcher.datas.size() +")");
    }
}
