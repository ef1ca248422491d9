/*
 * Runnable that opens the sales read for ResumoGeral. Its run queries Cab_Venda/<uid> and attaches
 * a ResumoGeralSalesListener. It stores the query and the returned listener so that listener can
 * remove itself after its first answer. This starts the chain that continues through products and
 * installments.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

/**
 * Implements the thread procedure to asynchronously load the sales of the current
 * user.<br> The loaded data is received by the {@link ResumoGeralSalesListener} class.
 *
 * @see ResumoGeralSalesListener
 */
class ResumoGeralSalesLoader implements Runnable {

    /**
     * The current query to user sales
     */
    Query query;
    /**
     * The database reference subscription to data changes
     */
    ValueEventListener subscription;
    /**
     * The base activity instance
     */
    final ResumoGeral resumo;
    /**
     * A progress dialog to management loading data
     */
    final ProgressDialog dialog;

    /**
     * The activity to show the data loaded
     *
     * @param resumo The base activity instance
     * @param dialog A progress dialog to management loading data
     */
    ResumoGeralSalesLoader(final ResumoGeral resumo, final ProgressDialog dialog) {
        // The dialog is only held here. The listener dismisses it on every outcome, including no
        // sales and database errors.
        this.resumo = resumo;
        this.dialog = dialog;
    }


    @Override
    public void run() {
        // Reads Cab_Venda under the current user's key. currentUser must be non-null, which
        // initFirebase checks before calling loadSales.
        query = resumo.databaseReference.child("Cab_Venda").child(resumo.currentUser.getUid());
        // The listener reads query and subscription back from this loader, so both are kept in
        // fields.
        subscription = query.addValueEventListener(new ResumoGeralSalesListener(this));
    }
}
