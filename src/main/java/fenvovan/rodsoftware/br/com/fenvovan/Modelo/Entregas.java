/*
 * Mutable holder for one record of twenty-six values: contact and address text, two pairs of date
 * and time Strings, a status, ids, a Boolean flag and two Double amounts, each with a plain getter
 * and setter. Nothing is derived, validated or normalised, so each getter returns exactly what its
 * setter last received, and unset fields read as null. Dates and times are separate Strings, so
 * ordering them needs parsing rather than string comparison, unless the caller stores a sortable
 * format.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Entregas {

    /**
     * Boxed Boolean, so it has a third state, null. An unboxing test such as if
     * (getAbater_lucro()) throws NullPointerException when the flag was never set.
     */
    Boolean abater_lucro;
    String bairro;
    String celular;
    /**
     * Kept as text, which preserves leading zeros that a numeric type would drop; for example,
     * "01001000" stays eight characters.
     */
    String cep;
    String cidade;
    String cliente;
    String complemento;
    String data_cadastro;
    String data_entrega;
    String destinatario;
    String email;
    String endereco;
    String entregador;
    String hora_cadastro;
    String hora_entrega;
    /**
     * A String rather than a number, so values with letters or suffixes can be stored, and nothing
     * checks that the value is numeric.
     */
    String numero;
    String observacoes;
    String ponto_ref;
    /**
     * Independent of valor. Storing a valor of 200.0 does not set restante, which keeps null or
     * its last value until setRestante is called.
     */
    Double restante;
    /**
     * Free text with no enforced set of allowed values, so comparisons must match the exact
     * spelling and case.
     */
    String status;
    String telefone;
    /**
     * No length or case check, so any string is accepted.
     */
    String uf;
    String uid;
    /**
     * Holds an id as plain text; nothing here verifies that it refers to an existing record.
     */
    String uid_cab_venda;
    String uid_cliente;
    Double valor;

    public Boolean getAbater_lucro() {
        return abater_lucro;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCelular() {
        return celular;
    }

    public String getCep() {
        return cep;
    }

    public String getCidade() {
        return cidade;
    }

    public String getCliente() {
        return cliente;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getData_cadastro() {
        return data_cadastro;
    }

    public String getData_entrega() {
        return data_entrega;
    }

    public String getDestinatario() {
        return destinatario;
    }

    public String getEmail() {
        return email;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getEntregador() {
        return entregador;
    }

    public String getHora_cadastro() {
        return hora_cadastro;
    }

    public String getHora_entrega() {
        return hora_entrega;
    }

    public String getNumero() {
        return numero;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public String getPonto_ref() {
        return ponto_ref;
    }

    public Double getRestante() {
        return restante;
    }

    public String getStatus() {
        return status;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getUf() {
        return uf;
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

    public Double getValor() {
        return valor;
    }

    public void setAbater_lucro(Boolean abater_lucro) {
        this.abater_lucro = abater_lucro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public void setData_cadastro(String data_cadastro) {
        this.data_cadastro = data_cadastro;
    }

    public void setData_entrega(String data_entrega) {
        this.data_entrega = data_entrega;
    }

    public void setDestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setEntregador(String entregador) {
        this.entregador = entregador;
    }

    public void setHora_cadastro(String hora_cadastro) {
        this.hora_cadastro = hora_cadastro;
    }

    public void setHora_entrega(String hora_entrega) {
        this.hora_entrega = hora_entrega;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public void setPonto_ref(String ponto_ref) {
        this.ponto_ref = ponto_ref;
    }

    public void setRestante(Double restante) {
        this.restante = restante;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_cab_venda(String uid_cab_venda) {
        this.uid_cab_venda = uid_cab_venda;
    }

    public void setUid_cliente(String uid_cliente) {
        this.uid_cliente = uid_cliente;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}
