/*
 * Writes a list of installments to the database one at a time on a background thread, waiting for
 * each write to complete before starting the next one. Before each write it posts a
 * ParcelarVendaProgressUpdater with the index to the UI handler. It shares the done flag with
 * SaveCompleteListener, which sets the flag when a write completes and, after the last write,
 * dismisses the dialog and calls saveSale.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.List;

class ParcelsSaver
    implements Runnable
{

    ParcelsSaver(ParcelarVenda parcelarvenda, List list, Handler handler1, ProgressDialog progressdialog)
    {
        venda = parcelarvenda;
        parcels = list;
        handler = handler1;
        dialog = progressdialog;
        done = true;
    }

    public void run()
    {
        int i = 0;
        do
        {
            // An empty list exits at once: no write is made, so no completion listener fires and
            // saveSale is not reached.
            if(i >= parcels.size())
                break;
            // Cleared before each write. SaveCompleteListener sets it again on every outcome.
            done = false;
            handler.post(new ParcelarVendaProgressUpdater(this, i));
            // The path is Parcelas/<user uid>/<installment uid>, so writing the same list again
            // overwrites the same nodes rather than adding new ones.
            venda.rootReference.child("Parcelas").child(venda.currentUser.getUid()).child(((Parcelas)parcels.get(i)).getUid()).setValue(parcels.get(i)).addOnCompleteListener(new SaveCompleteListener(this, i));
            // Aguarda a confirmação da parcela atual antes de salvar a próxima
            while(!done)
                try
                {
                    // Polls every 300 ms; because done is volatile, this thread sees the change
                    // made by the completion callback.
                    Thread.sleep(300L);
                }
                catch(Exception exception) { }

            i++;
        } while(true);
    }

    final ParcelarVenda venda;
    final List parcels;
    final Handler handler;
    final ProgressDialog dialog;
    /**
     * Set by SaveCompleteListener in the completion callback and read by the wait loop in run.
     */
    volatile boolean done;
}
