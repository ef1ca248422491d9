/*
 * Builds a Contratar_GooglePlay order record from a Play Billing purchase and the current user,
 * and writes it under Contratar_GP/<user uid>/<record uid>. The record carries the user's name,
 * e-mail, linked accounts, today's date and time, and the plan as both plano and sku. It also
 * holds the price, order id, payload and purchase token, and always starts with status EM ANALISE
 * and type subs. OrderSubmitListener then closes the dialog and either confirms the purchase or
 * reports the error.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.app.ProgressDialog;

import com.android.billingclient.api.Purchase;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import java.util.UUID;

class OrderSubmitTask implements Runnable {
    final PerfilUsuario usuario;
    final Purchase purchase;
    final String plan;
    final Double price;
    final ProgressDialog dialog;

    OrderSubmitTask(PerfilUsuario usuario, Purchase purchase, String plan, Double price, ProgressDialog dialog) {
        this.usuario = usuario;
        this.purchase = purchase;
        this.plan = plan;
        this.price = price;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Contratar_GooglePlay contratarGP = new Contratar_GooglePlay();
        // A fresh random UUID names the record and is also its key in the write path, so each
        // submission creates a new node instead of replacing an earlier one.
        contratarGP.setUid(UUID.randomUUID().toString());
        contratarGP.setUid_user(usuario.auth2.getUid());
        contratarGP.setData(usuario.getTodayDate());

        contratarGP.setDdd("(V5.0)00");
        contratarGP.setTel("AUTO MENU PRINCIPAL");

        contratarGP.setEmail(usuario.auth2.getEmail());
        contratarGP.setEmail_vinc(usuario.listarContasGoogle());
        contratarGP.setHora(usuario.getCurrentTime());
        contratarGP.setNome(usuario.auth2.getDisplayName());
        contratarGP.setOrder_id(purchase.getOrderId());
        contratarGP.setPay_load(purchase.getDeveloperPayload());
        contratarGP.setPlano(plan);

        // purchase states: 1 = purchased, 2 = pending, 0 = unspecified
        if (purchase.getPurchaseState() == 1) {
            contratarGP.setPurchase_state(purchase.getPurchaseState() + " - COMPRADO");
        } else if (purchase.getPurchaseState() == 2) {
            contratarGP.setPurchase_state(purchase.getPurchaseState() + " - PENDENTE");
        } else if (purchase.getPurchaseState() == 0 || (purchase.getPurchaseState() != 1 && purchase.getPurchaseState() != 2)) {
            contratarGP.setPurchase_state(purchase.getPurchaseState() + " - DESCONHECIDO");
        }

        contratarGP.setSku(plan);
        contratarGP.setStatus_pedido("EM ANALISE");
        contratarGP.setTime(purchase.getPurchaseTime());
        contratarGP.setType("subs");
        contratarGP.setValor(price);
        contratarGP.setToken(purchase.getPurchaseToken());

        usuario.database2.child("Contratar_GP").child(usuario.auth2.getUid()).child(contratarGP.getUid()).setValue(contratarGP).addOnCompleteListener(new OrderSubmitListener(this));
    }
}
