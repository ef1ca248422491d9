/*
 * Carries the activity, the composed bitmap, the strip height and the progress dialog from
 * montarImagens onto a worker thread. Its run does no splitting there: it posts an
 * ImageSplitCallback to the handler, so the splitting and the report call run on the handler's
 * thread, and then it dismisses the dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;

class ImageSplitTask implements Runnable {
    final PagamentosDeUmaVenda activity;
    final Handler handler;
    final Bitmap bitmap;
    final int splitHeight;
    final ProgressDialog dialog;

    ImageSplitTask(PagamentosDeUmaVenda activity, Handler handler, Bitmap bitmap, int splitHeight, ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.bitmap = bitmap;
        this.splitHeight = splitHeight;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        handler.post(new ImageSplitCallback(this));
        dialog.dismiss();
    }
}
