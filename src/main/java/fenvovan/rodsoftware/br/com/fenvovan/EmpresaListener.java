/*
 * Handles the first callback of the company read that EmpresaTask starts. When the record exists,
 * it stores the Empresa on the activity and fills the header views. When it is missing, it shows a
 * dialog that sends the user to company registration. In every case it then detaches itself and
 * dismisses the progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.google.firebase.database.DataSnapshot;

class EmpresaListener implements ValueEventListener
{
    final EmpresaTask tarefa;

    EmpresaListener(EmpresaTask tarefa)
    {
        this.tarefa = tarefa;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot)
    {
        if (dataSnapshot.exists())
        {
            Empresa emp = (Empresa) dataSnapshot.getValue(Empresa.class);

            // The object is stored on the activity so mostrarRecibo and compartilharRecibo later
            // use the loaded company.
            tarefa.pagamento.empresa = emp;

            tarefa.pagamento.preencherEmpresa(emp);
        }
        else
        {
            // A missing company record blocks a useful receipt, so this dialog's button opens
            // CadastrarMinhaEmpresa instead of just closing.
            tarefa.pagamento.mostrarAvisoCadastroEmpresa("Ops! Casdastre sua empresa", "Antes de gerar o recibo de pagamento para seu cliente, você precisa de cadastrar os dados da sua empresa.", "Ok, vamos cadastrar!");
        }

        // Detaching here makes the persistent listener act as a single read.
        tarefa.empresaRef.removeEventListener(tarefa.empresaListener);
        tarefa.dialog.dismiss();
    }

    @Override
    public void onCancelled(DatabaseError firebaseError)
    {
        tarefa.pagamento.mostrarAviso("Ops, um erro!", "Ocorreu o seguinte erro: " + firebaseError.getMessage(), "Ok, vou tentar novamente!");
        tarefa.empresaRef.removeEventListener(tarefa.empresaListener);
        tarefa.dialog.dismiss();
    }
}
