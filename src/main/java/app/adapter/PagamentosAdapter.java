/*
 * Fills payment list rows from Pagamentos items: the amount as currency, the client, date and time
 * joined with " / ", the payment method and the employee name. formatCurrency is used only for the
 * amount, and every other field is shown as the item's raw text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class PagamentosAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    public PagamentosAdapter(Context context, List items) {
        super(context, R.layout.item_lista_pagamentos, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Uses the default locale's currency format, created on each call, so an amount prints with
     * that locale's symbol and separators.
     */
    public String formatCurrency(Double valor) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        return formatter.format(valor);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A new row is inflated on each call without being attached to the parent; the list adds
        // it itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_lista_pagamentos, parent, false);

        TextView valor = (TextView) rowView.findViewById(R.id.campoItemListPgto_Valor);
        TextView cliente = (TextView) rowView.findViewById(R.id.campoItemListPgto_Cliente);
        TextView dath = (TextView) rowView.findViewById(R.id.campoItemListPgto_DatHora);
        TextView forpgto = (TextView) rowView.findViewById(R.id.campoItemListPgto_FormaPgto);
        TextView fun = (TextView) rowView.findViewById(R.id.campoItemListPgto_Func);

        valor.setText(formatCurrency(((Pagamentos) items.get(position)).getValor()));
        cliente.setText(((Pagamentos) items.get(position)).getCliente());
        // Date and hour are concatenated, so a date text D and an hour text H display as "D / H".
        dath.setText(((Pagamentos) items.get(position)).getData()+" / "+((Pagamentos) items.get(position)).getHora());
        forpgto.setText(((Pagamentos) items.get(position)).getFormapgto());
        fun.setText(((Pagamentos) items.get(position)).getNome_fun());

        return rowView;

    }
}
