package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on a worker thread. For each date it starts one query, then waits until a callback sets
 * finished before moving on. Queries therefore run one at a time and salesFound fills in date
 * order.
 */
class LucroPeriodo$SalesLoaderTask implements Runnable
{
    final LucroPeriodo lucroPeriodo;

    final List salesList;

    final Handler handler;

    final ProgressDialog progressDialog;

    List salesFound;

    boolean finished;

    Query query;

    ValueEventListener listener;

    LucroPeriodo$SalesLoaderTask(LucroPeriodo lucroPeriodo, List salesList, Handler handler, ProgressDialog progressDialog)
    {
        this.lucroPeriodo = lucroPeriodo;
        this.salesList = salesList;
        this.handler = handler;
        this.progressDialog = progressDialog;
        salesFound = new ArrayList();
        // True while no query is in flight. It is cleared before each query and set again by
        // either callback.
        finished = true;
    }

    public void run()
    {
        for (int i = 0; i < salesList.size(); i++)
        {
            // Cleared before the listener is attached, because a callback may arrive before the
            // wait loop starts.
            finished = false;
            final int index = i;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // For the third day of the default 8-day range this shows "(3 de 8)".
                    progressDialog.setMessage("Procurando vendas do dia: " + ((String)salesList.get(index)) + " (" + (index + 1) + " de " + salesList.size() + ")");
                }
            });
            query = lucroPeriodo.databaseReference.child("Cab_Venda").child(lucroPeriodo.currentUser.getUid()).orderByChild("data").startAt(((String)salesList.get(i))).endAt((String)salesList.get(i));
            listener = query.addValueEventListener(new ValueEventListener()
            {
                @Override
                public void onCancelled(DatabaseError erro)
                {
                    lucroPeriodo.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao listar as vendas do período:\n\n" + erro.getMessage() , "Ok, vou verificar!");
                    query.removeEventListener(listener);
                    finished = true;
                }
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    if (dataSnapshot.exists())
                    {
                        for (DataSnapshot snapshotDocumento : dataSnapshot.getChildren())
                        {
                            Cabecalho_Venda cabecalho_venda  = snapshotDocumento.getValue(Cabecalho_Venda.class);
                            salesFound.add(cabecalho_venda);
                        }
                    }
                    finished = true;
                }
            });
            // Polls every 10 ms until the success or error callback sets finished.
            while (!finished)
            {
                try
                {
                    Thread.sleep(10L);
                }
                catch(Exception e)
                {
                    lucroPeriodo.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao aguardar a pesquisa:\n\n" + e.getMessage() , "Ok, vou verificar!");
                }
            }
            query.removeEventListener(listener);
        }
        // With no sales found, a "no sales" message is shown and applyFilter is not called.
        if (salesFound.size() >= 1)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    lucroPeriodo.applyFilter(salesFound);
                }
            });
        }
        else
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    lucroPeriodo.showMessageDialog("Ops, sem vendas!", "Você não possui nenhuma venda no período selecionado.", "Ok, obrigado!");
                }
            });
        }
        // Posted after applyFilter, so this dialog closes after the filter's own progress dialog
        // has opened.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                progressDialog.dismiss();
            }
        });
    }
}
