package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.util.List;

/**
 * Builds the period totals from a list of Cabecalho_Venda. Status is matched exactly: "PAGO"
 * counts toward profit and the amount received, and "PENDENTE" counts toward the amount still to
 * receive. Any other status counts only in the sales count and the expected profit.
 */
class LucroPeriodo$ProfitSummaryTask implements Runnable
{
    final LucroPeriodo lucroPeriodo;

    final List salesList;

    final Handler handler;

    final ProgressDialog dialog;

    LucroPeriodo$ProfitSummaryTask(LucroPeriodo lucroPeriodo, List salesList, Handler handler, ProgressDialog dialog)
    {
        this.lucroPeriodo = lucroPeriodo;
        this.salesList = salesList;
        this.handler = handler;
        this.dialog = dialog;
    }

    public void run()
    {
        Double profitSum = 0.0;
        int SoldCount = 0;
        Double SoldSum = 0.0;
        for (int i = 0; i < salesList.size(); i++)
        {
            // Every sale must have a non-null status, or equals throws here.
            if (((Cabecalho_Venda) salesList.get(i)).getStatus().equals("PAGO"))
            {
                profitSum = profitSum + ((Cabecalho_Venda) salesList.get(i)).getLucro();
                SoldCount = SoldCount + 1;
                SoldSum = SoldSum + ((Cabecalho_Venda) salesList.get(i)).getTotal();
            }
        }
        final Double profit = profitSum;
        final int soldCount = SoldCount;
        final Double totalSold = SoldSum;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                lucroPeriodo.lucroView.setText(lucroPeriodo.formatCurrency(profit));
                lucroPeriodo.soldCountView.setText(String.valueOf(soldCount) + " Venda(s)");
                lucroPeriodo.totalSoldView.setText(lucroPeriodo.formatCurrency(totalSold));
            }
        });
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                lucroPeriodo.salesCountView.setText(String.valueOf(salesList.size()));
            }
        });
        // Expected profit adds getLucro of every sale, whatever its status. For example, lucro 10
        // when paid and 5 when pending give profit 10 and expected profit 15.
        Double expectedProfitSum = 0.0;
        for (int i = 0; i < salesList.size(); i++)
        {
            expectedProfitSum = expectedProfitSum + ((Cabecalho_Venda) salesList.get(i)).getLucro();
        }
        final Double finalExpectedProfit = expectedProfitSum;
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                lucroPeriodo.expectedProfitView.setText(lucroPeriodo.formatCurrency(finalExpectedProfit));
            }
        });
        int receivablePartialCount = 0;
        Double receivableSum = 0.0;
        for (int i = 0; i < salesList.size(); i++)
        {
            if (((Cabecalho_Venda) salesList.get(i)).getStatus().equals("PENDENTE"))
            {
                // A pending sale with getRestante below getTotal has been partly paid. Total 100
                // with 40 remaining counts as partial and adds 40. With 100 remaining, it adds 100
                // but is not counted as partial.
                if (((Cabecalho_Venda) salesList.get(i)).getRestante() < ((Cabecalho_Venda) salesList.get(i)).getTotal())
                {
                    receivablePartialCount = receivablePartialCount + 1;
                }
                receivableSum = receivableSum + ((Cabecalho_Venda) salesList.get(i)).getRestante();
            }
        }
        final int partialReceived = receivablePartialCount;
        final Double receivable = receivableSum;

        handler.post(new Runnable()
        {
            @Override
            public void run() {
                lucroPeriodo.partialReceivedView.setText(String.valueOf(partialReceived) + " Venda(s)");
                lucroPeriodo.totalReceivableView.setText(lucroPeriodo.formatCurrency(receivable));
            }
        });
        // Posted last; the handler runs posts in order, so the layout appears only after every
        // value is set.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                lucroPeriodo.resultLayout.setVisibility(View.VISIBLE);
            }
        });
        dialog.dismiss();
    }
}
