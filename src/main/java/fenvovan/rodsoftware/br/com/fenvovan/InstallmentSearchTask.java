/*
 * Loads every installment due between getDateOffset(-30) and getDateOffset(30), issuing one
 * Parcelas query per date. The per-date callbacks fill this object's shared list and counter.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This class loads data from the Parcelas table, one query per due date
 */
class InstallmentSearchTask implements Runnable
{
    final PerfilUsuario perfil;
    final Handler handler;
    List parcelaKeys;
    List parcelas;
    String startDate;
    String endDate;
    final ProgressDialog progressDialog;
    int loadedCount;
    final View view;

    InstallmentSearchTask(PerfilUsuario perfilIn, Handler handlerIn, ProgressDialog progressDialogIn, View viewIn)
    {
        this.perfil = perfilIn;
        this.handler = handlerIn;
        this.progressDialog = progressDialogIn;
        this.view = viewIn;
        this.parcelaKeys = new ArrayList();
        this.parcelas = new ArrayList<>();
        this.startDate = perfil.getDateOffset(-30);
        this.endDate = perfil.getDateOffset(30);
        this.loadedCount = 0;
    }

    @Override
    public void run()
    {
        // parcelaKeys must be filled before any query starts, because each callback compares
        // loadedCount with its size.
        parcelaKeys = perfil.gerarListaDatas(startDate, endDate, handler);
        for (int c = 0; c < parcelaKeys.size(); c++)
        {
            // Each query matches installments whose vencimento equals one date string, so dates
            // missing from parcelaKeys are never read. An empty list means no query and no
            // callback at all.
            perfil.database2.getRoot().child("Parcelas").child(perfil.auth2.getUid()).orderByChild("vencimento").equalTo((String) parcelaKeys.get(c)).addListenerForSingleValueEvent(new InstallmentListCallback(this));
        }

    }
}
