/*
 * Renders the sale header on the receipt screen and starts the dependent loads. It never detaches
 * itself, so every change to the header renders the fields again and starts new customer and item
 * loads. The activity removes it on back navigation or destruction. On each delivery the header
 * also replaces activity.saleHeader, which the action buttons read.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.graphics.Color;
import android.view.View;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import com.google.firebase.database.DataSnapshot;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import rodsoftware.br.com.fenvovan.R;

class SaleLoadListener implements ValueEventListener {


    final SaleLoadTask task;




    SaleLoadListener(SaleLoadTask task) {
        this.task = task;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

        if (task.dialog != null) {
            task.dialog.dismiss();
        }

        task.activity.showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar obter os dados da venda: " +
                databaseError.getMessage().toString(), "Ok!");

    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        if (dataSnapshot.exists()) {

            task.sale = dataSnapshot.getValue(Cabecalho_Venda.class);
            // Shared with the activity so the buttons see the latest restante and uid.
            task.activity.saleHeader = task.sale;

            task.activity.statusText.setText(task.sale.getStatus());
            task.activity.dateTimeText.setText(task.sale.getData() + " / " + task.sale.getHora());
            task.activity.sellerText.setText(task.sale.getVendedor());
            task.activity.userSellerText.setText(task.sale.getUser_vendedor());
            task.activity.remainingText.setText(task.activity.formatCurrency(task.sale.getRestante()));
            task.activity.totalText.setText(task.activity.formatCurrency(task.sale.getTotal()));

            // Status icon and side bar color
            if (task.sale.getStatus().equals("ABERTA")) {
                task.activity.statusImage.setImageResource(R.mipmap.aberto);
                task.activity.statusBarLayout.setBackgroundColor(Color.parseColor("#990000"));
            } else {
                if (task.sale.getStatus().equals("PENDENTE")) {
                    task.activity.statusImage.setImageResource(R.mipmap.atencao);
                    task.activity.statusBarLayout.setBackgroundColor(Color.parseColor("#FF6600"));
                } else {
                    if (task.sale.getStatus().equals("PAGO")) {
                        task.activity.statusImage.setImageResource(R.mipmap.sim);
                        // A paid sale also hides the receive button.
                        task.activity.receiveLayout.setVisibility(View.GONE);
                        task.activity.statusBarLayout.setBackgroundColor(Color.parseColor("#66CC00"));
                    } else {
                        // Any status other than these four leaves the icon and bar color as they
                        // were.
                        if (task.sale.getStatus().equals("PARCELADO")) {
                            task.activity.statusImage.setImageResource(R.mipmap.parcelar);
                            task.activity.statusBarLayout.setBackgroundColor(Color.parseColor("#FF33CC"));
                        }
                    }
                }
            }


            if (task.dialog != null) {
                task.dialog.dismiss();
            }

            // Started after this dialog is closed, and each opens its own progress dialog.
            task.activity.loadCustomer(task.sale.getUid_cliente());
            task.activity.loadSaleItems(task.activity.saleUid);

        } else {

            // A missing header only closes the dialog, and the fields keep whatever they showed
            // before.
            if (task.dialog != null) {
                task.dialog.dismiss();
            }

        }

    }

}
