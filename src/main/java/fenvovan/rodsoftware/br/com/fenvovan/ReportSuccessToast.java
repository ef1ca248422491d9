/*
 * Posted through PdfReportTask's handler after the PDF is written, to show a long success toast.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

class ReportSuccessToast implements Runnable{

    final PdfReportTask parent;

    ReportSuccessToast(PdfReportTask parent){
        this.parent = parent;
    }//fim

    @Override
    public void run() {
        Toast.makeText(parent.outer.getApplicationContext(), "Concluído com sucesso!",
                Toast.LENGTH_LONG).show();
    }//fim
}//FIM DA CLASSE
