/*
 * Runnable that starts the product read for ResumoGeral. Its run builds the Produtos/<uid> query
 * and attaches a ResumoGeralProductListener. It keeps the query and the returned listener in
 * fields, which that listener later uses to detach itself. The dialog passed in is dismissed by
 * that listener, not here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import com.google.firebase.database.ValueEventListener;

/**
 * Implements the thread procedure to asynchronously load the products of the current
 * user.<br> The loaded data is received by the {@link ResumoGeralProductListener} class.
 *
 * @see ResumoGeralProductListener
 */
class ResumoGeralProductLoader implements Runnable {

    /**
     * The current query to user products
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
    ResumoGeralProductLoader(final ResumoGeral resumo, final ProgressDialog dialog) {
        // The dialog is neither shown nor dismissed here. It is stored only so
        // ResumoGeralProductListener can dismiss it on data, on no data or on error.
        this.resumo = resumo;
        this.dialog = dialog;
    }


    @Override
    public void run() {
        // Reads Produtos under the current user's key. This loader only starts after sales have
        // loaded, so currentUser is already non-null.
        query = resumo.databaseReference.child("Produtos").child(resumo.currentUser.getUid());
        // The listener reads query and subscription back from this loader, so both are kept in
        // fields.
        subscription = query.addValueEventListener(new ResumoGeralProductListener(this));
    }
}
