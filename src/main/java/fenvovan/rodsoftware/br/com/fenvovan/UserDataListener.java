/*
 * Applies the signed-in user's stored profile to PerfilUsuario: it stores the Usuario, runs
 * backup, terms and expired-plan checks, sets the plan-related menu items' visibility and
 * reconciles e-mail and uid. After the first snapshot or a cancel it detaches the listener, closes
 * the loader's progress dialog and records the outcome in administradorCriado.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Usuario;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserDataListener implements ValueEventListener {
    final PerfilUsuarioUserDataLoader loader;
    final DatabaseReference ref;

    UserDataListener(final PerfilUsuarioUserDataLoader userDataLoader, final DatabaseReference ref) {
        super();
        this.loader = userDataLoader;
        this.ref = ref;
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        // A cancelled read leaves administradorCriado false, unlike both branches of onDataChange.
        this.ref.removeEventListener(this.loader.listener);
        this.loader.progressDialog.dismiss();
        this.loader.perfilUsuario.administradorCriado = false;
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        // A missing node goes to handleMissingUser and skips every check below.
        if (dataSnapshot.exists()) {
            this.loader.perfilUsuario.usuario = (Usuario)dataSnapshot.getValue(Usuario.class);
            final String lowerCase = this.loader.perfilUsuario.usuario.getNome().toLowerCase();
            lowerCase.substring(0, 1).toUpperCase().concat(lowerCase.substring(1));
            // Negating the count does not change the test below, which holds whenever it is 5 or
            // more in either direction, e.g. 7 or -7, but not 4.
            final int diasCadastro = this.loader.perfilUsuario.diasEntreDatas(this.loader.perfilUsuario.getTodayDate(), this.loader.perfilUsuario.usuario.getData_cadastro()) * -1;
            if (diasCadastro >= 5 || diasCadastro <= -5) {
                this.loader.perfilUsuario.checkLastBackup();
            }
            // Only VISITANTE users whose termo_avalicao flag is still false see the terms dialog.
            if (this.loader.perfilUsuario.usuario.getPlano().equals("VISITANTE") && !this.loader.perfilUsuario.usuario.isTermo_avalicao()) {
                this.loader.perfilUsuario.showTermosDialog();
            }
            // Days between today and the plan due date, used only for the visitor banner below.
            final int diasEntreDatas = this.loader.perfilUsuario.diasEntreDatas(this.loader.perfilUsuario.getTodayDate(), this.loader.perfilUsuario.usuario.getData_venc_plano());
            // All three must hold: inactive status, plan VENCIDO and the expired dialog not yet
            // flagged as shown; 0 is View.VISIBLE.
            if (!this.loader.perfilUsuario.usuario.isStatus() && this.loader.perfilUsuario.usuario.getPlano().equals("VENCIDO") && !this.loader.perfilUsuario.planoVencidoShown) {
                this.loader.perfilUsuario.showExpiredPlanDialog();
                this.loader.perfilUsuario.aderirPlanoMenu.setVisibility(0);
            }
            // Trial plan ending within the next days
            if (diasEntreDatas >= 0 && diasEntreDatas <= 5 && this.loader.perfilUsuario.usuario.getPlano().equals("VISITANTE")) {
                this.loader.perfilUsuario.fimVisitanteMenu.setVisibility(0);
                // Zero shows the today-only text; otherwise one is added, so 3 displays "4 Dias".
                if (diasEntreDatas == 0) {
                    this.loader.perfilUsuario.planDaysText.setText("SOMENTE HOJE");
                }
                else if (diasEntreDatas > 0) {
                    this.loader.perfilUsuario.planDaysText.setText(diasEntreDatas + 1 + " Dias");
                }
            }
            else {
                // 8 is View.GONE; reached for non-visitors or when the count is negative or above
                // 5.
                this.loader.perfilUsuario.fimVisitanteMenu.setVisibility(8);
            }
            // This item is only made visible here, never hidden.
            if (this.loader.perfilUsuario.usuario.getPlano().equals("PAGAMENTO RECUSADO")) {
                this.loader.perfilUsuario.pagamentoRecusadoMenu.setVisibility(0);
            }
            if (this.loader.perfilUsuario.usuario.getPlano().equals("VISITANTE")) {
                this.loader.perfilUsuario.avisoVisitanteMenu.setVisibility(0);
            }
            else {
                this.loader.perfilUsuario.avisoVisitanteMenu.setVisibility(8);
            }
            this.loader.perfilUsuario.refreshMenus();
            // Stored e-mail or uid no longer match the signed-in account
            if (!this.loader.perfilUsuario.usuario.getEmail().equals(this.loader.perfilUsuario.auth2.getEmail()) || !this.loader.perfilUsuario.usuario.getUid().equals(this.loader.perfilUsuario.auth2.getUid())) {
                this.loader.perfilUsuario.ajustarEmail();
            }
        }
        else {
            this.loader.perfilUsuario.handleMissingUser();
        }
        // Detaching after the first snapshot makes this a single read rather than ongoing updates.
        this.ref.removeEventListener(this.loader.listener);
        this.loader.progressDialog.dismiss();
        // Set true whether or not the user node existed.
        this.loader.perfilUsuario.administradorCriado = true;
    }
}
