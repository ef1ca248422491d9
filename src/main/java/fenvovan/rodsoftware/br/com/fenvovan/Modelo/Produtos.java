/*
 * Holds one product record: descriptive text, stock and price figures, and three Boolean switches,
 * each behind a getter and setter named after the field so a mapper sees the same property names.
 * No method here compares estoque_atual with estoque_minimo or derives valor_venda from
 * valor_custo; the values are only stored and returned.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Produtos {
    String uid;
    /**
     * uid_marc pairs with marca, as uid_categoria does with categoria, uid_unidade with unidade,
     * uid_fornecedor with fornecedor and uid_tam with tam. Each side has its own setter, so
     * keeping a pair consistent is left to whoever sets them.
     */
    String uid_marc;
    String marca;
    /**
     * cod_barra is kept as text, so leading zeros survive and no check digit is verified.
     */
    String cod_barra;
    /**
     * Stock quantities are Double rather than an integer type, so fractional quantities can be
     * stored. Both stay null until set.
     */
    Double estoque_minimo;
    String produto;
    String uid_categoria;
    String categoria;
    String uid_unidade;
    String unidade;
    Double estoque_atual;
    String uid_fornecedor, fornecedor;
    String uid_tam, tam;
    /**
     * Prices are boxed Double, so they are null until set. They are also binary floating point, so
     * sums can pick up rounding error; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    Double valor_custo;
    Double valor_venda;
    /**
     * These are Boolean objects, not primitives, so an unset switch is null and throws
     * NullPointerException when unboxed in a condition.
     */
    Boolean monitor_rep, monitor_baixa, aviso_rep_est;


    public Boolean getAviso_rep_est() {
        return aviso_rep_est;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getCod_barra() {
        return cod_barra;
    }

    public Double getEstoque_atual() {
        return estoque_atual;
    }

    public Double getEstoque_minimo() {
        return estoque_minimo;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public String getMarca() {
        return marca;
    }

    public Boolean getMonitor_baixa() {
        return monitor_baixa;
    }

    public Boolean getMonitor_rep() {
        return monitor_rep;
    }

    public String getProduto() {
        return produto;
    }

    public String getTam() {
        return tam;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_categoria() {
        return uid_categoria;
    }

    public String getUid_fornecedor() {
        return uid_fornecedor;
    }

    public String getUid_marc() {
        return uid_marc;
    }

    public String getUid_tam() {
        return uid_tam;
    }

    public String getUid_unidade() {
        return uid_unidade;
    }

    public String getUnidade() {
        return unidade;
    }

    public Double getValor_custo() {
        return valor_custo;
    }

    public Double getValor_venda() {
        return valor_venda;
    }

    public void setAviso_rep_est(Boolean aviso_rep_est) {
        this.aviso_rep_est = aviso_rep_est;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setCod_barra(String cod_barra) {
        this.cod_barra = cod_barra;
    }

    public void setEstoque_atual(java.lang.Double estoque_atual) {
        this.estoque_atual = estoque_atual;
    }

    public void setEstoque_minimo(java.lang.Double estoque_minimo) {
        this.estoque_minimo = estoque_minimo;
    }

    public void setFornecedor(String fornecedor) {
        this.fornecedor = fornecedor;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setMonitor_baixa(Boolean monitor_baixa) {
        this.monitor_baixa = monitor_baixa;
    }

    public void setMonitor_rep(Boolean monitor_rep) {
        this.monitor_rep = monitor_rep;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public void setTam(String tam) {
        this.tam = tam;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_categoria(String uid_categoria) {
        this.uid_categoria = uid_categoria;
    }

    public void setUid_fornecedor(String uid_fornecedor) {
        this.uid_fornecedor = uid_fornecedor;
    }

    public void setUid_marc(String uid_marc) {
        this.uid_marc = uid_marc;
    }

    public void setUid_tam(String uid_tam) {
        this.uid_tam = uid_tam;
    }

    public void setUid_unidade(String uid_unidade) {
        this.uid_unidade = uid_unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public void setValor_custo(java.lang.Double valor_custo) {
        this.valor_custo = valor_custo;
    }

    public void setValor_venda(java.lang.Double valor_venda) {
        this.valor_venda = valor_venda;
    }
}
