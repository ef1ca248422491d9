/*
 * Holds one payment record as plain fields, each with a public getter and setter named after it,
 * so a bean-style mapper reads and writes it by property name. No method computes or checks
 * anything, and the setters can be called in any order.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Pagamentos {



    /**
     * Each uid_ field sits beside its display text (uid_cliente with cliente, uid_formapgto with
     * formapgto) but the two are set separately, so changing one never updates the other.
     */
    String uid, uid_cliente, uid_cab_venda, uid_formapgto;
    /**
     * data and hora are free strings with no parsing or format check.
     */
    String data, hora, formapgto;
    /**
     * These boxed Double values stay null until set, and unboxing one while null throws
     * NullPointerException. Nothing here ties novo_saldo to saldo_anterior or valor.
     */
    Double valor,saldo_anterior, novo_saldo;
    String nome_fun, user_fun, cliente;

    public String getCliente() {
        return cliente;
    }

    public String getData() {
        return data;
    }

    public String getFormapgto() {
        return formapgto;
    }

    public String getHora() {
        return hora;
    }

    public java.lang.String getNome_fun() {
        return nome_fun;
    }

    public java.lang.Double getNovo_saldo() {
        return novo_saldo;
    }

    public java.lang.Double getSaldo_anterior() {
        return saldo_anterior;
    }

    public java.lang.String getUid() {
        return uid;
    }

    public java.lang.String getUid_cab_venda() {
        return uid_cab_venda;
    }

    public java.lang.String getUid_cliente() {
        return uid_cliente;
    }

    public java.lang.String getUid_formapgto() {
        return uid_formapgto;
    }

    public java.lang.String getUser_fun() {
        return user_fun;
    }

    public java.lang.Double getValor() {
        return valor;
    }

    public void setCliente(java.lang.String cliente) {
        this.cliente = cliente;
    }

    public void setData(java.lang.String data) {
        this.data = data;
    }

    public void setFormapgto(java.lang.String formapgto) {
        this.formapgto = formapgto;
    }

    public void setHora(java.lang.String hora) {
        this.hora = hora;
    }

    public void setNome_fun(java.lang.String nome_fun) {
        this.nome_fun = nome_fun;
    }

    public void setNovo_saldo(java.lang.Double novo_saldo) {
        this.novo_saldo = novo_saldo;
    }

    public void setSaldo_anterior(java.lang.Double saldo_anterior) {
        this.saldo_anterior = saldo_anterior;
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

    public void setUid_formapgto(java.lang.String uid_formapgto) {
        this.uid_formapgto = uid_formapgto;
    }

    public void setUser_fun(java.lang.String user_fun) {
        this.user_fun = user_fun;
    }

    public void setValor(java.lang.Double valor) {
        this.valor = valor;
    }
}
