/*
 * Builds an .xls spreadsheet of the client list with the jxl library, on a worker thread started
 * by OpcoesClientes.exportToExcel. The run method ensures the "RELATORIOS" folder exists under the
 * app's external files directory and creates the workbook file there. It then writes a title row
 * merged across columns 0 to 13, a header row, one row per client starting at row 2, and a total
 * row. All UI work is posted to the handler, because toasts and dialogs must run on the thread
 * that owns it: the first-creation toast, the error dialogs and the final
 * ShowExcelGeneratedDialog. The progress dialog is dismissed at each exit of run.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.format.Alignment;
import jxl.format.Colour;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import jxl.write.biff.RowsExceededException;

/**
 * Exporta os dados dos clientes para uma planilha do Excel
 */
class ExportExcelTask implements Runnable {

    /**
     * Used for getExternalFilesDir and showMessageDialog here; DirectoryCreatedToast and
     * ShowExcelGeneratedDialog read it through this task, so it stays package-visible.
     */
    final OpcoesClientes activity;
    /**
     * Created in exportToExcel on the thread that called it; every runnable posted here runs on
     * that thread's Looper, not on this worker thread.
     */
    final Handler handler;
    /**
     * Raw list; each element is cast to Clientes when read, so any other element type fails with a
     * ClassCastException inside the loop.
     */
    final List clientes;
    /**
     * Shown as non-cancelable by exportToExcel, so only the dismiss calls in run close it.
     */
    final ProgressDialog dialog;
    /**
     * Left non-final because it is assigned inside run; ShowExcelGeneratedDialog reads it later on
     * the handler thread, so it must be set before that runnable is posted.
     */
    File arquivo;

    /**
     * Construtor padrão
     *
     * @param context The OpcoesClientes
     * @param handler The Handler
     * @param clientes The List of Clientes
     * @param dialog The ProgressDialog
     */
    ExportExcelTask(OpcoesClientes context, Handler handler, List clientes, ProgressDialog dialog) {

        // The constructor only stores references; no file or UI work happens until run is executed
        // on the new thread.
        activity    = context;
        this.handler = handler;
        this.clientes = clientes;
        this.dialog = dialog;

    }

    @Override
    public void run() {

        // Obtém o caminho completo do diretório de arquivos privados associados ao aplicativo.
        String path = activity.getExternalFilesDir("RELATORIOS").getAbsolutePath();
        File dir = new File(path);

        // Cria o diretório caso ele não exista
        if (!dir.exists()) {

            // The toast is posted only when this call actually created the folder. If mkdir fails,
            // execution continues and the workbook creation below is what reports the problem.
            if (dir.mkdir()) {

                // Toasts must be shown from the handler's thread, so the toast is wrapped in a
                // Runnable rather than shown from this worker.
                handler.post(new DirectoryCreatedToast(this));

            }

        }

        // Arquivo da planilha
        arquivo = new File(dir, "Relatório dos Clientes Cadastrados.xls");

        // Stays null when createWorkbook throws, which is the signal checked right after the
        // catch.
        WritableWorkbook workbook = null;
        try {
            // Estabelece o arquivo de trabalho
            workbook = jxl.Workbook.createWorkbook(arquivo);
        } catch (IOException ex) {
            // Os diálogos precisam ser criados na thread principal
            handler.post(new Runnable() {
                // Runs later on the handler's thread; the worker does not wait for the dialog.
                @Override
                public void run() {
                    // The text is fixed and does not include the IOException details.
                    activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar criar o arquivo .xls", "Ok, vou verificar");
                }
            });
        }

        // Sem o arquivo de trabalho não é possível gerar a planilha
        if (workbook == null) {
            // Without this dismiss, the non-cancelable progress dialog would stay on screen after
            // the early exit.
            dialog.dismiss();
            // Returning here skips the sheet building and the "file generated" dialog, so only the
            // error dialog is seen.
            return;
        }

        // Cria uma planilha
        workbook.createSheet("Lista Clientes", 0);
        // Index 0 is the sheet created on the previous line, because it was inserted at position
        // 0.
        WritableSheet sheet = workbook.getSheet(0);

        // RowsExceededException and WriteException from any cell or format call below are caught
        // at the end and only printed. Control then still reaches the result dialog.
        try {

            // Cria uma formatação para a fonte que será usada
            WritableFont titleFontFormat = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            // Point sizes are 14 for the title, 12 for the header and 10 for the body cells.
            WritableFont subtitleFontFormat = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            WritableFont textFontFormat = new WritableFont(WritableFont.ARIAL, 10);

            // Atribui a formatação a uma célula
            WritableCellFormat cellTitleFormat = new WritableCellFormat(titleFontFormat);
            cellTitleFormat.setAlignment(Alignment.CENTRE);
            cellTitleFormat.setWrap(true);
            // The title and header formats differ only in font size; both are centred, wrapped and
            // grey-backed.
            cellTitleFormat.setBackground(Colour.GRAY_25);

            // Atribui a formatação a uma célula
            WritableCellFormat cellSubTitleFormat = new WritableCellFormat(subtitleFontFormat);
            cellSubTitleFormat.setAlignment(Alignment.CENTRE);
            cellSubTitleFormat.setWrap(true);
            cellSubTitleFormat.setBackground(Colour.GRAY_25);

            // Atribui a formatação a uma célula
            WritableCellFormat cellTextFormat = new WritableCellFormat(textFontFormat);
            cellTextFormat.setAlignment(Alignment.CENTRE);
            cellTextFormat.setWrap(true);
            // The body format is centred and wrapped on a white background, and is shared by every
            // client cell and by the total row.
            cellTextFormat.setBackground(Colour.WHITE);

            // Estabelece a mesclagem das células
            sheet.mergeCells(0,0,13,0);

            // Cria as células do título e do cabeçalho
            jxl.write.Label cellTitle = new Label(0, 0, "LISTA DOS CLIENTES");
            // Label takes (column, row, text). The title goes in (0,0), the top-left cell of the
            // range merged from column 0 to 13 in row 0, so it spans all 14 columns.
            cellTitle.setCellFormat(cellTitleFormat);
            sheet.addCell(cellTitle);

            // The header row is row 1, and its column order must match the column indexes used in
            // the loop below. Column 0 is the running number and column 4 the house number; both
            // are headed "Nº".
            jxl.write.Label cellTitleNum = new Label(0, 1, "Nº");
            cellTitleNum.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleNum);

            jxl.write.Label cellTitleNome = new Label(1, 1, "NOME");
            cellTitleNome.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleNome);

            jxl.write.Label cellTitleApelido = new Label(2, 1, "APELIDO");
            cellTitleApelido.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleApelido);

            jxl.write.Label cellTitleRua = new Label(3, 1, "ENDEREÇO");
            cellTitleRua.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleRua);

            jxl.write.Label cellTitleNumero = new Label(4, 1, "Nº");
            cellTitleNumero.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleNumero);

            jxl.write.Label cellTitleComplemento = new Label(5, 1, "COMPLEMENTO");
            cellTitleComplemento.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleComplemento);

            jxl.write.Label cellTitleBairro = new Label(6, 1, "BAIRRO");
            cellTitleBairro.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleBairro);

            jxl.write.Label cellTitleCidade = new Label(7, 1, "CIDADE");
            cellTitleCidade.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleCidade);

            jxl.write.Label cellTitleUf = new Label(8, 1, "ESTADO");
            cellTitleUf.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleUf);

            jxl.write.Label cellTitleCep = new Label(9, 1, "CEP");
            cellTitleCep.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleCep);

            jxl.write.Label cellTitleTelefone = new Label(10, 1, "TELEFONE");
            cellTitleTelefone.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleTelefone);

            jxl.write.Label cellTitleCelular = new Label(11, 1, "CELULAR");
            cellTitleCelular.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleCelular);

            jxl.write.Label cellTitleEmail = new Label(12, 1, "EMAIL");
            cellTitleEmail.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleEmail);

            jxl.write.Label cellTitleObservacoes = new Label(13, 1, "OBSERVAÇÕES");
            cellTitleObservacoes.setCellFormat(cellSubTitleFormat);
            sheet.addCell(cellTitleObservacoes);

            // The data starts at row 2, below the title and header rows. It advances together with
            // i, so client i lands on row i + 2.
            int linhaAtual = 2;
            jxl.write.Label cellClientesList;

            // Each pass writes 14 cells for one client. For example, i = 2 writes row 4 with "3"
            // in column 0. With an empty list the loop does not run and only the total row is
            // written, at row 2.
            for (int i = 0; i < clientes.size(); i++, linhaAtual++) {

                // Número de índice
                cellClientesList = new Label(0, linhaAtual, String.valueOf(i+1));
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Nome do cliente
                cellClientesList = new Label(1, linhaAtual, ((Clientes) clientes.get(i)).getNome());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Apelido do cliente
                cellClientesList = new Label(2, linhaAtual, ((Clientes) clientes.get(i)).getApelido());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Rua do cliente
                cellClientesList = new Label(3, linhaAtual, ((Clientes) clientes.get(i)).getRua());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Número de casa do cliente
                cellClientesList = new Label(4, linhaAtual, String.valueOf(((Clientes) clientes.get(i)).getNumero()));
                cellClientesList.setCellFormat(cellTextFormat);
                // The house number above goes through String.valueOf, so it is stored as a text
                // Label like every other cell, not as a numeric cell.
                sheet.addCell(cellClientesList);

                // Complemento de endereço do cliente
                cellClientesList = new Label(5, linhaAtual, ((Clientes) clientes.get(i)).getComplemento());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Bairro do cliente
                cellClientesList = new Label(6, linhaAtual, ((Clientes) clientes.get(i)).getBairro());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Cidade do cliente
                cellClientesList = new Label(7, linhaAtual, ((Clientes) clientes.get(i)).getCidade());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // UF do cliente
                cellClientesList = new Label(8, linhaAtual, (((Clientes) clientes.get(i)).getUf().equals("SELECIONE UMA UF") ? "" : ((Clientes) clientes.get(i)).getUf()));
                // The UF cell above writes an empty string when the stored value is the
                // placeholder "SELECIONE UMA UF", and the UF itself otherwise.
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // CEP do cliente
                cellClientesList = new Label(9, linhaAtual, ((Clientes) clientes.get(i)).getCep());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Telefone do cliente
                cellClientesList = new Label(10, linhaAtual, ((Clientes) clientes.get(i)).getTelefone());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Celular do cliente
                cellClientesList = new Label(11, linhaAtual, ((Clientes) clientes.get(i)).getCelular());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Email do cliente
                cellClientesList = new Label(12, linhaAtual, ((Clientes) clientes.get(i)).getEmail());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

                // Observações do cliente
                cellClientesList = new Label(13, linhaAtual, ((Clientes) clientes.get(i)).getObservacoes());
                cellClientesList.setCellFormat(cellTextFormat);
                sheet.addCell(cellClientesList);

            }

            // Total de Clientes Cadastrados
            cellClientesList = new Label(1, linhaAtual, "Clientes: " + clientes.size());
            // After the loop, linhaAtual equals size + 2. Five clients fill rows 2 to 6, and
            // "Clientes: 5" goes in column 1 of row 7.
            cellClientesList.setCellFormat(cellTextFormat);
            sheet.addCell(cellClientesList);

            // Ajusta a coluna da planilha
            for (int i = 1; i <= 13; i++) {

                // The new CellView is replaced at once by the sheet's current view for the column,
                // which keeps that column's existing settings.
                jxl.CellView colunaFormata = new jxl.CellView();
                colunaFormata = sheet.getColumnView(i);
                // Columns 1 to 13 are autosized to their content. Column 0, the running number, is
                // left at the default width.
                colunaFormata.setAutosize(true);
                sheet.setColumnView(i, colunaFormata);

            }

            // An IOException from writing or closing gets its own dialog, which includes the
            // exception message. It is separate from the jxl exceptions handled by the outer
            // catch.
            try {
                // Escreve a planilha no arquivo
                workbook.write();
                // close follows write and releases the output file.
                workbook.close();
            } catch (final IOException ex) {
                // Os diálogos precisam ser criados na thread principal
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ex is declared final so the anonymous Runnable can capture it for use on
                        // the handler's thread.
                        activity.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao tentar salvar a planilha gerada:\n\n" + ex.getMessage(), "Ok, vou verificar!");
                    }
                });
            }

        } catch (RowsExceededException e) {
            // Only printed; no dialog is shown for a row-limit failure.
            e.printStackTrace();
        } catch (WriteException e) {
            // Only printed, like the row-limit case.
            e.printStackTrace();
        }

        // Reached after a successful write and also after any caught exception. It reads arquivo,
        // which was assigned earlier in run.
        handler.post(new ShowExcelGeneratedDialog(this));

        // Called after the post, so the progress dialog goes away while the result dialog is still
        // queued.
        dialog.dismiss();

    }
}
