/*
 * Second staff bean with a different layout from Funcionarios: nome, apelido, email, uid_adm and
 * uid_func strings, a status flag and six aut_ flags. It has no senha field, and its names differ,
 * with status in place of ativo and aut_vender in place of vender, so the two classes do not map
 * onto the same property keys.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class FuncionariosNovo {

    String nome, apelido, email, uid_adm, uid_func;
    /**
     * Primitive boolean, so a record whose status was never set reads false.
     */
    boolean status;
    /**
     * Each aut_ flag defaults to false, and its is-prefixed getter makes a bean mapper name it
     * aut_cad_prod, aut_vender and so on.
     */
    boolean aut_cad_prod, aut_vender, aut_cad_forn, aut_cad_categ, aut_cad_unid, aut_rep_est;

    public String getUid_func() {
        return uid_func;
    }

    public void setUid_func(String uid_func) {
        this.uid_func = uid_func;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isAut_cad_prod() {
        return aut_cad_prod;
    }

    public void setAut_cad_prod(boolean aut_cad_prod) {
        this.aut_cad_prod = aut_cad_prod;
    }

    public boolean isAut_vender() {
        return aut_vender;
    }

    public void setAut_vender(boolean aut_vender) {
        this.aut_vender = aut_vender;
    }

    public boolean isAut_cad_forn() {
        return aut_cad_forn;
    }

    public void setAut_cad_forn(boolean aut_cad_forn) {
        this.aut_cad_forn = aut_cad_forn;
    }

    public boolean isAut_cad_categ() {
        return aut_cad_categ;
    }

    public void setAut_cad_categ(boolean aut_cad_categ) {
        this.aut_cad_categ = aut_cad_categ;
    }

    public boolean isAut_cad_unid() {
        return aut_cad_unid;
    }

    public void setAut_cad_unid(boolean aut_cad_unid) {
        this.aut_cad_unid = aut_cad_unid;
    }

    public boolean isAut_rep_est() {
        return aut_rep_est;
    }

    public void setAut_rep_est(boolean aut_rep_est) {
        this.aut_rep_est = aut_rep_est;
    }

    public String getUid_adm() {
        return uid_adm;
    }

    public void setUid_adm(String uid_adm) {
        this.uid_adm = uid_adm;
    }
}
