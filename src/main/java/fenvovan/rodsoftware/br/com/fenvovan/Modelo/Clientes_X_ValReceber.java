/*
 * Mutable holder that pairs a client name and id with three int counts and four Double amounts,
 * each with a plain getter and setter. Counts start at 0 but amounts start at null, so a fresh
 * instance reports zero items yet no totals. Unboxing an unset total into a double throws
 * NullPointerException.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Clientes_X_ValReceber {

    String Cliente;
    int Qtd_Parc_Pend;
    int Qtd_Parc_Vencida;
    int Qtd_Vend_Pend;
    Double Tot_Parc_Pend;
    Double Tot_Parc_Vencida;
    Double Tot_Vend_Pend;
    /**
     * Not computed from the other totals. With Tot_Parc_Pend at 100.0 and Tot_Vend_Pend at 50.0,
     * this still reads null until setTotal_Divida is called.
     */
    Double Total_Divida;
    String uid_Cliente;

    public String getCliente() {
        return Cliente;
    }

    public int getQtd_Parc_Pend() {
        return Qtd_Parc_Pend;
    }

    public int getQtd_Parc_Vencida() {
        return Qtd_Parc_Vencida;
    }

    public int getQtd_Vend_Pend() {
        return Qtd_Vend_Pend;
    }

    public Double getTot_Parc_Pend() {
        return Tot_Parc_Pend;
    }

    public Double getTot_Parc_Vencida() {
        return Tot_Parc_Vencida;
    }

    public Double getTot_Vend_Pend() {
        return Tot_Vend_Pend;
    }

    public Double getTotal_Divida() {
        return Total_Divida;
    }

    public String getUid_Cliente() {
        return uid_Cliente;
    }

    public void setCliente(String cliente) {
        Cliente = cliente;
    }

    public void setQtd_Parc_Pend(int qtd) {
        Qtd_Parc_Pend = qtd;
    }

    public void setQtd_Parc_Vencida(int qtd) {
        Qtd_Parc_Vencida = qtd;
    }

    public void setQtd_Vend_Pend(int qtd) {
        Qtd_Vend_Pend = qtd;
    }

    public void setTot_Parc_Pend(Double total) {
        Tot_Parc_Pend = total;
    }

    public void setTot_Parc_Vencida(Double total) {
        Tot_Parc_Vencida = total;
    }

    public void setTot_Vend_Pend(Double total) {
        Tot_Vend_Pend = total;
    }

    public void setTotal_Divida(Double total) {
        Total_Divida = total;
    }

    public void setUid_Cliente(String uid_Cliente) {
        this.uid_Cliente = uid_Cliente;
    }
}
