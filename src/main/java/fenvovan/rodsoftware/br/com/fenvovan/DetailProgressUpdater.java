/*
 * Posted by DetailLoader on each poll to show text such as "Concluído 3 de 5" in its progress
 * dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetailProgressUpdater implements Runnable {
    final DetailLoader loader;
    DetailProgressUpdater(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.dialog.setMessage(
                "Concluído " + loader.completed + " de " + loader.total
        );
    }
}
