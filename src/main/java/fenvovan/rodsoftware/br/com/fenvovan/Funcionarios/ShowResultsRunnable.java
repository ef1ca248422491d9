/*
 * Runs on the handler's thread to show the task's filtered results in the activity and close its
 * progress dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Funcionarios;

class ShowResultsRunnable implements Runnable {

    final FilterUnidadesTask parent;

    ShowResultsRunnable(FilterUnidadesTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.showUnidades( parent.results );
        parent.dialog.dismiss();
    }
}
