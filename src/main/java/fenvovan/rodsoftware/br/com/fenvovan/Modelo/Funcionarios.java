/*
 * Describes one staff account as a bean: nome, usuario, senha, its own uid and a uid_adm string,
 * plus ten boolean flags. The setters store values exactly as given, with no checks or defaults.
 * The boolean getters use the is prefix, so bean mappers expose the flags as ativo, cad_prod and
 * so on, not as isAtivo.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Funcionarios {

    /**
     * All five strings start as null and stay null until their setter runs; nothing here fills in
     * uid or uid_adm.
     */
    String nome, usuario, senha, uid, uid_adm;
    /**
     * Every flag on this line and the next is a primitive boolean, so any flag never set reads
     * false, and a fresh Funcionarios has ativo off along with all the others.
     */
    boolean ativo, cad_prod, vender, cad_cli, cad_forn; //aut.
    boolean catal, cad_orc, receber, conf_est, rep_estoque;


    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean isCad_prod() {
        return cad_prod;
    }

    public void setCad_prod(boolean cad_prod) {
        this.cad_prod = cad_prod;
    }

    public boolean isVender() {
        return vender;
    }

    public void setVender(boolean vender) {
        this.vender = vender;
    }

    public boolean isCad_cli() {
        return cad_cli;
    }

    public void setCad_cli(boolean cad_cli) {
        this.cad_cli = cad_cli;
    }

    public boolean isCad_forn() {
        return cad_forn;
    }

    public void setCad_forn(boolean cad_forn) {
        this.cad_forn = cad_forn;
    }

    public boolean isCatal() {
        return catal;
    }

    public void setCatal(boolean catal) {
        this.catal = catal;
    }

    public boolean isCad_orc() {
        return cad_orc;
    }

    public void setCad_orc(boolean cad_orc) {
        this.cad_orc = cad_orc;
    }

    public boolean isReceber() {
        return receber;
    }

    public void setReceber(boolean receber) {
        this.receber = receber;
    }

    public boolean isConf_est() {
        return conf_est;
    }

    public void setConf_est(boolean conf_est) {
        this.conf_est = conf_est;
    }

    public boolean isRep_estoque() {
        return rep_estoque;
    }

    public void setRep_estoque(boolean rep_estoque) {
        this.rep_estoque = rep_estoque;
    }

    public String getUid_adm() {
        return uid_adm;
    }

    public void setUid_adm(String uid_adm) {
        this.uid_adm = uid_adm;
    }
}
