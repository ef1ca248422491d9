/*
 * Turns a list of Parcelas into the rows of an installment receipt. For each row, getView asks
 * isNotAfterToday whether the installment is due. That method compares dd-MM-yyyy text from
 * getTodayDate with the due date. getView then picks one of three states, fills six text fields
 * through getWeekday and formatCurrency, and colors them together through applyTextColor. A due
 * date that fails to parse in isNotAfterToday leads to showWarningDialog, while getWeekday reports
 * its own failures by toast. The adapter keeps only the context and list it was built with and
 * reads the list by position on every call.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rodsoftware.br.com.fenvovan.R;

/**
 * Lists a sale's installments, one Parcelas per row, each marked VENCIDO, PAGO or A VENCER and
 * colored to match.
 */
public class ReceiptInstallmentAdapter extends ArrayAdapter{

    /**
     * Used for the inflater, toasts and dialogs; since showWarningDialog builds a Dialog on it, it
     * has to be an Activity context for that dialog to show.
     */
    private final Context context;
    /**
     * The same list given to ArrayAdapter; getView casts each element to Parcelas, so any other
     * element type throws ClassCastException when its row is built.
     */
    private final List installments;

    public ReceiptInstallmentAdapter(Context context, List installments){
        super(context, R.layout.item_recibo_venda_parcelas, installments);
        this.context = context;
        this.installments = installments;
    }

    /**
     * Builds a new currency format on every call; in an en-US locale 1234.5 becomes "$1,234.50",
     * rounded to two decimals half-even.
     */
    public String formatCurrency(Double currency){

        // The symbol and separators follow the device's default locale.
        String moneyString = NumberFormat.getCurrencyInstance().format(currency);

        return moneyString;
    }

    /**
     * Applies one color to every view in campos; getView passes all six text fields of a row, red
     * for VENCIDO and green otherwise.
     */
    private void applyTextColor(List<TextView> campos, String cor){

        for (int i=0; i<campos.size(); i++){
            // Colors must be in a form Color.parseColor accepts, such as "#RRGGBB". Other text
            // throws IllegalArgumentException.
            campos.get(i).setTextColor(Color.parseColor(cor));
        }
    }

    /**
     * Returns the weekday name for a dd-MM-yyyy date, or an empty string after a toast if the date
     * cannot be parsed.
     */
    private String getWeekday(String dataFinal){

        Calendar calendar = Calendar.getInstance();
        // Stays empty when parsing fails, and that empty text is what the row then shows as the
        // weekday.
        String dayWeek = "";
        try {

            //Converte String para Date
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // SimpleDateFormat is lenient by default, so day 32 of month 01 rolls over to the 1st
            // of month 02 instead of failing, and trailing non-digit text after the year is
            // ignored. Null input throws NullPointerException, which the catch of any Exception
            // also takes.
            Date dat = sdf.parse(dataFinal);

            // Transforma Date em data correta
            calendar.setTime(dat);

            DateFormatSymbols dfs = new DateFormatSymbols();
            // getWeekdays() is indexed from 1 to 7, matching Calendar.DAY_OF_WEEK, so that value
            // works directly as the index. Names follow the default locale.
            dayWeek = dfs.getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
        } catch (Exception e) {
            // getView calls this method for every row it builds, so each row with an unparsable
            // date raises its own toast.
            Toast.makeText(context, "Erro ao converter as datas", Toast.LENGTH_LONG).show();
        }

        return dayWeek;
    }

    /**
     * Returns true when the due date is today or earlier. Both dates are parsed with the
     * dd-MM-yyyy pattern, so both fall at midnight and a due date equal to today counts as not
     * after it. Throws ParseException when the due date does not match that pattern.
     */
    public boolean isNotAfterToday(String today, String dataVencimento) throws ParseException {

        // Separador da Data
        DateFormat fmt = new SimpleDateFormat("dd-MM-yyyy");

        // Calendar
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        // Data de hoje
        c1.setTime(fmt.parse(getTodayDate()));

        // Data de Vencimento
        c2.setTime(fmt.parse(dataVencimento));


        // A due date one day past today makes c2.after(c1) true, so the method returns false and
        // getView falls through to the PAGO or A VENCER branch.
        return (!c2.after(c1));
    }

    /**
     * Formats the current instant in the device's default time zone, so the day returned follows
     * that zone.
     */
    public String getTodayDate() {

        //Pega a data atual do Sistema
        Date timeNow = new Date(System.currentTimeMillis());
        // Uses the same dd-MM-yyyy pattern as the parsers, so the time of day is dropped.
        SimpleDateFormat formatDateUs = new SimpleDateFormat("dd-MM-yyyy");

        //Retorna a data do Sistema formatada com hifen(-)
        return formatDateUs.format(timeNow);
    }

    /**
     * Every call builds and shows a new dialog, so several rows failing in one pass stack several
     * dialogs, each closed by its own OK layout.
     */
    private void showWarningDialog(String header, String mensagem, String txtButton) {
        // Final so the anonymous click listener below can capture and dismiss it.
        final Dialog dialog       = new Dialog(context);

        // The window feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replacing the default window background with a transparent one leaves only what the
        // custom layout draws visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Not cancelable, so back presses and outside taps are ignored and only the OK layout
        // closes the dialog.
        dialog.setCancelable(false);

        // These casts assume the ids exist in custom_msg_aviso with these view types; a missing id
        // returns null and the setText calls below throw NullPointerException.
        final LinearLayout btnOK  =         (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        final TextView txtHeader  =         (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        final TextView txtMsg     =         (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        final TextView txtMsgButt =         (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        txtHeader.setText(header);
        txtMsg.setText(mensagem);
        txtMsgButt.setText(txtButton);

        // To dismiss the dialog
        btnOK.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Inflates a new row on every call instead of reusing convertView, so every text, color and
     * visibility starts from the layout's defaults. Example: an unpaid installment due yesterday
     * shows VENCIDO in red; a paid one shows PAGO in green with the paid-value layout visible; an
     * unpaid one due later shows A VENCER in green.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the ListView adds the returned row itself; passing parent
        // still lets the row's layout parameters be resolved.
        View rowView = inflater.inflate(R.layout.item_recibo_venda_parcelas, parent,false);

        // Every cast relies on these ids existing with these types in item_recibo_venda_parcelas.
        TextView parcela    = (TextView) rowView.findViewById(R.id.campoGerRec_Parcela);
        TextView vencimento = (TextView) rowView.findViewById(R.id.campoGerRec_Vcto);
        TextView diaVencto  = (TextView) rowView.findViewById(R.id.campoGerRec_DiaVcto);
        TextView status     = (TextView) rowView.findViewById(R.id.campoGerRec_Status);
        TextView vlParcela  = (TextView) rowView.findViewById(R.id.campoGerRec_ValParc);
        TextView vlRestante = (TextView) rowView.findViewById(R.id.campoGerRec_Restante);
        LinearLayout layVlRest    =   (LinearLayout) rowView.findViewById(R.id.layoutGerRec_Restante);
        LinearLayout layVlPago    =   (LinearLayout) rowView.findViewById(R.id.layoutGerRec_Pago);


        //Esconde valor Pago como deafult
        layVlPago.setVisibility(View.GONE);

        //Insere na lista para usar applyTextColor
        List<TextView> lista = new ArrayList<TextView>();
        lista.add(parcela);
        lista.add(vencimento);
        lista.add(diaVencto);
        lista.add(status);
        lista.add(vlParcela);
        lista.add(vlRestante);


        // Only isNotAfterToday throws ParseException here; getWeekday catches its own errors and
        // returns empty text.
        try {

            // An installment due today or earlier shows VENCIDO in red unless its status is PAGO.
            // Paid installments and future ones reach the PAGO and A VENCER branches.
            if (isNotAfterToday(getTodayDate(), ((Parcelas)installments.get(position)).getVencimento())
                    && !"PAGO".equals(((Parcelas)installments.get(position)).getStatus())) {

                //Insere textos correspondentes
                parcela.setText(String.valueOf(((Parcelas)installments.get(position)).getNum_parcela()));
                vencimento.setText(((Parcelas) installments.get(position)).getVencimento());
                diaVencto.setText(getWeekday(((Parcelas) installments.get(position)).getVencimento()));
                status.setText("VENCIDO");
                vlParcela.setText(formatCurrency(((Parcelas)installments.get(position)).getValor()));
                vlRestante.setText(formatCurrency(((Parcelas) installments.get(position)).getRestante()));

                //Define as cores dos campos vencidos
                applyTextColor(lista, "#FF0000");

            }else{

                // Status must not be null here, and only the exact text "PAGO" counts as paid.
                if (((Parcelas)installments.get(position)).getStatus().equals("PAGO")){

                    //Insere textos correspondentes
                    parcela.setText(String.valueOf(((Parcelas) installments.get(position)).getNum_parcela()));
                    vencimento.setText(((Parcelas) installments.get(position)).getVencimento());
                    diaVencto.setText(getWeekday(((Parcelas) installments.get(position)).getVencimento()));
                    status.setText("PAGO");
                    vlParcela.setText(formatCurrency(((Parcelas) installments.get(position)).getValor()));
                    vlRestante.setText(formatCurrency(((Parcelas) installments.get(position)).getRestante()));

                    //Exibe Layout valor
                    layVlPago.setVisibility(View.VISIBLE);

                }else{

                    //Insere textos correspondentes
                    parcela.setText(  String.valueOf(((Parcelas) installments.get(position)).getNum_parcela())      );
                    vencimento.setText(((Parcelas) installments.get(position)).getVencimento());
                    diaVencto.setText(getWeekday(((Parcelas) installments.get(position)).getVencimento()));
                    status.setText("A VENCER");
                    vlParcela.setText(  formatCurrency(((Parcelas)installments.get(position)).getValor())  );
                    vlRestante.setText( formatCurrency( ((Parcelas)installments.get(position)).getRestante() )    );
                }

                // Green is shared by the PAGO and A VENCER rows.
                applyTextColor(lista, "#669933");
            }

        } catch (ParseException e) {

            // After a parse failure the row is still returned, with the layout's default texts and
            // colors.
            showWarningDialog("Ops, um erro :(", "Ocorreu um erro ao tentar verificar se a parcela est\u00e1 vencida ou n\u00e3o.", "Ok, vou verificar!");
        }
        return  rowView;
    }
}
