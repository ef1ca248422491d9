/*
 * Plain holder for one saved sign-in row: the boxed id is null until set, and email and senha are
 * plain strings kept as given, each with a getter and setter.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

/**
 * The saved sign-in kept in the local dados_login table. id is that table's _id; it is not a
 * Firebase record.
 */
public class Dados_Login {

    Long id;
    String email, senha;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
