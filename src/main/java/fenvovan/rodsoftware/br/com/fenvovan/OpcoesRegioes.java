/*
 * Menu screen for regions: onCreate inflates the layout, finds four tappable LinearLayout rows by
 * id and gives each a click listener that starts one activity, for registering a region, listing
 * regions, clients per region and outstanding balance per region. Only the view references are
 * kept as state.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesRegioes extends AppCompatActivity {

    LinearLayout addLayout;
    LinearLayout listLayout;
    LinearLayout clientsLayout;
    LinearLayout receivablesLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Inibe a barra de título
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_regioes);

        // The lookups must come after setContentView, since findViewById searches the inflated
        // layout; an id missing from that layout yields null and the following setOnClickListener
        // call would fail.
        addLayout = (LinearLayout) findViewById(R.id.layRegiao_Add);
        listLayout = (LinearLayout) findViewById(R.id.layRegiao_Listar);
        clientsLayout = (LinearLayout) findViewById(R.id.layRegiao_CliReg);
        receivablesLayout = (LinearLayout) findViewById(R.id.layRegiao_RecebReg);


        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the target class; startActivity is called on
                // this activity, so the new screen opens on top of this menu.
                Intent cadRegiao = new Intent(getApplicationContext(), CadastrarRegiao.class);
                startActivity(cadRegiao);
            }
        });

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent listRegioes = new Intent(getApplicationContext(), ListarRegioes.class);
                startActivity(listRegioes);
            }
        });

        clientsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cliRegioes = new Intent(getApplicationContext(), ClientesRegiao.class);
                startActivity(cliRegioes);
            }
        });

        receivablesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recRegioes = new Intent(getApplicationContext(), SaldoDevedorRegiao.class);
                startActivity(recRegioes);
            }
        });


    }
}
