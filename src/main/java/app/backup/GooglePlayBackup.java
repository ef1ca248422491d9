/*
 * Keeps a local copy of Google Play orders in the SQLite table pedidos_gp: saveOrder copies each
 * order field into a column and inserts one row, and clearOrders empties the table and resets its
 * id counter. Both open the writable database through dbHelper, close it and return true. On any
 * exception they return false at once and post a task to the caller's Handler, which shows
 * showMessage's dialog with the exception text.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_GooglePlay;

import rodsoftware.br.com.fenvovan.R;

/**
 * Manipulador de backup local dos pedidos do Google Play.
 */
public class GooglePlayBackup {

    // Objetos reutilizáveis
    DatabaseHelper dbHelper;
    /**
     * Used for every warning dialog as well as the helper, so it must be a context that can show a
     * window.
     */
    Context context;

    /**
     * Método construtor da classe
     * */
    public GooglePlayBackup(Context context){
        dbHelper = new DatabaseHelper( context );
        this.context = context;
    }

    // Este método exibe uma mensagem de aviso na forma de uma janela de diálogo
    private void showMessage(String Titulo, String Msg, String MsgButton){
        // A new dialog is built on each call; removing the title and making the window background
        // transparent leaves only the custom_msg_aviso layout visible.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_msg_aviso);
        // Back presses and outside taps are ignored, so the OK area wired below is the only way to
        // close it.
        dialog.setCancelable(false);

        LinearLayout layoutMsgAviso_OK = (LinearLayout) dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView texto1 = (TextView) dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView texto2 = (TextView) dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView texto3 = (TextView) dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        texto1.setText( Titulo );
        texto2.setText( Msg );
        texto3.setText( MsgButton );

        layoutMsgAviso_OK.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Método que faz o backup local de um pedido do Google Play na tabela 'pedidos_gp'.
     * Retorna false e exibe uma mensagem de erro se o cadastro falhar.
     */
    public boolean saveOrder(Contratar_GooglePlay order, Handler handler){
        try{
            // Each call inserts a new row and never updates one, so saving the same uid twice
            // either adds a second row or, if the schema forbids it, ends in the catch block.
            ContentValues content = new ContentValues();
            content.put("uid",order.getUid() );
            content.put("uid_user",order.getUid_user() );
            content.put("plano",order.getPlano() );
            content.put("nome",order.getNome() );
            content.put("ddd",order.getDdd() );
            content.put("tel",order.getTel() );
            content.put("email",order.getEmail() );
            content.put("email_vinc",order.getEmail_vinc() );
            content.put("sku",order.getSku() );
            content.put("order_id",order.getOrder_id() );
            content.put("token",order.getToken() );
            content.put("purchase_state",order.getPurchase_state() );
            content.put("pay_load",order.getPay_load() );
            content.put("type",order.getType() );
            content.put("data",order.getData() );
            content.put("hora",order.getHora() );
            content.put("status_pedido",order.getStatus_pedido() );
            content.put("valor",order.getValor() );
            content.put("time",order.getTime() );

            SQLiteDatabase connection = dbHelper.getWritableDatabase();

            // insertOrThrow raises SQLException instead of returning -1, so a rejected row reaches
            // the error path rather than returning true.
            connection.insertOrThrow("pedidos_gp", null, content);
            connection.close();
            return true;
        }
        catch(final Exception e){
            // Posting runs the dialog on the handler's thread, not the caller's, and false is
            // returned without waiting for it; an exception with no message shows the text null.
            handler.post( new Runnable() {
                @Override
                public void run() {
                    showMessage("Erro!",
                            "Ocorreu um erro ao tentar cadastrar o GP no backup local:\n"+e.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }

    /**
     * Método que limpa o backup local dos pedidos do Google Play.
     * Retorna false e exibe uma mensagem de erro se a limpeza falhar.
     * */
    public boolean clearOrders(Handler handler){
        try{
            // Deletes all rows, then sets the sqlite_sequence counter to 0, so with an
            // AUTOINCREMENT key the next saved order gets id 1; the UPDATE changes nothing if the
            // table has no counter row.
            SQLiteDatabase connection = dbHelper.getWritableDatabase();
            // removendo os pedidos cadastrados
            connection.execSQL("delete from pedidos_gp");
            // Resetando o autoincremento da tabela 'pedidos_gp'
            connection.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='pedidos_gp'");
            // Reached only when both statements succeed; if the UPDATE throws, the deleted rows
            // stay deleted and false is returned.
            connection.close();
            return true;
        }
        catch(final Exception e){
            handler.post( new Runnable() {
                @Override
                public void run() {
                    showMessage("Erro!",
                            "Ocorreu um erro ao tentar limpar os registros dos GP:\n"+e.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }

}
