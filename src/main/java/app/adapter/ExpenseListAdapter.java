/*
 * Turns each Despesas in the list into a row showing description, currency value, category and a
 * combined date and time line. The constructor's list is both the ArrayAdapter's data and what
 * getView indexes by position, so every element must be a Despesas or the cast fails.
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

public class ExpenseListAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public ExpenseListAdapter(Context ctxt, List items) {
        super(ctxt, R.layout.item_list_desp, items);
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
        View rowView = inflater.inflate(R.layout.item_list_desp , parent , false);

        TextView itmLstDesp_Val = (TextView) rowView.findViewById(R.id.itemListDesp_Valor);
        TextView itmLstDesp_Desc = (TextView) rowView.findViewById(R.id.itemListDesp_Desc);
        TextView itmLstDesp_Categ = (TextView) rowView.findViewById(R.id.itemListDesp_Categ);
        TextView itmLstDesp_DatHor = (TextView) rowView.findViewById(R.id.itemListDesp_DatHor);

        itmLstDesp_Desc.setText(((Despesas)items.get(position)).getDespesa());
        itmLstDesp_Val.setText(formatCurrency(((Despesas)items.get(position)).getValor()));
        itmLstDesp_Categ.setText(((Despesas)items.get(position)).getCategoria());
        // Date and time are joined with " / ", so a date D and a time H show as "D / H".
        itmLstDesp_DatHor.setText(((Despesas)items.get(position)).getData() + " / "+  ((Despesas)items.get(position)).getHora());

        return rowView;
    }
}
