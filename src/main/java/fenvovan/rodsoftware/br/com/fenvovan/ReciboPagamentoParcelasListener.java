/*
 * Sums what is still owed on a client's installments for SaldoDevedorTask. The task's parcela and
 * totalParcelas fields hold the running state. consultaConcluida is the signal the task waits on,
 * and it is set on success and on failure, so the wait ends either way.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

/**
 * Adds the remaining amount of each installment to totalParcelas, rounding after each addition, so
 * 0.1 plus 0.2 gives 0.3. Setting consultaConcluida lets SaldoDevedorTask finish.
 */
class ReciboPagamentoParcelasListener implements ValueEventListener
{
    final SaldoDevedorTask tarefa;

    ReciboPagamentoParcelasListener(SaldoDevedorTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        // With no matching data the loop is skipped, and totalParcelas keeps the value it had
        // before, which is still logged.
        if (dataSnapshot.exists())
        {
            Iterator<DataSnapshot> i = dataSnapshot.getChildren().iterator();
            while (i.hasNext())
            {
                // Each child overwrites parcela, so after the loop it holds the last installment
                // read.
                tarefa.parcela = new Parcelas();
                tarefa.parcela = (Parcelas) i.next().getValue(Parcelas.class);

                tarefa.totalParcelas = tarefa.pagamento.arredondarDuasCasas(tarefa.totalParcelas + tarefa.parcela.getRestante());
            }
        }

        Log.i("AVISOS", "Total de parcelas pendentes: " + tarefa.pagamento.formatarMoeda(tarefa.totalParcelas));

        tarefa.consultaConcluida = true;
    }

    @Override
    public void onCancelled(DatabaseError firebaseError)
    {
        tarefa.pagamento.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao procurar as parcelas do cliente:\n\n" + firebaseError.getMessage(), "Ok, vou verificar!");

        tarefa.consultaConcluida = true;
    }
}
