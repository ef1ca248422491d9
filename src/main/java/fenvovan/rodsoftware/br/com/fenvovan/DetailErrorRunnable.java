/*
 * Tells the user the sale-detail search failed and closes the loader's progress dialog if there is
 * one. It builds a dialog, so it must run on the main thread.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class DetailErrorRunnable implements Runnable
{
    final ProdutosVendidosPeriodoDetailLoader loader;

    DetailErrorRunnable(ProdutosVendidosPeriodoDetailLoader detailLoader)
    {
        this.loader = detailLoader;
    }

    @Override
    public void run()
    {
        loader.activity.showMessage("Ops, um erro :(", "Ocorreu um erro, a pesquisa não foi concluída.", "Ok!");
        if (loader.dialog != null)
            loader.dialog.dismiss();
    }
}
