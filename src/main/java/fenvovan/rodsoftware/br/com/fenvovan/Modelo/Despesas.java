/*
 * Mutable holder for a record with text fields, a Double amount and an int ordering value, each
 * with a plain getter and setter. Date and time are separate Strings with no parsing. The amount
 * reads null until set, while ordenacao defaults to 0.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Despesas {

    String categoria;
    String data;
    String despesa;
    String hora;
    int ordenacao;
    String uid;
    /**
     * Stored alongside categoria with no link between them, so changing one leaves the other as it
     * was.
     */
    String uid_categ;
    Double valor;

    public String getCategoria() {
        return categoria;
    }

    public String getData() {
        return data;
    }

    public String getDespesa() {
        return despesa;
    }

    public String getHora() {
        return hora;
    }

    public int getOrdenacao() {
        return ordenacao;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_categ() {
        return uid_categ;
    }

    public Double getValor() {
        return valor;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDespesa(String despesa) {
        this.despesa = despesa;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setOrdenacao(int ordenacao) {
        this.ordenacao = ordenacao;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_categ(String uid_categ) {
        this.uid_categ = uid_categ;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}
