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

/**
 * Builds each row of a quote's service list. Every element of items must be a Detalhe_Orcamento,
 * because getView casts each one.
 */
public class ServicoOrcamentoAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public ServicoOrcamentoAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_servicos_orcamento, items);

        this.context = ctx;
        this.items = items;
    }

    //método que formata um valor double para o formato de moeda
    public String formatCurrency(Double value) {
        // The currency format follows the device's default locale. A null value throws
        // NullPointerException when unboxed.
        String format = NumberFormat.getCurrencyInstance().format(value.doubleValue());
        return format;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_servicos_orcamento, parent, false);

        final TextView servico = (TextView) rowView.findViewById(R.id.cpitListServOrc_Servico);
        final TextView val = (TextView) rowView.findViewById(R.id.cpitListServOrc_Val);
        final LinearLayout layLinha = (LinearLayout) rowView.findViewById(R.id.layLinhaServOrc);
        String corLinha;

        // Even positions get #E0E0E0 and odd positions #F0F0F0, so rows alternate by position
        // whatever their content.
        if(position % 2 == 0){
            corLinha = "#E0E0E0";
        }else{
            corLinha = "#F0F0F0";
        }

        layLinha.setBackgroundColor(Color.parseColor(corLinha));

        servico.setText(((Detalhe_Orcamento) items.get(position)).getItem());
        // Each service shows its line total from getVal_total.
        val.setText(formatCurrency(((Detalhe_Orcamento) items.get(position)).getVal_total()));

        return rowView;
    }
}
