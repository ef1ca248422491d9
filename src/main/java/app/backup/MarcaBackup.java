/*
 * Saves product brands into the local marcas table and can wipe it, using a DatabaseHelper created
 * from the constructor's Context. Each public method opens a writable database, executes its
 * statements, closes it and returns true. Any exception is turned into a false return and a
 * Runnable posted to the caller's Handler, which builds and shows an error dialog on that
 * Handler's thread.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Marcas;

import rodsoftware.br.com.fenvovan.R;

public class MarcaBackup
{
    /**
     * Passed to the Dialog in showMessageDialog; not used for database access.
     */
    Context context;
    DatabaseHelper helper;

    public MarcaBackup(Context context)
    {
        this.helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Fills the custom_msg_aviso layout's three text views and shows it as a non-cancelable dialog
     * with a transparent window background. Tapping the layoutMsgAviso_OK layout is the only way
     * to dismiss it.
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
     * Inserts uid, marca and obs as one row. A column name missing from marcas or a violated
     * constraint makes insertOrThrow throw, so the catch runs and false comes back.
     */
    public boolean saveMarca(Marcas marcas, final Handler handler)
    {
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", marcas.getUid());
            contentValues.put("marca", marcas.getMarca());
            contentValues.put("obs", marcas.getObs());

            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.insertOrThrow("marcas", null, contentValues);
            database.close();
            return true;
        }
        catch (Exception e)
        {
            // Final copy for the Runnable; a null getMessage() shows up as the text "null" in the
            // dialog.
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar cadastrar a marca no backup local:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }

    /**
     * Removes all rows from marcas and resets its AUTOINCREMENT counter. The two statements commit
     * separately, so if the reset fails, the rows are already gone although false is returned.
     */
    public boolean clearMarcas(final Handler handler)
    {
        try
        {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.execSQL("delete from marcas");
            // After this, the next AUTOINCREMENT id is 1 rather than one past the largest id ever
            // used. This throws if sqlite_sequence does not exist because no table uses
            // AUTOINCREMENT.
            database.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='marcas'");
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
                            "Ocorreu um erro ao tentar limpar os registros das marcas:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }
}
