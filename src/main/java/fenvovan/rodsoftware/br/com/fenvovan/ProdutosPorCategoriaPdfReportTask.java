/*
 * Draws a paged PDF listing the selected category's products. It starts with a header of title,
 * category and timestamp. Then comes one block per product with stock, unit prices and stock
 * values, plus the quantity and cost to replenish when stock is below the minimum. Layout follows
 * a single cursorY that each drawn line advances; when too little room remains, the page is
 * finished and a new one started. Totals gathered in the loop go into a summary, the file is
 * written, and toasts and then the opener are posted through the Handler before the dialog is
 * dismissed.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Builds the category report on a worker thread on 600 × 800 pages. It writes to one fixed file
 * under the app's external files, replacing the previous report.
 */
class ProdutosPorCategoriaPdfReportTask implements Runnable {

    final ProgressDialog progressDialog;
    final ProdutosPorCategoria activity;
    /**
     * All sizes are in the units of the 600 by 800 page. originX and cursorY form the drawing
     * cursor that run() moves.
     */
    int originX, smallFontSize, fontSize, titleFontSize, pageNumber, cursorY, margin, pageWidth, pageHeight; // Controle do tamanho do PDF em pixels
    int lineHeight; // controla o espaçamento entre as linhas;
    final List products;

    Typeface titleTypeface, bodyTypeface;

    PdfDocument pdfDocument;

    /**
     * Assigned in run() just before writing and null until then; ProdutosPorCategoriaOpenPdfTask
     * reads it.
     */
    File outputFile;

    final Handler handler;

    ProdutosPorCategoriaPdfReportTask(ProdutosPorCategoria activity, List products, Handler handler, ProgressDialog progressDialog) {
        this.activity = activity;
        this.products = products;
        this.handler = handler;
        this.progressDialog = progressDialog;

        // The fixed layout values are set once here; run() derives originX and cursorY from margin
        // and lineHeight.
        originX = 0; //set origem do X
        cursorY = 0; //set origem do Y

        pageWidth = 600; // define largura do PDF
        pageHeight = 800; // define altura do PDF
        pageNumber = 1; // controla a quantidade de paginas
        margin = 25; // controle da margem do PDF em pixels
        lineHeight = 10; // controla o espaçamento entre as linhas;
        smallFontSize = 8;
        fontSize = 10;
        titleFontSize = 12;
        // Both font files must exist under assets/fonts, or createFromAsset throws. The
        // constructor runs on the UI thread.
        titleTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Kiona.ttf");
        bodyTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/bahnschrift.ttf");

        //instancia um novo documento PDF
        pdfDocument = new PdfDocument();
    }

    @Override
    public void run() {

        //inicializa paint
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        // One Paint is reused for the header lines, with color, typeface and size changed as it
        // goes.
        Paint paint = new Paint();

        // With margin 25, text starts at x 12 and the first baseline sits at y 22.
        originX = margin/2;
        cursorY = (margin/2)+lineHeight;

        paint.setColor(Color.parseColor("#007CC4"));
        paint.setTypeface(titleTypeface);
        paint.setTextSize(fontSize);
        canvas.drawText("RELAÇÃO DOS PRODUTOS SEPARADOS POR CATEGORIA", originX, cursorY, paint);
        cursorY += lineHeight;

        // selectedCategory is read from the activity when run() executes, on the worker thread.
        canvas.drawText(">>> "+activity.selectedCategory.getCategoria(), originX, cursorY, paint);
        cursorY += lineHeight;

        paint.setColor(Color.parseColor("#999999"));
        paint.setTypeface(bodyTypeface);
        paint.setTextSize(smallFontSize);
        // Date and time come from the activity's helpers and mark when the report was built.
        canvas.drawText(activity.getCurrentDate()+" / "+activity.getCurrentTime(), originX, cursorY, paint);
        // Only 5 down, so the separator sits close under the date line.
        cursorY += 5;

        activity.drawSeparator(canvas, originX, cursorY, margin, pageWidth, paint);
        cursorY += lineHeight;

        // Totals accumulate across pages and go into the summary at the end.
        Double totalQuantity = 0.0;
        Double totalCost = 0.0;
        Double totalSell = 0.0;
        Double totalReplenishment = 0.0;
        Double quantityReplenishment = 0.0;
        Double quantity = 0.0;
        Double valueCost = 0.0;
        Double valueSell = 0.0;

        // preenche o conteúdo do relatório
        for(int i=0;i<products.size();i++) {

            // Verifica se chegou no final da página e, se sim, começa uma nova:
            if (cursorY + (90) >= (pageHeight - margin)) {

                // The page number goes 10 below the last block, not at a fixed footer position.
                canvas.drawText("Página " + pageNumber, pageWidth - margin - 50, cursorY + 10, paint);
                // finalização de uma página
                pdfDocument.finishPage(page);

                // inicia uma nova página
                pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber++).create();
                page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();
                // A fresh Paint, so color, font and size are set again for each product.
                paint = new Paint();

                // Restarts at the top margin. The i-- below makes the loop draw the same product
                // on this page, since this pass drew nothing.
                cursorY = margin;

                // repete o item atual na nova página
                i--;
            } else {

                paint.setColor(Color.parseColor("#000000"));
                paint.setTypeface(titleTypeface);
                paint.setTextSize(fontSize);
                // Items are numbered from 1 by loop index, so an item repeated after a page break
                // keeps its number.
                canvas.drawText((i + 1) + " - " + ((Produtos) products.get(i)).getProduto() + " (" + ((Produtos) products.get(i)).getCod_barra() + ")", originX, cursorY, paint);
                cursorY += lineHeight;

                paint.setTextSize(smallFontSize);
                canvas.drawText("Fornecedor: " + ((Produtos) products.get(i)).getFornecedor(), originX, cursorY, paint);
                cursorY += lineHeight;

                quantity = ((Produtos) products.get(i)).getEstoque_atual();
                // Computed for every item but used only when stock is below the minimum; otherwise
                // it is zero or negative.
                quantityReplenishment = (((Produtos) products.get(i)).getEstoque_minimo() - ((Produtos) products.get(i)).getEstoque_atual());
                valueCost = ((Produtos) products.get(i)).getValor_custo();
                valueSell = ((Produtos) products.get(i)).getValor_venda();

                totalQuantity += quantity;
                // Stock values multiply current stock by unit price. Example: 4 units costing 2.50
                // and selling at 5.00 add 10.00 to totalCost and 20.00 to totalSell.
                totalCost += (quantity * valueCost);
                totalSell += (quantity * valueSell);

                paint.setTextSize(smallFontSize);
                canvas.drawText("Atual", originX, cursorY, paint);
                canvas.drawText("Mínimo", originX + 50, cursorY, paint);
                canvas.drawText("Val. Custo.", originX + 100, cursorY, paint);
                canvas.drawText("Val. Venda", originX + 180, cursorY, paint);
                canvas.drawText("Total Custo", originX + 250, cursorY, paint);
                canvas.drawText("Total Venda", originX + 330, cursorY, paint);
                // Uses the same test as updateTotals, so the screen and report replenishment
                // totals agree.
                if (quantity < ((Produtos) products.get(i)).getEstoque_minimo()) {
                    // Replenishment cost is (minimum - current) times unit cost. Example: minimum
                    // 10, current 4 and cost 2.50 give 6 units and 15.00.
                    totalReplenishment += ((quantityReplenishment) * ((Produtos) products.get(i)).getValor_custo());

                    // The two extra column headers appear only on blocks that need replenishment,
                    // matching the two extra values drawn on the next row.
                    canvas.drawText("Repor em", originX + 430, cursorY, paint);
                    canvas.drawText("Custo d Rep.", originX + 500, cursorY, paint);
                }
                cursorY += lineHeight;

                paint.setTextSize(smallFontSize);
                // quantity is a Double, so String.valueOf shows a stock of 4 as 4.0. Money columns
                // go through activity.formatCurrency.
                canvas.drawText(String.valueOf(quantity), originX, cursorY, paint);
                canvas.drawText(String.valueOf(((Produtos) products.get(i)).getEstoque_minimo()), originX + 50, cursorY, paint);
                canvas.drawText(activity.formatCurrency(valueCost), originX + 100, cursorY, paint);
                canvas.drawText(activity.formatCurrency(valueSell), originX + 180, cursorY, paint);
                canvas.drawText(activity.formatCurrency((valueCost * quantity)), originX + 250, cursorY, paint);
                canvas.drawText(activity.formatCurrency((valueSell * quantity)), originX + 330, cursorY, paint);
                if (quantity < ((Produtos) products.get(i)).getEstoque_minimo()) {
                    canvas.drawText(String.valueOf(quantityReplenishment), originX + 430, cursorY, paint);
                    canvas.drawText(activity.formatCurrency((quantityReplenishment * valueCost)), originX + 500, cursorY, paint);
                }
                // The extra 10 separates product blocks.
                cursorY += lineHeight + 10;

            }
        }

        // Verifica se ainda cabe o resumo na página; senão começa uma nova:
        if (cursorY + (60) >= (pageHeight - margin)) {

            // Drawn with whatever paint settings the last block left.
            canvas.drawText("Página " + pageNumber, pageWidth - margin - 50, cursorY + 10, paint);
            // finalização de uma página
            pdfDocument.finishPage(page);

            // inicia uma nova página
            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber++).create();
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();
            paint = new Paint();

            cursorY = margin;
        }

        // Only the text size is set here. Color and typeface are whatever the paint already holds,
        // or Paint's defaults if a new page was just started.
        paint.setTextSize(smallFontSize);
        canvas.drawText("ITENS LISTADOS: "+products.size(), originX, cursorY, paint);
        cursorY += lineHeight;
        // The quantity sum is rounded rather than formatted as currency.
        canvas.drawText("SOMATÓRIA DE ITENS (SOMATÓRIA DO ESTOQUE ATUAL DE TODOS OS ITENS): "+activity.roundTwoDecimals(totalQuantity), originX, cursorY, paint);
        cursorY += lineHeight;
        canvas.drawText("ESTOQUE TOTAL - VALOR DE CUSTO: "+activity.formatCurrency(totalCost), originX, cursorY, paint);
        cursorY += lineHeight;
        canvas.drawText("ESTOQUE TOTAL - VALOR DE VENDA: "+activity.formatCurrency(totalSell), originX, cursorY, paint);
        cursorY += lineHeight;
        canvas.drawText("CUSTO TOTAL DA REPOSIÇÃO: "+activity.formatCurrency(totalReplenishment), originX, cursorY, paint);
        cursorY += lineHeight;
        activity.drawSeparator(canvas, originX, cursorY, margin, pageWidth, paint);
        cursorY += lineHeight;

        // The last page number sits at a fixed 30 from the bottom.
        canvas.drawText("Página " + pageNumber, pageWidth - margin - 50, pageHeight - 30, paint);
        pdfDocument.finishPage(page);

        //Pega o diretório de destino do arquivo PDF
        String targetPdf = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File filePath = new File(targetPdf);
        //Cria o diretório se ele não existir
        if( !filePath.exists() )
        {
            // Creates missing parent directories too; the result is not checked.
            filePath.mkdirs();
        }

        // The name is fixed, so each report replaces the previous file.
        outputFile = new File(targetPdf + "/Produtos_Categoria.pdf");

        try {
            // grava o PDF no File
            pdfDocument.writeTo(new FileOutputStream(outputFile));
            //Avisa sobre o sucesso
            handler.post(new SuccessToast(this));
        } catch (IOException e) {
            e.printStackTrace();
            //Avisa sobre o erro
            handler.post(new ErrorToast(this, e));
        }

        // fecha o documento
        pdfDocument.close();

        //Depois abre o PDF
        handler.post(new ProdutosPorCategoriaOpenPdfTask(this));

        //Avisa que acabou!
        progressDialog.dismiss();
    }
}
