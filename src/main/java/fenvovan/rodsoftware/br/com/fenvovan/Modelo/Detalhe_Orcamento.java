/*
 * Mutable holder for a line record: item text, a type code, three ids and five Double amounts,
 * each with a plain getter and setter. No arithmetic happens here. Every amount is whatever the
 * caller last stored, and unset amounts read as null.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

public class Detalhe_Orcamento {

    Double acres;
    Double desc;
    String item;
    Double qtd;
    String tp;
    String uid;
    String uid_cab;
    String uid_prod;
    /**
     * Not derived from qtd, val_uni, desc or acres. Setting qtd to 2.0 and val_uni to 5.0 leaves
     * val_total null, not 10.0, until setVal_total is called.
     */
    Double val_total;
    Double val_uni;

    public Double getAcres() {
        return acres;
    }

    public Double getDesc() {
        return desc;
    }

    public String getItem() {
        return item;
    }

    public Double getQtd() {
        return qtd;
    }

    public String getTp() {
        return tp;
    }

    public String getUid() {
        return uid;
    }

    public String getUid_cab() {
        return uid_cab;
    }

    public String getUid_prod() {
        return uid_prod;
    }

    public Double getVal_total() {
        return val_total;
    }

    public Double getVal_uni() {
        return val_uni;
    }

    public void setAcres(Double acres) {
        this.acres = acres;
    }

    public void setDesc(Double desc) {
        this.desc = desc;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setQtd(Double qtd) {
        this.qtd = qtd;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid_cab(String uid_cab) {
        this.uid_cab = uid_cab;
    }

    public void setUid_prod(String uid_prod) {
        this.uid_prod = uid_prod;
    }

    public void setVal_total(Double val_total) {
        this.val_total = val_total;
    }

    public void setVal_uni(Double val_uni) {
        this.val_uni = val_uni;
    }
}
