/*
 * Draws the given installments into a multi-page PDF on a worker thread and saves it as
 * Parcelas.pdf in the app's RELATORIOS external files folder. run() writes a title, a timestamp
 * and a column header, then one coloured row per installment, and finally a totals footer. A new
 * page starts whenever the next row would reach the bottom margin. currentLine is the vertical
 * cursor, in points, that every step advances. Outcomes go back through the handler: a success or
 * error toast, then ReportOpenTask opens the file.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

class PdfReportTask implements Runnable{


    final ConsultarParcelasCliente outer;
    /**
     * Rows are drawn in list order; the caller sorts the list by installment number before
     * starting this task.
     */
    final List parcelas;
    /**
     * This handler is created on the UI thread in generatePdfReport, so runnables posted to it run
     * there.
     */
    final Handler handler;
    final ProgressDialog dialog;

    PdfDocument pdfDocument;

    File reportFile;

    /**
     * Layout sizes are in points: each page is 800 by 1024, rows advance by lineSpacing, and half
     * the margin is used as the first page's left and top edge.
     */
    int originX, currentLine, pageWidth, pageHeight, pageNumber, margin,
            lineSpacing, smallFontSize, mediumFontSize, titleFontSize;

    Typeface typeface;

    PdfReportTask(ConsultarParcelasCliente outer, List parcelas, Handler h, ProgressDialog dialog){
        this.outer = outer;
        this.parcelas = parcelas;
        this.handler = h;
        this.dialog = dialog;

        originX = 0;
        currentLine = 0;
        pageWidth = 800;
        pageHeight = 1024;
        pageNumber = 1;

        //configurando margenes e o alinhamento das linhas:
        margin = 25;
        lineSpacing = 10;
        smallFontSize = 8;
        mediumFontSize = 10;
        titleFontSize = 12;

        // The font is set only on the first page's Paint; later pages create a fresh Paint without
        // it.
        typeface = Typeface.createFromAsset(outer.getAssets(), "fonts/Kiona.ttf");
        pdfDocument = new PdfDocument();

    }

    @Override
    public void run() {
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();

        // Both values become 12, because 25 / 2 is integer division.
        originX = margin / 2;
        currentLine = margin / 2;

        //titulo do relatório
        paint.setTypeface(typeface);
        // The cursor trace is: title baseline at 22 (12 + 10), date at 32, first divider at 37,
        // header at 47, header divider at 57, and the first row at 67.
        currentLine = currentLine + lineSpacing;

        paint.setColor(Color.parseColor("#000000"));
        paint.setTextSize(titleFontSize);
        canvas.drawText("RELAÇÃO DE PARCELAS", originX, currentLine, paint);

        currentLine = currentLine + lineSpacing;
        paint.setTextSize(smallFontSize);

        //adicionando a data de emissão do relatório e sua hora
        canvas.drawText(outer.getTodayString() + " / " + outer.getCurrentTime(), originX, currentLine, paint);

        //um pequeno salto de linha...
        currentLine = currentLine + 5;

        //desenhando a linha divisoria
        outer.drawDivider(canvas, originX, currentLine, margin, pageWidth, paint);

        //nova linha
        currentLine = currentLine + lineSpacing;

        //cabeçalho dos itens
        paint.setColor(Color.parseColor("#000000"));
        paint.setTextSize(mediumFontSize);
        canvas.drawText("CLIENTE", originX, currentLine, paint);
        // Column x offsets are fixed for the 800-wide page; each row value below sits 10 to 20
        // points to the right of its heading.
        canvas.drawText("STATUS", originX + 320, currentLine, paint);
        canvas.drawText("PARCELA", originX + 390, currentLine, paint);
        canvas.drawText("VENCIMENTO", originX + 450, currentLine, paint);
        canvas.drawText("VALOR", originX + 540, currentLine, paint);
        canvas.drawText("RESTANTE", originX + 620, currentLine, paint);
        canvas.drawText("RECEBIDO", originX + 710, currentLine, paint);

        //quebra da linha
        currentLine = currentLine + lineSpacing;

        //desenhando a linha divisoria do cabeçalho
        outer.drawDivider(canvas, originX, currentLine, margin, pageWidth, paint);

        //nova linha
        currentLine = currentLine + lineSpacing;

        //variaveis totalizadoras
        Double totalRestanteParc = 0.00;
        // All three totals start at 0.00, but only totalRecebidoParc is rounded on each addition.
        Double totalRecebidoParc = totalRestanteParc;
        String status = "";
        Double totalValParc = totalRecebidoParc;

        // With height 1024 and margin 25, a page break happens once currentLine reaches 984, since
        // 984 + 15 >= 999. The first page holds 92 rows (baselines 67 to 977) and each later page
        // holds 96 (25 to 975).
        for (int i = 0; i < parcelas.size(); i++) {
            // Verifique se a página atual está cheia
            if (currentLine + 15 >= pageHeight - margin) {

                // Adicione o texto "Página x" na margem inferior
                String pageLabel = "Página " + pageNumber;
                // The page label is drawn at x 725 (800 - 25 - 50), 10 points below the last row.
                canvas.drawText(pageLabel, pageWidth - margin - 50,
                        currentLine + 10, paint);

                // Inicie uma nova página
                pdfDocument.finishPage(page);
                pageInfo = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, pageNumber++).create();
                page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();
                // The fresh Paint drops the typeface, colour and text size set earlier, so later
                // pages use default text size until a status branch sets the colour.
                paint = new Paint();
                // Later pages start the cursor at the full margin of 25, and repeat neither the
                // title nor the column header.
                currentLine = margin;
                // Decrementa o índice para repetir a impressão do item na nova página
                i--;
                // The i-- above cancels the loop's i++, so the row that did not fit is drawn at
                // the top of the new page.
                continue;
            }

            try {
                // A PENDENTE installment that is not yet due is drawn in black. isDueOrPast
                // compares whole days with today, so a due date of today counts as due and falls
                // into the next check.
                if (!outer.isDueOrPast(outer.getTodayString(), ((Parcelas) parcelas.get(i)).getVencimento()) && ((Parcelas)parcelas.get(i)).getStatus().equals("PENDENTE")) {
                    paint.setColor(Color.parseColor("#000000"));
                    status = "PENDENTE";
                }
            } catch (ParseException e) {
                outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas Pendentes:\n\n" + e, "Ok, vou verificar!");
            }

            try {
                if (outer.isDueOrPast(outer.getTodayString(), ((Parcelas) parcelas.get(i)).getVencimento()) && ((Parcelas)parcelas.get(i)).getStatus().equals("PENDENTE")){
                    // A due PENDENTE installment is split by exact string match against today's
                    // dd-MM-yyyy text: a match gives blue HOJE, anything else gives red VENCIDO.
                    if (((Parcelas) parcelas.get(i)).getVencimento().equals(outer.getTodayString())){
                        paint.setColor(Color.parseColor("#0000FF"));
                        status = "HOJE";
                    }else{
                        paint.setColor(Color.parseColor("#FF0000"));
                        status = "VENCIDO";
                    }
                }
            } catch (ParseException e) {
                outer.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter a lista de parcelas Pendentes:\n\n" + e, "Ok, vou verificar!");
            }

            // PAGO is checked on its own, apart from the two date checks, which act only on
            // PENDENTE rows; a PAGO row is drawn in green.
            if (((Parcelas)parcelas.get(i)).getStatus().equals("PAGO")){

                paint.setColor(Color.parseColor("#009900"));
                status = "PAGO";
            }


            //valor recebido
            Double valorRecebido = outer.roundCurrency(((Parcelas) parcelas.get(i)).getValor() - ((Parcelas)parcelas.get(i)).getRestante());

            //Somando os valores recebidos:
            totalRecebidoParc = outer.roundCurrency(totalRecebidoParc + valorRecebido);

            //desenhando os itens
            canvas.drawText(((Parcelas) parcelas.get(i)).getCliente(), originX, currentLine, paint);
            canvas.drawText(status, originX + 330, currentLine, paint);
            canvas.drawText(String.valueOf(((Parcelas) parcelas.get(i)).getNum_parcela()), originX + 410, currentLine, paint);
            canvas.drawText(((Parcelas) parcelas.get(i)).getVencimento(), originX + 460, currentLine, paint);
            canvas.drawText(outer.formatCurrency(((Parcelas)parcelas.get(i)).getValor()), originX + 550, currentLine, paint);
            canvas.drawText(outer.formatCurrency(((Parcelas)parcelas.get(i)).getRestante()), originX + 630, currentLine, paint);
            // The received column shows valor minus restante, rounded by roundCurrency to two
            // places half up. For example, valor 150.00 and restante 49.99 give 100.01.
            canvas.drawText(outer.formatCurrency((valorRecebido)), originX + 720, currentLine, paint);

            //somando nos totais
            totalValParc = (totalValParc + ((Parcelas) parcelas.get(i)).getValor());
            // These two sums are not rounded per row; only formatCurrency rounds them when they
            // are drawn.
            totalRestanteParc = (totalRestanteParc + ((Parcelas)parcelas.get(i)).getRestante());

            // Each row moves the cursor down by lineSpacing, which is 10.
            currentLine = currentLine + lineSpacing;

        } //Fim do for

        // Verifique se ainda cabe o rodapé na página atual
        while (currentLine + 60 >= pageHeight - margin) {
            // Adicione o texto "Página x" na margem inferior
            String pageLabel = "Página " + pageNumber;
            // The footer needs about 60 points, so from currentLine 940 upward (940 + 60 >= 999)
            // it moves to a new page. A new page restarts at 25, so this loop runs at most once.
            canvas.drawText(pageLabel, pageWidth - margin - 50, currentLine + 10, paint);
            // Inicie uma nova página
            pdfDocument.finishPage(page);
            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber++).create();
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();
            paint = new Paint();
            currentLine = margin;
        }

        //salto de linha para o rodapé:
        currentLine = currentLine + lineSpacing;


        //desenhando a linha divisoria
        outer.drawDivider(canvas, originX, currentLine, margin, pageWidth, paint);

        //proximo salto de linha...
        currentLine = currentLine + lineSpacing;

        //desenhando o rodapé do relatório:
        paint.setColor(Color.parseColor("#000000"));
        paint.setTextSize(mediumFontSize);
        // The footer shows the installment count twice, then the three totals under the VALOR,
        // RESTANTE and RECEBIDO columns.
        canvas.drawText("Parcelas Listadas: " + parcelas.size(), originX, currentLine, paint);
        canvas.drawText("TOTAIS = ", originX + 320, currentLine, paint);
        canvas.drawText(String.valueOf(parcelas.size()), originX + 410, currentLine, paint);
        canvas.drawText(outer.formatCurrency(totalValParc), originX + 550, currentLine, paint);
        canvas.drawText(outer.formatCurrency(totalRestanteParc), originX + 630, currentLine, paint);
        canvas.drawText(outer.formatCurrency(totalRecebidoParc), originX + 720, currentLine, paint);

        //proximo salto de linha...
        currentLine = currentLine + lineSpacing;

        //desenhando a linha divisoria
        outer.drawDivider(canvas, originX, currentLine, margin, pageWidth, paint);

        //proximo salto de linha...
        currentLine = currentLine + lineSpacing;

        // Adicione o texto "Página x" na margem inferior
        String pageLabel = "Página " + pageNumber;
        // The last page label sits at a fixed height of 994 (1024 - 30), not below the cursor.
        canvas.drawText(pageLabel, pageWidth - margin - 50, pageHeight - 30, paint);

        // Finalize a página
        pdfDocument.finishPage(page);

        // Salve o documento PDF em um arquivo
        String directoryPath = outer.getExternalFilesDir("RELATORIOS")
                .getAbsolutePath();
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Every run writes to the same file name, so each report replaces the previous
        // Parcelas.pdf.
        reportFile = new File(directoryPath + "/" +
                "Parcelas"+ ".pdf");
        try {
            pdfDocument.writeTo(new FileOutputStream(reportFile));
            // Toasts are posted through the handler because a Toast needs a thread with a Looper,
            // and this worker thread has none.
            handler.post(new ReportSuccessToast(this));
        } catch (IOException e) {

            e.printStackTrace();
            // The open request is queued after whichever toast was posted, so that toast is
            // handled first.
            handler.post(new ReportErrorToast(this, e));

        }
        // Feche o documento PDF
        pdfDocument.close();

        //ABRINDO O ARQUIVO GERADO!
        handler.post(new ReportOpenTask(this));

        //fim do progress bar dialog
        dialog.dismiss();
    }//FIM DO METODO RUN
}//CLASSE
