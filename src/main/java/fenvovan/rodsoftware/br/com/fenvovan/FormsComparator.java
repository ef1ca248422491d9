/*
 * Orders payment methods by name using String.compareTo, which is case-sensitive: a name starting
 * with "B" sorts before one starting with "a" because uppercase letters have lower code values.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import java.util.Comparator;

class FormsComparator implements Comparator<FormaPagamento> {
    final FormsCallback callback;

    FormsComparator(FormsCallback callback) {
        this.callback = callback;
    }

    public int compareByName(FormaPagamento formaPagamento1, FormaPagamento formaPagamento2) {
        return formaPagamento1.getForma_pagamento().compareTo(formaPagamento2.getForma_pagamento());
    }

    @Override
    public int compare(FormaPagamento formaPagamento1, FormaPagamento formaPagamento2) {
        return compareByName(formaPagamento1, formaPagamento2);
    }
}
