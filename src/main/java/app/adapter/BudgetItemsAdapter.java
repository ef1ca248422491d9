/*
 * Builds one row per budget item: it inflates a new row, reads the Detalhe_Orcamento at that
 * position and writes product, unit price, quantity, subtotal, discount, surcharge and total into
 * it. The list given to the constructor is also the ArrayAdapter's list, and getView casts each
 * element to Detalhe_Orcamento.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class BudgetItemsAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public BudgetItemsAdapter(Context ctxt, List items) {
        super(ctxt, R.layout.item_lista_produtos_orcamento, items);
        this.context = ctxt;
        this.items = items;
    }
    /**
     * Truncates toward zero; it is called only after isWhole passes, so no fraction is lost within
     * int range.
     */
    private int toInt(Double value) {
       return value.intValue();
    }

    /**
     * A value is whole when its remainder by 1 is zero: 3.0 gives true and 2.5 gives false; a null
     * argument throws on unboxing.
     */
    private boolean isWhole(Double value) {
        Double rest = value % 1;
        if (rest == 0.0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Formats with the device's default locale and makes a new formatter on each call.
     */
    public String formatCurrency(Double valor) {
        NumberFormat formatador = NumberFormat.getCurrencyInstance();
        return formatador.format(valor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a fresh row.
        View rowView = inflater.inflate(R.layout.item_lista_produtos_orcamento , parent , false);

        TextView cpItemProdOrc_Produto = (TextView) rowView.findViewById(R.id.cpItemProdOrc_Produto);
        TextView cpItemProdOrc_Uni = (TextView) rowView.findViewById(R.id.cpItemProdOrc_Uni);
        TextView cpItemProdOrc_QTD = (TextView) rowView.findViewById(R.id.cpItemProdOrc_QTD);
        TextView cpItemProdOrc_SubTotal = (TextView) rowView.findViewById(R.id.cpItemProdOrc_SubTotal);
        TextView cpItemProdOrc_Desc = (TextView) rowView.findViewById(R.id.cpItemProdOrc_Desc);
        TextView cpItemProdOrc_Acres = (TextView) rowView.findViewById(R.id.cpItemProdOrc_Acres);
        TextView cpItemProdOrc_Total = (TextView) rowView.findViewById(R.id.cpItemProdOrc_Total);
        LinearLayout linha = (LinearLayout) rowView.findViewById(R.id.layLinhaProdOrc);

        //Mudar cor de fundo da linha
        if ((position % 2) == 0) {
            //Par
            linha.setBackgroundColor(Color.parseColor("#E0E0E0"));
        } else {
            //Ímpar
            linha.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        //Campos
        cpItemProdOrc_Produto.setText(((Detalhe_Orcamento) items.get(position)).getItem());
        cpItemProdOrc_Uni.setText(formatCurrency(((Detalhe_Orcamento) items.get(position)).getVal_uni()));
        // A whole quantity shows without decimals: 4.0 becomes "4", while 1.5 stays "1.5".
        if (isWhole( ((Detalhe_Orcamento) items.get(position)).getQtd() ) ) {
            cpItemProdOrc_QTD.setText(String.valueOf(toInt( ((Detalhe_Orcamento) items.get(position)).getQtd() ) ) );
        } else {
            cpItemProdOrc_QTD.setText(String.valueOf( ((Detalhe_Orcamento) items.get(position)).getQtd() ) );
        }

        // Subtotal is derived here as unit price times quantity, e.g. 2.5 × 4 gives 10.0; the
        // total below is shown as stored, not recomputed.
        cpItemProdOrc_SubTotal.setText(formatCurrency( ((Detalhe_Orcamento) items.get(position)).getVal_uni() * ((Detalhe_Orcamento) items.get(position)).getQtd() ));

        // Discount is negated so it reads as a deduction, e.g. 3.0 formats as a negative currency
        // amount.
        cpItemProdOrc_Desc.setText(formatCurrency( ((Detalhe_Orcamento) items.get(position)).getDesc() * -1) );
        cpItemProdOrc_Acres.setText("+"+formatCurrency(((Detalhe_Orcamento) items.get(position)).getAcres()));
        cpItemProdOrc_Total.setText(formatCurrency(((Detalhe_Orcamento) items.get(position)).getVal_total()));

        return rowView;
    }
}
