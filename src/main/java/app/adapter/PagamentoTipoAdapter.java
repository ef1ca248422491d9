/*
 * Shows payment totals grouped by payment method, one row per RelPagamentoPorTipo item, with the
 * method name and its total formatted as currency.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.RelPagamentoPorTipo;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class PagamentoTipoAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public PagamentoTipoAdapter (Context context, List items){
        super(context, R.layout.item_list_pgto_por_tipo, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Formats with a currency instance for the device's default locale, built anew on each call,
     * so the symbol and separators follow that locale.
     */
    public String formatCurrency (Double valor) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance ();
        return formatter.format (valor);
    }

    @Override
    public View getView (int position, View view, ViewGroup parent) {
        // Each call inflates a fresh row from item_list_pgto_por_tipo instead of reusing the view
        // passed in.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_list_pgto_por_tipo, parent, false);

        TextView forpgto_item = (TextView) rowView.findViewById(R.id.campoListPgtoTp_ForPgto);
        TextView valor_item = (TextView) rowView.findViewById(R.id.campoListPgtoTp_Valor);

        forpgto_item.setText(((RelPagamentoPorTipo) items.get(position)).getFormapgto());
        valor_item.setText(formatCurrency(((RelPagamentoPorTipo) items.get(position)).getTotal()));

        return  rowView;
    }
}
