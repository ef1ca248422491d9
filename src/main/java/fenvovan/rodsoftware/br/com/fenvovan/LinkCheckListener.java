/*
 * Decides whether a brand may be deleted, using the one-time product query made by
 * CheckBrandLinksTask. Any linked product blocks deletion with a message that gives the count. No
 * linked product opens the yes/no confirmation that leads to the delete, and a query error is
 * shown instead. Each path ends by dismissing the progress dialog when it is present.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Iterator;

class LinkCheckListener implements ValueEventListener {
    final CheckBrandLinksTask task;

    LinkCheckListener(CheckBrandLinksTask checkBrandLinksTask) {
    this.task = checkBrandLinksTask;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    this.task.activity.showMessage("Ops, um erro :(", "Ocorreu um erro ao tentar procurar os v\u00ednculos com os produtos:\n\n" + databaseError.getMessage().toString(), "Ok");
    if (this.task.progressDialog != null) {
        this.task.progressDialog.dismiss();
    }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
    int totalProdutos = 0;
    // Children are only counted, never read; when no product matches, the count stays at zero.
    Iterator it = dataSnapshot.getChildren().iterator();
    while (it.hasNext()) {
        it.next();
        totalProdutos++;
    }
    if (totalProdutos > 0) {
        this.task.activity.showMessage("Não podemos!", "Existem " + totalProdutos + " produtos vinculados a esta marca. Caso queira excluir esta marca você deve ir até o cadastro destes produtos e vincular outra marca ou remover o vínculo a alguma marca.", "Ok");
    } else {
        this.task.activity.showConfirmDialog("Confirma isto?", "Você realmente deseja deletar a marca selecionada?\n\n" + this.task.brand.getMarca(), "SIM", "NÃO", this.task.dialog);
    }
    if (this.task.progressDialog != null) {
        this.task.progressDialog.dismiss();
    }
    }
}
