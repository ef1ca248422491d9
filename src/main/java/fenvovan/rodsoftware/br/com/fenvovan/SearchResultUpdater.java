/*
 * Main-thread step that shows RegiaoSearcher's matches in the region dialog and then closes the
 * search progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SearchResultUpdater implements Runnable {
    final RegiaoSearcher searcher;
    SearchResultUpdater(RegiaoSearcher searcher) {
        this.searcher = searcher;
    }
    public void run() {
        this.searcher.activity.mostrarListaRegioes(this.searcher.resultados, this.searcher.dialog);
        if (this.searcher.progressDialog != null) {
            this.searcher.progressDialog.dismiss();
        }
    }
}
