package fenvovan.rodsoftware.br.com.fenvovan;

class GerarReciboVenda$LogoLoader$LogoErrorTask implements Runnable {
    final GerarReciboVenda$LogoLoader loader;
    final Exception error;

    GerarReciboVenda$LogoLoader$LogoErrorTask(GerarReciboVenda$LogoLoader loader, Exception error) {
        this.loader = loader;
        this.error = error;
    }

    @Override
    public void run() {
        String myStackTrace = "";

        // Adds one entry per stack frame, such as "Index 0 Stack Trace ...". Entries are joined
        // with no separator.
        for (int i =0; i < error.getStackTrace().length; i++) {
            myStackTrace += "Index " + i + " Stack Trace Conteudo da Mensagem = " + error.getStackTrace()[i].toString();
        }

        loader.activity.showMessageDialog("Erro ao carregar a logo", "Ocorreu um erro ao tentar carregar a logo marca da empresa. Certifique-se de conceder a permissão para armazenamento interno:\n\n" + error.getMessage() + "\n" + myStackTrace, "Ok!");
        if (loader.dialog != null) loader.dialog.dismiss();

        // The company fetch still runs after the error dialog, so a logo failure does not stop the
        // receipt.
        loader.activity.fetchCompany();
    }
}
