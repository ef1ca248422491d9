/*
 * Runs on the handler's thread after EmployeeSearch finishes: it shows the matched employees in
 * the search dialog, then closes the search's progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class EmployeeListShower implements Runnable {

    final EmployeeSearch search;

    EmployeeListShower(EmployeeSearch employeeSearch) {

        this.search = employeeSearch;

    }

    @Override
    public void run() {

        search.outer.showEmployeeList(search.matches, search.searchDialog);

        if (search.progressDialog != null)
            search.progressDialog.dismiss();

    }
}
