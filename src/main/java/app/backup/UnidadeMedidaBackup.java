/*
 * Keeps units of measure (UnidadeMedida) in the local SQLite table unidades, one row per insert
 * call, and can empty that table. Both methods open a writable database through the DatabaseHelper
 * created in the constructor, close it after success and return true. On an exception they post a
 * Runnable to the caller's Handler that shows a non-cancellable error dialog, and return false
 * right away.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.UnidadeMedida;

import rodsoftware.br.com.fenvovan.R;

public class UnidadeMedidaBackup {

    /**
     * One helper per instance, shared by insert and clear.
     */
    DatabaseHelper helper;

    Context context;
    
    public UnidadeMedidaBackup(Context ctx){
        helper = new DatabaseHelper(ctx);
        context = ctx;
    }

    /**
     * Fills custom_msg_aviso's title, message and button texts on a transparent, titleless,
     * non-cancellable dialog; only the OK layout's click dismisses it.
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
     * Copies the uid, unit and notes into same-named columns with insertOrThrow, so any rejected
     * row reaches the catch. UI_Handler must then be non-null.
     */
    public boolean insertUnidadeMedida(UnidadeMedida unidadeMedida, Handler UI_Handler){

        try {

            ContentValues values = new ContentValues();

            values.put("uid", unidadeMedida.getUid());
            values.put("unidade", unidadeMedida.getUnidade());
            values.put("observacoes", unidadeMedida.getObservacoes());

            SQLiteDatabase db = helper.getWritableDatabase();
            db.insertOrThrow("unidades", null, values);

            db.close();


            return true;

        } catch (final Exception e) {

            // The dialog is shown after this method has already returned false; a null message is
            // printed as null.
            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar cadastrar a unidade de medida no backup local:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });


        }

        return false;
    }

    public boolean clearUnidadesMedida(Handler UI_Handler){

        try {

            // Deletes all unit rows, then resets this table's sqlite_sequence counter row, which
            // changes nothing if no row has that name. If the second statement fails, the rows are
            // already gone and false is returned.
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("delete from unidades");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='unidades'");
            db.close();

            return true;

        }catch (final Exception e){


            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar limpar os registros das unidades de medidas:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });

        }

        return false;
    }

}
