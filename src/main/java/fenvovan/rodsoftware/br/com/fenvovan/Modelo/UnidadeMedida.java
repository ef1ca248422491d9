/*
 * Holds a unit-of-measure record: the unidade text with its uid and an observacoes note, each
 * behind a plain getter and setter with no checks on format or duplicates.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class UnidadeMedida {
    String uid, observacoes;
    String unidade;

    public String getObservacoes() {
        return observacoes;
    }

    public String getUid() {
        return uid;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

}
