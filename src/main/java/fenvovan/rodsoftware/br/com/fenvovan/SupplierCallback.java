package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

//Tarefa para atualizar o adapter da lista de fornecedores
class SupplierCallback implements ValueEventListener {

    //Construtor geral
    final SupplierLoader loader;

    SupplierCallback(SupplierLoader loader) {

        this.loader = loader;

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        //Informa ao usuário o erro...
        loader.owner.showMessageDialog("Ops, um erro :(","Ocorreu o seguinte erro ao obter a lista dos fornecedores:\n" + databaseError.getMessage(), "Ok :(");

        //Destruir o listener da lista dos fornecedores
        loader.supplierQuery.removeEventListener(loader.supplierListener);

        //Após a conclusão, fecha a caixa de progresso.
        loader.progressDialog.dismiss();

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // Both lists are cleared first, so a repeated delivery does not duplicate suppliers.
        loader.allSuppliers.clear(); // Limpa o array atual
        loader.filteredSuppliers.clear(); // Limpa o array atual

        //Preenche todos os fornecedores cadastrados
        if(dataSnapshot.exists()) {

            for(DataSnapshot objSnapshot : dataSnapshot.getChildren()) {

                Fornecedores fornecedor = objSnapshot.getValue(Fornecedores.class);

                loader.allSuppliers.add(fornecedor);

            }

        } else {

            //Informa ao usuário que não há nenhum fornecedor cadastrado...
            loader.owner.showMessageDialog("Ops, sem fornecedores","Não foi encontrado nenhum fornecedor seu cadastrado. Primeiro efetue o cadastro de pelo menos 1 fornecedor para depois listar.","Ok, vou lá cadastrar.");

        }

        // Matching is a case-sensitive substring test on name, e-mail or city. The picker
        // upper-cases the text, so "SAO" matches the city "SAO PAULO" but not "Sao Paulo".
        if(!loader.query.equals("")) {

            for(int i = 0; i < loader.allSuppliers.size(); i++) {

                if(((Fornecedores) loader.allSuppliers.get(i)).getNome().contains(loader.query)
                        ||
                        ((Fornecedores) loader.allSuppliers.get(i)).getEmail().contains(loader.query)
                        ||
                        ((Fornecedores) loader.allSuppliers.get(i)).getCidade().contains(loader.query)) {

                    loader.filteredSuppliers.add(loader.allSuppliers.get(i));

                }

            }

        } else {

            // With no query, the filtered list is the same list object as allSuppliers, not a
            // copy.
            loader.filteredSuppliers = loader.allSuppliers;

        }

        // This is a one-shot load. The listener is handed back right after the list is shown, so
        // later database changes do not refresh the picker.
        loader.owner.setupSupplierList(loader.filteredSuppliers, loader.listView, loader.dialog, loader.countDisplay);

        //Destruir o listener da lista dos fornecedores
        loader.supplierQuery.removeEventListener(loader.supplierListener);

        //Após a conclusão, fecha a caixa de progresso.
        loader.progressDialog.dismiss();

    }

}
