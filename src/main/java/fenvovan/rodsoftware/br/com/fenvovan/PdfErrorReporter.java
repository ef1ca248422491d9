/*
 * Runnable that reports a PDF generation failure through the generator's activity message dialog,
 * appending the exception message.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import java.io.IOException;

class PdfErrorReporter implements Runnable {
    private final ProdutosPorMarcasPdfGenerator generator;
    /**
     * Kept from construction so the error can be shown whenever the runnable later runs.
     */
    private final IOException exception;

    PdfErrorReporter(ProdutosPorMarcasPdfGenerator generator, IOException exception){
        this.generator = generator;
        this.exception = exception;
    }

    @Override
    public void run() {
        generator.activity.showMessage("Ops, um erro :(",
                "Ocorreu um erro ao tentar gerar o arquivo PDF:\n\n" + exception.getMessage().toString(),
                "Ok!");
    }
}
