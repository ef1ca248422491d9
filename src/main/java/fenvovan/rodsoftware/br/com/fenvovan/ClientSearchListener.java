package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ClientSearchListener implements ValueEventListener{

    final ClientSearchTask parent;

    ClientSearchListener(ClientSearchTask parent){
        this.parent = parent;
    }//FIM DO CONSTRUTOR

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        //listando os clientes disponiveis...
        parent.outer.saveListPosition(parent.listView);

        //limpando a lista
        parent.clients.clear();
        //relacionando os valores disponíveis na lista
        for (DataSnapshot dados: snapshot.getChildren()){

            // An empty filter keeps every client. Otherwise this is a case-sensitive substring
            // test on the stored name, so "SIL" matches "SILVA" but not "Silva". getNome must not
            // return null.
            if ((parent.searchText.equals(""))
                    || (dados.getValue(Clientes.class).getNome().contains(parent.searchText))){

                parent.clients.add(dados.getValue(Clientes.class));
            }//fim do if

        }//fim do for

        //chamando o metodo que monta a lista
        parent.outer.showClientList(parent.clients, parent.dialog, parent.listView,parent.countView);

        //finalmente, vamos remover o listener desta operação
        parent.query.removeEventListener(parent.listener);
        //fim do progress dialog
        parent.progressDialog.dismiss();

    }

    /**
     * On error only the wait dialog closes; the list and count keep their previous contents.
     */
    @Override
    public void onCancelled(DatabaseError error) {
        //finalmente, vamos remover o listener
        parent.query.removeEventListener(parent.listener);
        parent.progressDialog.dismiss();
    }
}//FIM DA CLASSE
