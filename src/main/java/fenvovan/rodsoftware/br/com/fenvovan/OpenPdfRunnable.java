/*
 * Runnable that shows the activity's file-generated dialog with the absolute path of the
 * generator's output file.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class OpenPdfRunnable implements Runnable {
    private final ProdutosPorMarcasPdfGenerator generator;

    OpenPdfRunnable(ProdutosPorMarcasPdfGenerator pdf){
        this.generator = pdf;
    }

    @Override
    public void run() {
        generator.activity.showFileGeneratedDialog(generator.outputFile.getAbsolutePath());
    }
}
