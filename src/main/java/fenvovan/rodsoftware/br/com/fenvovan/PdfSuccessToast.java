package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

/**
 * Toast de exibição exibida quando o arquivo foi exportado corretamente
 */
class PdfSuccessToast implements Runnable {

    private final ExportPdfTask task;

    /**
     * Construtor padrão
     *
     * @param context The ExportPdfTask
     */
    PdfSuccessToast(ExportPdfTask context) { task = context; }

    /**
     * Posted through the handler so the Toast shows on the main thread. It is posted only when
     * writeTo returned without an IOException.
     */
    @Override
    public void run() {

        Toast.makeText(
                task.activity.getApplicationContext(),
                "Concluído com sucesso!", Toast.LENGTH_LONG
        ).show();

    }
}
