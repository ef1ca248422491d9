package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Posted to the main-thread Handler because views may only be changed there. A null logoBitmap
 * clears the image.
 */
class CadastrarMinhaEmpresa$LogoLoader$LogoShowRunnable implements Runnable {
    final CadastrarMinhaEmpresa$LogoLoader loader;
    CadastrarMinhaEmpresa$LogoLoader$LogoShowRunnable(CadastrarMinhaEmpresa$LogoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.company.logoView.setImageBitmap(loader.logoBitmap);
    }
}
