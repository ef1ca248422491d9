/*
 * Carries the activity, a main-thread Handler, the WebView and the rendering progress dialog from
 * a worker thread. It does no work of its own besides scheduling CarneWebLoader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;
import android.webkit.WebView;

class CarneRenderTask implements Runnable {
    final GerarCarneParcelas owner;
    final Handler handler;
    final WebView webView;
    final ProgressDialog progressDialog;

    CarneRenderTask(GerarCarneParcelas owner, Handler handler, WebView webView, ProgressDialog progressDialog) {
        this.owner = owner;
        this.handler = handler;
        this.webView = webView;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        // The WebView may only be used on the UI thread, so the actual loading is posted through
        // the Handler created on the main thread.
        handler.post(new CarneWebLoader(this));
    }
}
