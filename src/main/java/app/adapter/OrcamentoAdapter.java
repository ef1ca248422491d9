/*
 * Renders budget header rows with client name, creation date, validity date, status and total,
 * shading alternate rows. Each item's timestamps are taken as seconds, scaled to milliseconds and
 * passed to formatDate, and totals go through formatCurrency.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import rodsoftware.br.com.fenvovan.R;

public class OrcamentoAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;


    public OrcamentoAdapter(Context context, List items) {
        super(context, R.layout.item_lista_cab_orcamento, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_cab_orcamento, parent, false);

        TextView nome = (TextView) rowView.findViewById(R.id.cpItemCabOrc_Nome);
        TextView datcria= (TextView) rowView.findViewById(R.id.cpItemCabOrc_DatCria);
        TextView datvcto = (TextView) rowView.findViewById(R.id.cpItemCabOrc_DatVcto);
        TextView valor = (TextView) rowView.findViewById(R.id.cpItemCabOrc_Valor);
        TextView status = (TextView) rowView.findViewById(R.id.cpItemCabOrc_Status);
        LinearLayout Linha = (LinearLayout) rowView.findViewById(R.id.rowItemCabOrc_Linha);

        nome.setText(((Cabecalho_Orcamento) items.get(position)).getCli());
        // The stored timestamp is multiplied by 1000L to turn seconds into the milliseconds that
        // formatDate expects.
        datcria.setText(formatDate(((Cabecalho_Orcamento) items.get(position)).getTs_orc()*1000L));
        status.setText(((Cabecalho_Orcamento) items.get(position)).getStatus());
        valor.setText(formatCurrency(((Cabecalho_Orcamento) items.get(position)).getTotal()));

        // Even positions get the darker grey and odd positions the lighter one, so position 0 is
        // #CCCCCC and position 1 is #F0F0F0, giving striped rows.
        if (position % 2 == 0) {
            Linha.setBackgroundColor(Color.parseColor("#CCCCCC"));
        } else {
            Linha.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        // A validity timestamp of zero or below means there is no expiry date, and the text
        // "Indeterminado" is shown instead of a formatted date.
        if ((((Cabecalho_Orcamento) items.get(position)).getTs_val() <= 0)){
            datvcto.setText("Indeterminado");
        }else {
            datvcto.setText(formatDate(((Cabecalho_Orcamento) items.get(position)).getTs_val()*1000L));
        }
        return rowView;

    }

    /**
     * Shifts the instant by the default time zone's offset at that moment and then formats it in
     * UTC, which yields the local calendar date as dd-MM-yy; with an offset of minus three hours,
     * an input of 0 becomes -10,800,000 ms and prints 31-12-69. Any exception returns an empty
     * string.
     */
    private String formatDate(long ms) {
        try
        {
            Calendar now = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            now.setTimeInMillis(ms);
            now.add(Calendar.MILLISECOND, tz.getOffset(now.getTimeInMillis()));

            DateFormat AA = new SimpleDateFormat("dd-MM-yy");
            AA.setTimeZone(TimeZone.getTimeZone("UTC"));

            return AA.format(now.getTime());
        } catch (Exception e) {
        }

        return "";
    }

    public String formatCurrency (Double valor) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance ();
        return formatter.format (valor);
    }
}
