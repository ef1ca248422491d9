/*
 * Holds one installment record as plain fields with a getter and setter each, mapped by property
 * name. Nothing here derives restante from valor or checks status or vencimento.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Parcelas {

    /**
     * vencimento and status are stored as given, with no date parsing or fixed set of values.
     */
    String uid,uid_cliente,uid_cab_venda, cliente ,status, vencimento;
    /**
     * Both amounts are boxed and stay null until set, so callers must check them before unboxing.
     */
    Double valor, restante;
    /**
     * This is a primitive int, so an installment read without this property comes out as 0 rather
     * than null.
     */
    int num_parcela;

    public String getCliente() {
        return cliente;
    }

    public int getNum_parcela() {
        return num_parcela;
    }

    public java.lang.Double getRestante() {
        return restante;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_cab_venda() {
        return uid_cab_venda;
    }

    public String getUid_cliente() {
        return uid_cliente;
    }

    public java.lang.Double getValor() {
        return valor;
    }

    public String getVencimento() {
        return vencimento;
    }

    public void setCliente(java.lang.String cliente) {
        this.cliente = cliente;
    }

    public void setNum_parcela(int num_parcela) {
        this.num_parcela = num_parcela;
    }

    public void setRestante(java.lang.Double restante) {
        this.restante = restante;
    }

    public void setStatus(java.lang.String status) {
        this.status = status;
    }

    public void setUid(java.lang.String uid) {
        this.uid = uid;
    }

    public void setUid_cab_venda(java.lang.String uid_cab_venda) {
        this.uid_cab_venda = uid_cab_venda;
    }

    public void setUid_cliente(java.lang.String uid_cliente) {
        this.uid_cliente = uid_cliente;
    }

    public void setValor(java.lang.Double valor) {
        this.valor = valor;
    }

    public void setVencimento(java.lang.String vencimento) {
        this.vencimento = vencimento;
    }
}
