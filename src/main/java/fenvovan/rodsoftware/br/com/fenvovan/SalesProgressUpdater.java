/*
 * Posted by SalesHeaderLoader on each poll to show how many of the date queries have been counted
 * so far.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesProgressUpdater implements Runnable {
    final SalesHeaderLoader loader;
    SalesProgressUpdater(SalesHeaderLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.dialog.setMessage(
                "Concluído " + loader.completed + " de " + loader.total
        );
    }
}
