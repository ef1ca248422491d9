package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Builds each row of the payment method list. Every element of items must be a FormaPagamento,
 * because getView casts each one.
 */
public class FormaPagamentoAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    //construtor que inicializa contexto e a lista de items
    public FormaPagamentoAdapter(Context ctx, List items) {
        super(ctx, R.layout.item_lista_forma_formapgto, items);

        this.context = ctx;
        this.items = items;
    }

    //Método utilizado sobre o adapter para montar cada linha da lista com as informações
    //do item contido em items na posição indicada
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //inicializa o inflater para inflar um modelo customizado para o array
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_forma_formapgto, parent, false);

        //pega as referencias dos campos da lista customizada
        TextView forma = (TextView) rowView.findViewById(R.id.campoitemListFormaPgto_Forma);
        TextView desc = (TextView) rowView.findViewById(R.id.campoitemListFormaPgto_Desc);

        //define os valores para cada campo do modelo customizado
        forma.setText(((FormaPagamento) items.get(position)).getForma_pagamento());
        // An empty observation hides the description view instead of leaving a blank line.
        // Whitespace-only text counts as not empty and is shown, and a null observation throws
        // NullPointerException here.
        if(!(((FormaPagamento) items.get(position)).getObservacoes().equals(""))){
            desc.setText(((FormaPagamento) items.get(position)).getObservacoes());
        }else{
            desc.setVisibility(View.GONE);
        }

        return rowView;
    }
}
