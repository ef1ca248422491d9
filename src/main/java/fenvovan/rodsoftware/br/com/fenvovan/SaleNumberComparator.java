/*
 * Orders report rows by ascending sale number; compare casts both arguments to SaleReportRow, so
 * any other element type throws ClassCastException.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import java.util.Comparator;

class SaleNumberComparator implements Comparator {
    ProdutosVendidosPorClienteReportWebViewSetup setup;

    SaleNumberComparator(ProdutosVendidosPorClienteReportWebViewSetup setup) {
        this.setup = setup;
    }

    public int compareBySaleNumber(ProdutosVendidosPorCliente.SaleReportRow first,
                                   ProdutosVendidosPorCliente.SaleReportRow second) {
        // Plain subtraction: rows numbered 7 and 12 give −5, so 7 sorts first.
        return first.getSaleNumber() - second.getSaleNumber();
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySaleNumber((ProdutosVendidosPorCliente.SaleReportRow) o1,
                (ProdutosVendidosPorCliente.SaleReportRow) o2);
    }
}
