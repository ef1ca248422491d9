/*
 * Posted by OrcamentoFilterTask: shows its filtered results through mostrarOrcamentos, then
 * dismisses the task's progress dialog if there is one.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowOrcamentosTask implements Runnable {

    final OrcamentoFilterTask task;

    ShowOrcamentosTask(OrcamentoFilterTask t){
        this.task = t;
    }

    @Override
    public void run() {

        this.task.activity.mostrarOrcamentos(this.task.resultados);

        if(this.task.progressDialog != null){
            this.task.progressDialog.dismiss();
        }

    }

}
