package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;

/**
 * Reads LOGO.png on a background thread and passes results to the main thread through handler.
 */
class CadastrarMinhaEmpresa$LogoLoader implements Runnable {
    final CadastrarMinhaEmpresa company;
    final Handler handler;
    final ProgressDialog dialog;
    Bitmap logoBitmap;

    CadastrarMinhaEmpresa$LogoLoader(CadastrarMinhaEmpresa company, Handler handler, ProgressDialog dialog) {
        this.company = company;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            String pathLogo = company.getExternalFilesDir("LOGO").getAbsolutePath() + "/LOGO.png";
            File fileLogo = new File(pathLogo);
            // With no logo file, nothing is posted and the view keeps its current image.
            if (fileLogo.exists()) {
                logoBitmap = BitmapFactory.decodeFile(pathLogo);
                handler.post(
                        new CadastrarMinhaEmpresa$LogoLoader$LogoShowRunnable(this));
            }

            // On an exception this is skipped, and the error runnable dismisses the dialog
            // instead.
            if (dialog != null)
                dialog.dismiss();
        }
        catch (final Exception e){
            handler.post(
                    new CadastrarMinhaEmpresa$LogoLoader$LogoErrorRunnable(this, e));
        }
    }
}
