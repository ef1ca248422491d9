/*
 * Keeps a local SQLite copy of the payment methods, inserting one row per call and able to clear
 * the whole table. The constructor gives each instance a DatabaseHelper and the Context the error
 * dialog needs. Each public method opens a writable connection, runs its statements, closes the
 * connection and returns true. On any exception, it posts a modal dialog to the caller's Handler
 * and returns false.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.FormaPagamento;

import rodsoftware.br.com.fenvovan.R;

public class PaymentMethodBackup {

    /**
     * Helper created per instance; no connection is kept open between calls.
     */
    DatabaseHelper dbHelper;
    /**
     * Only the error dialog uses it, so an Activity context is needed rather than the application
     * context.
     */
    Context context;

    public PaymentMethodBackup(Context ctx){
        dbHelper = new DatabaseHelper(ctx);
        context = ctx;
    }

    /**
     * Displays a title-less, non-cancelable alert built from custom_msg_aviso, closed solely by
     * its OK layout.
     */
    private void showDialog(String titulo, String mensagem, String msgButton){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_aviso);
        d.setCancelable(false);
        LinearLayout bt_ok = (LinearLayout)d.findViewById(R.id.layoutMsgAviso_OK);
        TextView labelTitulo = (TextView)d.findViewById(R.id.campoMsgAviso_Titulo);
        TextView labelMsg = (TextView)d.findViewById(R.id.campoMsgAviso_Msg);
        TextView labelMsgButton = (TextView)d.findViewById(R.id.campoMsgAviso_MsgButton);
        labelTitulo.setText(titulo);
        labelMsg.setText(mensagem);
        labelMsgButton.setText(msgButton);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Writes uid, name and notes of one payment method as a new forma_pagamento row.
     */
    public boolean savePaymentMethod(FormaPagamento formaPagamento, Handler handler){
        try{
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", formaPagamento.getUid());
            contentValues.put("forma_pagamento", formaPagamento.getForma_pagamento());
            // A null getObservacoes stores SQL NULL, which fails only if the column forbids it.
            contentValues.put("observacoes", formaPagamento.getObservacoes());

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // insertOrThrow surfaces insert failures as exceptions, so the catch below is the only
            // failure path.
            db.insertOrThrow("forma_pagamento", null, contentValues);
            db.close();
            return true;
        }
        catch (final Exception e){
            // The dialog has to be created on the handler's thread, so the error is handed over in
            // a Runnable that captures the final exception.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar cadastrar a forma de pagamento no backup local:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }

    public boolean clearPaymentMethods(Handler handler){
        try{
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // This runs outside any transaction, so the rows are already deleted if the sequence
            // update below then fails.
            db.execSQL("delete from forma_pagamento");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='forma_pagamento'");
            db.close();
            return true;
        }
        catch (final Exception e){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar limpar os registros das formas de pagamento:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }

}
