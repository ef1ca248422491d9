/*
 * Rewrites the progress dialog text with how many date queries have answered out of the total,
 * reading the count when the task runs, not when it was posted.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ProgressUpdateTask implements Runnable {
    final SalesListener listener;

    ProgressUpdateTask(SalesListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.task.dialog.setMessage("Procurando vendas: (" + listener.task.completedCount + " de " + listener.task.dates.size() + ")");
    }
}
