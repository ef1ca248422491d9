/*
 * Plain data holder with a public getter and setter for each of its three strings; with no
 * constructor of its own, all three stay null until set, and nothing checks their content.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

/**
 * Holder for one product category (node Categorias). Lists query it by categoria.
 */
public class Categorias {

    String uid, categoria, observacoes;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }
}
