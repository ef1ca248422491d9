/*
 * Stores region records (Regioes) in the local SQLite table regiao and can wipe that table. Insert
 * and clear each open a writable database from the DatabaseHelper made in the constructor, close
 * it after success and return true. On an exception they post a Runnable to the caller's Handler
 * that later shows a non-cancellable error dialog, and return false immediately.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Regioes;

import rodsoftware.br.com.fenvovan.R;

public class RegiaoBackup {

    /**
     * Shared by both methods; each call opens and, on success, closes its own database.
     */
    DatabaseHelper helper;

    Context context;
    
    public RegiaoBackup(Context ctx){
        helper = new DatabaseHelper(ctx);
        context = ctx;
    }

    /**
     * Shows custom_msg_aviso without a title bar on a transparent window; being non-cancellable,
     * it closes only through the OK layout.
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
     * Writes five fields into same-named columns with insertOrThrow, so a constraint or column
     * error lands in the catch and gives false. UI_Handler must be non-null when that happens.
     */
    public boolean insertRegiao(Regioes regioes, Handler UI_Handler){

        try {

            ContentValues values = new ContentValues();

            values.put("uid", regioes.getUid());
            values.put("nome", regioes.getNome());
            values.put("cid", regioes.getCid());
            values.put("bai", regioes.getBai());
            values.put("obs", regioes.getObs());

            SQLiteDatabase db = helper.getWritableDatabase();
            db.insertOrThrow("regiao", null, values);

            db.close();


            return true;

        } catch (final Exception e) {

            // Shown after this method has returned; a null exception message prints as null.
            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar cadastrar a região no backup local:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });


        }

        return false;
    }

    public boolean clearRegioes(Handler UI_Handler){

        try {

            // Empties regiao, then resets its sqlite_sequence counter row; a failure in the reset
            // leaves the rows deleted but returns false.
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("delete from regiao");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='regiao'");
            db.close();

            return true;

        }catch (final Exception e){


            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar limpar os registros das Regiões:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });

        }

        return false;
    }

}
