/*
 * Shows a menu with two category options: one tap area opens CadastrarCategoria to add a category,
 * the other opens ListarCategorias to list them. The screen only starts those activities and keeps
 * no state of its own.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesCategorias extends AppCompatActivity {
    LinearLayout layoutNovo, layoutListar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_categorias);


        // Both option areas are LinearLayouts used as buttons; each click starts a new activity on
        // top, leaving this menu in the back stack.
        layoutNovo = findViewById(R.id.layoutOpCateg_Novo);
        layoutListar = findViewById(R.id.layoutOpCateg_Listar);

        //escolhe cadastrar nova categoria
        layoutNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CadastrarCategoria.class);
                startActivity(intent);
            }
        });

        //listar todas as categorias cadastradas
        layoutListar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListarCategorias.class);
                startActivity(intent);
            }
        });

    }
}
