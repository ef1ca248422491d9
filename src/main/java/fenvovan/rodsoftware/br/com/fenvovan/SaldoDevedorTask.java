/*
 * Computes a client's outstanding balance on a worker thread using two reads, one after the other:
 * sales under Cab_Venda, then installments under Parcelas, both filtered by uid_cliente. After
 * starting each read, it polls until consultaConcluida becomes true. It then rounds totalVendas
 * plus totalParcelas, stores the result on the activity and posts AtualizarSaldoRunnable to show
 * it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

class SaldoDevedorTask implements Runnable
{
    final ReciboPagamento pagamento;
    final String uid;
    final Handler handler;
    final ProgressDialog dialog;
    Double totalVendas;
    Double totalParcelas;
    Double saldoTotal;
    Cabecalho_Venda venda;
    Parcelas parcela;
    /**
     * Flag shared between this polling thread and the listeners that receive this task; volatile
     * so the loops see changes made on another thread.
     */
    volatile boolean consultaConcluida;

    SaldoDevedorTask(ReciboPagamento pagamento, String uid, Handler handler, ProgressDialog dialog)
    {
        this.pagamento = pagamento;
        this.uid = uid;
        this.handler = handler;
        this.dialog = dialog;
        totalVendas = 0.0;
        totalParcelas = 0.0;
        saldoTotal = 0.0;
        venda = new Cabecalho_Venda();
        parcela = new Parcelas();
        consultaConcluida = true;
    }

    @Override
    public void run()
    {
        consultaConcluida = false;
        // startAt(uid).endAt(uid) on uid_cliente keeps only children whose uid_cliente equals uid,
        // the same filter as equalTo in the installment query.
        final Query vendaRef = pagamento.databaseRef.child("Cab_Venda").child(pagamento.usuarioAtual.getUid()).orderByChild("uid_cliente").startAt(uid).endAt(uid);
        vendaRef.addListenerForSingleValueEvent(new ReciboPagamentoVendasListener(SaldoDevedorTask.this));

        // Polls every 100 ms. If the sleep throws, it shows a warning and stops waiting, so the
        // totals used later may be incomplete.
        while (consultaConcluida == false)
        {
            try
            {
                Thread.sleep(100);
            } catch (Exception e)
            {
                pagamento.mostrarAviso("Ops, um erro :(", "Ocorreu um erro tentando aguardar a consulta das vendas do cliente:\n\n" + e.toString(), "Ok, vou verificar!");
                break;
            }
        }

        // The flag is reset before the second read starts, so the next loop waits for the
        // installment results.
        consultaConcluida = false;
        handler.post(new ProcurarParcelasRunnable(SaldoDevedorTask.this));

        final Query parcelasRef = pagamento.databaseRef.child("Parcelas").child(pagamento.usuarioAtual.getUid()).orderByChild("uid_cliente").equalTo(uid);
        parcelasRef.addListenerForSingleValueEvent(new ReciboPagamentoParcelasListener(SaldoDevedorTask.this));

        while (consultaConcluida == false)
        {
            try
            {
                Thread.sleep(100);
            } catch (Exception e)
            {
                pagamento.mostrarAviso("Ops, um erro :(", "Ocorreu um erro tentando aguardar a consulta das parcelas do cliente:\n\n" + e.toString(), "Ok, vou verificar!");
                break;
            }
        }

        // For example, totalVendas 100.0 and totalParcelas 25.456 give 125.46.
        saldoTotal = pagamento.arredondarDuasCasas(totalVendas + totalParcelas);
        pagamento.saldoDevedor = saldoTotal;

        handler.post(new AtualizarSaldoRunnable(SaldoDevedorTask.this));

        dialog.dismiss();
    }
}
