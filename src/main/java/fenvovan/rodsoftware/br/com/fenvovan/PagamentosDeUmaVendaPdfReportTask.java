/*
 * Lays pre-rendered slices out as PDF pages on a background thread. The constructor fixes one page
 * size for all pages from the first slice's width and the break height. run draws each slice on
 * its own page and gets every page after the first from the activity's startNextPage. The outcome
 * and the open request go through the handler, while the progress dialog is dismissed directly
 * from this thread.
 */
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

/**
 * Draws one slice per PDF page with a "PÁGINA n de total" label, writes RELATORIOS/<caminho>.pdf,
 * then posts a toast and a request to open the file.
 */
class PagamentosDeUmaVendaPdfReportTask implements Runnable {
    final PagamentosDeUmaVenda activity;
    final List<Bitmap> layoutsImpressao;
    /**
     * Used only to size the page; slices are drawn at full size and are not cropped to it.
     */
    final int alturaDeQuebra;
    final String caminho;
    final Handler handler;
    final ProgressDialog gerandoPDF;

    int alturaPdfDocument;
    int offSetX;
    int offSetY;
    int LarguraDaMargem;
    int NumeroPagina;
    int AlturaDoCabecalho;
    int larguraPDFDocument;
    PdfDocument pdfDocument;
    File newExportFile;

    PagamentosDeUmaVendaPdfReportTask(PagamentosDeUmaVenda activity, List<Bitmap> list, int i, String str, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.layoutsImpressao = list;
        this.alturaDeQuebra = i;
        this.caminho = str;
        this.handler = handler;
        this.gerandoPDF = progressDialog;
        this.LarguraDaMargem = 30;
        this.offSetX = this.LarguraDaMargem / 2;
        this.offSetY = this.LarguraDaMargem / 2;
        this.NumeroPagina = 1;
        // Extra height reserved on every page besides the two margins.
        this.AlturaDoCabecalho = 50;
        // Every page has the same size. Example: a 1100 px slice gives width 1160, and a break
        // height of 2024 gives height 2024 + 60 + 50 = 2134. An empty slice list fails on get(0).
        this.larguraPDFDocument = ((Bitmap) this.layoutsImpressao.get(0)).getWidth() + (this.LarguraDaMargem * 2);
        this.alturaPdfDocument = (this.alturaDeQuebra + (this.LarguraDaMargem * 2)) + this.AlturaDoCabecalho;
        this.pdfDocument = new PdfDocument();
    }

    @Override
    public void run() {
        StringBuilder stringBuilder;
        // create is built once with page number 1 and is handed to startNextPage for every later
        // page as well.
        PdfDocument.PageInfo create = new PdfDocument.PageInfo.Builder(this.larguraPDFDocument, this.alturaPdfDocument, this.NumeroPagina).create();
        PdfDocument.Page startPage = this.pdfDocument.startPage(create);
        Canvas canvas = startPage.getCanvas();
        Paint paint = new Paint();
        int cont = 0;
        while (cont < this.layoutsImpressao.size()) {
            // Each slice is drawn at (45, 45): an offset of 15 plus the margin of 30.
            canvas.drawBitmap((Bitmap) this.layoutsImpressao.get(cont), (float) (this.offSetX + this.LarguraDaMargem), (float) (this.offSetY + this.LarguraDaMargem), paint);
            paint.setTextSize(20.0f);
            stringBuilder = new StringBuilder();
            stringBuilder.append("PÁGINA - ");
            stringBuilder.append(this.NumeroPagina);
            stringBuilder.append(" de ");
            // The total is the slice count, so three slices are labelled PÁGINA - 1 de 3, then 2
            // de 3 and 3 de 3.
            stringBuilder.append(this.layoutsImpressao.size());
            // The label starts 220 px from the right edge, with its baseline 30 px above the
            // bottom.
            canvas.drawText(stringBuilder.toString(), (float) (this.larguraPDFDocument - 220), (float) (this.alturaPdfDocument - this.LarguraDaMargem), paint);
            cont++;
            // With a single slice no new page is started, and the first page is the one finished
            // below.
            if (cont < this.layoutsImpressao.size()) {
                // Post-increment: the new page's PageInfo gets the old number, while the label
                // drawn on it uses the incremented one.
                startPage = this.activity.startNextPage(canvas, this.NumeroPagina++, this.larguraPDFDocument, this.alturaPdfDocument, this.LarguraDaMargem, paint, this.pdfDocument, startPage, create);
                canvas = startPage.getCanvas();
            }
        }
        // The loop finishes only the pages it replaces, so the last page is finished here.
        this.pdfDocument.finishPage(startPage);
        // getExternalFilesDir points into the app's own external area, and mkdirs creates the
        // folder when it is missing.
        String rootPathStr = this.activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File rootPath = new File(rootPathStr);
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(rootPathStr);
        stringBuilder.append("/");
        stringBuilder.append(this.caminho);
        stringBuilder.append(".pdf");
        // FileOutputStream overwrites an existing report with the same caminho.
        this.newExportFile = new File(stringBuilder.toString());
        try {
            this.pdfDocument.writeTo(new FileOutputStream(this.newExportFile));
            // Either toast is posted before PdfOpenRunnable, and a Handler runs posts in order, so
            // the outcome message comes before the open request.
            this.handler.post(new PagamentosDeUmaVendaPdfSuccessToast(this));
        } catch (IOException e) {
            e.printStackTrace();
            this.handler.post(new PagamentosDeUmaVendaPdfErrorToast(this, e));
        }
        // Runs after both write outcomes.
        this.pdfDocument.close();
        this.handler.post(new PdfOpenRunnable(this));
        // dismiss is called from this worker thread, after the toast and the open request are
        // queued.
        this.gerandoPDF.dismiss();
    }
}
