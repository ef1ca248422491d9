/*
 * Holds an account cleanup or deletion request with flags, contact and device text, and a
 * timestamp whose write and read paths differ. The mapped ts getter always hands out Firebase's
 * ServerValue.TIMESTAMP placeholder, setts stores the number read back, and gettsLong, hidden from
 * mapping, exposes that number.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class PedidoLimpezaExclusaoConta {


    String uid, uid_user;
    /**
     * Primitive booleans read as false when a stored request lacks them.
     */
    boolean confirm, cancel_plano, ciente;
    String email, disp, tp, versao,status;
    Long ts;
    boolean save;


    public java.lang.String getDisp() {
        return disp;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public java.lang.String getStatus() {
        return status;
    }

    public java.lang.String getTp() {
        return tp;
    }

    public java.lang.String getUid() {
        return uid;
    }

    public java.lang.String getUid_user() {
        return uid_user;
    }

    public java.lang.String getVersao() {
        return versao;
    }

    /**
     * This returns whatever the static ServerValue.a holds, not the ts field. Callers of getts never see
     * the stored value, and every instance returns the same map.
     */
    public java.util.Map<java.lang.String, java.lang.String> getts() {
        // When the object is written to Firebase Realtime Database, the server replaces this
        // placeholder map with its own time in milliseconds, so a value put in ts by setts is
        // never what gets written.
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public Long gettsLong() {
        return ts;
    }

    public boolean isCancel_plano() {
        return cancel_plano;
    }

    public boolean isCiente() {
        return ciente;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public boolean isSave() {
        return save;
    }

    public void setCancel_plano(boolean cancel_plano) {
        this.cancel_plano = cancel_plano;
    }

    public void setCiente(boolean ciente) {
        this.ciente = ciente;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public void setDisp(java.lang.String disp) {
        this.disp = disp;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setStatus(java.lang.String status) {
        this.status = status;
    }

    public void setTp(java.lang.String tp) {
        this.tp = tp;
    }

    public void setUid(java.lang.String uid) {
        this.uid = uid;
    }

    public void setUid_user(java.lang.String uid_user) {
        this.uid_user = uid_user;
    }

    public void setVersao(java.lang.String versao) {
        this.versao = versao;
    }

    public void setts(java.lang.Long ts) {
        this.ts = ts;
    }
}
