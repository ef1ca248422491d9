package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the region list. Every element of items must be a Regioes, because getView
 * casts each one.
 */
public class RegiaoAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public RegiaoAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_regioes, items);

        this.context = ctx;
        this.items = items;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_regioes, parent, false);

        TextView nome = (TextView) rowView.findViewById(R.id.cpItReg_Nome);
        TextView cid = (TextView) rowView.findViewById(R.id.cpItReg_Cidad);
        TextView bai = (TextView) rowView.findViewById(R.id.cpItReg_Bair);
        LinearLayout linha = (LinearLayout) rowView.findViewById(R.id.layItReg_Linha);
        String corLinha;

        // Stripes come from the position, not the item. Rows 0, 2 and 4 get #E2E2E2, and rows 1, 3
        // and 5 get #F0F0F0, so rows keep alternating after items are added or removed.
        if(position % 2 == 0){
            corLinha = "#E2E2E2";
        }else{
            corLinha = "#F0F0F0";
        }

        linha.setBackgroundColor(Color.parseColor(corLinha));

        nome.setText(((Regioes) items.get(position)).getNome());
        bai.setText(((Regioes) items.get(position)).getBai());
        cid.setText(((Regioes) items.get(position)).getCid());

        return rowView;
    }
}
