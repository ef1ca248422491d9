package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Referenced classes of package fenvovan.rodsoftware.br.com.fenvovan:
//            ParcelsSaver

class SaveCompleteListener
    implements OnCompleteListener
{

    /**
     * index is the 0-based position of the installment whose write finished.
     */
    SaveCompleteListener(ParcelsSaver parcelssaver, int i)
    {
        saver = parcelssaver;
        index = i;
    }

    public void onComplete(Task task)
    {
        // done lets ParcelsSaver move on to the next installment, also after a failed write, whose
        // error is shown here.
        if(!task.isSuccessful())
            saver.venda.showAlert("Ops, um erro!", (new StringBuilder("Ocorreu um erro ao salvar os dados da sua parcela:\n")).append(task.getException().getMessage()).toString(), "Ok, vou verificar!");
        saver.done = true;
        // The last index dismisses this dialog and starts the sale update, whether or not this
        // write succeeded.
        if(index + 1 == saver.parcels.size())
        {
            saver.dialog.dismiss();
            saver.venda.saveSale(saver.venda.sale);
        }
    }

    final ParcelsSaver saver;
    final int index;
}
