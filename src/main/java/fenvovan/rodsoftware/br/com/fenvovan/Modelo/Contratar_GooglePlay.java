/*
 * Mutable holder for a record of nineteen values: contact text, identifier fields such as order_id
 * and sku, a state and a status, a token, a Long time and a Double amount, each with a plain
 * getter and setter. Every value except valor and time is a String, including purchase_state, so
 * callers compare states as text rather than as numbers. Nothing is validated or derived, and any
 * field that was never set reads as null.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Contratar_GooglePlay {

    /**
     * data and hora are separate Strings alongside the Long time. Nothing keeps the three in
     * agreement, so changing one leaves the others as they were.
     */
    String data;
    String ddd;
    String email;
    String email_vinc;
    String hora;
    String nome;
    String order_id;
    String pay_load;
    String plano;
    /**
     * A String, so callers must convert numeric states first (for example, 0 becomes "0").
     * Equality checks must use equals rather than ==.
     */
    String purchase_state;
    String sku;
    String status_pedido;
    String tel;
    Long time;
    /**
     * Stored verbatim; the class does no parsing or checking of its content.
     */
    String token;
    String type;
    String uid;
    String uid_user;
    /**
     * Boxed Double that reads null until set; unboxing it before then throws NullPointerException.
     */
    Double valor;

    public String getData() {
        return data;
    }

    public String getDdd() {
        return ddd;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_vinc() {
        return email_vinc;
    }

    public String getHora() {
        return hora;
    }

    public String getNome() {
        return nome;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_load() {
        return pay_load;
    }

    public String getPlano() {
        return plano;
    }

    public String getPurchase_state() {
        return purchase_state;
    }

    public String getSku() {
        return sku;
    }

    public String getStatus_pedido() {
        return status_pedido;
    }

    public String getTel() {
        return tel;
    }

    public Long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_user() {
        return uid_user;
    }

    public Double getValor() {
        return valor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_vinc(String email_vinc) {
        this.email_vinc = email_vinc;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_load(String pay_load) {
        this.pay_load = pay_load;
    }

    public void setPlano(String plano) {
        this.plano = plano;
    }

    public void setPurchase_state(String purchase_state) {
        this.purchase_state = purchase_state;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStatus_pedido(String status_pedido) {
        this.status_pedido = status_pedido;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_user(String uid_user) {
        this.uid_user = uid_user;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}
