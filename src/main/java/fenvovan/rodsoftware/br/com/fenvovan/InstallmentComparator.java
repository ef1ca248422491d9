/*
 * Orders installments by ascending number so the receipt lists them in sequence.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.util.Comparator;

class InstallmentComparator implements Comparator<Parcelas> {


    final ReceiptInstallmentsListener installmentsListener;




    InstallmentComparator(ReceiptInstallmentsListener receiptInstallmentsListener) {
        this.installmentsListener = receiptInstallmentsListener;
    }

    public int compareByNumber(Parcelas obj1, Parcelas obj2) {
        // The sign of the difference gives the order: numbers 3 and 1 give 2, so installment 1
        // sorts before 3.
        return obj1.getNum_parcela() - obj2.getNum_parcela();
    }

    @Override
    public int compare(Parcelas obj1, Parcelas obj2) {
        return compareByNumber(obj1, obj2);
    }

}
