package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Shows the overall total in the device's currency format; the value was already rounded at each
 * step.
 */
class SetFiadoTotalRunnable implements Runnable{

    final ComputeTotalsTask task;
    final Double total;

    SetFiadoTotalRunnable(ComputeTotalsTask task, Double total) {
        this.task = task;
        this.total = total;
    }

    @Override
    public void run() {

        //Atualizando a Label sobre o valor total de clientes fiado
        //Formatando para real
        task.screen.fiadoTotalView.setText(task.screen.formatCurrency(total));

    }
}
