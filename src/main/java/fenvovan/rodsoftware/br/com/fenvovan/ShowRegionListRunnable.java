package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Shows the filtered regions and closes the search progress dialog on the UI thread.
 */
class ShowRegionListRunnable implements Runnable{

    final SearchRegionsTask task;

    ShowRegionListRunnable(SearchRegionsTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        //MOSTRA AS REGIÕES NA LISTA
        task.screen.showRegionList(task.matchingRegions, task.dialog);

        //Ao final encerra o dialog
        if (task.progressDialog != null)
            task.progressDialog.dismiss();


    }//FIM DO METODO QUE MOSTRA AS REGIÕES
}
