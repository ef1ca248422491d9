/*
 * Copies expense categories into the local backup table "categ_despesa" and can empty it again.
 * Each public call opens a writable database from its own DatabaseHelper, writes, closes it and
 * returns true. Any exception makes the call return false and posts an error dialog to the
 * caller's Handler, so the dialog is created on that handler's thread.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.CategoriasDespesas;

import rodsoftware.br.com.fenvovan.R;

public class ExpenseCategoryDao {

    /**
     * Source of a new writable handle for every save or clear, closed again on the success path.
     */
    DatabaseHelper database;
    /**
     * Passed to the Dialog constructor when an error must be shown.
     */
    Context context;

    public ExpenseCategoryDao(Context context) {
        database = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Shows a non-cancelable, title-less message from the custom_msg_aviso layout; the only way to
     * close it is the OK layout's click listener.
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
     * Writes three columns, uid, categoria and observacoes, as one new row.
     */
    public boolean saveExpenseCategory(CategoriasDespesas categoria, final Handler handlerOK) {
        try {
            ContentValues cv = new ContentValues();

            cv.put("uid", categoria.getUid());
            cv.put("categoria", categoria.getCategoria());
            cv.put("observacoes", categoria.getObservacoes());

            SQLiteDatabase db = database.getWritableDatabase();
            // A failed write throws here and is reported by the dialog, so a true result means
            // the row was added.
            db.insertOrThrow("categ_despesa", null, cv);

            db.close();

            return true;

        } catch (final Exception e) {

            // Queued for the handler's thread, so the false result reaches the caller before the
            // dialog appears.
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar cadastrar a categoria da despesa no backup local:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }
    }

    /**
     * Deletes all expense categories, then resets the table's AUTOINCREMENT counter.
     */
    public boolean clearExpenseCategories(final Handler handlerOK){

        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.execSQL("delete from categ_despesa");
            // With seq at 0 in SQLITE_SEQUENCE, the next insert into categ_despesa is given key 1;
            // if the table has no entry there, the update affects no row.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='categ_despesa'");
            db.close();

            return true;

        }catch (final Exception e){
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar limpar os registros das Categorias das Despesas:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }

    }
}
