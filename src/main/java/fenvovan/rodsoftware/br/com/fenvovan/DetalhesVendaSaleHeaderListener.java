/*
 * Handles the one-time read of a sale header for DetalhesVenda. On data it shows the client and
 * the stored total, then detaches by removing the loader's listener from the query it was given
 * and closes the progress dialog. After that it starts the total recalculation and the product
 * listing. On error or a missing header it only detaches and closes the dialog, leaving the labels
 * unchanged.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

// Exibe os dados do cabeçalho e em seguida carrega o total e os produtos
class DetalhesVendaSaleHeaderListener implements ValueEventListener {

    final DetalhesVendaSaleHeaderLoader loader;

    /**
     * The query the loader registered on, kept so the listener can be removed from it.
     */
    final Query query;

    DetalhesVendaSaleHeaderListener(DetalhesVendaSaleHeaderLoader loader, Query query) {
        this.loader = loader;
        this.query = query;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        this.query.removeEventListener(this.loader.listener);
        this.loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        Cabecalho_Venda cabecalho = snapshot.getValue(Cabecalho_Venda.class);
        // A null result means no header exists under that sale uid.
        if (cabecalho == null) {
            this.query.removeEventListener(this.loader.listener);
            this.loader.progressDialog.dismiss();
            return;
        }
        this.loader.activity.clientLabel.setText(cabecalho.getCliente());
        DetalhesVendaSaleHeaderLoader headerLoader = this.loader;
        // Shows the stored total first; loadSaleTotal then replaces it with the sum of the items.
        headerLoader.activity.totalLabel.setText(headerLoader.activity.formatCurrency(cabecalho.getTotal()));
        this.query.removeEventListener(this.loader.listener);
        this.loader.progressDialog.dismiss();
        this.loader.activity.loadSaleTotal();
        // On first load the search field is empty, so every product is listed.
        this.loader.activity.searchProducts(this.loader.activity.searchInput.getText().toString().toUpperCase());
    }

}
