package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the unit of measure list. Every element of items must be a UnidadeMedida,
 * because getView casts each one. Only the unit name is shown.
 */
public class UnidadeAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public UnidadeAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_unidade, items);

        this.context = ctx;
        this.items = items;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_unidade, parent, false);

        //pega a referencia do campo utilizado
        TextView unidade = (TextView) rowView.findViewById(R.id.campoItemListUnidade_Uni);

        //define o valor do campo do modelo customizado
        unidade.setText(((UnidadeMedida) items.get(position)).getUnidade());

        return rowView;
    }
}
