/*
 * Rewrites the loader's progress dialog to show how many per-date sale queries have answered out
 * of the number of dates, for example 5 of 365.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class SalesProgressRunnable implements Runnable
{
    final ProdutosVendidosPeriodoSalesQueryListener listener;

    SalesProgressRunnable(ProdutosVendidosPeriodoSalesQueryListener salesQueryListener)
    {
        this.listener = salesQueryListener;
    }

    @Override
    public void run()
    {
        listener.loader.dialog.setMessage("Pesquisando: (" + listener.loader.completedQueries + " de " + listener.loader.dates.size() + ")");
    }
}
