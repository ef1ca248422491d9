/*
 * Bean for one entry linking a product, through uid_produto, produto and unidade, to uid_det_venda
 * and uid_cab_venda, with estoq_anterior, qtd and estoque_final amounts, funcionario and
 * user_funcionario, data, hora and an int ordenacao. It matches HistoricoReposicao field for
 * field, except that it adds the two venda ids and has no valor_custo, valor_venda or custo_repor.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Historico_Baixa {
    String uid;
    /**
     * Both venda ids are plain strings; nothing here checks that they point to existing records or
     * that they belong together.
     */
    String uid_det_venda;
    String uid_cab_venda;
    String uid_produto;
    String produto;
    String unidade;
    /**
     * Stored as given: estoque_final is not derived from estoq_anterior and qtd, and an unset
     * Double stays null.
     */
    Double estoq_anterior;
    Double qtd;
    Double estoque_final;
    String funcionario; //nome
    String user_funcionario;
    String data;
    String hora;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    int ordenacao;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_det_venda() {
        return uid_det_venda;
    }

    public void setUid_det_venda(String uid_det_venda) {
        this.uid_det_venda = uid_det_venda;
    }

    public String getUid_cab_venda() {
        return uid_cab_venda;
    }

    public void setUid_cab_venda(String uid_cab_venda) {
        this.uid_cab_venda = uid_cab_venda;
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

    public int getOrdenacao() {
        return ordenacao;
    }

    public void setOrdenacao(int ordenacao) {
        this.ordenacao = ordenacao;
    }
}
