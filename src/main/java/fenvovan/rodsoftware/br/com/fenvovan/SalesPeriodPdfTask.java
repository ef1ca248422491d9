/*
 * Lays out a multi-page PDF report of the sales for a period and saves it to app storage. The
 * owner activity supplies the inputs: the date and status filters, the profit checkbox, and
 * helpers that pick each sale's details, payments and installments out of the four lists and then
 * format, sum and draw them. run draws the blocks in a fixed order for every sale: caption, items,
 * payments, installments, summary. It then draws a final summary and writes the file. One shared
 * cursorY marks the baseline on the current page; before each block the code checks whether the
 * block fits and, if not, asks owner.nextPdfPage for a new page. After writing, it posts a toast
 * and an open-file task to the handler and dismisses the progress dialog. Each instance serves
 * only one run, because run closes the PdfDocument that the constructor created.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that draws and exports the report; all layout state lives in its fields, and run
 * mutates that state as it goes.
 */
class SalesPeriodPdfTask implements Runnable {
    /**
     * Activity that supplies the filter widgets, the profit checkbox, the drawing and formatting
     * helpers, assets and the output directory.
     */
    final VendasPorPeriodo owner;
    /**
     * Raw list whose elements are cast to Cabecalho_Venda one by one; its size is also printed as
     * the sale count in the final summary.
     */
    final List salesList;
    /**
     * Full detail list; owner.getDetalhesDaVenda narrows it to one sale's items inside the loop.
     */
    final List detailsList;
    /**
     * Full payment list; owner.getPagamentosDaVenda narrows it to one sale's payments inside the
     * loop.
     */
    final List paymentsList;
    /**
     * Full installment list; owner.getParcelasDaVenda narrows it to one sale's installments inside
     * the loop.
     */
    final List installmentsList;
    /**
     * Receives the success or error toast task and then the open-PDF task, all posted at the end
     * of run.
     */
    final Handler handler;
    /**
     * Dismissed as the last step of run, after the file is written and the tasks are posted.
     */
    final ProgressDialog progressDialog;

    /**
     * Assigned just before writing, so it is already set when the toast and open tasks that
     * receive this are posted.
     */
    File outputFile;
    /**
     * Left edge for every column offset; run sets it to margin, so an offset of +250 lands at x
     * 275.
     */
    int originX;
    /**
     * Baseline of the next row on the current page. Each drawn row moves it down by lineHeight,
     * and a page break resets it to margin.
     */
    int cursorY;
    /**
     * Page width in PostScript points, as PdfDocument.PageInfo expects; the right border sits at
     * pageWidth - margin = 775.
     */
    int pageWidth;
    /**
     * Page height used both for the PageInfo and as the limit in every page-break test.
     */
    int pageHeight;
    /**
     * Number of the page being drawn; each break passes the current value to nextPdfPage and then
     * increments it, and the footer prints the final value.
     */
    int pageNumber;
    /**
     * Inset used for the left origin, the right border, the reset cursor after a break and the
     * footer position.
     */
    int margin;
    /**
     * Vertical step of 12 between rows; it also sets the half-line text offset and the two-line
     * length of the column separators.
     */
    int lineHeight;
    /**
     * Size used for item, payment and installment rows and for the summary lines.
     */
    int smallFontSize;
    int bodyFontSize;
    int subtitleFontSize;
    int sectionFontSize;
    int titleFontSize;
    /**
     * Height in points that the next block needs; it is recomputed before each block and read only
     * by the page-break test that follows.
     */
    int requiredHeight;
    /**
     * Loaded from the app assets in the constructor and handed to textPaint and to nextPdfPage, so
     * new pages can use the same face.
     */
    Typeface fontTypeface;
    /**
     * Document that collects every page; run finishes the last page, writes it out and then closes
     * it.
     */
    PdfDocument pdfDocument;

    /**
     * Stores the inputs and fixes the layout constants, so every run starts from page 1 with the
     * same geometry.
     */
    SalesPeriodPdfTask(VendasPorPeriodo owner,
                       List salesList,
                       List detailsList,
                       List paymentsList,
                       List installmentsList,
                       Handler handler,
                       ProgressDialog progressDialog) {
        this.owner = owner;
        this.salesList = salesList;
        this.detailsList = detailsList;
        this.paymentsList = paymentsList;
        this.installmentsList = installmentsList;
        this.handler = handler;
        this.progressDialog = progressDialog;

        originX = 0;
        cursorY = 0;
        pageWidth = 800;
        pageHeight = 1024;
        pageNumber = 1;
        margin = 25;
        lineHeight = 12;
        smallFontSize = 10;
        bodyFontSize = 12;
        subtitleFontSize = 14;
        sectionFontSize = 16;
        titleFontSize = 18;
        requiredHeight = 0;
        // Reads the font asset on the thread that builds the task, before run starts.
        fontTypeface = Typeface.createFromAsset(owner.getAssets(), "fonts/Kiona.ttf");
        pdfDocument = new PdfDocument();
    }

    /**
     * Draws the whole report on one PdfDocument and keeps grand totals across sales: sold,
     * received, receivable and profit. It then writes the file and hands the result back through
     * the handler.
     */
    @Override
    public void run() {
        // Grand totals are seeded to zero here; somaPagamento and somaItens are per sale and are
        // assigned inside the loop before they are read.
        Double somaVendas = 0.00;
        Double somaAReceber = 0.00;
        Double somaRecebido = 0.00;
        Double somaPagamento;
        Double somaLucro = 0.00;
        Double somaItens;

        // The only PageInfo built here, for page 1; it is also passed to nextPdfPage on every page
        // break.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint textPaint = new Paint();
        // Since cursorY starts equal to originX, the title baseline is at y 25, one margin from
        // the top.
        originX = margin;
        cursorY = originX;

        /* TEXT SETTING */
        textPaint.setTypeface(fontTypeface);
        // Sets opaque black for all text and lines; the paint is shared across every page.
        textPaint.setColor(Color.parseColor("#000000"));

        /* HEADER */
        textPaint.setTextSize(titleFontSize);
        // Title drawn at title size 18, offset 250 from the origin, so it starts near the middle
        // of the 800-wide page.
        canvas.drawText("RELAÇÃO DE VENDAS EFETUADAS", originX + 250, cursorY, textPaint);
        cursorY += lineHeight;
        textPaint.setTextSize(subtitleFontSize);
        // Reads the start and end dates straight from the owner's text fields at the moment run
        // executes.
        canvas.drawText("PERÍODO: " + owner.textDatIni.getText().toString() + " até " + owner.textDatFim.getText().toString(), originX + 270, cursorY, textPaint);
        cursorY += lineHeight;
        canvas.drawText("STATUS DA VENDA: " + owner.getFiltroStatus(), originX + 310, cursorY, textPaint);
        cursorY += lineHeight;

        // One pass per sale, in list order; each pass draws its blocks and adds the sale to the
        // grand totals.
        for (int i = 0; i < salesList.size(); i++) {
            textPaint.setTextSize(bodyFontSize);

            // Adds the sale's header total and profit to the running sums, passing each sum
            // through owner.arredondarValor after every addition.
            somaVendas = owner.arredondarValor(somaVendas + ((Cabecalho_Venda) salesList.get(i)).getTotal());
            somaLucro = owner.arredondarValor(somaLucro + ((Cabecalho_Venda) salesList.get(i)).getLucro());
            List<Detalhe_Venda> listDetComando = new ArrayList<>();
            // Each of the three lookups returns only the entries that owner links to this sale;
            // the item, payment and installment blocks below are drawn from these subsets.
            listDetComando = owner.getDetalhesDaVenda((Cabecalho_Venda) salesList.get(i), detailsList);
            List<Pagamentos> listPagamentosDesteComando = new ArrayList<>();
            listPagamentosDesteComando = owner.getPagamentosDaVenda((Cabecalho_Venda) salesList.get(i), paymentsList);
            List<Parcelas> listParcelasDesteComando = new ArrayList<>();
            listParcelasDesteComando = owner.getParcelasDaVenda((Cabecalho_Venda) salesList.get(i), installmentsList);

            /* DETAILS CAPTION */
            requiredHeight = lineHeight * 10;
            // Page-break rule repeated before every block: break if the cursor, plus one line,
            // plus the margin, plus the block height, would pass the page height. Example: with
            // cursorY 900 and a block of 120, 900+12+25+120 = 1057 > 1024, so a new page starts.
            if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                // nextPdfPage receives the current page and number and returns the next page; the
                // canvas must be refetched from it and the cursor reset, or drawing would continue
                // on the old page.
                page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                canvas = page.getCanvas();
                cursorY = margin;
            }

            textPaint.setTextSize(sectionFontSize);
            // Full-width rule from the left origin to x 775, opening the sale caption at section
            // size.
            owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY+= lineHeight;
            // Text baselines sit half a line (6) below cursorY, so each label falls between the
            // rule above and the rule below.
            canvas.drawText("CLIENTE: " + ((Cabecalho_Venda) salesList.get(i)).getCliente(), originX, cursorY + (lineHeight / 2), textPaint);
            // Sale number and status share the caption row at x 475, to the right of the client
            // name.
            canvas.drawText("Nº DA VENDA: " + ((Cabecalho_Venda) salesList.get(i)).getOrdenacao() +  " - STATUS: " + ((Cabecalho_Venda) salesList.get(i)).getStatus(), originX + 450, cursorY + (lineHeight / 2), textPaint);
            cursorY+= lineHeight;
            textPaint.setTextSize(bodyFontSize);
            owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY+= lineHeight;
            canvas.drawText("DATA / HORA: " + ((Cabecalho_Venda) salesList.get(i)).getData() + " / " + ((Cabecalho_Venda) salesList.get(i)).getHora(), originX, cursorY + (lineHeight / 2), textPaint);
            cursorY+= lineHeight;
            canvas.drawText("VENDEDOR: " + ((Cabecalho_Venda) salesList.get(i)).getVendedor() + " - " + ((Cabecalho_Venda) salesList.get(i)).getUser_vendedor(), originX, cursorY + (lineHeight / 2), textPaint);
            cursorY+= lineHeight;
            owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY+= lineHeight;
            // TOTAL is recomputed by owner.sumProdutosServicos from this sale's details, not read
            // from the header.
            canvas.drawText("TOTAL = " + owner.formatarMoeda(owner.sumProdutosServicos((Cabecalho_Venda) salesList.get(i), listDetComando)), originX, cursorY + (lineHeight / 2), textPaint);
            // Separator stubs at offsets 160, 340, 480 and 640 split the money row into columns;
            // each is drawn from one line below the cursor with a length of two lines.
            owner.drawVerticalLine(canvas, originX + 160, cursorY + lineHeight, lineHeight * 2, textPaint);
            // Kept in a local because FINAL and the per-sale summary further down reuse it.
            Double sumDescontos = owner.sumDescontos((Cabecalho_Venda) salesList.get(i), listDetComando);
            canvas.drawText("DESC. VENDA = " + owner.formatarMoeda(sumDescontos), originX + 170, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 340, cursorY + lineHeight, lineHeight * 2, textPaint);
            // FINAL adds sumDescontos to the item total. For example, a total of 100 with
            // sumDescontos of -10 prints 90; a positive value would raise the total instead.
            canvas.drawText("FINAL = " + owner.formatarMoeda(owner.sumProdutosServicos((Cabecalho_Venda) salesList.get(i), listDetComando) + sumDescontos), originX + 350, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 480, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("RESTANTE = " + owner.formatarMoeda(((Cabecalho_Venda) salesList.get(i)).getRestante()), originX + 490, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 640, cursorY + lineHeight, lineHeight * 2, textPaint);
            // The profit cell appears only when the checkbox is ticked, while somaLucro above
            // accumulates either way.
            if (owner.checkExibLuc.isChecked()) {
                canvas.drawText("LUCRO = " + owner.formatarMoeda(((Cabecalho_Venda) salesList.get(i)).getLucro()), originX + 650, cursorY + (lineHeight / 2), textPaint);
            }

            cursorY+= lineHeight;
            owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY += lineHeight;

            // Extra blank line between the caption block and the item table.
            cursorY += lineHeight;

            /* COMMITTED ITEMS - HEADER */
            requiredHeight = lineHeight * 5;
            // Room is reserved for the table title and the column header, five lines in all, so
            // the header is never split from its first rows.
            if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                canvas = page.getCanvas();
                cursorY = margin;
            }

            owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY+= lineHeight;
            // Column edges at 390, 440, 520, 605 and 690 plus the right border are shared by the
            // header and every product row, so the header and the rows must move together.
            owner.drawVerticalLine(canvas, originX, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("PRODUTOS E/OU SERVIÇOS DESTA VENDA", originX + 250, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, pageWidth - margin, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY+= lineHeight;
            owner.drawVerticalLine(canvas, originX, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("PRODUTOS E/OU SERVIÇOS", originX + 20, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 390, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("QTD", originX + 400, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 440, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("VAL. UNIT.", originX + 450, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 520, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("TOTAL", originX + 540, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 605, cursorY + lineHeight, lineHeight * 2, textPaint);
            // Header for the per-item discount column; the rows print the discount negated.
            canvas.drawText("- DESC. PROD", originX + 610, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 690, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("TOTAL", originX + 700, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, pageWidth - margin, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY += lineHeight;
            owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY+= lineHeight;

            // Resets the per-sale item sum; it feeds the TOTAL cell below the table and the
            // per-sale summary.
            somaItens = 0.00;
            for (int j = 0; j < listDetComando.size(); j++) {
                // Only items whose type equals exactly PRODUTO or SERVICO are drawn and summed;
                // any other value is skipped. equals is called on the type, so a null type throws
                // a NullPointerException.
                if (((Detalhe_Venda) listDetComando.get(j)).getTipo_item().equals("PRODUTO")) {
                    // Text size is set inside each branch because the row font is smaller than the
                    // header font left on the paint.
                    textPaint.setTextSize(smallFontSize);
                    requiredHeight = lineHeight * 2;
                    // A product row moves the cursor two lines, so it reserves two.
                    if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                        page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                        canvas = page.getCanvas();
                        cursorY = margin;
                    }
                    owner.drawVerticalLine(canvas, originX, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(((Detalhe_Venda) listDetComando.get(j)).getProduto(), originX + 20, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 390, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(String.valueOf(((Detalhe_Venda) listDetComando.get(j)).getQuantidade()), originX + 400, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 440, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(owner.formatarMoeda(((Detalhe_Venda) listDetComando.get(j)).getValor_uni()), originX + 450, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 520, cursorY + lineHeight, lineHeight * 2, textPaint);
                    // TOTAL cell is unit price times quantity. For example, 2 × 15.00 prints
                    // 30.00, while the last column shows the stored getValor_total instead.
                    canvas.drawText(owner.formatarMoeda((((Detalhe_Venda) listDetComando.get(j)).getValor_uni()) * (((Detalhe_Venda) listDetComando.get(j)).getQuantidade())), originX + 540, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 605, cursorY + lineHeight, lineHeight * 2, textPaint);
                    // Discount printed negated; a stored 5.00 shows as -5.00.
                    canvas.drawText(owner.formatarMoeda(((Detalhe_Venda) listDetComando.get(j)).getDesconto() * (-1.0)), originX + 610, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 690, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(owner.formatarMoeda(((Detalhe_Venda) listDetComando.get(j)).getValor_total()), originX + 695, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, pageWidth - margin, cursorY + lineHeight, lineHeight * 2, textPaint);
                    cursorY += lineHeight;
                    owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
                    cursorY += lineHeight;
                    // The sum uses the stored line total, the same value shown in the last column.
                    somaItens += ((Detalhe_Venda) listDetComando.get(j)).getValor_total();
                }
                // A service takes three lines: its name on one row, then its value placed at x 525
                // on a second row.
                if (((Detalhe_Venda) listDetComando.get(j)).getTipo_item().equals("SERVICO")) {
                    textPaint.setTextSize(smallFontSize);
                    requiredHeight = lineHeight * 3;
                    // Reserves three lines, matching the three cursor advances in this branch.
                    if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                        page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                        canvas = page.getCanvas();
                        cursorY = margin;
                    }
                    owner.drawVerticalLine(canvas, originX, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(((Detalhe_Venda) listDetComando.get(j)).getProduto(), originX + 20, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, pageWidth - margin, cursorY + lineHeight, lineHeight * 2, textPaint);
                    cursorY+= lineHeight;
                    owner.drawVerticalLine(canvas, originX, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText("VALOR DO SERVIÇO PRESTADO = " + owner.formatarMoeda(((Detalhe_Venda) listDetComando.get(j)).getValor_total()), originX + 500, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, pageWidth - margin, cursorY + lineHeight, lineHeight * 2, textPaint);
                    cursorY += lineHeight;
                    owner.drawLine(canvas, originX, cursorY, pageWidth - margin, cursorY, textPaint);
                    cursorY += lineHeight;
                    somaItens += ((Detalhe_Venda) listDetComando.get(j)).getValor_total();
                }
            }

            /* COMMITTED ITEMS - TOTAL VALUE */
            requiredHeight = lineHeight * 2;
            // Reserves the two lines of the item-total row.
            if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                canvas = page.getCanvas();
                cursorY = margin;
            }

            textPaint.setTextSize(bodyFontSize);
            owner.drawVerticalLine(canvas, originX + 690, cursorY + lineHeight, lineHeight * 2, textPaint);
            // The item sum sits under the last column (x 715), the one that holds each row's
            // stored total.
            canvas.drawText(owner.formatarMoeda(somaItens), originX + 695, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, pageWidth - margin, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            // Underline spans only the final column, from 715 to 775.
            owner.drawLine(canvas, originX + 690, cursorY, pageWidth - margin, cursorY, textPaint);
            cursorY+= lineHeight;

            /* COMMITTED PAYMENTS TITLE */
            if (listPagamentosDesteComando.size() > 0) {
                /* COMMITTED PAYMENTS - HEADER */
                requiredHeight = lineHeight * 5;
                // Payment header needs five lines; the whole payment table is inset 10 on each
                // side, spanning x 35 to 765.
                if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                    page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                    canvas = page.getCanvas();
                    cursorY = margin;
                }

                textPaint.setTextSize(bodyFontSize);
                owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                cursorY+= lineHeight;
                owner.drawVerticalLine(canvas, originX + 10, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("PAGAMENTOS RECEBIDOS DESTA VENDA", originX + 250, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, pageWidth - (margin + 10), cursorY + lineHeight, lineHeight * 2, textPaint);
                cursorY+= lineHeight;
                owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                cursorY+= lineHeight;
                owner.drawVerticalLine(canvas, originX + 10, cursorY + lineHeight, lineHeight * 2, textPaint);
                // Columns begin at offsets 170, 520 and 630; the data rows below reuse these same
                // edges.
                canvas.drawText("DATA / HORA", originX + 20, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 170, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("FORMA DE PAGAMENTO", originX + 180, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 520, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("VALOR PAGO", originX + 530, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 630, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("FUNCIONÁRIO", originX + 640, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, pageWidth - (margin + 10), cursorY + lineHeight, lineHeight * 2, textPaint);
                cursorY += lineHeight;
                owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                cursorY += lineHeight;

                // Resets the per-sale payment sum; the summary's TOTAL PAGO and SALDO DEVEDOR read
                // it after this block.
                somaPagamento = 0.00;
                textPaint.setTextSize(smallFontSize);

                /* COMMITTED PAYMENTS - DATA */
                for (int k = 0; k < listPagamentosDesteComando.size(); k++) {
                    // Each payment row advances two lines, so each one reserves two before
                    // drawing.
                    requiredHeight = lineHeight * 2;
                    if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                        page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                        canvas = page.getCanvas();
                        cursorY = margin;
                    }

                    owner.drawVerticalLine(canvas, originX + 10, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(((Pagamentos) listPagamentosDesteComando.get(k)).getData() + " / " + ((Pagamentos) listPagamentosDesteComando.get(k)).getHora(), originX + 20, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 170, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(((Pagamentos) listPagamentosDesteComando.get(k)).getFormapgto(), originX + 180, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 520, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(owner.formatarMoeda(((Pagamentos) listPagamentosDesteComando.get(k)).getValor()), originX + 530, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 630, cursorY + lineHeight, lineHeight * 2, textPaint);
                    // User id goes through String.valueOf, so whatever getUser_fun returns is
                    // printed in its string form.
                    canvas.drawText(String.valueOf(((Pagamentos) listPagamentosDesteComando.get(k)).getUser_fun()), originX + 640, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, pageWidth - (margin + 10), cursorY + lineHeight, lineHeight * 2, textPaint);
                    cursorY += lineHeight;
                    owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                    cursorY += lineHeight;
                    // Summed without rounding here; the total is rounded only once it is folded
                    // into somaRecebido.
                    somaPagamento = somaPagamento + listPagamentosDesteComando.get(k).getValor();
                }

                /* COMMITTED PAYMENTS - TOTAL VALUE */
                requiredHeight = lineHeight * 2;
                // Reserves the two lines of the payment-total row.
                if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                    page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                    canvas = page.getCanvas();
                    cursorY = margin;
                }

                textPaint.setTextSize(subtitleFontSize);
                owner.drawVerticalLine(canvas, originX + 520, cursorY + lineHeight, lineHeight * 2, textPaint);
                // Payment total at subtitle size, placed under the VALOR PAGO column and boxed
                // between 520 and 630.
                canvas.drawText(owner.formatarMoeda(somaPagamento), originX + 530, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 630, cursorY + lineHeight, lineHeight * 2, textPaint);
                cursorY+= lineHeight;
                owner.drawLine(canvas, originX + 520, cursorY, originX + 630, cursorY, textPaint);
                cursorY += lineHeight;
                // Only sales that have payments reach this line, so somaRecebido counts nothing
                // for sales with no payments.
                somaRecebido = owner.arredondarValor(somaRecebido + somaPagamento);
            } else {
                // Zeroing it here stops the previous sale's payment total from leaking into this
                // sale's TOTAL PAGO and SALDO DEVEDOR.
                somaPagamento = 0.00;
            }

            /* COMMITTED INSTALMENT TITLE */
            if (listParcelasDesteComando.size() > 0) {
                /* COMMITTED INSTALMENTS - HEADER */
                requiredHeight = lineHeight * 5;
                // Installment header needs five lines; the table uses the same 10-unit inset as
                // the payment table.
                if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                    page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                    canvas = page.getCanvas();
                    cursorY = margin;
                }

                textPaint.setTextSize(bodyFontSize);
                owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                cursorY+= lineHeight;
                owner.drawVerticalLine(canvas, originX + 10, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("PARCELAS DESTA VENDA", originX + 310, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, pageWidth - (margin + 10), cursorY + lineHeight, lineHeight * 2, textPaint);
                cursorY+= lineHeight;
                owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                cursorY+= lineHeight;
                owner.drawVerticalLine(canvas, originX + 10, cursorY + lineHeight, lineHeight * 2, textPaint);
                // Installment column edges at 110, 295, 400, 505 and 610 are reused by the rows
                // and by the total row.
                canvas.drawText("PARCELA", originX + 25, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 110, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("VENCIMENTO", originX + 160, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 295, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("VAL. PARCELA", originX + 305, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 400, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("RESTANTE", originX + 420, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 505, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("VAL. PAGO", originX + 530, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 610, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText("STATUS", originX + 670, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, pageWidth - (margin + 10), cursorY + lineHeight, lineHeight * 2, textPaint);
                cursorY += lineHeight;
                owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                cursorY += lineHeight;

                // Per-table sums for installment value, remaining amount and paid amount, shown in
                // the total row below.
                Double somaValorParcelas = 0.00;
                Double somaRestante = 0.00;
                Double somaPago = 0.00;

                /* COMMITTED INSTALMENTS - DATA */
                for (int k = 0; k < listParcelasDesteComando.size(); k++) {
                    // Font is reset on each row; nextPdfPage also receives textPaint during a
                    // break.
                    textPaint.setTextSize(smallFontSize);
                    requiredHeight = lineHeight * 2;
                    // Each installment row advances two lines, so each one reserves two.
                    if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                        page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                        canvas = page.getCanvas();
                        cursorY = margin;
                    }

                    owner.drawVerticalLine(canvas, originX + 10, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(String.valueOf(listParcelasDesteComando.get(k).getNum_parcela()), originX + 35, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 110, cursorY + lineHeight, lineHeight * 2, textPaint);
                    // Due date printed as stored, followed by the weekday that owner derives by
                    // parsing that same string, in upper case.
                    canvas.drawText(listParcelasDesteComando.get(k).getVencimento() + " - " + owner.getDiaSemana(owner.parseCalendar(listParcelasDesteComando.get(k).getVencimento())).toUpperCase(), originX + 120, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 295, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(owner.formatarMoeda(listParcelasDesteComando.get(k).getValor()), originX + 305, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 400, cursorY + lineHeight, lineHeight * 2, textPaint);
                    canvas.drawText(owner.formatarMoeda(listParcelasDesteComando.get(k).getRestante()), originX + 420, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 505, cursorY + lineHeight, lineHeight * 2, textPaint);
                    // Paid amount is derived rather than stored. For example, an installment of
                    // 50.00 with 20.00 remaining prints 30.00 as paid.
                    Double pago = listParcelasDesteComando.get(k).getValor() - listParcelasDesteComando.get(k).getRestante();
                    canvas.drawText(owner.formatarMoeda(pago), originX + 530, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, originX + 610, cursorY + lineHeight, lineHeight * 2, textPaint);
                    // Status text comes entirely from owner.getStatusParcela for this installment.
                    canvas.drawText(owner.getStatusParcela(listParcelasDesteComando.get(k)), originX + 620, cursorY + (lineHeight / 2), textPaint);
                    owner.drawVerticalLine(canvas, pageWidth - (margin + 10), cursorY + lineHeight, lineHeight * 2, textPaint);
                    cursorY += lineHeight;
                    owner.drawLine(canvas, originX + 10, cursorY, pageWidth - (margin + 10), cursorY, textPaint);
                    cursorY += lineHeight;
                    // Each of the three sums passes through owner.arredondarValor after every
                    // addition.
                    somaValorParcelas = owner.arredondarValor(somaValorParcelas + listParcelasDesteComando.get(k).getValor());
                    somaRestante = owner.arredondarValor(somaRestante + listParcelasDesteComando.get(k).getRestante());
                    somaPago = owner.arredondarValor(somaPago + pago);
                }

                /* COMMITTED INSTALMENTS - TOTAL VALUE */
                requiredHeight = lineHeight * 2;
                // Reserves the two lines of the installment-total row.
                if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                    page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                    canvas = page.getCanvas();
                    cursorY = margin;
                }

                owner.drawVerticalLine(canvas, originX + 295, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText(owner.formatarMoeda(somaValorParcelas), originX + 305, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 400, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText(owner.formatarMoeda(somaRestante), originX + 420, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 505, cursorY + lineHeight, lineHeight * 2, textPaint);
                canvas.drawText(owner.formatarMoeda(somaPago), originX + 530, cursorY + (lineHeight / 2), textPaint);
                owner.drawVerticalLine(canvas, originX + 610, cursorY + lineHeight, lineHeight * 2, textPaint);
                cursorY+= lineHeight;
                // Underline spans the three money columns only, from x 320 to x 635.
                owner.drawLine(canvas, originX + 295, cursorY, originX + 610, cursorY, textPaint);
                cursorY += lineHeight;
            }

            /* SUMMARY - HEADER */
            requiredHeight = lineHeight * 12;
            // The sale summary is kept in one piece by reserving twelve lines before it is drawn.
            if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
                page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
                canvas = page.getCanvas();
                cursorY = margin;
            }

            textPaint.setTextSize(subtitleFontSize);
            // Summary box spans offsets 240 to 560, which centres it on the page; the final
            // summary uses the same box.
            owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
            cursorY+= lineHeight;
            owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("RESUMO GERAL", originX + 350, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
            cursorY+= lineHeight;
            textPaint.setTextSize(smallFontSize);
            owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("PRODUTOS/SERVIÇOS", originX + 270, cursorY + (lineHeight / 2), textPaint);
            // Uses somaItens, the sum of the drawn item totals, rather than the header getTotal
            // that feeds somaVendas.
            canvas.drawText(owner.formatarMoeda(somaItens), originX + 400, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            cursorY+= lineHeight;
            owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("DESCONTO NA VENDA", originX + 272, cursorY + (lineHeight / 2), textPaint);
            // Same sumDescontos value that was shown as DESC. VENDA in the caption.
            canvas.drawText(owner.formatarMoeda(sumDescontos), originX + 400, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            cursorY+= lineHeight;
            owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("TOTAL COM DESCONTO", originX + 260, cursorY + (lineHeight / 2), textPaint);
            // Total with discount is somaItens + sumDescontos, matching how FINAL combines the two
            // values above.
            canvas.drawText(owner.formatarMoeda(somaItens + sumDescontos), originX + 400, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            cursorY+= lineHeight;
            owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("TOTAL PAGO", originX + 315, cursorY + (lineHeight / 2), textPaint);
            // Either the payment sum for this sale, or 0 when the else branch above ran.
            canvas.drawText(owner.formatarMoeda(somaPagamento), originX + 400, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
            cursorY+= lineHeight;
            textPaint.setTextSize(subtitleFontSize);
            owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("SALDO DEVEDOR", originX + 265, cursorY + (lineHeight / 2), textPaint);
            // Amount owed for this sale. For example, items 100 with payments 30 and sumDescontos
            // -10 gives 100 - 30 - 10 = 60.
            Double saldoDevedor = somaItens - somaPagamento + sumDescontos;
            // Every sale's balance, including sales with nothing paid, is added to the receivable
            // grand total.
            somaAReceber = owner.arredondarValor(somaAReceber + saldoDevedor);
            canvas.drawText(owner.formatarMoeda(saldoDevedor), originX + 400, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
            // Three advances leave two blank lines between one sale's summary and the next sale's
            // caption.
            cursorY+= lineHeight;
            cursorY+= lineHeight;
            cursorY+= lineHeight;
        }

        /* SUMMARIES - HEADER */
        requiredHeight = lineHeight * (owner.checkExibLuc.isChecked() ? 13 : 11);
        // Reserves exactly the final summary's advances, 11 lines (132) or 13 (156) when the
        // profit row is shown, so the box never splits across pages.
        if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
            page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
            canvas = page.getCanvas();
            cursorY = margin;
        }

        textPaint.setTextSize(subtitleFontSize);
        owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
        cursorY+= lineHeight;
        owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
        canvas.drawText("RESUMO FINAL", originX + 350, cursorY + (lineHeight / 2), textPaint);
        owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
        cursorY+= lineHeight;
        owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
        cursorY+= lineHeight;
        textPaint.setTextSize(smallFontSize);
        owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
        canvas.drawText("QUANTIDADE DE VENDAS", originX + 258, cursorY + (lineHeight / 2), textPaint);
        // Counts every element of salesList, whether or not it had any matching items.
        canvas.drawText(String.valueOf(salesList.size()) + " VENDAS", originX + 400, cursorY + (lineHeight / 2), textPaint);
        owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
        cursorY+= lineHeight;
        owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
        cursorY+= lineHeight;
        owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
        canvas.drawText("TOTAL VENDIDO", originX + 300, cursorY + (lineHeight / 2), textPaint);
        // Sum of the header totals from getTotal, gathered at the top of each loop pass.
        canvas.drawText(owner.formatarMoeda(somaVendas), originX + 400, cursorY + (lineHeight / 2), textPaint);
        owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
        cursorY+= lineHeight;
        owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
        cursorY+= lineHeight;
        owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
        canvas.drawText("TOTAL RECEBIDO", originX + 295, cursorY + (lineHeight / 2), textPaint);
        // Sum of the payment totals, taken only from sales that had at least one payment.
        canvas.drawText(owner.formatarMoeda(somaRecebido), originX + 400, cursorY + (lineHeight / 2), textPaint);
        owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
        cursorY+= lineHeight;
        owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
        cursorY+= lineHeight;

        // The profit row appears only when the checkbox is ticked; this is why the height above
        // switches between 11 and 13 lines.
        if (owner.checkExibLuc.isChecked()) {
            owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
            canvas.drawText("LUCRO PREVISTO", originX + 295, cursorY + (lineHeight / 2), textPaint);
            canvas.drawText(owner.formatarMoeda(somaLucro), originX + 400, cursorY + (lineHeight / 2), textPaint);
            owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
            cursorY+= lineHeight;
            owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
            cursorY += lineHeight;
        }

        textPaint.setTextSize(subtitleFontSize);
        owner.drawVerticalLine(canvas, originX + 240, cursorY + lineHeight, lineHeight * 2, textPaint);
        canvas.drawText("À RECEBER", originX + 305, cursorY + (lineHeight / 2), textPaint);
        // Sum of each sale's SALDO DEVEDOR, drawn at subtitle size to stand out.
        canvas.drawText(owner.formatarMoeda(somaAReceber), originX + 400, cursorY + (lineHeight / 2), textPaint);
        owner.drawVerticalLine(canvas, originX + 560, cursorY + lineHeight, lineHeight * 2, textPaint);
        cursorY+= lineHeight;
        owner.drawLine(canvas, originX + 240, cursorY, originX + 560, cursorY, textPaint);
        cursorY+= lineHeight;

        /* PAGE NUMBER - FOOTER */
        requiredHeight = lineHeight * 1;
        // One more fit test; if it breaks the page, the number drawn below is the new page's
        // number.
        if ((cursorY + lineHeight + margin) + requiredHeight > pageHeight) {
            page = owner.nextPdfPage(canvas, pageNumber++, pageWidth, pageHeight, margin, textPaint, pdfDocument, page, pageInfo, fontTypeface);
            canvas = page.getCanvas();
            cursorY = margin;
        }

        // The number is placed at a fixed spot, x 695 and baseline 999, near the bottom-right
        // corner, independent of cursorY.
        canvas.drawText("PÁGINA - " + pageNumber, pageWidth - margin - 80, pageHeight - margin, textPaint);
        // The open page must be finished before writeTo, because PdfDocument refuses to write
        // while a page is still open.
        pdfDocument.finishPage(page);

        /* PDF EXPORTING */
        String targetPdf = owner.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File filePath = new File(targetPdf);
        // Creates the folder and any missing parents on the first export.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // Fixed file name, so each export replaces the previous report.
        outputFile = new File(targetPdf + "/Vendas por Período.pdf");

        try {
            // Writes every finished page to the file; a failure here jumps to the catch, which
            // posts the error toast in place of the success toast.
            pdfDocument.writeTo(new FileOutputStream(outputFile));
            // Posts to the same handler run in order on its thread, so this toast comes before
            // VendasPorPeriodoOpenPdfTask.
            handler.post(new SuccessToastTask(this));
        } catch (IOException e) {
            e.printStackTrace();
            // Hands the exception to the error toast task on the handler's thread.
            handler.post(new ErrorToastTask(this, e));
        }

        // Releases the document once writing has been tried, on both the success and the failure
        // path.
        pdfDocument.close();

        // The open task is posted after the toast on both paths, and it runs after the toast on
        // the handler's thread.
        handler.post(new VendasPorPeriodoOpenPdfTask(this));

        // Dismissed last, after the file work and all posts are done.
        progressDialog.dismiss();
    }
}
