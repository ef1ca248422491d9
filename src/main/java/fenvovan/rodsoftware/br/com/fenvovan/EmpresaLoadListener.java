/*
 * Receives the signed-in user's company record. If it exists, it is stored on the activity and,
 * when the screen was opened for a specific sale, the client-and-sale chain starts. If it doesn't
 * exist, the user is sent to register the company.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class EmpresaLoadListener implements ValueEventListener {
    final EmpresaLoader loader;

    EmpresaLoadListener(EmpresaLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        loader.owner.mostrarAviso("Ops, um erro :(",
                "Ocorreu um erro ao tentar obter os dados da empresa:\n\n" + databaseError.getMessage(),
                "Ok!");

        loader.progress.dismiss();
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if(dataSnapshot.exists()){
            loader.owner.empresa = dataSnapshot.getValue(Empresa.class);
            // The company's progress dialog is dismissed in both branches; when continuing,
            // carregarClienteDaVenda has already shown its own dialog by then.
            if(loader.carregarVenda){
                loader.owner.carregarClienteDaVenda(loader.clienteUid, loader.vendaUid);
                if (loader.progress != null) {
                    loader.progress.dismiss();
                }
            }else{
                if (loader.progress != null) {
                    loader.progress.dismiss();
                }
            }
        }else{
            loader.owner.mostrarCadastrarEmpresa();
            if (loader.progress != null) {
                loader.progress.dismiss();
            }
        }
    }
}
