/*
 * Finishes starting a sale once the new sale header has been written. On success it closes the
 * progress dialog and opens the Vendendo screen, passing the header UID and the employee UID, and
 * then closes the current screen. On failure it closes the dialog and shows the error text so the
 * user can retry. It reaches the dialog and the screen through the CreateVendaListener that
 * created it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

class CreateVendaCompleteListener implements OnCompleteListener {

    /**
     * Header that was just written; its UID is what the next screen receives as UID_Cab_Venda.
     */
    final Cabecalho_Venda cabecalho;
    final CreateVendaListener listener;

    CreateVendaCompleteListener(CreateVendaListener listener, Cabecalho_Venda cabecalho){
        this.listener = listener;
        this.cabecalho = cabecalho;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()){
            listener.createTask.dialog.dismiss();
            Intent i = new Intent(listener.createTask.activity.getApplicationContext(),Vendendo.class);
            Bundle bundle = new Bundle();
            bundle.putString("UID_Cab_Venda",cabecalho.getUid());
            bundle.putString("UID_Funcionario",listener.createTask.activity.funcionario.getUid());
            i.putExtras(bundle);
            listener.createTask.activity.startActivity(i);
            // Finishing removes IniciarVenda from the back stack, so going back from Vendendo does
            // not return to the client picker.
            listener.createTask.activity.finish();
        } else {
            listener.createTask.dialog.dismiss();
            listener.createTask.activity.mostrarAviso("Ops, um erro :/","Ocorreu um erro ao inicar a venda desejada:\n\n"+task.getException().getMessage()+"\n\nPor favor tente novamente!","Ok, vou tentar!");
        }
    }
}
