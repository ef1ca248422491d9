/*
 * Keeps a local copy of quote headers (Cabecalho_Orcamento) in the SQLite table cab_orcamento, one
 * row per insertOrcamento call, and clearOrcamentos empties it. Both methods open a writable
 * database through the DatabaseHelper made in the constructor, close it after their statements and
 * return true. On an exception they hand a Runnable to the given Handler, which later shows a
 * modal error dialog with the exception text, and return false at once. The Context is kept only
 * to build that dialog.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Cabecalho_Orcamento;

import rodsoftware.br.com.fenvovan.R;

public class OrcamentoBackup {

    /**
     * One helper per instance; each method asks it for a fresh writable database and closes it on
     * the success path.
     */
    DatabaseHelper helper;

    Context context;

    public OrcamentoBackup(Context ctx){
        helper = new DatabaseHelper(ctx);
        context = ctx;

    }

    /**
     * Builds a titleless, transparent-backed dialog from custom_msg_aviso that cannot be
     * cancelled, so only the OK layout's click dismisses it. It touches views, so it is always
     * reached through the posted Runnable.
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
     * true means no exception escaped; a rejected row throws and returns false. An
     * exception from UI_Handler.post itself, such as a null handler, escapes this method.
     */
    public boolean insertOrcamento(Cabecalho_Orcamento cab, Handler UI_Handler){

        try {

            ContentValues values = new ContentValues();

            // Thirteen header fields are copied by getter into columns of the same name; the two
            // ts_ values are stored as the getters return them, with no conversion.
            values.put("uid", cab.getUid());
            values.put("uid_cli", cab.getUid_cli());
            values.put("cli", cab.getCli());
            values.put("user_vend", cab.getUser_vend());
            values.put("vend", cab.getVend());
            values.put("obs_orc", cab.getObs_orc());
            values.put("obs_int", cab.getObs_int());
            values.put("form_pgto", cab.getForm_pgto());
            values.put("status", cab.getStatus());
            values.put("total", cab.getTotal());
            values.put("val_transp", cab.getVal_transp());
            values.put("ts_orc", cab.getTs_orc());
            values.put("ts_val", cab.getTs_val());

            SQLiteDatabase db = helper.getWritableDatabase();
            db.insertOrThrow("cab_orcamento", null, values);
            db.close();

            return true;

        } catch (final Exception e) {

            // The message is built when the Runnable runs; a null exception message shows up as
            // the word null.
            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar cadastrar o Cabeçalho do Orçamento no backup local:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });


        }

        return false;
    }

    public boolean clearOrcamentos(Handler UI_Handler){

        try {

            // Removes all quote-header rows, then sets this table's sqlite_sequence counter row to
            // '0'. The two statements are not in a transaction, so a failure in the second leaves
            // the table already empty while the method still reports false.
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("delete from cab_orcamento");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='cab_orcamento'");
            db.close();

            return true;

        }catch (final Exception e){


            UI_Handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = "Ocorreu um erro ao tentar limpar os registros dos Cabeçalhos dos Orçamentos:\n" + e.getMessage();
                    showErrorDialog("Erro!",msg, "Ok!");
                }
            });

        }

        return false;
    }


}
