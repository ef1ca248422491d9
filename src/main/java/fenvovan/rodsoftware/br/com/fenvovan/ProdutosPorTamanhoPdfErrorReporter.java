/*
 * Shows the PDF generation failure carried by the task to the user.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import java.io.IOException;

/**
 * Posted through the activity's handler so the error dialog runs on the handler's thread, not on
 * the worker.
 */
class ProdutosPorTamanhoPdfErrorReporter implements Runnable {
    final PdfGenerationTask task;
    final IOException erro;

    ProdutosPorTamanhoPdfErrorReporter(PdfGenerationTask task, IOException erro) {
        this.task = task;
        this.erro = erro;
    }

    @Override
    public void run() {
        // Some IOExceptions carry no message, so toString is used then, which keeps the dialog
        // from reading "null".
        this.task.activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar gerar o arquivo PDF:\n\n" + (this.erro.getMessage() != null ? this.erro.getMessage() : this.erro.toString()), "Ok!");
    }
}
