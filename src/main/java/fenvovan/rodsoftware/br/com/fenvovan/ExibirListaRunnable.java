package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Runs on the handler's thread and hands this task's results to exibirLista, which builds a new
 * adapter over that list.
 */
class ExibirListaRunnable implements Runnable {

    // Propriedade objeto da classe FiltrarProdutosTask
    final FiltrarProdutosTask tarefa;


    // Construtor que inicializa o objeto
    ExibirListaRunnable(FiltrarProdutosTask obj) {
        // Inicializa a propriedade
        this.tarefa = obj;
    }

    // Método contendo o bloco de código que será executado na mesma Thread
    // da Interface do Usuário (UI)

    public void run() {
        //** Carrega o Conteúdo na ListView **\\
        tarefa.movEstoque.exibirLista(tarefa.resultados);
    }
}//** FIM DO ExibirListaRunnable
