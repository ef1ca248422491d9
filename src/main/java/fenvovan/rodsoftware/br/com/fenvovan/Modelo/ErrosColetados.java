/*
 * Holds one collected error record as a bean: strings for tag, desc, android, disp and email, the
 * uid_user it belongs to, an int versao_app and a ts timestamp. The ts pair is built for Firebase
 * Realtime Database writes: getts sends the server-time placeholder, which the server replaces
 * with its own time in epoch milliseconds, and setts receives the stored Long when a record is
 * read back.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.util.Map;

public class ErrosColetados {

    String uid, tag, desc;
    String android, disp, email, uid_user;
    Long ts;
    /**
     * Primitive int, so a record whose version was never set holds 0 rather than null.
     */
    int versao_app;

    @Exclude
    public Long gettsLong() {
        return ts;
    }


    /**
     * getts ignores the stored ts and always returns ServerValue.TIMESTAMP; a value passed to
     * setts is read back only through gettsLong.
     */
    public Map<String, String> getts() {
        return ServerValue.TIMESTAMP;
    }

    public void setts(Long ts) {
        this.ts = ts;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid_user() {
        return uid_user;
    }

    public void setUid_user(String uid_user) {
        this.uid_user = uid_user;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public String getDisp() {
        return disp;
    }

    public void setDisp(String disp) {
        this.disp = disp;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getVersao_app() {
        return versao_app;
    }

    public void setVersao_app(int versao_app) {
        this.versao_app = versao_app;
    }
}
