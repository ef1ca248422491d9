/*
 * Holds the company's name, address, contact data, tax identifiers and frase as strings, plus the
 * boxed aut_contato flag, each behind a plain getter and setter. No field is checked or derived
 * here, so empty text and null both pass through unchanged. Which of cpf and cnpj applies is
 * decided only by which one holds text.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

/**
 * Holder for the user's own company (node Empresa, one per user). Only one of cpf and cnpj is
 * meant to be filled; the other is saved as empty text.
 */
public class Empresa {

    /**
     * Address and phone are stored in parts; ddd and telefone are separate strings.
     */
    String uid, empresa, endereco, numero, bairro, cidade, estado, ddd, telefone;
    /**
     * insc_est is one more free tax string beside cpf and cnpj, with no check of its own.
     */
    String email, frase, cpf, cnpj, insc_est;
    /**
     * aut_contato is a boxed Boolean, so it reads null until set.
     */
    Boolean aut_contato;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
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

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFrase() {
        return frase;
    }

    public void setFrase(String frase) {
        this.frase = frase;
    }

    /**
     * The unused one of cpf and cnpj comes back as empty text rather than null, so a null test
     * alone does not tell which one is filled.
     */
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getInsc_est() {
        return insc_est;
    }

    public void setInsc_est(String insc_est) {
        this.insc_est = insc_est;
    }

    public Boolean getAut_contato() {
        return aut_contato;
    }

    public void setAut_contato(Boolean aut_contato) {
        this.aut_contato = aut_contato;
    }
}
