package fenvovan.rodsoftware.br.com.fenvovan;

class ReportLoadRunnable implements Runnable {
    final ReportLoadTask task;

    ReportLoadRunnable(ReportLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Registered before loadUrl so the page's scripts find "Android" when it loads. A new
        // bridge is built for each report, holding the lists current at this moment.
        task.webView.addJavascriptInterface(task.outer.new ExtratoBridge(task.outer.salesList, task.outer.detailsList, task.outer.paymentsList, task.outer.installmentsList, task.outer.dadosEmpresa, task.outer.clienteEncontrado, task.webView, task.handler, task.dialog), "Android");

        //Seta para que os códigos interpretados sejam executados.
        task.webView.getSettings().setJavaScriptEnabled(true);

        //Carrega o local da página html (Sem este código abaixo, ela não será renderizada).
        task.webView.loadUrl("file://" + task.outer.getExternalFilesDir("LOGO") + "/Extrato_Cliente.html");

        //Faz com ele mostre a barra de scroll e o texto sem perder o foco.
        task.webView.getSettings().setLoadWithOverviewMode(true);
        task.webView.getSettings().setUseWideViewPort(true);

    }
}
