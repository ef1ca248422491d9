package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted to the UI thread. It reads clients.size() when it runs, not when it was posted.
 */
class SetClientsCountRunnable implements Runnable{

    final ComputeTotalsTask task;

    SetClientsCountRunnable(ComputeTotalsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        //Atualizando a Label sobre quantos clientes possui a região
        task.screen.regionClientCountView.setText(String.valueOf(task.clients.size()));
    }
}
