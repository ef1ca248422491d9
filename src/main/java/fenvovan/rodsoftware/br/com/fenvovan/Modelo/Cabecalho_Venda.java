/*
 * Mutable holder for a record of thirteen values, mostly text, with three Double amounts and an
 * int ordering value, each with a plain getter and setter. Date and time are kept as Strings, so
 * any sorting or comparison on them is textual unless a caller parses them. Boxed amounts read as
 * null until they are set, while ordenacao, being a primitive int, reads as 0.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Cabecalho_Venda {

    String cliente;
    String data;
    String hora;
    Double lucro;
    String obs;
    /**
     * Primitive, so it can never be null. An unset record reports 0, and setOrdenacao accepts any
     * int, including negatives and duplicates.
     */
    int ordenacao;
    /**
     * Independent of total and lucro. Setting total to 80.0 does not change restante, which keeps
     * null or its last value until setRestante is called.
     */
    Double restante;
    String status;
    Double total;
    String uid;
    String uid_cliente;
    String user_vendedor;
    String vendedor;

    public String getCliente() {
        return cliente;
    }

    public String getData() {
        return data;
    }

    public String getHora() {
        return hora;
    }

    public Double getLucro() {
        return lucro;
    }

    public String getObs() {
        return obs;
    }

    public int getOrdenacao() {
        return ordenacao;
    }

    public Double getRestante() {
        return restante;
    }

    public String getStatus() {
        return status;
    }

    public Double getTotal() {
        return total;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_cliente() {
        return uid_cliente;
    }

    public String getUser_vendedor() {
        return user_vendedor;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setLucro(Double lucro) {
        this.lucro = lucro;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public void setOrdenacao(int ordenacao) {
        this.ordenacao = ordenacao;
    }

    public void setRestante(Double restante) {
        this.restante = restante;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_cliente(String uid_cliente) {
        this.uid_cliente = uid_cliente;
    }

    public void setUser_vendedor(String user_vendedor) {
        this.user_vendedor = user_vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }
}
