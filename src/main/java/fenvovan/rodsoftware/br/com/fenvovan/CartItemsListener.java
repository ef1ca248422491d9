package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class CartItemsListener implements ValueEventListener {
    final CartItemsTask task;
    final Query dbRef;

    CartItemsListener(CartItemsTask task, Query dbRef) {
        this.task = task;
        this.dbRef = dbRef;
    }

    @Override
    public void onDataChange(DataSnapshot dS) {
        //Antes limpar a tela para atualização
        task.activity.saveScrollPosition();
        // Both lists are emptied in each callback. With an empty filter, matchingItems becomes the
        // same list as allItems, not a copy.
        task.allItems.clear();
        task.matchingItems.clear();

        //Carregar todos os dados primeiro
        //de forma local para depois serem escolhidos
        //na montagem da tela, com base no texto de busca
        for (DataSnapshot ds : (Iterable<DataSnapshot>) dS.getChildren() ) {
            Detalhe_Venda p = (Detalhe_Venda) ds.getValue(Detalhe_Venda.class);
            task.allItems.add(p);
        }

        //Se o texto busca for vazio, devemos
        //usar todos os itens na lista matchingItems
        //e atualizar a tela
        if (task.searchText.equals(""))
            task.matchingItems = task.allItems;
        else {
            //Se trechos literais foram digitados
            //farei a busca dentro da lista
            //allItems e copiar para a matchingItems
            for (int i = 0; i < task.allItems.size(); i++) {
                // Only the search text is upper-cased, and product names are compared as stored,
                // case-sensitive. Example: "arroz" matches "ARROZ 5KG" but not "Arroz tipo 1".
                if (((Detalhe_Venda)task.allItems.get(i))
                        .getProduto()
                        .contains(task.searchText.toUpperCase()))
                    task.matchingItems.add((Detalhe_Venda)task.allItems.get(i));
            }
        }

        //Exibir o resultado da busca
        task.activity.showItems(task.matchingItems);
        dbRef.removeEventListener(task.listener);

        //Ocultar a mensagem de carregamento
        task.progressDialog.dismiss();
    }

    /**
     * On error the list keeps its previous contents.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        dbRef.removeEventListener(task.listener);
        task.progressDialog.dismiss();
    }
}
