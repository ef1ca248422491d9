/*
 * Mutable holder for a Long id and a Boolean flag. Both start as null, and the setters store
 * whatever they receive.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Apresentacao {

    Long id;
    Boolean mostrar;

    public Long getId() {
        return id;
    }

    public Boolean getMostrar() {
        return mostrar;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMostrar(Boolean mostrar) {
        this.mostrar = mostrar;
    }
}
