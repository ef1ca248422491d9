/*
 * Mutable holder for a line record with text and id fields and six Double amounts, each with a
 * plain getter and setter. Amounts are stored independently and never recomputed, and any field
 * left unset reads as null. Callers that unbox these Doubles must set them first or check for
 * null.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Detalhe_Venda {

    Double acrescimo;
    Double desconto;
    /**
     * Carried as its own value. Nothing here subtracts a cost or applies desconto and acrescimo to
     * produce it.
     */
    Double lucro;
    String produto;
    Double quantidade;
    String tipo_item;
    String uid;
    String uid_cabecalho;
    String uid_produto;
    /**
     * Not kept in step with quantidade and valor_uni. With 3.0 units at 4.0 each, this still reads
     * null until setValor_total(12.0) or another value is stored.
     */
    Double valor_total;
    Double valor_uni;

    public Double getAcrescimo() {
        return acrescimo;
    }

    public Double getDesconto() {
        return desconto;
    }

    public Double getLucro() {
        return lucro;
    }

    public String getProduto() {
        return produto;
    }

    public Double getQuantidade() {
        return quantidade;
    }

    public String getTipo_item() {
        return tipo_item;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_cabecalho() {
        return uid_cabecalho;
    }

    public String getUid_produto() {
        return uid_produto;
    }

    public Double getValor_total() {
        return valor_total;
    }

    public Double getValor_uni() {
        return valor_uni;
    }

    public void setAcrescimo(Double acrescimo) {
        this.acrescimo = acrescimo;
    }

    public void setDesconto(Double desconto) {
        this.desconto = desconto;
    }

    public void setLucro(Double lucro) {
        this.lucro = lucro;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public void setQuantidade(Double quantidade) {
        this.quantidade = quantidade;
    }

    public void setTipo_item(String tipo_item) {
        this.tipo_item = tipo_item;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_cabecalho(String uid_cabecalho) {
        this.uid_cabecalho = uid_cabecalho;
    }

    public void setUid_produto(String uid_produto) {
        this.uid_produto = uid_produto;
    }

    public void setValor_total(Double valor_total) {
        this.valor_total = valor_total;
    }

    public void setValor_uni(Double valor_uni) {
        this.valor_uni = valor_uni;
    }
}
