/*
 * Mirrors product records (Produtos) into the local SQLite table produtos, one insert per call,
 * and empties that table through clearProdutos. Each method takes a writable database from the
 * DatabaseHelper created with the instance, closes it once its statements succeed and returns
 * true. Any exception is turned into a Runnable posted to the caller's Handler. That Runnable
 * shows a non-cancellable error dialog containing the exception text, while the method returns
 * false. The stored Context exists only to create that dialog.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Produtos;

import rodsoftware.br.com.fenvovan.R;

public class ProdutoBackup {

    /**
     * Created in the constructor from the same context kept below; every database call in this
     * class goes through it.
     */
    DatabaseHelper helper;

    Context context;

    public ProdutoBackup(Context ctx){
        helper = new DatabaseHelper(ctx);
        context = ctx;

    }

    /**
     * Inflates custom_msg_aviso into a dialog with no title bar and a transparent window.
     * setCancelable(false) means only the OK layout's click listener can close it. Both callers
     * post it to the UI Handler because it touches views.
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
     * true only means no exception was thrown. An unknown column or a conflicting row throws in
     * insertOrThrow, so it yields false.
     */
    public boolean insertProduto(Produtos p, Handler UI_Handler){

        try {

            ContentValues values = new ContentValues();

            // Twenty product fields are copied column by column, including the supplier, size,
            // brand, category and unit ids next to their display names, plus the cost, price and
            // stock fields. A null UI_Handler makes the catch itself throw.
            values.put("uid", p.getUid());
            values.put("produto", p.getProduto());
            values.put("cod_barra", p.getCod_barra());
            values.put("uid_fornecedor", p.getUid_fornecedor());
            values.put("uid_tam", p.getUid_tam());
            values.put("tam", p.getTam());
            values.put("uid_marc", p.getUid_marc());
            values.put("marca", p.getMarca());
            values.put("fornecedor", p.getFornecedor());
            values.put("uid_categoria", p.getUid_categoria());
            values.put("categoria", p.getCategoria());
            values.put("uid_unidade", p.getUid_unidade());
            values.put("unidade", p.getUnidade());
            values.put("valor_custo", p.getValor_custo());
            values.put("valor_venda", p.getValor_venda());
            values.put("estoque_atual", p.getEstoque_atual());
            values.put("estoque_minimo", p.getEstoque_minimo());
            values.put("aviso_rep_est", p.getAviso_rep_est());
            values.put("monitor_baixa", p.getMonitor_baixa());
            values.put("monitor_rep", p.getMonitor_rep());

            SQLiteDatabase db = helper.getWritableDatabase();
            db.insertOrThrow("produtos", null, values);

            db.close();


            return true;

        } catch (final Exception e) {

            // Runs later on the Handler's thread, after this method has returned false; a null
            // exception message appears as the word null.
            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar cadastrar o produto no backup local:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });


        }

        return false;
    }

    public boolean clearProdutos(Handler UI_Handler){

        try {

            // Deletes every product row, then resets this table's row in sqlite_sequence, where
            // SQLite tracks AUTOINCREMENT counters. If no such row exists the update simply
            // matches nothing. Without a transaction around them, a failure in the reset leaves
            // the rows deleted yet returns false.
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("delete from produtos");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='produtos'");
            db.close();

            return true;

        }catch (final Exception e){


            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar limpar os registros dos produtos:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });

        }

        return false;
    }

}
