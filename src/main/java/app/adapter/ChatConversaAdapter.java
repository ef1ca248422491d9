/*
 * Renders each chat message as a list row. getView inflates a row layout that holds a user bubble
 * and a support bubble, hides the one that does not match the message's sender code, and fills the
 * other with the text, a date and a time. The two private formatters turn the message's
 * millisecond timestamp into local date and time text, and return an empty string if the
 * conversion throws. The list given to the constructor is read by position on every getView call,
 * so it must hold Conversa_Chat objects.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Conversa_Chat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import rodsoftware.br.com.fenvovan.R;

public class ChatConversaAdapter extends ArrayAdapter {

    private final Context context;
    private final List items;

    /**
     * Shifts the instant by the default zone's offset and then formats in UTC, which yields the
     * local wall-clock date. Example: timestamp 0 in a zone at UTC-3 gets -10800000 ms added,
     * which moves it to 21:00 on the previous day, so the result is "31-12-69". A null argument
     * throws while unboxing; the exception is caught and an empty string is returned.
     */
    private String formatDate(Long hora){
        try{
            /**Inicialmente será feita uma conversão do time stamp para Date*/
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(hora);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));

            DateFormat formatador = new SimpleDateFormat("dd-MM-yy");
            formatador.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatador.format(calendar.getTime());
        }
        catch (Exception e){
            return "";

        }
    }
    /**
     * Uses the same shift-then-format-in-UTC steps as formatDate, but with the pattern hh:mm:ss.
     * Here hh is the hour on a 1–12 scale with no AM/PM marker, so the example above gives
     * "09:00:00".
     */
    private String formatTime(Long hora){
        try {
            /**Inicialmente será feita uma conversão do time stamp para Date*/
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(hora);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));

            DateFormat formatador = new SimpleDateFormat("hh:mm:ss");
            formatador.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatador.format(calendar.getTime());
        }catch (Exception e){
            return "";

        }
    }

    public ChatConversaAdapter(Context context, List items) {
        super(context, R.layout.custom_linha_conversa_chat, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so both bubbles start visible with the layout's defaults
        // and only the unneeded one has to be hidden below.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  view_linha_lista = layoutInflater.inflate(R.layout.custom_linha_conversa_chat, parent, false);

        LinearLayout layUser = (LinearLayout) view_linha_lista.findViewById(R.id.layLinhaConvChat_User);
        LinearLayout laySuport = (LinearLayout) view_linha_lista.findViewById(R.id.layLinhaConvChat_Suport);

        TextView txtFalaUser = (TextView) view_linha_lista.findViewById(R.id.cpLinhaConvChat_FalaUser);
        TextView txtHoraFalaUser = (TextView) view_linha_lista.findViewById(R.id.cpLinhaConvChat_HoraFalaUser);
        TextView txtDataFalaUser = (TextView) view_linha_lista.findViewById(R.id.cpLinhaConvChat_DataFalaUser);

        TextView txtFalaSuport = (TextView) view_linha_lista.findViewById(R.id.cpLinhaConvChat_FalaSuport);
        TextView txtHoraFalaSuport = (TextView) view_linha_lista.findViewById(R.id.cpLinhaConvChat_HoraFalaSuport);
        TextView txtDataFalaSuport = (TextView) view_linha_lista.findViewById(R.id.cpLinhaConvChat_DataFalaSuport);

        ImageView imgLidoUser = (ImageView) view_linha_lista.findViewById(R.id.imgLinhaConvChat_LidoUser);

        // Sender code S marks a support message: the user bubble is removed, and the support
        // bubble gets the text, date and time.
        if (((Conversa_Chat) items.get(position)).getRem().equals("S")) {
            layUser.setVisibility(LinearLayout.GONE);
            txtFalaSuport.setText(((Conversa_Chat) items.get(position)).getMsg());
            txtDataFalaSuport.setText(formatDate(((Conversa_Chat) items.get(position)).gettsLong()));
            txtHoraFalaSuport.setText(formatTime(((Conversa_Chat) items.get(position)).gettsLong()));
        }

        // Sender code U fills the user bubble. The unread icon is set only when getLido is false;
        // otherwise the image keeps whatever the layout declares.
        if (((Conversa_Chat) items.get(position)).getRem().equals("U")) {
            laySuport.setVisibility(LinearLayout.GONE);
            txtFalaUser.setText(((Conversa_Chat) items.get(position)).getMsg());
            txtHoraFalaUser.setText(formatTime(((Conversa_Chat) items.get(position)).gettsLong()));
            txtDataFalaUser.setText(formatDate(((Conversa_Chat) items.get(position)).gettsLong()));
            if (!((Conversa_Chat) items.get(position)).getLido()) {
                imgLidoUser.setImageResource(R.mipmap.msg_nao_lida);
            }
        }

        return view_linha_lista;
    }
}
