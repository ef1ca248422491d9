/*
 * Mutable holder for a String path, a Boolean flag and a Long id. The setters store values without
 * checks, and unboxing the Boolean while it is still null throws NullPointerException.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Config_Local {

    String Caminho_Logo;
    Boolean Entrar_ADM;
    Long id;

    public String getCaminho_Logo() {
        return Caminho_Logo;
    }

    public Boolean getEntrar_ADM() {
        return Entrar_ADM;
    }

    public Long getId() {
        return id;
    }

    public void setCaminho_Logo(String caminho) {
        Caminho_Logo = caminho;
    }

    public void setEntrar_ADM(Boolean entrar) {
        Entrar_ADM = entrar;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
