/*
 * Turns one tall report bitmap into a multi-page PDF on a worker thread and saves it as
 * fileName.pdf in the app's RELATORIOS external files folder. The bitmap is cut into horizontal
 * strips of at most 2024 rows, each drawn on its own page with a 10 px margin and a page label.
 * LucroSobreVendas.drawPageNumberAndNextPage closes each full page and opens the next one.
 * Outcomes go back to the UI thread through the given Handler: a success or error toast, then the
 * viewer.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class PdfGenerator implements Runnable{

    final LucroSobreVendas owner;
    final Bitmap image;
    final String fileName;
    final Handler handler;
    final ProgressDialog progressDialog;

    /**
     * offsetX and offsetY stay 0; cutStart and cutEnd bound the current strip in image rows, and
     * remainingHeight counts the rows not yet drawn.
     */
    int offsetX,offsetY,remainingHeight,pageNumber,pageHeight,pageWidth,margin,cutStart,cutEnd;
    File outputFile;
    PdfDocument document;



    PdfGenerator(LucroSobreVendas owner, Bitmap image, String fileName, Handler handler, ProgressDialog progressDialog)
    {
        this.owner = owner;
        this.image = image;
        this.fileName = fileName;
        this.handler = handler;
        this.progressDialog = progressDialog;
        offsetX = 0;
        offsetY = 0;
        remainingHeight = image.getHeight();//Restante
        pageNumber = 1;
        margin = 10;
        // With margin 10, a page is 2044 high and image width + 20 wide, which leaves exactly 2024
        // image rows per page.
        pageHeight = margin * 2 + 2024;
        pageWidth = image.getWidth() + margin * 2;
        cutStart = 0;
        cutEnd = 0;
        document = new PdfDocument();
    }

    @Override
    public void run() {
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        List<Bitmap> chunks = new ArrayList<>();

        Log.i("AVISOS","Altura da imagem = "+image.getHeight());

        //RECORTA A IMAGEM EM PEDAÇOS PARA QUE NÃO SAIA CORTADA NAS LATERAIS DO RELATÓRIO
        while (remainingHeight > 0) {

            Log.i("AVISOS","Restante_Imagem = "+remainingHeight);
            cutStart = cutEnd;
            // Advances by 2024, the strip height.
            cutEnd += margin * 2 + 2024 - margin * 2;

            // For a 5000-row image, strips 0 to 2024 and 2024 to 4048 fill pages 1 and 2; then
            // cutEnd 6072 is not below 5000, so the last strip takes the remaining 952 rows on
            // page 3. An image of exactly 4048 rows takes this branch once and the else branch for
            // its second 2024 rows.
            if(cutEnd<image.getHeight()){
                Log.i("AVISOS","Iniciar_Recorte = "+cutStart+" - Finalizar_Recorte = "+cutEnd);

                Bitmap croppedBitmap = Bitmap.createBitmap(image, 0, cutStart, image.getWidth(), pageHeight - margin * 2);
                //Escreve o bitmap no arquivo
                canvas.drawBitmap(croppedBitmap, offsetX+margin, offsetY+margin, paint);
                // Chama o método para desenhar o número da página e iniciar uma nova página
                page = owner.drawPageNumberAndNextPage(canvas, pageNumber++, pageWidth, pageHeight, margin, paint, document, page, pageInfo);
                // The finished page's canvas can no longer be drawn on, so the new page's canvas
                // must be fetched.
                canvas = page.getCanvas();

            }else{
                Log.i("AVISOS","FAZER O ÚLTIMO RECORTE");
                cutEnd = cutStart + remainingHeight;
                Log.i("AVISOS","Iniciar_Recorte = "+cutStart+" - Finalizar_Recorte = "+cutEnd+ " - Altura = "+remainingHeight);

                Bitmap croppedBitmap = Bitmap.createBitmap(image, 0, cutStart, image.getWidth(), remainingHeight);
                //Escreve o bitmap no arquivo
                canvas.drawBitmap(croppedBitmap, offsetX+margin, offsetY+margin, paint);
                // Desenha o número da página atual
                canvas.drawText("PÁGINA - " + pageNumber, pageWidth - margin - 120, pageHeight - margin / 2, paint);
            }
            //Atualiza a altura restante
            remainingHeight -= (margin * 2 + 2024 - margin * 2);
        }
        document.finishPage(page);

        //Salva o arquivo no diretório
        String outputPath = owner.getExternalFilesDir("RELATORIOS").getAbsolutePath();

        File outputDirectory = new File(outputPath);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }

        // The name is fixed for each call, so an earlier file with the same name is overwritten.
        outputFile = new File(outputPath + "/" + fileName + ".pdf");

        try {
            OutputStream outputStream = new FileOutputStream(outputFile);
            document.writeTo(outputStream);
            handler.post(new SuccessNotifier(this));
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(new ErrorNotifier(this, e));
        }
        document.close();

        //Abre o PDF a partir da THREAD Principal
        handler.post(new OpenPdfTask(this));

        //Fecha o progresso
        progressDialog.dismiss();

    }
}
