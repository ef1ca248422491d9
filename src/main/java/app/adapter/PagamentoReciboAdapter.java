package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Extenso;
import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds the payment lines of a sale receipt. Every element of items must be a Pagamentos, because
 * getView casts each one.
 */
public class PagamentoReciboAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public PagamentoReciboAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_recibo_venda_pagamentos, items);

        this.context = ctx;
        this.items = items;
    }

    //método que arredonda o valor para duas casas decimais
    public Double roundToCents(double value){
        // new BigDecimal(double) keeps the exact binary value before rounding half-up to two
        // places. So 0.125 becomes 0.13, but 2.675, stored slightly below, becomes 2.67. NaN or
        // infinity throws NumberFormatException.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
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
        View rowView = inflater.inflate(R.layout.item_recibo_venda_pagamentos, parent, false);

        TextView campoValor = (TextView)rowView.findViewById(R.id.campoGerRec_ValPgto);
        TextView campoExtenso = (TextView)rowView.findViewById(R.id.campoGerRec_Extenso);
        TextView campoData = (TextView)rowView.findViewById(R.id.campoGerRec_Data);
        TextView campoHora = (TextView)rowView.findViewById(R.id.campoGerRec_Hora);
        TextView campoForma = (TextView)rowView.findViewById(R.id.campoGerRec_FormaPgto);
        TextView campoRec = (TextView)rowView.findViewById(R.id.campoGerRec_Func);

        //define os valores para cada campo do modelo customizado
        campoValor.setText(formatCurrency(((Pagamentos) items.get(position)).getValor()));
        // The amount is rounded to cents before it is passed to Extenso. A null getValor throws
        // NullPointerException when unboxed.
        Extenso ext = new Extenso(roundToCents(((Pagamentos) items.get(position)).getValor().doubleValue()).doubleValue());
        campoExtenso.setText(ext.toString());
        campoData.setText(((Pagamentos) items.get(position)).getData());
        campoHora.setText(((Pagamentos) items.get(position)).getHora());
        campoForma.setText(((Pagamentos) items.get(position)).getFormapgto());
        campoRec.setText(((Pagamentos) items.get(position)).getNome_fun());

        return rowView;
    }
}
