/*
 * Backs up sale headers (Cabecalho_Venda) in the local SQLite table cab_venda and can clear that
 * table. Insert and clear each get a writable database from the DatabaseHelper created with the
 * instance, close it after their statements succeed and return true. On an exception they post a
 * Runnable to the caller's Handler and return false at once. That Runnable later shows a
 * non-cancellable error dialog with the exception text. The Context is kept only for that dialog.
 */
package app.backup;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Venda;

import rodsoftware.br.com.fenvovan.R;

public class VendaBackup {

    /**
     * Created in the constructor; both methods open their database through it.
     */
    DatabaseHelper helper;

    Context context;

    public VendaBackup(Context ctx){
        helper = new DatabaseHelper(ctx);
        context = ctx;

    }

    /**
     * Shows custom_msg_aviso on a transparent window with no title bar; since it cannot be
     * cancelled, only the OK layout's click closes it.
     */
    private void showErrorDialog(String title, String msg, String msg_btn){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView tit = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView msgAviso = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView msgOK = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);

        tit.setText(title);
        msgAviso.setText(msg);
        msgOK.setText(msg_btn);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Thirteen header fields go into columns of the same name. UI_Handler must be non-null when
     * the insert fails, or the exception from post escapes.
     */
    public boolean insertVenda(Cabecalho_Venda v, Handler UI_Handler){

        try {

            ContentValues values = new ContentValues();

            values.put("uid", v.getUid());
            values.put("uid_cliente", v.getUid_cliente());
            values.put("vendedor", v.getVendedor());
            values.put("user_vendedor", v.getUser_vendedor());
            values.put("cliente", v.getCliente());
            values.put("data", v.getData());
            values.put("hora", v.getHora());
            values.put("status", v.getStatus());
            values.put("obs", v.getObs());
            values.put("total", v.getTotal());
            values.put("restante", v.getRestante());
            values.put("lucro", v.getLucro());
            // Integer.valueOf turns the sort order into an Integer for put; if the getter returns
            // text that is not a number, the NumberFormatException is caught and false is
            // returned.
            values.put("ordenacao", Integer.valueOf(v.getOrdenacao()));

            SQLiteDatabase db = helper.getWritableDatabase();
            // A rejected row, for example a constraint violation, throws here and is reported by
            // the dialog, so the method returns false.
            db.insertOrThrow("cab_venda", null, values);
            db.close();

            return true;

        } catch (final Exception e) {

            // Runs later on the Handler's thread; a null exception message shows as null.
            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar cadastrar o cabeçalho da venda no backup local:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });


        }

        return false;
    }

    public boolean clearVendas(Handler UI_Handler){

        try {

            // Deletes every sale header, then resets the table's sqlite_sequence counter row. The
            // two run outside a transaction, so a failing reset leaves the table empty while the
            // method returns false.
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("delete from cab_venda");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='cab_venda'");
            db.close();

            return true;

        }catch (final Exception e){


            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar limpar os registros dos cabeçalhos das vendas:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });

        }

        return false;
    }


}
