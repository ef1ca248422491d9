/*
 * Runnable that starts a live query for one user's expenses on a given date. It attaches a
 * PerfilUsuarioExpensesListener that holds a reference back to this object. query and listener
 * stay null until run() executes, so the listener can only rely on them once run has been called.
 * The list, the current record, total and count start empty or at zero, and each snapshot resets
 * them.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one day's expenses. Its fields are shared with ExpensesListener, which resets and refills
 * them.
 */
class PerfilUsuarioExpensesLoader implements Runnable {
    final PerfilUsuario perfil;
    final String date;
    final ProgressDialog progressDialog;
    /**
     * Raw List of the day's Despesas records, cleared and refilled by the listener on every
     * snapshot.
     */
    List                            expenses;
    /**
     * Overwritten with each child the listener reads, so the empty Despesas set here is replaced
     * by the first record.
     */
    Despesas expense;
    /**
     * Starts at 0.0 so the listener's addition never unboxes null.
     */
    Double total;
    int count;
    ValueEventListener                             listener;
    /**
     * Null until run(); both listener callbacks pass it and listener to removeEventListener to
     * detach.
     */
    Query query;

    PerfilUsuarioExpensesLoader(PerfilUsuario perfil, String date,
                   ProgressDialog progressDialog) {
        this.perfil = perfil;
        this.date = date;
        this.progressDialog = progressDialog;
        this.expenses = new ArrayList<>();
        this.expense = new Despesas();
        this.total = 0.0;
        this.count = 0;
    }

    @Override
    public void run() {
        // Reads Despesas under the key from perfil.auth2.getUid(), with the data child and date passed
        // to the query.
        this.query = perfil.database2.child("Despesas")
                .child(perfil.auth2.getUid())
                .orderByChild("data")
                .equalTo(date);

        // The handle is kept so ExpensesListener can detach itself after the first result.
        this.listener = query.addValueEventListener(new PerfilUsuarioExpensesListener(this));
    }
}
