/*
 * Receives the Firebase result for one client's sales and filters it first by the checked
 * payment-status radio button, then by the day strings of the chosen period. The lists it fills
 * belong to the owning VendasSearchTask. The result is stored as the activity's currentSales, and
 * the handler is asked to redraw the list. The listener then unregisters itself, so each search
 * reads the data once.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class VendasSearchListener implements ValueEventListener {
    final VendasSearchTask task;

    VendasSearchListener(VendasSearchTask task) {
        this.task = task;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Busca todas as vendas
        if (dataSnapshot.exists()) {
            for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                task.allSales.add(childSnapshot.getValue(Cabecalho_Venda.class));
            }
        }

        // Filtra as vendas por status
        if (task.activity.allRadio.isChecked()) {
            task.statusSales = task.allSales;
        } else if (task.activity.paidRadio.isChecked()) {
            task.statusSales = task.activity.filterSalesByStatus(task.allSales, "PAGO");
        } else if (task.activity.pendingRadio.isChecked()) {
            task.statusSales = task.activity.filterSalesByStatus(task.allSales, "PENDENTE");
        } else if (task.activity.installmentRadio.isChecked()) {
            // If no radio is checked, statusSales stays the empty list from the task constructor,
            // so nothing matches.
            task.statusSales = task.activity.filterSalesByStatus(task.allSales, "PARCELADO");
        }

        // Filtra as vendas com base nas datas
        for (int j = 0; j < task.dates.size(); j++) {
            // getData must equal a dd-MM-yyyy string exactly, and matches come out grouped by day
            // in period order.
            for (int i = 0; i < task.statusSales.size(); i++) {
                Cabecalho_Venda sales = (Cabecalho_Venda) task.statusSales.get(i);
                if (sales.getData().equals(task.dates.get(j))) {
                    task.periodSales.add(task.statusSales.get(i));
                }
            }
        }

        task.finalSales = task.periodSales;
        // The image and PDF buttons test this list before exporting.
        task.activity.currentSales = task.finalSales;

        // Mostra as opções de exportação
        if (task.finalSales.size() > 0) {
            task.activity.optionsLayout.setVisibility(View.VISIBLE);
        }

        // The list and summary are redrawn later on the handler's thread from currentSales.
        task.handler.post(new VendasRefreshTask(this));

        // Remove o listener da busca
        task.vendasQuery.removeEventListener(task.vendasListener);

        // Fecha o diálogo de progresso
        task.progressDialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // No list is changed on a read error, but the listener is removed and the dialog closed as
        // on success.
        task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao pesquisar as vendas do cliente:\n\n" + databaseError.getMessage(), "Ok, vou verificar!");
        task.vendasQuery.removeEventListener(task.vendasListener);
        task.progressDialog.dismiss();
    }
}
