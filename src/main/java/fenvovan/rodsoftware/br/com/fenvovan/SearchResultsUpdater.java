/*
 * Runs on the handler's thread after EmployeeSearcher finishes, showing its matches in the search
 * dialog and then dismissing the progress dialog if one was given.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SearchResultsUpdater implements Runnable {

    final EmployeeSearcher searcher;

    SearchResultsUpdater(EmployeeSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {

        searcher.activity.showEmployeeList(searcher.matches, searcher.dialog);

        if (searcher.progress != null)
            searcher.progress.dismiss();
    }
}
