/*
 * Renders each Despesas as a row of the item_lista_despesas layout, with description, formatted
 * value, category, and date plus time on one line. getView reads the element at the given position
 * from the list passed to the constructor, which the ArrayAdapter also holds, and casts it to
 * Despesas.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Despesas;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ExpensesAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public ExpensesAdapter(Context ctxt, List items) {
        super(ctxt, R.layout.item_lista_despesas, items);
        this.context = ctxt;
        this.items = items;
    }

    /**
     * Uses the default locale's currency format, with a new formatter on each call.
     */
    public String formatCurrency(Double valor) {
        NumberFormat formatador = NumberFormat.getCurrencyInstance();
        return formatador.format(valor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated on every call.
        View rowView = inflater.inflate(R.layout.item_lista_despesas , parent , false);

        TextView campoItemListDesp_Desc = (TextView) rowView.findViewById(R.id.campoItemListDesp_Desc);
        TextView campoItemListDesp_Val = (TextView) rowView.findViewById(R.id.campoItemListDesp_Val);
        TextView campoItemListDesp_Categ = (TextView) rowView.findViewById(R.id.campoItemListDesp_Categ);
        TextView campoItemListDesp_DatHor = (TextView) rowView.findViewById(R.id.campoItemListDesp_DatHor);

        campoItemListDesp_Desc.setText(((Despesas)items.get(position)).getDespesa());
        campoItemListDesp_Val.setText(formatCurrency(((Despesas)items.get(position)).getValor()));
        campoItemListDesp_Categ.setText(((Despesas)items.get(position)).getCategoria());
        // Date and time are joined with " / ", so a date D and a time H show as "D / H".
        campoItemListDesp_DatHor.setText(((Despesas)items.get(position)).getData() + " / "+  ((Despesas)items.get(position)).getHora());

        return rowView;
    }
}
