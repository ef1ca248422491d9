package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Sets both due-date labels in one UI-thread post. The two values are not rounded beforehand;
 * formatCurrency rounds them only for display.
 */
class SetDueTotalsRunnable implements Runnable{

    final ComputeTotalsTask task;
    final Double dueSoonTotal;
    final Double overdueTotal;

    SetDueTotalsRunnable(ComputeTotalsTask task, Double dueSoonTotal, Double overdueTotal) {
        this.task = task;
        this.dueSoonTotal = dueSoonTotal;
        this.overdueTotal = overdueTotal;
    }

    @Override
    public void run() {

        //Atualizando a Label sobre o valor total de clientes fiado a vencer
        //Formatando para real
        task.screen.dueSoonTotalView.setText(task.screen.formatCurrency(dueSoonTotal));

        //Atualizando a Label sobre o valor total de clientes fiado vencido
        //Formatando para real
        task.screen.overdueTotalView.setText(task.screen.formatCurrency(overdueTotal));

    }
}
