package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;

// Classe que tem como objetivo, dividir o bitmap, em partes
class PageSplitTask implements Runnable {
    /**
     * Runs on a worker thread but posts the actual splitting back to the UI thread through
     * handler.
     */
    final LucroPorCliente activity;
    final Handler handler;
    final Bitmap bitmap;
    final int sliceHeight;
    final String fileName;
    final ProgressDialog progressDialog;

    PageSplitTask(LucroPorCliente activity, Handler handler, Bitmap bitmap, int sliceHeight, String fileName, ProgressDialog progressDialog) {
        this.activity = activity;
        this.handler = handler;
        this.bitmap = bitmap;
        this.sliceHeight = sliceHeight;
        this.fileName = fileName;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // Enviar para finalizar o PDF
        handler.post(new PdfGenerationStarter(this));
        // Fechar o DIALOGO
        progressDialog.dismiss();
    }
}
