/*
 * Plain data holder for one supplier: eleven strings, each with a getter and setter and no other
 * logic.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

/**
 * Holder for one supplier (node Fornecedores). Lists query it by nome. All fields are free
 * strings with no validation, null until set.
 */
public class Fornecedores {

    /**
     * cnpj is the only tax field here and obs is the free-text note; unlike Empresa, there is no
     * cpf.
     */
    String uid, nome, cnpj, telefone, celular, endereco, cidade, uf, cep, email, obs;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The supplier query orders by the child key nome, which matches this property's name, so the
     * two have to change together.
     */
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Returned exactly as stored; no digit or format check is applied.
     */
    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }
}
