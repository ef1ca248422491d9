/*
 * Renders sale header rows from Cabecalho_Venda items: number, status, date and hour, seller login
 * and name, remaining balance and total. After the fields are filled from the item, the status
 * text picks an icon and a color for the status label and the left bar, and may replace or hide
 * the money fields. Statuses other than the four checked keep the layout's default icon and
 * colors.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class VendaAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    public VendaAdapter(Context context, List items) {
        super(context, R.layout.item_lista_cab_vend_por_cliente, items);
        this.context = context;
        this.items = items;
    }

    public String formatCurrency (Double valor) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance ();
        return formatter.format (valor);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A fresh row is inflated on each call from item_lista_cab_vend_por_cliente.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_cab_vend_por_cliente, parent, false);

        TextView status = (TextView) rowView.findViewById(R.id.campoItemVend_Status);
        TextView cliente = (TextView) rowView.findViewById(R.id.campoItemVend_Cli);
        TextView datahora = (TextView) rowView.findViewById(R.id.campoItemVend_DatHor);
        TextView func = (TextView) rowView.findViewById(R.id.campoItemVend_Func);
        TextView nome_func = (TextView) rowView.findViewById(R.id.campoItemVend_NomeFunc);
        TextView resto = (TextView) rowView.findViewById(R.id.campoItemVend_Resto);
        TextView total = (TextView) rowView.findViewById(R.id.campoItemVend_Total);
        TextView num = (TextView) rowView.findViewById(R.id.campoItemVend_Num);
        LinearLayout latEsq = (LinearLayout) rowView.findViewById(R.id.layoutItemVend_LatEsq);
        LinearLayout Rest = (LinearLayout) rowView.findViewById(R.id.layoutItemVend_Rest);
        ImageView img = (ImageView) rowView.findViewById(R.id.imgItemVend_Status);

        // Ordenacao is turned into text with String.valueOf, because setText with an int would be
        // read as a string resource id.
        num.setText(String.valueOf(((Cabecalho_Venda) items.get(position)).getOrdenacao()));
        status.setText(((Cabecalho_Venda) items.get(position)).getStatus());
        datahora.setText(((Cabecalho_Venda) items.get(position)).getData() + " / " + ((Cabecalho_Venda) items.get(position)).getHora());
        func.setText(((Cabecalho_Venda) items.get(position)).getUser_vendedor());
        nome_func.setText(((Cabecalho_Venda) items.get(position)).getVendedor());
        // Remaining and total are formatted first, so the status branches below can overwrite them
        // with messages.
        resto.setText(formatCurrency(((Cabecalho_Venda) items.get(position)).getRestante()));
        total.setText(formatCurrency(((Cabecalho_Venda) items.get(position)).getTotal()));

        // getStatus must not be null, since equals is called on it; the comparisons are exact and
        // case-sensitive, so "aberta" matches none of them.
        if (((Cabecalho_Venda) items.get(position)).getStatus().equals("ABERTA")) {
            img.setImageResource(R.mipmap.aberto);
            status.setTextColor(Color.parseColor("#990000"));
            latEsq.setBackgroundColor(Color.parseColor("#990000"));
            // An open sale has no final amounts yet, so both money fields show a prompt to finish
            // the sale instead.
            total.setText("Conclua a Venda Primeiro");
            resto.setText("Conclua a Venda Primeiro");

        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PENDENTE")) {
            img.setImageResource(R.mipmap.atencao);
            status.setTextColor(Color.parseColor("#FF6600"));
            latEsq.setBackgroundColor(Color.parseColor("#FF6600"));

        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PAGO")) {
            img.setImageResource(R.mipmap.sim);
            status.setTextColor(Color.parseColor("#66CC00"));
            latEsq.setBackgroundColor(Color.parseColor("#66CC00"));
            // A paid sale hides the whole remaining-balance block, leaving only the total.
            Rest.setVisibility(View.GONE);

        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PARCELADO")) {
            img.setImageResource(R.mipmap.parcelar);
            status.setTextColor(Color.parseColor("#FF33CC"));
            latEsq.setBackgroundColor(Color.parseColor("#FF33CC"));
            // For an installment sale, the remaining field points to the installments instead of
            // showing a single amount.
            resto.setText("Consulte Parcelas");
        }

        return rowView;

    }
}
