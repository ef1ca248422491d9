/*
 * Saves stock replenishment history records into the local hist_reposicao table and can empty it.
 * The constructor creates a DatabaseHelper from the given Context. saveReposicao and
 * clearReposicoes each open a writable database through it, run their statements and close it,
 * returning true. Any exception becomes a false return and a Runnable posted to the caller's
 * Handler. The Runnable shows an error dialog on that Handler's thread, so the database work can
 * happen on a different thread.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.HistoricoReposicao;

import rodsoftware.br.com.fenvovan.R;

public class ReposicaoHistoricoBackup
{
    /**
     * The Dialog in showMessageDialog is created with this context; the database code does not use
     * it.
     */
    Context context;
    DatabaseHelper helper;

    public ReposicaoHistoricoBackup(Context context)
    {
        this.helper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Shows the custom_msg_aviso layout, filled with the given texts, as a transparent-background
     * dialog. setCancelable(false) means only the listener on layoutMsgAviso_OK can dismiss it.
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
     * The parameter has the same name as its type; in expressions Java resolves the name to the
     * variable, so each call below reads from the passed object. One hist_reposicao row is built
     * from its getters and inserted, and an unknown column or constraint failure makes
     * insertOrThrow throw, giving false.
     */
    public boolean saveReposicao(HistoricoReposicao HistoricoReposicao, final Handler handler)
    {
        try
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("uid", HistoricoReposicao.getUid());
            contentValues.put("uid_produto", HistoricoReposicao.getUid_produto());
            contentValues.put("produto", HistoricoReposicao.getProduto());
            contentValues.put("user_funcionario", HistoricoReposicao.getUser_funcionario());
            contentValues.put("funcionario", HistoricoReposicao.getFuncionario());
            contentValues.put("unidade", HistoricoReposicao.getUnidade());
            contentValues.put("data", HistoricoReposicao.getData());
            contentValues.put("hora", HistoricoReposicao.getHora());
            contentValues.put("estoq_anterior", HistoricoReposicao.getEstoq_anterior());
            contentValues.put("estoque_final", HistoricoReposicao.getEstoque_final());
            // The cost and price fields, qtd and custo_repor are stored as given; custo_repor is
            // not recomputed from valor_custo and qtd here.
            contentValues.put("valor_custo", HistoricoReposicao.getValor_custo());
            contentValues.put("valor_venda", HistoricoReposicao.getValor_venda());
            contentValues.put("qtd", HistoricoReposicao.getQtd());
            contentValues.put("custo_repor", HistoricoReposicao.getCusto_repor());
            contentValues.put("ordenacao", HistoricoReposicao.getOrdenacao());

            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.insertOrThrow("hist_reposicao", null, contentValues);
            database.close();
            return true;
        }
        catch (Exception e)
        {
            // Final copy for the Runnable; if getMessage() is null, the dialog shows "null" after
            // the newline.
            final Exception temp = e;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showMessageDialog("Erro!",
                            "Ocorreu um erro ao tentar cadastrar o Histórico de Reposição no backup local:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            // Returned immediately; the user sees the dialog only when the Handler gets to the
            // posted Runnable.
            return false;
        }
    }

    /**
     * Deletes all replenishment history rows, then resets the table's sequence counter. The two
     * statements commit separately, so if the second fails, the rows are already deleted while
     * false is returned.
     */
    public boolean clearReposicoes(final Handler handler)
    {
        try
        {
            SQLiteDatabase database = this.helper.getWritableDatabase();
            database.execSQL("delete from hist_reposicao");
            // If hist_reposicao has an AUTOINCREMENT key, a counter of 0 makes the next insert get
            // id 1; after rows up to 40 were deleted it would otherwise get 41. The statement
            // throws when sqlite_sequence does not exist.
            database.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='hist_reposicao'");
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
                            "Ocorreu um erro ao tentar limpar os registros dos históricos de reposições:\n" + temp.getMessage(),
                            "Ok!");
                }
            });
            return false;
        }
    }
}
