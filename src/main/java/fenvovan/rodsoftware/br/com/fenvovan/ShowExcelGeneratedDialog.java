package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Executa o Dialog Customizado que informa que o aquivo .xls foi gerado
 */
class ShowExcelGeneratedDialog implements Runnable {

    private final ExportExcelTask task;

    /**
     * Construtor padrão
     *
     * @param context The ExportExcelTask
     */
    ShowExcelGeneratedDialog(ExportExcelTask context) { task = context; }

    /**
     * Posted by ExportExcelTask after arquivo is assigned, and runs on the main thread.
     */
    @Override
    public void run() {

        task.activity.showFileGeneratedDialog(task.arquivo.getAbsolutePath());

    }
}
