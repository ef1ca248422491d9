package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * No logo file exists: the display is skipped and the chain goes straight to the company fetch.
 */
class GerarReciboVenda$LogoLoader$LogoMissingTask implements Runnable {
    final GerarReciboVenda$LogoLoader loader;

    GerarReciboVenda$LogoLoader$LogoMissingTask(GerarReciboVenda$LogoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.dialog != null) loader.dialog.dismiss();
        loader.activity.fetchCompany();
    }
}
