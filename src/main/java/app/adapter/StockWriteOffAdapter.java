/*
 * Renders each stock write-off history entry as a row. The row shows date and time joined by " /
 * ", the employee user, and the stock before, the quantity removed and the stock after, each
 * rounded to two decimals. getView inflates a row per position from the list passed to the
 * constructor and casts entries to Historico_Baixa. No currency formatting is applied here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import java.math.BigDecimal;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class StockWriteOffAdapter extends ArrayAdapter{

    private final Context context;
    private final List writeOffHistory;


    public StockWriteOffAdapter(Context context, List writeOffHistory){
        super(context, R.layout.item_lista_hist_baixa, writeOffHistory);
        this.context = context;
        this.writeOffHistory = writeOffHistory;
    }

    /**
     * Wraps the exact binary value of the double and rounds half up at two places, so 3.14159
     * becomes 3.14. 2.675 becomes 2.67, because its stored value lies just below 2.675. Returning
     * a Double drops trailing zeros, so 2.50 prints as 2.5.
     */
    public Double roundTo2Decimals(double val) {

        BigDecimal roundedValue;
        roundedValue = new BigDecimal(val);
        roundedValue = roundedValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        return roundedValue.doubleValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.item_lista_hist_baixa, parent,false);

        TextView dataHora       =  (TextView) rowView.findViewById(R.id.campoItemListBaixaHist_DatHor);
        TextView userFunc       =  (TextView) rowView.findViewById(R.id.campoItemListBaixaHist_User);
        TextView estoq_anterior =  (TextView) rowView.findViewById(R.id.campoItemListBaixaHist_EstAnt);
        TextView qtd            =  (TextView) rowView.findViewById(R.id.campoItemListBaixaHist_Saida);
        TextView estoque_final  =  (TextView) rowView.findViewById(R.id.campoItemListBaixaHist_EstFim);

        dataHora.setText( ((Historico_Baixa)writeOffHistory.get(position)).getData()   + " / " + ((Historico_Baixa)writeOffHistory.get(position)).getHora()  );
        userFunc.setText( ((Historico_Baixa)writeOffHistory.get(position)).getUser_funcionario()    );
        // Each stock figure is rounded before toString, so 12.3456 shows as 12.35 and 10 shows as
        // 10.0.
        estoq_anterior.setText( roundTo2Decimals(((Historico_Baixa)writeOffHistory.get(position)).getEstoq_anterior()).toString()   );
        qtd.setText( roundTo2Decimals(((Historico_Baixa)writeOffHistory.get(position)).getQtd()).toString() );
        estoque_final.setText( roundTo2Decimals(((Historico_Baixa)writeOffHistory.get(position)).getEstoque_final()).toString()  );

        return  rowView;
    }
}
