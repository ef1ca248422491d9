/*
 * Runs on the handler's thread once every header query is counted: closes this stage's dialog and
 * starts the detail stage.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesLoadFinisher implements Runnable {
    final SalesHeaderLoader loader;
    SalesLoadFinisher(SalesHeaderLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.dialog.isShowing()) { loader.dialog.dismiss(); }
        loader.activity.loadDetails();
    }
}
