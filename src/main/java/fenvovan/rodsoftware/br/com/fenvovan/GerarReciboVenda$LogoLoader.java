package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;

/**
 * Runs off the main thread to read the logo file, then posts exactly one of three follow-up tasks
 * to the handler so the view work happens on the handler's thread.
 */
class GerarReciboVenda$LogoLoader implements Runnable {
    Bitmap logo;

    final GerarReciboVenda activity;
    final ProgressDialog dialog;
    final Handler handler;

    GerarReciboVenda$LogoLoader(GerarReciboVenda activity, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            String filePath = activity.getExternalFilesDir("LOGO").getAbsolutePath();
            File file = new File(filePath + "/LOGO.png");
            if(file.exists()) {
                // decodeFile returns null for a file it cannot decode, and LogoShowTask sets
                // whatever is stored here.
                logo = BitmapFactory.decodeFile(filePath + "/LOGO.png");
                handler.post(new GerarReciboVenda$LogoLoader$LogoShowTask(this));
            } else {
                handler.post(new GerarReciboVenda$LogoLoader$LogoMissingTask(this));
            }
        } catch ( Exception e ) {
            // Any exception from the lookup or decode ends in the error task, so the chain still
            // continues.
            handler.post(new GerarReciboVenda$LogoLoader$LogoErrorTask(this, e));
        }
    }
}
