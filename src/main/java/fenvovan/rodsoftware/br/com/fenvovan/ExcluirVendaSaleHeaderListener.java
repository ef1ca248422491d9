/*
 * Reports a sale-header read back to SaleLoader through three fields: saleFound, success and done.
 * In every path done is set last, after success and, when the header exists, after activity.sale
 * has been replaced. A caller waiting on done therefore reads consistent values. An error shows a
 * dialog with the database message and marks the load unsuccessful.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

/**
 * A missing header is not treated as an error: success stays true and saleFound false, which
 * SaleLoadErrorDialog reports as already deleted.
 */
class ExcluirVendaSaleHeaderListener implements ValueEventListener {
    final SaleLoader loader;

    ExcluirVendaSaleHeaderListener(SaleLoader loader){
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error){
        loader.activity.showErrorDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os dados do cabeçalho " +
                        "da venda:\n\n" + error.getMessage(),
                "Ok!"
        );

        // success false together with done true tells the waiting loader the read ended without a
        // header.
        loader.success = false;
        loader.done = true;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot){

        if (snapshot.exists()){
            loader.saleFound = true;
            Cabecalho_Venda header = new Cabecalho_Venda();
            header = snapshot.getValue(Cabecalho_Venda.class);
            // Replaces the activity's placeholder header. done is set afterwards, so the loader
            // sees the new header.
            loader.activity.sale = header;
            loader.success = true;
            loader.done = true;
        }else {
            loader.saleFound = false;
            loader.success = true;
            loader.done = true;
        }
    }
}
