/*
 * Shows the employee menu screen and wires five layout rows to open the employee registration,
 * listing and sales screens, plus the new-model registration and listing screens. It keeps no
 * state beyond the view fields bound in onCreate, and each click starts its target activity on top
 * of this one. A sixth row, layopFunc_NovoModelo, is looked up and hidden at startup and gets no
 * click listener.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import rodsoftware.br.com.fenvovan.R;

public class OpcoesFuncionarios extends AppCompatActivity
{

    /**
     * Rows from activity_opcoes_funcionarios used as buttons, bound in onCreate before any
     * listener is attached.
     */
    LinearLayout newButton;
    LinearLayout listButton;
    LinearLayout salesButton;
    LinearLayout newModelButton;
    LinearLayout listNewModelButton;
    LinearLayout hiddenNewModelButton;



    //CICLO DE VIDA
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        // The layout must hold all six ids used below, or findViewById returns null and the calls
        // that follow throw.
        setContentView(R.layout.activity_opcoes_funcionarios);

        //CONEXÃO COM XML
        newButton = findViewById(R.id.layoutOpFun_Novo);
        listButton = findViewById(R.id.layoutOpFun_Listar);
        salesButton = findViewById(R.id.layoutOpFun_VendFun);

        // The new-model rows are separate views from hiddenNewModelButton, which has its own id in
        // the layout.
        newModelButton = findViewById(R.id.layoutOpFun_NovoModelo);
        listNewModelButton = findViewById(R.id.layoutOpFun_ListarNovoModelo);
        hiddenNewModelButton = findViewById(R.id.layopFunc_NovoModelo);

        // GONE removes the row from the layout so it takes no space, rather than only making it
        // invisible.
        hiddenNewModelButton.setVisibility(View.GONE);

        //BOTÃO - NOVO FUNCIONÁRIO
        newButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), CadastrarFuncionario.class);
                startActivity(intent);
            }
        });

        //BOTÃO - LISTAR FUNCIONÁRIOS
        listButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), ListarFuncionarios.class);
                startActivity(intent);
            }
        });

        //BOTÃO - VENDAS POR FUNCIONÁRIO
        salesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), VendasPorFuncionario.class);
                startActivity(intent);
            }
        });


        //BOTÃO - NOVO FUNCIONÁRIO - NOVO MODELO
        newModelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), CadastrarFuncionarioNovoModelo.class);
                startActivity(intent);
            }
        });

        //BOTÃO - LISTAR FUNCIONÁRIOS - NOVO MODELO
        listNewModelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), ListarFuncionariosNovoModelo.class);
                startActivity(intent);
            }
        });

    }
}
