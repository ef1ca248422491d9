/*
 * Shows the payment menu and trims it by role. The UID_Funcionario extra is kept in employeeUid,
 * and any value other than Administrador hides the full payment list and the per-client payment
 * panels. The outstanding-balance option forwards employeeUid to SaldoDevedorCliente. The list,
 * per-client and per-type options start their screens with no extras.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesPagamentos extends AppCompatActivity {

    LinearLayout balanceLayout, listLayout, clientLayout, typeLayout;
    /**
     * Stays null when the activity starts without extras. In that case all four panels stay
     * visible and null is forwarded to SaldoDevedorCliente.
     */
    String employeeUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_pagamentos);

        this.balanceLayout = (LinearLayout) findViewById(R.id.layoutOpPgto_SaldoDev);
        this.listLayout = (LinearLayout) findViewById(R.id.layoutOpPgto_ListPgto);
        this.clientLayout = (LinearLayout) findViewById(R.id.layoutOpPgto_PgtoCli);
        this.typeLayout = (LinearLayout) findViewById(R.id.layoutOpPgto_PgtoPorTipo);


        Bundle extras = getIntent().getExtras();
        if ( extras != null) {
            employeeUid = extras.getString("UID_Funcionario");
            // Example: an extra of "abc" hides two panels, leaving balance and per-type, while
            // "Administrador" leaves all four visible.
            if (!employeeUid.equals("Administrador")) {
                // GONE removes the panels from layout, so the remaining options close up instead
                // of leaving gaps.
                listLayout.setVisibility(View.GONE);
                clientLayout.setVisibility(View.GONE);
            }
        }

        this.balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),SaldoDevedorCliente.class);
                Bundle extra = new Bundle();
                // Forwards the same id that decided visibility above, so SaldoDevedorCliente gets
                // the caller's role.
                extra.putString("UID_Funcionario", employeeUid);
                it.putExtras(extra);
                startActivity(it);
            }
        });

        this.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),ListarPagamentos.class);
                startActivity(it);
            }
        });

        this.clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),ListarPagamentosPorCliente.class);
                startActivity(it);
            }
        });
        // The per-type report is shown for every role and receives no employee id.
        this.typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),PagamentosPorTipoPgto.class);
                startActivity(it);
            }
        });

    }
}
