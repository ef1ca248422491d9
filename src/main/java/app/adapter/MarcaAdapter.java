/*
 * Binds a list of Marcas objects to list rows: each call inflates a new row and fills a brand
 * field and a notes field from the item at that position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class MarcaAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    public MarcaAdapter(Context context, List items) {
        super(context, R.layout.item_lista_marcas, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_marcas, parent, false);

        TextView campoMarca = (TextView) rowView.findViewById(R.id.cpItMarc_Marca);
        TextView campoMarcOb = (TextView) rowView.findViewById(R.id.cpItMarc_Obs);

        campoMarca.setText(((Marcas) items.get(position)).getMarca());
        campoMarcOb.setText(((Marcas) items.get(position)).getObs());
        // An empty notes string hides the notes view with GONE, so it takes no space in the row;
        // getObs must not be null, because equals is called on it.
        if (((Marcas) items.get(position)).getObs().equals("")){
            campoMarcOb.setVisibility(View.GONE);
        }

        return rowView;

    }
}
