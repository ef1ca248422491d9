/*
 * Reads the user's Fornecedores node once so SupplierListCallback can pair the suppliers with the
 * given products for the restock report.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

class SupplierListLoader implements Runnable
{
    final PerfilUsuario perfil;
    final ProgressDialog dialog;
    final List produtos;
    List fornecedores;

    SupplierListLoader(PerfilUsuario perfilIn, ProgressDialog dialogIn, List produtosIn)
    {
        this.perfil = perfilIn;
        this.dialog = dialogIn;
        this.produtos = produtosIn;
        // Starts empty and is filled by the callback before the report is built.
        fornecedores = new ArrayList();
    }

    @Override
    public void run()
    {
        perfil.database2.getRoot().child("Fornecedores").child(perfil.auth2.getUid()).addListenerForSingleValueEvent(new SupplierListCallback(this));
    }
}
