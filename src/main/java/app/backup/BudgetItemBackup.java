/*
 * Copies budget line items into the local SQLite backup and can empty that backup table, reporting
 * any failure through a modal dialog instead of throwing. Both public methods return a boolean,
 * and they queue the error dialog on the Handler the caller passes, so the database work may run
 * on a thread other than the handler's. Each call opens a writable connection from the shared
 * DatabaseHelper and closes it before returning true.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Detalhe_Orcamento;

import rodsoftware.br.com.fenvovan.R;

public class BudgetItemBackup {

    /**
     * One helper per instance, and every public method opens its own writable connection from it.
     */
    DatabaseHelper dbHelper;
    /**
     * Used only to build the error dialog, so it must be a context that can host a window, such as
     * an Activity.
     */
    Context context;

    public BudgetItemBackup(Context ctx){
        dbHelper = new DatabaseHelper(ctx);
        context = ctx;
    }

    /**
     * Builds the alert from the custom_msg_aviso layout and fills its title, message and button
     * label; it touches views, so it is only reached through the Runnable posted to the handler.
     */
    private void showDialog(String titulo, String mensagem, String msgButton){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_aviso);
        // With cancel disabled, back presses and taps outside are ignored, so the OK area is the
        // only way to close the dialog.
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
     * Copies each getter of the item into its column and inserts one row into det_orcamento,
     * returning true on success and false after any exception.
     */
    public boolean saveBudgetItem(Detalhe_Orcamento detalheOrcamento, Handler handler){
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", detalheOrcamento.getUid());
            contentValues.put("uid_cab",detalheOrcamento.getUid_cab());
            contentValues.put("item",detalheOrcamento.getItem());
            contentValues.put("tp",detalheOrcamento.getTp());
            contentValues.put("uid_prod",detalheOrcamento.getUid_prod());
            // The desconto column is filled from getDesc, so the column and getter names differ
            // here.
            contentValues.put("desconto",detalheOrcamento.getDesc());
            contentValues.put("acres",detalheOrcamento.getAcres());
            contentValues.put("qtd",detalheOrcamento.getQtd());
            contentValues.put("val_uni",detalheOrcamento.getVal_uni());
            contentValues.put("val_total",detalheOrcamento.getVal_total());

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // insertOrThrow raises an SQLException when the row breaks a table constraint, and the
            // catch turns that into the dialog plus a false result.
            db.insertOrThrow("det_orcamento",null,contentValues);
            db.close();
            return true;
        }
        catch (final Exception e){
            // e is final so the Runnable can capture it; if getMessage returns null, the dialog
            // text ends with the word null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar cadastrar o Detalhe do Orçamento no backup local:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }

    public boolean clearBudgetItems(Handler handler){
        try {
            SQLiteDatabase db =dbHelper.getWritableDatabase();
            // The two statements run without a transaction, so if the second one fails, the rows
            // are already gone while the method still returns false.
            db.execSQL("delete from det_orcamento");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='det_orcamento'");
            db.close();
            return true;
        }
        catch (final Exception e){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar limpar os registros dos detalhes dos orçamentos:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }


}
