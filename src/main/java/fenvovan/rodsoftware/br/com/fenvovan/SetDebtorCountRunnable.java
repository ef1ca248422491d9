package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Carries the count computed on the worker thread into the UI thread to set the label.
 */
class SetDebtorCountRunnable implements Runnable{

    final ComputeTotalsTask task;
    final int debtorCount;

    SetDebtorCountRunnable(ComputeTotalsTask task, int debtorCount) {
        this.task = task;
        this.debtorCount = debtorCount;
    }

    @Override
    public void run() {
        //Atualizando a Label com a quantidade de clientes fiado
        task.screen.debtorCountView.setText(String.valueOf(debtorCount));
    }
}
