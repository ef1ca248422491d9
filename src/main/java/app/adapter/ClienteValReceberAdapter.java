/*
 * Shows a summary of amounts receivable for each client. It lists the number of pending sales,
 * pending installments and overdue installments, each beside its total, plus the total debt.
 * Counts are written with String.valueOf, money values go through formatCurrency, and items must
 * hold Clientes_X_ValReceber objects.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes_X_ValReceber;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class ClienteValReceberAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    /**
     * Formats with the currency format of the device's default locale, so the symbol, grouping and
     * decimal separator follow that locale. For example, 1234.5 under a US English locale becomes
     * "$1,234.50". A new formatter is created on each call.
     */
    public String formatCurrency( Double d){
        return NumberFormat.getCurrencyInstance().format(d);
    }

    public ClienteValReceberAdapter(Context context, List items) {
        super(context, R.layout.item_lista_cli_val_receb, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  view_linha_lista_cli_val_receb = layoutInflater.inflate(R.layout.item_lista_cli_val_receb, parent, false);

        TextView txtCliente = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_Cli);
        TextView txtQtdVend = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_QtdVend);
        TextView txtTotVend = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_TotVend);
        TextView txtQtdParc = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_QtdParc);
        TextView txtTotParc = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_TotParc);
        TextView txtQtdParcVenc = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_QtdParcVenc);
        TextView txtTotParcVenc = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_TotParcVenc);
        TextView txtTotDivida = (TextView) view_linha_lista_cli_val_receb.findViewById(R.id.campoItemCliXValRec_TotDivida);

        txtCliente.setText(((Clientes_X_ValReceber) items.get(position)).getCliente());
        // Quantity fields are shown as plain numbers through String.valueOf, not as currency.
        txtQtdVend.setText(String.valueOf(((Clientes_X_ValReceber) items.get(position)).getQtd_Vend_Pend()));
        txtTotVend.setText(formatCurrency(((Clientes_X_ValReceber) items.get(position)).getTot_Vend_Pend()));
        txtQtdParc.setText(String.valueOf(((Clientes_X_ValReceber) items.get(position)).getQtd_Parc_Pend()));
        txtTotParc.setText(formatCurrency(((Clientes_X_ValReceber) items.get(position)).getTot_Parc_Pend()));
        txtQtdParcVenc.setText(String.valueOf(((Clientes_X_ValReceber) items.get(position)).getQtd_Parc_Vencida()));
        txtTotParcVenc.setText(formatCurrency(((Clientes_X_ValReceber) items.get(position)).getTot_Parc_Vencida()));
        // The total debt is shown as the model supplies it and is not recomputed here from the
        // other fields.
        txtTotDivida.setText(formatCurrency(((Clientes_X_ValReceber) items.get(position)).getTotal_Divida()));

        return view_linha_lista_cli_val_receb;
    }
}
