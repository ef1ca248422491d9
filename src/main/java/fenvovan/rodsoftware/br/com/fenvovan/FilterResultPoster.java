/*
 * Runs on the Handler's thread and hands a finished filter's results to the activity to show in
 * its dialog.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class FilterResultPoster  implements Runnable{
    final CategoryFilter filter;

    FilterResultPoster(CategoryFilter filter){
        this.filter = filter;
    }
    @Override
    public void run() {

        filter.activity.showCategoryList(filter.dialog, filter.results);
    }
}
