/*
 * Starts the payments load for one date. run() builds a query on Pagamentos for the current user,
 * ordered by data and limited to that date. It then registers PerfilUsuarioPaymentsListener, which
 * reads and writes this object's fields and the profile's labels.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one day's payments. Its fields are shared with PaymentsListener, which resets and refills
 * them on each snapshot.
 */
class PerfilUsuarioPaymentsLoader implements Runnable {
    final PerfilUsuario perfil;
    final String date;
    final ProgressDialog progressDialog;
    /**
     * A raw List; the listener adds Pagamentos objects to it and clears it on each snapshot.
     */
    List                            payments;
    Pagamentos payment;
    /**
     * Starts at 0.0 so the listener's addition never unboxes null.
     */
    Double total;
    int count;
    ValueEventListener                             listener;
    /**
     * query and listener stay null until run() assigns them; both listener callbacks pass them to
     * removeEventListener.
     */
    Query query;

    PerfilUsuarioPaymentsLoader(PerfilUsuario perfil, String date,
                   ProgressDialog progressDialog) {
        this.perfil = perfil;
        this.date = date;
        this.progressDialog = progressDialog;
        this.payments = new ArrayList<>();
        this.payment = new Pagamentos();
        this.total = 0.0;
        this.count = 0;
    }

    @Override
    public void run() {
        // Reads Pagamentos under the key from perfil.auth2.getUid(), with the data child and date
        // passed to the query.
        this.query = perfil.database2.child("Pagamentos")
                .child(perfil.auth2.getUid())
                .orderByChild("data")
                .equalTo(date);

        // The handle is kept so PaymentsListener can detach itself after the first result.
        this.listener = query.addValueEventListener(new PerfilUsuarioPaymentsListener(this));
    }
}
