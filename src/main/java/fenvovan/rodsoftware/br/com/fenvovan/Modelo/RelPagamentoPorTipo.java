/*
 * Holds one line of a per-payment-method total, keyed by uid_formapgto with formapgto as its text.
 * total is a boxed Double that stays null until set, and nothing here adds amounts up.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class RelPagamentoPorTipo {

    String formapgto,uid_formapgto;
    Double total;

    public String getFormapgto() {
        return formapgto;
    }

    public Double getTotal() {
        return total;
    }

    public String getUid_formapgto() {
        return uid_formapgto;
    }

    public void setFormapgto(String formapgto) {
        this.formapgto = formapgto;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setUid_formapgto(String uid_formapgto) {
        this.uid_formapgto = uid_formapgto;
    }

}
