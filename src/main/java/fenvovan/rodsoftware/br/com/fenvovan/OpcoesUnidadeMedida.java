/*
 * Menu screen for units of measure with two tappable rows: onCreate inflates the layout, finds
 * both rows by id and makes one start the unit registration screen and the other the unit list
 * screen.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesUnidadeMedida extends AppCompatActivity {

    LinearLayout newLayout;
    LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //ESCONDE BARRA DE TÍTULO
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_unidade_medida);


        // Both ids must exist in the layout set just above; findViewById runs only after
        // setContentView and returns null for an id it cannot find there.
        newLayout = (LinearLayout) findViewById(R.id.layoutOpUnid_Novo);
        listLayout = (LinearLayout) findViewById(R.id.layoutOpUnid_Listar);

        newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add_unid_medida = new Intent(getApplicationContext(), CadastrarUnidadeMedida.class);
                startActivity(add_unid_medida);
            }
        });

        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent list_unid_medida = new Intent(getApplicationContext(), ListarUnidadeMedida.class);
                startActivity(list_unid_medida);
            }
        });

    }
}
