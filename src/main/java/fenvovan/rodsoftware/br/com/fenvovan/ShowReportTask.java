/*
 * Posted by ReportDataLoader so that showReport builds its dialog on the UI thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowReportTask implements Runnable {
    ReportDataLoader loader;

    public ShowReportTask(ReportDataLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.activity.showReport();
    }
}
