/*
 * Sums what is still owed on a client's sales headers for SaldoDevedorTask, using the task's venda
 * and totalVendas fields as running state. consultaConcluida is set on success and on failure, so
 * the task's wait ends either way. On failure totalVendas keeps whatever it held, and an alert is
 * shown.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.util.Log;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Iterator;

/**
 * Adds the remaining amount of each sales record to totalVendas, rounding to two decimals after
 * each addition. It then sets consultaConcluida so SaldoDevedorTask moves on. If there are no
 * records, the total stays 0.
 */
class ReciboPagamentoVendasListener implements ValueEventListener
{
    final SaldoDevedorTask tarefa;

    ReciboPagamentoVendasListener(SaldoDevedorTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        if (dataSnapshot.exists())
        {
            Iterator<DataSnapshot> i = dataSnapshot.getChildren().iterator();
            while (i.hasNext())
            {
                // venda is replaced by each child in turn and ends as the last sale read.
                tarefa.venda = new Cabecalho_Venda();
                tarefa.venda = (Cabecalho_Venda) i.next().getValue(Cabecalho_Venda.class);

                // Rounding inside the loop keeps each partial sum at two decimals; for example,
                // restantes of 10.50 and then 5.25 give 15.75.
                tarefa.totalVendas = tarefa.pagamento.arredondarDuasCasas(tarefa.totalVendas + tarefa.venda.getRestante());
            }
        }

        Log.i("AVISOS", "Total das vendas pendentes: " + tarefa.pagamento.formatarMoeda(tarefa.totalVendas));
        tarefa.consultaConcluida = true;
    }

    @Override
    public void onCancelled(DatabaseError firebaseError)
    {
        tarefa.pagamento.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao pesquisar as vendas do cliente selecionado:\n\n" + firebaseError.getMessage(), "Ok, vou verificar!");
        tarefa.consultaConcluida = true;
    }
}
