package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

// Classe para exportar o PDF
class PdfExportTask implements Runnable {
    /**
     * Writes one PDF page per slice in pages. pages must be non-empty, which splitBitmapIntoPages
     * always ensures.
     */
    final List pages;
    final int sliceHeight;
    final String fileName;
    final Handler handler;
    final ProgressDialog progressDialog;
    final LucroPorCliente activity;

    PdfDocument document;
    File pdfFile;

    int margin = 30;
    int offsetX = 30 / 2;
    int offsetY = 30 / 2;
    int pageNumber = 1;
    int headerHeight = 50;
    int pageWidth;
    int pageHeight;

    PdfExportTask(LucroPorCliente activity, List pages, int sliceHeight, String fileName, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.pages = pages;
        this.sliceHeight = sliceHeight;
        this.fileName = fileName;
        this.handler = handler;
        this.progressDialog = progressDialog;
        // Page width is the slice width plus 60. Since the slice is drawn at x = 45, 15 px remain
        // on the right.
        pageWidth = ((Bitmap) pages.get(0)).getWidth() + 30 * 2;
        // With sliceHeight 2024 this gives 2134 px. Every page has that height, the last one
        // included.
        pageHeight = sliceHeight + 30 * 2 + headerHeight;
        this.document = new PdfDocument();
    }

    @Override
    public void run() {
        //Inicializar variáveis
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();

        // Desenhar os bitmaps do ArrayList e incrementar o número da página
        for (int i = 0; i < pages.size(); i++) {
            Bitmap bitmap = (Bitmap) pages.get(i);
            // offsetY + margin = 45, so each slice spans y 45 to 45 + its height on its page.
            int yPosition = offsetY + margin;
            canvas.drawBitmap(bitmap, offsetX + margin, yPosition, paint);

            // Tamanho da fonte
            paint.setTextSize(20);

            // Desenhar o número da página no final da página atual
            String headerText = "PÁGINA - " + pageNumber + " de " + pages.size();
            // The footer baseline sits 30 px above the page bottom: at y 2104 on a 2134 px page,
            // below a full 2024 px slice ending at 2069.
            canvas.drawText(headerText, pageWidth - 220, pageHeight - margin, paint);

            // Verifique se há mais partes para desenhar
            if (i + 1 < pages.size()) {
                // Inicie uma nova página
                page = activity.startNextPage(canvas, pageNumber++, pageWidth, pageHeight, margin, paint, document, page, pageInfo);
                canvas = page.getCanvas();
            }
        }

        // Finalize a última página
        document.finishPage(page);

        // Verificar se o diretório existe, se não, crie-o
        String caminho = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File folder = new File(caminho);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Salvar o documento PDF no arquivo especificado
        pdfFile = new File(caminho + "/" + fileName + ".pdf");

        try {
            document.writeTo(new FileOutputStream(pdfFile));
            handler.post(new ExportSuccessNotifier(this));
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new ExportErrorNotifier(this, e));
        }

        // Fechar o documento
        document.close();

        //Abrir o arquivo gerado
        handler.post(new ExportFileOpener(this));

        // Fechar o dialog
        progressDialog.dismiss();
    }
}
