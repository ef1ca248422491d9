/*
 * Completion handler for the sale header write made by SaleUpdater. It dismisses the progress
 * dialog in both outcomes. On success it shows a toast and opens the carnet offer through
 * showCarnetDialog; on failure it shows the task's exception message in an alert.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Referenced classes of package fenvovan.rodsoftware.br.com.fenvovan:
//            SaleUpdater

class SaleUpdateListener
    implements OnCompleteListener
{

    SaleUpdateListener(SaleUpdater saleupdater)
    {
        updater = saleupdater;
    }

    public void onComplete(Task task)
    {
        if(task.isSuccessful())
        {
            updater.dialog.dismiss();
            Toast.makeText(updater.venda.getApplicationContext(), "Parcelamento efetuado com sucesso!", Toast.LENGTH_LONG).show();
            updater.venda.showCarnetDialog(updater.sale);
        } else
        {
            updater.dialog.dismiss();
            // On failure the sale object in memory already holds restante 0 and status PARCELADO,
            // set by SaleUpdater before the write.
            updater.venda.showAlert("Ops, um erro :(", (new StringBuilder("Ocorreu o seguinte erro ao alterar os dados da venda:\n")).append(task.getException().getMessage()).toString(), "Ok, vou tentar novamente!");
        }
    }

    final SaleUpdater updater;
}
