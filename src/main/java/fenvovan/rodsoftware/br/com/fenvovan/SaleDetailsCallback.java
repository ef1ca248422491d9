/*
 * Handles the item list of the sale, the second step of the load chain. It reads each child as a
 * Detalhe_Venda into the loader's list and hands that list to the activity. It counts products and
 * services, shows the counts on screen, then removes its listener, closes the dialog and starts
 * the delivery lookup. A sale with no items gets a warning, but the chain still continues. A
 * database error reports the message and ends the chain there, because loadDelivery is not called.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class SaleDetailsCallback implements ValueEventListener {

    final SaleDetailsLoader loader;

    SaleDetailsCallback(SaleDetailsLoader loader) {

        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError error) {

        loader.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar os produtos e serviços da venda:\n" + error.getMessage(), "Ok, vou verificar!");

        loader.query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {

            Iterable<DataSnapshot> children = dataSnapshot.getChildren();

            for (DataSnapshot item : children) {

                // Appends to the list the loader created, so each load starts with an empty list.
                loader.items.add(item.getValue(Detalhe_Venda.class));
            }

            //Pegar a lista de itens
            loader.activity.saleItems = loader.items;
            // Counts by the getTipo_item() text. Types other than "PRODUTO" and "SERVICO" are in
            // neither count, so PRODUTO, PRODUTO, SERVICO, OUTRO shows 2 and 1.
            int qtdProd = 0;
            int qtdServ = 0;

            //Contar a quantidade de produtos e serviços da venda
            for (int i = 0; i < loader.items.size(); i++) {

                //Contar produtos
                if (((Detalhe_Venda) loader.items.get(i)).getTipo_item().equals("PRODUTO")) {

                    qtdProd++;
                }

                //Contar serviços
                if (((Detalhe_Venda) loader.items.get(i)).getTipo_item().equals("SERVICO")) {

                    qtdServ++;
                }
            }

            //Mostrar a quantidade de produtos e serviços no aplicativo
            loader.activity.productCount.setText(String.valueOf(qtdProd));
            loader.activity.serviceCount.setText(String.valueOf(qtdServ));

        } else {

            //Avisar que não existem produtos ou serviços para essa venda
            loader.activity.showMessageDialog("Sem dados na Venda!", "Sem produtos ou serviços na venda selecionada!\n\nPrimeiro adicione produtos ou serviços na venda selecionada", "Ok, vou verificar!");

        }

        loader.query.removeEventListener(loader.listener);
        loader.progressDialog.dismiss();
        // Passes on the sale uid this loader was given, which is the same uid that DeliveryLoader
        // matches against uid_cab_venda.
        loader.activity.loadDelivery(loader.uid);
    }
}
