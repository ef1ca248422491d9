/*
 * Offers two note actions: creating a note through CadastrarObservacoes or listing notes through
 * ListarObservacoes. Each is started with an intent carrying no extras, and the activity keeps
 * only the two panel references without touching data itself.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesObservacoes extends AppCompatActivity {

    LinearLayout newLayout, listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // The layout is set before the findViewById calls, which search its view tree.
        setContentView(R.layout.activity_opcoes_observacoes);

        this.newLayout = (LinearLayout) findViewById(R.id.layOpObs_Novo);
        this.listLayout = (LinearLayout) findViewById(R.id.layOpObs_Lista);

        this.newLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), CadastrarObservacoes.class);
                startActivity(it);
            }
        });

        this.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplicationContext(), ListarObservacoes.class);
                startActivity(it);
            }
        });

    }
}
