package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Executa o Dialog Customizado que informa que o aquivo PDF foi gerado
 */
class ShowPdfGeneratedDialog implements Runnable {

    private final ExportPdfTask task;

    /**
     * Construtor padrão
     *
     * @param context The ExportPdfTask
     */
    ShowPdfGeneratedDialog(ExportPdfTask context) { task = context; }

    /**
     * Posted by ExportPdfTask after pdfFile is assigned.
     */
    @Override
    public void run() {

        task.activity.showFileGeneratedDialog(task.pdfFile.getAbsolutePath());

    }
}
