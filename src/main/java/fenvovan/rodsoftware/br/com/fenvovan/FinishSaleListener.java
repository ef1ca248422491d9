/*
 * Last step of finishing a sale, run when the header write from SaleHeaderUpdateListener
 * completes. It reaches the activity and the shared progress dialog through headerListener, then
 * totalsListener, then saver. On success it opens ReciboVenda with the sale uid and the employee
 * uid under the same extra keys this screen reads, and finishes this screen. On failure it shows
 * the error message and keeps the user here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Após gravar o cabeçalho, abre o recibo da venda
class FinishSaleListener implements OnCompleteListener {

    final SaleHeaderUpdateListener headerListener;

    FinishSaleListener(SaleHeaderUpdateListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public void onComplete(Task result) {
        if (result.isSuccessful()) {
            this.headerListener.totalsListener.saver.progressDialog.dismiss();
            Intent intent = new Intent(this.headerListener.totalsListener.saver.activity.getApplicationContext(), ReciboVenda.class);
            Bundle bundle = new Bundle();
            bundle.putString("UID_Cab_Venda", this.headerListener.totalsListener.saver.activity.saleUid);
            // For the built-in admin this passes "Administrador", the value EmployeeLoader
            // recognizes.
            bundle.putString("UID_Funcionario", this.headerListener.totalsListener.saver.activity.employee.getUid());
            intent.putExtras(bundle);
            this.headerListener.totalsListener.saver.activity.startActivity(intent);
            this.headerListener.totalsListener.saver.activity.finish();
        } else {
            this.headerListener.totalsListener.saver.progressDialog.dismiss();
            this.headerListener.totalsListener.saver.activity.showWarningDialog("Ops, um erro!", "Não foi possível finalizar sua venda devido a este erro:\n\n\n" + result.getException().getMessage(), "Ok, vou verificar!");
        }
    }

}
