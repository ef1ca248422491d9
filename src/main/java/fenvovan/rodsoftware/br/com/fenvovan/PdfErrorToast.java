package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

import java.io.IOException;

/**
 * Toast de exibição exibida quando o arquivo não foi exportado corretamente
 */
class PdfErrorToast implements Runnable {

    private final ExportPdfTask task;
    private final IOException ex;

    /**
     * Construtor padrão
     *
     * @param context The ExportPdfTask
     * @param ex The IOException
     */
    PdfErrorToast(ExportPdfTask context, IOException ex) {

        task = context;
        this.ex = ex;

    }

    /**
     * Runs on the main thread with the IOException from writeTo. The file dialog is still posted
     * after it.
     */
    @Override
    public void run() {

        Toast.makeText(
                task.activity.getApplicationContext(),
                "Erro ao gerar o PDF: " + ex.toString(), Toast.LENGTH_LONG
        ).show();

    }
}
