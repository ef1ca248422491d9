/*
 * Stores records of login e-mail changes in the local hist_troc_email table and can clear that
 * table, through a DatabaseHelper built from the constructor's Context. saveEmailLogin and
 * clearEmailLogins each open a writable database, run their statements and close it, returning
 * true when everything finished. On any exception they return false and post a Runnable to the
 * given Handler. That Runnable shows an error dialog on the Handler's thread, so the database work
 * itself may run on another thread.
 */
package app.backup;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoTrocaEmailLogin;

import rodsoftware.br.com.fenvovan.R;

public class EmailLoginHistoricoBackup
{
    /**
     * Kept only so showMessageDialog can create its Dialog with it.
     */
    Context context;
    DatabaseHelper helper;

    public EmailLoginHistoricoBackup(Context context)
    {
        this.helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Shows custom_msg_aviso as a dialog that cannot be cancelled by back or outside touch; only a
     * tap on the layoutMsgAviso_OK layout dismisses it.
     */
    private void showMessageDialog(String title, String msg, String btnLabel)
    {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.custom_msg_aviso);
        dialog.setCancelable(false);
        LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.layoutMsgAviso_OK);
        TextView campoTitulo = (TextView)dialog.findViewById(R.id.campoMsgAviso_Titulo);
        TextView campoMsg = (TextView)dialog.findViewById(R.id.campoMsgAviso_Msg);
        TextView campoBtn = (TextView)dialog.findViewById(R.id.campoMsgAviso_MsgButton);
        campoTitulo.setText(title);
        campoMsg.setText(msg);
        campoBtn.setText(btnLabel);
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Inserts one row holding uid, last, novo and ts. If hist_troc_email lacks any of these
     * columns, or a constraint rejects a value, insertOrThrow throws and the method returns false
     * instead of true.
     */
    public boolean saveEmailLogin(HistoricoTrocaEmailLogin emailLogin, final Handler handler)
    {
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", emailLogin.getUid());
            contentValues.put("last", emailLogin.getLast());
            contentValues.put("novo", emailLogin.getNovo());
            contentValues.put("ts", emailLogin.gettsLong());

            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.insertOrThrow("hist_troc_email", null, contentValues);
            database.close();
            return true;
        }
        catch (Exception e)
        {
            // Captured as a final local for the anonymous Runnable. If getMessage() is null, the
            // dialog text ends with "null".
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar cadastrar o Histórico de Troca de E-mail no backup local:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }

    /**
     * Deletes every hist_troc_email row, then resets the table's sqlite_sequence counter. The
     * statements are not wrapped in a transaction, so a failure in the reset still leaves the
     * table empty while the method returns false.
     */
    public boolean clearEmailLogins(final Handler handler)
    {
        try
        {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.execSQL("delete from hist_troc_email");
            // With an AUTOINCREMENT key, a counter of 0 makes the next insert start again at id 1.
            // Without any AUTOINCREMENT table, sqlite_sequence is absent and this throws.
            database.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='hist_troc_email'");
            database.close();
            return true;
        }
        catch (Exception e)
        {
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar limpar os registros dos Histórico de Troca:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }
}
