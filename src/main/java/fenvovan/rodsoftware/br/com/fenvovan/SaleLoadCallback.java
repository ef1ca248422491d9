/*
 * Receives the one-off read of a sale header and puts it into the activity. When the node exists,
 * it replaces ParcelarVenda.sale and shows the client name and the remaining balance formatted as
 * currency. A missing node or a database error shows an alert instead. In every outcome it removes
 * the loader's listener from the loader's reference and dismisses the loader's progress dialog, so
 * later changes to the node do not fire again.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Referenced classes of package fenvovan.rodsoftware.br.com.fenvovan:
//            ParcelarVendaSaleLoader

class SaleLoadCallback
    implements ValueEventListener
{

    /**
     * Handles the result of the sale lookup started by ParcelarVendaSaleLoader, using the activity, reference,
     * listener and dialog kept there.
     */
    SaleLoadCallback(ParcelarVendaSaleLoader saleLoader)
    {
        loader = saleLoader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        loader.venda.showAlert("Ops, um erro :(", (new StringBuilder("Aconteceu o seguinte erro ao tentar obter dados do cabeçalho da venda:\n")).append(databaseError.getMessage()).toString(), "Ok");
        loader.reference.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot datasnapshot)
    {
        if(datasnapshot.exists())
        {
            // generateInstallments and validateInstallments later read this object's getRestante
            // as the balance to split.
            loader.venda.sale = (Cabecalho_Venda)datasnapshot.getValue(Cabecalho_Venda.class);
            loader.venda.clientView.setText(loader.venda.sale.getCliente());
            loader.venda.totalView.setText(loader.venda.formatCurrency(loader.venda.sale.getRestante()));
        } else
        {
            // When the node is missing, sale keeps its previous value and the client and total
            // views stay unchanged.
            loader.venda.showAlert("Sem dados", "Não foi encontrada nenhuma informação sobre a venda selecionada, ela pode ter sido deletada", "Ok, vou veriricar");
        }
        // Uses the same listener object the loader registered; removing it here stops any further
        // onDataChange calls.
        loader.reference.removeEventListener(loader.listener);
        loader.dialog.dismiss();
    }

    final ParcelarVendaSaleLoader loader;
}
