/*
 * Renders each service line of a sale receipt as a row showing only its description, read through
 * getProduto, and its total formatted as currency. The constructor's list is both stored here and
 * passed to ArrayAdapter. getView reads each entry by position and casts it to Detalhe_Venda.
 */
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

public class SaleServiceAdapter extends ArrayAdapter{

    private final Context context;
    private final List details;

    public SaleServiceAdapter(Context context, List details){
        super(context, R.layout.item_recibo_venda_servico, details);
        this.context = context;
        this.details = details;
    }

    /**
     * Uses the default locale's currency format; for example, 12.5 in a US locale becomes $12.50.
     */
    public String formatCurrency(Double currency){

        String moneyString = NumberFormat.getCurrencyInstance().format(currency);

        return moneyString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.item_recibo_venda_servico, parent,false);

        TextView servico    = (TextView) rowView.findViewById(R.id.campoitRecVend_DescServ);
        TextView total      = (TextView) rowView.findViewById(R.id.campoitRecVend_TotServ);

        //Insere os textos formatados
        servico.setText( ((Detalhe_Venda)details.get(position)).getProduto());
        // The service total comes from getValor_total; no unit price or quantity is shown for
        // services.
        total.setText(     formatCurrency(((Detalhe_Venda)details.get(position)).getValor_total())    );

        return  rowView;
    }
}
