package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Progress text, for example "Pesquisando: (40 de 365)", set on the handler's thread.
 */
class SalesProgressRunnable implements Runnable
{
    final SalesQueryListener listener;

    SalesProgressRunnable(SalesQueryListener salesQueryListener)
    {
        this.listener = salesQueryListener;
    }

    @Override
    public void run()
    {
        listener.loader.dialog.setMessage("Pesquisando: (" + listener.loader.completedQueries + " de " + listener.loader.dates.size() + ")");
    }
}
