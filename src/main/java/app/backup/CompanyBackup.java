/*
 * Writes the company record into the local SQLite backup and can wipe that table, turning every
 * database error into a blocking dialog plus a false return. The DatabaseHelper and Context are
 * set once in the constructor and shared by both public methods. saveCompany maps the Empresa
 * fields to the empresa table's columns, and clearCompany deletes all rows and resets the table's
 * sequence. Errors are shown by posting to the caller's Handler, so neither method has to run on
 * that handler's thread.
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

import fenvovan.rodsoftware.br.com.fenvovan.Modelo.Empresa;

import rodsoftware.br.com.fenvovan.R;

public class CompanyBackup {

    /**
     * Created per instance, so each CompanyBackup reaches the database through its own helper.
     */
    DatabaseHelper dbHelper;
    /**
     * Needed only when an error dialog is built; an application context cannot host the dialog
     * window.
     */
    Context context;

    public CompanyBackup(Context ctx){
        dbHelper = new DatabaseHelper(ctx);
        context = ctx;
    }

    /**
     * Creates a non-cancelable custom alert whose only exit is the OK layout; it must run on the
     * thread that owns the UI, which is why the catch blocks reach it through the handler.
     */
    private void showDialog(String titulo, String mensagem, String msgButton){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.custom_msg_aviso);
        d.setCancelable(false);
        LinearLayout bt_ok = (LinearLayout)d.findViewById(R.id.layoutMsgAviso_OK);
        TextView labelTitulo = (TextView)d.findViewById(R.id.campoMsgAviso_Titulo);
        TextView labelMsg = (TextView)d.findViewById(R.id.campoMsgAviso_Msg);
        TextView labelMsgButton = (TextView)d.findViewById(R.id.campoMsgAviso_MsgButton);
        labelTitulo.setText(titulo);
        labelMsg.setText(mensagem);
        labelMsgButton.setText(msgButton);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Inserts one row per call, so calling it twice for the same company stores two rows unless a
     * table constraint rejects the second.
     */
    public boolean saveCompany(Empresa empresa, Handler handler){
        try {
            ContentValues contentValues = new ContentValues();
            // A getter returning null stores SQL NULL in its column, which fails only if the
            // column is declared NOT NULL.
            contentValues.put("uid", empresa.getUid());
            contentValues.put("empresa",empresa.getEmpresa());
            contentValues.put("endereco",empresa.getEndereco());
            contentValues.put("numero",empresa.getNumero());
            contentValues.put("bairro",empresa.getBairro());
            contentValues.put("cidade",empresa.getCidade());
            contentValues.put("estado",empresa.getEstado());
            contentValues.put("ddd",empresa.getDdd());
            contentValues.put("telefone",empresa.getTelefone());
            contentValues.put("email",empresa.getEmail());
            contentValues.put("frase",empresa.getFrase());
            contentValues.put("cpf",empresa.getCpf());
            contentValues.put("cnpj",empresa.getCnpj());
            contentValues.put("insc_est",empresa.getInsc_est());
            contentValues.put("aut_contato",empresa.getAut_contato());

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // insertOrThrow raises an exception on failure, where plain insert would return -1, so
            // every failure is caught below.
            db.insertOrThrow("empresa",null,contentValues);
            db.close();

            return true;
        }
        catch (final Exception e){
            // Queues the dialog on the handler's thread and returns false right away, without
            // waiting for the dialog to appear.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar cadastrar a Empresa no backup local:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }

    public boolean clearCompany(Handler handler){
        try {
            SQLiteDatabase db =dbHelper.getWritableDatabase();
            // Removes every row of the empresa table; an already empty table is not an error and
            // still yields true.
            db.execSQL("delete from empresa");
            // reset the autoincrement counter of the table
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ= '0' WHERE NAME='empresa'");
            db.close();
            return true;
        }
        catch (final Exception e){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showDialog("Erro!", "Ocorreu um erro ao tentar limpar os registros da Empresa:\n" + e.getMessage(), "Ok!");
                }
            });
            return false;
        }
    }

}
