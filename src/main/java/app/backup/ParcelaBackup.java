/*
 * Keeps instalment records in the local parcelas table and can clear it, through a DatabaseHelper
 * built from the constructor's Context. saveParcela and clearParcelas each open a writable
 * database, run their statements, close it and return true. On any exception they return false
 * instead of throwing, and post a Runnable to the caller's Handler. That Runnable builds and shows
 * an error dialog on the Handler's thread.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Parcelas;

import rodsoftware.br.com.fenvovan.R;

public class ParcelaBackup
{
    /**
     * Only the error Dialog uses this context.
     */
    Context context;
    DatabaseHelper helper;

    public ParcelaBackup(Context context)
    {
        this.helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Presents custom_msg_aviso in a dialog with a transparent window background that back presses
     * and outside touches cannot close; the click listener on layoutMsgAviso_OK dismisses it.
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
     * Inserts one parcelas row with the sale and client ids, client name, due date, status,
     * amounts and instalment number. If a column is missing or a constraint fails, insertOrThrow
     * throws and false is returned.
     */
    public boolean saveParcela(Parcelas parcelas, final Handler handler)
    {
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", parcelas.getUid());
            contentValues.put("uid_cab_venda", parcelas.getUid_cab_venda());
            contentValues.put("uid_cliente", parcelas.getUid_cliente());
            contentValues.put("cliente", parcelas.getCliente());
            contentValues.put("vencimento", parcelas.getVencimento());

            // status, valor and restante are stored as given; nothing here derives restante from
            // valor or checks status against it.
            contentValues.put("status", parcelas.getStatus());
            contentValues.put("valor", parcelas.getValor());
            contentValues.put("restante", parcelas.getRestante());
            contentValues.put("num_parcela", parcelas.getNum_parcela());

            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.insertOrThrow("parcelas", null, contentValues);
            database.close();
            return true;
        }
        catch (Exception e)
        {
            // Captured for the Runnable; a null getMessage() is printed as "null" in the dialog.
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar cadastrar a parcela no backup local:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }

    /**
     * Clears parcelas and resets its sequence counter. No transaction joins the two statements, so
     * a failing reset still leaves the table empty while the method returns false.
     */
    public boolean clearParcelas(final Handler handler)
    {
        try
        {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.execSQL("delete from parcelas");
            // For an AUTOINCREMENT key, ids restart at 1 on the next insert. If sqlite_sequence
            // does not exist, this statement throws and the catch returns false.
            database.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='parcelas'");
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
                            "Ocorreu um erro ao tentar limpar os registros das parcelas:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }
}
