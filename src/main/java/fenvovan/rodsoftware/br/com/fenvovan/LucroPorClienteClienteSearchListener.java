/*
 * Receives the user's client list for LucroPorClienteClienteSearchTask, keeps the clients whose
 * name contains nameFilter and passes them, with the task's dialog, list view and count view, to
 * activity.showClientList.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Classe que recebe o resultado da pesquisa de clientes
class LucroPorClienteClienteSearchListener implements ValueEventListener {
    /**
     * Shared with the task: results go into task.foundClients, and task.searchQuery with
     * task.searchListener identify the registration this listener removes.
     */
    final LucroPorClienteClienteSearchTask task;

    LucroPorClienteClienteSearchListener(LucroPorClienteClienteSearchTask task) {
        this.task = task;
    }

    /**
     * Clears earlier results first so repeated searches do not accumulate. An empty filter keeps
     * every client. When no clients exist, a message dialog is shown and the list is still
     * refreshed, now empty. The listener then removes itself, so later database changes do not
     * refresh the list.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Salva a posição da lista para restaurá-la após a atualização
        task.activity.saveScrollPosition(task.listView);

        // Limpa o filtro de dados antes de uma nova pesquisa
        task.foundClients.clear();

        // Verifica se algum cliente foi encontrado
        if (dataSnapshot.exists()) {
            // Percorre todos os clientes encontrados
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                // Se o filtro estiver vazio ou o nome do cliente contiver o texto do filtro, adiciona à lista
                if (task.nameFilter.equals("") || snapshot.getValue(Clientes.class).getNome().contains(task.nameFilter)) {
                    // The test above uses the case-sensitive String.contains on the name, so a
                    // filter "ana" keeps "Joana" but not "Ana". Children come in nome order from
                    // the task's orderByChild query, and foundClients keeps that order.
                    task.foundClients.add(snapshot.getValue(Clientes.class));
                }
            }
        } else {
            // Exibe uma mensagem se nenhum cliente for encontrado
            task.activity.showMessageDialog("Ops, sem cliente!", "Primeiro você precisa de cadastrar seus clientes, para depois listar", "");
        }

        // Atualiza a interface com os clientes encontrados
        task.activity.showClientList(task.foundClients, task.dialog, task.listView, task.countView);

        // Remove o listener para evitar atualizações contínuas
        task.searchQuery.removeEventListener(task.searchListener);

        // Fecha o diálogo de progresso
        task.progressDialog.dismiss();
    }

    /**
     * On failure no message is shown; the listener is removed and the progress dialog closed.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Remove o listener em caso de erro para evitar chamadas desnecessárias
        task.searchQuery.removeEventListener(task.searchListener);

        // Fecha o diálogo de progresso em caso de erro
        task.progressDialog.dismiss();
    }
}
