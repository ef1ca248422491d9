package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Exporta os dados dos clientes para um arquivo PDF
 */
class ExportPdfTask implements Runnable {

    /**
     * Draws the client list on 600x800-point pages and writes Clientes.pdf, all on a worker
     * thread.
     */
    final OpcoesClientes activity;
    final List clientes;
    final Handler handler;
    final ProgressDialog dialog;

    PdfDocument document;
    int x, y;
    int pageWidth, pageHeight;
    int pageNumber;
    int margin, lineSpacing;
    int bodyTextSize, subtitleTextSize, titleTextSize;
    File pdfFile;

    /**
     * Construtor padrão
     *
     * @param context The OpcoesClientes
     * @param clientes The List of Clientes
     * @param handler The Handler
     * @param dialog The ProgressDialog
     */
    ExportPdfTask(OpcoesClientes context, List clientes, Handler handler, ProgressDialog dialog) {

        activity = context;
        this.clientes = clientes;
        this.handler = handler;
        this.dialog = dialog;

        // Sizes are PDF points. The 20-point margin and 20-point line step drive all the vertical
        // positions below.
        x = 0; y = 0;
        pageWidth = 600; pageHeight = 800;
        pageNumber = 1;
        margin = 20;
        lineSpacing = 20;
        bodyTextSize = 14; subtitleTextSize = 18; titleTextSize = 22;

        document = new PdfDocument();

    }

    @Override
    public void run() {

        // Estabilecendo as informações da página
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();

        // Inicia uma nova página
        PdfDocument.Page page = document.startPage(pageInfo);

        // Cria uma "Tela" de desenho
        Canvas pdfCanvas = page.getCanvas();

        // Caneta para desenhar os textos
        Paint pdfPaint = new Paint();

        // Exibe o Título do Relatório
        x = margin / 2;
        // Title baseline is 10 + 20 = 30.
        y = (margin / 2) + lineSpacing;
        pdfPaint.setColor(Color.parseColor("#007CC4"));
        pdfPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        pdfPaint.setTextSize(titleTextSize);
        pdfCanvas.drawText("LISTA DOS CLIENTES", x, y, pdfPaint);
        // The subtitle sits at 70, body text then moves to 90, and the first client starts at y
        // 110.
        y += (lineSpacing + lineSpacing);

        // Exibe o subtítulo do cliente
        pdfPaint.setColor(Color.parseColor("#999999"));
        pdfPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        pdfPaint.setTextSize(subtitleTextSize);
        pdfCanvas.drawText("Relatório de todos os clientes cadastrados (" + clientes.size() + " cliente(s))", x, y, pdfPaint);
        y += (lineSpacing);

        // Definindo as configurações de texto
        pdfPaint.setColor(Color.parseColor("#000000"));
        pdfPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        pdfPaint.setTextSize(bodyTextSize);

        y += lineSpacing;

        for (int i=0; i < clientes.size(); i++) {

            // Breaks the page once y + 100 (the lowest line a block can reach) hits 780 (800 - 20),
            // that is, when y is 680 or more.
            // A client block is 80 to 120 points of lines plus a 30-point gap.
            if (y + 5 * lineSpacing >= pageHeight - margin) {

                int margin_Rodape = 10;

                // Page number goes 10 points below the current line, at x = 600 - 20 - 50 = 530.
                pdfCanvas.drawText("Página " + pageNumber, pageWidth - margin - 50, y + margin_Rodape, pdfPaint);

                // Finaliza a página atual
                document.finishPage(page);

                // Gera uma nova página
                pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber++).create();

                // Inicia uma nova página
                page = document.startPage(pageInfo);

                pdfCanvas = page.getCanvas();

                // The new Paint has default style. The else branch sets color, typeface and size
                // before drawing each client.
                pdfPaint = new Paint();

                // Reinicia o posicionamento do eixo Y até essa nova página
                y = margin;
                // i-- makes the loop retry the same client on the new page; without it, the loop's
                // i++ would skip that client.
                i--;

            }
            else {

                // Obs, só exibe o seu APELIDO quanto tiver
                pdfPaint.setColor(Color.parseColor("#000000"));
                pdfPaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
                pdfPaint.setTextSize(subtitleTextSize);
                // The nickname is shown only when it is not empty, as "3 - <nome> (<apelido>)".
                pdfCanvas.drawText((!((Clientes) clientes.get(i)).getApelido().equals("") ? (i+1) + " - " + ((Clientes) clientes.get(i)).getNome() + " (" + ((Clientes) clientes.get(i)).getApelido() + ")" : (i+1) + " - " + ((Clientes) clientes.get(i)).getNome()), x, y, pdfPaint);

                y += lineSpacing;

                pdfPaint.setColor(Color.parseColor("#999999"));
                pdfPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                pdfPaint.setTextSize(bodyTextSize);
                pdfCanvas.drawText("Endereço: " + ((Clientes) clientes.get(i)).getRua() + " Nº " + ((Clientes) clientes.get(i)).getNumero() + "    -    Bairro: " + ((Clientes) clientes.get(i)).getBairro(), x, y, pdfPaint);

                y += lineSpacing;
                pdfCanvas.drawText("Cidade: " + ((Clientes) clientes.get(i)).getCidade() + "    -    Estado (UF): " + ((Clientes) clientes.get(i)).getUf() + "    -    CEP: " +  ((Clientes) clientes.get(i)).getCep(), x, y, pdfPaint);

                y += lineSpacing;
                pdfCanvas.drawText("Telfone Fixo: " + ((Clientes) clientes.get(i)).getTelefone() + "    -    Celular: " + ((Clientes) clientes.get(i)).getCelular(), x, y, pdfPaint);

                y += lineSpacing;

                // Obs, só exibe o seu E-MAIL quanto tiver
                if (!((Clientes) clientes.get(i)).getEmail().equals("")) {

                    pdfCanvas.drawText("E-mail: " + ((Clientes) clientes.get(i)).getEmail(), x, y, pdfPaint);
                    y += lineSpacing;

                }

                // Obs, só exibe as OBSERVAÇÕES sobre o cliente quanto tiver
                if (!((Clientes) clientes.get(i)).getObservacoes().equals("")) {

                    pdfCanvas.drawText("Observações sobre o cliente: " + ((Clientes) clientes.get(i)).getObservacoes(), x, y, pdfPaint);
                    y += lineSpacing;

                }

                // 30-point gap between clients.
                y += 30;

            }

        }

        // Before the closing line, breaks to a new page if y + 40 reaches 780.
        if (y + 40 >= pageHeight - margin) {

            int margin_Rodape = 10;

            pdfCanvas.drawText("Página " + pageNumber, pageWidth - margin - 50, y + margin_Rodape, pdfPaint);

            // Finaliza a página atual
            document.finishPage(page);

            // Gera uma nova página
            pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber++).create();

            // Inicia uma nova página
            page = document.startPage(pageInfo);

            pdfCanvas = page.getCanvas();

            pdfPaint = new Paint();

            // Reinicia o posicionamento do eixo Y até essa nova página
            y = margin;

        }

        // Desenha a Linha
        activity.drawSeparatorLine(pdfCanvas, x, y, margin, pageWidth, pdfPaint);

        y += lineSpacing;

        // Finaliza a página atual
        int margin_Rodape = 30;

        // On the last page, the number sits at a fixed y of 800 - 30 = 770. Earlier pages put it
        // under their last line.
        pdfCanvas.drawText("Página " + pageNumber, pageWidth - margin - 50, pageHeight - margin_Rodape, pdfPaint);

        document.finishPage(page);

        // Obtém o caminho completo do diretório de arquivos privados associados ao aplicativo.
        String path = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File dir = new File(path);

        // Cria o diretório caso ele não exista
        if (!dir.exists()) dir.mkdirs();

        // The name is fixed, and FileOutputStream overwrites by default, so each export replaces
        // the previous Clientes.pdf.
        pdfFile = new File(path + "/Clientes.pdf");

        try {
            // Grava o PDF
            document.writeTo(new FileOutputStream(pdfFile));
            handler.post(new PdfSuccessToast(this));
        } catch (IOException ex) {
            ex.printStackTrace();
            handler.post(new PdfErrorToast(this, ex));
        }

        // The document is closed whether or not writing succeeded.
        document.close();

        // Also posted after a write failure, following the error toast.
        handler.post(new ShowPdfGeneratedDialog(this));

        dialog.dismiss();

    }
}
