/*
 * Rewrites the loader's progress dialog text to show how many detail queries have answered out of
 * the header count, for example 4 of 10.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetailProgressRunnable implements Runnable
{
    final DetailQueryListener listener;

    DetailProgressRunnable(DetailQueryListener detailQueryListener)
    {
        this.listener = detailQueryListener;
    }

    @Override
    public void run()
    {
        listener.loader.dialog.setMessage("Pes. itens vendidos: (" + listener.loader.completedQueries + " de " + listener.loader.sales.size() + ")");
    }
}
