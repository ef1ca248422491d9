/*
 * Holds a user account profile with identity and sign-up data, plan details, flags and several
 * timestamps; its getters and setters map by property name. ts_backup and ts_relseg follow the
 * same split as the other timestamp classes here: the mapped getter always returns Firebase's
 * ServerValue.TIMESTAMP placeholder for the server to fill on write, the setter stores the number
 * read back, and a getter marked @Exclude exposes that stored number to code. ts_cadastro, by
 * contrast, is an ordinary long property written as set.
 */
package fenvovan.rodsoftware.br.com.fenvovan.Modelo;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

public class Usuario {

    private String uid;
    private String email;
    private String nome;
    private String sobrenome;
    /**
     * Primitive long and int fields read as 0 when a stored record lacks them, so 0 cannot be told
     * apart from a missing value.
     */
    private long ts_cadastro;
    private String data_cadastro,hora_cadastro, desc_orig, origem,gpa;
    private int idade;
    private String sexo;
    private String senha_financeiro;
    private String data_venc_plano;
    private String plano;
    private boolean termo_avalicao;
    private long ts_backup;
    private long ts_backup_sup;
    private long ts_relseg;
    private Double val_plano;
    private String frm_pgto;

    /**
     * status maps through isStatus and setStatus as a property named status, and it is false by
     * default.
     */
    private boolean status;

    /**
     * Firebase's mapper needs a public no-argument constructor to create the object before it
     * calls the setters on read.
     */
    public Usuario(){

    }
    public String getData_cadastro() {
        return data_cadastro;
    }

    public String getData_venc_plano() {
        return data_venc_plano;
    }

    public String getDesc_orig() {
        return desc_orig;
    }

    public String getEmail() {
        return email;
    }

    public String getHora_cadastro() {
        return hora_cadastro;
    }

    public int getIdade() {
        return idade;
    }

    public String getNome() {
        return nome;
    }

    public String getOrigem() {
        return origem;
    }

    public String getPlano() {
        return plano;
    }

    public String getSenha_financeiro() {
        return senha_financeiro;
    }

    public String getSexo() {
        return sexo;
    }

    public String getSobrenome() {
        return sobrenome;
    }

    public boolean isStatus() {
        return status;
    }

    public long getTs_cadastro() {
        return ts_cadastro;
    }

    public boolean isTermo_avalicao() {
        return termo_avalicao;
    }

    public java.lang.String getUid() {
        return uid;
    }

    /**
     * This returns the static ServerValue.a, not ts_backup. The stored value is reachable only through
     * getts_backupLong.
     */
    public java.util.Map<java.lang.String, java.lang.String> getts_backup() {
        // Because the mapper writes through this getter, each write of a Usuario sets ts_backup on
        // the server to the current server time, whatever setts_backup stored.
        return ServerValue.TIMESTAMP;
    }

    /**
     * Excluded from mapping, so it adds no ts_backupLong property. It returns 0 until setts_backup
     * has run.
     */
    @Exclude
    public long getts_backupLong() {
        return ts_backup;
    }

    /**
     * Same split as ts_backup: this returns ServerValue.a, and getts_relsegLong returns the field.
     */
    public java.util.Map<java.lang.String, java.lang.String> getts_relseg() {
        // As with getts_backup, each write stamps ts_relseg with server time.
        return ServerValue.TIMESTAMP;
    }

    @Exclude
    public long getts_relsegLong() {
        return ts_relseg;
    }

    public void setData_cadastro(String data_cadastro) {
        this.data_cadastro = data_cadastro;
    }

    public void setData_venc_plano(String data_venc_plano) {
        this.data_venc_plano = data_venc_plano;
    }

    public void setDesc_orig(String desc_orig) {
        this.desc_orig = desc_orig;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHora_cadastro(String hora_cadastro) {
        this.hora_cadastro = hora_cadastro;
    }

    public void setIdade(int idade) {
        this.idade = idade;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public void setPlano(String plano) {
        this.plano = plano;
    }

    public void setSenha_financeiro(String senha_financeiro) {
        this.senha_financeiro = senha_financeiro;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public void setSobrenome(String sobrenome) {
        this.sobrenome = sobrenome;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTs_cadastro(long ts_cadastro) {
        this.ts_cadastro = ts_cadastro;
    }

    public void setTermo_avalicao(boolean termo_avalicao) {
        this.termo_avalicao = termo_avalicao;
    }

    public void setUid(java.lang.String uid) {
        this.uid = uid;
    }

    public void setts_backup(long ts_backup) {
        this.ts_backup = ts_backup;
    }

    public void setts_relseg(long ts_relseg) {
        this.ts_relseg = ts_relseg;
    }
}
