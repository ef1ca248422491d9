/*
 * Writes observation records (uid, tit, obs) into the local observacoes table and can clear that
 * table. A DatabaseHelper is built once from the constructor's Context. saveObservacao and
 * clearObservacoes each open a writable database, run their statements and close it, returning
 * true on success. On any exception they return false and post a Runnable to the supplied Handler
 * that shows an error dialog on that Handler's thread.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Observacoes;

import rodsoftware.br.com.fenvovan.R;

public class ObservacaoBackup
{
    /**
     * Context for the error Dialog only.
     */
    Context context;
    DatabaseHelper helper;

    public ObservacaoBackup(Context context)
    {
        this.helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Builds the custom_msg_aviso dialog with a transparent background and the given texts.
     * setCancelable(false) leaves a tap on layoutMsgAviso_OK as the only dismissal.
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
     * Builds one row from the three Observacoes getters and inserts it. insertOrThrow throws
     * rather than returning -1 when the insert fails, for example on an unknown column, so every
     * failure reaches the catch and yields false.
     */
    public boolean saveObservacao(Observacoes observacoes, final Handler handler)
    {
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", observacoes.getUid());
            contentValues.put("tit", observacoes.getTit());
            contentValues.put("obs", observacoes.getObs());

            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.insertOrThrow("observacoes", null, contentValues);
            database.close();
            return true;
        }
        catch (Exception e)
        {
            // Captured for the Runnable; the dialog's text is built when the Handler runs it, and
            // a null message appears as "null".
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar cadastrar a Observação no backup local:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            // The caller gets false immediately; the dialog shows up only once the Handler
            // processes the posted Runnable.
            return false;
        }
    }

    /**
     * Empties observacoes and resets its sequence counter. Without a surrounding transaction, a
     * failing reset leaves the rows deleted while false is returned.
     */
    public boolean clearObservacoes(final Handler handler)
    {
        try
        {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.execSQL("delete from observacoes");
            // For an AUTOINCREMENT key, a counter of 0 restarts ids at 1. This throws if
            // sqlite_sequence does not exist.
            database.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='observacoes'");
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
                            "Ocorreu um erro ao tentar limpar os registros das Observações:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }
}
