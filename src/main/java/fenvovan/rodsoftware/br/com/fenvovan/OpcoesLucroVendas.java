/*
 * Presents four profit-report options as panels: per sale, per client, a comparison between
 * periods, and a single period. Each panel starts its report activity with an intent carrying no
 * extras. The activity keeps only the four panel references, and no state is shared or forwarded.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesLucroVendas extends AppCompatActivity {

    LinearLayout salesLayout, clientLayout, compareLayout, periodLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_lucro_vendas);

        // All four ids must exist in activity_opcoes_lucro_vendas, because each result is used
        // directly for setOnClickListener below.
        salesLayout = (LinearLayout) findViewById(R.id.layoutOpLucVend_Vendas);
        clientLayout = (LinearLayout) findViewById(R.id.layoutOpLucVend_Cliente);
        compareLayout = (LinearLayout) findViewById(R.id.layoutOpLucVend_Comparar);
        periodLayout = (LinearLayout) findViewById(R.id.layoutOpLucVend_Periodo);

        // The per-sale option opens LucroVendasNovo.
        salesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),LucroVendasNovo.class);
                startActivity(it);
            }
        });

        clientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),LucroPorCliente.class);
                startActivity(it);
            }
        });

        compareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),CompararLucroPeriodo.class);
                startActivity(it);
            }
        });

        // Unlike the installment menu, none of these options forwards a UID_Funcionario extra, so
        // the report screens get no employee context from here.
        periodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(),LucroPeriodo.class);
                startActivity(it);
            }
        });

    }
}
