/*
 * Shows a two-option chart menu: one panel opens GraficoVendasPeriodo and the other
 * GraficoPamentosRecebidos. Each is started with a plain intent carrying no extras, and the
 * activity holds no state beyond the two panel references bound in onCreate.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesGraficos extends AppCompatActivity {

    LinearLayout salesReportLayout, paymentsChartLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is hidden so the layout's own panels fill the screen.
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_graficos);
        // The soft keyboard is kept hidden when this screen is entered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.salesReportLayout = (LinearLayout) findViewById(R.id.layGrafVendRealizadas);
        this.paymentsChartLayout = (LinearLayout) findViewById(R.id.layGrafVendPgtos);

        // Opens the sales chart by period with no extras, so the target screen receives no
        // employee or filter from this menu.
        this.salesReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), GraficoVendasPeriodo.class);
                startActivity(it);
            }
        });
        this.paymentsChartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), GraficoPamentosRecebidos.class);
                startActivity(it);
            }
        });
    }
}
