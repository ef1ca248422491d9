/*
 * Records payments in the local pagamentos table and can clear it. A DatabaseHelper created from
 * the constructor's Context supplies a writable database to savePagamento and clearPagamentos,
 * which each close it after their statements and return true. Failures never propagate: each
 * method catches any exception, returns false and posts a Runnable to the caller's Handler. That
 * Runnable shows an error dialog on the Handler's thread, leaving the database call free to run
 * elsewhere.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Pagamentos;

import rodsoftware.br.com.fenvovan.R;

public class PagamentoBackup
{
    /**
     * Used solely as the Dialog's context in showMessageDialog.
     */
    Context context;
    DatabaseHelper helper;

    public PagamentoBackup(Context context)
    {
        this.helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Shows custom_msg_aviso with the given title, message and button label in a transparent,
     * non-cancelable dialog; a tap on layoutMsgAviso_OK dismisses it.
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
     * Inserts one pagamentos row built from the Pagamentos getters: sale and client ids, employee,
     * payment method, date and time, and three amounts. An unknown column or constraint violation
     * makes insertOrThrow throw, so the method returns false.
     */
    public boolean savePagamento(Pagamentos pagamentos, final Handler handler)
    {
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", pagamentos.getUid());
            contentValues.put("uid_cab_venda", pagamentos.getUid_cab_venda());
            contentValues.put("uid_cliente", pagamentos.getUid_cliente());
            contentValues.put("cliente", pagamentos.getCliente());

            contentValues.put("user_fun", pagamentos.getUser_fun());
            contentValues.put("nome_fun", pagamentos.getNome_fun());

            contentValues.put("uid_formapgto", pagamentos.getUid_formapgto());
            contentValues.put("formapgto", pagamentos.getFormapgto());

            contentValues.put("data", pagamentos.getData());
            contentValues.put("hora", pagamentos.getHora());

            // The amounts are copied as the model holds them; no balance arithmetic happens here.
            // For example, saldo_anterior 100, valor 30 and novo_saldo 90 would be stored
            // unchanged.
            contentValues.put("valor", pagamentos.getValor());
            contentValues.put("saldo_anterior", pagamentos.getSaldo_anterior());
            contentValues.put("novo_saldo", pagamentos.getNovo_saldo());

            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.insertOrThrow("pagamentos", null, contentValues);
            database.close();
            return true;
        }
        catch (Exception e)
        {
            // Final local for the Runnable; if getMessage() is null, the dialog text ends with
            // "null".
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar cadastrar o pagamento no backup local:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            // Returned before the dialog appears, since the dialog waits for the Handler to run
            // the Runnable.
            return false;
        }
    }

    /**
     * Deletes every payment row, then resets the table's sqlite_sequence counter. Each statement
     * commits on its own, so if the second fails, the rows are already gone and false is returned.
     */
    public boolean clearPagamentos(final Handler handler)
    {
        try
        {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.execSQL("delete from pagamentos");
            // With an AUTOINCREMENT key, the next payment inserted gets id 1 again. This throws if
            // no table uses AUTOINCREMENT, because sqlite_sequence is then absent.
            database.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='pagamentos'");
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
                            "Ocorreu um erro ao tentar limpar os registros dos pagamentos:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }
}
