/*
 * Renders the activity's report as a multi-page PDF on a worker thread and saves it in the app's
 * external files folder RELATORIOS. The report bitmap from buildReportBitmap is scaled to the page
 * width minus both margins, then cut into slices one usable page height tall. Each full slice goes
 * through startNextPage, which stamps the page number and opens the next page, and the last slice
 * gets its footer here. After writing, PdfOpenTask is posted to the UI handler so the user can
 * open or share the file.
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

class PdfGenerationTask implements Runnable {
    File arquivoPdf;
    final ProdutosPorTamanho activity;
    final String nomeArquivo;
    final Handler handler;
    final ProgressDialog dialog;
    int larguraPagina = 2480;
    int alturaPagina = 3508;
    int numeroPagina = 1;
    int margem = 57;
    int alturaRestante = 0;

    PdfGenerationTask(ProdutosPorTamanho activity, String nomeArquivo, Handler handler, ProgressDialog dialog) {
        this.activity = activity;
        this.nomeArquivo = nomeArquivo;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        PdfDocument myPdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(larguraPagina, alturaPagina, numeroPagina).create();
        PdfDocument.Page myPage = myPdfDocument.startPage(pageInfo);
        Canvas canvas = myPage.getCanvas();

        Paint cPaint = new Paint();
        cPaint.setColor(Color.WHITE);
        canvas.drawColor(Color.WHITE);

        Bitmap bitmap = this.activity.buildReportBitmap();

        int bitmapLargura = bitmap.getWidth();
        int bitmapAltura = bitmap.getHeight();

        int novaLargura = larguraPagina - (margem * 2);
        // Keeps the aspect ratio with integer math: a 1000x3000 bitmap becomes 2366 wide (2480 -
        // 2*57) and 3000*2366/1000 = 7098 tall.
        int novaAltura = (bitmapAltura * novaLargura) / bitmapLargura;

        bitmap = this.activity.scaleBitmap(bitmap, novaLargura, novaAltura);
        alturaRestante = bitmap.getHeight();

        int from = 0;
        // With 3394 usable rows per page (3508 - 2*57), 7098 rows give slices 0-3394 and 3394-6788
        // on pages 1 and 2, and the 310 rows left over land on page 3 in the else branch, after
        // which alturaRestante drops below zero and the loop ends.
        while (alturaRestante > 0) {
            int to = from + (alturaPagina - (margem * 2));
            if (to < bitmap.getHeight()) {
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, from, bitmap.getWidth(), (alturaPagina - (margem * 2)));
                canvas.drawBitmap(bmp, margem, margem, cPaint);
                // numeroPagina++ passes the current number for this page's footer and advances it
                // for the page that follows.
                myPage = this.activity.startNextPage(canvas, numeroPagina++, larguraPagina, alturaPagina, margem, cPaint, myPdfDocument, myPage, pageInfo);
                canvas = myPage.getCanvas();
                from = to;
            } else {
                to = alturaRestante + from;
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, from, bitmap.getWidth(), alturaRestante);
                canvas.drawBitmap(bmp, margem, margem, cPaint);
                cPaint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.myFontSize));
                canvas.drawText("PÁGINA - " + numeroPagina, (larguraPagina / 2) - 120, (alturaPagina - (margem / 2)), cPaint);
                from = to;
            }
            alturaRestante -= (alturaPagina - (margem * 2));
        }

        myPdfDocument.finishPage(myPage);
        String caminho = this.activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File diretorio = new File(caminho);
        if (!diretorio.exists()) {
            diretorio.mkdirs();
        }
        // With the fixed title passed by the PDF button, each run writes to the same file name.
        this.arquivoPdf = new File(caminho + "/" + this.nomeArquivo + ".pdf");

        try {
            myPdfDocument.writeTo(new FileOutputStream(this.arquivoPdf));
        } catch (IOException e) {
            e.printStackTrace();
            this.handler.post(new ProdutosPorTamanhoPdfErrorReporter(this, e));
        }

        myPdfDocument.close();

        this.handler.post(new PdfOpenTask(this));
        this.dialog.dismiss();
    }
}
