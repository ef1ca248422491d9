/*
 * PdfReportTask posts this to open the saved report through the activity's openFile.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ReportOpenTask implements Runnable{

    final PdfReportTask parent;

    ReportOpenTask(PdfReportTask parent){
        this.parent = parent;
    }//fim

    @Override
    public void run() {
        parent.outer.openFile(parent.reportFile.getAbsolutePath());
    }//fim
}//FIM CLASSE
