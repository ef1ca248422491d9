package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Venda;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds the discount lines of a sale receipt. Every element of items must be a Detalhe_Venda,
 * because getView casts each one.
 */
public class DescontoVendaAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public DescontoVendaAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_recibo_venda_desconto, items);

        this.context = ctx;
        this.items = items;
    }

    //método que formata um valor double para o formato de moeda
    public String formatCurrency(Double value) {
        String format = NumberFormat.getCurrencyInstance().format(value.doubleValue());
        return format;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_recibo_venda_desconto, parent, false);

        //pega as referencias dos campos da lista customizada
        TextView prod = (TextView) rowView.findViewById(R.id.campoitRecVend_Desconto);
        TextView valor = (TextView) rowView.findViewById(R.id.campoitRecVend_TotDesc);

        //define os valores para cada campo do modelo customizado
        prod.setText(((Detalhe_Venda) items.get(position)).getProduto());
        // Negated so the discount reads as a deduction. A stored total of 10.0 is formatted as
        // minus 10, and a stored negative total would show as positive.
        valor.setText(formatCurrency(((Detalhe_Venda) items.get(position)).getValor_total() * -1));

        return rowView;
    }
}
