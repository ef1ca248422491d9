package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rodsoftware.br.com.fenvovan.R;

class GerarReciboVenda$PdfReceiptWriter implements Runnable {
    /**
     * Page size passed to PageInfo, with a 150 margin on every side. That leaves a printable area
     * of 2180 x 3208.
     */
    int pageWidth = 2480;
    int pageHeight = 3508;
    int pageNumber = 1;
    int margin = 150;
    int remainingHeight = 0;
    File pdfFile;

    final GerarReciboVenda activity;
    final Handler handler;
    final String fileName;
    final ProgressDialog dialog;

    GerarReciboVenda$PdfReceiptWriter(GerarReciboVenda activity, String fileName, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.fileName = fileName;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {

        //Configuração da página style
        PdfDocument myPdfDocument = new PdfDocument();
        PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);
        Canvas canvas = myPage.getCanvas();
        Paint myPaint = new Paint();
        myPaint.setColor(Color.WHITE);
        canvas.drawColor(Color.WHITE);

        Bitmap img = activity.buildReceiptBitmap();

        // Scales to the printable width and keeps the aspect ratio. For example, a 1080x4000
        // bitmap becomes 2180x8074, since 4000*2180/1080 truncates to 8074.
        int finalWidth = pageWidth - 2 * margin;
        int finalHeight = img.getHeight() * finalWidth / img.getWidth();
        img = activity.scaleBitmap(img, finalWidth, finalHeight);

        remainingHeight = img.getHeight();
        int thisImageY = 0;

        //Divide a imagem em fatias do tamanho da área útil de cada página
        while (remainingHeight > 0) {
            // Each page takes 3208 image rows. With 8074 rows, page 1 gets rows 0–3208 and page 2
            // gets 3208–6416. The last 1658 rows go to page 3 through the else branch.
            int nextPageY = thisImageY + pageHeight - 2 * margin;
            // The strict < sends a slice ending exactly at the image bottom to the else branch, so
            // the last page is never started empty.
            if (nextPageY < img.getHeight()) {
                Bitmap nextPageSlice = Bitmap.createBitmap(img, 0, thisImageY, img.getWidth(), pageHeight - 2 * margin);
                canvas.drawBitmap(nextPageSlice, margin + 0, margin + 0, myPaint);
                // pageNumber is passed before it is incremented. The canvas is re-read from the
                // returned page so that later slices draw on it.
                myPage = activity.startNextPage(canvas, pageNumber++, pageWidth, pageHeight, margin, myPaint, myPdfDocument, myPage, myPageInfo);
                canvas = myPage.getCanvas();
                thisImageY = nextPageY;
            } else
            {
                nextPageY = remainingHeight + thisImageY;
                Bitmap nextPageSlice = Bitmap.createBitmap(img, 0, thisImageY, img.getWidth(), remainingHeight);
                canvas.drawBitmap(nextPageSlice, margin + 0, margin + 0, myPaint);
                // The page label is drawn only in this branch, so only on the final page and with
                // the final page number.
                myPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.myFontSize));
                canvas.drawText("PÁGINA - " + pageNumber, pageWidth / 2 - 120, pageHeight - margin / 2, myPaint);
                thisImageY = nextPageY;
            }

            // Subtracted on every pass, including the last, which drives remainingHeight to zero
            // or below and ends the loop.
            remainingHeight -= pageHeight - 2 * margin;
        }

        // Only the final page is finished here. Earlier pages are handed to startNextPage.
        myPdfDocument.finishPage(myPage);

        //Salvar PDF em disco
        String pdfPath = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File file = new File(pdfPath);

        if(!file.exists())
        {
            file.mkdirs();
            Log.i("AVISOS","Diretório não existe, criando pela primeira vez");
        }
        else
        {
            Log.i("AVISOS","Já existe.");
        }

        pdfFile = new File(pdfPath + "/" + fileName + ".pdf");

        try {
            // An IOException is only printed, and the saved-file dialog is still posted with this
            // path.
            myPdfDocument.writeTo(new FileOutputStream(pdfFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        myPdfDocument.close();

        // pdfFile is set before this post, so the notifier sees the path.
        handler.post(new GerarReciboVenda$PdfReceiptWriter$PdfSavedNotifier(this));

        dialog.dismiss();
    }
}
