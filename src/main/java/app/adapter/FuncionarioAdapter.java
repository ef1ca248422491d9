package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Funcionarios;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the employee list. Every element of items must be a Funcionarios, because
 * getView casts each one.
 */
public class FuncionarioAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public FuncionarioAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_funcionarios, items);

        this.context = ctx;
        this.items = items;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_funcionarios, parent, false);

        //pega as referencias dos campos da lista customizada
        TextView nome = (TextView) rowView.findViewById(R.id.campoItemListFun_Nome);
        // cadForn holds the CadProd field and is filled from isCad_prod. bainEst holds the BaiEst
        // field and is filled from isVender.
        TextView cadForn = (TextView) rowView.findViewById(R.id.campoItemListFun_CadProd);
        TextView repEst = (TextView) rowView.findViewById(R.id.campoItemListFun_RepEst);
        TextView bainEst = (TextView) rowView.findViewById(R.id.campoItemListFun_BaiEst);
        TextView user = (TextView) rowView.findViewById(R.id.campoItemListFun_User);
        TextView stat = (TextView) rowView.findViewById(R.id.campoItemListFun_Status);

        //define os valores para cada campo do modelo customizado
        nome.setText(((Funcionarios) items.get(position)).getNome());
        user.setText(((Funcionarios) items.get(position)).getUsuario());

        //é feita uma checagem entre os valores setando SIM ou NÃO
        if(((Funcionarios) items.get(position)).isCad_prod()){
            // Each permission shows "SIM" when true and "NÃO" when false. Every view is always
            // written, so none is left with the layout's text.
            cadForn.setText("SIM");
        }else{
            cadForn.setText("NÃO");
        }
        if(((Funcionarios) items.get(position)).isRep_estoque()){
            repEst.setText("SIM");
        }else{
            repEst.setText("NÃO");
        }
        if(((Funcionarios) items.get(position)).isVender()){
            bainEst.setText("SIM");
        }else{
            bainEst.setText("NÃO");
        }

        //verifica se o funcionário está ativo para exibir ATIVADO ou DESATIVADO
        String cor;
        // The text and its color are chosen in the same branch, so the word and the color always
        // agree.
        if(((Funcionarios) items.get(position)).isAtivo()){
            stat.setText("ATIVADO");
            cor = "#669966";
        }else{
            stat.setText("DESATIVADO");
            cor = "#FF0000";
        }
        stat.setTextColor(Color.parseColor(cor));

        return rowView;
    }
}
