/*
 * Plain data holder for one plan order: the buyer's contact and address, the chosen plano and
 * forma_pgto, the amount, and the dates, timestamps and flags that follow the boleto through
 * sending, viewing, download and receipt. Every member is a field with a matching getter and
 * setter and no logic, so no rule ties the fields together. Setting down, for example, leaves
 * ts_down untouched, and each is written on its own.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

/**
 * Holder for one plan order paid by boleto (node Contratar). The boleto list queries it by
 * view, and down, send_rec, ts_down and ts_up_rec are also written one by one.
 */
public class Contratar_Plano {

    /**
     * cpf_cnpj holds either document in one field, and ddd and tel keep the phone number in two
     * parts.
     */
    String uid, uid_usuario, plano, forma_pgto, nome, cpf_cnpj, ddd, tel;
    /**
     * data, hora and status are free text; nothing here fixes their format or the allowed status
     * values.
     */
    String endereco, cidade, bairro, cep, estado, email, data, hora, status, observacoes;
    /**
     * Dates are plain strings; the boleto list reads data_vcto_bol as dd-MM-yyyy.
     */
    String data_envio_bol, data_pgto, data_vcto_bol;
    /**
     * valor is a boxed Double, null until set, so it has to be checked before unboxing into
     * arithmetic.
     */
    Double valor;
    /**
     * Timestamps in epoch milliseconds. They are primitive longs, so one never written
     * reads 0.
     */
    long ts_down, ts_up, ts_up_rec;
    /**
     * Boxed Booleans: null until set, then true or false.
     */
    Boolean aut_contato, view, send_rec;
    /**
     * down is a primitive boolean, so a boleto never downloaded reads false.
     */
    boolean down;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_usuario() {
        return uid_usuario;
    }

    public void setUid_usuario(String uid_usuario) {
        this.uid_usuario = uid_usuario;
    }

    public String getPlano() {
        return plano;
    }

    public void setPlano(String plano) {
        this.plano = plano;
    }

    public String getForma_pgto() {
        return forma_pgto;
    }

    public void setForma_pgto(String forma_pgto) {
        this.forma_pgto = forma_pgto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf_cnpj() {
        return cpf_cnpj;
    }

    public void setCpf_cnpj(String cpf_cnpj) {
        this.cpf_cnpj = cpf_cnpj;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public String getData_envio_bol() {
        return data_envio_bol;
    }

    public void setData_envio_bol(String data_envio_bol) {
        this.data_envio_bol = data_envio_bol;
    }

    public String getData_pgto() {
        return data_pgto;
    }

    public void setData_pgto(String data_pgto) {
        this.data_pgto = data_pgto;
    }

    public String getData_vcto_bol() {
        return data_vcto_bol;
    }

    public void setData_vcto_bol(String data_vcto_bol) {
        this.data_vcto_bol = data_vcto_bol;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    /**
     * Returns 0 for a timestamp never written, which reads as the epoch start if formatted as a
     * date.
     */
    public long getTs_down() {
        return ts_down;
    }

    public void setTs_down(long ts_down) {
        this.ts_down = ts_down;
    }

    public long getTs_up() {
        return ts_up;
    }

    public void setTs_up(long ts_up) {
        this.ts_up = ts_up;
    }

    public long getTs_up_rec() {
        return ts_up_rec;
    }

    public void setTs_up_rec(long ts_up_rec) {
        this.ts_up_rec = ts_up_rec;
    }

    /**
     * Boxed like view, so callers see null until the contact choice is recorded.
     */
    public Boolean getAut_contato() {
        return aut_contato;
    }

    public void setAut_contato(Boolean aut_contato) {
        this.aut_contato = aut_contato;
    }

    /**
     * Returns null, not false, when view was never set, so if (getView()) throws
     * NullPointerException on unboxing.
     */
    public Boolean getView() {
        return view;
    }

    public void setView(Boolean view) {
        this.view = view;
    }

    /**
     * Same null-until-set rule as view; null and false are different states here.
     */
    public Boolean getSend_rec() {
        return send_rec;
    }

    public void setSend_rec(Boolean send_rec) {
        this.send_rec = send_rec;
    }

    /**
     * Uses the get prefix like every other accessor, so the bean property name stays down.
     */
    public boolean getDown() {
        return down;
    }

    /**
     * Takes a primitive, so there is no unset state: false means either never set or set to false.
     */
    public void setDown(boolean down) {
        this.down = down;
    }
}
