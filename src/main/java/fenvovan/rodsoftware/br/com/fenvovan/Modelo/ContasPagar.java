/*
 * Mutable holder for one entry with text fields, a Double amount, a Boolean flag and three Long
 * values, each with a plain getter and setter. No setter cross-checks fields, so pago, datpgto and
 * vcto are stored independently of each other. Every boxed field reads as null until it is set.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class ContasPagar {

    String categ;
    Long datLcto;
    Long datpgto;
    String desc;
    /**
     * Boxed Boolean with three states: true, false, and null when never set. Code that tests it
     * with if (getPago()) throws NullPointerException on null.
     */
    Boolean pago;
    String tit;
    String uid;
    String uidCateg;
    String uidDesp;
    /**
     * No sign or range check, so a negative or zero amount is stored as given.
     */
    Double val;
    Long vcto;

    public String getCateg() {
        return categ;
    }

    public Long getDatLcto() {
        return datLcto;
    }

    public Long getDatpgto() {
        return datpgto;
    }

    public String getDesc() {
        return desc;
    }

    public Boolean getPago() {
        return pago;
    }

    public String getTit() {
        return tit;
    }

    public String getUid() {
        return uid;
    }

    public String getUidCateg() {
        return uidCateg;
    }

    public String getUidDesp() {
        return uidDesp;
    }

    public Double getVal() {
        return val;
    }

    public Long getVcto() {
        return vcto;
    }

    public void setCateg(String categ) {
        this.categ = categ;
    }

    public void setDatLcto(Long datLcto) {
        this.datLcto = datLcto;
    }

    public void setDatpgto(Long datpgto) {
        this.datpgto = datpgto;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPago(Boolean pago) {
        this.pago = pago;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUidCateg(String uidCateg) {
        this.uidCateg = uidCateg;
    }

    public void setUidDesp(String uidDesp) {
        this.uidDesp = uidDesp;
    }

    public void setVal(Double val) {
        this.val = val;
    }

    public void setVcto(Long vcto) {
        this.vcto = vcto;
    }
}
