/*
 * Copies product categories into the local backup table "categ_prod" and can empty it again. Each
 * public call opens a writable database from its own DatabaseHelper, writes, closes it and returns
 * true. Any exception returns false and posts an error dialog through the caller's Handler, so the
 * dialog is created on that handler's thread.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Categorias;

import rodsoftware.br.com.fenvovan.R;

public class ProductCategoryDao {

    /**
     * Hands out a fresh writable handle to each save or clear, which is closed on success.
     */
    DatabaseHelper database;
    /**
     * Given to the Dialog constructor in showDialog.
     */
    Context context;

    public ProductCategoryDao(Context context){
        database = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Shows a title-less message from custom_msg_aviso that back presses and outside taps can't
     * close; only the OK layout's click listener dismisses it.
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
     * Stores the category's uid, name and notes as one new row; true means the insert did not
     * throw.
     */
    public boolean saveProductCategory(Categorias categoria, final Handler handlerOK) {
        try {
            ContentValues cv = new ContentValues();

            cv.put("uid", categoria.getUid());
            cv.put("categoria", categoria.getCategoria());
            cv.put("observacoes", categoria.getObservacoes());

            SQLiteDatabase db = database.getWritableDatabase();
            // A failed insert throws here and is reported by the dialog, so it returns false.
            db.insertOrThrow("categ_prod", null, cv);

            db.close();

            return true;

        } catch (final Exception e) {

            // The dialog is queued for the handler's thread, so the caller sees false before it
            // appears.
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar cadastrar a categoria do produto no backup local:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }

    }

    /**
     * Deletes all product categories, then resets the AUTOINCREMENT counter for categ_prod.
     */
    public boolean clearProductCategories(final Handler handlerOK){

        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.execSQL("delete from categ_prod");
            // With seq at 0 in SQLITE_SEQUENCE, the next inserted category gets key 1. If
            // categ_prod has no entry there, no row is updated.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='categ_prod'");
            db.close();

            return true;

        }catch (final Exception e){
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar limpar os registros das Categorias dos Produtos:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }

    }
}
