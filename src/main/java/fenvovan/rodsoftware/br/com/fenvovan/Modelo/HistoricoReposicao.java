/*
 * Bean for one entry keyed by uid and tied to a product through uid_produto, carrying produto and
 * unidade, the estoq_anterior, qtd and estoque_final amounts, funcionario and user_funcionario,
 * data and hora strings, valor_custo, valor_venda, custo_repor and an int ordenacao. No field is
 * computed here: estoque_final and custo_repor hold whatever the caller set, and nothing checks
 * them against the other amounts.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class HistoricoReposicao {
    String uid;
    String uid_produto;
    String produto;
    String unidade;
    /**
     * Amounts are boxed Double, so an unset value stays null, and unboxing it into a double throws
     * NullPointerException.
     */
    Double estoq_anterior;
    Double qtd;
    Double estoque_final;
    String funcionario; //nome do funcionario
    String user_funcionario;
    String data;
    String hora;
    /**
     * The three money values follow the same null rule; the class applies no rounding, so they
     * keep the floating-point precision of whatever was set.
     */
    Double valor_custo;
    Double valor_venda;
    Double custo_repor;
    /**
     * Primitive int, so an entry saved without an ordering value reads 0 rather than null.
     */
    int ordenacao;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_produto() {
        return uid_produto;
    }

    public void setUid_produto(String uid_produto) {
        this.uid_produto = uid_produto;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public Double getEstoq_anterior() {
        return estoq_anterior;
    }

    public void setEstoq_anterior(Double estoq_anterior) {
        this.estoq_anterior = estoq_anterior;
    }

    public Double getQtd() {
        return qtd;
    }

    public void setQtd(Double qtd) {
        this.qtd = qtd;
    }

    public Double getEstoque_final() {
        return estoque_final;
    }

    public void setEstoque_final(Double estoque_final) {
        this.estoque_final = estoque_final;
    }

    public String getFuncionario() {
        return funcionario;
    }

    public void setFuncionario(String funcionario) {
        this.funcionario = funcionario;
    }

    public String getUser_funcionario() {
        return user_funcionario;
    }

    public void setUser_funcionario(String user_funcionario) {
        this.user_funcionario = user_funcionario;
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

    public Double getValor_custo() {
        return valor_custo;
    }

    public void setValor_custo(Double valor_custo) {
        this.valor_custo = valor_custo;
    }

    public Double getValor_venda() {
        return valor_venda;
    }

    public void setValor_venda(Double valor_venda) {
        this.valor_venda = valor_venda;
    }

    public Double getCusto_repor() {
        return custo_repor;
    }

    public void setCusto_repor(Double custo_repor) {
        this.custo_repor = custo_repor;
    }

    public int getOrdenacao() {
        return ordenacao;
    }

    public void setOrdenacao(int ordenacao) {
        this.ordenacao = ordenacao;
    }
}
