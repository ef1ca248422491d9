/*
 * Starts a single read of Empresa/<uid> for the signed-in user; CompanyLookupCallback handles the
 * result using the screen, view and dialog kept here.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.view.View;

/**
 * This class loads data from the Empresa table
 */
class CompanyLookupTask implements Runnable
{
    final PerfilUsuario perfil;
    final View view;
    final ProgressDialog dialog;

    CompanyLookupTask(PerfilUsuario perfilIn, View viewIn, final ProgressDialog dialogIn)
    {
        this.perfil = perfilIn;
        this.view = viewIn;
        this.dialog = dialogIn;
    }

    @Override
    public void run()
    {
        // addListenerForSingleValueEvent fires once, so no listener has to be removed later.
        perfil.database2.getRoot().child("Empresa").child(perfil.auth2.getUid()).addListenerForSingleValueEvent(new CompanyLookupCallback(this));
    }
}
