/*
 * Renders each stock replenishment history entry as a row. The row shows date and time joined by "
 * / ", the employee user, the stock before, the quantity added, the stock after and the
 * replenishment cost as currency. getView inflates a row per position from the list passed to the
 * constructor, casting each entry to HistoricoReposicao.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import java.text.NumberFormat;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

public class StockReplenishmentAdapter extends ArrayAdapter{

    private final Context context;
    /**
     * This is the same list given to the superclass, so the row count and the values read in
     * getView always match.
     */
    private final List replenishmentHistory;

    public StockReplenishmentAdapter(Context context, List replenishmentHistory){
        super(context, R.layout.item_lista_hist_rep, replenishmentHistory);
        this.context = context;
        this.replenishmentHistory = replenishmentHistory;
    }

    /**
     * Formats with the default locale's currency instance. getView swaps a missing cost for zero
     * before calling it, so null never reaches the formatter.
     */
    public String formatCurrency(Double currency){

        String moneyString = NumberFormat.getCurrencyInstance().format(currency);

        return moneyString;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.item_lista_hist_rep, parent,false);

        TextView data           =   (TextView) rowView.findViewById(R.id.campoItemListRepHist_DatHor);
        TextView user           =   (TextView) rowView.findViewById(R.id.campoItemListRepHist_User);
        TextView estoq_anterior =   (TextView) rowView.findViewById(R.id.campoItemListRepHist_EstAnt);
        TextView qtd            =   (TextView) rowView.findViewById(R.id.campoItemListRepHist_Entrada);
        TextView estoque_final  =   (TextView) rowView.findViewById(R.id.campoItemListRepHist_EstFim);
        TextView custo_repo     =   (TextView) rowView.findViewById(R.id.campoItemListRepHist_Custo);

        // Date and time are joined as plain text, for example a date D and a time T give "D / T".
        data.setText(           ((HistoricoReposicao) replenishmentHistory.get(position)).getData() + " / " + ((HistoricoReposicao) replenishmentHistory.get(position)).getHora());
        user.setText(           ((HistoricoReposicao) replenishmentHistory.get(position)).getUser_funcionario());
        // The three stock figures are shown through toString, as their objects print themselves,
        // with no currency formatting or rounding.
        estoq_anterior.setText( ((HistoricoReposicao) replenishmentHistory.get(position)).getEstoq_anterior().toString());
        qtd.setText(            ((HistoricoReposicao) replenishmentHistory.get(position)).getQtd().toString());
        estoque_final.setText(  ((HistoricoReposicao) replenishmentHistory.get(position)).getEstoque_final().toString());

        //Se for == null, usa 0
        Double preco = (((HistoricoReposicao) replenishmentHistory.get(position)).getCusto_repor() != null)? ((HistoricoReposicao) replenishmentHistory.get(position)).getCusto_repor() : Double.valueOf(0.00);
        // A null cost became 0.00 above, so the row shows the locale's zero amount instead of
        // passing null to NumberFormat.
        custo_repo.setText(    formatCurrency( preco )  );

        return  rowView;
    }
}
