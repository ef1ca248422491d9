/*
 * Copies stock write-off history records into a local SQLite table named hist_baixas and can empty
 * that table. The constructor builds a DatabaseHelper from the given Context. saveBaixa and
 * clearBaixas each open a writable database through that helper, run their statements and close
 * it, returning true on success. Neither method throws: an exception becomes a false return plus
 * an error dialog, posted to the caller's Handler so the dialog is built on that Handler's thread
 * rather than on the thread doing the database work.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Historico_Baixa;

import rodsoftware.br.com.fenvovan.R;

public class BaixaHistoricoBackup
{
    /**
     * Used only by showMessageDialog, as the context the Dialog is created with.
     */
    Context context;
    DatabaseHelper helper;

    public BaixaHistoricoBackup(Context context)
    {
        this.helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Inflates custom_msg_aviso into a dialog with a transparent window background and fills its
     * title, message and button-label views. setCancelable(false) makes back presses and outside
     * touches ignored, so the only way out is tapping the layoutMsgAviso_OK layout, whose listener
     * dismisses it.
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
     * Copies each Historico_Baixa getter into the hist_baixas column of the same name and inserts
     * one row. The keys must match the table's columns exactly: an unknown column or a constraint
     * violation makes insertOrThrow throw, which lands in the catch and yields false.
     */
    public boolean saveBaixa(Historico_Baixa historico_baixa, final Handler handler)
    {
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", historico_baixa.getUid());
            contentValues.put("uid_produto", historico_baixa.getUid_produto());
            contentValues.put("produto", historico_baixa.getProduto());
            contentValues.put("uid_cab_venda", historico_baixa.getUid_cab_venda());
            contentValues.put("uid_det_venda", historico_baixa.getUid_det_venda());
            contentValues.put("user_funcionario", historico_baixa.getUser_funcionario());
            contentValues.put("funcionario", historico_baixa.getFuncionario());
            contentValues.put("unidade", historico_baixa.getUnidade());
            contentValues.put("data", historico_baixa.getData());
            contentValues.put("hora", historico_baixa.getHora());
            contentValues.put("estoq_anterior", historico_baixa.getEstoq_anterior());
            contentValues.put("estoque_final", historico_baixa.getEstoque_final());
            contentValues.put("qtd", historico_baixa.getQtd());
            contentValues.put("ordenacao", historico_baixa.getOrdenacao());

            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.insertOrThrow("hist_baixas", null, contentValues);
            database.close();
            return true;
        }
        catch (Exception e)
        {
            // The message is read when the Handler later runs the Runnable; if getMessage()
            // returns null, concatenation puts the literal text "null" after the newline.
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar cadastrar o Histórico de Baixas no backup local:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            // Returned at once, before the posted dialog has appeared, so the caller learns of the
            // failure without waiting for the user.
            return false;
        }
    }

    /**
     * Empties hist_baixas and then resets its sequence counter. The two statements run without a
     * transaction, so if the second fails, the deleted rows stay deleted and the method still
     * returns false.
     */
    public boolean clearBaixas(final Handler handler)
    {
        try
        {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.execSQL("delete from hist_baixas");
            // If hist_baixas has an AUTOINCREMENT key, setting its sqlite_sequence row to 0 makes
            // the next insert get id 1; after rows 1 to 5 were deleted it would otherwise get 6.
            // If no table in the database uses AUTOINCREMENT, sqlite_sequence does not exist and
            // this statement throws.
            database.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='hist_baixas'");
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
                            "Ocorreu um erro ao tentar limpar os registros dos Históricos de Baixas:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }
}
