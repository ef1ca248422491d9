/*
 * Lays out each Despesas as a row of the item_lista_despesas_pdf layout, with description,
 * category, date, hour and value in separate text views. Elements are read by position from the
 * constructor's list and cast to Despesas; only the value is formatted.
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

public class ExpensesPdfAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public ExpensesPdfAdapter(Context ctxt, List items) {
        super(ctxt, R.layout.item_lista_despesas_pdf, items);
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
        View rowView = inflater.inflate(R.layout.item_lista_despesas_pdf , parent , false);

        TextView cpItDesp_Desp = (TextView) rowView.findViewById(R.id.cpItDesp_Desp);
        TextView cpItDesp_Categ = (TextView) rowView.findViewById(R.id.cpItDesp_Categ);
        TextView cpItDesp_Data = (TextView) rowView.findViewById(R.id.cpItDesp_Data);
        TextView cpItDesp_Hora = (TextView) rowView.findViewById(R.id.cpItDesp_Hora);
        TextView cpItDesp_Val = (TextView) rowView.findViewById(R.id.cpItDesp_Val);

        cpItDesp_Desp.setText(((Despesas)items.get(position)).getDespesa());
        cpItDesp_Categ.setText(((Despesas)items.get(position)).getCategoria());
        // Date and hour go into separate views here, each shown exactly as the model's getter
        // returns it.
        cpItDesp_Data.setText(((Despesas)items.get(position)).getData());
        cpItDesp_Hora.setText(((Despesas)items.get(position)).getHora());
        cpItDesp_Val.setText(formatCurrency(((Despesas)items.get(position)).getValor()));

        return rowView;
    }
}
