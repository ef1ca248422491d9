/*
 * Handles the first callback of the client read that ClienteTask starts. When the record exists,
 * it stores the Clientes object on the activity and fills the client views; otherwise it shows a
 * warning. In every case, cancellation included, it detaches itself and closes the progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class ClienteListener implements ValueEventListener
{
    final ClienteTask tarefa;

    ClienteListener(ClienteTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        if (dataSnapshot.exists())
        {
            Clientes cli = new Clientes();
            cli = dataSnapshot.getValue(Clientes.class);

            // The object is stored before the views are filled, so later receipt and balance code
            // works with the loaded client and not the empty placeholder.
            tarefa.pagamento.cliente = cli;

            tarefa.pagamento.preencherCliente(cli);
        }
        else
        {
            tarefa.pagamento.mostrarAviso("Ops, sem dados...", "Não foi encontrado as informações do seu cliente, favor verificar se ele não foi excluído.", "Ok, obrigado!");
        }

        // Removing the listener after its first callback turns a persistent listener into a
        // one-time read, so later edits to the client do not refill the screen.
        tarefa.clienteRef.removeEventListener(tarefa.clienteListener);
        tarefa.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError firebaseError)
    {
        tarefa.pagamento.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter os dados do cliente:\n\n" + firebaseError.getMessage(), "Ok, vou verificar!");
        tarefa.clienteRef.removeEventListener(tarefa.clienteListener);
        tarefa.dialog.dismiss();
    }
}
