package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

/**
 * Toast indicando que a pasta foi criada
 */
class DirectoryCreatedToast implements Runnable {

    private final ExportExcelTask task;

    /**
     * Construtor padrão
     *
     * @param context The ExportExcelTask
     */
    DirectoryCreatedToast(ExportExcelTask context) { task = context; }

    /**
     * Posted through the handler because a Toast must be shown on the main thread. It appears only
     * when mkdir actually created the folder.
     */
    @Override
    public void run() {

        Toast.makeText(task.activity.getApplicationContext(), "Diretório criado pela primeira vez!", Toast.LENGTH_LONG).show();
    }
}
