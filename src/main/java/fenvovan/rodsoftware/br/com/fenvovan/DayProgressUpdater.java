/*
 * Runnable that sets the task's progress text to the day being searched and its 1-based position;
 * index 2 of five ids shows "(3 de 5)".
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DayProgressUpdater implements Runnable {
    final PaymentsReportTask task;
    final int index;

    DayProgressUpdater(PaymentsReportTask task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public void run() {
        task.dialog.setMessage("Procurando dia " + task.ids.get(index)
                + " (" + (index + 1) + " de " + task.ids.size() + ")");
    }
}
