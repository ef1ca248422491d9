/*
 * Runnable posted to the UI handler when no sale headers matched the chosen dates; it shows the
 * activity's non-cancelable alert.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class NoSalesAlert implements Runnable {
    ReportDataLoader loader;

    public NoSalesAlert(ReportDataLoader loader) {
        this.loader = loader;
    }

    public void run() {
        loader.activity.showAlert("Nenhuma venda!",
                "Não há nenhuma venda no período selecionado. Você deve selecionar um período que tenha sido registrado alguma venda.",
                "Ok");
    }
}
