/*
 * Turns a read of the user's newest sale header into a new open sale. Each snapshot child is
 * copied into the shared list, and the next ordering number is derived from the last entry. A
 * header is then filled from the screen's selected client, date, time and employee and written
 * under Cab_Venda/<user uid>/<new uid>, with the write's outcome handled by
 * CreateVendaCompleteListener. In both callbacks the listener unregisters itself through the query
 * and listener stored on CreateVendaTask, so a later change to that data does not create another
 * sale.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.UUID;

class CreateVendaListener implements ValueEventListener {

    final CreateVendaTask createTask;
    final List cabecalhos;

    CreateVendaListener(CreateVendaTask task, List cabecalhos){
        createTask = task;
        this.cabecalhos = cabecalhos;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Destroi o listener e fecha o dialog
        createTask.query.removeEventListener(createTask.listener);
        createTask.dialog.dismiss();
        createTask.activity.mostrarAviso("Ops, um erro :/","Ocorreu um erro ao inicar a venda desejada:\n\n"+databaseError.getMessage()+"\n\nPor favor tente novamente!","Ok, vou tentar!");
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Clearing first keeps headers from an earlier callback out of the list.
        cabecalhos.clear();
        Cabecalho_Venda cab = new Cabecalho_Venda();
        for (DataSnapshot dados : dataSnapshot.getChildren()) {
            cab = dados.getValue(Cabecalho_Venda.class);
            cabecalhos.add(cab);
        }
        // Calcula a ordenação do novo objeto
        int ordenacao = 1;
        // The query keeps only the highest ordenacao, so the last list entry is the newest header:
        // if it holds 7 the new sale gets 8, and with no headers the new sale starts at 1.
        if (cabecalhos.size()>0){
            cab = (Cabecalho_Venda) cabecalhos.get(cabecalhos.size()-1);
            if (!String.valueOf(cab.getOrdenacao()).equals("")&&String.valueOf(cab.getOrdenacao())!=null){
                ordenacao = cab.getOrdenacao()+1;
            }
        }
        // Cria o Objeto
        Cabecalho_Venda cabecalho = new Cabecalho_Venda();
        // A random UUID serves both as the object's uid and as its key under the user's node.
        cabecalho.setUid(UUID.randomUUID().toString());
        cabecalho.setUid_cliente(createTask.activity.cliente.getUid());
        cabecalho.setCliente(createTask.activity.cliente.getNome());
        cabecalho.setData(createTask.activity.dataText.getText().toString());
        cabecalho.setHora(createTask.activity.horaText.getText().toString());
        // New sales start open, with zero total, remainder and profit.
        cabecalho.setStatus("ABERTA");
        cabecalho.setTotal(0.0);
        cabecalho.setRestante(0.0);
        cabecalho.setLucro(0.0);
        cabecalho.setVendedor(createTask.activity.funcionario.getNome());
        cabecalho.setUser_vendedor(createTask.activity.funcionario.getUsuario());
        cabecalho.setOrdenacao(ordenacao);
        // Insere o Objeto no banco de dados
        createTask.activity.rootRef.child("Cab_Venda").child(createTask.activity.user.getUid()).child(cabecalho.getUid()).setValue(cabecalho).addOnCompleteListener(new CreateVendaCompleteListener(this,cabecalho));
        // Destroi o listener
        createTask.query.removeEventListener(createTask.listener);
    }
}
