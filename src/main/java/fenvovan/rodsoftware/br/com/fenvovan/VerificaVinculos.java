/*
 * Carries the size, the options dialog and the progress dialog from verificarVinculos to
 * ResultadoVinculos. run only registers a single-value query for Produtos/{uid} entries whose
 * uid_tam equals the size's uid, and the answer arrives later in ResultadoVinculos.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

class VerificaVinculos implements Runnable {
    final ListaGradeTamanho listaGrade;
    final Tamanhos tamanho;
    final Dialog dialogo;
    final ProgressDialog carregando;

    VerificaVinculos(ListaGradeTamanho listaGrade, Tamanhos tamanho, Dialog dialog, ProgressDialog carregando){
        this.listaGrade = listaGrade;
        this.tamanho = tamanho;
        this.dialogo = dialog;
        this.carregando = carregando;
    }

    @Override
    public void run() {

        // Reads referencia and usuario from the activity, so inicializar must have run with a
        // signed-in user.
        listaGrade.referencia
                .getRoot()
                .child("Produtos")
                .child(listaGrade.usuario.getUid())
                .orderByChild("uid_tam")
                .equalTo(tamanho.getUid())
                .addListenerForSingleValueEvent(new ResultadoVinculos(this));
    }
}
