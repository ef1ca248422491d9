/*
 * Runs on the UI thread after the product is removed. It confirms with a toast, refilters the
 * in-memory list with the current search text, and closes the options and confirm dialogs that
 * stayed open during deletion.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.widget.Toast;

class ProductDeleteSuccess implements Runnable {

    private final ProductDeleteListener listener;

    ProductDeleteSuccess(ProductDeleteListener listener){
        this.listener = listener;
    }

    public void run() {

        Toast.makeText(listener.deleteTask.activity.getApplicationContext(), "Produto Removido com Sucesso!", Toast.LENGTH_LONG).show();
        listener.deleteTask.activity.filterProducts(listener.deleteTask.activity.searchField.getText().toString().toUpperCase());
        listener.deleteTask.optionsDialog.dismiss();
        listener.deleteTask.confirmDialog.dismiss();

    }

}
