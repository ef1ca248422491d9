/*
 * Gathers the details returned by a query into the loader's shared details list and counts each
 * answer, whether it succeeds or fails. The answer that brings the count to sales.size() hands the
 * sorted list to the activity, closes the dialog and starts loadProducts. A cancelled query shows
 * the error instead.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

import java.util.Collections;

class DetailQueryListener implements ValueEventListener
{
    final ProdutosVendidosPeriodoDetailLoader loader;

    DetailQueryListener(ProdutosVendidosPeriodoDetailLoader detailLoader)
    {
        this.loader = detailLoader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError)
    {
        loader.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar obter os detalhes das vendas:\n" + databaseError.getMessage(), "Ok!");

        loader.failed = true;

        // A failed query also counts, so the dialog still closes once the last answer arrives.
        // This path never calls loadProducts.
        loader.completedQueries += 1;
        if (loader.completedQueries == loader.sales.size())
        {
            if(loader.dialog != null) loader.dialog.dismiss();
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {

        for (final DataSnapshot snapshot : dataSnapshot.getChildren())
        {
            loader.details.add(snapshot.getValue(Detalhe_Venda.class));
        }

        loader.completedQueries += 1;

        // The progress text is posted through the loader's handler, so the dialog is updated on
        // the thread that created that handler.
        loader.handler.post(new DetailProgressRunnable(this));

        if (loader.completedQueries == loader.sales.size())
        {
            // The activity's current list is emptied first, and then the field is pointed at the
            // loader's details list. After this, both names refer to the same list.
            loader.activity.salesDetails.clear();
            loader.activity.salesDetails = loader.details;
            Collections.sort(loader.activity.salesDetails, new DetailUidComparator(this));

            if(loader.dialog != null) loader.dialog.dismiss();

            loader.activity.loadProducts();
        }
    }
}
