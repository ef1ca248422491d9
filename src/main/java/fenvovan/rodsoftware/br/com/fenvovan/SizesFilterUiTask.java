/*
 * Posted by SizesFilterTask; it displays the collected sizes in its dialogs and then closes the
 * progress dialog if one was supplied.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SizesFilterUiTask implements Runnable {

    final SizesFilterTask task;

    SizesFilterUiTask(SizesFilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.vendendo.showSizes(task.items, task.listDialog, task.resultDialog);
        if(task.progressDialog != null){
            task.progressDialog.dismiss();
        }
    }
}
