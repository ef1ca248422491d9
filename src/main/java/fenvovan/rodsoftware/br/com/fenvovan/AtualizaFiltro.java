/*
 * Posted back through the handler after filtering: shows the filtered list and closes the progress
 * dialog if one exists.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class AtualizaFiltro implements Runnable{
    final FiltroTamanhos tarefa;

    AtualizaFiltro(FiltroTamanhos dados){
        tarefa = dados;
    }


    @Override
    public void run() {
        tarefa.listaGrade.exibirLista(tarefa.resultado);
        if (tarefa.dialog != null) {
            tarefa.dialog.dismiss();
        }
    }
}
