/*
 * Runnable that replaces the text of the report task's progress dialog with the
 * payment-calculation message, reading task.dialog only when it runs.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class CalculatingProgressUpdater implements Runnable {
    final PaymentsReportTask task;

    CalculatingProgressUpdater(PaymentsReportTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Atualiza a mensagem de progresso
        task.dialog.setMessage("Calculando informações" +
                " do pagamento...");

    }
}
