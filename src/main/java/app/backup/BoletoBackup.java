/*
 * Backs up plan-contract records (Contratar_Plano) in the local SQLite table boletos: one row per
 * insert call, and a clear call that empties the table. Both public methods get a writable
 * database from the DatabaseHelper built in the constructor, run their statements, close it and
 * return true. On any exception they post a Runnable to the caller's Handler instead, and return
 * false without waiting for it. That Runnable builds the message and opens the modal dialog from
 * showErrorDialog, the only user of the stored Context.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Contratar_Plano;

import rodsoftware.br.com.fenvovan.R;

public class BoletoBackup {

    /**
     * Built once per instance from the constructor's context and shared by the insert and clear
     * methods, which each open and close their own database handle from it.
     */
    DatabaseHelper helper;

    Context context;

    public BoletoBackup(Context ctx){
        helper = new DatabaseHelper(ctx);
        context = ctx;

    }

    /**
     * Inflates custom_msg_aviso into a titleless dialog with a transparent window and fills the
     * title, message and button texts. With setCancelable(false), back presses and outside touches
     * leave it open, so only a click on the OK layout dismisses it. It must run on the UI thread,
     * which is why both callers reach it through the Handler.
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
     * Each getter feeds the column of the same name. UI_Handler is used only on failure, but then
     * it must be non-null or post throws out of the catch.
     */
    public boolean insertBoleto(Contratar_Plano boleto, Handler UI_Handler){

        try {

            ContentValues values = new ContentValues();

            values.put("uid", boleto.getUid());
            values.put("uid_usuario", boleto.getUid_usuario());
            values.put("plano", boleto.getPlano());
            values.put("forma_pgto", boleto.getForma_pgto());
            values.put("nome", boleto.getNome());
            values.put("cpf_cnpj", boleto.getCpf_cnpj());
            values.put("ddd", boleto.getDdd());
            values.put("data_envio_bol", boleto.getData_envio_bol());
            values.put("data_pgto", boleto.getData_pgto());
            values.put("data_vcto_bol", boleto.getData_vcto_bol());
            values.put("tel", boleto.getTel());
            values.put("endereco", boleto.getEndereco());
            values.put("cidade", boleto.getCidade());
            values.put("bairro", boleto.getBairro());
            values.put("cep", boleto.getCep());
            values.put("estado", boleto.getEstado());
            values.put("email", boleto.getEmail());
            values.put("data", boleto.getData());
            values.put("hora", boleto.getHora());
            values.put("status", boleto.getStatus());
            values.put("observacoes", boleto.getObservacoes());
            values.put("valor", boleto.getValor());
            // Long.valueOf turns the three timestamps into Long objects for put. If a getter
            // returns text that is not a number, the NumberFormatException lands in the catch and
            // the method returns false.
            values.put("ts_down", Long.valueOf(boleto.getTs_down()));
            values.put("ts_up", Long.valueOf(boleto.getTs_up()));
            values.put("ts_up_rec", Long.valueOf(boleto.getTs_up_rec()));
            values.put("aut_contato", boleto.getAut_contato());
            values.put("viu", boleto.getView());
            values.put("down", boleto.getDown());
            values.put("send_rec", boleto.getSend_rec());

            SQLiteDatabase db = helper.getWritableDatabase();
            // A rejected row throws here and is reported by the dialog, so the method returns
            // false.
            db.insertOrThrow("boletos", null, values);
            db.close();

            return true;

        } catch (final Exception e) {

            // The dialog appears later on the Handler's thread; if e.getMessage() is null, the
            // text ends in the word null.
            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar cadastrar o Pedido de Boleto no backup local:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });


        }

        return false;
    }

    public boolean clearBoletos(Handler UI_Handler){

        try {

            // Deletes every row, then resets this table's row in sqlite_sequence, where SQLite
            // keeps AUTOINCREMENT counters; with no row of that name the update changes nothing.
            // The statements share no transaction, so if the second throws, the rows are already
            // gone and false is returned.
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("delete from boletos");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='boletos'");
            db.close();

            return true;

        }catch (final Exception e){


            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar limpar os registros dos Pedidos de Boletos:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });

        }

        return false;
    }


}
