/*
 * Shows the brands filtered by FilterBrandsTask in the list dialog, and closes the progress dialog
 * only when one was given.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowBrandsTask implements Runnable{

    final FilterBrandsTask owner;

    ShowBrandsTask(FilterBrandsTask task) {
        owner = task;
    }

    @Override
    public void run() {

        //Mostra o resultado da busca na listview
        owner.vendendo.showBrands(owner.filtered, owner.listDialog, owner.searchDialog);

        if(owner.progressDialog != null){
            owner.progressDialog.dismiss();
        }

    }

}
