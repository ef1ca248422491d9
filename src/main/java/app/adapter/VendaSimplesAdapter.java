/*
 * Shows a compact sale row for each Cabecalho_Venda item: a status icon, the sale number prefixed
 * with "#", date, hour, status text and total.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class VendaSimplesAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    public VendaSimplesAdapter(Context context, List items) {
        super(context, R.layout.item_lista_clientes, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Currency formatting follows the device's default locale, and a new formatter is built on
     * each call.
     */
    public String formatCurrency (Double valor) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance ();
        return formatter.format (valor);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated from item_cab_venda_simples on every call, and the view argument
        // is not reused.
        View rowView = inflater.inflate(R.layout.item_cab_venda_simples, parent, false);

        ImageView status= (ImageView) rowView.findViewById(R.id.imgVendSimpl_Status);
        TextView numvenda = (TextView) rowView.findViewById(R.id.cpVendSimpl_NumVenda);
        TextView data = (TextView) rowView.findViewById(R.id.cpVendSimpl_Data);
        TextView hora = (TextView) rowView.findViewById(R.id.cpVendSimpl_Hora);
        TextView vend_status = (TextView) rowView.findViewById(R.id.cpVendSimpl_Status);
        TextView total = (TextView) rowView.findViewById(R.id.cpVendSimpl_Total);

        // Only PAGO, PENDENTE and PARCELADO set an icon; any other status, ABERTA included, keeps
        // whatever image the layout defines. getStatus must be non-null, because equals is called
        // on it.
        if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PAGO")) {
            status.setImageResource(R.mipmap.sim);
        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PENDENTE")){
            status.setImageResource(R.mipmap.atencao);
        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PARCELADO")){
            status.setImageResource(R.mipmap.parcelar);
        }

        // String concatenation turns the number into text, so "#" plus 12 shows "#12" and setText
        // never receives a bare int resource id.
        numvenda.setText("#" + ((Cabecalho_Venda) items.get(position)).getOrdenacao());
        data.setText(((Cabecalho_Venda) items.get(position)).getData());
        hora.setText(((Cabecalho_Venda) items.get(position)).getHora());
        vend_status.setText(((Cabecalho_Venda) items.get(position)).getStatus());
        // Only the total is shown; no remaining balance appears in this row.
        total.setText(formatCurrency(((Cabecalho_Venda) items.get(position)).getTotal()));

        return rowView;

    }

}
