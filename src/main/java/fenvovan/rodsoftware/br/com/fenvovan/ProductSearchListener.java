/*
 * Handles the product read started by ProductSearchLoader. It loads every product of the user into
 * products, filters them into filteredProducts by the checked radio button, and shows the result.
 * When the user has no products at all, it shows a blocking dialog that leads to product
 * registration instead. It then removes its registration so later database changes do not re-run
 * the search, and dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.util.Iterator;

// Filtra os produtos pelo nome ou pelo código de barras, conforme a opção marcada
class ProductSearchListener implements ValueEventListener {

    final ProductSearchLoader loader;

    final Query query;

    ProductSearchListener(ProductSearchLoader loader, Query query) {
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
        this.loader.activity.saveScrollPosition();
        // Both lists are cleared first so a repeated delivery does not append to earlier results.
        this.loader.products.clear();
        this.loader.filteredProducts.clear();
        Iterator iterator = snapshot.getChildren().iterator();
        while (iterator.hasNext()) {
            Produtos produto = ((DataSnapshot) iterator.next()).getValue(Produtos.class);
            this.loader.products.add(produto);
        }

        int i = 0;
        if (this.loader.activity.nameRadio.isChecked()) {
            if (!this.loader.searchText.equals("")) {
                while (i < this.loader.products.size()) {
                    // Name search is a case-sensitive substring match of the upper-cased text:
                    // "ARROZ" finds "ARROZ TIPO 1" but not "Arroz".
                    if (((Produtos) this.loader.products.get(i)).getProduto().contains(this.loader.searchText.toUpperCase())) {
                        this.loader.filteredProducts.add((Produtos) this.loader.products.get(i));
                    }

                    i++;
                }
            } else {
                ProductSearchLoader searchLoader = this.loader;
                // Empty text shows every product; filteredProducts becomes the same list object as
                // products, not a copy.
                searchLoader.filteredProducts = searchLoader.products;
            }
        } else {
            // When neither radio button is checked, filteredProducts stays empty and an empty list
            // is shown.
            if (this.loader.activity.barcodeRadio.isChecked()) {
                if (!this.loader.searchText.equals("")) {
                    while (i < this.loader.products.size()) {
                        // Barcode search needs an exact match of the whole code.
                        if (((Produtos) this.loader.products.get(i)).getCod_barra().equals(this.loader.searchText.toUpperCase())) {
                            this.loader.filteredProducts.add((Produtos) this.loader.products.get(i));
                        }

                        i++;
                    }
                } else {
                    ProductSearchLoader searchLoader = this.loader;
                    searchLoader.filteredProducts = searchLoader.products;
                }
            }
        }

        // The empty-catalog dialog depends on the raw child count, not on the filter, so a search
        // with no match just shows an empty list.
        if (snapshot.getChildrenCount() > 0) {
            this.loader.activity.showProducts(this.loader.filteredProducts);
        } else {
            this.loader.activity.showBlockedDialog("Sem produtos cadastrados!", "Não podemos continuar, pois você precisa primeiramente fazer o cadastro de um produto.\n\nVocê será redirecionado para a tela de cadastro de produtos.\n\nApós efetuar o cadastro, volte até aqui para adicionarmos o produto na lista de compras de seu cliente!");
        }

        this.query.removeEventListener(this.loader.listener);
        this.loader.progressDialog.dismiss();
    }

}
