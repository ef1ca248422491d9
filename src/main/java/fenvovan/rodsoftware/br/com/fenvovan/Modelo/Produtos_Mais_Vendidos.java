/*
 * Holds one row of a best-selling product summary: product text and unit, quantity sold and
 * profit, with a getter and setter each and no computation here.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Produtos_Mais_Vendidos {
    String uid, produto, unidade;
    /**
     * Both figures are boxed Double and stay null until set.
     */
    Double qtd_vendido;
    Double lucro;

    public Double getLucro() {
        return lucro;
    }

    public String getProduto() {
        return produto;
    }

    public Double getQtd_vendido() {
        return qtd_vendido;
    }

    public String getUid() {
        return uid;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setLucro(Double lucro) {
        this.lucro = lucro;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public void setQtd_vendido(java.lang.Double qtd_vendido) {
        this.qtd_vendido = qtd_vendido;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }
}
