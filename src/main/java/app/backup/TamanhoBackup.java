/*
 * Saves size records (Tamanhos) into the local SQLite table tamanhos and can empty that table.
 * Both methods get a writable database from the DatabaseHelper built with the instance, close it
 * when their statements succeed and return true. On an exception they post a Runnable to the
 * supplied Handler that shows a non-cancellable error dialog with the exception text, and return
 * false.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Tamanhos;

import rodsoftware.br.com.fenvovan.R;

public class TamanhoBackup {

    /**
     * Opened once per instance; each method asks it for a writable database.
     */
    DatabaseHelper helper;

    Context context;

    public TamanhoBackup(Context ctx){
        helper = new DatabaseHelper(ctx);
        context = ctx;

    }

    /**
     * Inflates custom_msg_aviso on a transparent, titleless window; it ignores back presses, so
     * only the OK layout closes it.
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
     * Returns true once insert finishes without throwing; a rejected row throws and returns
     * false.
     */
    public boolean insertTamanho(Tamanhos tamanhos, Handler UI_Handler){

        try {

            ContentValues values = new ContentValues();

            // Only three columns are written; UI_Handler must be non-null if the insert fails, or
            // the catch throws.
            values.put("uid", tamanhos.getUid());
            values.put("tam", tamanhos.getTam());
            values.put("obs", tamanhos.getObs());

            SQLiteDatabase db = helper.getWritableDatabase();
            db.insertOrThrow("tamanhos", null, values);
            db.close();

            return true;

        } catch (final Exception e) {

            // Runs on the Handler's thread later; a null exception message appears as the word
            // null.
            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar cadastrar o tamanho no backup local:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });
        }

        return false;
    }

    public boolean clearTamanhos(Handler UI_Handler){

        try {

            // Deletes all size rows, then resets the table's sqlite_sequence counter row. With no
            // transaction, a failure in the second statement still leaves the table emptied while
            // the method reports false.
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("delete from tamanhos");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='tamanhos'");
            db.close();

            return true;

        }catch (final Exception e){

            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar limpar os registros dos tamanhos:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });

        }

        return false;
    }


}
