package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the simple PDF product list. Every element of items must be a Produtos,
 * because getView casts each one.
 */
public class ProdutoPdfSimplesAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public ProdutoPdfSimplesAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_list_produto_pdf_simples, items);

        this.context = ctx;
        this.items = items;
    }

    //método que formata um valor double para o formato de moeda
    public String formatCurrency(Double value) {
        // The currency symbol and separators follow the device's default locale. A null value
        // throws NullPointerException when unboxed.
        String format = NumberFormat.getCurrencyInstance().format(value.doubleValue());
        return format;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_list_produto_pdf_simples, parent, false);

        TextView campoProd = (TextView) rowView.findViewById(R.id.cpItLisPDFSimp_Prod);
        TextView campoMin = (TextView) rowView.findViewById(R.id.cpItLisPDFSimp_EstMin);
        TextView campoAtual = (TextView) rowView.findViewById(R.id.cpItLisPDFSimp_EstAtual);
        TextView campoValor = (TextView) rowView.findViewById(R.id.cpItLisPDFSimp_Valor);
        LinearLayout estoqueMinimo = (LinearLayout) rowView.findViewById(R.id.layItLisPDFSimp_Repor);

        campoProd.setText(((Produtos) items.get(position)).getProduto());
        campoMin.setText(String.valueOf(((Produtos) items.get(position)).getEstoque_minimo()));
        campoAtual.setText(String.valueOf(((Produtos) items.get(position)).getEstoque_atual()));
        campoValor.setText(formatCurrency(((Produtos) items.get(position)).getValor_venda()));

        // Strict comparison. With minimum 5, stock 5 is not flagged; only 4 or less turns the name
        // red and shows the restock layout.
        if (((Produtos) items.get(position)).getEstoque_atual() < ((Produtos) items.get(position)).getEstoque_minimo()) {
            campoProd.setTextColor(Color.RED);
            estoqueMinimo.setVisibility(View.VISIBLE);
        } else {
            // Both branches set the color and the visibility, so the row never depends on the
            // layout's defaults.
            campoProd.setTextColor(Color.parseColor("#333333"));
            estoqueMinimo.setVisibility(View.GONE);
        }

        return rowView;
    }
}
