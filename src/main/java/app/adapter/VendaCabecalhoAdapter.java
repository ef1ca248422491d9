/*
 * Renders sale header rows with client, date and hour in separate fields, seller, remaining
 * balance, total and sale number, then styles each row by status. Each of the four known statuses
 * sets an icon, a text and side-bar color, and a bottom band drawable, and may override the money
 * fields; any other status keeps the layout defaults.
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

import androidx.core.content.ContextCompat;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class VendaCabecalhoAdapter extends ArrayAdapter {


    private final Context context;
    private final List items;

    public VendaCabecalhoAdapter(Context context, List items) {
        super(context, R.layout.item_lista_cabecalho_venda, items);
        this.context = context;
        this.items = items;
    }


    /**
     * Formats with the default locale's currency instance, created on each call.
     */
    public String formatCurrency (Double valor) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance ();
        return formatter.format (valor);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row instead of reusing the view passed in, so styling set for
        // one item cannot carry over to another row.
        View rowView = inflater.inflate(R.layout.item_lista_cabecalho_venda, parent, false);

        TextView status = (TextView) rowView.findViewById(R.id.campoItemVend_Status);
        TextView cliente = (TextView) rowView.findViewById(R.id.campoItemVend_Cli);
        TextView datahora = (TextView) rowView.findViewById(R.id.campoItemVend_DatHor);
        TextView data = (TextView) rowView.findViewById(R.id.campoItemVend_Data);
        TextView func = (TextView) rowView.findViewById(R.id.campoItemVend_Func);
        TextView nome_func = (TextView) rowView.findViewById(R.id.campoItemVend_NomeFunc);
        TextView resto = (TextView) rowView.findViewById(R.id.campoItemVend_Resto);
        TextView total = (TextView) rowView.findViewById(R.id.campoItemVend_Total);
        TextView num = (TextView) rowView.findViewById(R.id.campoItemVend_Num);
        LinearLayout latEsq = (LinearLayout) rowView.findViewById(R.id.layoutItemVend_LatEsq);
        LinearLayout listResto = (LinearLayout) rowView.findViewById(R.id.layListCab_Resto);
        LinearLayout barraInf = (LinearLayout) rowView.findViewById(R.id.layoutItemVend_BarraInferior);
        ImageView img = (ImageView) rowView.findViewById(R.id.imgItemVend_Status);

        status.setText(((Cabecalho_Venda) items.get(position)).getStatus());
        cliente.setText(((Cabecalho_Venda) items.get(position)).getCliente());
        // Date and hour are shown in two fields; the field named datahora receives only the hour.
        data.setText(((Cabecalho_Venda) items.get(position)).getData());
        datahora.setText(((Cabecalho_Venda) items.get(position)).getHora());
        func.setText(((Cabecalho_Venda) items.get(position)).getUser_vendedor());
        nome_func.setText(((Cabecalho_Venda) items.get(position)).getVendedor());
        resto.setText(formatCurrency(((Cabecalho_Venda) items.get(position)).getRestante()));
        total.setText(formatCurrency(((Cabecalho_Venda) items.get(position)).getTotal()));
        // String.valueOf is needed because setText with an int would be taken as a string resource
        // id.
        num.setText(String.valueOf(((Cabecalho_Venda) items.get(position)).getOrdenacao()));

        // Status comparisons are exact and case-sensitive and call equals on getStatus, which
        // therefore must not be null.
        if (((Cabecalho_Venda) items.get(position)).getStatus().equals("ABERTA")) {
            img.setImageResource(R.mipmap.aberto);
            status.setTextColor(Color.parseColor("#990000"));
            latEsq.setBackgroundColor(Color.parseColor("#990000"));
            // Open sales have no settled amounts, so total and remaining show a placeholder and
            // the bottom band turns red.
            total.setText("- -");
            resto.setText("- -");
            // ContextCompat.getDrawable loads the drawable through the context in a way that works
            // across API levels.
            barraInf.setBackground(ContextCompat.getDrawable(context, R.drawable.faixa_vermelho_venda_aberta));
        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PENDENTE")) {
            // A pending sale keeps both formatted amounts; only its colors and band change.
            img.setImageResource(R.mipmap.atencao);
            status.setTextColor(Color.parseColor("#FF6600"));
            latEsq.setBackgroundColor(Color.parseColor("#FF6600"));
            barraInf.setBackground(ContextCompat.getDrawable(context, R.drawable.faixa_laranja_venda_pendente));
        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PAGO")) {
            img.setImageResource(R.mipmap.sim);
            status.setTextColor(Color.parseColor("#66CC00"));
            latEsq.setBackgroundColor(Color.parseColor("#66CC00"));
            // Paid sales hide the remaining-balance block, leaving the total.
            listResto.setVisibility(View.GONE);
            barraInf.setBackground(ContextCompat.getDrawable(context, R.drawable.faixa_verde_venda_pago));
        } else if (((Cabecalho_Venda) items.get(position)).getStatus().equals("PARCELADO")) {
            img.setImageResource(R.mipmap.parcelar);
            status.setTextColor(Color.parseColor("#FF33CC"));
            latEsq.setBackgroundColor(Color.parseColor("#FF33CC"));
            // Installment sales replace the remaining amount with a prompt to see the
            // installments.
            resto.setText("Ver Parcelas");
            barraInf.setBackground(ContextCompat.getDrawable(context, R.drawable.faixa_rosa_venda_parcelada));
        }

        return rowView;
    }
}
