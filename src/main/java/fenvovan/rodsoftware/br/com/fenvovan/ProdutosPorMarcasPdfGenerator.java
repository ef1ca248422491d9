/*
 * Turns the activity's report bitmap into a multi-page PDF. The bitmap is scaled to the printable
 * width, then cut into slices one printable page tall, each drawn inside the margins of a page.
 * activity.startNewPage receives the document and current page and returns the page to draw on
 * next. The loop ends when remainingHeight drops to zero or below. The file is named from
 * fileName, written and closed, and the opener is posted through the Handler before the dialog is
 * dismissed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rodsoftware.br.com.fenvovan.R;

/**
 * Renders the report bitmap into an A4-sized PDF at 300 dpi, slicing it across as many pages as
 * needed. The file is saved under the app's RELATORIOS folder.
 */
class ProdutosPorMarcasPdfGenerator implements Runnable {
    final ProdutosPorMarcas activity;
    final String fileName;
    final Handler handler;
    final ProgressDialog dialog;

    int pageWidth    =  2480; 	//  8.3	inches at 300 dpi
    int pageHeight   =  3508;	// 11.7	inches at 300 dpi
    int pageNumber   =  1;

    int margin = 57;

    PdfDocument document;
    PdfDocument.PageInfo pageInfo;
    PdfDocument.Page page;
    File outputFile;

    /**
     * Height of the scaled bitmap still to draw; the loop subtracts one printable page height,
     * 3394, on each pass.
     */
    int remainingHeight = 0;

    ProdutosPorMarcasPdfGenerator(ProdutosPorMarcas activity, String fileName, Handler handler, ProgressDialog dialog){
        this.activity = activity;
        this.fileName = fileName;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        /**
         * CRIAR UM NOVO DOCUMENTO PDF
         */
        document = new PdfDocument();

        /**
         * CRIAR UMA PAGINA PADRAO
         */
        pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        page = document.startPage(pageInfo);

        /**
         * PREPARAR O OBJETO PARA DESENHAR
         */
        Canvas canvas = page.getCanvas();

        /**
         * PREPARAR A INSTANCIA DE UMA TINTA
         */
        Paint paint = new Paint();
        // This white paint is reused for the bitmap slices and the page-number text.
        paint.setColor(Color.WHITE);

        /**
         * PREPARAR UM FUNDO BRANCO
         */
        canvas.drawColor(Color.WHITE);

        /**
         * MONTA O BITMAP A SER DESENHADO
         */
        Bitmap bmp = activity.buildReportBitmap();

        /**
         * REDIMENSIONA O BITMAP
         */
        Bitmap bmpBig = bmp;
        // Read before scaling; only their ratio is used.
        int originalWidth = bmpBig.getWidth();
        int originalHeight = bmpBig.getHeight();
        // Scales to the printable width and keeps the aspect ratio. With margin 57 the width is
        // 2480 - 114 = 2366, so a 1080x3000 bitmap becomes 2366x6572.
        int width = pageWidth - (margin*2);
        // Integer math: the product is taken before the division, so the result is truncated only
        // once.
        int height = (originalHeight * width)/originalWidth;
        bmpBig = activity.scaleBitmap(bmpBig, width, height);

        // Salvar a altura para calcular o que sobra da pagina

        remainingHeight = bmpBig.getHeight();
        /**
         * ADICIONA O BITMAP NO CANVAS, UMA PAGINA POR VEZ
         */
        int initialHeight = 0;
        // limiteInicial stays 0, so every slice is drawn at the top margin of its page.
        int limiteInicial = 0;
        int limiteFinal = 0;

        // Each pass draws a slice of up to 3394 pixels (3508 - 114) and subtracts that from
        // remainingHeight. A 6572-pixel bitmap takes two pages: 3394, then 3178.
        while (remainingHeight > 0){
            // limiteFinal is where this slice would end if it filled a whole page. A bitmap
            // exactly 3394 tall takes the else branch on the first pass, so it fits on one page.
            limiteFinal = initialHeight + (pageHeight - (margin*2));

            // A slice that ends before the bitmap's bottom fills a whole page and opens the next
            // one. Otherwise the rest goes on the current page.
            if (limiteFinal < bmpBig.getHeight()){
                Bitmap bmpPagina = Bitmap.createBitmap(bmpBig,
                        0,
                        initialHeight,
                        bmpBig.getWidth(),
                        pageHeight - (margin*2));

                canvas.drawBitmap(
                        bmpPagina,
                        margin + 0,
                        margin + limiteInicial,
                        paint);

                /** Finalizar a página e iniciar uma nova **/
                page = activity.startNewPage(canvas, pageNumber++, pageWidth, pageHeight, margin, paint, document, page, pageInfo);

                // The canvas is taken from the returned page, so the next slice draws there.
                canvas = page.getCanvas();

                initialHeight = limiteFinal;
            }else{
                // hObtida is the bitmap's bottom edge. Example: in the two-page case initialHeight
                // is 3394 and remainingHeight is 3178, so the last slice covers 3394 to 6572.
                int hObtida = remainingHeight + initialHeight;

                Bitmap bmpPagina = Bitmap.createBitmap(bmpBig,
                        0,
                        initialHeight,
                        bmpBig.getWidth(),
                        remainingHeight);

                canvas.drawBitmap(
                        bmpPagina,
                        margin + 0,
                        margin + limiteInicial,
                        paint);

                initialHeight = hObtida;

                 // Escrever o número da página no fim do doc.

                /**
                 * Add page number center bottom
                 */
                paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.myFontSize));
                // Only the final page gets this label. It sits 120 left of the centre and halfway
                // into the bottom margin, at y 3508 - 28 = 3480.
                canvas.drawText("PÁGINA - " + pageNumber,
                        (pageWidth/2) - 120,
                        pageHeight - (margin/2),
                        paint);

            }

            remainingHeight = remainingHeight - (pageHeight - (margin*2));
        }

        // This closes the page that was open when the loop ended, which writeTo requires.
        document.finishPage(page);

        /**
         * DEFINIR O CAMINHO FISICO E O NOME DO ARQUIVO
         */
        String folderPdf = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File diretorio = new File(folderPdf);
        if (!diretorio.exists()){
            diretorio.mkdirs();
        }
        // A file with the same name in RELATORIOS is replaced.
        outputFile = new File(folderPdf + "/" + fileName + ".pdf");

        /**
         * SALVAR O DOCUMENTO NO DESTINO
         */
        try {
            // After either outcome the document is closed and the opener is posted.
            document.writeTo(new FileOutputStream(outputFile));
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new PdfErrorReporter(this, e));
        }

        /**
         * FECHAR O DOCUMENTO
         */
        document.close();

        /**
         * INFORMAR QUE O PDF FOI GERADO
         */

        /** Thread handler */
        handler.post(new OpenPdfRunnable(this));

        dialog.dismiss();
    }
}
