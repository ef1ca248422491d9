package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Shows the decoded logo, then continues the load chain.
 */
class GerarReciboVenda$LogoLoader$LogoShowTask implements Runnable {
    final GerarReciboVenda$LogoLoader loader;

    GerarReciboVenda$LogoLoader$LogoShowTask(GerarReciboVenda$LogoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.logoImage.setImageBitmap(loader.logo);
        loader.activity.logoImage.requestLayout();
        if (loader.dialog != null) loader.dialog.dismiss();

        // Every logo outcome ends by calling fetchCompany, so the company load always starts.
        loader.activity.fetchCompany();
    }
}
