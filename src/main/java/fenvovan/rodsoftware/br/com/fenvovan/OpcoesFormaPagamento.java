/*
 * Shows a menu screen for payment methods, with three tappable layouts. The first opens the form
 * for registering a new payment method, the second opens the list of existing methods, and the
 * third opens the screen of payments grouped by payment type. The action bar is hidden and the
 * soft keyboard is kept hidden when the screen opens, since the screen takes no typed input. Each
 * layout just starts its target activity with an explicit intent, and this screen stays on the
 * back stack beneath it.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesFormaPagamento extends AppCompatActivity {

LinearLayout layoutNovo,layoutListar, layoutPgtoXForm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_forma_pagamento);
        // Keeps the on-screen keyboard closed when the activity opens, since the layout is only a
        // set of tappable options.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        layoutNovo= (LinearLayout)findViewById(R.id.layoutOpFormaPgto_Novo);
        layoutListar= (LinearLayout)findViewById(R.id.layoutOpFormaPgto_Listar);
        layoutPgtoXForm= (LinearLayout)findViewById(R.id.layoutOpFormaPgto_PgtoXForm);

        layoutNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentNovo = new Intent(getApplicationContext(), CadastrarFormaPagamento.class);
                startActivity(intentNovo);
            }
        });
        layoutListar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentListar= new Intent(getApplicationContext(), ListarFormasPgto.class);
                startActivity(intentListar);
            }
        });
        layoutPgtoXForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPgtoXForm= new Intent(getApplicationContext(), PagamentosPorTipoPgto.class);
                startActivity(intentPgtoXForm);
            }
        });

    }
}
