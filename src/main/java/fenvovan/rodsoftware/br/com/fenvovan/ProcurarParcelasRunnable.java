/*
 * Posted by SaldoDevedorTask so the progress text changes on the UI thread when the installment
 * lookup starts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProcurarParcelasRunnable implements Runnable
{
    final SaldoDevedorTask tarefa;

    ProcurarParcelasRunnable(SaldoDevedorTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void run() {
        tarefa.dialog.setMessage("Procurando as parcelas pendentes do usuário...");
    }
}
