/*
 * Handles the result of the supplier read for an OpcoesFornecedoresSupplierLoader. It adds each
 * child record to the loader's supplier list and then passes that list to the activity's
 * exportExcel. If the read is cancelled, it shows a warning dialog instead and closes the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class SupplierLoadListener implements ValueEventListener
{
    final OpcoesFornecedoresSupplierLoader loader;

    SupplierLoadListener(OpcoesFornecedoresSupplierLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error)
    {
        String titleText = "Ops, um erro :(";
        String msgText = "Ocorreu um erro ao tentar baixar a lista de fornecedores:\n\n" + error.getMessage();
        String infoButton = "Ok, vou verificar!";

        loader.activity.showWarningDialog(titleText, msgText, infoButton);
        loader.dialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot)
    {
        if (snapshot.exists())
        {
            for (DataSnapshot dataSnap : snapshot.getChildren())
            {
                // Firebase maps each child node onto a Fornecedores object, which is appended to
                // loader.suppliers in snapshot order.
                Fornecedores fornecedores = (Fornecedores) dataSnap.getValue((Fornecedores.class));
                loader.suppliers.add(fornecedores);
            }
        }

        //Fechando PROGRESS DIALOG
        loader.dialog.dismiss();

        // Runs even when the snapshot is empty, and the export then holds only the title, the
        // header row and a zero total.
        loader.activity.exportExcel(loader.suppliers);
    }
}
