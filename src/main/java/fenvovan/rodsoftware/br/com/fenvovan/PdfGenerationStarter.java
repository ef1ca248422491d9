package fenvovan.rodsoftware.br.com.fenvovan;

import android.graphics.Bitmap;

import java.util.List;

// Classe que divide o bitmap e inicia a geração do PDF
class PdfGenerationStarter implements Runnable {
    /**
     * Runs on the UI thread. It splits the bitmap and then starts a second background task that
     * writes the PDF.
     */
    final PageSplitTask task;

    PdfGenerationStarter(PageSplitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Dividir o bitmap em várias partes
        List<Bitmap> bitmaps = task.activity.splitBitmapIntoPages(task.bitmap, task.sliceHeight);

        // Iniciar a exportação para PDF
        task.activity.exportPdfAsync(bitmaps, task.sliceHeight, task.fileName);
    }
}
