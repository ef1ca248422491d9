/*
 * Runs on the handler's thread after ImageSplitTask posts it. It cuts the task's bitmap into
 * strips of up to splitHeight pixels and passes them to gerarRelatorio under the name
 * Pagamentos_Recebidos.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ImageSplitCallback implements Runnable {
    final ImageSplitTask task;

    ImageSplitCallback(ImageSplitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ImageSplitTask img = task;
        PagamentosDeUmaVenda activity = img.activity;
        activity.gerarRelatorio(activity.montarImpressao(img.bitmap, img.splitHeight), task.splitHeight, "Pagamentos_Recebidos");
    }
}
