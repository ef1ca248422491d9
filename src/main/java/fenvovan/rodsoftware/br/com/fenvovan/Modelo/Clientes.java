/*
 * Plain data holder for a customer: sixteen strings and the status flag, each behind a getter and
 * setter with no logic. The implicit no-argument constructor leaves every field null. Nothing here
 * checks format, so any field may come back null or as whatever text was stored.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

/**
 * Holder for one customer (node Clientes). Lists query it by nome and uid_reg. uid_reg and
 * reg hold the região's id and name side by side; nothing here keeps the two in step.
 */
public class Clientes {

    /**
     * The address is split into parts, and uf and cep are free text with no length or format
     * check.
     */
    String uid, nome, apelido, rua, numero, complemento, bairro, cidade, uf, cep;
    /**
     * telefone and celular are separate strings, with no check that either one is filled.
     */
    String telefone, celular, email, observacoes, uid_reg, reg;
    /**
     * status is a boxed Boolean and stays null until set; the lists show a customer whose
     * status is null as active.
     */
    Boolean status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getApelido() {
        return apelido;
    }

    public void setApelido(String apelido) {
        this.apelido = apelido;
    }

    public String getRua() {
        return rua;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public String getUid_reg() {
        return uid_reg;
    }

    public void setUid_reg(String uid_reg) {
        this.uid_reg = uid_reg;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    /**
     * Returns the boxed value as stored, so null has to be handled before unboxing, for example
     * before using it directly in an if.
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     * Passing null puts the flag back in its unset state rather than making it false.
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }
}
