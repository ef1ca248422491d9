/*
 * Posted by FilterTask so that showResults receives the collected matches on the thread that
 * called filterProducts.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class ShowResultsTask implements Runnable {

    final FilterTask filterTask;

    ShowResultsTask(FilterTask filterTask){

        this.filterTask = filterTask;

    }

    public void run() {

        filterTask.activity.showResults(filterTask.results);

    }

}
