package fenvovan.rodsoftware.br.com.fenvovan;

/**
 * Main-thread error report for LogoLoader. It shows the message with every stack frame appended,
 * then closes the progress dialog.
 */
class CadastrarMinhaEmpresa$LogoLoader$LogoErrorRunnable implements Runnable {
    final Exception exception;
    final CadastrarMinhaEmpresa$LogoLoader loader;
    CadastrarMinhaEmpresa$LogoLoader$LogoErrorRunnable(CadastrarMinhaEmpresa$LogoLoader loader, Exception exception) {
        this.loader = loader;
        this.exception = exception;
    }

    @Override
    public void run() {
        String showErro = "";
        // Frames are joined with no separator between entries.
        for (int i = 0; i< exception.getStackTrace().length; i++){
            showErro = showErro + "Index " + i + " of stack trace array conatins = " + exception.getStackTrace()[i].toString();
        }

        loader.company.showMessage("Erro ao carregar a logo", "Ocorreu um erro ao tentar carregar a logo " +
                "marca da empresa. Certifique-se de conceder a permissão para armazenamento interno:\n\n" + exception.getMessage() + "\n" + showErro, "Ok!");

        if (loader.dialog != null)
            loader.dialog.dismiss();
    }
}
