/*
 * Plain holder for an employee profile: five strings with getters and setters and no logic, each
 * null until set.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

/**
 * An employee's own profile (node Perfil_Funcionario, keyed by the employee's uid). uid_adm
 * names the owner account whose data the employee works on; nothing here checks it.
 */
public class PerfilFuncionariosNovo {

    /**
     * uid_func and uid_adm are independent fields; nothing here ties uid_func to the key the
     * profile is stored under, or stops it from equalling uid_adm.
     */
    String uid_func, uid_adm, nome, apelido, email;

    public String getUid_func() {
        return uid_func;
    }

    public void setUid_func(String uid_func) {
        this.uid_func = uid_func;
    }

    public String getUid_adm() {
        return uid_adm;
    }

    public void setUid_adm(String uid_adm) {
        this.uid_adm = uid_adm;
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
}
