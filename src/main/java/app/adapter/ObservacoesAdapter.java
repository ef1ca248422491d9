/*
 * Fills list rows from Observacoes items, showing each title and a quoted, length-limited preview
 * of its text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ObservacoesAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;


    public ObservacoesAdapter(Context context, List items) {
        super(context, R.layout.item_lista_observacoes, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for each position, and the view argument is not reused.
        View rowView = inflater.inflate(R.layout.item_lista_observacoes, parent, false);

        TextView tit = (TextView) rowView.findViewById(R.id.cpItemLisObs_Tit);
        TextView obs = (TextView) rowView.findViewById(R.id.cpItemLisObs_Obs);

        tit.setText(((Observacoes) items.get(position)).getTit());
        // Texts of 100 or more characters are cut to their first 99 and followed by an ellipsis
        // inside the quotes; for example, a 150-character text shows characters 0 to 98 and then
        // "...", while a 40-character text is shown whole between quotes.
        if (((Observacoes) items.get(position)).getObs().length()>=100) {
            obs.setText("\"" + ((Observacoes) items.get(position)).getObs().substring(0, 99)+"...\"");
        }else{
            obs.setText("\"" + ((Observacoes) items.get(position)).getObs()+"\"");
        }
        return rowView;

    }
}
