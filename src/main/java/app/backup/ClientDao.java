/*
 * Copies client records into the local backup table "clientes" and can empty that table again.
 * Each public call opens a writable database from this object's DatabaseHelper, does its work,
 * closes it and returns true. On any exception the method returns false at once and posts a modal
 * message dialog through the caller's Handler, so the dialog is built on that handler's thread,
 * not on the caller's.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Clientes;

import rodsoftware.br.com.fenvovan.R;

public class ClientDao {

    /**
     * Each save or clear call takes a fresh writable handle from this helper and closes it before
     * returning true.
     */
    DatabaseHelper database;
    /**
     * Used only to construct the error dialogs in showDialog.
     */
    Context context;

    public ClientDao(Context context) {
        database = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Builds a title-less dialog from the custom_msg_aviso layout, fills in its title, message and
     * button text, and shows it. Because it is not cancelable, back presses and outside taps leave
     * it open; only a click on the OK layout dismisses it.
     */
    private void showDialog(final String titulo, final String mensagem, final String botaoMsg) {
        final Dialog openDialogClose = new Dialog(context);
        openDialogClose.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own drawing visible around
        // its content.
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
     * Puts each field of the client into its column by name, then inserts one row; true means the
     * insert did not throw.
     */
    public boolean saveClient(Clientes cliente, final Handler handlerOK) {
        try {
            ContentValues cv = new ContentValues();

            cv.put("uid", cliente.getUid());
            cv.put("nome", cliente.getNome());
            cv.put("apelido", cliente.getApelido());
            cv.put("rua", cliente.getRua());
            cv.put("bairro", cliente.getBairro());
            cv.put("cidade", cliente.getCidade());
            cv.put("cep", cliente.getCep());
            cv.put("uf", cliente.getUf());
            cv.put("numero", cliente.getNumero());
            cv.put("complemento", cliente.getComplemento());
            cv.put("telefone", cliente.getTelefone());
            cv.put("celular", cliente.getCelular());
            cv.put("email", cliente.getEmail());
            cv.put("observacoes", cliente.getObservacoes());
            cv.put("uid_reg", cliente.getUid_reg());
            cv.put("reg", cliente.getReg());

            SQLiteDatabase db = database.getWritableDatabase();
            // A failed write throws here and is reported by the dialog, so the method returns
            // false.
            db.insertOrThrow("clientes", null, cv);

            db.close();

            return true;

        } catch (final Exception e) {

            // This runs later on the handler's thread, after the method has returned false. An
            // exception without a message makes the text end in "null".
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar cadastrar o cliente no backup local:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }

    }

    public boolean clearClients(final Handler handlerOK){

        try {
            SQLiteDatabase db = database.getWritableDatabase();
            db.execSQL("delete from clientes");
            // SQLite stores the last AUTOINCREMENT key per table in SQLITE_SEQUENCE; with seq at 0
            // the next insert gets key 1. If the table has no row there, nothing changes.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='clientes'");
            db.close();

            return true;

        }catch (final Exception e){
            handlerOK.post(new Runnable() {
                @Override
                public void run() {
                    showDialog(
                            "Erro!",
                            "Ocorreu um erro ao tentar limpar os registros dos clientes:\n" + e.getMessage(),
                            "Ok!"
                    );
                }
            });
            return false;
        }

    }
}
