/*
 * Copies accounts payable into the local backup table "contas_pagar" and can clear it again. Every
 * public call opens a writable database from this object's DatabaseHelper, writes, closes it and
 * returns true. Any exception ends the call with false and posts a modal error dialog through the
 * caller's Handler, so the dialog is built on that handler's thread, not on the thread doing the
 * write.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.ContasPagar;

import rodsoftware.br.com.fenvovan.R;

public class PayableAccountDao {

    /**
     * Each save or clear gets a new writable handle from here, closed before true is returned.
     */
    DatabaseHelper database;
    /**
     * Needed only to construct the error dialog.
     */
    Context context;

    public PayableAccountDao(Context context) {
        database = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Inflates custom_msg_aviso into a dialog with no title bar and a transparent window
     * background, then sets its three texts. It is not cancelable, so the dialog stays until the
     * OK layout is clicked.
     */
    private void showDialog(final String titulo, final String mensagem, final String botaoMsg) {
        final Dialog openDialogClose = new Dialog(context);
        openDialogClose.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialogClose.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        openDialogClose.setContentView(R.layout.custom_msg_aviso);
        openDialogClose.setCancelable(false);

        LinearLayout btnOk = (LinearLayout) openDialogClose.findViewById(R.id.layoutMsgAviso_OK);
        TextView txtTitulo = (TextView) openDialogClose.findViewById(R.id.campoMsgAviso_Titulo);
        TextView txtMensagem = (TextView) openDialogClose.findViewById(R.id.campoMsgAviso_Msg);
        TextView txtBotao = (TextView) openDialogClose.findViewById(R.id.campoMsgAviso_MsgButton);

        txtTitulo.setText(titulo);
        txtMensagem.setText(mensagem);
        txtBotao.setText(botaoMsg);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogClose.dismiss();
            }
        });

        openDialogClose.show();
    }

    /**
     * Copies eleven fields of the account into columns by name. The getDesc value goes to the
     * column "descricao", whose name differs from the getter. The insert then adds exactly one
     * row.
     */
    public boolean savePayableAccount(ContasPagar contaPagar, final Handler handlerOK) {
        try {
            ContentValues cv = new ContentValues();

            cv.put("uid", contaPagar.getUid());
            cv.put("tit", contaPagar.getTit());
            cv.put("uidCateg", contaPagar.getUidCateg());
            cv.put("categ", contaPagar.getCateg());
            cv.put("descricao", contaPagar.getDesc());
            cv.put("uidDesp", contaPagar.getUidDesp());
            cv.put("val", contaPagar.getVal());
            cv.put("vcto", contaPagar.getVcto());
            cv.put("datpgto", contaPagar.getDatpgto());
            cv.put("datLcto", contaPagar.getDatLcto());
            cv.put("pago", contaPagar.getPago());

            SQLiteDatabase db = database.getWritableDatabase();
            // A failed write throws here and is reported by the dialog, so the method returns
            // false.
            db.insertOrThrow("contas_pagar", null, cv);

            db.close();

            return true;

        } catch (final Exception e) {

            // Posted rather than shown directly, so the dialog is created on the handler's thread
            // after this method has already returned false. A null exception message shows up as
            // the text "null".
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar cadastrar a conta à pagar no backup local:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }

    }

    /**
     * Deletes every payable row, then resets the table's AUTOINCREMENT counter so new rows start
     * from key 1.
     */
    public boolean clearPayableAccounts(final Handler handlerOK){

        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.execSQL("delete from contas_pagar");
            // SQLite keeps the highest AUTOINCREMENT key in SQLITE_SEQUENCE; setting it to 0 makes
            // the next insert use 1. A table with no entry there is left as it is.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='contas_pagar'");
            db.close();

            return true;

        }catch (final Exception e){
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar limpar os registros das contas a pagar:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }

    }
}
