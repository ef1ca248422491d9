/*
 * Reads one supplier, Fornecedores/<uid>/<product's supplier uid>, once; SupplierLookupCallback
 * opens the restock dialog from the product kept here and the supplier it loads.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

class SupplierLookupTask implements Runnable
{
    final PerfilUsuario perfil;
    final Produtos produto;
    final ProgressDialog dialog;
    Fornecedores fornecedor;

    SupplierLookupTask(PerfilUsuario perfilIn, Produtos produtoIn, ProgressDialog dialogIn)
    {
        this.perfil = perfilIn;
        this.produto = produtoIn;
        this.dialog = dialogIn;
        // Stays an empty Fornecedores unless the callback finds the supplier.
        this.fornecedor = new Fornecedores();
    }

    @Override
    public void run()
    {
        // getUid_fornecedor() names the child node, so it must be set on the product before run.
        perfil.database2.getRoot().child("Fornecedores").child(perfil.auth2.getUid()).child(produto.getUid_fornecedor()).addListenerForSingleValueEvent(new SupplierLookupCallback(this));
    }
}
