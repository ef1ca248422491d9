package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import h3.a_2;
import h3.i_2;

import com.google.firebase.database.DataSnapshot;

/**
 * When data arrives, stores the client on the activity and fills the client fields; otherwise it
 * shows a notice. Every path, including the error path, ends by passing the kept listener to the
 * query and closing the progress dialog.
 */
class ClienteListener implements i_2
{
    final ClienteTask tarefa;

    ClienteListener(ClienteTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void b(DataSnapshot dataSnapshot)
    {
        if (dataSnapshot.c())
        {
            Clientes cli = new Clientes();
            cli = dataSnapshot.i(Clientes.class);

            tarefa.pagamento.cliente = cli;

            tarefa.pagamento.preencherCliente(cli);
        }
        else
        {
            tarefa.pagamento.mostrarAviso("Ops, sem dados...", "Não foi encontrado as informações do seu cliente, favor verificar se ele não foi excluído.", "Ok, obrigado!");
        }

        tarefa.clienteRef.s(tarefa.clienteListener);
        tarefa.dialog.dismiss();
    }

    @Override
    public void a(a_2 firebaseError)
    {
        tarefa.pagamento.mostrarAviso("Ops, um erro :(", "Ocorreu um erro ao obter os dados do cliente:\n\n" + firebaseError.g(), "Ok, vou verificar!");
        tarefa.clienteRef.s(tarefa.clienteListener);
        tarefa.dialog.dismiss();
    }
}
