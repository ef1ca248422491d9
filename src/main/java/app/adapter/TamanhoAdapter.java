package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the size list. Every element of items must be a Tamanhos, because getView
 * casts each one.
 */
public class TamanhoAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public TamanhoAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_parcelas, items);

        this.context = ctx;
        this.items = items;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_tamanho, parent, false);

        //pega as referencias dos campos da lista customizada
        TextView tamanho = (TextView) rowView.findViewById(R.id.cpItTam_Tamanho);
        TextView obs = (TextView) rowView.findViewById(R.id.cpItTam_Desc);

        //define os valores para cada campo do modelo customizado
        tamanho.setText(((Tamanhos) items.get(position)).getTam());
        // The observation is set as it comes. An empty one leaves the view in place rather than
        // hiding it as FormaPagamentoAdapter does.
        obs.setText(((Tamanhos) items.get(position)).getObs());

        return rowView;
    }
}
