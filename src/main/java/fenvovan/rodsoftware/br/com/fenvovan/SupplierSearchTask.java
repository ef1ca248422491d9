/*
 * Filters the activity's supplier list on a worker thread and hands the matches back through the
 * handler. A supplier is kept when the search text is empty, or when matchesAllWords finds every
 * word in its name or in its CNPJ. Matches go into a fresh foundSuppliers list for each task, and
 * SupplierSearchResult then shows that list on the UI thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Fornecedores;

import java.util.ArrayList;
import java.util.List;

class SupplierSearchTask implements Runnable {
    final ReposicaoPorFornecedor outer;
    final String searchText;
    final Handler handler;
    final Dialog dialog;
    final ProgressDialog progressDialog;
    List foundSuppliers;

    SupplierSearchTask(ReposicaoPorFornecedor anOuter, String text, Handler aHandle, Dialog aDialog, ProgressDialog aProgressDialog) {
        outer = anOuter;
        searchText = text;
        handler = aHandle;
        dialog = aDialog;
        progressDialog = aProgressDialog;
        foundSuppliers = new ArrayList<Fornecedores>();
    }

    @Override
    public void run() {
        for (int i = 0; i < outer.suppliers.size(); i++)
        {
            // The name is checked first, and the CNPJ test runs only when the name fails. An empty
            // text keeps every supplier without calling matchesAllWords.
            if (searchText.equals("") || outer.matchesAllWords(((Fornecedores)outer.suppliers.get(i)).getNome(), searchText) || (outer.matchesAllWords(((Fornecedores)outer.suppliers.get(i)).getCnpj(), searchText)))
            {
                foundSuppliers.add(outer.suppliers.get(i));
            }
        }
        handler.post(new SupplierSearchResult(this));
    }
}
