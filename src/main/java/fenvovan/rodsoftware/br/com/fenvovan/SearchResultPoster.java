package fenvovan.rodsoftware.br.com.fenvovan;

class SearchResultPoster implements Runnable {

    final ExpenseSearcher searcher;

    SearchResultPoster(ExpenseSearcher searcher){
        this.searcher = searcher;
    }

    /**
     * exibirDespesas keeps resultados as listaExibida and sorts it in place; then the dialog
     * opened by buscarDespesas closes.
     */
    public void run(){

        //Exibir as despesas na tela
        searcher.activity.exibirDespesas(searcher.resultados);

        //Fechar o Dialog - carregando
        if (searcher.dialog != null){
            searcher.dialog.dismiss();
        }
    }
}
