package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FuncionariosNovo;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the new employee list. Every element of items must be a FuncionariosNovo,
 * because getView casts each one.
 */
public class FuncionarioNovoAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public FuncionarioNovoAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_func_novo, items);

        this.context = ctx;
        this.items = items;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_func_novo, parent, false);

        //pega as referencias dos campos da lista customizada
        TextView nome = (TextView) rowView.findViewById(R.id.itListFunc_Nome);
        TextView apelido = (TextView) rowView.findViewById(R.id.itListFunc_Apelido);
        TextView email = (TextView) rowView.findViewById(R.id.itListFunc_Email);
        TextView cadProd = (TextView) rowView.findViewById(R.id.itListFunc_CadProd);
        TextView repEst = (TextView) rowView.findViewById(R.id.itListFunc_RepEst);
        TextView vender = (TextView) rowView.findViewById(R.id.itListFunc_Vender);
        TextView status = (TextView) rowView.findViewById(R.id.itListFunc_Status);
        TextView cadForn = (TextView) rowView.findViewById(R.id.itListFunc_CadForn);

        //define os valores para cada campo do modelo customizado
        nome.setText(((FuncionariosNovo) items.get(position)).getNome());
        apelido.setText(((FuncionariosNovo) items.get(position)).getApelido());
        email.setText(((FuncionariosNovo) items.get(position)).getEmail());

        //é feita uma checagem entre os valores setando SIM ou NÃO
        if(((FuncionariosNovo) items.get(position)).isAut_cad_prod()){
            // Each flag fills only its own view: cadProd from isAut_cad_prod, cadForn from
            // isAut_cad_forn, repEst from isAut_rep_est and vender from isAut_vender. True shows
            // "SIM" and false shows "NÃO".
            cadProd.setText("SIM");
        }else{
            cadProd.setText("NÃO");
        }
        if(((FuncionariosNovo) items.get(position)).isAut_cad_forn()){
            cadForn.setText("SIM");
        }else{
            cadForn.setText("NÃO");
        }
        if(((FuncionariosNovo) items.get(position)).isAut_rep_est()){
            repEst.setText("SIM");
        }else{
            repEst.setText("NÃO");
        }
        if(((FuncionariosNovo) items.get(position)).isAut_vender()){
            vender.setText("SIM");
        }else{
            vender.setText("NÃO");
        }

        //verifica o status do funcionário para exibir ATIVO ou DESATIVADO
        String cor;
        // Status reads "ATIVO" here rather than "ATIVADO" as in FuncionarioAdapter. The text and
        // its color are set in the same branch, so they always agree.
        if(((FuncionariosNovo) items.get(position)).isStatus()){
            status.setText("ATIVO");
            cor = "#666600";
        }else{
            status.setText("DESATIVADO");
            cor = "#FF0000";
        }
        status.setTextColor(Color.parseColor(cor));

        return rowView;
    }
}
