/*
 * Runnable started on a worker thread by loadProductSales. It only registers a single-value
 * listener on Historico_Baixa, then the user's uid, then the product's uid.
 * LoadProductSalesListener does the rest. It reads owner.databaseRef and owner.currentUser, so
 * checkLogin must have set them.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.ArrayList;
import java.util.List;

class LoadProductSalesTask implements Runnable {

    final HistoricoBaixas owner;
    final Produtos produto;
    final ProgressDialog progressDialog;
    final List dates;
    List baixasCarregadas;

    LoadProductSalesTask(HistoricoBaixas owner,
    Produtos produto,
    ProgressDialog progressDialog,
    List dates)
    {
        this.owner = owner;
        this.produto = produto;
        this.progressDialog = progressDialog;
        this.dates = dates;
        // Filled by LoadProductSalesListener and then passed to filterByPeriod as the records to
        // filter.
        this.baixasCarregadas = new ArrayList();
    }

    @Override
    public void run() {

        owner.databaseRef.getRoot().child("Historico_Baixa").child(owner.currentUser.getUid()).child(produto.getUid()).addListenerForSingleValueEvent(new LoadProductSalesListener(LoadProductSalesTask.this));

    }
}
