/*
 * Runs on the UI thread after SaldoDevedorTask finishes and shows the task's rounded saldoTotal as
 * currency in the balance view.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class AtualizarSaldoRunnable implements Runnable
{
    final SaldoDevedorTask tarefa;

    AtualizarSaldoRunnable (SaldoDevedorTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void run() {
        tarefa.pagamento.saldoDevedorView.setText(tarefa.pagamento.formatarMoeda(tarefa.saldoTotal));
    }
}
