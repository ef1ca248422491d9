/*
 * Handles the answer to one Det_Venda query. It appends every child, read as a Detalhe_Venda, to
 * the activity's detalhesVendas, then raises the completed count that DetailLoader polls.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Ouvintes e tarefas em segundo plano
class DetailListener implements ValueEventListener {
    final DetailLoader loader;
    DetailListener(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        for (com.google.firebase.database.DataSnapshot ds : dataSnapshot.getChildren()) {
            loader.activity.detalhesVendas.add(
                    ds.getValue(Detalhe_Venda.class)
            );
        }
        // Counted once per answered query, even when it had no children, so completed can reach
        // total.
        loader.completed++;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Setting completed to total ends DetailLoader's wait loop at once, so the report stage
        // still starts after this error dialog.
        loader.completed = loader.total;
        loader.activity.showMessageDialog(
                "Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os detalhes da vendas:\n" + databaseError.getMessage(),
                "Ok!"
        );
    }
}
